/*
 * Offers a bottom-anchored, full-screen menu of actions for a locally recorded video: output, cut,
 * publish, rename and delete. Each action first dismisses the dialog and then, if a listener is
 * set, hands the RecordVideoModel given at construction to the matching callback. A tap on the
 * background view closes the dialog without a callback, while taps on the inner content are
 * consumed. Views are looked up and wired in onCreate, after the layout is set, so they are null
 * until the dialog is first created.
 */
package com.galsavan.superrecord.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.RecordVideoModel;

public class VideoLocalMoreDialog extends Dialog implements View.OnClickListener {

    private RelativeLayout bigBg;
    private LinearLayout bigBg1;
    private TextView outputTv;
    private TextView cutTv;
    private TextView publishTv;
    private TextView renameTv;
    private TextView deleteTv;
    private Context context;
    /**
     * May stay null; it is read at click time, so setting it any time before a tap is enough.
     */
    OnLocalVideoActionListener listener;
    RecordVideoModel video;

    public VideoLocalMoreDialog(Context context, RecordVideoModel video) {
        super(context, R.style.MaterialDesignDialog);
        // Must run before any content view is set, which here happens later in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.video = video;
    }

    private void initViews() {
        bigBg = findViewById(R.id.big_bg);
        bigBg1 = findViewById(R.id.big_bg1);
        outputTv = findViewById(R.id.output_tv);
        cutTv = findViewById(R.id.cut_tv);
        publishTv = findViewById(R.id.publish_tv);
        renameTv = findViewById(R.id.rename_tv);
        deleteTv = findViewById(R.id.delete_tv);
        // Because the window fills the screen, touches never land outside it, so this listener on
        // the background does the closing.
        bigBg.setOnClickListener(this::onBackgroundClick);
        // Swallow clicks on the content so they don't reach the dismissing background
        bigBg1.setOnClickListener(v -> {});
        outputTv.setOnClickListener(this::onOutputClick);
        cutTv.setOnClickListener(this::onCutClick);
        publishTv.setOnClickListener(this::onPublishClick);
        renameTv.setOnClickListener(this::onRenameClick);
        deleteTv.setOnClickListener(this::onDeleteClick);
    }

    private void onBackgroundClick(View view) {
        dismiss();
    }

    /**
     * Dismisses even when no listener is set; the callback runs after dismiss has been requested.
     */
    private void onOutputClick(View view){
        dismiss();
        if(listener!=null){
            listener.onOutput(video);
        }
    }

    private void onCutClick(View view){
        dismiss();
        if(listener!=null){
            listener.onCut(video);
        }
    }

    private void onPublishClick(View view){
        dismiss();
        if(listener!=null){
            listener.onPublish(video);
        }
    }

    private void onRenameClick(View view){
        dismiss();
        if(listener!=null){
            listener.onRename(video);
        }
    }

    private void onDeleteClick(View view){
        dismiss();
        if(listener!=null){
            listener.onDelete(video);
        }
    }

    /**
     * Both dimensions MATCH_PARENT make the window cover the whole screen, with the content placed
     * by bottom gravity.
     */
    private void setupWindow() {
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        setCancelable(true);
        getWindow().setAttributes(params);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * The window flags come first, the layout must be set before initViews so findViewById finds
     * the views, and setupWindow sizes the window last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Lets the window paint the status bar, here transparent.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.dialog_local_video_more);
        initViews();
        setupWindow();
    }


    public void setOnLocalVideoActionListener(OnLocalVideoActionListener listener) {
        this.listener=listener;
    }

    /**
     * Every callback receives the same RecordVideoModel instance the dialog was constructed with.
     */
    public interface OnLocalVideoActionListener {
        void onOutput(RecordVideoModel videoModel);
        void onCut(RecordVideoModel videoModel);
        void onPublish(RecordVideoModel videoModel);
        void onRename(RecordVideoModel videoModel);
        void onDelete(RecordVideoModel videoModel);
    }
}
