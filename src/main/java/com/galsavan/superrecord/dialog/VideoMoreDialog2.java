/*
 * Builds a bottom action sheet for one user work: four share targets, download, onDownloadNoMark,
 * and either report or delete. Unlike dialogs that set up in onCreate, both constructors inflate
 * the layout and wire every view immediately. The visible actions depend on four things: whether
 * the stored user owns the work, whether the work has a download link, the shareMode passed in,
 * and the day or night theme. Each action calls the listener with the work and the constructor's
 * position and dismisses only when a listener is set; with none set, tapping an action leaves the
 * dialog open.
 */
package com.galsavan.superrecord.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.bean.UserWorkListBean;
import com.galsavan.superrecord.data.AppPrefs;

public class VideoMoreDialog2 extends Dialog {
    private LinearLayout closeLayout;
    private LinearLayout bigBg;
    private View closeView;
    private Context context;
    private UserWorkListBean work;
    private boolean isDay;
    private TextView deleteTv;
    private TextView downloadTv;
    private TextView shareWechatTv;
    private TextView shareCircleTv;
    private TextView closeTv;
    private TextView shareQqTv;
    private TextView shareWeiboTv;
    private TextView reportTv;
    private TextView downloadNoMarkTv;
    /**
     * Not used by the dialog itself; it is passed back unchanged to every listener callback.
     */
    int position;
    OnVideoMoreActionCallListener listener;
    private User user;

