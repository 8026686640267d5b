/*
 * Shows one of three reward sections from a single layout, chosen by the type passed together with
 * the matching bean. TYPE_TASK shows a TaskBean's gold, TYPE_TURNPLATE shows a TurnplateBean
 * prize, and TYPE_CHECK shows a CheckBean's coin value. Each constructor stores only its own bean,
 * so the type and bean must match, or the chosen init method reads a null bean. onCreate inflates
 * the layout, initViews shows and binds the chosen section, and setupWindow applies cancelable.
 * Only the check section reports to OnChooseListener, and the turnplate section may open an order
 * screen.
 */
package com.galsavan.superrecord.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.ChangeSuccessActivity;
import com.galsavan.superrecord.activity.OrderConfigActivity;
import com.galsavan.superrecord.bean.CheckBean;
import com.galsavan.superrecord.bean.OrderBean;
import com.galsavan.superrecord.bean.TaskBean;
import com.galsavan.superrecord.bean.TurnplateBean;

public class RewardDialog extends Dialog {

    /**
     * Optional: only the check-section action reads it, after a null check.
     */
    OnChooseListener listener;
    public final static int TYPE_TASK = 1;
    public final static int TYPE_TURNPLATE = 2;
    public final static int TYPE_CHECK = 3;

    private Context context;

    private int type;

    TaskBean taskBean;
    TurnplateBean turnplateBean;
    CheckBean checkBean;

    private RelativeLayout type1Layout;
    private RelativeLayout type1BoxLayout;

    private RelativeLayout type2Layout;
    private RelativeLayout type2Box;
    private RelativeLayout type3BoxLayout;
    private RelativeLayout type3Layout;

    private Button type1DismissButton;
    private Button type1ActionButton;
    private TextView type1TipsText;
    private TextView type1NumberText;
    private TextView type2NumberText;
    private TextView type2TipsText;
    private TextView type2TitleText;
    private TextView type3NumberText;
    private TextView type3TitleText;

    private TextView type3TipsText;
    private Button type2ActionButton;
    private Button type2DismissButton;
    private Button type3ActionButton;
    private ImageView type2Image;
    /**
     * Defaults to true, and only the CheckBean constructor can change it, so task and turnplate
     * dialogs are always cancelable.
     */
    boolean cancelable = true;

    public RewardDialog(Context context, int type, TaskBean taskBean) {
        super(context, R.style.MaterialDesignDialog);    //加样式
        //设置无标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.type = type;
        this.taskBean = taskBean;
    }
    public RewardDialog(Context context, int type, TurnplateBean taskBean) {
        super(context, R.style.MaterialDesignDialog);    //加样式
        //设置无标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.type = type;
        this.turnplateBean = taskBean;
    }

    public RewardDialog(Context context, int type, CheckBean taskBean,boolean cancelable) {
        super(context, R.style.MaterialDesignDialog);    //加样式
        //设置无标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.type = type;
        this.checkBean = taskBean;
        this.cancelable =cancelable;
    }

    /**
     * Maps the turnplate ident code to its display text. Only the jb case includes the bean's
     * value, and any code not listed falls through to the default text. A switch on a null String
     * throws NullPointerException, so the bean must carry an ident.
     */
    private String getRewardText(){
        switch (turnplateBean.getIdent()){
            case "dj":
                return "获得稀有大奖";
            case "jb":
                return "获得"+turnplateBean.getValue()+"金币";
            case "pf":
                return "获得自选皮肤";
            case "sw":
                return "获得实物礼品";
            case "tx":
                return "获得腾讯视频会员";
            case "mgg":
                return "获得免广告特权";
        }
        return "谢谢参与";
    }

    private void initType2View(){
        type2Box = findViewById(R.id.type2_ry);
        type2Box.setVisibility(View.VISIBLE);
        type2Image =findViewById(R.id.type_2_iv);
        type2TitleText = findViewById(R.id.tips_type2_tv);
        type2NumberText =findViewById(R.id.number_type2_tv);
        type2Layout = findViewById(R.id.type2_b_ry);
        type2ActionButton = findViewById(R.id.action_type2_bt);
        type2TipsText = findViewById(R.id.type_tipps_tv);
        type2DismissButton = findViewById(R.id.action_dimess_type2_bt);



        // A prize without goods keeps this button but relabels it. Clicking it then only dismisses
        // the dialog, because onType2ActionClick does nothing more when goods is null.
        if(turnplateBean.getGoods()==null){
            type2ActionButton.setText("确定");
        }
        if(turnplateBean.getIdent().equals("jb")){
            type2TipsText.setText("可前往金币明细中查看");
        }

        type2ActionButton.setOnClickListener(this::onType2ActionClick);


        type2DismissButton.setOnClickListener(this::onType2DismissClick);


        // Both the image and the reward line are read from turnplateBean, so the bean must be
        // filled in before the dialog is shown.
        type2Image.setImageResource(turnplateBean.getResId());
        type2NumberText.setText(getRewardText());
    }

