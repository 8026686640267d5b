/*
 * Holds three int counters (editing, screen and watch), each with a getter and setter and no
 * validation.
 */
package com.galsavan.superrecord.bean;

public class ExpCheckBean {

    private int editing;
    private int screen;
    private int watch;

    public int getEditing() {
        return editing;
    }

    public int getScreen() {
        return screen;
    }

    public int getWatch() {
        return watch;
    }

    public void setEditing(int editing) {
        this.editing = editing;
    }

    public void setScreen(int screen) {
        this.screen = screen;
    }

    public void setWatch(int watch) {
        this.watch = watch;
    }
}
