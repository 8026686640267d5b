// Stand-in for SimplifySpan's CustomClickableSpan (com.github.iwgang:SimplifySpan is not served): a
// ClickableSpan drawn in its unit's normal or pressed colour that passes taps to the unit's
// listener. LinkTouchMovementMethod marks it pressed while a finger is on it.
package cn.iwgang.simplifyspan.customspan;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.iwgang.simplifyspan.unit.SpecialClickableUnit;

public class CustomClickableSpan extends ClickableSpan {

    private final SpecialClickableUnit unit;
    private boolean pressed;

    public CustomClickableSpan(SpecialClickableUnit unit) {
        this.unit = unit;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        int color = pressed && unit.getPressTextColor() != 0 ? unit.getPressTextColor() : unit.getNormalTextColor();
        if (color != 0) {
            ds.setColor(color);
        }
        ds.setUnderlineText(unit.isShowUnderline());
    }

    @Override
    public void onClick(View widget) {
        if (unit.getOnClickListener() != null) {
            unit.getOnClickListener().onClick(unit.getCurTextView(), this);
        }
    }
}
