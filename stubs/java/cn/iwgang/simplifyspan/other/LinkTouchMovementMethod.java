// Stand-in for SimplifySpan's LinkTouchMovementMethod (com.github.iwgang:SimplifySpan is not
// served): finds the CustomClickableSpan under a touch, shows it pressed while the finger stays on
// it and clicks it when the finger is lifted there.
package cn.iwgang.simplifyspan.other;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import cn.iwgang.simplifyspan.customspan.CustomClickableSpan;

public class LinkTouchMovementMethod extends LinkMovementMethod {

    private static LinkTouchMovementMethod instance;
    private CustomClickableSpan pressedSpan;

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new LinkTouchMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            pressedSpan = spanAt(widget, buffer, event);
            if (pressedSpan != null) {
                pressedSpan.setPressed(true);
                Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));
                widget.invalidate();
                return true;
            }
            return false;
        }
        if (pressedSpan == null) {
            return false;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            if (spanAt(widget, buffer, event) != pressedSpan) {
                release(widget, buffer);
            }
            return true;
        }
        if (action == MotionEvent.ACTION_UP) {
            CustomClickableSpan span = pressedSpan;
            boolean onSpan = spanAt(widget, buffer, event) == span;
            release(widget, buffer);
            if (onSpan) {
                span.onClick(widget);
            }
            return true;
        }
        release(widget, buffer);
        return true;
    }

    private void release(TextView widget, Spannable buffer) {
        if (pressedSpan != null) {
            pressedSpan.setPressed(false);
            pressedSpan = null;
        }
        Selection.removeSelection(buffer);
        widget.invalidate();
    }

    private CustomClickableSpan spanAt(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        if (widget.getLayout() == null) {
            return null;
        }
        int line = widget.getLayout().getLineForVertical(y);
        int offset = widget.getLayout().getOffsetForHorizontal(line, x);
        CustomClickableSpan[] spans = buffer.getSpans(offset, offset, CustomClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
