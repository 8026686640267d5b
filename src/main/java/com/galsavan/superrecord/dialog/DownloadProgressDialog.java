/*
 * Shows a centred, full-width dialog with a donut progress ring and a title for download progress.
 * It cannot be cancelled by touching outside. setProgress and setTitleText write straight into
 * views found in onCreate, so they work only after the dialog has been created.
 */
package com.galsavan.superrecord.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galsavan.superrecord.R;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.util.Locale;

public class DownloadProgressDialog extends Dialog {


    private DonutProgress progressView;
    private TextView titleView;


    public DownloadProgressDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparentTheme);
    }

    /**
     * Without a window, the size and gravity settings are skipped, and outside-touch cancelling is
     * left as onCreate set it.
     */
    private void setupWindow() {
        if (getWindow() == null) return;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Needs onCreate to have run, or progressView is null; the label is the number plus a percent
     * sign, so 42 shows "42%".
     */
    public void setProgress(int progress) {
        progressView.setProgress(progress);
        progressView.setText(String.format(Locale.CHINA, "%d%s", progress, "%"));
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancelling by an outside touch is turned off here and again in setupWindow, so it stays
        // off even when setupWindow returns early.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_download_progress);
        progressView = findViewById(R.id.download_progress);
        titleView = findViewById(R.id.tv_title);
        setupWindow();
    }
}
