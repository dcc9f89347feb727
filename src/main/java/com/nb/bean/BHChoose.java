package com.nb.bean;

/**
 * A choice of the disease/pest symptom filter (leaf, stem, root, fruit, flower) and of the
 * filter drawer.
 */
public class BHChoose {
    public int id;
    public String name;
    public boolean checked;

    public int getid() {
        return id;
    }

    public void setid(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
