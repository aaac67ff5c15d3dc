/*
 * Table of int string-resource ids, one public static final field per name, with no behavior of
 * its own. Most fields are compile-time constants whose values are copied into any class that
 * reads them. The my_app_* fields and every app_lib_* field except app_lib_ok are blank finals
 * filled in by the static block and read from this class at run time. ShowUpdateDialog does not
 * read these fields; it passes names such as app_update_title as strings to
 * AppUpdater.getResString.
 */
package app.update;

public final class StringIds {
   /**
    * Constants like this are inlined into readers, so after changing a value every class that uses
    * it must be recompiled to see the new number.
    */
   public static final int abc_action_bar_home_description = 2131558414;
   public static final int abc_action_bar_up_description = 2131558415;
   public static final int abc_action_menu_overflow_description = 2131558416;
   public static final int abc_action_mode_done = 2131558417;
   public static final int abc_activity_chooser_view_see_all = 2131558418;
   public static final int abc_activitychooserview_choose_application = 2131558419;
   public static final int abc_capital_off = 2131558420;
   public static final int abc_capital_on = 2131558421;
   public static final int abc_font_family_body_1_material = 2131558422;
   public static final int abc_font_family_body_2_material = 2131558423;
   public static final int abc_font_family_button_material = 2131558424;
   public static final int abc_font_family_caption_material = 2131558425;
   public static final int abc_font_family_display_1_material = 2131558426;
   public static final int abc_font_family_display_2_material = 2131558427;
   public static final int abc_font_family_display_3_material = 2131558428;
   public static final int abc_font_family_display_4_material = 2131558429;
   public static final int abc_font_family_headline_material = 2131558430;
   public static final int abc_font_family_menu_material = 2131558431;
   public static final int abc_font_family_subhead_material = 2131558432;
   public static final int abc_font_family_title_material = 2131558433;
   public static final int abc_menu_alt_shortcut_label = 2131558434;
   public static final int abc_menu_ctrl_shortcut_label = 2131558435;
   public static final int abc_menu_delete_shortcut_label = 2131558436;
   public static final int abc_menu_enter_shortcut_label = 2131558437;
   public static final int abc_menu_function_shortcut_label = 2131558438;
   public static final int abc_menu_meta_shortcut_label = 2131558439;
   public static final int abc_menu_shift_shortcut_label = 2131558440;
   public static final int abc_menu_space_shortcut_label = 2131558441;
   public static final int abc_menu_sym_shortcut_label = 2131558442;
   public static final int abc_prepend_shortcut_label = 2131558443;
   public static final int abc_search_hint = 2131558444;
   public static final int abc_searchview_description_clear = 2131558445;
   public static final int abc_searchview_description_query = 2131558446;
   public static final int abc_searchview_description_search = 2131558447;
   public static final int abc_searchview_description_submit = 2131558448;
   public static final int abc_searchview_description_voice = 2131558449;
   public static final int abc_shareactionprovider_share_with = 2131558450;
   public static final int abc_shareactionprovider_share_with_application = 2131558451;
   public static final int abc_toolbar_collapse_description = 2131558452;
   /**
    * my_app_title and the three fields below are blank finals: each must be assigned exactly once
    * in the static block, or the class does not compile.
    */
   public static final int my_app_title;
   public static final int my_app_download;
   public static final int my_app_cancel;
   public static final int my_app_download_msg;
   /**
    * app_lib_ok is the only app_lib_* field with a constant initializer, so unlike its neighbors
    * it is inlined into readers.
    */
   public static final int app_lib_ok = 2131558465;
   /**
    * The static block assigns the other app_lib_* fields in a different order from these
    * declarations, which is harmless because each is set once during class initialization.
    */
   public static final int app_lib_more_app;
   public static final int app_lib_about_us;
   public static final int app_lib_share;
   public static final int app_lib_alipay;
   public static final int app_lib_feedback;
   public static final int app_lib_rate;
   public static final int app_lib_developer;
   public static final int app_lib_reject;
   public static final int app_name = 2131558469;
   /**
    * These names match the keys ShowUpdateDialog passes to AppUpdater.getResString (title, ok,
    * browser, later), but that lookup goes by string, not through these fields.
    */
   public static final int app_update_browser = 2131558470;
   public static final int app_update_later = 2131558471;
   public static final int app_update_new_version = 2131558472;
   public static final int app_update_ok = 2131558473;
   public static final int app_update_start = 2131558474;
   public static final int app_update_title = 2131558475;
   public static final int search_menu_title = 2131558605;
   public static final int status_bar_notification_info_overflow = 2131558613;

   // Assigned at class init so these values are not inlined as compile-time constants
   static {
      // Runs once when StringIds is initialized, for example on the first read of my_app_title;
      // code that reads only constants such as app_name never triggers it.
      my_app_title = 2131558554;
      my_app_download = 2131558552;
      my_app_cancel = 2131558551;
      my_app_download_msg = 2131558553;
      app_lib_more_app = 2131558464;
      app_lib_about_us = 2131558460;
      app_lib_share = 2131558468;
      app_lib_alipay = 2131558461;
      app_lib_feedback = 2131558463;
      app_lib_rate = 2131558466;
      app_lib_developer = 2131558462;
      app_lib_reject = 2131558467;
   }
}
