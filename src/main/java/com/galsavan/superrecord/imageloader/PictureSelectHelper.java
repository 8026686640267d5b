package com.galsavan.superrecord.imageloader;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.galsavan.superrecord.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.tools.SdkVersionUtils;

public class PictureSelectHelper {

    /**
     * The holder class is only loaded on the first getInstance() call. Java class initialisation
     * then makes sure the instance is created exactly once, with no explicit locking.
     */
    private static class InstanceHolder {
        private static final PictureSelectHelper instance = new PictureSelectHelper();
    }

    public static PictureSelectHelper getInstance() {
        return InstanceHolder.instance;
    }

    private PictureSelectHelper() {}

    private PictureParameterStyle style;

    /**
     * 构建一个默认的自定义相册风格
     */
    private PictureParameterStyle buildStyle(Activity activity) {
        if (style != null) {
            return style;
        }
        //isChangeStatusBarFontColor 是否开启黑色状态栏字体
        //isOpenCompletedNumStyle 是否展示九宫格底部已完成样式
        //isOpenCheckNumStyle 是否使用数字圆点选择风格
        style = new PictureParameterStyle();
        style.a = false;
        style.b = false;
        style.c = true;
        /*
         标题相关
         */
        // 头部背景色
        style.e = Color.parseColor("#393a3e");
        // 状态栏背景色
        style.f = Color.parseColor("#393a3e");
        // 右侧按钮背景
        style.g = ContextCompat.getColor(
                activity, R.color.color_F5F3F8);
        // 标题文字箭头
        style.F = R.drawable.picture_icon_wechat_up;
        style.G = R.drawable.picture_icon_wechat_down;
        // 新版选中样式
        style.S = R.drawable.picture_orange_oval;
        //删除图标
        style.H = R.drawable.picture_icon_close;
        //标题文字
        style.h =
                ContextCompat.getColor(activity, R.color.picture_color_white);

        // 标题栏 右 完成文字色值 -- 自定义相册页面右侧文字
        style.j =
                ContextCompat.getColor(activity, R.color.picture_color_53575e);
        style.k =
                ContextCompat.getColor(activity, R.color.picture_color_53575e);
        // 标题栏 左 取消按钮文字或图标
        style.n =
                ContextCompat.getColor(activity, R.color.picture_color_white);
        // 图片列表选中样式
        style.D = R.drawable.shape_picture_select_right_color_99fe6a9e;
        style.E = R.drawable.shape_picture_select_right_color_fe6a9e;

        style.I = R.drawable.selector_picture_wechat_num_checkbox;
        style.O = R.drawable.picture_album_bg;

        style.M = R.drawable.picture_wechat_select_cb;
        //返回按钮样式
        style.N = R.drawable.picture_icon_back;
        style.o =
                ContextCompat.getColor(activity, R.color.picture_color_grey);
        //已完成背景色
        style.R_2 =
                R.drawable.picture_num_oval;


        //底部 原图按钮文字颜色
        style.w =
                ContextCompat.getColor(activity, R.color.white);
        style.s =
                ContextCompat.getColor(activity, R.color.picture_color_9b);
        style.p =
                ContextCompat.getColor(activity, R.color.white);
        style.q =
                ContextCompat.getColor(activity, R.color.color_99FFFFFF);

        //标题 确定右侧按钮文字大小
        style.l = 14;
        style.i = 16;
        //底部预览按钮+原图文字大小
        style.t = 14;
        style.P = 14;
        //original_tips_text_color底部带原图字体颜色

        style.z =
                ContextCompat.getColor(activity, R.color.picture_color_half_grey);
        //大图页面删除按钮样式
        style.T = R.drawable.picture_icon_delete;

        style.V = true;

        //标题列表popupwindow背景色
        style.A = Color.parseColor("#393a3e");
        style.M = R.drawable.selector_report_check;
        return style;
    }

