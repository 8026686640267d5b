package com.galsavan.superrecord.bean;

/** A game skin offered by v4/choiceSkin. */
public class SkinBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
