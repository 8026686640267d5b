/*
 * Lets the user drag the layout with a finger. Each move event shifts its bounds by the change in
 * raw screen coordinates, clamped to the screen width and height. On release, if the finger ended
 * away from where it went down, the current position is written into the margins. A later layout
 * pass would otherwise put the view back at its old position. Events without net movement go to
 * the normal touch handling, so a plain tap still behaves as a click.
 */
package com.galsavan.superrecord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.galsavan.superrecord.utils.DeviceUtil;

public class MoveRy extends RelativeLayout {
    private int lastX = 0;
    private int lastY = 0;
    private int screenWidth;
    private int screenHeight;
    private int dx;
    private int dy;
    RelativeLayout.LayoutParams params;
    /**
     * Holds the same screen height as screenHeight and is used only for the bottom margin on
     * release.
     */
    private int screenHeight1;
    /**
     * Keeps the down position for the whole gesture, while lastX and lastY follow the previous
     * event.
     */
    private float movex=0;
    private float movey=0;

    public MoveRy(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获取屏幕宽高
        this.screenWidth = DeviceUtil.getScreenSize(context)[0];
        this.screenHeight = DeviceUtil.getScreenSize(context)[1];

        this.screenHeight1 = DeviceUtil.getScreenSize(context)[1] ;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        params = (LayoutParams) getLayoutParams();
        switch (event.getAction()) {
            // The down event falls through to super.onTouchEvent, so move events only arrive if
            // the view consumes the down, as it does when it is clickable.
            case MotionEvent.ACTION_DOWN: {
                lastX = (int) event.getRawX();// 手指第一次接触时 的 坐标X
                lastY = (int) event.getRawY();
                movex=lastX;
                movey=lastY;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // 计算移动的距离
                dx = (int) event.getRawX() - lastX;
                dy = (int) event.getRawY() - lastY;
                // 设置控件的 左、上、右、下
                int left = getLeft() + dx;
                int top = getTop() + dy;
                int right = getRight() + dx;
                int bottom = getBottom() + dy;
                // 设置不可超出屏幕
                if (left < 0) {
                    left = 0;
                    right = left + getWidth();
                }
                if (right > screenWidth) {
                    right = screenWidth;
                    left = right - getWidth();
                }
                if (top < 0) {
                    top = 0;
                    bottom = top + getHeight();
                }
                if (bottom > screenHeight) {
                    bottom = screenHeight;
                    top = bottom - getHeight();
                }

                // layout moves the view at once without going through the layout params, so the
                // next event can compute from the new getLeft and getTop.
                layout(left, top, right, bottom);
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
            }
            break;
            case MotionEvent.ACTION_UP:
                int deltaCurX = (int) (event.getRawX() - movex);
                int deltaCurY = (int) (event.getRawY() - movey);
                // A drag that ends exactly where it began counts as a tap and goes to super.
                if(deltaCurX != 0 || deltaCurY != 0){
                    // The left and top margins take the current edges, and the right and bottom
                    // margins take the distance to the screen edges. For example, a left of 880
                    // with a width of 200 on a 1080 screen gives a right margin of 0.
                    params.setMargins(getLeft(),getTop(),screenWidth-(getLeft()+getWidth()),screenHeight1-(getTop()+getHeight()));
                    setLayoutParams(params);
                    // The up event is consumed so that a drag does not also fire a click.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
