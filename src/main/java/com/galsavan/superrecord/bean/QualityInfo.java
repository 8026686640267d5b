/*
 * Holds two blocks named for 1080 and 720 quality, each a nested bean with a vipType flag and an
 * expire long. Gson fills the two fields from the JSON keys 1080_vip and 720_vip. Those keys start
 * with digits and cannot be Java names, hence the SerializedName annotations. Every class here is
 * Serializable, so the whole tree can be stored or passed as one object.
 */
package com.galsavan.superrecord.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QualityInfo implements Serializable {

    /**
     * Without this mapping Gson would look for a key named vip1080 and leave the field null.
     */
    @SerializedName("1080_vip")
    private Vip1080Bean vip1080;
    @SerializedName("720_vip")
    private Vip720Bean vip720;

    public Vip1080Bean getVip1080() {
        return vip1080;
    }

    public Vip720Bean getVip720() {
        return vip720;
    }

    public void setVip1080(Vip1080Bean vip1080) {
        this.vip1080 = vip1080;
    }

    public void setVip720(Vip720Bean vip720) {
        this.vip720 = vip720;
    }

    @Override
    public String toString() {
        // The labels printed here are literal text and match neither the field names nor the JSON
        // keys.
        return "QualityInfo{" +
                "_$1080_vip=" + vip1080 +
                ", _$720_vip=" + vip720 +
                '}';
    }

    /**
     * Same shape as Vip1080Bean but a separate class, so a change to one does not carry over to
     * the other.
     */
    public static class Vip720Bean implements Serializable{

        private boolean vipType;
        /**
         * The unit of expire is not fixed here; it stays 0 when no value is set.
         */
        private long expire;

        public long getExpire() {
            return expire;
        }

        public boolean isVipType() {
            return vipType;
        }

        public void setExpire(long expire) {
            this.expire = expire;
        }

        public void setVipType(boolean vipType) {
            this.vipType = vipType;
        }

        @Override
        public String toString() {
            return "_$720VipBean{" +
                    "vipType=" + vipType +
                    ", expire=" + expire +
                    '}';
        }
    }

    public static class Vip1080Bean implements Serializable{

        private boolean vipType;
        private long expire;

        public long getExpire() {
            return expire;
        }

        public boolean isVipType() {
            return vipType;
        }

        public void setExpire(long expire) {
            this.expire = expire;
        }

        public void setVipType(boolean vipType) {
            this.vipType = vipType;
        }

        @Override
        public String toString() {
            return "_$1080VipBean{" +
                    "vipType=" + vipType +
                    ", expire=" + expire +
                    '}';
        }
    }
}
