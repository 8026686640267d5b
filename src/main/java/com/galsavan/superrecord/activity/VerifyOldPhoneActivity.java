/*
 * Checks that the phone number the user types matches the phone stored for the saved user before
 * moving on to the new-phone step. init binds the views, loads the saved user once and keeps the
 * next button enabled only while the trimmed input passes Utils.isPhone. Tapping next compares the
 * trimmed text with the user's phone and either starts VerifyNewPhoneActivity or shows an error
 * toast.
 */
package com.galsavan.superrecord.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.utils.Utils;

public class VerifyOldPhoneActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout topLayout;
    private ImageView backImage;
    private EditText oldPhoneInput;
    private TextView nextButton;
    /**
     * Read once in init from AppPrefs and not refreshed while this screen stays open, so onClick
     * compares against the user as it was at start.
     */
    private User currentUser;

    @Override
    public void init() {
        setWhiteStatus();
        topLayout = findViewById(R.id.rl_top);
        backImage = findViewById(R.id.back_img);
        oldPhoneInput = findViewById(R.id.et_old_phone);
        nextButton = findViewById(R.id.tv_next);
        backImage.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        currentUser = AppPrefs.getUser(this);

        oldPhoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-checks the whole field text rather than the changed span, so typing, pasting
                // and deleting all update the button the same way.
                nextButton.setEnabled(Utils.isPhone(oldPhoneInput.getText().toString().trim()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_verify_old_phone;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                hideKey();
                finish();
                break;
            case R.id.tv_next:
                // The match is exact after trimming outer spaces only; the format check above
                // decides whether the button is enabled, not whether the number is right.
                if (oldPhoneInput.getText().toString().trim().equals(currentUser.getPhone())) {
                    Intent intent = new Intent(this, VerifyNewPhoneActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.show("旧手机号输入错误,请重试");
                }
                break;
        }
    }
}
