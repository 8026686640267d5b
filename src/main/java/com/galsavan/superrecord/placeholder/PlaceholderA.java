/*
 * Empty class with no fields or methods; nothing in it runs.
 */
package com.galsavan.superrecord.placeholder;

public class PlaceholderA {
}
