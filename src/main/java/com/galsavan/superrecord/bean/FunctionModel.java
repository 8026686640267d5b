package com.galsavan.superrecord.bean;

/** An editing function of the preview grid: its name and icon. */
public class FunctionModel {
    private final String name;
    private final int iconId;

    public FunctionModel(String name, int iconId) {
        this.name = name;
        this.iconId = iconId;
    }

    public String getName() {
        return name;
    }

    public int getIconId() {
        return iconId;
    }
}
