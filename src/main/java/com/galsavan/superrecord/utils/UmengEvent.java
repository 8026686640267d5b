/*
 * Defines a fixed catalogue of string keys for custom tracking events, one public constant per
 * tracked action, screen or outcome, grouped loosely by feature: recording, video list, social
 * feed, payment, floating window, editing, home-page settings, paywall ads, tasks and mall. The
 * class has no methods and no state. Every field is a compile-time String constant, so Java copies
 * its value into each class that uses it, and a changed value only reaches those callers once they
 * are recompiled. The stored string, not the constant name, is the key; names and values often
 * differ in case or wording.
 */
package com.galsavan.superrecord.utils;

/**
 * 友盟自定义数据常量
 */
public class UmengEvent {
    /**
     * The two error keys are separate strings, so anything recorded under the codec key never
     * counts toward the general error key, and the reverse.
     */
    public static final String ERROR_LOGCAT = "error_logcat";//错误日志收集
    public static final String ERROR_CODEC_LOGCAT = "error_codec_logcat";//CODEC错误日志收集

    /**
     * These three keys are a set indexed by quality level; INDEX_Q_SD, INDEX_Q_HD and INDEX_Q_FHD
     * further down hold different strings for the same three levels, so the two sets are not
     * interchangeable.
     */
    public static final String Record_Normal = "record_normal";//普清录屏
    public static final String Record_High = "record_high";//高清录屏
    public static final String Record_Super = "record_super";//超清录屏
    public static final String Record_With_Voice = "record_with_voice";//录制音视频
    public static final String Double_Click_Stop = "double_click_stop";//双击停止录屏
    public static final String Record_With_Sensor = "record_with_sensor";//开启重力吸附
    public static final String Close_With_Sensor = "close_with_sensor";//关闭重力吸附
    /**
     * The stored value is spelled pasue_record, so refer to it through this constant rather than
     * retyping the string; PAUSE_RECORD_FLOAT further down is a separate key for pausing from the
     * floating window.
     */
    public static final String Pause_Record = "pasue_record";//暂停录屏
    /**
     * A set/cancel pair for the same option; any count built from one is independent of the other,
     * since nothing in this class links them.
     */
    public static final String Long_Term_Recording_Set = "long_term_recording_set";//设置常规录制选项
    public static final String Long_Term_Recording_Cancel = "long_term_recording_cancel";//取消常规录制选项
    /**
     * Start and stop keys come in pairs by entry point: Record_From_Main with Stop_Record_Main,
     * Record_From_Float with Stop_Record_Float, and Record_From_Service with Stop_Record_Service;
     * Record_Stop and Record_Video are general keys not tied to any entry point.
     */
    public static final String Stop_Record_Main = "stop_record_main";//结束录屏(主页面)
    public static final String Record_From_Float = "record_from_float";//录屏页面点击录屏
    public static final String Stop_Record_Float = "stop_record_float";//结束录屏(悬浮按钮)
    public static final String Record_From_Main = "record_from_main";//主页面点击录屏
    public static final String Record_From_Service = "record_from_service";//启动常规录屏
    public static final String Stop_Record_Service = "stop_record_service";//结束常规录屏
    public static final String Record_Video = "record_video";//录制视频

    /**
     * These video-list action keys differ from Share_Video_Preview and Delete_Video_Preview
     * further down, which cover the same actions from the preview screen under their own strings.
     */
    public static final String Rename_Video = "rename_video";//重命名视频
    public static final String Delete_Video = "delete_video";//删除视频
    public static final String Share_Video = "share_video";//分享视频
    public static final String Open_Video = "open_video";//打开视频
    /**
     * Start and finish keys are paired, here and in the SUPER pair below; the finish key is a
     * separate string, so started and completed counts can be compared.
     */
    public static final String HD_VIEW_VIDEO = "hd_view_video";//观看视频升级HD
    public static final String HD_VIEW_VIDEO_FINISH = "hd_view_video_finish";//观看视频升级HD完成

    public static final String SUPER_VIEW_VIDEO = "super_view_video";//广告升级超清
    public static final String SUPER_VIEW_VIDEO_FINISH = "super_view_video_finish";//广告升级超清完成

    public static final String IMMEDIATE_INVITE = "immediate_invite";//前去邀请

