// Stand-in for AgentWeb 4.x's DefaultWebClient (AgentWeb is served only by JitPack, unreachable
// here): the WebViewClient behind the app's client. Web pages load in the WebView; a link with any
// other scheme (tel:, intent:, an app's own scheme, ...) is opened in the app that handles it, as
// OpenOtherPageWays says. A link no installed app handles is blocked when interceptUnkownUrl was
// set, otherwise left to the WebView.
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import java.net.URISyntaxException;
import java.util.Locale;

public class DefaultWebClient extends android.webkit.WebViewClient {

    public enum OpenOtherPageWays {
        DERECT,
        ASK,
        DISALLOW
    }

    private final Activity activity;
    private final OpenOtherPageWays openOtherPageWays;
    private final boolean interceptUnknownUrl;

    DefaultWebClient(Activity activity, OpenOtherPageWays openOtherPageWays, boolean interceptUnknownUrl) {
        this.activity = activity;
        this.openOtherPageWays = openOtherPageWays;
        this.interceptUnknownUrl = interceptUnknownUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null) {
            return false;
        }
        switch (scheme.toLowerCase(Locale.ROOT)) {
            case "http":
            case "https":
            case "about":
            case "javascript":
            case "file":
            case "data":
                return false;
            default:
                break;
        }
        Intent intent = toIntent(url);
        if (intent == null || intent.resolveActivity(activity.getPackageManager()) == null) {
            return interceptUnknownUrl;
        }
        switch (openOtherPageWays) {
            case DERECT:
                startOtherApp(intent);
                break;
            case ASK:
                if (!activity.isFinishing()) {
                    new AlertDialog.Builder(activity)
                            .setTitle("提示")
                            .setMessage("是否离开当前页面，打开其他应用？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("打开", (dialog, which) -> startOtherApp(intent))
                            .show();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private static Intent toIntent(String url) {
        if (url.startsWith("intent:")) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                return intent;
            } catch (URISyntaxException e) {
                return null;
            }
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    private void startOtherApp(Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
