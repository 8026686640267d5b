/*
 * Holds one shop item as a plain Serializable bean: id, name, description, an integer price, link,
 * image, sort_num, status, index, created and updated timestamps as strings, type and mtype. Each
 * accessor only gets or sets its field, so nothing checks the price, the status or the timestamp
 * format.
 */
package com.galsavan.superrecord.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape. Adding,
 * removing or retyping a field makes previously serialized instances unreadable.
 */
public class ShopBean implements Serializable {

    private int id;
    private String name;
    private String describe;
    private int price;
    private String link;
    private String img;
    private int sort_num;
    private int status;
    private int index;
    /**
     * Both timestamps are kept as raw strings, so any parsing or comparison is left to callers.
     */
    private String created_at;
    private String updated_at;
    private int type;
    private int mtype;

    public String getCreated_at() {
        return created_at;
    }

    public String getDescribe() {
        return describe;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public int getIndex() {
        return index;
    }

    public String getLink() {
        return link;
    }

    public int getMtype() {
        return mtype;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public int getSort_num() {
        return sort_num;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMtype(int mtype) {
        this.mtype = mtype;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setSort_num(int sort_num) {
        this.sort_num = sort_num;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
