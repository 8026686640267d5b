// Stand-in for AndroidX Navigation's NavHostFragment (androidx.navigation is served only as AARs that are
// not in this build). Declared in a layout with app:navGraph (here an @xml resource: this build's aapt
// has no res/navigation type) and app:defaultNavHost; it shows the graph's destinations in its own view
// and, as default host, takes the system back button while it has a back stack.
package androidx.navigation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

/**
 * The NavController is kept as the view's plain tag (setTag with no key), while the library stores
 * it under its own tag id, so here any other tag set on this view is overwritten in onViewCreated,
 * and setting one later hides the controller from Navigation.findNavController.
 */
public class NavHostFragment extends Fragment {

    private static final String KEY_GRAPH = "android-support-nav:fragment:graphId";
    private static final String KEY_BACK_STACK = "android-support-nav:fragment:backStack";
    private static final String KEY_DEFAULT_NAV_HOST = "android-support-nav:fragment:defaultHost";

    private int graphResId;
    private boolean defaultNavHost;
    private NavController navController;
    private int[] savedBackStack;

    @Override
    public void onInflate(@NonNull Context context, @NonNull AttributeSet attrs, @Nullable Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if ("navGraph".equals(name)) {
                graphResId = attrs.getAttributeResourceValue(i, 0);
            } else if ("defaultNavHost".equals(name)) {
                defaultNavHost = attrs.getAttributeBooleanValue(i, false);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            graphResId = savedInstanceState.getInt(KEY_GRAPH, graphResId);
            defaultNavHost = savedInstanceState.getBoolean(KEY_DEFAULT_NAV_HOST, defaultNavHost);
            savedBackStack = savedInstanceState.getIntArray(KEY_BACK_STACK);
        }
        if (defaultNavHost) {
            requireFragmentManager().beginTransaction().setPrimaryNavigationFragment(this).commit();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(getId() != 0 ? getId() : View.generateViewId());
        return frame;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (navController == null) {
            navController = new NavController(requireContext(), getChildFragmentManager(), view.getId(), graphResId);
            navController.showStartDestination(savedBackStack);
            savedBackStack = null;
        }
        view.setTag(navController);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_GRAPH, graphResId);
        outState.putBoolean(KEY_DEFAULT_NAV_HOST, defaultNavHost);
        if (navController != null) {
            outState.putIntArray(KEY_BACK_STACK, navController.saveBackStack());
        }
    }
}