    /**
     * SELECT_GAME and GAME_ADD carry the same description but hold different strings, so each is
     * counted on its own.
     */
    public static final String SELECT_GAME = "select_game";//添加游戏
    public static final String GAME_DEFAULT = "game_default";//游戏套路
    public static final String GAME_ADD = "game_add";//添加游戏
    public static final String GAME_MANAGE = "game_manage";//游戏管理
    public static final String GAME_DOWN = "game_down";//删除游戏
    public static final String GO_SEE = "go_see";//快速播放
    /**
     * Per-type message keys; MY_NEWS covers the message page as a whole, and MESSAGE_NOTICE
     * further down is yet another distinct string.
     */
    public static final String Like_News = "like_news";//喜欢消息
    public static final String Comment_News = "comment_news";//评论消息
    public static final String Fan_News = "fan_news";//粉丝消息
    public static final String MY_NEWS = "my_news";//我的消息
    public static final String Publish_Comment = "publish_comment";//发表评论
    public static final String Publish_a_Report = "publish_a_report";//发布举报
    public static final String Post_Concerns = "post_concerns";//发布关注
    public static final String Review_Video = "review_video";//回顾视频
    /**
     * LIKE_VIDEO and Give_The_Thumbs_Up are two distinct like keys.
     */
    public static final String LIKE_VIDEO = "like_video";//点赞视频
    public static final String Share_To_Wechat = "share_to_wechat";//分享至微信
    public static final String Share_With_Friends = "share_with_friends";//分享给好友
    public static final String Give_The_Thumbs_Up = "give_the_thumbs_up";//给与点赞
    public static final String SAVE_PICTURE = "save_picture";//保存图片
    public static final String Download_Files = "download_files";//下载文件
    /**
     * Constants named with a Click_ prefix mostly store all-lowercase values, while the CLICK_
     * constants from CLICK_HEAD onward keep their own casing.
     */
    public static final String Click_duration = "click_duration";//点击看时长
    public static final String Click_watermark = "click_watermark";//点击看去水印
    public static final String Click_no_watermark = "click_no_watermark";//点击无水印
    public static final String Click_to_see = "click_to_see";//点击查看
    public static final String Click_member_center = "click_member_center";//点击会员中心
    public static final String Click_pay = "click_pay";//点击支付
    public static final String Click_unlimited_time = "click_unlimited_time";//点击无限时长录屏
    public static final String Click_TikTok = "click_tiktok";//点击录制抖音热门视频
    public static final String Click_Home = "click_home";//点击首页
    /**
     * These values begin with an uppercase C; Java string equality is case-sensitive, so
     * click_head would be a different key from Click_head.
     */
    public static final String CLICK_HEAD = "Click_head";//点击头像
    /**
     * CLICK_FOLLOW1, CLICK_VIDEO_FOLLOW, CLICK_FOLLOW and ATTENTION_BUTTON are four distinct
     * follow-related strings, and the value of CLICK_FOLLOW1 does not contain the digit in its
     * name.
     */
    public static final String CLICK_FOLLOW1 = "Click_Follow_look";//请看关注
    public static final String CLICK_VIDEO_RECOMMED = "Click_video_recommed";//点击推荐
    public static final String CLICK_VIDEO_FOLLOW = "Click_video_follow";//点击关注
    public static final String Click_Mine = "click_mine";//点击我的
    public static final String CLICK_HD = "click_hd";//点击高清
    public static final String CLICK_FEEDBACK = "click_feedback";//点击反馈
    public static final String Click_recharge_record = "click_recharge_record";//充值记录收集
    public static final String Record_Stop = "record_stop";//视频结束次数
    /**
     * Compress_Video and VIDEO_COMPRESSION share a description but store compress_video and
     * video_compression, so they are not interchangeable.
     */
    public static final String Compress_Video = "compress_video";//视频压缩
    /**
     * The generic Pay_ outcome keys are separate from the per-channel ALIPAY_ and WECHAT_ keys
     * below; a single payment can match one generic and one channel key, which are distinct
     * strings and are counted apart.
     */
    public static final String Pay_Failed = "pay_failed";//支付失败
    public static final String Pay_Cancel = "pay_cancel";//支付取消
    public static final String Pay_Success = "pay_success";//支付成功
    public static final String ALIPAY_PAYMENT = "alipay_payment";//点击支付
    public static final String ALIPAY_SUCCESS = "alipay_success";//支付成功
    public static final String WECHAT_PAYMENT = "wechat_payment";//微信点击支付
    public static final String WECHAT_SUCCESS = "wechat_success";//微信支付成功
    /**
     * The short social keys WECHAT, QQ and WEIBO differ from INVITE_THROUGH_WECHAT,
     * INVITE_THROUGH_QQ and INVITE_THROUGH_WEIBO further down, and INVITE_THROUGH_QQ keeps QQ in
     * uppercase in its value.
     */
    public static final String WECHAT = "wechat";//轻触微信图标
    public static final String QQ = "qq";//轻触QQ图标
    public static final String WEIBO = "weibo";//轻触微博
    /**
     * The value is the bare word no, so it shares no prefix with any other key.
     */
    public static final String NO = "no";//否
    /**
     * Values here start with a digit or, for YIYUANTOBUY, hold money, which does not echo the
     * constant name; use the constants rather than inferring a value from a name.
     */
    public static final String YIYUAN2 = "1yuan2";//点击1元买10分钟浮动按钮
    public static final String YIYUANTOBUY = "money";//点击1元买10分钟
    public static final String YIYUAN = "1yuan";//提示1元买10分钟（录屏界面）
    public static final String Member_popup = "member_popup";//用户会员弹窗展示
    public static final String CALL_END_RECORDING = "call_end_recording";//来电结束录音
    /**
     * The floating-window keys run from here to OPEN_WINDOW; FLOAT_WINDOW alone stores a value
     * with uppercase letters.
     */
    public static final String FLOAT_WINDOW = "Float_Window";//悬浮窗
    public static final String PAUSE_RECORD_FLOAT = "pause_record_float";//悬浮窗暂停录制
    /**
     * These two values are water_mark_open and water_mark_close and contain no float suffix, so a
     * search for float in stored keys will not find them.
     */
    public static final String WATER_ON_FLOAT = "water_mark_open";//悬浮窗添加水印
    public static final String WATER_OFF_FLOAT = "water_mark_close";//悬浮窗关闭水印
    public static final String CAMEP_SCREEN_FLOAT = "camep_screen_float";//悬浮窗镜头投屏
    public static final String CHECK_INDEX_FLOAT = "check_index_float";//主页浮动设置长串
    public static final String OPEN_CAM_FLOAT = "open_cam_float";//悬浮窗开启镜头
    public static final String YAO_FLOAT = "yao_float";//悬浮窗摇一摇
    public static final String CHECK_TOOLS_FLOAT = "check_tools_float";//展开悬浮窗工具栏
    public static final String CHECK_DELETE = "check_delete";//点击删除
    public static final String CHECK_GON_FLOAT = "check_gon_float";//悬浮窗点击删除弹窗退出
    public static final String OPEN_WINDOW = "open_window";//悬浮窗授权同意
    /**
     * PREVIEW_EXPORT stores preview_popup_export while its siblings use pop_up, so a prefix match
     * on preview_pop_up would miss it.
     */
    public static final String PREVIEW_EXPORT = "preview_popup_export";//点击预览界面的导出按钮
    public static final String PREVIEW_POP_UP_CLIP = "preview_pop_up_clip";//剪辑
    public static final String PREVIEW_POP_UP_PREVIEW = "preview_pop_up_preview";//预览
    public static final String Close_Preview = "close_preview";//关闭预览
    /**
     * Editing-tool keys, one per tool; Water_Mark_Video is distinct from the floating-window
     * watermark keys above.
     */
    public static final String Change_Speed_Video = "change_speed_video";//变速视频
    public static final String Dub_Video = "dub_video";//添加配音
    public static final String Gif_Video = "gif_video";//GIF视频
    public static final String Music_Video = "music_video";//音乐视频
    public static final String Video_More = "video_more";//更多视频
    public static final String Water_Mark_Video = "water_mark_video";//视频去水印
    public static final String Clip_Video = "clip_video";//视频剪辑
    public static final String Cut_Video = "cut_video";//分割视频
    /**
     * Lead_Video_Preview and Lead_Video further down share a description but are separate strings.
     */
    public static final String Lead_Video_Preview = "lead_video_preview";//导入视频
    public static final String Share_Video_Preview = "share_video_preview";//分享视频（预览）
    public static final String Delete_Video_Preview = "delete_video_preview";//删除视频（预览）
    public static final String VIDEO_EDIT_PUBLISH = "video_edit_publish";//视频编辑发布
    public static final String VIDEO_LIBRARY_EXPORT = "video_library_export";//视频库导出
    public static final String VIP_EXPORT = "vip_export";//VIP导出

