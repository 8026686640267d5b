/*
 * Shows a centred reward popup that states a gold amount, with a looping Lottie animation as the
 * main action and a separate dismiss button. It is built from either a TaskBean or a
 * TurnplateBean, and initViews chooses the amount text and click handlers by checking whether
 * taskBean is null. Each click dismisses first, which also cancels the animation, and then passes
 * the same bean to the matching TaskActionListener method if a listener is set.
 */
package com.galsavan.superrecord.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.TaskBean;
import com.galsavan.superrecord.bean.TurnplateBean;

public class TaskRewardDialog extends Dialog {


    private LinearLayout bgLayout;
    private RelativeLayout typeOneLayout;

    private TextView tipsText;
    private TextView numberText;
    private TextView tipsText2;


    private LinearLayout bottomLayout;

    private Button dismissButton;

    private LottieAnimationView animationView;


    private Context context;

    /**
     * Each constructor sets one of these two beans and leaves the other null.
     */
    private TaskBean taskBean;
    private TurnplateBean turnplateBean;
    private TaskActionListener listener;

    public void setListener(TaskActionListener listener) {
        this.listener = listener;
    }

    public TaskRewardDialog(Context context, TaskBean taskBean) {
        super(context, R.style.MaterialDesignDialog);
        // The no-title feature is requested here, before onCreate calls setContentView, because
        // Android requires window features before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        this.context = context;
        this.taskBean = taskBean;
    }

    public TaskRewardDialog(Context context, TurnplateBean taskBean) {
        super(context, R.style.MaterialDesignDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        this.context = context;
        this.turnplateBean = taskBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        // Lets the window draw behind the system bars and makes the status bar transparent before
        // the content is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.dialog_task_rec);
        initViews();
        setupWindow();
    }

    private void initViews() {
        bgLayout = findViewById(R.id.big_bg);
        typeOneLayout = findViewById(R.id.type1_ry);

        tipsText = findViewById(R.id.tips_type1_tv);
        numberText = findViewById(R.id.number_type1_tv);
        tipsText2 = findViewById(R.id.type_tipps1_tv);
        bottomLayout = findViewById(R.id.type1_b_ry);
        dismissButton = findViewById(R.id.action_dimess_type1_bt);
        animationView = findViewById(R.id.action_type1_bt);
        // Loads kanshipin.json from the app assets and plays it as soon as the views are built.
        animationView.setAnimation("kanshipin.json");
        animationView.playAnimation();
        // A non-null taskBean selects task mode and supplies getGold. Otherwise turnplateBean must
        // be non-null, and its getValue is concatenated into the same gold text.
        if (taskBean!=null){
            numberText.setText("获取"+taskBean.getGold()+"金币");
            tipsText2.setText(Html.fromHtml("看精彩视频30s可获得<font color='#2062D4'>翻倍</font>奖励"));
            animationView.setOnClickListener(this::onTaskAnimationClick);
            dismissButton.setOnClickListener(this::onTaskDismissClick);
        }else {
            numberText.setText("获取"+turnplateBean.getValue()+"金币");
            tipsText2.setText(Html.fromHtml("看精彩视频30s可获得<font color='#2062D4'>翻倍</font>奖励"));
            animationView.setOnClickListener(this::onTurnplateAnimationClick);
            dismissButton.setOnClickListener(this::onTurnplateDismissClick);

        }


    }

    /**
     * The dialog is already dismissed and its animation cancelled when the listener runs; the
     * three handlers below follow the same order.
     */
    private void onTaskAnimationClick(View view) {
        dismiss();
        if (listener != null) {
            listener.onTaskAnimation(taskBean);
        }
    }
    private void onTaskDismissClick(View view) {
        dismiss();
        if (listener != null) {
            listener.onTaskDismiss(taskBean);
        }
    }

    private void onTurnplateAnimationClick(View view) {
        dismiss();
        if (listener != null) {
            listener.onTurnplateAnimation(turnplateBean);
        }
    }
    private void onTurnplateDismissClick(View view) {
        dismiss();
        if (listener != null) {
            listener.onTurnplateDismiss(turnplateBean);
        }
    }

    /**
     * Centres a wrap-content window and leaves dimAmount as the theme sets it; back or an outside
     * touch cancels.
     */
    private void setupWindow() {
        getWindow().setGravity(Gravity.CENTER);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();

        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;


        setCancelable(true);
        setCanceledOnTouchOutside(true);

        getWindow().setAttributes(params);
    }


    /**
     * Stops the Lottie animation after closing; the null check covers a dismiss before onCreate
     * has built the views.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (animationView != null) {
            animationView.cancelAnimation();
        }
    }

    /**
     * Task methods get the TaskBean and turnplate methods get the TurnplateBean the dialog was
     * built with. The Animation methods follow a tap on the animation and the Dismiss methods a
     * tap on the dismiss button.
     */
    public interface TaskActionListener {
        void onTaskDismiss(TaskBean dismissBean);

        void onTaskAnimation(TaskBean animationBean);

        void onTurnplateDismiss(TurnplateBean dismissBean);

        void onTurnplateAnimation(TurnplateBean animationBean);

    }

}
