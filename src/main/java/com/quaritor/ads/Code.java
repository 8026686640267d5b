/*
 * Error codes for ad operations, each a numeric code string with a Chinese description; AdsManager
 * builds its pre-init loader with ERROR_ADS_NOT_INIT_SUCCESS.
 */
package com.quaritor.ads;

public enum Code {
    ERROR_ADS_TYPE_NOT_SUPPORT("-1", "广告类型不支持"),
    ERROR_ADS_NOT_INIT_SUCCESS("-2", "广告未初始化"),
    ERROR_ADS_TIME_OUT("-3", "连接超时"),
    // 不支持的操作类型
    ERROR_NOT_SUPPORT_OPERATOR("-4", "操作类型不支持"),
    // 不满足条件
    ERROR_CONDITION_NOT_MET("-1000", "条件不满足"),

    ;

    public final String code;
    public final String desc;

    Code(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }
}
