package com.galsavan.superrecord.bean;

/** Watermark style kept by WaterColorSet; callers read none of its fields. */
public class WaterStyleBean {
}
