// Stand-in for Google Flexbox's FlexWrap (com.google.android.flexbox:flexbox is served only as an AAR):
// whether flex items wrap onto new lines.
package com.google.android.flexbox;

public @interface FlexWrap {

    int NOWRAP = 0;

    int WRAP = 1;

    int WRAP_REVERSE = 2;
}
