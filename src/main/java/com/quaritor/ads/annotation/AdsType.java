/*
 * Member-less marker annotation; without @Retention it gets CLASS retention and is not visible
 * through runtime reflection.
 */
package com.quaritor.ads.annotation;

public @interface AdsType {

}
