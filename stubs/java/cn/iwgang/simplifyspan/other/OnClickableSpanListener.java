// Stand-in for SimplifySpan's OnClickableSpanListener (com.github.iwgang:SimplifySpan is not
// served): told which clickable span of which TextView was tapped.
package cn.iwgang.simplifyspan.other;

import android.widget.TextView;

import cn.iwgang.simplifyspan.customspan.CustomClickableSpan;

public interface OnClickableSpanListener {
    void onClick(TextView tv, CustomClickableSpan clickableSpan);
}
