// Stand-in for Google Flexbox's FlexDirection (com.google.android.flexbox:flexbox is served only as an AAR):
// the main axis along which flex items are placed.
package com.google.android.flexbox;

public @interface FlexDirection {

    int ROW = 0;

    int ROW_REVERSE = 1;

    int COLUMN = 2;

    int COLUMN_REVERSE = 3;
}
