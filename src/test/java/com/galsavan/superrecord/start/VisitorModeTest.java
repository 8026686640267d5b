/*
 * Drives the visitor screen, where tapRecord checks that each click on the record view shows a
 * PrivacyAgreeDialog. Dismissing it with bottom_btn starts nothing and keeps the first-run flag
 * set. Agreeing clears that flag, stores agree in the xmcore preferences and, after a delay,
 * starts MainNewActivity and finishes the visitor screen. The policy links in the dialog text are
 * ClickableSpans that start H5WebActivity with a title and a url extra. findWebView searches the
 * web screen's view tree for the WebView that loaded that url.
 */
package com.galsavan.superrecord.start;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.H5WebActivity;
import com.galsavan.superrecord.activity.MainNewActivity;
import com.galsavan.superrecord.activity.VisitorModelActivity;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.PrivacyAgreeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Visitor mode: the record button asks for consent again; agreeing enters the app. Its
 * policy links open the web page screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitorModeTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds and fully sets up a new visitor screen each call, so the two tests share no activity.
     */
    private VisitorModelActivity open() {
        return Robolectric.buildActivity(VisitorModelActivity.class, new Intent(app, VisitorModelActivity.class)).setup().get();
    }

    private static Dialog tapRecord(VisitorModelActivity visitor) {
        visitor.findViewById(R.id.start_record).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyAgreeDialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void recordAsksConsentAgainAndAgreeingOpensTheMainScreen() {
        VisitorModelActivity visitor = open();
        Dialog first = tapRecord(visitor);
        first.findViewById(R.id.bottom_btn).performClick();
        assertFalse(first.isShowing());
        // Declining starts no activity and leaves the first-run flag as it was.
        assertNull(shadowOf(visitor).getNextStartedActivity());
        assertTrue(AppPrefs.getFirst(app));

        Dialog second = tapRecord(visitor);
        // Each tap builds a fresh dialog rather than reshowing the dismissed one.
        assertNotSame(first, second);
        second.findViewById(R.id.lin_agree).performClick();
        // The move to the main screen is delayed, so the main looper is advanced two seconds
        // rather than only idled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertFalse(AppPrefs.getFirst(app));
        assertTrue(app.getSharedPreferences("xmcore", Context.MODE_PRIVATE).getBoolean("agree", false));
        assertEquals(MainNewActivity.class.getName(), shadowOf(visitor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(visitor.isFinishing());
    }

    @Test
    public void aPolicyLinkOpensItsWebPage() {
        VisitorModelActivity visitor = open();
        Dialog dialog = tapRecord(visitor);
        TextView content = dialog.findViewById(R.id.content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The dialog text holds three links; the test follows the second one, links[1].
        assertEquals(3, links.length);
        links[1].onClick(content);

        Intent page = shadowOf(visitor).getNextStartedActivity();
        assertEquals(H5WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("隐私政策", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").contains("conceal.html"));
        // Opening a link leaves the consent dialog showing, so the user comes back to it.
        assertTrue("consent is still open", dialog.isShowing());

        // The web screen is built from the very Intent the link started, so its extras are the
        // ones checked above.
        H5WebActivity web = Robolectric.buildActivity(H5WebActivity.class, page).setup().get();
        assertEquals("隐私政策", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(page.getStringExtra("url"), shadowOf(findWebView(web.findViewById(R.id.container))).getLastLoadedUrl());
    }

    /**
     * Depth-first search through the view tree; returns the first WebView found, or null if there
     * is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