    private void initType3View(){
        type3Layout = findViewById(R.id.type3_ry);
        type3Layout.setVisibility(View.VISIBLE);
        type3TitleText = findViewById(R.id.tips_type3_tv);
        type3TipsText = findViewById(R.id.type3_tips_tv);
        type3NumberText =findViewById(R.id.number_type3_tv);
        type3BoxLayout = findViewById(R.id.type3_b_ry);
        type3ActionButton = findViewById(R.id.action_type3_bt);

        // When cancelable is false, the tip line is revealed with the seven-day text and the
        // button gets the gift label; otherwise the tip line keeps its layout state.
        type3NumberText.setText("获得"+checkBean.getValue()+"金币");
        type3ActionButton.setOnClickListener(this::onType3ActionClick);
        if(!cancelable){
            type3TipsText.setVisibility(View.VISIBLE);
            type3TipsText.setText("您已连续签到7天，获得惊喜礼包");
            type3ActionButton.setText("领取礼包");
        }



    }

    private void initType1View(){
        type1Layout = findViewById(R.id.type1_ry);
        type1Layout.setVisibility(View.VISIBLE);
        type1TipsText = findViewById(R.id.tips_type1_tv);
        type1NumberText =findViewById(R.id.number_type1_tv);
        type1BoxLayout = findViewById(R.id.type1_b_ry);
        type1ActionButton = findViewById(R.id.action_type1_bt);
        type1DismissButton = findViewById(R.id.action_dimess_type1_bt);

        type1ActionButton.setOnClickListener(this::onType1ActionClick);


        type1DismissButton.setOnClickListener(this::onType1DismissClick);
        // The task section sends nothing to the listener: both of its buttons only dismiss.
        type1NumberText.setText("获得"+taskBean.getGold()+"金币");
    }

    /**
     * A type other than the three constants binds no section and no handlers, so only the window
     * settings apply.
     */
    private void initViews(){

        if(type==TYPE_TASK){

            initType1View();
        }else if(type== TYPE_TURNPLATE){

            initType2View();
        } else if(type== TYPE_CHECK){

            initType3View();
        }
    }

    /**
     * Dismisses first, then routes by goods. Goods type 2 builds an OrderBean from the turnplate
     * fields and opens ChangeSuccessActivity. Any other goods type, such as 1, opens
     * OrderConfigActivity with the goods, the prize value as num and isupdate set to true. The
     * first path uses getOeid for the order id, the second uses getOrdersid.
     */
    private void onType2ActionClick(View view){
        dismiss();
        if(turnplateBean.getGoods()!=null){

            if(turnplateBean.getGoods().getType()==2){
                OrderBean bean = new OrderBean();
                bean.setType(2);
                bean.setMtype(0);
                bean.setOeid(turnplateBean.getOeid());
                bean.setGoodsname(turnplateBean.getGoods().getName());
                // Concatenating with a string literal turns the numeric value into its decimal
                // text, so a value of 5 is stored as "5".
                bean.setGood_num(""+turnplateBean.getValue());
                bean.setPrice(turnplateBean.getGoods().getPrice());
                Intent intent = new Intent(context, ChangeSuccessActivity.class);
                intent.putExtra("bean",bean);
                context.startActivity(intent);
            }else{
                Intent intent = new Intent(context, OrderConfigActivity.class);
                intent.putExtra("bean",turnplateBean.getGoods());
                intent.putExtra("num",turnplateBean.getValue());
                intent.putExtra("isupdate",true);
                intent.putExtra("oeid",turnplateBean.getOrdersid());
                context.startActivity(intent);
            }

        }

    }
    private void onType2DismissClick(View view){
        dismiss();
    }
    /**
     * Passes true when the dialog is not cancelable, which lets the listener tell that case apart.
     */
    private void onType3ActionClick(View view){
        dismiss();
        if(listener!=null){
            listener.onResult(!cancelable);
        }
    }
    private void onType1ActionClick(View view){
        dismiss();
    }
    private void onType1DismissClick(View view){
        dismiss();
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
     * Adds nothing to Dialog.dismiss: unlike CheckDialog, this dialog has no animation to stop.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Translucent status bar
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        // The layout must be set before initViews looks up the section views. setupWindow runs
        // last so cancelable is applied after the views are bound.
        setContentView(R.layout.dialog_check_currery);
        initViews();
        setupWindow();




    }

    public void setOnNextCallListener(OnChooseListener listener) {
        this.listener = listener;
    }

    public interface OnChooseListener {
        /**
         * 提交回调方法
         */
        void onResult(boolean isclose);

    }
}
