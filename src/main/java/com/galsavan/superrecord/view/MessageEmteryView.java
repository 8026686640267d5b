/*
 * Shows an empty-state panel with an image, a title, an optional description and an optional login
 * button, all inflated from one layout. Three preset methods switch the panel to a no-content,
 * network-error or not-logged-in look. setTypeEmtery builds a custom look and replaces both
 * listeners in the same call. The presets only change content and visibility, so listeners
 * attached earlier stay in effect when the preset changes. One listener goes on the outer
 * container, which makes a tap anywhere on the panel count. The other goes on the login button.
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

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsavan.superrecord.R;

public class MessageEmteryView extends FrameLayout {
    private RelativeLayout emteryRy;
    private LinearLayout emteryCenterLy;
    private ImageView emteryIv;
    private TextView emteryTitleTv;
    private TextView emteryDesTv;
    private TextView loginBt;
    private View rootView;
    private View.OnClickListener mDateListener,mLoginListener;

    public MessageEmteryView(@NonNull Context context) {
        this(context, null);
    }

    public MessageEmteryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageEmteryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MessageEmteryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // With attachToRoot true, inflate returns the root that was passed in, so rootView is this
        // view and the lookups search the inflated children.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_emtery_view, this,true);
        emteryRy = rootView.findViewById(R.id.emtery_ry);
        emteryCenterLy = rootView.findViewById(R.id.emtery_center_ly);
        emteryIv = rootView.findViewById(R.id.emtery_iv);
        emteryTitleTv = rootView.findViewById(R.id.emtery_title_tv);
        emteryDesTv = rootView.findViewById(R.id.emtery_des_tv);
        loginBt = rootView.findViewById(R.id.login_bt);
    }

    public void setDateListener(OnClickListener listener) {
        // The listener sits on the outer container, so a tap anywhere on the empty state fires it,
        // for example to retry loading.
        emteryRy.setOnClickListener(listener);
        mDateListener=listener;
    }

    public void setLoginListener(OnClickListener listener) {
        loginBt.setOnClickListener(listener);
        mLoginListener=listener;
    }

    //无数据
    public void setTypeNone() {
        // The description text is left unchanged and only hidden, and the login button is hidden
        // as well.
        emteryIv.setImageResource(R.mipmap.no_date_img);
        emteryTitleTv.setText("暂无内容");
        emteryDesTv.setVisibility(GONE);
        loginBt.setVisibility(GONE);
    }

    //无网络
    public void setNetErrorNone(){
        emteryIv.setImageResource(R.mipmap.no_network_img);
        emteryTitleTv.setText("似乎已经断开与互联网的连接");
        emteryDesTv.setText("请检查网络连接后，点击重试");
        // The description has to be made visible again because setTypeNone may have hidden it.
        emteryDesTv.setVisibility(VISIBLE);
        loginBt.setVisibility(GONE);
    }

    //未登录
    public void setNetNotLogin(){
        emteryIv.setImageResource(R.mipmap.no_login_img);
        emteryTitleTv.setText("您还未登录");
        emteryDesTv.setText("登录帐号，查看关注你的精彩内容");
        emteryDesTv.setVisibility(VISIBLE);
        // This is the only preset that shows the login button. The listener it fires comes from
        // setLoginListener or setTypeEmtery.
        loginBt.setVisibility(VISIBLE);
    }

    /**
     * showDes and showLogin go straight to setVisibility, so they take View.VISIBLE, INVISIBLE or
     * GONE. Passing null for a listener clears the handler on that view.
     */
    public void setTypeEmtery(@DrawableRes int drawable,@NonNull String title,@NonNull String des,
                             int showDes,int showLogin,
                              OnClickListener loginListener, OnClickListener dataListener){

        emteryIv.setImageResource(drawable);
        emteryTitleTv.setText(title);
        emteryDesTv.setText(des);
        emteryDesTv.setVisibility(showDes);
        loginBt.setVisibility(showLogin);
        mLoginListener=loginListener;
        mDateListener=dataListener;
        loginBt.setOnClickListener(loginListener);
        emteryRy.setOnClickListener(dataListener);

    }
}
