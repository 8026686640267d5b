/*
 * Builds a placeholder panel (image, title, description, login button) from layout_emtery_view1
 * and caches those children once at construction. Three presets fill in fixed content and
 * visibility. setTypeEmtery lets the caller choose every part, including both click listeners.
 */
package com.galsavan.superrecord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsavan.superrecord.R;

public class EmteryView1 extends FrameLayout {
    /**
     * These only record the handlers. Each is applied to its view at the moment it is set, and the
     * presets leave both untouched.
     */
    private View.OnClickListener mLoginListener;
    private View.OnClickListener mDateListener;

    private View rootView;
    private RelativeLayout emteryRy;
    private LinearLayout emteryCenterLy;
    private ImageView emteryIv;
    private TextView emteryTitleTv, emteryDesTv,loginBt;

    /**
     * The one- to three-argument forms pass null or 0 down the chain, so only the four-argument
     * constructor calls super and init.
     */
    public EmteryView1(@NonNull Context context) {
        this(context, null);
    }

    public EmteryView1(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmteryView1(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * This FrameLayout super constructor requires API level 21 or newer.
     */
    public EmteryView1(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {

        // Inflating with this as root and attachToRoot true makes rootView this same view. The
        // cached fields stay valid as long as the layout is not re-inflated.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_emtery_view1, this, true);
        emteryRy = rootView.findViewById(R.id.emtery_ry);
        emteryCenterLy = rootView.findViewById(R.id.emtery_center_ly);
        emteryIv = rootView.findViewById(R.id.emtery_iv);
        emteryTitleTv = rootView.findViewById(R.id.emtery_title_tv);
        emteryDesTv = rootView.findViewById(R.id.emtery_des_tv);
        loginBt = rootView.findViewById(R.id.login_bt);
    }

    /**
     * The handler is set on the emtery_ry container found in the inflated layout. Null clears it.
     */
    public void setDateListener(OnClickListener listener) {
        mDateListener = listener;
        emteryRy.setOnClickListener(mDateListener);
    }

    public void setLoginListener(OnClickListener listener) {
        mLoginListener = listener;
        loginBt.setOnClickListener(mLoginListener);
    }

    /**
     * The login button is hidden and no listener is attached here, so a tap to retry depends on an
     * earlier setDateListener call.
     */
    public void setNetErrorNone() {
        emteryIv.setImageResource(R.mipmap.no_network_img);
        emteryTitleTv.setText("似乎已经断开与互联网的连接");
        emteryDesTv.setText("请检查网络连接后，点击重试");
        emteryDesTv.setVisibility(VISIBLE);
        loginBt.setVisibility(GONE);

    }

    /**
     * This is the only preset that shows the login button, which triggers the handler from
     * setLoginListener.
     */
    public void setNetNotLogin() {
        emteryIv.setImageResource(R.mipmap.no_login_img);
        emteryTitleTv.setText("您还未登录");
        emteryDesTv.setText("登录帐号，查看关注你的精彩内容");
        emteryDesTv.setVisibility(VISIBLE);
        loginBt.setVisibility(VISIBLE);

    }

    public void setTypeNone() {
        emteryIv.setImageResource(R.mipmap.no_date_img);
        emteryTitleTv.setText("暂无内容");
        emteryDesTv.setVisibility(GONE);
        loginBt.setVisibility(GONE);
    }

    /**
     * iv is a drawable resource id. desRes and logRest are View visibility constants passed
     * unchanged, for example VISIBLE and GONE for a description without a button. Both listeners
     * are overwritten, even with null.
     */
    public void setTypeEmtery(int iv, String title,
                              String des, int desRes, int logRest,
                              OnClickListener loginOnClickListener,
                              OnClickListener dateOnClickListener) {
        emteryIv.setImageResource(iv);
        emteryTitleTv.setText(title);
        emteryDesTv.setText(des);
        emteryDesTv.setVisibility(desRes);
        loginBt.setVisibility(logRest);
        mLoginListener = loginOnClickListener;
        mDateListener = dateOnClickListener;
        loginBt.setOnClickListener(mLoginListener);
        emteryRy.setOnClickListener(mDateListener);
    }

}
