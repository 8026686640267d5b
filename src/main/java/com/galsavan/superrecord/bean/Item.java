/*
 * Serializable pair of an int type tag and a TiktokBean; the single constructor sets both public
 * fields.
 */
package com.galsavan.superrecord.bean;

import java.io.Serializable;

public class Item  implements Serializable {

    public int type = 0;
    public TiktokBean tiktokBean;

    public Item(int type, TiktokBean tiktokBean) {
        this.type = type;
        this.tiktokBean = tiktokBean;
    }
}
