/*
 * Holds one goods order with its buyer, delivery address and goods details, and is Serializable so
 * it can be written whole with Java serialization. It is a plain holder of 23 fields, each with a
 * getter and setter, and has no logic. Nothing ties price to goods_price or checks the address
 * parts against each other.
 */
package com.galsavan.superrecord.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class's shape. Adding,
 * removing or retyping a field changes that value, and data serialized before the change will then
 * fail to read back.
 */
public class OrderBean implements Serializable {

    /**
     * The buyer's name, phone and note are kept apart from the address fields below; nothing here
     * combines them.
     */
    private String user_name;
    private String order_sn;
    private int status;
    private String user_note;
    private String created_at;
    private int userid;
    private int oeid;
    private String goodsname;
    private String account;
    /**
     * province, city, area and address are four independent strings; a caller that needs a full
     * address must join them.
     */
    private String province;
    private int account_sel;
    private int goodsid;
    private String city;
    private String area;
    private String pic;
    /**
     * good_num is a string, unlike the int prices, so it must be parsed before any arithmetic with
     * goods_price or price.
     */
    private String good_num;
    /**
     * goods_price and price are whole ints, so a fractional amount must be scaled or rounded
     * before it is set.
     */
    private int goods_price;
    private int price;
    private String address;
    /**
     * type and mtype are two separate int codes, stored as given and not checked against each
     * other.
     */
    private int type;
    private int mtype;
    private String user_phone;
    private int addrid;

    public String getAccount() {
        return account;
    }

    public int getAccount_sel() {
        return account_sel;
    }

    public String getAddress() {
        return address;
    }

    public int getAddrid() {
        return addrid;
    }

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getGood_num() {
        return good_num;
    }

    public int getGoods_price() {
        return goods_price;
    }

    public int getGoodsid() {
        return goodsid;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public int getMtype() {
        return mtype;
    }

    public int getOeid() {
        return oeid;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getPic() {
        return pic;
    }

    public int getPrice() {
        return price;
    }

    public String getProvince() {
        return province;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_note() {
        return user_note;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public int getUserid() {
        return userid;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccount_sel(int account_sel) {
        this.account_sel = account_sel;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddrid(int addrid) {
        this.addrid = addrid;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setGood_num(String good_num) {
        this.good_num = good_num;
    }

    public void setGoods_price(int goods_price) {
        this.goods_price = goods_price;
    }

    public void setGoodsid(int goodsid) {
        this.goodsid = goodsid;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public void setMtype(int mtype) {
        this.mtype = mtype;
    }

    public void setOeid(int oeid) {
        this.oeid = oeid;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_note(String user_note) {
        this.user_note = user_note;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }
}
