/*
 * Robolectric tests for choosing the recording quality and audio source from the record tab's
 * bottom panel, the quality screen and the audio settings screen. For users who are not logged in,
 * logged in, or paid members, they check the codes stored in AppPrefs, the stored quality bean,
 * the tab's labels, and which offer or screen is opened. Rows of the RecyclerViews are reached
 * through row(), and the stored quality is read back through storedQuality(). The fixed 360x800 dp
 * screen gives the lists room to lay out the rows that the tests tap.
 */
package com.galsavan.superrecord.record;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.AudioSettingActivity;
import com.galsavan.superrecord.activity.LoginActivity;
import com.galsavan.superrecord.activity.MainNewActivity;
import com.galsavan.superrecord.activity.RecordVipActivity;
import com.galsavan.superrecord.activity.ScreenRecordingQualityActivity;
import com.galsavan.superrecord.bean.RecordingQualityBean;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.InterestsDialog;
import com.galsavan.superrecord.dialog.RecordingQualityDialog;
import com.galsavan.superrecord.utils.Constants;
import com.galsavan.superrecord.utils.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Recording quality and audio source: what is free, what needs VIP. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class QualityAndAudioTest extends RecordTestSupport {

    /**
     * findViewHolderForAdapterPosition only returns a holder for a row that has been laid out, and
     * null otherwise. The 50 ms idle and the fixed screen size are what make the tapped positions
     * available here.
     */
    private static View row(View list, int position) {
        // A frame passes, so the list lays out its rows.
        idleFor(Duration.ofMillis(50));
        RecyclerView recycler = (RecyclerView) list;
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Parses the quality JSON from AppPrefs on each call, so a read after a tap sees the latest
     * write.
     */
    private RecordingQualityBean storedQuality() {
        return GsonUtils.getObjFromJSON(AppPrefs.getQualityList(app), RecordingQualityBean.class);
    }

    @Test
    public void standardQualityIsFreeOnTheRecordTab() throws Exception {
        MainNewActivity main = launchMain();
        tap(main.findViewById(R.id.set_record_ly));
        assertEquals(View.VISIBLE, main.findViewById(R.id.bot_action_ly).getVisibility());
        // Row 2 is the free entry. It stores quality code 1 with 480 in the bean, sets the label,
        // and hides the bottom panel.
        tap(row(main.findViewById(R.id.show_rv), 2));
        assertEquals(1, AppPrefs.getVideoQuality(app));
        assertEquals(480, storedQuality().getMalv_number());
        assertEquals("标清", ((TextView) main.findViewById(R.id.set_record_tv)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.bot_action_ly).getVisibility());
    }

    @Test
    public void superQualityAsksAnonymousUsersToJoinVipAndToLogIn() throws Exception {
        MainNewActivity main = launchMain();
        tap(main.findViewById(R.id.set_record_ly));
        tap(row(main.findViewById(R.id.show_rv), 0));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof InterestsDialog);
        // The anonymous pick of row 0 brings the offer, while the stored bean reads 720, not the
        // 1080 that a paid member gets below.
        assertEquals(720, storedQuality().getMalv_number());
        assertEquals("高清", ((TextView) main.findViewById(R.id.set_record_tv)).getText().toString());
        tap(offer.findViewById(R.id.go_to_vip));
        assertEquals(LoginActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void aPaidMemberRecordsInSuperQuality() throws Exception {
        loginAsPaidMember();
        MainNewActivity main = launchMain();
        tap(main.findViewById(R.id.set_record_ly));
        tap(row(main.findViewById(R.id.show_rv), 0));
        assertFalse(ShadowDialog.getLatestDialog() instanceof InterestsDialog);
        // For a paid member, row 0 stores code 3 and a bean with 1080, and no offer is shown.
        assertEquals(3, AppPrefs.getVideoQuality(app));
        assertEquals(1080, storedQuality().getMalv_number());
    }

    @Test
    public void customQualityWithinTheFreeRangeAppliesAndBeyondItNeedsVip() throws Exception {
        MainNewActivity main = launchMain();
        tap(main.findViewById(R.id.set_record_ly));
        tap(row(main.findViewById(R.id.show_rv), 3));
        Dialog custom = ShadowDialog.getLatestDialog();
        // Row 3 opens RecordingQualityDialog with three seek bars. The values 0, 1 and 0 are
        // within the free range, so confirming stores code 4, bean index 3 and bitrate number 2.
        assertTrue(custom instanceof RecordingQualityDialog);
        ((SeekBar) custom.findViewById(R.id.bottom_progress)).setProgress(0);
        ((SeekBar) custom.findViewById(R.id.bottom_progress1)).setProgress(1);
        ((SeekBar) custom.findViewById(R.id.bottom_progress2)).setProgress(0);
        tap(custom.findViewById(R.id.sure_tv));
        assertEquals(4, AppPrefs.getVideoQuality(app));
        assertEquals(3, storedQuality().getIndex());
        assertEquals(2, storedQuality().getBps_number());

        tap(main.findViewById(R.id.set_record_ly));
        tap(row(main.findViewById(R.id.show_rv), 3));
        custom = ShadowDialog.getLatestDialog();
        ((SeekBar) custom.findViewById(R.id.bottom_progress2)).setProgress(3);
        tap(custom.findViewById(R.id.sure_tv));
        assertTrue(ShadowDialog.getLatestDialog() instanceof InterestsDialog);
        assertEquals(2, storedQuality().getBps_number());
    }

    @Test
    public void resettingCustomQualityGivesANonMemberNoHigherBitrate() throws Exception {
        MainNewActivity main = launchMain();
        tap(main.findViewById(R.id.set_record_ly));
        tap(row(main.findViewById(R.id.show_rv), 3));
        // chongzhi_tv resets the custom dialog.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.chongzhi_tv));
        assertEquals("高清", ((TextView) main.findViewById(R.id.set_record_tv)).getText().toString());
        // Code 3 records at the super bitrate (8 Mbps), a VIP right.
        assertTrue(AppPrefs.getVideoQuality(app) != 3);
    }

    @Test
    public void qualityScreenGivesStandardFreelyAndSendsNonMembersToVip() throws Exception {
        // The screen is opened with index 1. A user who is not logged in is sent to LoginActivity
        // from row 0, while row 2 stores code 1 with no login.
        ScreenRecordingQualityActivity screen = launch(ScreenRecordingQualityActivity.class,
                new Intent(app, ScreenRecordingQualityActivity.class).putExtra("index", 1));
        tap(row(screen.findViewById(R.id.rv_game), 0));
        assertEquals(LoginActivity.class.getName(), nextStartedClass());
        tap(row(screen.findViewById(R.id.rv_game), 2));
        assertEquals(1, AppPrefs.getVideoQuality(app));

        // Once logged in without membership, row 0 shows the offer. Its VIP button starts
        // RecordVipActivity with type 1928 and the 1080 bean as gameBean, and the stored quality
        // stays at code 1.
        login();
        tap(row(screen.findViewById(R.id.rv_game), 0));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof InterestsDialog);
        tap(offer.findViewById(R.id.go_to_vip));
        Intent vip = nextStarted();
        assertEquals(RecordVipActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals(1928, vip.getIntExtra("type", 0));
        assertEquals(1080, ((RecordingQualityBean) vip.getSerializableExtra("gameBean")).getMalv_number());
        assertEquals(1, AppPrefs.getVideoQuality(app));
    }

    @Test
    public void muteAndAllSoundAreFreeOnTheAudioScreen() throws Exception {
        AudioSettingActivity screen = launch(AudioSettingActivity.class, new Intent(app, AudioSettingActivity.class));
        // Mute stores 2 and selects zreo_all_iv. All sound stores 0 and selects check_all_iv.
        // Neither needs login.
        tap(screen.findViewById(R.id.zreo_audio_ly));
        assertEquals(2, AppPrefs.getValmeBean(app));
        assertTrue(screen.findViewById(R.id.zreo_all_iv).isSelected());
        tap(screen.findViewById(R.id.all_audio_ly));
        assertEquals(0, AppPrefs.getValmeBean(app));
        assertTrue(screen.findViewById(R.id.check_all_iv).isSelected());
    }

    @Test
    public void internalAudioNeedsLoginAndThenVip() throws Exception {
        AudioSettingActivity screen = launch(AudioSettingActivity.class, new Intent(app, AudioSettingActivity.class));
        // Internal audio first sends a user who is not logged in to LoginActivity. After login, it
        // shows the offer, whose VIP button starts RecordVipActivity with audio extra 1, and the
        // stored source stays at 0.
        tap(screen.findViewById(R.id.in_audio_ly));
        assertEquals(LoginActivity.class.getName(), nextStartedClass());

        login();
        tap(screen.findViewById(R.id.in_audio_ly));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof InterestsDialog);
        tap(offer.findViewById(R.id.go_to_vip));
        Intent vip = nextStarted();
        assertEquals(RecordVipActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals(1, vip.getIntExtra("audio", 0));
        assertEquals(0, AppPrefs.getValmeBean(app));
    }

    @Test
    public void aPaidMemberRecordsTheMicrophoneOnly() throws Exception {
        loginAsPaidMember();
        AudioSettingActivity screen = launch(AudioSettingActivity.class, new Intent(app, AudioSettingActivity.class));
        // For a paid member, the microphone row stores 3 and selects its own indicator.
        tap(screen.findViewById(R.id.mac_audio_ly));
        assertEquals(3, AppPrefs.getValmeBean(app));
        assertTrue(screen.findViewById(R.id.mac_all_iv).isSelected());
    }

    @Test
    public void theRecordTabAudioPanelMutesFreelyAndGatesInternalAudio() throws Exception {
        MainNewActivity main = launchMain();
        tap(main.findViewById(R.id.set_audio_ly));
        // In the record tab's audio panel, row 3 is mute and stores 2 with its label. Row 2 brings
        // the offer and leaves the stored 2 in place.
        tap(row(main.findViewById(R.id.show_rv), 3));
        assertEquals(2, AppPrefs.getValmeBean(app));
        assertEquals("静音", ((TextView) main.findViewById(R.id.set_audio_tv)).getText().toString());

        tap(main.findViewById(R.id.set_audio_ly));
        tap(row(main.findViewById(R.id.show_rv), 2));
        assertTrue(ShadowDialog.getLatestDialog() instanceof InterestsDialog);
        assertEquals(2, AppPrefs.getValmeBean(app));
    }

    @Test
    public void aNonMembersRecordingEndsRightsLeftFromAnEndedMembership() throws Exception {
        // What a lapsed membership leaves behind: microphone only, custom quality, no watermark.
        AppPrefs.setValmeBean(app, 3);
        // Code 4 is paired with the custom bean and its label. The test checks that one finished
        // recording replaces every one of these leftover settings.
        AppPrefs.setVideoQuality(app, 4);
        AppPrefs.setQualityList(app, GsonUtils.beanToJSONString(Constants.QUALITY_DIY_BEAN));
        AppPrefs.setWaterState(app, true);
        MainNewActivity main = launchMain();
        TextView quality = main.findViewById(R.id.set_record_tv);
        assertEquals("自定义", quality.getText().toString());
        startRecordingFromRecordTab(main);
        tap(main.findViewById(R.id.record_stop));
        idleFor(Duration.ofSeconds(2));
        // After the stop, the prefs fall back to source 0, quality code 2 with a 720 bean, and no
        // watermark, and the tab's label is updated to match.
        assertEquals(0, AppPrefs.getValmeBean(app));
        assertEquals(2, AppPrefs.getVideoQuality(app));
        assertFalse(AppPrefs.getWaterState(app));
        assertEquals(720, storedQuality().getMalv_number());
        assertEquals("the tab shows what the next recording uses", "高清", quality.getText().toString());
    }
}
