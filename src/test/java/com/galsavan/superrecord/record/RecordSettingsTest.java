/*
 * Robolectric tests for the recording settings screen. Each test opens the screen, taps switches
 * or list rows through the shared helpers, then checks what follows: values in AppPrefs, services
 * the app asked to start, dialogs shown and the process-wide recording state. Some tests first log
 * in, buy membership or start a recording through the base class. The base class resets state
 * before and after each test, so no test depends on another.
 */
package com.galsavan.superrecord.record;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.RecordVipActivity;
import com.galsavan.superrecord.activity.ScreenRecordingSettinngActivity;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.CountDownDialog;
import com.galsavan.superrecord.dialog.InterestsDialog;
import com.galsavan.superrecord.dialog.VolumeSelectDialog;
import com.galsavan.superrecord.phone.DeviceService;
import com.galsavan.superrecord.phone.PhoneListenService;
import com.galsavan.superrecord.utils.RecordStateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recording settings screen, its switches and what they switch on. */
@RunWith(RobolectricTestRunner.class)
public class RecordSettingsTest extends RecordTestSupport {

    /**
     * launch builds the activity through its whole lifecycle and keeps its controller for
     * teardown. It then runs the main looper until idle, so the returned screen is ready to take
     * taps.
     */
    private ScreenRecordingSettinngActivity openSettings() {
        return launch(ScreenRecordingSettinngActivity.class, new Intent(app, ScreenRecordingSettinngActivity.class));
    }

    @Test
    public void freeSwitchesAreStoredAndStartTheirWatchers() throws Exception {
        // Both phone permissions are granted before the screen opens. Tapping the call switch is
        // then expected to start PhoneListenService straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG);
        ScreenRecordingSettinngActivity settings = openSettings();
        tap(settings.findViewById(R.id.yaoyiyao_show));
        assertTrue(AppPrefs.getSensorState(app));
        tap(settings.findViewById(R.id.colose_dip_show));
        assertTrue(AppPrefs.getScreenOutStatus(app));
        // serviceStarted looks through every service intent the app started since the test began.
        // So this checks that the screen-off switch asked for DeviceService.
        assertTrue(serviceStarted(DeviceService.class));
        tap(settings.findViewById(R.id.call_show));
        assertTrue(AppPrefs.getCallInStatus(app));
        assertTrue(serviceStarted(PhoneListenService.class));
        tap(settings.findViewById(R.id.voice_alow));
        assertTrue(AppPrefs.getVoiceType(app));
        tap(settings.findViewById(R.id.float_show));
        assertTrue(AppPrefs.getFloatHide(app));
        // Besides the stored value, the switch view itself must show the selected state.
        assertTrue(settings.findViewById(R.id.float_show).isSelected());

        // A second tap on the same switch turns it off. tap clears the 500 ms tap guard first, so
        // this repeated tap is not dropped.
        tap(settings.findViewById(R.id.yaoyiyao_show));
        assertFalse(AppPrefs.getSensorState(app));
    }

    @Test
    public void orientationAndCountdownArePickedFromTheirLists() throws Exception {
        ScreenRecordingSettinngActivity settings = openSettings();
        tap(settings.findViewById(R.id.select_audio_ly));
        // getLatestDialog returns the most recently shown dialog, so the row tap must have opened
        // this list.
        Dialog orientation = ShadowDialog.getLatestDialog();
        assertTrue(orientation instanceof VolumeSelectDialog);
        tap(orientation.findViewById(R.id.item_select_2));
        // The second row stores 4 as the orientation value and also rewrites the label on the
        // settings screen.
        assertEquals(4, AppPrefs.getScreenHorVBean(app));
        assertEquals("横屏", ((TextView) settings.findViewById(R.id.auto_fangxiang_tv)).getText().toString());

        tap(settings.findViewById(R.id.select_timer_ly));
        Dialog countdown = ShadowDialog.getLatestDialog();
        assertTrue(countdown instanceof CountDownDialog);
        // The third countdown row stores 5 and sets the label to "5s".
        tap(countdown.findViewById(R.id.item_select_3));
        assertEquals(5, AppPrefs.getCountDownTime(app));
        assertEquals("5s", ((TextView) settings.findViewById(R.id.select_timer_tv)).getText().toString());
    }

