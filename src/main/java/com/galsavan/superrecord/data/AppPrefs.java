/*
 * Stores and reads the app's settings as flat key/value pairs. Nearly every method opens the same
 * private preferences file, then either reads one key with a fixed default or writes one key and
 * schedules the write with apply(). Getters never fail on a missing key; they return the default
 * passed in, so those defaults set what a fresh install sees. The stored User feeds getToken,
 * getBearerToken, getUserId and isLoggedIn, and logout clears it through setUser.
 * getShareConfigByType re-parses the JSON string kept by setShareConfig on every call instead of
 * caching it. Each key is a literal repeated in its getter and setter, so a pair agrees only while
 * both spell it identically.
 */
package com.galsavan.superrecord.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galsavan.superrecord.bean.MemberStatus;
import com.galsavan.superrecord.bean.QualityInfo;
import com.galsavan.superrecord.bean.ShareConfigBean;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.Constants;
import com.galsavan.superrecord.utils.FileUtils;
import com.galsavan.superrecord.utils.GsonUtils;
import com.galsavan.superrecord.utils.Utils;

import java.util.List;
import java.util.Locale;

/**
 * App settings kept in the "SuperRecord" SharedPreferences file; user, VIP and member
 * objects are stored separately through {@link BeanStore}.
 */
public class AppPrefs {
    /**
     * Name and key pair handed to BeanStore for the User object; setUser and getUser must pass the
     * same pair or the read finds nothing or another object.
     */
    public static final String USER_NAME = "UserName";
    public static final String USER_KEY = "UserKey";
    /**
     * Pair used by setQualityInfo and getQualityInfo, so the QualityInfo object lives under these
     * names and not in the "SuperRecord" map.
     */
    public static final String VIP_NAME = "VipName";
    public static final String VIP_KEY = "VipKey";
    /**
     * Pair used by setMemberStatus and getMemberStatus for the stored MemberStatus object.
     */
    public static final String MEMBER_NAME = "MemberName";
    public static final String MEMBER_KEY = "MemberKey";

    /**
     * Reads "last_time_game_bean", a different key from the "last_game_bean" used by
     * getLastGameBean. Its default is null, while most string getters here default to "", so
     * callers must null-check this one.
     */
    public static String getLastTimeGameBean(Context context) {
        // Android caches SharedPreferences by name per process, so repeating this lookup in every
        // method returns one shared instance and all methods see the same in-memory map.
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getString("last_time_game_bean", null);
    }

    /**
     * The object goes through BeanStore rather than the "SuperRecord" map; getUser reads it back
     * with the same name and key pair and casts it to User.
     */
    public static void setUser(Context context, User user) {
        BeanStore.saveObject(context, user, USER_NAME, USER_KEY);
    }

