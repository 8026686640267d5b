// Stand-in for FloatingView's FloatingViewListener (recruit-lifestyle FloatingView, Kotlin fork): the
// manager reports the end of each touch and the removal of its views.
package jp.co.recruit_lifestyle.android.floatingview;

public interface FloatingViewListener {

    /** The views were removed after being dropped on the trash area. */
    void onFinishFloatingView();

    /** A touch ended; x and y are the view's window position after it settled. */
    void onTouchFinished(boolean isFinishing, int x, int y);
}
