package com.galsavan.superrecord.easypay.base;

/**
 * 支付信息
 *
 */
public interface PayInfo {
}