    @Test
    public void watermarkRemovalAndUnlimitedLengthRefuseNonMembers() throws Exception {
        // The user is logged in but has bought nothing, so this account is not a member.
        login();
        ScreenRecordingSettinngActivity settings = openSettings();
        tap(settings.findViewById(R.id.water_show));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof InterestsDialog);
        // While the offer dialog shows, both the stored value and the switch view stay off.
        assertFalse(AppPrefs.getWaterState(app));
        assertFalse(settings.findViewById(R.id.water_show).isSelected());
        tap(offer.findViewById(R.id.go_to_vip));
        Intent vip = nextStarted();
        assertEquals(RecordVipActivity.class.getName(), vip.getComponent().getClassName());
        // getIntExtra defaults to 0 here, so if the type extra were missing this assertion would
        // fail.
        assertEquals(1894, vip.getIntExtra("type", 0));

        tap(settings.findViewById(R.id.time_show));
        assertTrue(ShadowDialog.getLatestDialog() instanceof InterestsDialog);
        assertFalse(AppPrefs.getRecordTime(app));
    }

    @Test
    public void aPaidMemberRemovesTheWatermarkAndTheLengthLimit() throws Exception {
        // loginAsPaidMember creates and submits an order, then sets the server's billing check to
        // report that order as paid.
        loginAsPaidMember();
        // The main screen reads the member status from the server.
        launchMain();
        ScreenRecordingSettinngActivity settings = openSettings();
        tap(settings.findViewById(R.id.water_show));
        assertTrue(AppPrefs.getWaterState(app));
        tap(settings.findViewById(R.id.time_show));
        assertTrue(AppPrefs.getRecordTime(app));
    }

    @Test
    public void settingsCannotChangeWhileRecording() throws Exception {
        // Starting a recording includes granting the capture prompt, and it asserts that recording
        // has begun.
        startRecordingFromRecordTab(launchMain());
        ScreenRecordingSettinngActivity settings = openSettings();
        tap(settings.findViewById(R.id.select_audio_ly));
        assertEquals("录屏中不可修改", toastText());
        // Checking that the latest dialog is not the orientation list holds whether no dialog or
        // some earlier dialog is the latest.
        assertFalse(ShadowDialog.getLatestDialog() instanceof VolumeSelectDialog);
        tap(settings.findViewById(R.id.water_show));
        assertEquals("录屏中不可修改", toastText());
        assertFalse(AppPrefs.getWaterState(app));
    }

    @Test
    public void withShakeToStopOnAShakeStopsTheRecording() throws Exception {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before the shake switch is turned on and the recording
        // starts.
        shadowSensors.addSensor(accelerometer);
        tap(openSettings().findViewById(R.id.yaoyiyao_show));
        startRecordingFromRecordTab(launchMain());

        float g = SensorManager.GRAVITY_EARTH;
        // A reading of gravity alone has a magnitude of 1 g and leaves the recording running.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, g}).build());
        idle();
        assertTrue(RecordStateUtils.isRecord());

        // Adding 3 g on x to gravity on z gives a magnitude of √10 g, about 3.16 g, which must
        // stop the recording.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{3 * g, 0, g}).build());
        idle();
        assertTrue(RecordStateUtils.isStop());
    }

    @Test
    public void withStopOnScreenOffTurningTheScreenOffStopsTheRecording() throws Exception {
        tap(openSettings().findViewById(R.id.colose_dip_show));
        // Robolectric only records startService calls, so DeviceService is created and started
        // here. That way it is running when the screen-off broadcast arrives.
        runService(DeviceService.class, new Intent(app, DeviceService.class));
        startRecordingFromRecordTab(launchMain());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast is delivered on the main looper, so it takes effect only after idle.
        idle();
        assertTrue(RecordStateUtils.isStop());
    }
}
