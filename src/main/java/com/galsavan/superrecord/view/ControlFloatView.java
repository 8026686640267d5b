/*
 * Declares an empty class with no fields or methods.
 */
package com.galsavan.superrecord.view;

public class ControlFloatView{
}
