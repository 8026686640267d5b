/*
 * Tests search from the community tab and the tag video lists against the server that Social
 * starts. Accounts made with s.account and actions run through s.as leave the stored user
 * untouched; only s.login changes who the screens act for. openSearch reaches the search screen
 * the way a user does. search() types a keyword and taps the search action, and results() digs the
 * result list out of nested fragments. Assertions read the lists and toasts on screen, the started
 * intents, and the server's lists fetched through Social.
 */
package com.galsavan.superrecord.community;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.MainNewActivity;
import com.galsavan.superrecord.activity.OthersTabHomepageActivity;
import com.galsavan.superrecord.activity.SearchActivity;
import com.galsavan.superrecord.activity.TagListActivity;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.fragment.SearchChinldListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search from the community tab and the tag video list. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndTagTest {
    /**
     * Server wiring for the current test; rebuilt for each test and stopped after it.
     */
    private Social s;

    @Before
    public void setUp() throws Exception {
        s = new Social();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    private void rename(User user, String name) {
        // Runs the profile update under the given user's token; s.as restores the stored user
        // afterwards, even if the call throws.
        s.as(user, () -> {
            Map<String, String> p = Social.params("name", name);
            return ApiClient.getInstance().updateUserInfo(Social.sign(p), p.get("requestTime"), name, "name").toBlocking().single();
        });
    }

    /** The community tab's search icon, then the search screen it opens. */
    private SearchActivity openSearch() {
        // Opening the feed first makes the community tab's search icon present.
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        Social.openFeed(main, 1);
        main.findViewById(R.id.search_iv).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        Social.idle();
        return search;
    }

    private static void search(SearchActivity search, String keyword) {
        ((EditText) search.findViewById(R.id.search_et)).setText(keyword);
        search.findViewById(R.id.menu_tv).performClick();
        Social.idle();
    }

    private static SearchChinldListFragment results(SearchActivity search) {
        // Walks three levels: the navigation host, its child fragments, and their children. It
        // returns null when no result fragment has been added yet, which the empty-search test
        // relies on.
        for (Fragment f : search.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_container)
                .getChildFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof SearchChinldListFragment) {
                    return (SearchChinldListFragment) child;
                }
            }
        }
        return null;
    }

    @Test
    public void searchingANameListsThatUserAndFollowingFromTheResultsReachesTheServer() {
        User author = s.account("13900000001");
        // After the rename, the keyword used below matches this account only.
        rename(author, "录屏达人");
        // This second account keeps its default name, so the result list holds just one row.
        s.account("13900000002");
        User me = s.login("13800000001");
        SearchActivity search = openSearch();

        search(search, "达人");
        // A search also stores its keyword in the search history prefs.
        assertTrue(AppPrefs.getSearchTag(s.app).contains("达人"));
        SearchChinldListFragment results = results(search);
        RecyclerView list = results.getView().findViewById(com.quaritor.record.R.id.rv);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = Social.row(list, 0);
        assertTrue(Social.texts(row).contains("录屏达人"));

        row.findViewById(R.id.user_list_follow).performClick();
        Social.idle();
        // Ids are compared as strings because the follow list carries the id as a String.
        assertEquals(String.valueOf(author.getId()), s.following(me).get(0).getId());

        // The row is fetched again because the follow may have redrawn it.
        Social.row(list, 0).performClick();
        Intent home = shadowOf(search).getNextStartedActivity();
        assertEquals(OthersTabHomepageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(String.valueOf(author.getId()), home.getStringExtra("uid"));
    }

    @Test
    public void anEmptySearchIsRefusedAndNoMatchShowsNoContent() {
        SearchActivity search = openSearch();
        // An empty keyword only shows a toast, and no result fragment is added.
        search(search, "");
        assertEquals("你还没有输入搜索内容", Social.toast());
        assertNull(results(search));

        search(search, "没有这个人");
        assertTrue(Social.texts(results(search).getView()).contains("暂无内容"));
    }

    @Test
    public void aWorksTagOpensTheTagListWhichSortsByPraise() {
        User author = s.account("13900000001");
        // "21#22" gives this work two tags. Works are published oldest first: 五杀, then 上分, then
        // 日常.
        s.publish(author, "五杀", "21#22");
        s.publish(author, "上分", "22");
        s.publish(author, "日常", "41");
        User me = s.login("13800000001");

        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        RecyclerView feed = Social.list(Social.openFeed(main, 1));
        int row = Social.titles(feed).indexOf("五杀");
        Social.row(feed, row).findViewById(R.id.top_tag_tv).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TagListActivity.class.getName(), intent.getComponent().getClassName());
        // The row's top tag is 21, the first id in its tags string.
        assertEquals(21, intent.getIntExtra("tag", -1));
        TagListActivity top = Robolectric.buildActivity(TagListActivity.class, intent).setup().get();
        assertEquals("五杀集锦", ((TextView) top.findViewById(R.id.title_tv)).getText().toString());
        // The row's chips: its tag and the other one; a follow redraws the row, the chips stay.
        RecyclerView chips = Social.row(feed, row).findViewById(R.id.rv_tag);
        assertEquals(2, chips.getAdapter().getItemCount());
        Social.row(feed, row).findViewById(R.id.user_follow_tv).performClick();
        Social.idle();
        assertEquals(2, ((RecyclerView) Social.row(feed, row).findViewById(R.id.rv_tag)).getAdapter().getItemCount());

        // The category chip (王者荣耀, id 2) lists both of its tags' works, newest first.
        Intent category = new Intent(s.app, TagListActivity.class).putExtra("tag", 2).putExtra("title", "王者荣耀");
        TagListActivity tagList = Robolectric.buildActivity(TagListActivity.class, category).setup().get();
        Social.idle();
        RecyclerView list = tagList.findViewById(com.quaritor.record.R.id.rv);
        assertEquals(List.of("上分", "五杀"), Social.titles(list));

        // Row 1 is 五杀; the user's praised list (type 2) now holds one work.
        Social.row(list, 1).findViewById(R.id.item_like_bt).performClick();
        Social.idle();
        assertEquals(1, s.works(me, "2").size());
        // The sort dialog's option reorders the list by praise, so 五杀, with one praise, moves
        // ahead of 上分.
        tagList.findViewById(R.id.select_type_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.domore_tv).performClick();
        Social.idle();
        assertEquals(List.of("五杀", "上分"), Social.titles(list));
    }

    @Test
    public void aTagWithoutWorksShowsNoContent() {
        // No test here publishes a work under tag 3, so its list is empty.
        Intent intent = new Intent(s.app, TagListActivity.class).putExtra("tag", 3).putExtra("title", "吃鸡");
        TagListActivity tagList = Robolectric.buildActivity(TagListActivity.class, intent).setup().get();
        Social.idle();
        assertTrue(Social.texts(tagList.findViewById(R.id.show_empty)).contains("暂无内容"));
    }
}
