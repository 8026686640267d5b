/*
 * Plain data holder for twenty fields: goods name, count, picture and id, delivery details, expiry
 * values, order and source ids, several status ints and two timestamp strings. Each field has a
 * getter and setter, with no logic.
 */
package com.galsavan.superrecord.bean;

public class ExchangeBean {

    /**
     * created_at and updated_at are raw strings; nothing here parses them, so their format depends
     * on whoever fills them.
     */
    private String created_at;
    private String delivery;
    private String delivery_number;
    /**
     * expire_ck is an int stored separately from the string expire_time, and nothing keeps the two
     * consistent.
     */
    private int expire_ck;
    private String expire_time;
    private String goods_name;
    /**
     * goods_nums and left_nums are separate counts. The setters accept any int, including
     * negatives, with no check that left_nums stays within goods_nums.
     */
    private int goods_nums;
    private String goods_pic;
    private int goodsid;
    private int id;
    private int left_nums;
    private String note;
    private int ordersid;
    private int source_from;
    /**
     * status, use_status, to_uporder, type and source_from are bare ints with no enum or range
     * check, so their meanings live in the code that reads them.
     */
    private int status;
    private int to_uporder;
    private int type;
    private int uid;
    private String updated_at;
    private int use_status;

    public String getCreated_at() {
        return created_at;
    }

    public String getDelivery() {
        return delivery;
    }

    public String getDelivery_number() {
        return delivery_number;
    }

    public int getExpire_ck() {
        return expire_ck;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public int getGoods_nums() {
        return goods_nums;
    }

    public String getGoods_pic() {
        return goods_pic;
    }

    public int getGoodsid() {
        return goodsid;
    }

    public int getId() {
        return id;
    }

    public int getLeft_nums() {
        return left_nums;
    }

    public String getNote() {
        return note;
    }

    public int getOrdersid() {
        return ordersid;
    }

    public int getSource_from() {
        return source_from;
    }

    public int getStatus() {
        return status;
    }

    public int getTo_uporder() {
        return to_uporder;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public int getUse_status() {
        return use_status;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public void setDelivery_number(String delivery_number) {
        this.delivery_number = delivery_number;
    }

    public void setExpire_ck(int expire_ck) {
        this.expire_ck = expire_ck;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setGoods_nums(int goods_nums) {
        this.goods_nums = goods_nums;
    }

    public void setGoods_pic(String goods_pic) {
        this.goods_pic = goods_pic;
    }

    public void setGoodsid(int goodsid) {
        this.goodsid = goodsid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLeft_nums(int left_nums) {
        this.left_nums = left_nums;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOrdersid(int ordersid) {
        this.ordersid = ordersid;
    }

    public void setSource_from(int source_from) {
        this.source_from = source_from;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTo_uporder(int to_uporder) {
        this.to_uporder = to_uporder;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setUse_status(int use_status) {
        this.use_status = use_status;
    }
}
