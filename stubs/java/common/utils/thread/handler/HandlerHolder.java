// Stand-in for HandlerHolder of an unidentified private utility SDK (not available here): one shared
// Handler on the main looper.
package common.utils.thread.handler;

import android.os.Handler;
import android.os.Looper;

public final class HandlerHolder {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private HandlerHolder() {
    }

    public static Handler getHandler() {
        return HANDLER;
    }
}
