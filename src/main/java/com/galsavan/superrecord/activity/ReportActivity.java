/*
 * Report form where eight checkboxes behave as a single-choice reason list and the commit button
 * sends the reason and typed text to the server in a signed request. The "is_user" extra selects
 * the report type; type 3 skips the network and only shows the success toast after 300 ms. Server
 * replies go through handleReportResult, which closes the page on success and keeps it open for a
 * retry on failure.
 */
package com.galsavan.superrecord.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReportActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ImageView backImg;
    private TextView commitTv;
    private EditText contentEdit;
    /**
     * Sized 8 to match the ck_reason_1 to ck_reason_8 views bound in init.
     */
    private CheckBox[] reasonBoxes = new CheckBox[8];
    private List<String> reasonList = new ArrayList<>();
    private String reportOid;
    /**
     * Cleared when any box is unchecked and re-read from the boxes on commit.
     */
    private String selectedReason = "";
    private int userType;

    @Override
    public void init() {
        reportOid = getIntent().getStringExtra("oid");
        userType = getIntent().getIntExtra("is_user", 0);
        // Every type except 3 needs an id from "oid"; finish() only schedules closing, so the
        // setup below still runs.
        if (userType != 3) {

            if (TextUtils.isEmpty(reportOid)) {
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("用户信息获取失败,清重试");
                finish();
            }

        }
        setWhiteStatus();
        backImg = findViewById(R.id.back_img);
        commitTv = findViewById(R.id.tv_commit);
        contentEdit = findViewById(R.id.et_report_content);
        reasonBoxes[0] = findViewById(R.id.ck_reason_1);
        reasonBoxes[1] = findViewById(R.id.ck_reason_2);
        reasonBoxes[2] = findViewById(R.id.ck_reason_3);
        reasonBoxes[3] = findViewById(R.id.ck_reason_4);
        reasonBoxes[4] = findViewById(R.id.ck_reason_5);
        reasonBoxes[5] = findViewById(R.id.ck_reason_6);
        reasonBoxes[6] = findViewById(R.id.ck_reason_7);
        reasonBoxes[7] = findViewById(R.id.ck_reason_8);
        backImg.setOnClickListener(this);
        commitTv.setOnClickListener(this);
        reasonBoxes[0].setOnCheckedChangeListener(this);
        reasonBoxes[1].setOnCheckedChangeListener(this);
        reasonBoxes[2].setOnCheckedChangeListener(this);
        reasonBoxes[3].setOnCheckedChangeListener(this);
        reasonBoxes[4].setOnCheckedChangeListener(this);
        reasonBoxes[5].setOnCheckedChangeListener(this);
        reasonBoxes[6].setOnCheckedChangeListener(this);
        reasonBoxes[7].setOnCheckedChangeListener(this);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_report;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Checking one box unchecks every box whose text differs, giving single-choice behaviour;
        // each such uncheck calls back here with isChecked false and clears selectedReason.
        if (isChecked) {
            for (CheckBox reasonBox : reasonBoxes) {
                if (reasonBox.getText().toString().equals(buttonView.getText().toString())) {
                    reasonBox.setChecked(true);
                } else {
                    reasonBox.setChecked(false);
                }
            }
        } else {
            selectedReason = "";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                ReportActivity.this.hideKey();
                ReportActivity.this.finish();
                break;
            case R.id.tv_commit:
                // Takes the text of the checked box; with the single-choice rule at most one is
                // checked, and none leaves the reason empty.
                for (int i = 0; i < reasonBoxes.length; i++) {
                    if (reasonBoxes[i].isChecked()) {
                        selectedReason = reasonBoxes[i].getText().toString().trim();
                    }
                }
                // Typed text is sent only when a reason is also chosen; empty text or no reason
                // sends the fixed default message, and the report is still submitted even with no
                // reason.
                if (TextUtils.isEmpty(contentEdit.getText().toString().trim()) || TextUtils.isEmpty(selectedReason)) {
                    submitReport(selectedReason, "这家伙很懒，啥都没说！");
                } else {
                    submitReport(selectedReason, contentEdit.getText().toString().trim());
                }
                break;
        }
    }

    private void submitReport(String comTitle, String comContents) {
        if (userType != 3) {
            Map<String, String> param = new HashMap<>();
            param.put("requestTime", String.valueOf(System.currentTimeMillis()));
            param.put("comTitle", comTitle);
            // Type 0 sends the text as is; other types append "__" and the "mId" extra (0 when
            // absent), e.g. "spam" with mId 42 becomes "spam__42".
            if (userType == 0) {
                param.put("comContents", comContents);
            } else {
                param.put("comContents", comContents + "__" + getIntent().getIntExtra("mId", 0));
            }
            param.put("oId", reportOid);
            param.put("type", userType + "");
            // The signature covers every entry in param, and the call reads its values back from
            // param so the sent values match the signed ones.
            String sign = NetUtil.getRequestSign(param);
            ApiClient.getInstance()
                    .submitCommentWithType(sign, param.get("requestTime"), comTitle, param.get("comContents"), param.get("oId"), userType + "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new ReportCallback(this))
                    .subscribe(data -> {
                    }, throwable -> {
                        throwable.printStackTrace();
                        ToastUtils.setStyle(new BlackToastStyle());
                        ToastUtils.show("举报提交失败,请稍后重试");
                    });
        } else {
            // The Handler is created on the main thread here, so the delayed toast and finish run
            // there.
            Handler hr = new Handler();
            hr.postDelayed(() -> {
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("已提交举报,感谢您的支持与关注");
                ReportActivity.this.hideKey();
                ReportActivity.this.finish();
            }, 300);

        }
    }

    /**
     * Failure leaves the form open with its input so the user can submit again.
     */
    private Object handleReportResult(Result result) {
        if (result.isSuccessful()) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("已提交举报,感谢您的支持与关注");
            hideKey();
            finish();
        } else {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("举报提交失败,请稍后重试");
        }
        return result;
    }

    public Object reportResult(Result result) {
        handleReportResult(result);
        return result;
    }
}
