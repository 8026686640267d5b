/*
 * Hosts the main screen as five tab fragments in R.id.main_container. It switches tabs by hiding
 * and showing, so each fragment is created once and then kept. Tab changes come from the bottom
 * buttons, from intents through readExtras (which also captures an export request), and from
 * integer events on RxBus that onEvent maps to tabs, dialogs or other screens. init() sends three
 * signed server requests for the account, the update offer and the ad switch. The public result
 * methods store member status and profile in AppPrefs and log out when the server reports an ended
 * session. onDestroy releases the RxBus subscription.
 */
package com.galsavan.superrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.VipStatusChecker;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.MemberStatus;
import com.galsavan.superrecord.bean.RecordVideoModel;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.UpdateInfo;
import com.galsavan.superrecord.bean.UserInfo;
import com.galsavan.superrecord.capture2.RecordController;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.dialog.ExitOutDialog;
import com.galsavan.superrecord.dialog.InterestsDialog;
import com.galsavan.superrecord.dialog.UpdateAppDialog;
import com.galsavan.superrecord.fragment.FindFragment;
import com.galsavan.superrecord.fragment.MainFragment;
import com.galsavan.superrecord.fragment.PersonInfoFragment;
import com.galsavan.superrecord.fragment.ToolsFragment;
import com.galsavan.superrecord.fragment.VideoFragment;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.ActivityCollector;
import com.galsavan.superrecord.utils.Constants;
import com.galsavan.superrecord.utils.GsonUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.RxBus;
import com.galsavan.superrecord.utils.Utils;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.HashMap;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The main screen: a bottom bar of five tabs (record, videos, tools, community, me), each hosting
 * its fragment. It keeps the member status and user info fresh for the tabs.
 */
public class MainNewActivity extends BaseActivity implements View.OnClickListener {
    public static final String PATH_KEY = "publish_path";
    public static final String PATH_NAME_KEY = "publish_path_name";

    /**
     * These indices match positions in TAB_IDS and tabs. showTab and Constants.MAIN_SHOW_POSITION
     * use them.
     */
    public static final int TAB_RECORD = 0;
    public static final int TAB_VIDEO = 1;
    public static final int TAB_TOOLS = 2;
    public static final int TAB_FIND = 3;
    public static final int TAB_ME = 4;

    /**
     * The order defines the tab indices: button i shows tabs[i], and that fragment is tagged "tab"
     * + i.
     */
    private static final int[] TAB_IDS = {R.id.tab_record, R.id.tab_video, R.id.tab_tools, R.id.tab_find, R.id.tab_me};

    /**
     * Filled lazily by showTab. An entry stays null until its tab is first shown or found again by
     * tag.
     */
    private final Fragment[] tabs = new Fragment[TAB_IDS.length];
    private Subscription eventSubscription;
    /** The recording that the result window asked to export, with "position" 4. */
    private RecordVideoModel exportModel;

    public static void startMainActivity(Context context) {
        Intent intent = new Intent(context, MainNewActivity.class);
        // NEW_TASK lets a non-activity context start this screen. CLEAR_TOP clears activities
        // above an existing instance in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_main_new;
    }

    @Override
    public void init() {
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        // The record tab and the float windows start recording through RxBus; the controller acts on it.
        RecordController.getInstance(getApplicationContext());
        // Picks the first tab from the launch intent. onNewIntent repeats this for later intents.
        readExtras(getIntent());
        // Takes only Integer events and delivers them on the main thread, because onEvent changes
        // fragments and views. Errors are printed instead of thrown.
        eventSubscription = RxBus.getInstance().toObservable(Integer.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onEvent, Throwable::printStackTrace);
        refreshAccount();
        checkUpdate();
        checkAdState();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent() calls return this intent instead of the launch one.
        setIntent(intent);
        readExtras(intent);
    }

    private void readExtras(Intent intent) {
        // Position 4 keeps the Parcelable model for getExportModel() and opens the video tab. Any
        // other value, including the missing default -1, reopens the last shown tab and leaves
        // exportModel unchanged.
        int position = intent.getIntExtra("position", -1);
        if (position == 4) {
            exportModel = intent.getParcelableExtra("model");
            showTab(TAB_VIDEO);
        } else {
            // A static field set by showTab, so while the process lives a new launch returns to
            // the tab last shown.
            showTab(Constants.MAIN_SHOW_POSITION);
        }
    }

