/*
 * Robolectric tests of the message centre. A second account, the fan, follows, praises and
 * comments on the logged-in user's work through a Social instance. The tests then open
 * MessageActivity on a given tab, or MessageMemberActivity, and check the rows, the activity a tap
 * starts and the server's records. Unread counts and notices are read straight from the ApiClient
 * singleton with signed parameters and a blocking call, so they show the server's state rather
 * than the screen's. Each test gets a new Social and fan in setUp and stops the Social in
 * tearDown.
 */
package com.galsavan.superrecord.community;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.GameVideoDetailActivity;
import com.galsavan.superrecord.activity.LoginActivity;
import com.galsavan.superrecord.activity.MainNewActivity;
import com.galsavan.superrecord.activity.MessageActivity;
import com.galsavan.superrecord.activity.MessageMemberActivity;
import com.galsavan.superrecord.activity.MissionCenterActivity;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.bean.MessageInformBean;
import com.galsavan.superrecord.bean.MessageTagBean;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.bean.UserWorkListBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message tabs (fans, praise, comments) and the system notices screen. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private Social s;
    /**
     * The account whose follow, praise and comment fill the message tabs.
     */
    private User fan;

    @Before
    public void setUp() throws Exception {
        s = new Social();
        fan = s.account("13900000001");
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /** MessageActivity on the tab its "index" extra names (1 praise, 2 comments, 3 fans, 4 notices). */
    private MessageActivity open(int index) {
        Intent intent = new Intent(s.app, MessageActivity.class).putExtra("index", index);
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        // Lets the tab's load finish before the caller reads rows.
        Social.idle();
        return messages;
    }

    /** The message list of the tab now resumed. */
    private static RecyclerView shownList(FragmentActivity activity) {
        // getFragments holds every added tab, so only a resumed fragment with a view counts as the
        // one on screen; the first match wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isResumed() && f.getView() != null) {
                return f.getView().findViewById(R.id.message_rv);
            }
        }
        // Reached when no fragment is resumed with a view, which fails the test.
        throw new AssertionError("no tab shown");
    }

    private MessageTagBean unread() {
        Map<String, String> p = Social.params();
        // requestTime is passed next to the signature made over the same params;
        // toBlocking().single() waits for the one result.
        Result<MessageTagBean> r = ApiClient.getInstance().getMessageTags(Social.sign(p), p.get("requestTime")).toBlocking().single();
        // A failed call fails the test with the server's message instead of returning null data.
        assertTrue(r.message, r.isSuccessful());
        return r.data;
    }

    /** The fan follows me, praises my work and comments on it. */
    private void actAsFan(User me, UserWorkListBean work) {
        // Leaves one new fan, one praise and one comment for me, in that order.
        s.follow(fan, me);
        s.praise(fan, work);
        s.comment(fan, work.getId(), "赞一个");
    }

    @Test
    public void aNewFanIsListedAndMarkedReadAndCanBeFollowedBack() {
        User me = s.login("13800000001");
        s.publish(me, "我的作品", "");
        actAsFan(me, s.work(me, "我的作品"));
        // One unread fan before the tab opens and 0 after the fans tab (3) shows it, so viewing
        // the tab must mark fans read.
        assertEquals(1, unread().getFans_num());

        MessageActivity messages = open(3);
        View row = Social.row(shownList(messages), 0);
        assertTrue(Social.texts(row).contains(fan.getName()));
        assertEquals(0, unread().getFans_num());

        // The row's follow button must follow the fan back on the server.
        row.findViewById(R.id.user_list_follow).performClick();
        Social.idle();
        assertEquals(String.valueOf(fan.getId()), s.following(me).get(0).getId());
    }

    @Test
    public void theMeTabsMessageRowCountsEveryKindAndOpensTheMessageCentre() {
        User me = s.login("13800000001");
        s.publish(me, "我的作品", "");
        actAsFan(me, s.work(me, "我的作品"));
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        // The me tab's fragment is then looked up by its tag tab4.
        main.findViewById(R.id.tab_me).performClick();
        Social.idle();
        View tab = main.getSupportFragmentManager().findFragmentByTag("tab4").getView();
        // The welcome notice, the new fan, the praise and the comment.
        assertEquals("4", ((TextView) tab.findViewById(R.id.dot_number_tv)).getText().toString());

        tab.findViewById(R.id.message_ry).performClick();
        Intent centre = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), centre.getComponent().getClassName());
        // The started intent is replayed into a real MessageActivity, and the tab it selects must
        // list the fan in row 0.
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, centre).setup().get();
        Social.idle();
        assertTrue(Social.texts(Social.row(shownList(messages), 0)).contains(fan.getName()));
    }

    @Test
    public void praiseAndCommentMessagesOpenTheWorksDetail() {
        User me = s.login("13800000001");
        s.publish(me, "我的作品", "");
        UserWorkListBean work = s.work(me, "我的作品");
        actAsFan(me, work);

        MessageActivity praises = open(1);
        View row = Social.row(shownList(praises), 0);
        assertTrue(Social.texts(row).contains(fan.getName()));
        row.performClick();
        // A praise row passes the whole work as the parcelable userWorkListBean, whose id must
        // match the praised work.
        Intent detail = shadowOf(praises).getNextStartedActivity();
        assertEquals(GameVideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(work.getId(), ((UserWorkListBean) detail.getParcelableExtra("userWorkListBean")).getId());

        MessageActivity comments = open(2);
        row = Social.row(shownList(comments), 0);
        // Comment rows show the comment text; for them only the target activity is checked.
        assertTrue(Social.texts(row).contains("赞一个"));
        row.performClick();
        detail = shadowOf(comments).getNextStartedActivity();
        assertEquals(GameVideoDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void praiseAndCommentTabsOpenedLoggedOutListOnceTheUserLogsIn() {
        User me = s.account("13800000001");
        s.publish(me, "我的作品", "");
        actAsFan(me, s.work(me, "我的作品"));
        // Both screens are built before any login and kept, so the later login must make them list
        // without reopening.
        MessageActivity praises = open(1);
        MessageActivity comments = open(2);

        // The code that s.account asked for is still within its resend interval.
        s.server.setClock(Clock.offset(Clock.systemUTC(), Duration.ofSeconds(61)));
        s.login("13800000001");
        assertTrue(Social.texts(Social.row(shownList(praises), 0)).contains(fan.getName()));
        assertTrue(Social.texts(Social.row(shownList(comments), 0)).contains("赞一个"));
    }

    @Test
    public void noticesAreListedOpenTheirPageAndAreDeletedOnTheServer() {
        s.login("13800000001");
        MessageMemberActivity notices = Robolectric.buildActivity(MessageMemberActivity.class).setup().get();
        Social.idle();
        RecyclerView list = notices.findViewById(R.id.message_rv);
        View row = Social.row(list, 0);
        // After login the welcome notice is the first row.
        assertTrue(Social.texts(row).contains("欢迎加入"));

        // The welcome notice links to the mission centre.
        row.performClick();
        assertEquals(MissionCenterActivity.class.getName(), shadowOf(notices).getNextStartedActivity().getComponent().getClassName());

        // A long press offers deletion and right_btn confirms it; page 1 of 10 on the server is
        // then empty, so the welcome notice was the only one.
        row.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        Social.idle();
        Map<String, String> p = Social.params("page", "1", "limit", "10");
        Result<List<MessageInformBean>> left = ApiClient.getInstance().getMessageList(Social.sign(p), p.get("requestTime"), "1", "10")
                .toBlocking().single();
        assertTrue(left.data.isEmpty());
    }

    @Test
    public void loggedOutNoticesAskForLogin() {
        Activity notices = Robolectric.buildActivity(MessageMemberActivity.class).setup().get();
        Social.idle();
        // Logged out, the notice screen shows its empty view with a login prompt and a login
        // button.
        View empty = notices.findViewById(R.id.show_empty);
        assertTrue(Social.texts(empty).contains("您还未登录"));
        empty.findViewById(R.id.login_bt).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(notices).getNextStartedActivity().getComponent().getClassName());
    }
}
