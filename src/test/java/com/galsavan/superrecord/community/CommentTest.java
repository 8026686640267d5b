/*
 * Checks commenting on one seeded work, from the comment sheet of GameVideoDetailActivity and from
 * the inline field on feed cards. setUp creates a Social helper, an author account and the work,
 * and keeps the work's id. Each test then logs in a viewer, acts on the screen and reads the
 * server's copy through comments, so a shown count is compared with what the server holds. Writers
 * can like and delete their own comments, other users see report instead, and empty or logged-out
 * comments are not stored.
 */
package com.galsavan.superrecord.community;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.GameVideoDetailActivity;
import com.galsavan.superrecord.activity.MainNewActivity;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.bean.CommentBean;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.data.AppPrefs;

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
import static org.junit.Assert.assertTrue;

/** Comments on a work through the comment sheet of its detail page. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {
    private Social s;
    private User author;
    /**
     * Id of the work these tests comment on, read back after it is published.
     */
    private long videoId;

    @Before
    public void setUp() throws Exception {
        s = new Social();
        author = s.account("13900000001");
        s.publish(author, "有评论的作品", "");
        videoId = s.work(author, "有评论的作品").getId();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /** The comments the server holds for the work, as the stored user sees them. */
    private List<CommentBean> comments() {
        // The signature covers video_id, page and limit along with requestTime, and the same
        // values are sent; page 1 of 20 holds all comments these tests make.
        Map<String, String> p = Social.params("video_id", String.valueOf(videoId), "page", "1", "limit", "20");
        Result<List<CommentBean>> r = ApiClient.getInstance()
                .getComments(Social.sign(p), p.get("requestTime"), String.valueOf(videoId), 1, 20).toBlocking().single();
        assertTrue(r.message, r.isSuccessful());
        return r.data;
    }

    /**
     * Builds a new detail page on each call, taps the comment icon and returns the view of the
     * DialogFragment added under the tag commentDialog.
     */
    private View openSheet() {
        GameVideoDetailActivity detail = VideoDetailTest.open(videoId);
        detail.findViewById(R.id.ivComment).performClick();
        Social.idle();
        DialogFragment sheet = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("commentDialog");
        return sheet.getView();
    }

    /**
     * Fills the sheet's input and taps send, then idles so the request and the sheet's refresh
     * finish.
     */
    private static void post(View sheet, String text) {
        ((EditText) sheet.findViewById(R.id.input_txt_et)).setText(text);
        sheet.findViewById(R.id.input_txt_succ).performClick();
        Social.idle();
    }

    private static View commentRow(View sheet, int position) {
        RecyclerView list = sheet.findViewById(com.quaritor.record.R.id.rv);
        // Gets the row at the given position of the sheet's comment list through Social.row.
        return Social.row(list, position);
    }

    @Test
    public void aPostedCommentIsHeldByTheServerShownLikedAndDeletedByItsWriter() {
        s.login("13800000001");
        View sheet = openSheet();
        assertTrue(Social.texts(sheet).contains("0条评论"));

        post(sheet, "拍得真好");
        assertTrue(Social.texts(sheet).contains("1条评论"));
        List<CommentBean> held = comments();
        assertEquals(1, held.size());
        assertEquals("拍得真好", held.get(0).getContent());
        assertTrue(Social.texts(commentRow(sheet, 0)).contains("拍得真好"));

        // A like from the writer sets both is_zan and zan_count to 1 on the server.
        commentRow(sheet, 0).findViewById(R.id.zan_fv).performClick();
        Social.idle();
        assertEquals(1, comments().get(0).getIs_zan());
        assertEquals(1, comments().get(0).getZan_count());

        // A long press opens the more-actions dialog; for the writer, report is hidden and delete
        // is shown.
        commentRow(sheet, 0).performLongClick();
        Dialog more = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, more.findViewById(R.id.jubao_tv).getVisibility());
        more.findViewById(R.id.delete_tv).performClick();
        Social.idle();
        assertTrue(comments().isEmpty());
        assertTrue(Social.texts(sheet).contains("0条评论"));
    }

    @Test
    public void theFeedsInlineCommentNeedsALoginAndIsHeldOnceLoggedIn() {
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        RecyclerView feed = Social.list(Social.openFeed(main, 1));
        EditText inline = Social.row(feed, 0).findViewById(R.id.item_commet_et);
        inline.setText("先评论");
        // Nobody is logged in yet, so sending is refused with a toast and nothing is stored.
        inline.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Social.idle();
        assertEquals("你还未登录", Social.toast());
        assertTrue(comments().isEmpty());

        s.login("13800000001");
        // The text is still in the field after the refusal, so sending again posts it without
        // retyping.
        inline.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Social.idle();
        assertEquals("评论添加成功", Social.toast());
        assertEquals("先评论", comments().get(0).getContent());
        assertTrue(Social.texts(Social.row(feed, 0)).contains("0观看 · 0点赞 · 1评论"));
    }

    @Test
    public void anInlineCommentCountsOnItsOwnCardOnly() {
        s.publish(author, "另一个作品", "");
        s.login("13800000001");
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        RecyclerView feed = Social.list(Social.openFeed(main, 1));
        // The second card is bound first so both rows exist, and a count landing on the wrong card
        // would show.
        Social.row(feed, 1);
        EditText inline = Social.row(feed, 0).findViewById(R.id.item_commet_et);
        inline.setText("只评这一个");
        inline.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Social.idle();
        assertTrue(Social.texts(Social.row(feed, 0)).contains("0观看 · 0点赞 · 1评论"));
        // The other work keeps zero comments.
        assertTrue(Social.texts(Social.row(feed, 1)).contains("0观看 · 0点赞 · 0评论"));
    }

    @Test
    public void anotherUsersCommentOffersReportNotDelete() {
        User other = s.account("13700000001");
        // Seeded by another account, so the logged-in viewer is not the writer.
        s.comment(other, videoId, "路过");
        s.login("13800000001");
        View sheet = openSheet();
        commentRow(sheet, 0).performLongClick();
        Dialog more = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, more.findViewById(R.id.jubao_tv).getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.delete_tv).getVisibility());
    }

    @Test
    public void emptyTextIsRefusedAndALoggedOutCommentIsNotHeld() {
        s.login("13800000001");
        View sheet = openSheet();
        post(sheet, "");
        // An empty post is refused on the device with a toast.
        assertEquals("评论内容不能为空", Social.toast());
        assertTrue(comments().isEmpty());

        // Clearing the stored user logs out, so the fresh sheet opens without a session and its
        // post is neither stored nor counted.
        AppPrefs.setUser(s.app, null);
        sheet = openSheet();
        post(sheet, "没登录也想评论");
        assertTrue(comments().isEmpty());
        assertTrue(Social.texts(sheet).contains("0条评论"));
    }
}