    /**
     * Each of the three game sections has a navigation key and a tag key, six strings in all.
     */
    public static final String Strategy_Guide_Navigation = "strategy_guide_navigation";//攻略高手导航
    public static final String Strategy_Guide_Tag = "strategy_guide_tag";//攻略高手（标签）
    public static final String Lions_Glory_Navigation = "lions_glory_navigation";//雄狮荣耀导航
    public static final String Lions_Glory_Tag = "lions_glory_tag";//雄狮荣耀（标签）
    public static final String The_Elite_Of_Peace_Navigation = "the_elite_of_peace_navigation";//和平精英导航
    public static final String The_Elite_Of_Peace_Tag = "the_elite_of_peace_tag";//和平精英（标签）

    public static final String NEW_EQUIPMENT = "new_equipment";//上架新设备

    /**
     * Home-page settings keys: three direction keys, a quality menu key with five choices plus a
     * reset, a quick switch to high quality, three audio source keys and the float switch.
     */
    public static final String INDEX_TO_RECORD = "index_to_record";//开始录制
    public static final String INDEX_HELP = "index_help";//帮助中心
    public static final String INDEX_DIR_H = "index_dir_h";//横方向录制
    public static final String INDEX_DIR_V = "index_dir_v";//竖方向录制
    public static final String INDEX_DIR_AUTO = "index_dir_auto";//自动方向录制
    public static final String INDEX_QUALITY = "index_quality";//画质选择
    public static final String INDEX_Q_FHD = "index_q_fhd";//超清画质
    public static final String INDEX_Q_HD = "index_q_hd";//高清画质
    public static final String INDEX_Q_SD = "index_q_sd";//普清画质
    public static final String INDEX_Q_DIY = "index_q_diy";//自定义画质
    public static final String INDEX_Q_RESET = "index_q_reset";//自动匹配设置画质
    public static final String INDEX_CHANGE_HD = "index_change_hd";//切换高清画质
    public static final String INDEX_VOICE_INSIDE = "index_voice_inside";//内录声音
    public static final String INDEX_VOICE_OUT = "index_voice_out";//外录声音
    public static final String INDEX_VOICE_MICRO = "index_voice_micro";//麦克风声音
    public static final String INDEX_FLOATSWITCH = "index_floatswitch";//浮动开关

