/*
 * Table of int view ids, one public static final field per name, with no methods or behavior. Most
 * values are compile-time constants, while the nine fields declared without an initializer get
 * their values in the static block. Code that reads a constant copies its value at compile time,
 * so changing one here only reaches other classes once they are recompiled, whereas the
 * static-block fields are read from this class at run time.
 */
package app.update;

/**
 * Every value in the class is distinct, so each name maps to its own id; keep it that way when
 * adding entries.
 */
public final class ViewIds {
   /**
    * aboutText is a blank final set in the static block; the compiler requires exactly one
    * assignment there, so deleting that line or adding a second breaks the build.
    */
   public static final int aboutText;
   /**
    * Constants like this are inlined into readers, so after changing a value every class that uses
    * it must be recompiled to see the new number.
    */
   public static final int action_bar = 2131230728;
   public static final int action_bar_activity_content = 2131230729;
   public static final int action_bar_container = 2131230730;
   public static final int action_bar_root = 2131230731;
   public static final int action_bar_spinner = 2131230732;
   public static final int action_bar_subtitle = 2131230733;
   public static final int action_bar_title = 2131230734;
   public static final int action_container = 2131230735;
   public static final int action_context_bar = 2131230736;
   public static final int action_divider = 2131230737;
   public static final int action_image = 2131230739;
   public static final int action_menu_divider = 2131230740;
   public static final int action_menu_presenter = 2131230741;
   public static final int action_mode_bar = 2131230742;
   public static final int action_mode_bar_stub = 2131230743;
   public static final int action_mode_close_button = 2131230744;
   public static final int action_text = 2131230746;
   public static final int actions = 2131230747;
   public static final int activity_about = 2131230748;
   public static final int activity_chooser_view_content = 2131230749;
   public static final int add = 2131230754;
   public static final int alertTitle = 2131230757;
   public static final int always = 2131230759;
   /**
    * appVersion and appName are declared in the opposite order from their static-block
    * assignments, which is harmless because both are set before initialization of ViewIds
    * finishes.
    */
   public static final int appVersion;
   public static final int appName;
   public static final int async = 2131230762;
   public static final int beginning = 2131230765;
   public static final int blocking = 2131230766;
   public static final int bottom = 2131230769;
   public static final int buttonPanel = 2131230776;
   public static final int checkbox = 2131230781;
   public static final int chronometer = 2131230782;
   public static final int collapseActionView = 2131230787;
   public static final int content = 2131230790;
   public static final int contentPanel = 2131230793;
   public static final int custom = 2131230800;
   public static final int customPanel = 2131230801;
   public static final int decor_content_parent = 2131230804;
   public static final int default_activity_button = 2131230805;
   public static final int disableHome = 2131230811;
   public static final int edit_query = 2131230813;
   public static final int end = 2131230816;
   public static final int expand_activities_button = 2131230820;
   public static final int expanded_menu = 2131230821;
   public static final int forever = 2131230827;
   public static final int group_divider = 2131230829;
   public static final int headerWrapper = 2131230830;
   public static final int home = 2131230831;
   public static final int homeAsUp = 2131230832;
   /**
    * icon is set in the static block while its neighbor icon_group is a constant, so only icon is
    * read from this class at run time.
    */
   public static final int icon;
   public static final int icon_group = 2131230835;
   public static final int ifRoom = 2131230837;
   /**
    * image, like icon, takes its value from the static block.
    */
   public static final int image;
   public static final int info = 2131230841;
   public static final int italic = 2131230844;
   public static final int left = 2131230849;
   public static final int line1 = 2131230852;
   public static final int line3 = 2131230853;
   public static final int listMode = 2131230855;
   public static final int list_item = 2131230856;
   public static final int message = 2131230859;
   public static final int middle = 2131230860;
   public static final int multiply = 2131230866;
   public static final int never = 2131230870;
   public static final int none = 2131230874;
   public static final int normal = 2131230875;
   public static final int notification_background = 2131230876;
   public static final int notification_main_column = 2131230877;
   public static final int notification_main_column_container = 2131230878;
   public static final int parentPanel = 2131230900;
   /**
    * pay_web_view and progress are blank finals; progress_circular and progress_horizontal below
    * are ordinary constants despite the shared prefix.
    */
   public static final int pay_web_view;
   public static final int progress;
   public static final int progress_circular = 2131230908;
   public static final int progress_horizontal = 2131230909;
   public static final int radio = 2131230911;
   public static final int right = 2131230915;
   public static final int right_icon = 2131230917;
   public static final int right_side = 2131230918;
   public static final int screen = 2131230923;
   public static final int scrollIndicatorDown = 2131230925;
   public static final int scrollIndicatorUp = 2131230926;
   public static final int scrollView = 2131230927;
   public static final int search_badge = 2131230929;
   public static final int search_bar = 2131230930;
   public static final int search_button = 2131230931;
   public static final int search_close_btn = 2131230932;
   public static final int search_edit_frame = 2131230933;
   public static final int search_go_btn = 2131230934;
   public static final int search_mag_icon = 2131230935;
   public static final int search_plate = 2131230936;
   public static final int search_src_text = 2131230937;
   public static final int search_voice_btn = 2131230939;
   public static final int select_dialog_listview = 2131230940;
   public static final int shortcut = 2131230942;
   public static final int showCustom = 2131230943;
   public static final int showHome = 2131230944;
   public static final int showTitle = 2131230945;
   public static final int spacer = 2131230951;
   public static final int split_action_bar = 2131230953;
   public static final int src_atop = 2131230955;
   public static final int src_in = 2131230956;
   public static final int src_over = 2131230957;
   public static final int start = 2131230959;
   public static final int submenuarrow = 2131230962;
   public static final int submit_area = 2131230963;
   /**
    * subtitle is assigned in the static block, as is title further down, whereas
    * titleDividerNoCustom and title_template are constants.
    */
   public static final int subtitle;
   public static final int tabMode = 2131230967;
   public static final int tag_transition_group = 2131230970;
   public static final int tag_unhandled_key_event_manager = 2131230971;
   public static final int tag_unhandled_key_listeners = 2131230972;
   public static final int text = 2131230973;
   public static final int text2 = 2131230974;
   public static final int textSpacerNoButtons = 2131230975;
   public static final int textSpacerNoTitle = 2131230976;
   public static final int time = 2131230987;
   public static final int title;
   public static final int titleDividerNoCustom = 2131230990;
   public static final int title_template = 2131230993;
   public static final int top = 2131230995;
   public static final int topPanel = 2131230997;
   public static final int uniform = 2131231019;
   public static final int up = 2131231021;
   public static final int useLogo = 2131231022;
   public static final int withText = 2131231028;
   public static final int wrap_content = 2131231029;

   // Assigned at class init so these values are not inlined as compile-time constants
   static {
      // Runs once when ViewIds is initialized, for example on the first read of title; reading
      // only constants such as action_bar does not trigger it, since their values were copied into
      // the caller.
      aboutText = 2131230726;
      appVersion = 2131230761;
      appName = 2131230760;
      icon = 2131230834;
      image = 2131230838;
      pay_web_view = 2131230902;
      progress = 2131230906;
      subtitle = 2131230964;
      title = 2131230989;
   }
}
