/*
 * Holds Android string resource ids as int constants, one per string name, for code that looks up
 * localized text by id. Each constant is a static final primitive initialized with a literal, so
 * javac copies its value into every class that reads it. A changed value therefore takes effect
 * only in callers that are recompiled.
 */
package unnamed;

/**
 * Declared final, so it cannot be subclassed. It has no state, so its implicit constructor
 * produces instances that carry nothing.
 */
public final class MixpanelStringIds {
   /**
    * The values rise in the listed name order but are not all consecutive, so an id cannot be
    * worked out from the one next to it.
    */
   public static final int com_mixpanel_android_close = 2131755290;
   public static final int com_mixpanel_android_done = 2131755291;
   public static final int com_mixpanel_android_exit = 2131755292;
   public static final int com_mixpanel_android_logo = 2131755293;
   public static final int com_mixpanel_android_next = 2131755294;
   public static final int com_mixpanel_android_no_thanks = 2131755295;
   public static final int com_mixpanel_android_notification_image = 2131755296;
   public static final int com_mixpanel_android_previous = 2131755297;
   public static final int com_mixpanel_android_sure = 2131755298;
   public static final int com_mixpanel_android_survey_prompt_dialog_message = 2131755299;
   public static final int com_mixpanel_android_survey_prompt_dialog_title = 2131755300;
   public static final int common_google_play_services_enable_button = 2131755301;
   public static final int common_google_play_services_enable_text = 2131755302;
   public static final int common_google_play_services_enable_title = 2131755303;
   public static final int common_google_play_services_install_button = 2131755304;
   public static final int common_google_play_services_install_title = 2131755306;
   public static final int common_google_play_services_notification_ticker = 2131755308;
   public static final int common_google_play_services_unknown_issue = 2131755309;
   public static final int common_google_play_services_unsupported_text = 2131755310;
   public static final int common_google_play_services_update_button = 2131755311;
   public static final int common_google_play_services_update_text = 2131755312;
   public static final int common_google_play_services_update_title = 2131755313;
   public static final int common_google_play_services_updating_text = 2131755314;
   public static final int common_google_play_services_wear_update_text = 2131755315;
   public static final int common_open_on_phone = 2131755316;
   public static final int common_signin_button_text = 2131755317;
   public static final int common_signin_button_text_long = 2131755318;
}
