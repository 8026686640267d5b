/*
 * Callback given the NiceSpinner, chosen row view, position and id.
 */
package com.galsavan.superrecord.view.spinner;

import android.view.View;

public interface OnSpinnerItemSelectedListener {

	void onItemSelected(NiceSpinner parent, View view, int position, long id);
}