    /**
     * Returns the stored "LauchTime" value, or the clock when it was never written.
     */
    public static long getLauchTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        // The default is evaluated on every call, so an unset key gives the time of the call
        // itself; two calls 500 ms apart on an unset key return values 500 apart.
        return sharedPreferences.getLong("LauchTime", System.
                currentTimeMillis());
    }

    /**
     * Stores the string as given; getUserInfoBean returns "" while this key has never been
     * written.
     */
    public static void setUserInfoBean(Context context, String user_info_bean) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("user_info_bean", user_info_bean);
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // getter called right after sees the new value even before the file is written.
        editor.apply();
    }

    /**
     * Returns "" while setLevelInfo has never run, so an empty string means no level info is held.
     */
    public static String getLevelInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getString("level_info", "");
    }

    /**
     * Uses the VIP name and key pair, so this object is read back only through getQualityInfo.
     */
    public static void setQualityInfo(Context context, QualityInfo qualityInfo) {
        BeanStore.saveObject(context, qualityInfo, VIP_NAME, VIP_KEY);
    }

    /**
     * Returns "" while setLevelConfig has never run.
     */
    public static String getLevelConfig(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getString("level_config", "");
    }

    /**
     * Read back by getAudioInTag, whose default is false.
     */
    public static void setAudioInTag(Context context, boolean audio_in_tag) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("audio_in_tag", audio_in_tag);
        editor.apply();
    }

    /**
     * Returns "" while setLookRecommend has never run.
     */
    public static String getLookRecommend(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getString("look_recommend", "");
    }

    /**
     * Read back by getBetter, whose default is true, so until this runs the flag reads true.
     */
    public static void setBetter(Context context, boolean better) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("better", better);
        editor.apply();
    }

    /**
     * Defaults to true, so it reads true on a fresh install until setMainFirst(false) is written.
     */
    public static boolean getMainFirst(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("mainFirst", true);

    }

    /**
     * Read back by getBuyLink, which falls back to a fixed address while this key is unset.
     */
    public static void setBuyLink(Context context, String buyLink) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("BuyLink", buyLink);
        editor.apply();
    }

    /**
     * The -1 default tells an unset key apart from any stored time of zero or more.
     */
    public static long getShareTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("ShareTime", -1);
    }

    /**
     * Read back by getCallInStatus, whose default is false.
     */
    public static void setCallInStatus(Context context, boolean call_in_status) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("call_in_status", call_in_status);
        editor.apply();
    }

    /**
     * Returns null for a null context before BeanStore is touched. The cast expects the member
     * pair to hold a MemberStatus, and in this class only setMemberStatus writes that pair.
     */
    public static MemberStatus getMemberStatus(Context context) {
        if (context == null) {
            return null;
        }
        return (MemberStatus) BeanStore.readObject(context, MEMBER_NAME, MEMBER_KEY);
    }

    /**
     * Read back by getClipFirst, whose default is true.
     */
    public static void setClipFirst(Context context, boolean clipFirst) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("ClipFirst", clipFirst);
        editor.apply();
    }

    /**
     * Reads the same "onceQuality" key as getBuyVip, so the two methods always return the same
     * value.
     */
    public static boolean getOnceQuality(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("onceQuality", false);

    }

    /**
     * Whether a paid unlock is held for the next recording: the same "onceQuality" flag that
     * setOnceQuality writes after a member status or payment result.
     */
    public static boolean getBuyVip(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("onceQuality", false);
    }

    /**
     * Read back by getCountDownTime, which returns 3 while this key is unset.
     */
    public static void setCountDownTime(Context context, int count_down_time) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("count_down_time", count_down_time);
        editor.apply();
    }

    /**
     * Returns the stored "push_tag" string, or the text FileUtils reads from the asset
     * "source.json" when the key is absent.
     */
    public static String getPushTag(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        // Java evaluates the default argument before getString runs, so the asset is read on every
        // call even when a stored value exists and is returned instead.
        return sharedPreferences.getString("push_tag", FileUtils.getFromAssets(context, "source.json"));
    }

    /**
     * Read back by getXyzDebug, whose default is false.
     */
    public static void setXyzDebug(Context context, boolean xyz_debug) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("xyz_debug", xyz_debug);
        editor.apply();
    }

    public static String getPushTagNew(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getString("push_tag_new", FileUtils.getFromAssets(context, ""));
    }

    /**
     * Read back by getDialogCheckTag, whose default is false.
     */
    public static void setDialogCheckTag(Context context, boolean dialog_check_tag) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("dialog_check_tag", dialog_check_tag);
        editor.apply();
    }

    /**
     * Returns null for a null context; otherwise the object under the VIP pair, cast to
     * QualityInfo.
     */
    public static QualityInfo getQualityInfo(Context context) {
        if (context == null) {
            return null;
        }
        return (QualityInfo) BeanStore.readObject(context, VIP_NAME, VIP_KEY);
    }

    /**
     * Read back by getFirstPush, whose default is true.
     */
    public static void setFirstPush(Context context, boolean first_push) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("first_push", first_push);
        editor.apply();
    }

    /**
     * Defaults to false, so the float view counts as not hidden until setFloatHide(true) is
     * written.
     */
    public static boolean getFloatHide(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("float_hide", false);

    }

    /**
     * Read back by getFirstVersion, which returns 0 while this key is unset.
     */
    public static void setFirstVersion(Context context, int first_version) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("first_version", first_version);
        editor.apply();
    }

    /**
     * Stored as a long under "record_long_time"; the -1 default marks an unset key. This key is
     * separate from the boolean "record_time".
     */
    public static long getRecordLongTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("record_long_time", -1);
    }

    /**
     * Read back by getFloatBuyOne, whose default is 0.
     */
    public static void setFloatBuyOne(Context context, int float_buy_one) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("float_buy_one", float_buy_one);
        editor.apply();
    }

    /**
     * Reads the boolean "record_time". SharedPreferences throws ClassCastException when a key is
     * read as a different type than it was written, so this key and "record_long_time" must keep
     * their own types.
     */
    public static boolean getRecordTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("record_time", false);

    }

    /**
     * Stores the string as given; getGameList returns "" while unset.
     */
    public static void setGameList(Context context, String gameList) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("gameList", gameList);
        editor.apply();
    }

    /**
     * Returns 3 while setScreenHorVBean has never run.
     */
    public static int getScreenHorVBean(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("ScreenHorV_bean", 3);
    }

    /**
     * Read back by getInterestIsFirst, whose default is false.
     */
    public static void setInterestIsFirst(Context context, boolean interest_isFirst) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("interest_isFirst", interest_isFirst);
        editor.apply();
    }

    /**
     * Defaults to false until setScreenOutStatus writes the key.
     */
    public static boolean getScreenOutStatus(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("screen_out_status", false);

    }

    /**
     * Stores the string as given; getInterestTag returns "" while unset.
     */
    public static void setInterestTag(Context context, String interest_tag) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("interest_tag", interest_tag);
        editor.apply();
    }

    /**
     * Returns "" while setSearchRecommend has never run.
     */
    public static String getSearchRecommend(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getString("search_recommend", "");
    }

    /**
     * Read back by getInvTime, which returns 0 while unset.
     */
    public static void setInvTime(Context context, long inv_Time) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("inv_Time", inv_Time);
        editor.apply();
    }

    /**
     * Defaults to false until setSensorState writes the key.
     */
    public static boolean getSensorState(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("sensorState", false);
    }

    /**
     * Writes "first", a key separate from "isFirst", "mainFirst" and the other first-use flags.
     */
    public static void setFirst(Context context, boolean first) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("first", first);
        editor.apply();
    }

    /**
     * Returns 1 while setVideoQuality has never run.
     */
    public static int getVideoQuality(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("video_quality", 1);
    }

    /**
     * Read back by getIsFirstGoToRecord, whose default is true.
     */
    public static void setIsFirstGoToRecord(Context context, boolean isFirstGoToRecord) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("IsFirstGoToRecord", isFirstGoToRecord);
        editor.apply();
    }

    /**
     * Defaults to false until setShakeItStatus writes the key.
     */
    public static boolean getShakeItStatus(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("shake_it_status", false);
    }

    /**
     * Writes "isFirst", which is read by getIsFirst and is separate from the "first" key.
     */
    public static void setIsFirst(Context context, boolean isFirst) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isFirst", isFirst);
        editor.apply();
    }

    /**
     * Returns the raw JSON string, or "" when unset; getShareConfigByType parses it.
     */
    public static String getShareConfig(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getString("share_config", "");
    }

    /**
     * Read back by getIsSmallFirstFloat, whose default is true.
     */
    public static void setIsSmallFirstFloat(Context context, boolean isSmallFirstFloat) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isSmallFirstFloat", isSmallFirstFloat);
        editor.apply();
    }

    /**
     * Finds the share setting whose getType() equals type. It returns null when nothing is stored,
     * when the parse yields null, or when no entry matches.
     */
    public static ShareConfigBean getShareConfigByType(Context context, int type) {
        // An unset key reads as "", which skips parsing and falls through to return null.
        if (!TextUtils.isEmpty(getShareConfig(context))) {
            // getShareConfig runs a second time here, so the preference is read twice and the
            // whole list is parsed again on each call.
            List<ShareConfigBean> shareConfigBeans = GsonUtils.getListFromJSON(getShareConfig(context), ShareConfigBean.class);
            if (shareConfigBeans != null) {
                // A linear scan that stops at the first match, so for stored types [3, 1, 1] and
                // type 1 the element at index 1 is returned and later duplicates are never
                // reached.
                for (int i = 0; i < shareConfigBeans.size(); i++) {
                    if (shareConfigBeans.get(i).getType() == type) {
                        return shareConfigBeans.get(i);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Despite the parameter name, this writes the "OpenLucky" key, read by getOpenLucky with a
     * default of true.
     */
    public static void setOpenLucky(Context context, boolean isFirst) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("OpenLucky", isFirst);
        editor.apply();
    }

    /**
     * Returns 0 while setStorageTotal has never run.
     */
    public static long getStorageTotal(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
       return sharedPreferences.getLong("storage_total", 0);
    }

    /**
     * Read back by getIsFirstMark, whose default is true.
     */
    public static void setIsFirstMark(Context context, boolean isFirstMark) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isFirstMark", isFirstMark);
        editor.apply();
    }

    /**
     * Returns 0 while setStorageTotalUse has never run.
     */
    public static long getStorageTotalUse(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("storage_total_use", 0);
    }

    /**
     * Writes "firstShare", read by getFirstShare with a default of true.
     */
    public static void setFirstShare(Context context, boolean isFirst) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("firstShare", isFirst);
        editor.apply();
    }

    /**
     * Defaults to true, so it reads true until setSuper(false) is written.
     */
    public static boolean getSuper(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("super", true);

    }

    /**
     * Read back by getFirstYindaoStatus, whose default is false.
     */
    public static void setFirstYindaoStatus(Context context, boolean firstYindaoStatus) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("first_yindao_status", firstYindaoStatus);
        editor.apply();
    }

    /**
     * Returns 0 while unset. In this class the key is written only by setAdStateAndVersion,
     * together with "versionCode".
     */
    public static int getAdState(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("adState", 0);
    }

    /**
     * Returns "" while setSearchTag has never run.
     */
    public static String getSearchTag(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getString("search_tag", "");
    }

    /**
     * Writes "last_game_bean", the key read by getLastGameBean and not by getLastTimeGameBean.
     */
    public static void setLastGameBean(Context context, String last_game_bean) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("last_game_bean", last_game_bean);
        editor.apply();
    }

    /**
     * Returns the stored "versionCode" string once setAdStateAndVersion has run; before that,
     * String.valueOf(Utils.getVersionCode(context)). That default is computed on every call
     * because Java evaluates arguments first.
     */
    public static String getVersionCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getString("versionCode", String.valueOf(Utils.getVersionCode(context)));
    }

    /**
     * A null context gives null. Otherwise the object under the user pair is cast to User, and
     * this result feeds getToken, getBearerToken, getUserId and isLoggedIn.
     */
    public static User getUser(Context context) {
        if (context == null) {
            return null;
        }
        return (User) BeanStore.readObject(context, USER_NAME, USER_KEY);
    }
    /**
     * Writes "last_time_game_bean", the key read by getLastTimeGameBean.
     */
    public static void setLastTimeGameBean(Context context, String last_time_game_bean) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("last_time_game_bean", last_time_game_bean);
        editor.apply();
    }

    /**
     * Defaults to false until setAudioInTag writes the key.
     */
    public static boolean getAudioInTag(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("audio_in_tag", false);
    }

    /**
     * Returns "" while setUserInfoBean has never run.
     */
    public static String getUserInfoBean(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getString("user_info_bean", "");
    }

    /**
     * Writes the "mainFirst" key that getMainFirst reads with a default of true.
     */
    public static void setMainFirst(Context context, boolean mainFirst) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("mainFirst", mainFirst);
        editor.apply();
    }

    /**
     * Defaults to true until setBetter(false) is written.
     */
    public static boolean getBetter(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("better", true);

    }

    /**
     * Returns "" when there is no stored user, otherwise "Bearer " plus the token; a token "abc"
     * gives "Bearer abc". The prefix is always present, so once a User is stored the result is
     * never empty, even if the token is.
     */
    public static String getBearerToken(Context context) {
        User user = getUser(context);
        if (user == null) return "";
        // %s with a String argument does not depend on the locale, so Locale.CHINA gives the same
        // text as any other locale here.
        return String.format(Locale.CHINA, "Bearer %s", user.token);
    }

    /**
     * Read back by getShareTime, whose -1 default marks an unset key.
     */
    public static void setShareTime(Context context, long shareTime) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("ShareTime", shareTime);
        editor.apply();
    }

    /**
     * Returns a fixed default address until setBuyLink has stored one.
     */
    public static String getBuyLink(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getString("BuyLink", "https://store.example/buy");
    }

    /**
     * Returns the bare token with no prefix, or "" when getUser returns null.
     */
    public static String getToken(Context context) {
        User user = getUser(context);
        if (user == null) return "";
        return user.token;
    }

    /**
     * Sets the "onceQuality" key, which both getOnceQuality and getBuyVip read, so one write
     * changes both.
     */
    public static void setOnceQuality(Context context, boolean onceQuality) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("onceQuality", onceQuality);
        editor.apply();
    }

    /**
     * Defaults to false until setCallInStatus writes the key.
     */
    public static boolean getCallInStatus(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("call_in_status", false);
    }

    /**
     * Returns 0 when getUser returns null, including for a null context; otherwise the id of the
     * stored User.
     */
    public static int getUserId(Context context) {
        User user = getUser(context);
        if (user == null) return 0;
        return user.getId();
    }

    /**
     * The key is spelled "quality_List" with a capital L; getQualityList uses the same spelling,
     * and both must change together.
     */
    public static void setQualityList(Context context, String quality_list) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("quality_List", quality_list);
        editor.apply();
    }

    /**
     * Defaults to true until setClipFirst(false) is written.
     */
    public static boolean getClipFirst(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("ClipFirst", true);

    }

    /**
     * Returns 0 while setValmeBean has never run.
     */
    public static int getValmeBean(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("valme_bean", 0);
    }

    /**
     * Read back by getFloatHide, whose default is false.
     */
    public static void setFloatHide(Context context, boolean float_hide) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("float_hide", float_hide);
        editor.apply();
    }

    /**
     * Returns 3 while setCountDownTime has never run.
     */
    public static int getCountDownTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("count_down_time", 3);
    }

    /**
     * Defaults to true until setVideoFirst(false) is written.
     */
    public static boolean getVideoFirst(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("videoFirst", true);

    }

    /**
     * Stores a long under "record_long_time"; getRecordLongTime returns -1 while unset.
     */
    public static void setRecordLongTime(Context context, long record_long_time) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("record_long_time", record_long_time);
        editor.apply();
    }

    /**
     * Returns false while setXyzDebug has never run.
     */
    public static boolean getXyzDebug(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        return sharedPreferences.getBoolean("xyz_debug", false);

    }

    /**
     * Defaults to true until setIsFirstLead(false) is written.
     */
    public static boolean getIsFirstLead(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);

        return sharedPreferences.getBoolean("isFirstLead", true);

    }

    /**
     * Writes the boolean "record_time", separate from the long "record_long_time".
     */
    public static void setRecordTime(Context context, boolean record_time) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("record_time", record_time);
        editor.apply();
    }

    /**
     * Defaults to false until setDialogCheckTag writes the key.
     */
    public static boolean getDialogCheckTag(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("dialog_check_tag", false);

    }

    /**
     * Defaults to false until setVoiceState writes the key.
     */
    public static boolean getVoiceState(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("voiceState", false);

    }

    /**
     * Read back by getScreenHorVBean, whose default is 3.
     */
    public static void setScreenHorVBean(Context context, int screen_hor_v_bean) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("ScreenHorV_bean", screen_hor_v_bean);
        editor.apply();
    }

    /**
     * Returns 0 while setFirstVersion has never run.
     */
    public static int getFirstVersion(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("first_version", 0);

    }

    /**
     * Defaults to false until setVoiceType writes the key.
     */
    public static boolean getVoiceType(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("voice_type", false);
    }

    /**
     * Read back by getScreenOutStatus, whose default is false.
     */
    public static void setScreenOutStatus(Context context, boolean screen_out_status) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("screen_out_status", screen_out_status);
        editor.apply();
    }

    /**
     * Returns 0 while setFloatBuyOne has never run.
     */
    public static int getFloatBuyOne(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("float_buy_one", 0);
    }

    /**
     * Defaults to false until setWaterState writes the key; the time kept with setWaterStateTime
     * is a separate key.
     */
    public static boolean getWaterState(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("waterState", false);
    }

    /**
     * Read back by getSensorState, whose default is false.
     */
    public static void setSensorState(Context context, boolean sensorState) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("sensorState", sensorState);
        editor.apply();
    }

    /**
     * Returns "" while setGameList has never run.
     */
    public static String getGameList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getString("gameList", "");
    }

    /**
     * Returns 0 while setWaterStateTime has never run.
     */
    public static long getWaterStateTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        long waterStateTime = sharedPreferences.getLong("waterStateTime", 0);
        return waterStateTime;
    }

    /**
     * Read back by getVideoQuality, whose default is 1.
     */
    public static void setVideoQuality(Context context, int videoQuality) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("video_quality", videoQuality);
        editor.apply();
    }

    /**
     * Defaults to false, unlike most first-use flags here, which default to true.
     */
    public static boolean getInterestIsFirst(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("interest_isFirst", false);
    }

    /**
     * Returns the stored "quality_List" JSON, or a JSON string made from
     * Constants.QUALITY_BETTRR_BEAN when the key is absent.
     */
    public static String getQualityList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        // The default is serialized on every call, even when a stored value exists and is returned
        // instead.
        return sharedPreferences.getString("quality_List", GsonUtils.beanToJSONString(Constants.QUALITY_BETTRR_BEAN));

    }

    /**
     * Read back by getShakeItStatus, whose default is false.
     */
    public static void setShakeItStatus(Context context, boolean shakeItStatus) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("shake_it_status", shakeItStatus);
        editor.apply();
    }

    /**
     * Returns "" while setInterestTag has never run.
     */
    public static String getInterestTag(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getString("interest_tag", "");
    }

    /**
     * True exactly when getUser returns a User, because getBearerToken is empty only in the
     * no-user case; a null context therefore gives false.
     */
    public static boolean isLoggedIn(Context context) {
        return !TextUtils.isEmpty(getBearerToken(context));
    }

    /**
     * Stores the raw JSON string that getShareConfigByType parses on each lookup.
     */
    public static void setShareConfig(Context context, String shareConfig) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("share_config", shareConfig);
        editor.apply();
    }

    /**
     * Returns 0 while setInvTime has never run.
     */
    public static long getInvTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        long inv_Time = sharedPreferences.getLong("inv_Time", 0);
        return inv_Time;
    }
    /**
     * Passes null to setUser, so whatever BeanStore.saveObject keeps for a null object is what
     * getUser and the token getters see afterwards.
     */
    public static void logout(Activity context) {
        setUser(context, null);
        // The style is set before show, so it is already in place for this message.
        ToastUtils.setStyle(new BlackToastStyle());
        ToastUtils.show("退出成功");
    }

    /**
     * Read back by getStorageTotal, whose default is 0.
     */
    public static void setStorageTotal(Context context,long total) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("storage_total", total);
        editor.apply();
    }

    /**
     * Reads "first" with a default of true; it is independent of getIsFirst's "isFirst" key.
     */
    public static boolean getFirst(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("first", true);
    }

    /**
     * Both keys go into one editor and one apply(), so the new ad state and version code become
     * visible together and not one at a time.
     */
    public static void setAdStateAndVersion(Context context, int adState, String versionCode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("adState", adState);
        editor.putString("versionCode", versionCode);
        editor.apply();
    }

    /**
     * Read back by getStorageTotalUse, whose default is 0.
     */
    public static void setStorageTotalUse(Context context, long totalUse) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("storage_total_use", totalUse);
        editor.apply();
    }

    /**
     * Defaults to true until setIsFirstGoToRecord(false) is written.
     */
    public static boolean getIsFirstGoToRecord(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("IsFirstGoToRecord", true);
    }
    /**
     * Once written, getLauchTime returns this value instead of the current clock.
     */
    public static void setLauchTime(Context context, long LauchTime) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("LauchTime", LauchTime);
        editor.apply();
    }

    /**
     * Read back by getSuper, whose default is true.
     */
    public static void setSuper(Context context, boolean isSuper) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("super", isSuper);
        editor.apply();

    }

    /**
     * Reads "isFirst" with a default of true; it is independent of the "first" key.
     */
    public static boolean getIsFirst(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isFirst", true);
    }

    /**
     * Read back by getLevelInfo, which returns "" while unset.
     */
    public static void setLevelInfo(Context context, String Level_info) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("level_info", Level_info);
        editor.apply();
    }

    /**
     * Read back by getValmeBean, whose default is 0.
     */
    public static void setValmeBean(Context context, int valme_bean) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("valme_bean", valme_bean);
        editor.apply();
    }

    /**
     * Defaults to true until setIsSmallFirstFloat(false) is written.
     */
    public static boolean getIsSmallFirstFloat(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isSmallFirstFloat", true);
    }

    /**
     * Read back by getLevelConfig, which returns "" while unset.
     */
    public static void setLevelConfig(Context context, String Level_config) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("level_config", Level_config);
        editor.apply();
    }

    /**
     * Read back by getVideoFirst, whose default is true.
     */
    public static void setVideoFirst(Context context, boolean videoFirst) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("videoFirst", videoFirst);
        editor.apply();
    }

    /**
     * Defaults to true until setOpenLucky(false) is written.
     */
    public static boolean getOpenLucky(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("OpenLucky", true);
    }

    /**
     * Read back by getLookRecommend, which returns "" while unset.
     */
    public static void setLookRecommend(Context context, String look_recommend) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("look_recommend", look_recommend);
        editor.apply();
    }

    /**
     * Read back by getIsFirstLead, whose default is true.
     */
    public static void setIsFirstLead(Context context, boolean isFirstLead) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isFirstLead", isFirstLead);
        editor.apply();
    }

    /**
     * Defaults to true until setIsFirstMark(false) is written.
     */
    public static boolean getIsFirstMark(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isFirstMark", true);
    }

    /**
     * Stores the object under the member pair; getMemberStatus reads it back and casts it to
     * MemberStatus.
     */
    public static void setMemberStatus(Context context, MemberStatus memberStatus) {
        BeanStore.saveObject(context, memberStatus, MEMBER_NAME, MEMBER_KEY);
    }

    /**
     * Writes false instead of removing "vivotip", so any later read of that key returns false
     * whatever default it passes.
     */
    public static void clearVivotipTip(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("vivotip", false);
        editor.apply();
    }

    /**
     * Defaults to true until setFirstPush(false) is written.
     */
    public static boolean getFirstPush(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("first_push", true);
    }

    /**
     * Once written, getPushTag returns this value instead of the asset text.
     */
    public static void setPushTag(Context context, String push_tag) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("push_tag", push_tag);
        editor.apply();
    }

    /**
     * Read back by getVoiceState, whose default is false.
     */
    public static void setVoiceState(Context context, boolean voiceState) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("voiceState", voiceState);
        editor.apply();
    }

    /**
     * Defaults to true until setFirstShare(false) is written.
     */
    public static boolean getFirstShare(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("firstShare", true);
    }

    /**
     * Read back by getPushTagNew.
     */
    public static void setPushTagNew(Context context, String push_tag_new) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("push_tag_new", push_tag_new);
        editor.apply();
    }

    /**
     * Writes the "voice_type" key that getVoiceType reads with a default of false.
     */
    public static void setVoiceType(Context context, boolean voiceType) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("voice_type", voiceType);
        editor.apply();
    }

    /**
     * Defaults to false, unlike most first-use flags here, which default to true.
     */
    public static boolean getFirstYindaoStatus(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("first_yindao_status", false);
    }

    /**
     * Read back by getSearchRecommend, which returns "" while unset.
     */
    public static void setSearchRecommend(Context context, String search_recommend) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("search_recommend", search_recommend);
        editor.apply();
    }

    /**
     * Read back by getWaterState, whose default is false.
     */
    public static void setWaterState(Context context, boolean waterState) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("waterState", waterState);
        editor.apply();
    }

    /**
     * Returns a fixed label while "last_game_bean" is unset, so unlike getLastTimeGameBean it
     * never returns null for a missing key.
     */
    public static String getLastGameBean(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        return sharedPreferences.getString("last_game_bean", "默认录制");
    }

    /**
     * Read back by getSearchTag, which returns "" while unset.
     */
    public static void setSearchTag(Context context, String search_tag) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("search_tag", search_tag);
        editor.apply();
    }

    /**
     * Read back by getWaterStateTime, which returns 0 while unset.
     */
    public static void setWaterStateTime(Context context, long waterStateTime) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SuperRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("waterStateTime", waterStateTime);
        editor.apply();
    }
}