    /**
     * Paywall ad keys pair a start and an end for each feature: START_NO_WATERMARK_AD with
     * NO_WATERMARK_AD_END, START_HD_AD with HD_AD_END, START_FHD_AD with FHD_AD_END, START_DIY_AD
     * with DIY_AD_END, START_EXPORTING_AD with EXPORTING_AD_END, and START_TIME_LIMIT_AD with
     * INDEFINITELY_AD_END, whose names share no stem.
     */
    public static final String GO_TO_VIP = "go_to_vip";//无水印视频前去开通vip
    public static final String NO_WATERMARK_AD_END = "no_watermark_ad_end";//无水印视频开通VIP弹框看广告结束
    public static final String START_NO_WATERMARK_AD = "start_no_watermark_ad";//无水印视频开通VIP弹框看广告开始
    public static final String HD_AD_END = "hd_ad_end";//HD画质开通VIP弹框看广告结束收集
    public static final String START_HD_AD = "start_hd_ad";//HD画质开通VIP弹框看广告开始收集
    public static final String FHD_AD_END = "fhd_ad_end";//超清画质开通VIP弹框看广告结束收集
    public static final String START_FHD_AD = "start_fhd_ad";//超清画质开通VIP弹框看广告开始收集
    public static final String DIY_AD_END = "diy_ad_end";//diy画质开通VIP弹框看广告结束收集
    public static final String START_DIY_AD = "start_diy_ad";//diy画质开通VIP弹框看广告开始收集
    public static final String INDEFINITELY_AD_END = "indefinitely_ad_end";//不限时长开通VIP弹框看广告结束收集
    public static final String START_TIME_LIMIT_AD = "start_time_limit_ad";//不限时长开通VIP弹框看广告开始收集
    public static final String EXPORTING_AD_END = "exporting_ad_end";//导出开通VIP弹框看广告结束收集
    public static final String START_EXPORTING_AD = "start_exporting_ad";//导出开通VIP弹框看广告开始收集
    public static final String GO_BUY = "go_buy";//点击前去购买

