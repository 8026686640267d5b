package com.galsavan.superrecord.bean;

/** RxBus event: a video was published. */
public class PublishSuccessBean {
    private final PublishUrlBean publishUrlBean;

    public PublishSuccessBean(PublishUrlBean publishUrlBean) {
        this.publishUrlBean = publishUrlBean;
    }
}
