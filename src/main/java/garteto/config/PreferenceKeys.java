/*
 * Collects string key names as public static fields. Each value is the snake_case form of its
 * field's name, and the class has no other logic.
 */
package garteto.config;

public class PreferenceKeys
{
    /**
     * These fields are not final, so any code can reassign a key, and every later read will then
     * use the new name.
     */
    public static String updatePreviewTime = "update_preview_time";
    public static String updateFontTime = "update_font_time";
    public static String updateSwitchOnOff = "update_switch_on_off";
    public static String updateCaseTime = "update_case_time";
    public static String shareCompleteCount = "share_complete_count";
    public static String updateVideoTime =  "update_video_time";
    public static String updateMaterialTime = "update_material_time";
    public static String checkUpdateApkTime = "check_update_apk_time";
    public static String loginJumpSum = "login_jump_sum";
    public static String loginJumpCount = "login_jump_count";   //登录跳转当前次数
    public static String showMarketGuideSaveCount = "show_market_guide_save_count";

}