    /**
     * This constructor leaves shareMode at its initializer value 0, so no action groups are
     * hidden.
     */
    public VideoMoreDialog2(@NonNull Context context, UserWorkListBean work, int position,boolean isDay) {
        super(context, R.style.MaterialDesignDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The status-bar flags and requestWindowFeature both precede setContentView, which must
        // come before initViews looks up the views.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        this.context = context;
        this.work = work;
        this.isDay = isDay;
        this.position = position;
        setContentView(R.layout.layout_video_more);
        initViews();
        setupWindow();
    }

    /**
     * Field initializers run before either constructor body, so the value set in the second
     * constructor is in place when initViews reads it.
     */
    private int shareMode = 0;

    /**
     * shareMode is assigned before initViews because the hiding rules at the end of initViews read
     * it.
     */
    public VideoMoreDialog2(@NonNull Context context, UserWorkListBean work, int position,boolean isDay,int shareMode) {
        super(context, R.style.MaterialDesignDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        this.context = context;
        this.work = work;
        this.isDay = isDay;
        this.position = position;
        this.shareMode=shareMode;
        setContentView(R.layout.layout_video_more);
        initViews();
        setupWindow();
    }

    // The owner of the work may delete it; anyone else may only report it
    private void updateDeleteVisibility(){
        // In effect, delete shows only when a user is stored and its id equals the work's
        // member_id; with no stored user, report is shown instead.
        if(user!=null && (user==null || user.getId()==work.getMember_id())){
            reportTv.setVisibility(View.GONE);
            deleteTv.setVisibility(View.VISIBLE);
        }else{
            reportTv.setVisibility(View.VISIBLE);
            deleteTv.setVisibility(View.GONE);
        }
    }

    /**
     * Only the drawables differ between day and night; the close text color is the same in both
     * branches.
     */
    private void applyTheme(){
        if(isDay){
            bigBg.setBackground(context.getResources().getDrawable(R.drawable.dialog_background1));
            closeView.setBackground(context.getResources().getDrawable(R.drawable.shape_round_dialog_white));
            closeTv.setBackground(context.getResources().getDrawable(R.drawable.video_cancel_bg_w));
            closeTv.setTextColor(context.getResources().getColor(R.color.color_8c8d92));
        }else{
            bigBg.setBackground(context.getResources().getDrawable(R.drawable.dialog_background1_night));
            closeView.setBackground(context.getResources().getDrawable(R.drawable.shape_round_dialog_black));
            closeTv.setBackground(context.getResources().getDrawable(R.drawable.video_cancel_bg_b));
            closeTv.setTextColor(context.getResources().getColor(R.color.color_8c8d92));
        }
    }

    private void initViews() {
        // Reloaded from AppPrefs each time the dialog is built, so a logout or login shows up the
        // next time the dialog is constructed.
        user=AppPrefs.getUser(context);
        closeLayout = findViewById(R.id.colose_v_ly);
        bigBg = findViewById(R.id.big_bg);
        closeView = findViewById(R.id.colose_v);
        reportTv = findViewById(R.id.jubao_tv);
        deleteTv = findViewById(R.id.delete_tv);
        downloadTv = findViewById(R.id.download_tv);
        shareWechatTv = findViewById(R.id.share_wechat);
        shareCircleTv = findViewById(R.id.share_circle);
        closeTv = findViewById(R.id.colose_tv);
        shareQqTv = findViewById(R.id.share_qq);
        shareWeiboTv = findViewById(R.id.share_weibo);
        downloadNoMarkTv = findViewById(R.id.download_no_mark);
        // Theme and owner visibility are set first, so that the shareMode block below can still
        // override them.
        applyTheme();
        updateDeleteVisibility();
        closeTv.setOnClickListener(this::onCloseTextClick);
        closeLayout.setOnClickListener(this::onBackgroundClick);
        // TextUtils.isEmpty treats both null and an empty link as missing, which hides download.
        if(TextUtils.isEmpty(work.getDown_link())){
            downloadTv.setVisibility(View.GONE);
        }else{
            downloadTv.setVisibility(View.VISIBLE);
        }
        reportTv.setOnClickListener(this::onReportClick);
        deleteTv.setOnClickListener(this::onDeleteClick);
        // Not covered by either shareMode group, so this stays visible in every mode.
        downloadNoMarkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onDownloadNoMark(work,position);
                    dismiss();
                }
            }
        });
        downloadTv.setOnClickListener(this::onDownloadClick);
        shareWechatTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onShareWechat(work,position);
                    dismiss();
                }
            }
        });

        shareCircleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onShareCircle(work,position);
                    dismiss();
                }
            }
        });
        shareQqTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onShareQq(work,position);
                    dismiss();
                }
            }
        });
        shareWeiboTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onShareWeibo(work,position);
                    dismiss();
                }
            }
        });
        // shareMode 1 hides the work actions, shareMode 2 hides the share targets
        if(shareMode==1){
            reportTv.setVisibility(View.GONE);
            deleteTv.setVisibility(View.GONE);
            downloadTv.setVisibility(View.GONE);
        }else if(shareMode==2){
            shareWeiboTv.setVisibility(View.GONE);
            shareQqTv.setVisibility(View.GONE);
            shareCircleTv.setVisibility(View.GONE);
            shareWechatTv.setVisibility(View.GONE);
        }
    }

    private void onCloseTextClick(View view) {
        dismiss();
    }
    private void onBackgroundClick(View view) {
        dismiss();
    }

    /**
     * Dismiss sits inside the listener check, so without a listener the tap has no visible effect.
     */
    private void onReportClick(View view) {
        if(listener!=null){
            listener.onReport(work,position);
            dismiss();
        }
    }
    private void onDeleteClick(View view) {
        if(listener!=null){
            listener.onDelete(work,position);
            dismiss();
        }
    }
    private void onDownloadClick(View view) {
        if(listener!=null){
            listener.onDownload(work,position);
            dismiss();
        }
    }
    private void setDownloadVisible(boolean visible){
        if(downloadTv!=null){
            if(visible){
                downloadTv.setVisibility(View.VISIBLE);
            }else{
                downloadTv.setVisibility(View.GONE);
            }
        }else{
            downloadTv.setVisibility(View.GONE);
        }
    }
    /**
     * The sheet spans the full width but only its content height at the bottom; back and outside
     * taps cancel it, and the close layout also dismisses.
     */
    private void setupWindow() {
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.DialogAnimation);
        getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setAttributes(params);
    }


    /**
     * Handlers read the listener at click time, so it may be set after construction and before or
     * after show.
     */
    public void setOnVideoMoreActionCallListener(OnVideoMoreActionCallListener listener) {
        this.listener=listener;
    }

    public interface OnVideoMoreActionCallListener {
        void onDownloadNoMark(UserWorkListBean userWorkListBean,int position);
        void onReport(UserWorkListBean userWorkListBean,int position);
        void onDelete(UserWorkListBean userWorkListBean,int position);
        void onDownload(UserWorkListBean userWorkListBean,int position);
        void onShareWechat(UserWorkListBean userWorkListBean,int position);
        void onShareCircle(UserWorkListBean userWorkListBean,int position);
        void onShareQq(UserWorkListBean userWorkListBean,int position);
        void onShareWeibo(UserWorkListBean userWorkListBean,int position);
    }
}
