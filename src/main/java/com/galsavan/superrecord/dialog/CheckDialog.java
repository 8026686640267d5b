/*
 * Shows a centered dialog for a CheckBean reward. The tip line shows the bean's value as a coin
 * amount, and isFirst and cancelable decide whether a Lottie animation or a button is shown.
 * onCreate inflates the layout, initViews binds the views and click handlers, and setupWindow
 * sizes the window and applies cancelable to back-key and outside-touch dismissal. Each click
 * dismisses the dialog first, which also stops the animation, and then reports to the optional
 * OnActionListener with !cancelable; the button and animation clicks also pass isFirst.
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
import android.widget.Button;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.CheckBean;

public class CheckDialog extends Dialog {

    /**
     * Optional: every click handler checks it for null, so it can be set at any time before a
     * click.
     */
    OnActionListener listener;

    private Context context;
    boolean isFirst;

    CheckBean checkBean;

    private TextView tipsText;
    private Button actionButton;
    private LottieAnimationView animationView;
    private TextView zhidaoleText;
    private TextView tipsText1;
    boolean cancelable;

    /**
     * requestWindowFeature is called here because Android requires window features to be requested
     * before content is added, and setContentView only runs later in onCreate.
     */
    public CheckDialog(Context context, CheckBean taskBean, boolean cancelable,boolean isFirst) {
        super(context, R.style.MaterialDesignDialog);    //加样式
        //设置无标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.checkBean = taskBean;
        this.cancelable = cancelable;
        this.isFirst = isFirst;
    }



    private void initViews(){
        actionButton = findViewById(R.id.action_bt);
        tipsText =findViewById(R.id.check_tips_tv);
        zhidaoleText = findViewById(R.id.zhidaole_tv);
        tipsText1= findViewById(R.id.check_tips_tv1);
        animationView = findViewById(R.id.action_animation);


        tipsText.setText("获得"+checkBean.getValue()+"金币");

        actionButton.setOnClickListener(this::onActionClick);
        animationView.setOnClickListener(this::onAnimationClick);
        zhidaoleText.setOnClickListener(this::onZhidaoleClick);

        // The cancelable check below runs after this branch and overrides it for the button and
        // the animation. With isFirst true and cancelable false, the button shows with the gift
        // label and the animation is hidden, but zhidaoleText stays visible from this branch.
        if(isFirst){
            actionButton.setVisibility(View.GONE);
            animationView.setVisibility(View.VISIBLE);
            animationView.setAnimation("qiandao.json");
            animationView.playAnimation();
            zhidaoleText.setVisibility(View.VISIBLE);
        }else{
            actionButton.setVisibility(View.VISIBLE);
            animationView.setVisibility(View.GONE);
            actionButton.setText("立即收下");
            zhidaoleText.setVisibility(View.INVISIBLE);
            tipsText1.setVisibility(View.VISIBLE);
        }
        if(!cancelable){
            actionButton.setVisibility(View.VISIBLE);
            animationView.setVisibility(View.GONE);
            actionButton.setText("领取礼包");
        }
    }


    /**
     * onAction receives true when the dialog cannot be cancelled, and onDismiss then receives
     * isFirst in its isClose parameter.
     */
    private void onActionClick(View view){
        dismiss();
        if(listener!=null){
            listener.onAction(!cancelable);
            listener.onDismiss(isFirst);
        }

    }

    private void onAnimationClick(View view){
        dismiss();
        if(listener!=null){
            listener.onAction(!cancelable);
            listener.onDismiss(isFirst);
        }

    }
    /**
     * Unlike the other two handlers, this one reports only onAction and never calls onDismiss.
     */
    private void onZhidaoleClick(View view){
        dismiss();
        if(listener!=null){
            listener.onAction(!cancelable);
        }

    }

    private void setupWindow(){
        getWindow().setGravity(Gravity.CENTER );   //此处可以设置dialog显示的位置

        getWindow().getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams lp = getWindow().getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        getWindow().setAttributes(lp);
    }

    /**
     * animationView stays null until initViews runs, so this check covers dismissing a dialog that
     * was never shown. Cancelling stops the animation that the isFirst case started.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (animationView != null) {
            animationView.cancelAnimation();
        }

    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Translucent status bar
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        // The content must be set before initViews, because the findViewById calls there need the
        // inflated layout. setupWindow runs afterwards so the window attributes apply to that
        // layout.
        setContentView(R.layout.dialog_check);

        initViews();
        setupWindow();




    }


    public interface OnActionListener {
        /**
         * 提交回调方法
         */
        void onAction(boolean isClose);
        void onDismiss(boolean isClose);

    }
}
