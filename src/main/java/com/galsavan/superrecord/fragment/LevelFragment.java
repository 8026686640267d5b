/*
 * Shows one of two level pages. The isLeft flag, kept in the arguments, picks which of two icons
 * is made visible and which title text is set.
 */
package com.galsavan.superrecord.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galsavan.superrecord.R;

public class LevelFragment extends Fragment {

    /**
     * true shows the left icon and the level title; false shows the right icon and the rules
     * title.
     */
    private boolean isLeft;

    private View rootView;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView titleView;


    /**
     * Used when the system re-creates the page; isLeft is then read back from the arguments that
     * LevelFragment(boolean) set.
     */
    public LevelFragment() {
        System.out.println("===========default constructor");
    }

    /**
     * The flag is also stored in the arguments, so a re-created instance can read it back.
     */
    public LevelFragment(boolean isLeft) {
        this.isLeft = isLeft;
        Bundle args = new Bundle();
        args.putBoolean("isLeft", isLeft);
        setArguments(args);
    }

    private void initView(View view) {

        titleView = view.findViewById(R.id.title_tt);
        leftIcon = view.findViewById(R.id.left_v);
        rightIcon = view.findViewById(R.id.right_v);
        // Read from the arguments, not the field, because a re-created instance only has the
        // arguments.
        isLeft = getArguments().getBoolean("isLeft");

        if (isLeft) {
            // The other icon keeps whatever visibility the layout gives it.
            leftIcon.setVisibility(View.VISIBLE);
            titleView.setText("等级头衔及经验值对照");
        } else {
            rightIcon.setVisibility(View.VISIBLE);
            titleView.setText("经验值获取规则");
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, as the fragment manager adds the view to the container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_level, container, false);
        initView(rootView);
        return rootView;
    }

}
