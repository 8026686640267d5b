/*
 * Shows a centred dialog for picking a missed day to make up. A seven-column grid renders each
 * CheckBean: states 2 and 3 show as checked, and state-0 days whose id is below today's id show as
 * lost and can be tapped. Tapping a lost day stores it in selectedBean, which the action button
 * reads. With nothing chosen the button only shows a toast; otherwise it dismisses the dialog and
 * passes the bean to the OnDateSelectListener. The beans and today's bean come in through the
 * constructor and must be set before onCreate builds the views.
 */
package com.galsavan.superrecord.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.CheckBean;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CheckLostDialog extends Dialog {

    private TextView topTitleView;
    private TextView tipsTextView;
    private RecyclerView recyclerView;
    private Button actionButton;
    private RelativeLayout actionLayout;
    private TextView checkTipsView;
    /**
     * Optional; when it is null, a chosen bean is dropped after the dialog is dismissed.
     */
    OnDateSelectListener dateSelectListener;
    List<CheckBean> checkBeans = new ArrayList<>();
    CheckBean todayBean;
    /**
     * Set only by taps on lost days, so it stays null until one is tapped, and the action button
     * will not close the dialog before then.
     */
    CheckBean selectedBean = null;
    private Context context;

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        dateSelectListener = listener;
    }

    public interface OnDateSelectListener {
        void onDateSelected(CheckBean bean);

        void onCancel();
    }

    public CheckLostDialog(Context context, List<CheckBean> checkBeans, CheckBean todayBean) {
        super(context, R.style.MaterialDesignDialog);
        // Requested in the constructor because window features must be set before onCreate adds
        // the content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.checkBeans = checkBeans;
        this.todayBean = todayBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Window window = getWindow();
        // This flag lets the window draw the system bar backgrounds, which the transparent status
        // bar colour on the next line needs in order to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.dialog_check_lost);
        // initViews looks up views in the layout that setContentView has just inflated, so the
        // order matters.
        initViews();
        setupWindow();
    }

    private void onActionClick(View view) {

        if (selectedBean == null) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("请先选择补签日期");
        } else {
            dismiss();
            if (dateSelectListener != null) {
                dateSelectListener.onDateSelected(selectedBean);
            }
        }

    }

    private void initViews() {
        actionLayout = findViewById(R.id.action_ly);
        topTitleView = findViewById(R.id.top_title);
        tipsTextView = findViewById(R.id.tips_txt_tv);
        recyclerView = findViewById(R.id.recyclerview);
        actionButton = findViewById(R.id.action_bt);
        checkTipsView = findViewById(R.id.check_tips_tv);

        tipsTextView.setText(Html.fromHtml("观看 <font color='#2062D4'>1</font> 次创意视频获得 <font color='#2062D4'>1</font> 张补签"));
        actionButton.setOnClickListener(v -> onActionClick(v));
        // Seven columns, so each grid row holds seven days.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 7));
        CheckAdapter adapter = new CheckAdapter(R.layout.item_list_check_dialog, checkBeans);
        recyclerView.setAdapter(adapter);

    }

    private void setupWindow() {
        getWindow().setGravity(Gravity.CENTER);
        getWindow().getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Wrap-content in both directions sizes the dialog to its layout, centred by the gravity
        // set above.
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setAttributes(params);
    }


    @Override
    public void dismiss() {
        super.dismiss();

    }

    public class CheckAdapter extends BaseQuickAdapter<CheckBean, BaseViewHolder> {
        private List<CheckBean> items;

        public CheckAdapter(int layoutResId, @Nullable List<CheckBean> data) {
            super(layoutResId, data);
            items = data;
        }

        @Override
        protected void convert(BaseViewHolder helper, CheckBean item) {
            TextView desView = (TextView) helper.getView(R.id.item_des);
            desView.setText(item.getDay() + "天");
            // The today label replaces the day-count text set just above.
            if (item.getToday() == 1) {
                desView.setText("今天");
            }
            ImageView iconView = (ImageView) helper.getView(R.id.iv_game_icon);
            if (item.getState() == 2 || item.getState() == 3) {
                iconView.setImageResource(R.mipmap.dialog_check_true);
                desView.setTextColor(mContext.getResources().getColor(R.color.colorAccent));

            } else {
                iconView.setImageResource(R.mipmap.dialog_check_false);
                desView.setTextColor(mContext.getResources().getColor(R.color.text_back_gray));
            }

            // Runs after the state check, so its icon and grey text override that check. For
            // example, with today's id 10, a state-0 bean with id 7 becomes a lost, tappable day,
            // while id 12 stays unchecked. Only these items get a click listener, and todayBean
            // must be non-null here.
            if (item.getState() == 0 && item.getId() < todayBean.getId()) {
                iconView.setImageResource(R.mipmap.dialog_check_lost);
                desView.setTextColor(mContext.getResources().getColor(R.color.text_back_gray));

                iconView.setOnClickListener(v -> onItemSelected(item, iconView, desView, v));
            }
        }

        private void onItemSelected(CheckBean selected, ImageView firstItemIcon, TextView firstItemText, View v) {
            // Only the latest tap is kept in selectedBean; the tapped item's icon and text colour
            // switch to the selected look.
            selectedBean = selected;
            firstItemIcon.setImageResource(R.mipmap.dailog_check_list_select);
            firstItemText.setTextColor(mContext.getResources().getColor(R.color.dialog_background));
        }
    }

}