    public static final String Lead_Video = "lead_video";//导入视频

    /**
     * CLICK_FOLLOW stores lowercase click_follow, unlike the capitalised CLICK_ values further up.
     */
    public static final String CLICK_FOLLOW = "click_follow";//点击关注
    public static final String CLICK_SOUND = "click_sound";//点击声音
    public static final String CLICK_VIDEO_SHARE = "click_video_share";//点击分享
    public static final String CLICK_IMPORT = "click_import";//点击导入
    public static final String CLICK_MANAGEMENT = "click_management";//点击管理
    public static final String CLICK_PUBLISH_RECORD = "click_publish_record";//点击发布录制
    public static final String CLOSE_RECRUIT_BANNER = "close_recruit_banner";//关闭招募banner
    public static final String ENTER_RECRUIT_PAGE = "enter_recruit_page";//进入招募页面
    public static final String CLICK_PUBLISH = "click_publish";//点击发布
    /**
     * CLICK_LUCKY_LOTTERY is distinct from the mall and invite lottery keys further down.
     */
    public static final String CLICK_LUCKY_LOTTERY = "click_lucky_lottery";//幸运抽奖点击回调
    public static final String PLAY_EXPORT = "play_export";//点击播放导出按钮

    public static final String MESSAGE_NOTICE = "message_notice";//消息通知
    public static final String SEARCH_BOX_BUTTON = "search_box_button";//搜索框按钮
    public static final String SEARCH_BUTTON = "search_button";//搜索按钮
    /**
     * These values keep uppercase letters (Feedback_comments, Feedback_and_praise, More_button,
     * Recommend_button), and each must be matched with exactly that casing.
     */
    public static final String Feedback_comments = "Feedback_comments";//反馈评论
    public static final String Feedback_and_praise = "Feedback_and_praise";//反馈点赞
    public static final String MORE_BUTTON = "More_button";//更多按钮
    public static final String RECOMMEND_BUTTON = "Recommend_button";//推荐
    public static final String ATTENTION_BUTTON = "attention_button";///关注
    /**
     * This value uses hyphens rather than underscores, unlike every other key here.
     */
    public static final String HELP_AND_FEEDBACK_BUTTON = "help-and-feedback-button";//帮助与反馈
    public static final String Click_Video = "click_video";//屏幕录制
    public static final String MAKE_MONEY ="make_money" ;//赚钱
    public static final String TASK_RULE ="task_rule" ;//规则
    public static final String UPGRADE_STRATEGY ="upgrade_strategy" ;//升级攻略
    public static final String HOLD_ALL ="hold_all" ;//收起全部
    public static final String LEVEL_GROWTH ="level_growth" ;//等级成长
    public static final String SCREEN_OUT ="screen_out" ;//屏幕外
    /**
     * Year, month and season choices are three separate keys; Annual_membership further down is a
     * fourth, unrelated string.
     */
    public static final String SELECT_YEAR ="select_year" ;//年
    public static final String SELECT_MONTH ="select_month" ;//月
    public static final String SELECT_SEASON ="select_season";//季
    /**
     * The value has an uppercase R in the middle, so it must be matched exactly.
     */
    public static final String MINE_REDEMPTION_CENTER ="mine_Redemption_center" ;//兑换中心
    public static final String GOLD_DETAILS ="gold_details" ;//金币明细
    public static final String PLUS ="plus" ;//加号
    public static final String INVITE_NO ="invite_no" ;//暂不邀请
    public static final String TO_INVITE ="invite" ;//邀请好友关注
    public static final String MINE_LEVEL ="mine_level" ;//等级详情
    public static final String INVITE_THROUGH_WECHAT ="invite_through_wechat" ;//微信邀请
    public static final String INVITE_THROUGH_QQ ="invite_through_QQ" ;//QQ邀请
    public static final String INVITE_THROUGH_WEIBO ="invite_through_weibo" ;//微博邀请
    public static final String SET_UP_CLEANING ="set_up_cleaning" ;//设置清理
    public static final String STORAGE_CLEANING ="storage_cleaning" ;//存储空间清理
    /**
     * The constant name starts in lowercase and its value contains an uppercase P; both are used
     * exactly as written.
     */
    public static final String close_Popup ="close_Popup" ;//关闭弹窗
    public static final String VIDEO_PARAMETERS ="video_parameters" ;//视频参数
    public static final String VIDEO_COMPRESSION ="video_compression" ;//视频压缩
    public static final String Annual_membership ="annual_membership" ;//年会员
    public static final String TASK_INVITE_BANNER ="task_invite_banner" ;//邀请好友banner
    public static final String Click_Add_Label = "click_add_label";//添加标签按钮
    public static final String COUNT_DOWN = "count_down";//倒计时按钮
    /**
     * Sign-in keys: RESIGN_DONE and TO_RESIGN here, and IMMEDIATE_SIGN_IN further down, are three
     * distinct strings.
     */
    public static final String RESIGN_DONE ="resign_done" ;//签到
    public static final String TO_RESIGN ="to_resign" ;//去签到

