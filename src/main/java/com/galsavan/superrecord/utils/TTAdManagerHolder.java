/*
 * Declares an empty public class in the utils package with no members.
 */
package com.galsavan.superrecord.utils;

public class TTAdManagerHolder {}
