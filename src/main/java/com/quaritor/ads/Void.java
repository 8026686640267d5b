/*
 * Shadows java.lang.Void in this package, so DataCallback<Void> here means this class.
 */
package com.quaritor.ads;

import java.io.Serializable;

/**
 * 占位用的
 */
public final class Void implements Serializable {
    public static final Void VOID = new Void();
}
