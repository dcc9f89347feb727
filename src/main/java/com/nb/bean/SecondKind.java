package com.nb.bean;

import java.util.List;

/**
 * A second-level supply/demand kind with its varieties.
 */
public class SecondKind {
    public long fk_id;
    public String sk_name;
    public List<CommonKind> sk_list;
}
