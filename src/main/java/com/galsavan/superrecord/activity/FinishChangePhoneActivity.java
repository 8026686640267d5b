/*
 * Confirms a finished phone-number change by showing the bound phone from the user stored in
 * AppPrefs. Every way out of the screen (the back icon, the finish text or the system back) goes
 * through onBackPressed, which reports RESULT_OK to the caller.
 */
package com.galsavan.superrecord.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.data.AppPrefs;

public class FinishChangePhoneActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout topLayout;
    private ImageView backImage;
    private TextView newPhoneText;
    private TextView finishText;

    private User user;


    @Override
    public void init() {
        setWhiteStatus();
        topLayout = findViewById(R.id.rl_top);
        backImage = findViewById(R.id.back_img);
        newPhoneText = findViewById(R.id.tv_new_phone);
        finishText = findViewById(R.id.tv_finish);

        // The number is read from the locally stored user, not from any request made here.
        user = AppPrefs.getUser(this);

        backImage.setOnClickListener(this);
        finishText.setOnClickListener(this);

        newPhoneText.setText(String.format("当前绑定手机号为%s", user.getHandledPhone()));
    }

    @Override
    public int getLayout() {
        return R.layout.activity_finish_change;
    }

    @Override
    public void onBackPressed() {
        // The result is set before finish so the caller always receives RESULT_OK, whichever
        // control closed the screen.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
            case R.id.tv_finish:
                onBackPressed();
                break;
        }
    }
}
