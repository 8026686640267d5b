package com.galsavan.superrecord.bean;

/** RxBus event: switch the main pager to this page. */
public class MainPageChangeEvent {
    private final int page;

    public MainPageChangeEvent(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
