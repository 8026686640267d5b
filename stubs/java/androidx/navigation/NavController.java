// Stand-in for AndroidX Navigation's NavController (androidx.navigation is served only as AARs that are
// not in this build). It reads a navigation graph XML (fragment destinations with android:id and
// android:name, their <action android:id app:destination> children, app:startDestination on the root)
// and moves between fragment destinations with fragment transactions on the host's child
// FragmentManager; each navigate goes on the back stack, and navigateUp pops it.
package androidx.navigation;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NavController {

    private final Context context;
    private final FragmentManager fragmentManager;
    private final int containerId;
    private final Map<Integer, String> destinations = new HashMap<>();
    private final Map<Integer, Map<Integer, Integer>> actions = new HashMap<>();
    private int startDestination;
    private final ArrayList<Integer> backStack = new ArrayList<>();

    /** Made by NavHostFragment for its child FragmentManager and its view's id. */
    public NavController(Context context, FragmentManager fragmentManager, int containerId, int graphResId) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        parseGraph(graphResId);
        fragmentManager.addOnBackStackChangedListener(() -> {
            while (backStack.size() > fragmentManager.getBackStackEntryCount() + 1) {
                backStack.remove(backStack.size() - 1);
            }
        });
    }

    /** Shows the start destination, unless the host restored its fragments already. */
    public void showStartDestination(int[] savedBackStack) {
        if (savedBackStack != null) {
            for (int id : savedBackStack) {
                backStack.add(id);
            }
            return;
        }
        Fragment fragment = instantiate(startDestination);
        fragmentManager.beginTransaction()
                .replace(containerId, fragment)
                .setPrimaryNavigationFragment(fragment)
                .commit();
        backStack.add(startDestination);
    }

    /** The destination ids from the start destination to the current one, for NavHostFragment's saved state. */
    public int[] saveBackStack() {
        int[] ids = new int[backStack.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = backStack.get(i);
        }
        return ids;
    }

    /** resId is an action of the current destination or a destination of the graph. */
    public void navigate(int resId) {
        Integer destination = null;
        if (!backStack.isEmpty()) {
            Map<Integer, Integer> currentActions = actions.get(backStack.get(backStack.size() - 1));
            if (currentActions != null) {
                destination = currentActions.get(resId);
            }
        }
        if (destination == null && destinations.containsKey(resId)) {
            destination = resId;
        }
        if (destination == null) {
            throw new IllegalArgumentException("navigation destination "
                    + context.getResources().getResourceName(resId) + " is unknown to this NavController");
        }
        Fragment fragment = instantiate(destination);
        fragmentManager.beginTransaction()
                .replace(containerId, fragment)
                .setPrimaryNavigationFragment(fragment)
                .addToBackStack(null)
                .commit();
        backStack.add(destination);
    }

    /** Goes back to the previous destination; false when already at the start destination. */
    public boolean navigateUp() {
        if (backStack.size() <= 1) {
            return false;
        }
        fragmentManager.popBackStack();
        return true;
    }

    private Fragment instantiate(int destination) {
        return fragmentManager.getFragmentFactory().instantiate(context.getClassLoader(), destinations.get(destination));
    }

    private void parseGraph(int graphResId) {
        try (XmlResourceParser parser = context.getResources().getXml(graphResId)) {
            int currentDestination = 0;
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                AttributeSet attrs = Xml.asAttributeSet(parser);
                switch (parser.getName()) {
                    case "navigation":
                        startDestination = resourceAttribute(attrs, "startDestination");
                        break;
                    case "action":
                        actions.computeIfAbsent(currentDestination, k -> new HashMap<>())
                                .put(resourceAttribute(attrs, "id"), resourceAttribute(attrs, "destination"));
                        break;
                    default:
                        currentDestination = resourceAttribute(attrs, "id");
                        destinations.put(currentDestination, stringAttribute(attrs, "name"));
                        break;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read navigation graph "
                    + context.getResources().getResourceName(graphResId), e);
        }
    }

    private static int resourceAttribute(AttributeSet attrs, String name) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                return attrs.getAttributeResourceValue(i, 0);
            }
        }
        return 0;
    }

    private static String stringAttribute(AttributeSet attrs, String name) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                return attrs.getAttributeValue(i);
            }
        }
        return null;
    }
}
