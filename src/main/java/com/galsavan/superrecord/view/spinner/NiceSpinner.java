package com.galsavan.superrecord.view.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down picker: shows the selected item as text and, on a tap, lists all items in a popup
 * below itself. Items are shown through the spinner text formatter, the selected one through the
 * selected text formatter (both default to the item's toString()).
 */
public class NiceSpinner extends TextView {

    private final List<Object> items = new ArrayList<>();
    private int selectedIndex;
    private SpinnerTextFormatter spinnerTextFormatter = new SimpleSpinnerTextFormatter();
    private SpinnerTextFormatter selectedTextFormatter = new SimpleSpinnerTextFormatter();
    private ListPopupWindow popup;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        setOnClickListener(v -> showDropDown());
    }

    /**
     * Replaces the items and selects the first one.
     */
    public <T> void attachDataSource(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        selectedIndex = 0;
        if (popup != null) {
            popup.dismiss();
        }
        showSelected();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * The selected item, or null while there are no items.
     */
    public Object getSelectedItem() {
        return items.isEmpty() ? null : items.get(selectedIndex);
    }

    public void setSpinnerTextFormatter(SpinnerTextFormatter formatter) {
        this.spinnerTextFormatter = formatter;
    }

    public void setSelectedTextFormatter(SpinnerTextFormatter formatter) {
        this.selectedTextFormatter = formatter;
        showSelected();
    }

    @SuppressWarnings("unchecked")
    private void showSelected() {
        if (items.isEmpty()) {
            setText("");
        } else {
            setText(selectedTextFormatter.format(items.get(selectedIndex)));
        }
    }

    @SuppressWarnings("unchecked")
    private void showDropDown() {
        if (items.isEmpty()) {
            return;
        }
        List<CharSequence> texts = new ArrayList<>();
        for (Object item : items) {
            texts.add(spinnerTextFormatter.format(item));
        }
        popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, texts));
        popup.setOnItemClickListener((parent, view, position, id) -> {
            selectedIndex = position;
            showSelected();
            popup.dismiss();
        });
        popup.show();
    }
}
