/*
 * Plain data holder for one record with balance, befor, value, an income flag, name, user id and
 * two timestamp strings, each exposed by a getter and setter with no checks or derived values.
 */
package com.galsavan.superrecord.bean;

public class CionBean {

    private int balance;
    private int befor;
    /**
     * Both timestamps are kept as raw strings; nothing here parses or validates them.
     */
    private String created_at;
    private int id;
    /**
     * is_Income is an int, not a boolean, and nothing here limits its values.
     */
    private int is_Income;
    private String name;
    private int uid;
    private String updated_at;
    private int value;

    public int getBalance() {
        return balance;
    }

    public int getBefor() {
        return befor;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getId() {
        return id;
    }

    public int getIs_Income() {
        return is_Income;
    }

    public String getName() {
        return name;
    }

    public int getUid() {
        return uid;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public int getValue() {
        return value;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setBefor(int befor) {
        this.befor = befor;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_Income(int is_Income) {
        this.is_Income = is_Income;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
