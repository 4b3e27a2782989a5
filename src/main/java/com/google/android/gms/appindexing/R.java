package com.google.android.gms.appindexing;

public final class R
{
  public static final class attr
  {
    public static final int circleCrop = 2130968668;
    public static final int imageAspectRatio = 2130968771;
    public static final int imageAspectRatioAdjust = 2130968772;
  }

  public static final class color
  {
    public static final int common_action_bar_splitter = 2131099733;
    public static final int common_signin_btn_dark_text_default = 2131099734;
    public static final int common_signin_btn_dark_text_disabled = 2131099735;
    public static final int common_signin_btn_dark_text_focused = 2131099736;
    public static final int common_signin_btn_dark_text_pressed = 2131099737;
    public static final int common_signin_btn_default_background = 2131099738;
    public static final int common_signin_btn_light_text_default = 2131099739;
    public static final int common_signin_btn_light_text_disabled = 2131099740;
    public static final int common_signin_btn_light_text_focused = 2131099741;
    public static final int common_signin_btn_light_text_pressed = 2131099742;
    public static final int common_signin_btn_text_dark = 2131099743;
    public static final int common_signin_btn_text_light = 2131099744;
  }

  public static final class drawable
  {
    public static final int common_full_open_on_phone = 2131230851;
    public static final int common_ic_googleplayservices = 2131230852;
  }

  public static final class id
  {
    public static final int adjust_height = 2131296294;
    public static final int adjust_width = 2131296296;
    public static final int none = 2131296548;
    public static final int normal = 2131296549;
    public static final int wrap_content = 2131296759;
  }

  public static final class integer
  {
    public static final int google_play_services_version = 2131361799;
  }

  public static final class string
  {
    public static final int auth_google_play_services_client_facebook_display_name = 2131689527;
    public static final int auth_google_play_services_client_google_display_name = 2131689528;
    public static final int common_android_wear_notification_needs_update_text = 2131689580;
    public static final int common_android_wear_update_text = 2131689581;
    public static final int common_android_wear_update_title = 2131689582;
    public static final int common_google_play_services_api_unavailable_text = 2131689583;
    public static final int common_google_play_services_enable_button = 2131689584;
    public static final int common_google_play_services_enable_text = 2131689585;
    public static final int common_google_play_services_enable_title = 2131689586;
    public static final int common_google_play_services_error_notification_requested_by_msg = 2131689587;
    public static final int common_google_play_services_install_button = 2131689588;
    public static final int common_google_play_services_install_text_phone = 2131689589;
    public static final int common_google_play_services_install_text_tablet = 2131689590;
    public static final int common_google_play_services_install_title = 2131689591;
    public static final int common_google_play_services_invalid_account_text = 2131689592;
    public static final int common_google_play_services_invalid_account_title = 2131689593;
    public static final int common_google_play_services_needs_enabling_title = 2131689594;
    public static final int common_google_play_services_network_error_text = 2131689595;
    public static final int common_google_play_services_network_error_title = 2131689596;
    public static final int common_google_play_services_notification_needs_update_title = 2131689597;
    public static final int common_google_play_services_notification_ticker = 2131689598;
    public static final int common_google_play_services_sign_in_failed_text = 2131689599;
    public static final int common_google_play_services_sign_in_failed_title = 2131689600;
    public static final int common_google_play_services_unknown_issue = 2131689601;
    public static final int common_google_play_services_unsupported_text = 2131689602;
    public static final int common_google_play_services_unsupported_title = 2131689603;
    public static final int common_google_play_services_update_button = 2131689604;
    public static final int common_google_play_services_update_text = 2131689605;
    public static final int common_google_play_services_update_title = 2131689606;
    public static final int common_google_play_services_updating_text = 2131689607;
    public static final int common_google_play_services_updating_title = 2131689608;
    public static final int common_open_on_phone = 2131689609;
  }

  public static final class styleable
  {
    public static final int[] LoadingImageView = { 2130968668, 2130968771, 2130968772 };
    public static final int LoadingImageView_circleCrop = 0;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 2;
  }
}
