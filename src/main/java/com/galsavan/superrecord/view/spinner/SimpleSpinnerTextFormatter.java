/*
 * Turns a spinner item into a SpannableString of its toString() text; a null item throws.
 */
package com.galsavan.superrecord.view.spinner;

import android.text.Spannable;
import android.text.SpannableString;

public class SimpleSpinnerTextFormatter implements SpinnerTextFormatter {

	@Override
	public Spannable format(Object item) {
		return new SpannableString(item.toString());
	}
}