    @Override
    public void onClick(View v) {
        // The index whose id matches the clicked view is the tab to show.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                showTab(i);
            }
        }
    }

    /** Shows the tab at index; an index out of range shows the record tab. */
    public void showTab(int index) {
        // For example, -1 or 5 becomes TAB_RECORD (0).
        if (index < 0 || index >= TAB_IDS.length) {
            index = TAB_RECORD;
        }
        Constants.MAIN_SHOW_POSITION = index;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // After the activity is recreated the array is empty, but the fragment manager may still
        // hold the tabs. Looking them up by tag first avoids adding a second copy over them.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == null) {
                tabs[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
            }
        }
        // The tab's fragment is created only on first use. createTab returns null only for indices
        // outside 0..4, which the range check already rules out.
        if (tabs[index] == null) {
            tabs[index] = createTab(index);
            if (tabs[index] != null) {
                transaction.add(R.id.main_container, tabs[index], "tab" + index);
            }
        }
        // Hides the other tabs instead of replacing them, so each keeps its state. The button
        // styling covers all five buttons, including tabs not yet created.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] != null) {
                if (i == index) {
                    transaction.show(tabs[i]);
                } else {
                    transaction.hide(tabs[i]);
                }
            }
            findViewById(TAB_IDS[i]).setSelected(i == index);
            ((TextView) findViewById(TAB_IDS[i])).setTextColor(getResources().getColor(i == index ? R.color.button_red : R.color.text_gray));
        }
        // Lets a bus event switch tabs even after state was saved; such a switch may be lost on
        // restore.
        transaction.commitAllowingStateLoss();
    }

    /** The fragment of a tab. */
    private Fragment createTab(int index) {
        switch (index) {
            case TAB_RECORD:
                return MainFragment.newInstance();
            case TAB_VIDEO:
                return VideoFragment.newInstance();
            case TAB_TOOLS:
                return new ToolsFragment();
            case TAB_FIND:
                return FindFragment.newInstance();
            case TAB_ME:
                return PersonInfoFragment.newInstance("", true);
            default:
                return null;
        }
    }

    private void onEvent(Integer event) {
        // Event codes are plain integers shared with the screens that post them. Codes not listed
        // are ignored.
        switch (event) {
            case 10997:
                showTab(TAB_TOOLS);
                break;
            case 10998:
            // Two different codes both lead to the record tab.
            case 384:
                showTab(TAB_RECORD);
                break;
            case 10999:
                showTab(TAB_FIND);
                break;
            case 275:
                showStorageDialogInRecording();
                break;
            case 26215:
                // Finishes every activity tracked by ActivityCollector.
                ActivityCollector.finishAll();
                break;
            case 67:
                // Repeats the member status and profile requests.
                refreshAccount();
                break;
            // The result cards' buttons, and a screenshot that failed.
            case 264:
                shareRecording();
                break;
            case 265:
                showShare();
                break;
            case 4241:
                // Plays the file in Constants.shareRecordFile, passing "videoFragment" as the
                // caller tag.
                VideoPlayerActivity.start(this, Constants.shareRecordFile, "videoFragment");
                break;
            case 26231:
                startActivity(new Intent(this, RecordVipActivity.class));
                break;
            case 278:
            case 279:
                ToastUtils.setStyle(new BlackToastStyle());
                ToastUtils.show("截图失败，请重试");
                break;
            default:
                break;
        }
    }

    /** Sharing a recording is for members, as in the library; others are offered VIP (1942). */
    private void shareRecording() {
        // Runs before either branch, so shareScreenFile is empty whether sharing goes ahead or the
        // VIP dialog appears.
        Constants.shareScreenFile = null;
        if (VipStatusChecker.INSTANCE.isVip(this)) {
            showShare();
            return;
        }
        InterestsDialog dialog = new InterestsDialog(this, 1942);
        dialog.setGoToVipListener(v -> {
            dialog.dismiss();
            // Logged-in users go to the VIP page with type 1942 and the recording's path. Others
            // are sent to log in first.
            if (AppPrefs.isLoggedIn(this)) {
                startActivity(new Intent(this, RecordVipActivity.class).putExtra("type", 1942)
                        .putExtra("modePath", Constants.shareRecordFile.getFilePath()));
            } else {
                toLoginByType(this);
            }
        });
        dialog.show();
    }

    /** Reads the member status and, when logged in, the user's profile from the server. */
    private void refreshAccount() {
        // The same string is both sent and signed, so the server can check the signature against
        // it.
        String requestTime = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", requestTime);
        // Logged-out users skip both requests, and the stored member status stays as it was.
        if (!AppPrefs.isLoggedIn(this)) {
            return;
        }
        ApiClient.getInstance().getMemberStatus(NetUtil.getRequestSign(params), requestTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new MainNewResultCallC(this))
                .subscribe(result -> { }, Throwable::printStackTrace);
        // Added after the first signature is made, so only the profile request is signed over both
        // requestTime and uid.
        String uid = String.valueOf(AppPrefs.getUserId(this));
        params.put("uid", uid);
        ApiClient.getInstance().getUserInfo(NetUtil.getRequestSign(params), requestTime, uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new MainNewResultCallback(this))
                .subscribe(result -> { }, Throwable::printStackTrace);
    }

    private void checkUpdate() {
        String requestTime = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", requestTime);
        ApiClient.getInstance().getUpdateInfo(NetUtil.getRequestSign(params), requestTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new MainNewResultCallA(this))
                .subscribe(result -> { }, Throwable::printStackTrace);
    }

    /** Stores the ad switch that the server gives this version (fresh install: 0, ads off). */
    private void checkAdState() {
        String requestTime = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<>();
        params.put("requestTime", requestTime);
        // The version code is sent from the same map entry it is signed from, so the two always
        // match.
        params.put("versionCode", String.valueOf(Utils.getVersionCode(this)));
        ApiClient.getInstance().getAdState(NetUtil.getRequestSign(params), requestTime, params.get("versionCode"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A failure or a missing data body leaves the stored ad switch unchanged.
                    if (result.isSuccessful() && result.data != null) {
                        AppPrefs.setAdStateAndVersion(this, result.data.getControl(), result.data.getVersion());
                    }
                }, Throwable::printStackTrace);
    }

    /** 403 (not used for long) and 408 (logged in elsewhere) end the session on this device. */
    private boolean sessionEnded(Result result) {
        // Clears login and member status, then posts 26217 for 408 or 26224 for 403 for other
        // screens to act on. Returning true tells handleMemberStatus the status is already
        // cleared.
        if (result.code == 403 || result.code == 408) {
            AppPrefs.logout(this);
            AppPrefs.setMemberStatus(this, null);
            RxBus.getInstance().post(result.code == 408 ? 26217 : 26224);
            return true;
        }
        return false;
    }

    public Object handleMemberStatus(Result result) {
        // Every non-success result ends with no stored status, either here or inside sessionEnded.
        if (result.isSuccessful()) {
            AppPrefs.setMemberStatus(this, (MemberStatus) result.data);
        } else if (!sessionEnded(result)) {
            AppPrefs.setMemberStatus(this, null);
        }
        return result;
    }

    public Object onUserInfoResult(Result result) {
        // Stores the profile as a JSON string. A success with no data falls through to
        // sessionEnded, which does nothing unless the code is 403 or 408.
        if (result.isSuccessful() && result.data != null) {
            AppPrefs.setUserInfoBean(this, GsonUtils.beanToJSONString((UserInfo) result.data));
        } else {
            sessionEnded(result);
        }
        return result;
    }

    public Object onLoginCheckResult(Result result) {
        // Only the session-ending codes matter here. The result passes through unchanged.
        sessionEnded(result);
        return result;
    }

    public Object onCheckUserResult(Result result) {
        // Same handling as onLoginCheckResult.
        sessionEnded(result);
        return result;
    }

    /** A new version (an APK to fetch) is offered in the update dialog. */
    public Object onUpdateResult(Result result) {
        UpdateInfo info = (UpdateInfo) result.data;
        // Shows no dialog on a closing activity. The offer also needs version info with a
        // non-empty apk field.
        if (!isFinishing() && result.isSuccessful() && info != null && info.getVersionInfo() != null
                && !TextUtils.isEmpty(info.getVersionInfo().getApk())) {
            new UpdateAppDialog(this, info, new RxPermissions(this)).show();
        }
        return result;
    }

    public static Object handleNameResult(String name, Result result) {
        return result;
    }

    /**
     * Null until an intent with position 4 arrives. Each such intent replaces it.
     */
    public RecordVideoModel getExportModel() {
        return exportModel;
    }

    /** Back asks before leaving the app: cancel stays here, exit closes every screen. */
    @Override
    public void onBackPressed() {
        ExitOutDialog dialog = new ExitOutDialog();
        dialog.setExitListener(ActivityCollector::finishAll);
        dialog.show(getSupportFragmentManager(), ExitOutDialog.TAG);
    }

    @Override
    protected void onDestroy() {
        // Null if init() never subscribed. Unsubscribing stops onEvent from changing this
        // activity's fragments after it is gone.
        if (eventSubscription != null) {
            eventSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
