/*
 * Shows a user's follow, fan and like counts and turns taps on them into calls on an optional
 * TransferControl listener. Each of the three constructors runs initView, which inflates the
 * layout, looks up the views and registers this class as their click handler. update then fills in
 * the counts.
 */
package com.galsavan.superrecord.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.upload.TransferControl;

public class UserSocialView extends RelativeLayout implements View.OnClickListener {


    // 我关注的
    private LinearLayout llFollow;
    // 关注我的
    private LinearLayout llFans;
    // 我点赞的
    private LinearLayout llPrise;

    private TextView tvFollower;
    private TextView tvFans;
    private TextView tvPrise;




    /**
     * Null until setUserMenusClickListener is called; taps before that are ignored.
     */
    private TransferControl mUserSocialInformationListener = null;
    public UserSocialView(Context context) {
        super(context);
        initView(context);
    }

    public UserSocialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UserSocialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_user_social, this, true);
        llFollow = findViewById(R.id.ll_follow);
        llFans = findViewById(R.id.ll_fans);
        llPrise = findViewById(R.id.ll_prise);


        tvFollower = findViewById(R.id.tv_follower);
        tvFans = findViewById(R.id.tv_fans);
        tvPrise = findViewById(R.id.tv_prise);

        // Each container and its count text get the same listener, so tapping either one of a pair
        // leads to the same call in onClick.
        llFollow.setOnClickListener(this);
        llFans.setOnClickListener(this);
        llPrise.setOnClickListener(this);
        tvFollower.setOnClickListener(this);
        tvFans.setOnClickListener(this);
        tvPrise.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        // Follow, fans and likes map to onPause, onStart and onStop respectively; any other id
        // falls through the switch with no effect.
        switch (v.getId()) {
            case R.id.tv_follower:
            case R.id.ll_follow:
                if (mUserSocialInformationListener != null){
                    mUserSocialInformationListener.onPause();
                }
                break;
            case R.id.tv_fans:
            case R.id.ll_fans:
                if (mUserSocialInformationListener != null){
                    mUserSocialInformationListener.onStart();
                }
                break;
            case R.id.tv_prise:
            case R.id.ll_prise:
                if (mUserSocialInformationListener != null){
                    mUserSocialInformationListener.onStop();
                }
                break;
        }
    }

    public void setUserMenusClickListener(TransferControl listener) {
        this.mUserSocialInformationListener = listener;
    }

    /**
     * The user must be non-null. A null or empty count string from it is shown as "0", so a
     * missing value reads as zero rather than blank.
     */
    public void update(User user){
        tvFollower.setText(TextUtils.isEmpty(user.getFollow()) ? "0" : user.getFollow());
        tvFans.setText(TextUtils.isEmpty(user.getFans()) ? "0" : user.getFans());
        tvPrise.setText(TextUtils.isEmpty(user.getPraise()) ? "0"  : user.getPraise());
    }

}
