// Stand-in for the move listener of the FloatingView fork the app uses (not in upstream
// recruit-lifestyle FloatingView): added, drag started, drag settled.
package jp.co.recruit_lifestyle.android.floatingview;

public interface FloatingViewMoveListener {

    void onCreateFloatingView();

    void onStartFloatingViewMove();

    void onStopFloatingViewMove();
}
