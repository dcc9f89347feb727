package com.nb.bean;

import com.nb.bean.Enum.CPModuleType;
import java.util.List;

/**
 * A product group of a company with its image items.
 */
public class CPList {
    public CPModuleType CPType;
    public long ctime;
    public String name;
    public String num;
    public int gid;
    public List<cpimagelist> list;
}
