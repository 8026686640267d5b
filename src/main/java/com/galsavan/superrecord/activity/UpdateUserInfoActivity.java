/*
 * Edits one user field, the bio or the nickname, chosen by the "type" extra ("comment" or "name"),
 * and sends it to the server. init shows the matching input row and title, and onClick checks the
 * trimmed text when save is tapped. submitUserInfo signs and sends the request on an I/O thread
 * and handles the reply on the main thread through processResult and handleSaveResult. Success
 * sets RESULT_OK and closes the screen; a refusal or error shows a toast and keeps the screen
 * open.
 */
package com.galsavan.superrecord.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.NetUtil;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdateUserInfoActivity  extends BaseActivity implements View.OnClickListener {
    private EditText nicknameEditText;
    private EditText descEditText;
    private RelativeLayout descLayout;
    private RelativeLayout nicknameLayout;
    private TextView titleText;
    private TextView saveText;
    private TextView countText;
    private ImageView backImage;
    private ImageView cleanImage;
    private String type;

    /**
     * Returns the result unchanged so it can serve as the map step. On success the keyboard is
     * hidden before finish; on failure the toast appends result.message.
     */
    private Object handleSaveResult(Result result) {
        if (result.isSuccessful()) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("设置成功");
            setResult(RESULT_OK);
            hideKey();
            finish();
        } else {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("用户信息获取失败:" + result.message);
        }
        return result;
    }

    private void submitUserInfo(String title, String type) {
        // The sign covers exactly these two entries: requestTime, plus the text keyed by type. The
        // same requestTime string is sent with it, so both must come from this map. Errors are
        // printed and shown in a toast.
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", String.valueOf(System.currentTimeMillis()));
        params.put(type, title);
        String sign = NetUtil.getRequestSign(params);
        // The success handler is empty because all handling runs in map. Anything thrown there, or
        // by the request, reaches the error handler and its toast.
        ApiClient.getInstance().updateUserInfo(sign, params.get("requestTime"), title, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> processResult(result))
                .subscribe(o2 -> {}, e1 -> {
                    e1.printStackTrace();
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("数据异常,请稍后重试!");
                });
    }

    @Override
    public void init() {
        setWhiteStatus();
        descEditText = findViewById(R.id.et_setting_user_des);
        nicknameEditText = findViewById(R.id.et_setting_user_nickname);
        countText = findViewById(R.id.tv_count);
        cleanImage = findViewById(R.id.iv_clean);
        saveText = findViewById(R.id.tv_save);
        titleText = findViewById(R.id.tv_title);
        backImage = findViewById(R.id.back_img);
        descLayout = findViewById(R.id.rl_set_des);
        nicknameLayout = findViewById(R.id.rl_set_nickname);
        saveText.setOnClickListener(this);
        backImage.setOnClickListener(this);
        cleanImage.setOnClickListener(this);
        // With a null or empty type, the method toasts and returns before the text watcher is
        // attached; save then does nothing because neither type branch matches.
        type = getIntent().getStringExtra("type");

        if(TextUtils.isEmpty(type)) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("数据异常,请稍后重试!");
            return;
        }

        // Any other non-empty type leaves both rows as the layout sets them.
        if (type != null && type.equals("comment")) {
            descLayout.setVisibility(View.VISIBLE);
            nicknameLayout.setVisibility(View.GONE);
            titleText.setText("修改个人简介");
        } else if (type != null && type.equals("name")) {
            descLayout.setVisibility(View.GONE);
            nicknameLayout.setVisibility(View.VISIBLE);
            titleText.setText("修改昵称");
        }

        descEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Shows the current bio length over 30, for example "12/30" after twelve
                // characters.
                countText.setText(s.length() + "/30");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_update_user_info;
    }

    public Object processResult(Result message) {
        return handleSaveResult(message);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.back_img) {
            hideKey();
            finish();
        } else if (id == R.id.iv_clean) {
            // Clears only the nickname field, and only when it holds non-blank text; a field of
            // spaces is left as it is.
            if (!TextUtils.isEmpty(nicknameEditText.getText().toString().trim())) {
                nicknameEditText.setText("");
                return;

            }

        } else if (id == R.id.tv_save) {
            // The same trimmed text is checked and sent, so "  Bob " goes out as "Bob", and a
            // blank field only shows a toast.
            if (type != null && type.equals("comment")) {
                if (TextUtils.isEmpty(descEditText.getText().toString().trim())) {
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("简介不能为空");
                    return;
                } else {
                    submitUserInfo(descEditText.getText().toString().trim(), type);
                }
            } else if (type != null && type.equals("name")) {
                if (TextUtils.isEmpty(nicknameEditText.getText().toString().trim())) {
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("昵称不能为空");
                    return;
                } else {
                    submitUserInfo(nicknameEditText.getText().toString().trim(), type);
                }
            }
        }
    }

}
