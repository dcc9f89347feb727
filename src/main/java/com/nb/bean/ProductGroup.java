package com.nb.bean;

import java.util.List;

/**
 * A product group with its products.
 */
public class ProductGroup {
    public long gid;
    public String name;
    public String num;
    public List<ProductList> list;
}
