/*
 * Lets the signed-in user view and edit their profile: avatar, nickname, description, gender,
 * birth year, area, interests and bound phone. A cached profile from AppPrefs is drawn at once in
 * init, then refreshed from the server when a user is stored, and each success rewrites the cache
 * and redraws. Avatar and gender changes are sent to the server right away. Nickname, description,
 * interests, birth year and area are kept in userInfo and the province and city fields until Save
 * sends them together. Every request puts a millisecond requestTime and its fields into a map,
 * signs that map with NetUtil, and runs on the io scheduler with results handled on the main
 * thread.
 */
package com.galsavan.superrecord.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.bean.InterestBean;
import com.galsavan.superrecord.bean.Result;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.bean.UserAvatar;
import com.galsavan.superrecord.bean.UserInfo;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.imageloader.PictureSelectHelper;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.utils.GsonUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.utils.RxBus;
import com.galsavan.superrecord.utils.SoftKeyboardUtil;
import com.galsavan.superrecord.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.Interface.OnCustomCityPickerItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.CustomCityData;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.citywheel.CustomConfig;
import com.lljjcoder.style.citycustome.CustomCityPicker;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserEditActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout layoutInterest,layoutAge, layoutBindPhone, layoutArea;
    private TextView  tvInterest, tvPhone, tvAge;
    /**
     * Photo target chosen in openCamera; it is kept as a field because the capture result in
     * onActivityResult only carries the request code, so the upload reads the path from here.
     */
    private File cameraFile;

    UserInfo userInfo;
    private SoftKeyboardUtil keyboardUtil;
    /**
     * URL of the avatar currently shown; updated after a successful upload and used to preview the
     * avatar in the photo popup.
     */
    private String avatarUrl = "";
    private boolean loaded;
    /**
     * Request code for the system camera; matched in onActivityResult to upload the captured file.
     */
    private static final int REQUEST_CAPTURE = 100;
    private List<LocalMedia> selectedMedia;
    private File avatarFile;
    private User currentUser;
    private int pendingResult;
    private RxPermissions permissionRequester;
    String pendingText = "";
    private TextView tvArea;

    List<Integer> ageList = new ArrayList<>();
    Calendar calendar;
    /**
     * Holds a calendar year, not an age: updateAgeText sets it from userInfo.getAge() or to the
     * current year, and the birth picker uses it to preselect its wheel entry.
     */
    int birthYear = 2021;
    private EditText etJob;


    private PopupWindow popupWindow;
    /**
     * Working list of interests for display, for the interest editor and for the save request;
     * rebuilt by loadUserInfo and replaced by the editor's result.
     */
    List<InterestBean> interests = new ArrayList<>();
    private CustomCityPicker customCityPicker = null;
    /**
     * Year entries for the birth picker, filled once by initAgeData; each entry's id is the bare
     * year and its label is the year followed by 年.
     */
    private List<CustomCityData> cityData = new ArrayList<>();
    CityPickerView cityPicker;
    /**
     * Selected area as picker beans; either may be null until set from userInfo or from the
     * picker, and saveProfile sends empty strings for whatever is missing.
     */
    ProvinceBean province;
    CityBean city;
    private TextView tvSave;




    LinearLayout layoutGender, layoutNickname, layoutDescription;
    CircleImageView avatarView;
    TextView tvUserId;
    EditText etNickname, etDescription;
    private String genderText;
    TextView tvGender;
    private ScrollView scrollView;
    ImageView backImage;


    @Override
    public int getLayout() {
        return R.layout.activity_user_edit;
    }

    @Override
    public void init() {

        // Order matters: initAgeData must run before loadUserInfo, because updateAgeText reads the
        // calendar it creates. The cached profile is parsed first so the screen fills without
        // waiting for the network.
        setWhiteStatus();

        cityPicker = new CityPickerView();

        cityPicker.init(this);


        if (!TextUtils.isEmpty(AppPrefs.getUserInfoBean(UserEditActivity.this))) {
            userInfo = GsonUtils.getObjFromJSON(AppPrefs.getUserInfoBean(UserEditActivity.this), UserInfo.class);
        }

        customCityPicker = new CustomCityPicker(this);


        tvSave = findViewById(R.id.tv_save);
        tvArea =  findViewById(R.id.tv_area_v);
        etJob =  findViewById(R.id.tv_zhiye_v);
        tvInterest =  findViewById(R.id.tv_xingqu_v);
        tvPhone =  findViewById(R.id.tv_phone_id);
        scrollView =  findViewById(R.id.scroll_view);

        layoutBindPhone = findViewById(R.id.bind_phone_ly);
        layoutAge = findViewById(R.id.ly_age_v);
        tvAge = findViewById(R.id.tv_age_v);
        layoutArea = findViewById(R.id.ly_area_v);
        layoutInterest = findViewById(R.id.ly_xingqu_v);


        layoutGender = findViewById(R.id.rl_setting_sex);
        layoutNickname = findViewById(R.id.rl_nickname);
        layoutDescription = findViewById(R.id.rl_des);

        avatarView = findViewById(R.id.icon_set_head);

        tvUserId = findViewById(R.id.tv_user_id);
        etNickname = findViewById(R.id.tv_nickname);
        etDescription = findViewById(R.id.tv_user_des);
        tvGender = findViewById(R.id.tv_user_sex);

        backImage = findViewById(R.id.back_img);

        layoutBindPhone.setOnClickListener(this);
        layoutArea.setOnClickListener(this);
        layoutInterest.setOnClickListener(this);
        layoutAge.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        backImage.setOnClickListener(this);
        layoutGender.setOnClickListener(this);
        tvSave.setOnClickListener(this);


        currentUser = AppPrefs.getUser(UserEditActivity.this);

        initAgeData();

        // Draws the cached profile now. fetchUserInfo later replaces it with the server copy and
        // redraws through processUserInfo.
        loadUserInfo();

        //更新用户信息
        if (null != currentUser) {
            fetchUserInfo();
        }
        // Created here so it exists before any click can reach the camera permission request in
        // onCameraMenuClick.
        permissionRequester = new RxPermissions(this);
    }

    /**
     * Copies userInfo into the views and needs a non-null userInfo. The area row shows a grey
     * placeholder unless both province and city are non-empty, so a stored province alone still
     * reads as unset.
     */
    private void showUserInfo() {


        avatarUrl = userInfo.getAvatar();
        this.birthYear = userInfo.getAge();

        Glide.with(this).load(avatarUrl).placeholder(R.drawable.icon_user_head).into(avatarView);
        tvUserId.setText(userInfo.getId());
        etNickname.setText(TextUtils.isEmpty(userInfo.getName()) ? "" : userInfo.getName());
        etDescription.setText(TextUtils.isEmpty(userInfo.getComment()) ? "" : userInfo.getComment());

        updateGenderText();
        updateAgeText();
        updatePhoneText();
        updateInterestText();

        if (TextUtils.isEmpty(userInfo.getProvince()) || TextUtils.isEmpty(userInfo.getCity())) {
            tvArea.setText("选择你的所在地");
        } else {
            tvArea.setText(userInfo.getProvince() + userInfo.getCity());
        }
        updateAreaColor();
    }

    /**
     * Rebuilds interests from userInfo, marking each one selected, and seeds the province and city
     * beans from userInfo. Empty province or city values leave the current bean untouched.
     * Interests are reset even when userInfo is null, but nothing is drawn in that case.
     */
    private void loadUserInfo() {
        interests = new ArrayList<>();
        if (userInfo != null) {
            if (userInfo.getInterest() != null && userInfo.getInterest().size() > 0) {
                for (int i = 0; i < userInfo.getInterest().size(); i++) {
                    interests.add(new InterestBean(userInfo.getInterest().get(i), true));
                }
            }
            if (!TextUtils.isEmpty(userInfo.getProvince())) {
                province = new ProvinceBean();
                province.setName(userInfo.getProvince());
            }
            if (!TextUtils.isEmpty(userInfo.getCity())) {
                city = new CityBean();
                city.setName(userInfo.getCity());
            }
            showUserInfo();
        }
    }


    /**
     * Checks run in order: network, a non-empty trimmed nickname, nickname length of at most 11,
     * and a loaded profile. Only then is the request built, so a failed check sends nothing and
     * shows its own toast.
     */
    private void saveProfile() {
        if (!DeviceUtils.isNetworkAvailable(UserEditActivity.this)) {
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            return;
        }

        if (TextUtils.isEmpty(etNickname.getText().toString().trim())) {
            ToastUtils.show("用户名不能为空！");
            return;
        }

        if (etNickname.getText().toString().trim().length() > 11) {
            ToastUtils.show("用户名的长度不能超过11个！");
            return;
        }

        if (userInfo == null) {
            ToastUtils.show("用户信息获取失败");
            return;
        }

        HashMap<String, String> requestParam = new HashMap<>();
        requestParam.put("requestTime", String.valueOf(System.currentTimeMillis()));
        requestParam.put("name", etNickname.getText().toString().trim());
        requestParam.put("comment", etDescription.getText().toString().trim());
        // Gender is taken from userInfo, which updateGender's success path keeps current, rather
        // than from the gender label.
        requestParam.put("gender", userInfo.getGender());

        requestParam.put("interest", "");

        // Names are joined with ";;" and the final two characters are cut off. For example, names
        // a and b give "a;;b;;" and then "a;;b". With no interests the empty value from the line
        // above is kept.
        if (interests != null && interests.size() > 0) {
            String interest = "";
            for (int i = 0; i < interests.size(); i++) {
                interest += interests.get(i).getName() + ";;";
            }
            requestParam.put("interest", interest.substring(0, interest.length() - 2));
        }

        // The age field carries the stored birth year as set by the birth picker, or 0 when unset.
        requestParam.put("age", String.valueOf(userInfo.getAge() + ""));
        // city may be missing when only a province is stored; it is then sent as an empty value.
        if (province != null) {
            requestParam.put("province", province.getName());
            requestParam.put("city", city == null ? "" : city.getName());

        } else {
            requestParam.put("province", "");
            requestParam.put("city", "");
        }

        // The signature covers every field in the map, so each value passed below must come from
        // the same map that was signed.
        String requestSign = NetUtil.getRequestSign(requestParam);


        ApiClient.getInstance().updateProfile(requestSign, requestParam.get("requestTime"), requestParam.get("name"),
                requestParam.get("comment"), requestParam.get("gender"), requestParam.get("interest"),
                requestParam.get("age"), requestParam.get("province"), requestParam.get("city"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> showSaveProgress())
                .map(new UserEditResultCall(UserEditActivity.this))

                .subscribe((result) -> {
                }, (Throwable t) -> onSaveError(t));


    }

    private void showSaveProgress() {
        showProgressSweetDialog("正在上传中...");
    }


    /**
     * On success it sets RESULT_OK and finishes the screen. On failure the server's name-taken
     * message is swapped for a friendlier hint, and any other message is shown as sent. Both paths
     * close the progress dialog.
     */
    private Object processSaveResult(Result result) {
        if (result.isSuccessful()) {
            ToastUtils.show("用户信息保存成功!");
            setResult(RESULT_OK);
            finish();
            dismiss();
        } else {
            if ("此名称已用".equals(result.message))
                ToastUtils.show("昵称被用啦，换个试试吧~");
            else
                ToastUtils.show(result.message);
            dismiss();
        }
        return result;
    }


    private void onSaveError(Throwable e) {
        ToastUtils.show("用户信息保存失败!");
        dismiss();
    }


    /**
     * Only requestTime is signed for the upload; the file itself goes outside the signed map.
     */
    private void uploadAvatar(File file) {
        if (!DeviceUtils.isNetworkAvailable(UserEditActivity.this)) {
            ToastUtils.show("当前网络不可用，请检查您的网络连接");
            return;
        }
        HashMap<String, String> requestParam = new HashMap<>();
        requestParam.put("requestTime", String.valueOf(System.currentTimeMillis()));
        String requestSign = NetUtil.getRequestSign(requestParam);

        ApiClient.getInstance().uploadAvatar(requestSign, requestParam.get("requestTime"), file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> showUploadProgress())
                .map(new UserEditSecondResultFunc(this))
                .subscribe((result) -> {
                }, (Throwable t) -> onUploadError(t));
    }

    private void showUploadProgress() {
        showProgressSweetDialog("正在上传中...");
    }


    /**
     * On success it expects result.data to be a UserAvatar. The new URL goes to both avatarUrl and
     * userInfo, so a later save or popup preview uses it. The avatar view is reloaded with the
     * default head as placeholder.
     */
    private Object processAvatarResult(Result result) {
        if (result.isSuccessful()) {
            avatarUrl = ((UserAvatar) result.data).getAvatar();
            userInfo.setAvatar(avatarUrl);
            Glide.with(this).load(avatarUrl).placeholder(R.drawable.icon_user_head).into(avatarView);
            ToastUtils.show("上传成功!");
            dismiss();
        } else {
            ToastUtils.show("上传失败!" + result.message);
            dismiss();
        }
        return result;
    }


    private void onUploadError(Throwable e) {
        Log.e("-main-", String.valueOf(e.getMessage()));
        ToastUtils.show("上传失败!");
        dismiss();
    }

    /**
     * Picks the colour by comparing the label with the placeholder text, so the placeholder string
     * here must match the one set in showUserInfo.
     */
    private void updateAreaColor() {
        if (tvArea.getText().toString().equals("选择你的所在地")) {
            tvArea.setTextColor(getResources().getColor(R.color.color_AAADB4));
        } else {
            tvArea.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Joins names with "/" and removes the trailing one, so a and b show as "a/b". With an empty
     * list the label and its colour are left unchanged.
     */
    private void updateInterestText() {
        if (interests != null && interests.size() > 0) {
            String interest = "";
            for (int i = 0; i < interests.size(); i++) {
                interest += interests.get(i).getName() + "/";
            }
            String substring = interest.substring(0, interest.length() - 1);
            tvInterest.setText(substring);
            updateInterestColor();
        }
    }

    private void updateInterestColor() {
        if (tvInterest.getText().toString().equals("选择您的兴趣爱好")) {
            tvInterest.setTextColor(getResources().getColor(R.color.color_AAADB4));

        } else {
            tvInterest.setTextColor(getResources().getColor(R.color.black));
        }
    }

    // 创建文件夹
    private static String ensureDirectory(String directory) {
        if (TextUtils.isEmpty(directory)) {
            return "";
        }

        File file = new File(directory);
        if (!file.exists()) {
            file.mkdirs();
        }
        return directory;
    }
    /**
     * Requires currentUser to be non-null, which init checks. Errors are only printed, so the
     * cached profile stays on screen.
     */
    private void fetchUserInfo() {
        HashMap<String, String> requestParam = new HashMap<>();
        requestParam.put("requestTime", String.valueOf(System.currentTimeMillis()));
        requestParam.put("uid", String.valueOf(currentUser.getId()));
        String requestSign = NetUtil.getRequestSign(requestParam);
        ApiClient.getInstance().getUserInfo(requestSign, requestParam.get("requestTime"), requestParam.get("uid"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new UserEditResultFunc(this))
                .subscribe((result) -> {
                }, (Throwable t) -> t.printStackTrace());
    }


    /**
     * Fills cityData with years counting down from the current year, in the GMT+8 zone, to 1941,
     * because the loop stops once the year reaches 1940. That makes current year minus 1940
     * entries. It also sets the calendar that updateAgeText reads.
     */
    private void initAgeData() {
        int year = 1940;
        ageList = new ArrayList<>();
        calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int thisyear = calendar.get(Calendar.YEAR); //获取年
        birthYear -= thisyear;
        while (thisyear > year) {
            CustomCityData data = new CustomCityData(thisyear + "", thisyear + "年");
            cityData.add(data);
            thisyear--;
        }
    }

    /**
     * On success the new profile is written to AppPrefs as JSON before it replaces userInfo and is
     * redrawn, so the next screen start reads the fresh copy.
     */
    private Object processUserInfo(Result result) {
        if (result.isSuccessful()) {
            AppPrefs.setUserInfoBean(UserEditActivity.this, GsonUtils.beanToJSONString(result.data));

            userInfo = (UserInfo) result.data;
            loadUserInfo();


        } else {
            ToastUtils.show("用户信息获取失败:" + result.message);
        }
        return result;
    }

    /**
     * Restores full window opacity; used as the popup's dismiss listener to undo the dimming from
     * showPopupMenu.
     */
    private void resetWindowAlpha(WindowManager.LayoutParams p) {
        p.alpha = 1.0f;
        getWindow().setAttributes(p);
    }

    private void onCameraPermissionResult(Boolean granted) throws Exception {
        if (granted) {
            openCamera();
        } else {
            ToastUtils.show("摄像头权限已禁止，无法打开摄像头");
        }
    }

    /**
     * The popup is shared by two menus. With menuFlag 1 this first button means take a photo,
     * after the camera permission is granted. With menuFlag 2 it means male, gender "1". The popup
     * closes right away, while the permission result arrives later.
     */
    private void onCameraMenuClick(int currentIndex, View view) {
        if (currentIndex == 1) {
            permissionRequester.request(Manifest.permission.CAMERA)
                    .subscribe(this::onCameraPermissionResult);
        } else {
            updateGender("1");
        }
        popupWindow.dismiss();
    }

    /**
     * Second popup button: pick from the album in avatar mode, or female, gender "2", in gender
     * mode.
     */
    private void onAlbumMenuClick(int currentIndex, View view) {
        if (currentIndex == 1) {
            openAlbum();
        } else {
            updateGender("2");
        }
        popupWindow.dismiss();
    }

    private void onCancelMenuClick(View view) {
        popupWindow.dismiss();
    }

    /**
     * The file is named by the current time in milliseconds under an image folder on external
     * storage. From Android N a content Uri from FileProvider with a write grant is passed to the
     * camera, and older versions get a plain file Uri.
     */
    private void openCamera() {
        cameraFile = new File(ensureDirectory(Environment.getExternalStorageDirectory().getPath() + "/image/"),
                System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // 通过FileProvider创建一个content类型的Uri
            Uri photoURI = FileProvider.getUriForFile(UserEditActivity.this,
                    "com.quaritor.record.fileprovider", cameraFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));

        }
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    /**
     * Sends only the gender, both signed and as a field named gender. The map step is built with
     * the same value so that a success can store it in userInfo.
     */
    private void updateGender(String value) {
        HashMap<String, String> requestParam = new HashMap<>();
        requestParam.put("requestTime", String.valueOf(System.currentTimeMillis()));
        requestParam.put("gender", value);
        String requestSign = NetUtil.getRequestSign(requestParam);
        ApiClient.getInstance().updateUserInfo(requestSign, requestParam.get("requestTime"), value, "gender")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new UserEditValueCallback(this, value))
                .subscribe((result) -> {
                }, (Throwable t) -> {
                    t.printStackTrace();
                    ToastUtils.show("设置失败");
                });
    }


    //选择年龄弹窗
    private void showBirthPicker() {
        // Single-wheel picker over the years in cityData. The initial entry is birthYear followed
        // by 年, the same form as the labels built in initAgeData, so the wheel opens on the stored
        // year, or on the current year when none is set.
        CustomConfig customConfig = new CustomConfig.Builder()
                .title("出生年份")
                .setCityData(cityData)
                .titleTextSize(16)
                .titleTextColor("#000000")
                .titleBackgroundColor("#FFFFFF")
                .confirTextColor("#3276E9")
                .confirmText("完成")
                .confirmTextSize(14)
                .cancelTextColor("#8E8F91")
                .cancelText("取消")
                .cancelTextSize(14)
                .showBackground(true)
                .visibleItemsCount(7)
                .province(birthYear + "年")
                .provinceCyclic(false)
                .setCustomItemLayout(R.layout.item_custome_city)
                .setCustomItemTextViewId(R.id.item_custome_city_name_tv)
                .drawShadows(true)
                .setLineColor("#F8F8F8")
                .setLineHeigh(1)
                .setCityWheelType(CustomConfig.WheelType.PRO)
                .build();
        customCityPicker.setCustomConfig(customConfig);
        customCityPicker.setOnCustomCityPickerItemClickListener(new OnCustomCityPickerItemClickListener() {
            @Override
            public void onSelected(CustomCityData province, CustomCityData city, CustomCityData district) {
                // The selection is applied only when all three arguments are non-null. The entry
                // id is the bare year, so parseInt turns it back into a number that is stored as
                // userInfo's age value.
                if (province != null && city != null && district != null) {
                    birthYear = Integer.parseInt(province.getId());
                    userInfo.setAge(birthYear);
                    updateAgeText();
                }
            }
        });

        customCityPicker.showCityPicker();
    }

    /**
     * 选择所在地弹窗，未选择时设置默认值
     */
    private void showAreaPicker() {


        // When no area is chosen yet, the wheel opens on the stored province and city if a
        // province is stored, or on a fixed default pair otherwise. The city name may still be
        // empty in the stored case.
        if (province == null || city == null) {
            if (userInfo == null || TextUtils.isEmpty(userInfo.getProvince())) {
                province = new ProvinceBean();
                province.setName("湖南省");
                city = new CityBean();
                city.setName("长沙市");

            } else {
                province = new ProvinceBean();
                province.setName(userInfo.getProvince());
                city = new CityBean();
                city.setName(userInfo.getCity());
            }
        }
        CityConfig cityConfig = new CityConfig.Builder()
                .title("所在地")
                .titleTextSize(16)
                .titleTextColor("#000000")
                .titleBackgroundColor("#FFFFFF")
                .confirTextColor("#3276E9")
                .confirmText("完成")
                .confirmTextSize(14)
                .cancelTextColor("#8E8F91")
                .cancelText("取消")
                .cancelTextSize(14)
                .setCityWheelType(CityConfig.WheelType.PRO_CITY)
                .showBackground(true)
                .visibleItemsCount(7)
                .province(province.getName())
                .city(city.getName())
                .provinceCyclic(true)
                .cityCyclic(true)
                .drawShadows(true)
                .setLineColor("#F8F8F8")
                .setLineHeigh(1)
                .setShowGAT(false)
                .build();
        cityPicker.setConfig(cityConfig);
        cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onCancel() {
                ToastUtils.show("已取消");
            }

            // Keeps the chosen beans for saveProfile and copies the names into userInfo when it is
            // loaded. The label shows province and city joined with no separator.
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                UserEditActivity.this.province = province;
                UserEditActivity.this.city = city;
                if (userInfo != null) {
                    userInfo.setProvince(province.getName());
                    userInfo.setCity(UserEditActivity.this.city.getName());
                }
                tvArea.setText(province.getName() + city.getName());
                updateAreaColor();
            }
        });

        cityPicker.showCityPicker();
    }


    /**
     * Builds a bottom popup in one of two modes. With menuFlag 1 it shows the avatar preview and
     * the photo and album choices. Any other value shows the male and female choices. The window
     * is dimmed to half opacity while the popup is open, and the dismiss listener restores it.
     */
    private void showPopupMenu(int menuFlag) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_upload_avatar, null);
        TextView btnCamera = view.findViewById(R.id.btn_camera);
        TextView btnAlbum = view.findViewById(R.id.btn_photo);
        TextView btnCancel = view.findViewById(R.id.btn_cancel);
        ImageView currentIcon = view.findViewById(R.id.iv_current_head);
        TextView showIcon = view.findViewById(R.id.tv_review_head);

        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (menuFlag == 1) {
            currentIcon.setVisibility(View.VISIBLE);
            showIcon.setVisibility(View.VISIBLE);
            Glide.with(this).load(avatarUrl).placeholder(R.drawable.icon_user_head)
                    .error(R.drawable.icon_user_head).into(currentIcon);
            btnCamera.setText("拍照");
            btnAlbum.setText("从相册选择");

        } else {
            currentIcon.setVisibility(View.GONE);
            showIcon.setVisibility(View.GONE);
            btnCamera.setText("男");
            btnAlbum.setText("女");
        }

        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setOutsideTouchable(true); // 设置外部触摸事件后弹出框消失
        popupWindow.setFocusable(true);
        // 用作弹窗定位的父视图
        View layout = getWindow().getDecorView();

        popupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(() -> resetWindowAlpha(lp));
        btnCamera.setOnClickListener((View v) -> onCameraMenuClick(menuFlag, v));
        btnAlbum.setOnClickListener((View v) -> onAlbumMenuClick(menuFlag, v));
        btnCancel.setOnClickListener((View v) -> onCancelMenuClick(v));
    }


    private void openAlbum() {
        // The request code passed here is matched by the album case in onActivityResult.
        PictureSelectHelper.getInstance().openPictureSelector(UserEditActivity.this, 1, 1, 0x000000BC);
    }

    /**
     * A stored value of 0 means unset. It shows 未设置 and resets birthYear to the current year for
     * the picker. Otherwise the label is the current year minus the stored year, so a stored year
     * 30 below the current one shows 30岁.
     */
    private void updateAgeText() {
        if (userInfo.getAge() == 0) {
            tvAge.setText("未设置");
            this.birthYear = calendar.get(Calendar.YEAR);
        } else {
            this.birthYear = userInfo.getAge();
            int age = calendar.get(Calendar.YEAR) - birthYear;
            tvAge.setText(age + "岁");
        }
        if (tvAge.getText().toString().equals("未设置")) {
            tvAge.setTextColor(getResources().getColor(R.color.color_AAADB4));
        } else {
            tvAge.setTextColor(getResources().getColor(R.color.black));
        }
    }

    private void updatePhoneText() {
        if (!TextUtils.isEmpty(userInfo.getPhone())) {
            // Shows the first three and everything from the eighth character on, with four stars
            // between them. An 11-digit number 13812345678 becomes 138****5678. The phone string
            // must have at least seven characters.
            tvPhone.setText(String.format(Locale.CHINA, "%s****%s", userInfo.getPhone().substring(0, 3), userInfo.getPhone().substring(7)));
            tvPhone.setTextColor(getResources().getColor(R.color.black));

        } else {
            tvPhone.setText("未绑定手机号");
            tvPhone.setTextColor(getResources().getColor(R.color.color_AAADB4));
        }
    }


    /**
     * Maps gender code "1" to 男, "2" to 女 and "0" to 未设置. Any other non-empty code matches no case
     * and keeps the label text and colour from the previous call.
     */
    private void updateGenderText() {
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getGender())) {
            switch (userInfo.getGender()) {
                case "1":
                    genderText = "男";
                    tvGender.setTextColor(getResources().getColor(R.color.black));
                    break;
                case "2":
                    genderText = "女";
                    tvGender.setTextColor(getResources().getColor(R.color.black));
                    break;
                case "0":
                    genderText = "未设置";
                    tvGender.setTextColor(getResources().getColor(R.color.color_AAADB4));
                    break;
            }
        } else {
            genderText = "未设置";
        }
        tvGender.setText(genderText);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CAPTURE:
                if (resultCode == RESULT_OK) {
                    uploadAvatar(cameraFile);
                }
                break;
            case 0x000000BC:
                if (resultCode == RESULT_OK) {
                    Log.e("-main-", "CHOOSE_REQUEST");
                    // The album result lists the picked media. Only the first item is uploaded,
                    // read from getRealPath on API 29 and above and from getPath below that.
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    if (!selectedMedia.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 29) {
                            avatarFile = new File(selectedMedia.get(0).getRealPath());
                        } else {
                            avatarFile = new File(selectedMedia.get(0).getPath());
                        }
                        uploadAvatar(avatarFile);
                    }
                }
                break;
            // Code 106 refetches the whole profile from the server after a successful result.
            case 106:
                if (resultCode == RESULT_OK) {
                    fetchUserInfo();
                }
                break;
            // After binding a phone, the number is read back from the stored user in AppPrefs
            // rather than from the returned intent.
            case 10001:
                if (resultCode == RESULT_OK) {
                    currentUser = AppPrefs.getUser(UserEditActivity.this);
                    if (currentUser != null && !TextUtils.isEmpty(currentUser.getPhone())) {

                        userInfo.setPhone(currentUser.getPhone());

                        updatePhoneText();
                    }
                }
                break;

            case 107:
                //拿到兴趣
                if (resultCode == RESULT_OK) {
                    // The interest editor returns the full list under the same "interest" key used
                    // to launch it. The list replaces interests, and its names are copied into
                    // userInfo for the next save.
                    interests = data.getParcelableArrayListExtra("interest");
                    updateInterestText();

                    List<String> uInterests = new ArrayList<>();
                    for (int i = 0; i < interests.size(); i++) {
                        uInterests.add(interests.get(i).getName());
                    }
                    userInfo.setInterest(uInterests);
                }

                break;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posts an event code on RxBus after the normal back handling so other subscribers can
        // react to leaving this screen.
        RxBus.getInstance().post(10097);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                // Back only leaves the screen while no popup is showing.
                if (popupWindow == null || !popupWindow.isShowing()) {
                    hideKey();
                    finish();
                }
                break;
            case R.id.ly_area_v:
                hideKey();
                showAreaPicker();
                break;

            case R.id.ly_xingqu_v:
                hideKey();
                Intent intent = new Intent(UserEditActivity.this,
                        UserEditInterestActivity.class);
                // Sends the current interests to the editor, which returns the new list under code
                // 107.
                intent.putParcelableArrayListExtra("interest", (ArrayList<? extends Parcelable>) interests);
                startActivityForResult(intent, 107);
                break;

            case R.id.ly_age_v:
                hideKey();
                showBirthPicker();
                break;


            case R.id.bind_phone_ly:
                // Binding is offered only when the profile has no phone yet; otherwise the click
                // does nothing.
                if ((userInfo != null) && (TextUtils.isEmpty(userInfo.getPhone()))) {
                    Intent bindPhoneIntent = new Intent(UserEditActivity.this,
                            BindNewPhoneActivity.class);
                    startActivityForResult(bindPhoneIntent, 10001);
                }
                break;
            case R.id.tv_save:
                saveProfile();
                break;
            case R.id.icon_set_head:
                // Avatar and gender clicks open the popup only when none is showing, so one
                // PopupWindow field never tracks two open popups.
                if (popupWindow != null) {
                    if (!popupWindow.isShowing()) {
                        showPopupMenu(1);
                    }
                } else {
                    showPopupMenu(1);
                }

                break;
            case R.id.rl_setting_sex:
                if (popupWindow != null) {
                    if (!popupWindow.isShowing()) {
                        showPopupMenu(2);
                    }
                } else {
                    showPopupMenu(2);
                }

                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Toggles the soft keyboard: shows it implicitly when hidden and hides it when it was not
     * forced.
     */
    public void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Public entry points that pass a server result to the matching private handler and return the
     * same result object.
     */
    public Object onUserInfoResult(Result result) {
        return processUserInfo(result);
    }

    public Object onGenderResult(String gender, Result result) {
        return processGenderResult(gender, result);
    }

    /**
     * On success it stores the code in userInfo before redrawing, so updateGenderText and a later
     * save both see it. On failure it shows the server message and leaves the gender unchanged.
     */
    private Object processGenderResult(String gender, Result result) {
        if (result.isSuccessful()) {
            ToastUtils.show("设置成功");
            userInfo.setGender(gender);
            updateGenderText();
        } else {
            ToastUtils.show(result.message);
        }
        return result;
    }

    public Object onSaveResult(Result result) {
        return processSaveResult(result);
    }

    public Object onAvatarResult(Result result) {
        return processAvatarResult(result);
    }


}
