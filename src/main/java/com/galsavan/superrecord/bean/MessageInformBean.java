package com.galsavan.superrecord.bean;

/** A notice message of v4/message_Inform; page tells which screen the notice leads to. */
public class MessageInformBean {
    private int id;
    private String title;
    private String desc;
    private String created_at;
    private int page;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getPage() {
        return page;
    }
}
