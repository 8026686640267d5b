package com.galsavan.superrecord.bean;

/** Answer of the weekly draw (v4/week_lucky); callers read none of its fields. */
public class WeekLucky {
}
