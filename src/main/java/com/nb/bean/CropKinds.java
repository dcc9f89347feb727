package com.nb.bean;

/**
 * A crop kind of the tool crop picker.
 */
public class CropKinds {
    public long cropkindsid;
    public String cropkindsname;
    public boolean isCheck;
}
