// Stand-in for AndroidX Navigation's Navigation (androidx.navigation is served only as AARs that are not
// in this build): finds the NavController of the NavHostFragment that holds a view.
package androidx.navigation;

import android.view.View;
import android.view.ViewParent;

public final class Navigation {

    private Navigation() {
    }

    /** Walks up from view to the NavHostFragment's root view, which carries its NavController. */
    public static NavController findNavController(View view) {
        View current = view;
        while (current != null) {
            if (current.getTag() instanceof NavController) {
                return (NavController) current.getTag();
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        throw new IllegalStateException("View " + view + " does not have a NavController set");
    }
}
