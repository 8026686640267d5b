/*
 * Stacks an EditText with transparent text on top of a row of CODE_LENGTH box TextViews in the
 * FrameLayout, so touches and keyboard input go to the EditText while the boxes show its digits.
 * Every edit goes through the TextWatcher to showCode. showCode redraws every box from the whole
 * current text, then informs the listener. getCode reads the EditText, not the boxes.
 */
package com.galsavan.superrecord.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsavan.superrecord.R;

/**
 * Entry for a numeric code of CODE_LENGTH digits: one box per digit, typed into a hidden EditText.
 * The listener hears every change and, once all digits are in, the complete code.
 */
public class VerificationCodeView extends FrameLayout {

    public static final int CODE_LENGTH = 6;

    private final EditText input;
    private final TextView[] boxes = new TextView[CODE_LENGTH];
    private OnCodeFinishListener listener;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(22);
            box.setBackgroundResource(R.drawable.bg_code_box);
            // Zero width with weight 1 gives every box an equal share of the row.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            // A 4 dp margin on each side, converted with the screen density.
            int margin = (int) (4 * getResources().getDisplayMetrics().density);
            lp.setMargins(margin, 0, margin, 0);
            row.addView(box, lp);
            boxes[i] = box;
        }
        // The row is added first so the input, added after it, lies above and receives the
        // touches.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter keeps the text at CODE_LENGTH characters at most, so showCode never
        // sees a longer code.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        input.setCursorVisible(false);
        input.setBackground(null);
        // The input's own digits are hidden; only the boxes show them.
        input.setTextColor(Color.TRANSPARENT);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCode(s.toString());
            }
        });
    }

    private void showCode(String code) {
        for (int i = 0; i < CODE_LENGTH; i++) {
            // Every box is rewritten, so a deletion clears the boxes past the text: "123" fills
            // boxes 0 to 2 and empties 3 to 5.
            boxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
        }
        // Without a listener the boxes still update.
        if (listener != null) {
            listener.onTextChange(this, code);
            // onComplete fires on each change that leaves exactly CODE_LENGTH characters, not only
            // the first time.
            if (code.length() == CODE_LENGTH) {
                listener.onComplete(this, code);
            }
        }
    }

    /** Puts the focus on the hidden input so the keyboard types into the boxes. */
    public void requastFocusable() {
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.requestFocus();
    }

    public String getCode() {
        return input.getText().toString();
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.listener = listener;
    }

    public interface OnCodeFinishListener {
        void onTextChange(View view, String content);

        void onComplete(View view, String content);
    }
}
