package com.nb.bean;

import java.util.List;

/**
 * A machinery kind group with its types.
 */
public class NjtpzKind {
    public List<Njtsecondkind> typelist;
}