    /**
     * 打开PictureSelector
     */
    public void openPictureSelector(final Activity activity, int type, int maxSelectNum, int RequestNum) {
        // Every type other than 1 takes ofVideo(), the same choice openVideoSelector always makes.
        // The result comes back to the activity under RequestNum.
        PictureSelector.create(activity)
                .openGallery(type == 1 ? PictureMimeType.ofImage() : PictureMimeType.ofVideo())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()等
                .imageEngine(GlideImageLoader.getInstance())
                .theme(R.style.selectVideoTheme)//主题样式设置
                .isWeChatStyle(false)//开启图片多编模式
                .isOriginalImageControl(true)//设置取原图功能
                .n0(false)//原图切割功能
                .maxSelectNum(maxSelectNum)//最大选择数量
                .minSelectNum(1)//最小选择数量
                .maxVideoSelectNum(1)
                .imageSpanCount(3)//列表每行显示个数
                .isCamera(false)//是否开启拍照功能
                .circleDimmedLayer(true)//裁剪时,是否开启圆形裁剪功(不适用于多选)
                .freeStyleCropEnabled(!SdkVersionUtils.checkedAndroid_Q())//是否进行自由缩放
                .videoMaxSecond(-1)//选择图片和视频条件
                .selectionMode(maxSelectNum == 1 ? 1 : 2)//选择模式 1.单选，2.多选
                .j0(false)//再次打开相册是否记住上次选中历史
                .f0(true)//是否开启相册页面的时候播放视频
                .isPreviewVideo(false)//设置是否启用预览视频播放功能
                .isCompress(false)//压缩
                .H(false)//视频编辑
                .isEnablePreviewAudio(false)//音频编辑
                .isPreviewImage(true)//预览开启播放
                .imageFormat(Build.VERSION.SDK_INT >= 29 ? "image/png" : ".png")
                .isEnableCrop(false)//是否开启剪切功能(不能用于多选)
                .K(false)
                .isMultipleRecyclerCrop(true)//是否专业批量裁剪
                .isDragFrame(false)//否开启动态裁剪功能
                .showCropFrame(false)//是否显示蒙层
                .isOpenClickSound(false)//是否开启点击声音
                .isZoomAnim(false)//是否开启点击缩放声音
                .forResult(RequestNum);//结果回调onActivityResult code
    }

    /**
     * A fixed single-choice picker with a maximum of 1. Unlike openPictureSelector, it turns on
     * isPreviewVideo and isCompress, turns off isMultipleRecyclerCrop, and passes "video/mp4" to
     * imageFormat regardless of API level.
     */
    public void openVideoSelector(final Activity activity, int RequestNum) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()等
                .imageEngine(GlideImageLoader.getInstance())
                .theme(R.style.selectVideoTheme)//主题样式设置
                .isWeChatStyle(false)//开启图片多编模式
                .isOriginalImageControl(true)//设置取原图功能
                .n0(false)//原图切割功能
                .maxSelectNum(1)//最大选择数量
                .minSelectNum(1)//最小选择数量
                .maxVideoSelectNum(1)
                .imageSpanCount(3)//列表每行显示个数
                .isCamera(false)//是否开启拍照功能
                .circleDimmedLayer(true)//裁剪时,是否开启圆形裁剪功(不适用于多选)
                .freeStyleCropEnabled(!SdkVersionUtils.checkedAndroid_Q())//是否进行自由缩放
                .videoMaxSecond(-1)//选择图片和视频条件
                .selectionMode(1)//选择模式 1.单选，2.多选
                .j0(false)//再次打开相册是否记住上次选中历史
                .f0(true)//是否开启相册页面的时候播放视频
                .isPreviewVideo(true)//设置是否启用预览视频播放功能
                .isCompress(true)//压缩
                .H(false)//视频编辑
                .isEnablePreviewAudio(false)//音频编辑
                .isPreviewImage(true)//预览开启播放
                .imageFormat("video/mp4")
                .isEnableCrop(false)//是否开启剪切功能(不能用于多选)
                .K(false)
                .isMultipleRecyclerCrop(false)//是否专业批量裁剪
                .isDragFrame(false)//否开启动态裁剪功能
                .showCropFrame(false)//是否显示蒙层
                .isOpenClickSound(false)//是否开启点击声音
                .isZoomAnim(false)//是否开启点击缩放声音
                .forResult(RequestNum);//结果回调onActivityResult code
    }
}
