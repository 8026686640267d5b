/*
 * Plain data holder for seven fields (day, id, ident, is_double, state, today and value), each
 * with a getter and setter and no logic.
 */
package com.galsavan.superrecord.bean;

public class CheckBean {

    private int day;
    private int id;
    private String ident;
    /**
     * is_double, like state and today, is an int, not a boolean, so its meaning depends on the
     * values callers compare it against.
     */
    private int is_double;
    private int state;
    private int today;
    private int value;

    public int getDay() {
        return day;
    }

    public int getId() {
        return id;
    }

    public String getIdent() {
        return ident;
    }

    public int getIs_double() {
        return is_double;
    }

    public int getState() {
        return state;
    }

    public int getToday() {
        return today;
    }

    public int getValue() {
        return value;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdent(String ident) {
        this.ident = ident;
    }

    public void setIs_double(int is_double) {
        this.is_double = is_double;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setToday(int today) {
        this.today = today;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
