/*
 * Returns the distribution channel that Walle reads from the installed package, falling back to a
 * string resource when none is found.
 */
package com.xyz.ocelot.data;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;
import com.xyz.ocelot.R;

public class ChannelUtil {

    public static String getChannel(Context pContext) {
        if (pContext == null) {
            return null;
        }
        ChannelInfo walleChannelInfo = WalleChannelReader.getChannelInfo(pContext);
        String channel = "";
        if (walleChannelInfo != null) {
            channel = walleChannelInfo.getChannel();
        }
        // This check also catches a null channel from Walle, so the result is null only when
        // pContext is null.
        if (TextUtils.isEmpty(channel)) {
            channel = pContext.getString(R.string.B);
        }
        return channel;
    }
}
