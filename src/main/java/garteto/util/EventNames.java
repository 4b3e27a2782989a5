/*
 * Defines the event ids passed to StatService.onEvent; each field's value is the exact string
 * recorded, so renaming a field changes nothing reported while changing a value changes what is
 * recorded.
 */
package garteto.util;

/**
 * Description: 事件名称定义
 */
public class EventNames {
    /**
     * The fields are static but not final, so any code can reassign one at runtime and change the
     * id every later caller reports.
     */
    public static String useModel= "use_model";//点击使用模板
    public static String saveModel= "save_model";//保存模板
    public static String useMaterBg="use_mater_bg";//背景图使用点击量
    public static String useMaterImg="use_mater_img";//元素使用点击量
    public static String playVideo="play_video";//播放教程视频点击量
    public static String shareCardFace="share_card_face";//名片正面点击量
    public static String shareCardBack="share_card_back";//名片反面点击量
    public static String shareTimeline="share_timeline";//微信朋友圈点击量
    public static String shareFriend="share_friend"; //微信好友点击量
    public static String shareWeibo="share_weibo";//用新浪微博分享点击量
    public static String shareQzone="share_qzone";//用腾讯空间分享点击量
    /**
     * Has the same value as shareQzone, so both fields record under one event id.
     */
    public static String shareQzoneAlt="share_qzone";//分享到QQ空间点击量
    public static String shareMarketCancel="share_market_canel";//点击评论好评取消评论点击量
    public static String shareMarket="share_market";//点击评论好评提交评论点击量
    /**
     * editBtns and its suffixed variants below share one comment but are five distinct ids.
     */
    public static String editBtns="edit_btns";//编辑页底部按钮
    public static String editBtnsBg="edit_btns_bg";//编辑页底部按钮
    public static String editBtnsSearch="edit_btns_search";//编辑页底部按钮
    public static String editBtnsAlbum="edit_btns_ablum";//编辑页底部按钮
    public static String editBtnsMaterial="edit_btns_material";//编辑页底部按钮
    /**
     * gInfos and infos are separate ids: ginfos for a click on the filter input box, infos for a
     * click on a produced result.
     */
    public static String gInfos="ginfos";//自动筛选输入框点击事件
    public static String loginPage="login_page"; //登陆

    public static String resetPwd="reset_pwd";//重置密码点击量
    public static String forgetPwd="forget_pwd";//忘记密码点击量
    public static String loginOn="login_on";//登陆点击量
    public static String loginRegister="login_register";//用户注册点击量

    public static String editPage="edit_page";//进入编辑页点击量
    public static String editPageBack="edit_page_back";//编辑页返回点击量
    public static String editPageSave="edit_page_save";//进入保存页
    public static String editPageInfos="edit_page_infos";//编辑页输入框点击量


    public static String editTextSize="edit_text_size";//改变字体大小


    public static String editTextFont="edit_text_font";
    public static String editTextInfo="edit_text_info";//编辑页文字分类
    public static String editDeleteItem="edit_delete_item";//编辑页删除点击量
    public static String infos="infos";//自动筛选结果产生点击事件
    public static String searchInfo="search_info";//编辑页搜索按钮

    //事件名前缀
    public static String marketGuide="market_guide_";



    public static String editAddImage="edit_add_image";
    public static String editAddText="edit_add_text";
    public static String editReplaceImage="edit_replace_image";
    public static String editAdjustImage="edit_adjust_image";


    public static String previewPage="preview_page";//进入预览页
    /**
     * AppLauncher uses this as the event id, with labels such as jump_wechat, bt_on_print and
     * print_taobao telling the actions apart.
     */
    public static String sharePage="share_page";
    public static String sharePageBack="share_page_back";//分享页返回
    public static String sharePageBoth="share_page_both";
    public static String sharePageHome="share_page_home";

    /**
     * DonateDialog reports donate_show, donate_yes and donate_no under this id.
     */
    public static String supportPage="support_page";//分享后弹出打赏提示
    public static String downModel="down_model";//模板下载
    public static String downMaterBg="down_mater_bg";//元素背景下载
    public static String downMaterImg="down_mater_img";//元素图片下载
    public static String splashPage="splash_page";//闪屏页会话
    public static String videoPage="vedio_page";//教程视频会话
}
