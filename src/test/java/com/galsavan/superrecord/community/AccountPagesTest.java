/*
 * Exercises the report, profile-edit and level screens under Robolectric on top of the Social
 * helper, which each test creates and stops afterwards. Accounts and works are seeded through
 * Social, screens are built with Robolectric, and Social.idle runs pending work before any toast
 * or server state is checked. Server state is read back directly through ApiClient.getUserInfo, so
 * a check on a screen is paired with a check of what the server holds. The level test ties viewing
 * a work on GameCircleActivity to the experience the level page then shows.
 */
package com.galsavan.superrecord.community;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.GameCircleActivity;
import com.galsavan.superrecord.activity.LevelActivity;
import com.galsavan.superrecord.activity.MainNewActivity;
import com.galsavan.superrecord.activity.ReportActivity;
import com.galsavan.superrecord.activity.UserEditActivity;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.bean.UserInfo;
import com.galsavan.superrecord.bean.UserWorkListBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Report, edit profile, level. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
    /**
     * Created fresh for each test; gives the application as s.app and the calls that seed accounts
     * and works.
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

    /**
     * Builds signed params holding the uid and asks the server for that user's profile, failing
     * the test if the call is refused.
     */
    private UserInfo info(User user) {
        Map<String, String> p = Social.params("uid", String.valueOf(user.getId()));
        Result<UserInfo> r = ApiClient.getInstance().getUserInfo(Social.sign(p), p.get("requestTime"), p.get("uid")).toBlocking().single();
        assertTrue(r.message, r.isSuccessful());
        return r.data;
    }

    /** The report screen as the feed's menu opens it for a work. */
    private ReportActivity report(User author, int workId) {
        // oid names the reported user and mId the work, with is_user set to 1; the screen needs
        // oid, since without it it finishes at once.
        Intent intent = new Intent(s.app, ReportActivity.class).putExtra("oid", String.valueOf(author.getId()))
                .putExtra("is_user", 1).putExtra("mId", workId);
        return Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
    }

    @Test
    public void aReportWithOneOfTheEightReasonsIsAcceptedAndClosesTheScreen() {
        User author = s.account("13900000001");
        s.publish(author, "作品", "");
        // The reporter logs in after the author's account and work exist, so the stored user is
        // the reporter, not the author.
        s.login("13800000001");
        ReportActivity report = report(author, s.work(author, "作品").getId());

        CheckBox[] reasons = new CheckBox[8];
        int[] ids = {R.id.ck_reason_1, R.id.ck_reason_2, R.id.ck_reason_3, R.id.ck_reason_4,
                R.id.ck_reason_5, R.id.ck_reason_6, R.id.ck_reason_7, R.id.ck_reason_8};
        for (int i = 0; i < 8; i++) {
            reasons[i] = report.findViewById(ids[i]);
        }
        reasons[1].setChecked(true);
        reasons[4].setChecked(true);
        // The reasons are a single choice: the last one ticked stays.
        assertFalse(reasons[1].isChecked());
        assertTrue(reasons[4].isChecked());
        ((EditText) report.findViewById(R.id.et_report_content)).setText("内容不适");
        // Commit sends the report; idling runs the request and its callback, which shows the toast
        // and finishes the screen.
        report.findViewById(R.id.tv_commit).performClick();
        Social.idle();
        assertEquals("已提交举报,感谢您的支持与关注", Social.toast());
        assertTrue(report.isFinishing());
    }

    @Test
    public void aReportWithoutAReasonIsRefusedByTheServerAndTheScreenStays() {
        User author = s.account("13900000001");
        s.publish(author, "作品", "");
        // No reason is ticked, so the server refuses the report, the failure toast shows and the
        // screen stays open for another try.
        ReportActivity report = report(author, s.work(author, "作品").getId());
        report.findViewById(R.id.tv_commit).performClick();
        Social.idle();
        assertEquals("举报提交失败,请稍后重试", Social.toast());
        assertFalse(report.isFinishing());

        Intent noOwner = new Intent(s.app, ReportActivity.class).putExtra("is_user", 1);
        // With no oid extra the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(ReportActivity.class, noOwner).setup().get().isFinishing());
    }

    private UserEditActivity edit() {
        UserEditActivity edit = Robolectric.buildActivity(UserEditActivity.class).setup().get();
        // Idling after setup lets the screen load the profile into its fields before they are
        // read.
        Social.idle();
        return edit;
    }

    @Test
    public void aNewNameAndGenderAreSavedOnTheServerAndReadBack() {
        User me = s.login("13800000001");
        UserEditActivity edit = edit();
        assertEquals(me.getName(), ((EditText) edit.findViewById(R.id.tv_nickname)).getText().toString());

        edit.findViewById(R.id.rl_setting_sex).performClick();
        // The gender row opens a PopupWindow whose btn_photo choice sets gender 2, shown as
        // female; the server has it at once, before save is pressed.
        PopupWindow menu = shadowOf(s.app).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.btn_photo).performClick();
        Social.idle();
        assertEquals("2", info(me).getGender());
        assertEquals("女", ((TextView) edit.findViewById(R.id.tv_user_sex)).getText().toString());

        ((EditText) edit.findViewById(R.id.tv_nickname)).setText("录屏小能手");
        ((EditText) edit.findViewById(R.id.tv_user_des)).setText("爱录游戏");
        edit.findViewById(R.id.tv_save).performClick();
        Social.idle();
        // Saving sends name and description and closes the screen once the server accepts.
        assertTrue(edit.isFinishing());
        assertEquals("录屏小能手", info(me).getName());
        assertEquals("爱录游戏", info(me).getComment());
        assertEquals("2", info(me).getGender());

        // A new edit screen loads from the server again, so the saved name shows there too.
        UserEditActivity again = edit();
        assertEquals("录屏小能手", ((EditText) again.findViewById(R.id.tv_nickname)).getText().toString());
    }

    @Test
    public void anEmptyTooLongOrTakenNameIsNotSaved() {
        User other = s.account("13900000001");
        User me = s.login("13800000001");
        UserEditActivity edit = edit();
        EditText name = edit.findViewById(R.id.tv_nickname);

        // Blank and over-long names are refused on the device with an immediate toast, so only the
        // taken name, which needs the server, is followed by an idle.
        name.setText("  ");
        edit.findViewById(R.id.tv_save).performClick();
        assertEquals("用户名不能为空！", Social.toast());
        // This name has twelve characters, one over the limit of eleven.
        name.setText("一二三四五六七八九十十一");
        edit.findViewById(R.id.tv_save).performClick();
        assertEquals("用户名的长度不能超过11个！", Social.toast());
        name.setText(other.getName());
        edit.findViewById(R.id.tv_save).performClick();
        Social.idle();
        assertEquals("昵称被用啦，换个试试吧~", Social.toast());
        assertFalse(edit.isFinishing());
        // None of the three attempts changed the name the server holds.
        assertEquals(me.getName(), info(me).getName());
    }

    @Test
    public void watchingAWorkEarnsExperienceThatTheLevelPageShows() {
        User author = s.account("13900000001");
        s.publish(author, "作品", "");
        s.login("13800000001");
        UserWorkListBean work = s.work(author, "作品");
        // The intent opens the author's works list at position 0 on page 1, with the extras the
        // player screen reads.
        Intent watch = new Intent(s.app, GameCircleActivity.class).putExtra("list", new ArrayList<>(s.works(author, "1")))
                .putExtra("position", 0).putExtra("page", 1).putExtra("uid", String.valueOf(author.getId()))
                .putExtra("type", "1").putExtra("input_type", 104);
        Robolectric.buildActivity(GameCircleActivity.class, watch).setup();
        Social.idle();
        // The single view adds one to the work's play count.
        assertEquals(work.getPlay_num() + 1, s.work(author, "作品").getPlay_num());

        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        Social.idle();
        main.findViewById(R.id.tab_me).performClick();
        Social.idle();
        // The me tab's fragment sits under the tag tab4, and its level icon starts LevelActivity.
        main.getSupportFragmentManager().findFragmentByTag("tab4").getView().findViewById(R.id.level_iv).performClick();
        Intent level = shadowOf(main).getNextStartedActivity();
        assertEquals(LevelActivity.class.getName(), level.getComponent().getClassName());
        LevelActivity page = Robolectric.buildActivity(LevelActivity.class, level).setup().get();
        Social.idle();
        // After the view the page shows 5 experience points out of 100.
        assertEquals("经验值 5/100", ((TextView) page.findViewById(R.id.user_des_tv)).getText().toString());
        assertTrue(Social.texts(page.findViewById(R.id.id_tab_layout)).containsAll(java.util.List.of("等级成长", "升级攻略")));
    }

    @Test
    public void theLevelPagesKeepTheirTitlesWhenTheScreenTurns() {
        s.login("13800000001");
        // recreate destroys and rebuilds the activity as a rotation would, so the page fragments
        // must come back with their titles.
        LevelActivity turned = Robolectric.buildActivity(LevelActivity.class).setup().recreate().get();
        Social.idle();
        ViewPager pager = turned.findViewById(R.id.id_view_pager);
        // The fragment for the first page is taken from the adapter so its title can be read.
        Fragment left = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        assertEquals("等级头衔及经验值对照", ((TextView) left.getView().findViewById(R.id.title_tt)).getText().toString());
    }
}