    /**
     * Publish-page keys; PUBLISHING_PAGE_PUBLISHING and PUBLISH_SUCCESS separate the tap from the
     * result.
     */
    public static final String PUBLISH_PAGE_CLIP ="publish_page_clip" ;//剪辑
    public static final String PUBLISH_PAGE_PLAY ="publish_page_play" ;//播放
    public static final String PUBLISH_PAGE_CLOSE ="publish_page_close" ;//关闭
    public static final String PUBLISHING_PAGE_PUBLISHING ="publishing_page_publishing" ;//发布页面发布
    public static final String PUBLISH_SHARE ="publish_share" ;//分享
    public static final String PUBLISH_SUCCESS ="publish_success" ;//发布成功
    public static final String ORDER_PAGE_COMPLETE ="order_page_complete" ;//下单页面完成
    /**
     * The value uses capitalised words.
     */
    public static final String PERSONAL_INFORMATION_SET ="Personal_Information_Set" ;//个人信息设置

    public static final String DIRECT_RECORDING ="direct_recording" ;//直接录制
    /**
     * Each NOVICE_TASKS_..._BIND constant stores a value ending in _receive, while
     * NOVICE_TASKS_UPDATE_AVATAR, NOVICE_TASKS_MODIFY_NICKNAME, NOVICE_TASKS_COMPLETE_INTRODUCTION
     * and NOVICE_TASKS_BIND_PHONE_NUMBER store the matching _to_ values, so the name suffix does
     * not match the value suffix.
     */
    public static final String NOVICE_TASKS_UPDATE_AVATAR_BIND ="novice_tasks_update_avatar_receive";//更新头像绑定
    public static final String NOVICE_TASKS_MODIFY_NICKNAME_BIND ="novice_tasks_modify_nickname_receive";//修改昵称绑定
    public static final String NOVICE_TASKS_COMPLETE_INTRODUCTION_BIND ="novice_tasks_complete_introduction_receive";//完善简介绑定
    /**
     * Daily-task keys pair a receive key with a go-to key: DAILY_TASKS_..._RECEIVE here,
     * DAILY_TASKS_TO_COMMENT just below, and DAILY_TASKS_TO_RECORD through DAILY_TASKS_TO_MONTAGE
     * further down.
     */
    public static final String DAILY_TASKS_RECORD_RECEIVE ="daily_tasks_record_receive";//录屏领取
    public static final String DAILY_TASKS_SHARE_RECEIVE ="daily_tasks_share_receive";//分享领取
    public static final String DAILY_TASKS_TO_COMMENT ="daily_tasks_to_comment";//去评论
    public static final String DAILY_TASKS_COMMENT_RECEIVE ="daily_tasks_comment_receive";//评论领取
    public static final String DAILY_TASKS_SUBSCRIBE_RECEIVE ="daily_tasks_subscribe_receive";//订阅领取
    public static final String DAILY_TASKS_THUMB_UP_RECEIVE ="daily_tasks_thumb_up_receive";//点赞领取
    public static final String DAILY_TASKS_PUBLISH_RECEIVE ="daily_tasks_publish_receive";//发布领取
    public static final String DAILY_TASKS_MONTAGE_RECEIVE ="daily_tasks_montage_receive";//剪辑领取
    public static final String NOVICE_TASKS_UPDATE_AVATAR ="novice_tasks_to_update_avatar";//去更新头像
    public static final String NOVICE_TASKS_MODIFY_NICKNAME ="novice_tasks_to_modify_nickname";//去修改昵称
    public static final String NOVICE_TASKS_COMPLETE_INTRODUCTION ="novice_tasks_to_complete_introduction";//去完善简介
    public static final String NOVICE_TASKS_BIND_PHONE_NUMBER_BIND ="novice_tasks_bind_phone_number_receive";//绑定手机号绑定
    public static final String OTHER_TASKS_TO_INVITE ="other_tasks_to_invite";//其他任务邀请
    public static final String RELEASE_BUTTON ="release_button";//发布按钮
    /**
     * The value begins with an uppercase R, and it is separate from Click_Add_Label.
     */
    public static final String RELEASE_LABELS ="Release_labels";//添加标签
    public static final String CIRCLE_OF_FRIENDS ="circle_of_friends";//朋友圈
    public static final String TASKS_MALL ="tasks_mall";//任务商城
    public static final String DISCOVERY_SUBSCRIBE ="discovery_subscribe";//发现订阅
    public static final String DISCOVERY_RECOMMEND ="discovery_recommend";//发现推荐
    public static final String DISCOVERY_CURATION ="discovery_curation";//发现策选
    public static final String MALL_TO_USE_NO_AD_RECORD ="mall_to_use_no_ad_record";//商城使用无广告录制
    public static final String MALL_NO_AD_RECORD_FINISH ="mall_no_ad_record_finish";//商城无广告录制完成
    /**
     * MALL_IMMEDIATE_LOTTERY and IMMEDIATE_LOTTERY share a description but are different strings.
     */
    public static final String MALL_LOTTERY_CLOSE = "mall_lottery_close";//关闭抽奖窗口
    public static final String MALL_IMMEDIATE_LOTTERY = "mall_immediate_lottery";//立即抽奖
    /**
     * MALL_REDEMPTION_RECORDS and INVITE_REDEMPTION_RECORDS share a description but are separate
     * keys by screen.
     */
    public static final String MALL_REDEMPTION_RECORDS = "mall_redemption_records";//兑换记录
    public static final String RECEIVE_3_DAYS = "receive_3_days";//领取3天
    public static final String MALL_INVITE_BANNER = "mall_invite_banner";//商城邀请banner
    public static final String INVITE_REDEMPTION_RECORDS = "invite_redemption_records";//兑换记录
    public static final String INVITE_RULE = "invite_rule";//活动规则
    public static final String IMMEDIATE_LOTTERY = "immediate_lottery";//立即抽奖
    public static final String IMMEDIATE_SIGN_IN = "immediate_sign_in";//立即签到
    public static final String INVITE_IMAGE_SAVE = "invite_image_save";//图片自动保存相册
    /**
     * All three banner values begin with an uppercase R.
     */
    public static final String RECORD_SCREEN_QUALITY_TASK_BANNER = "Record_screen_quality_task_banner";//自动匹配录制游戏邀请任务banner
    public static final String RECORD_SCREEN_QUALITY_INVITE_BANNER = "Record_screen_quality_invite_banner";//自动匹配录制游戏邀请好友banner
    public static final String RECORD_SCREEN_QUALITY_ENROLL_BANNER = "Record_screen_quality_enroll_banner";//自动匹配录制游戏高级报名banner
    public static final String INDE_VOICE_COLOSE = "inde_voice_colose";//关闭选择外录声音
    public static final String INDE_VOICE_BUY = "inde_voice_buy";//前去购买音频权限
    /**
     * Gold-earned keys are split by screen into a mall key and a mine key.
     */
    public static final String MALL_GET_GOLD = "mall_get_gold";//任务商城获得金币
    public static final String MINE_GET_GOLD = "mine_get_gold";//我的界面获得金币
    public static final String DAILY_TASKS_TO_RECORD = "daily_tasks_to_record";//每日任务领取录制屏幕
    public static final String DAILY_TASKS_TO_SHARE = "daily_tasks_to_share";//每日任务领取分享视频
    public static final String DAILY_TASKS_TO_SUBSCRIBE = "daily_tasks_to_subscribe";//每日任务领取订阅主播
    public static final String DAILY_TASKS_TO_THUMB_UP = "daily_tasks_to_thumb_up";//每日任务领取给视频点赞
    public static final String DAILY_TASKS_TO_PUBLISH = "daily_tasks_to_publish";//每日任务领取发布作品
    public static final String DAILY_TASKS_TO_MONTAGE = "daily_tasks_to_montage";//每日任务领取视频剪辑
    public static final String NOVICE_TASKS_BIND_PHONE_NUMBER = "novice_tasks_to_bind_phone_number";//新手任务绑定手机号
}
