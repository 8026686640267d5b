package com.galsavan.superrecord.bean;

/** What was just published: its text, its video URL and its tag name. */
public class PublishUrlBean {
    private final String content;
    private final String url;
    private final String tagName;

    public PublishUrlBean(String content, String url, String tagName) {
        this.content = content;
        this.url = url;
        this.tagName = tagName;
    }
}
