/*
 * Contract that turns a spinner item of type T into Spannable text.
 */
package com.galsavan.superrecord.view.spinner;

import android.text.Spannable;

public interface SpinnerTextFormatter<T> {

	Spannable format(T item);
}
