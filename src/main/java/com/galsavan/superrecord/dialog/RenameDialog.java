/*
 * A rename prompt built on RecordFragmentDialog. newInstance stores the original name in the
 * fragment arguments, and initView puts it in the edit text. After 300 ms, a main-thread Handler
 * focuses the field, selects all text and shows the keyboard. Save trims the input and shows a
 * toast for names that are empty, longer than 14 characters, or contain anything outside letters,
 * digits, CJK ideographs, hyphen and underscore. A valid name dismisses the dialog and goes to the
 * listener. Pending focus callbacks are cleared on dismiss and on view destruction.
 */
package com.galsavan.superrecord.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.DeviceUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RenameDialog extends RecordFragmentDialog {
    private EditText nameEditText;
    private RenameListener listener;

    private Handler handler;

    private static final String ARG_INPUT = "input";

    public interface RenameListener {
        void onNameConfirmed(String newName);

        void onCancel();
    }

    /**
     * Passing the name through the arguments Bundle lets it survive fragment recreation.
     */
    public static RenameDialog newInstance(String originalName) {
        RenameDialog fragment = new RenameDialog();
        Bundle args = new Bundle();
        args.putString(ARG_INPUT, originalName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 检查输入是否合法
     *
     * @param input 用户输入的字符串
     * @return 合法返回true，否则返回false
     */
    private boolean isValidName(String input) {
        // 定义正则表达式：允许字母、数字、汉字、-、_
        Pattern pattern = Pattern.compile("^[a-z0-9A-Z\\u4e00-\\u9fa5\\-_]+$");
        // The pattern is compiled on every call. Because of the +, at least one character is
        // required, so an empty string never matches.
        Matcher matcher = pattern.matcher(input);

        return matcher.matches();
    }

    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard when it is hidden, but it would hide a keyboard that
        // is already shown.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void focusAndShowKeyboard() {
        // 让EditText获得焦点
        nameEditText.setFocusableInTouchMode(true);
        nameEditText.requestFocus();
        nameEditText.selectAll();
        showKeyboard();
    }

    @Override
    public void dismiss() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The edit text's window token is used to hide the keyboard, so this must run before
        // super.dismiss tears the window down.
        imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
        // A dialog closed within 300 ms must not get the delayed focus once it has no context.
        handler.removeCallbacksAndMessages(null);
        super.dismiss();
    }

    @Override
    public void onDestroyView() {
        // Back key, outside tap and recreation bypass dismiss, so the delayed focus is dropped here.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    protected void onCloseClicked() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    protected void onSaveClicked() {
        // The input is trimmed before the length check: "  abc  " becomes "abc" with 3 characters
        // and passes, while 15 characters fail.
        String newName = nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(newName) || newName.length() > 14) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("文件名不能为空且不超过14个字符");
            return;
        }

        if (!isValidName(newName)) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("文件名不能包含特殊字符");
            return;
        }

        // The dialog is dismissed before the callback, so the listener runs while the dialog is
        // already closing.
        dismiss();
        if (listener != null) {
            listener.onNameConfirmed(newName);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_rename;
    }

    @Override
    protected void initView(View view) {
        // Binding the Handler to the main looper makes the delayed focus run on the UI thread.
        handler = new Handler(Looper.getMainLooper());

        setTitleText("设置文件名称");
        setContentVisibility(View.GONE);
        setSaveButtonText("保 存");

        nameEditText = view.findViewById(R.id.et_name);
        // The value comes from the arguments set in newInstance, so the fragment must be created
        // through it.
        String originalName = getArguments().getString(ARG_INPUT);

        nameEditText.setText(originalName);
        DeviceUtils.setEditTextInhibitInputSpaChat(nameEditText);

        // 延迟300毫秒后获取焦点并弹出键盘
        handler.postDelayed(() -> focusAndShowKeyboard(), 300);

    }

    public void setListener(RenameListener listener) {
        this.listener = listener;
    }

}
