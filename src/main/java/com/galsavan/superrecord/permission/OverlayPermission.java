package com.galsavan.superrecord.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/** The permission to draw over other apps (floating windows). */
public class OverlayPermission {
    private static final String TAG = "overlay_permission";
    private static final int REQUEST_CODE = 0x0f1;

    public interface Callback {
        void onResult(boolean granted);
    }

    public static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean hasOverlayPermission(Context context) {
        return canDrawOverlays(context);
    }

    public static boolean hasPermission(Context context) {
        return canDrawOverlays(context);
    }

    public static boolean isGranted(Context context) {
        return canDrawOverlays(context);
    }

    public static void requestPermission(Activity activity, Callback callback) {
        request(activity, callback);
    }

    /**
     * Opens the system screen that grants the permission and reports, when the user comes back,
     * whether it is granted. Answers at once when it already is.
     */
    public static void request(Activity activity, Callback callback) {
        if (canDrawOverlays(activity)) {
            callback.onResult(true);
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        Callback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Only request() sets the callback. A fragment that the system restores with a
            // re-created activity has none, and the settings screen it opened is open already: the
            // result then only removes it.
            if (callback == null) {
                return;
            }
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getActivity().getPackageName()));
            startActivityForResult(intent, REQUEST_CODE);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            Activity activity = getActivity();
            if (callback != null && activity != null) {
                callback.onResult(canDrawOverlays(activity));
            }
            if (activity != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
