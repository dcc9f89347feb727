/*
 * Serializable data holder for a first-level kind: id, name, image.
 */
package com.nb.bean;

import java.io.Serializable;

/**
 * A first-level supply/demand kind.
 */
public class FirstKind implements Serializable {
    public long k_id;
    public String k_name;
    public String k_image;
}
