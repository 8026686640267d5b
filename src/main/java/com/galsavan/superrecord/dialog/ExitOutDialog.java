/*
 * A DialogFragment that asks the user to confirm leaving the app, with exit and cancel buttons and
 * an ad frame that is hidden when offline. onCreateView inflates the layout, routes both buttons
 * to this fragment's onClick, sets the title text, then configures the window. The back key is
 * swallowed, so only the buttons act. Cancel dismisses the dialog, while exit only notifies the
 * ExitListener, which must carry out the exit and any dismissal itself.
 */
package com.galsavan.superrecord.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.utils.DeviceUtils;

public class ExitOutDialog extends DialogFragment implements View.OnClickListener {
    public static String TAG = "XHXDEBUG";
    private TextView mDialogTitle;
    private FrameLayout mExpressContainer;
    private TextView mExitApp;
    private TextView mCancelApp;
    private ExitListener mExitListener;


    private void configureWindow() {
        final Window window = getDialog().getWindow();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Returning true for every back-key event, both down and up, consumes it so back cannot
        // close the dialog. Other keys return false and get default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Removing the decor padding lets the computed width apply to the content edge to edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.black);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // The width is the screen width minus 32dp on each side. At density 3.0, 32dp is 96
        // pixels, so a 1080-pixel screen gives 1080 - 192 = 888 pixels.
        lp.width = dm.widthPixels - (int) (2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, dm));
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    private void initView(View view) {
        mDialogTitle.setText("确定退出" + getString(R.string.app_name) + "APP？");

    }

    /**
     * mExitApp is bound in onCreateView, so this setter and setCancelText work only after the view
     * exists.
     */
    protected void setExitText(String str) {
        mExitApp.setText(str);
    }

    /**
     * With no listener set, the exit button does nothing.
     */
    public void setExitListener(ExitListener exitListener) {
        this.mExitListener = exitListener;
    }

    protected void setCancelText(String str) {
        mCancelApp.setText(str);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_app:
                dismiss();
                break;

            case R.id.exit_app:
                if (mExitListener != null) {
                    mExitListener.onExit();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is built, to take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MaterialDesignDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_video_preview, container, false);
        mDialogTitle = view.findViewById(R.id.dialog_title);
        mExpressContainer = view.findViewById(R.id.express_container);
        mExitApp = view.findViewById(R.id.exit_app);
        mCancelApp = view.findViewById(R.id.cancel_app);
        mExitApp.setOnClickListener(this);
        mCancelApp.setOnClickListener(this);
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            mExpressContainer.setVisibility(View.GONE);
        }
        initView(view);
        // DialogFragment creates its dialog before onCreateView runs, so getDialog() is available
        // here.
        configureWindow();
        return view;
    }

    public interface ExitListener {
        void onExit();
    }
}
