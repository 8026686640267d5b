/*
 * A frame layout that inflates the error layout into itself and makes its error text the target
 * for clicks.
 */
package com.galsavan.superrecord.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsavan.superrecord.R;

public class ErrorStateView extends FrameLayout{

    private TextView errorText;

    public ErrorStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        // With attachToRoot true the call returns this FrameLayout, and tv_error is then found
        // inside it.
        View errorView = LayoutInflater.from(context).inflate(R.layout.error_view, this, true);
        errorText = errorView.findViewById(R.id.tv_error);
    }

    public void setListener(View.OnClickListener listener){
        // A null listener is ignored, so any listener set earlier stays in place.
        if(listener != null){
            errorText.setOnClickListener(listener);
        }
    }
}
