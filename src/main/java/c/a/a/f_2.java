/*
 * Declares a flat set of named int constants and nothing else, with no methods and no instance
 * state. Most fields take their value from a constant initializer, while buttonDefaultNegative,
 * buttonDefaultNeutral, buttonDefaultPositive and titleFrame are blank finals set in the static
 * block. The values are distinct and rise in declaration order, from action_bar at 2131230728 up
 * to wrap_content at 2131231029, and the four fields assigned later fit into that order too.
 */
package c.a.a;

/**
 * final blocks subclassing; every field is static, so nothing depends on an instance.
 */
public final class f_2 {
    /**
     * Like every field here that has an initializer, this is a compile-time constant, so javac
     * copies the value into any class that reads it. A change here takes effect in such a class
     * only after that class is recompiled.
     */
    public static final int action_bar = 2131230728;
    public static final int action_bar_activity_content = 2131230729;
    public static final int action_bar_container = 2131230730;
    public static final int action_bar_root = 2131230731;
    public static final int action_bar_spinner = 2131230732;
    public static final int action_bar_subtitle = 2131230733;
    public static final int action_bar_title = 2131230734;
    /**
     * Neighbouring values are not always consecutive; this one is 2 above action_bar_title.
     */
    public static final int action_context_bar = 2131230736;
    public static final int action_divider = 2131230737;
    public static final int action_menu_divider = 2131230740;
    public static final int action_menu_presenter = 2131230741;
    public static final int action_mode_bar = 2131230742;
    public static final int action_mode_bar_stub = 2131230743;
    public static final int action_mode_close_button = 2131230744;
    public static final int activity_chooser_view_content = 2131230749;
    public static final int add = 2131230754;
    public static final int alertTitle = 2131230757;
    public static final int always = 2131230759;
    public static final int beginning = 2131230765;
    /**
     * Declared without an initializer, so it is not a compile-time constant. Readers fetch it at
     * run time, which triggers initialization of f_2 if that has not run yet.
     */
    public static final int buttonDefaultNegative;
    public static final int buttonDefaultNeutral;
    public static final int buttonDefaultPositive;
    public static final int buttonPanel = 2131230776;
    public static final int center = 2131230778;
    public static final int checkbox = 2131230781;
    public static final int chronometer = 2131230782;
    public static final int circular = 2131230783;
    public static final int collapseActionView = 2131230787;
    public static final int content = 2131230790;
    public static final int contentListView = 2131230791;
    public static final int contentListViewFrame = 2131230792;
    public static final int contentPanel = 2131230793;
    public static final int contentScrollView = 2131230794;
    public static final int control = 2131230797;
    public static final int custom = 2131230800;
    public static final int customPanel = 2131230801;
    public static final int customViewFrame = 2131230802;
    public static final int decor_content_parent = 2131230804;
    public static final int default_activity_button = 2131230805;
    public static final int disableHome = 2131230811;
    public static final int edit_query = 2131230813;
    public static final int end = 2131230816;
    public static final int expand_activities_button = 2131230820;
    public static final int expanded_menu = 2131230821;
    public static final int home = 2131230831;
    public static final int homeAsUp = 2131230832;
    public static final int horizontal = 2131230833;
    public static final int icon = 2131230834;
    public static final int ifRoom = 2131230837;
    public static final int image = 2131230838;
    public static final int info = 2131230841;
    public static final int item_touch_helper_previous_elevation = 2131230845;
    public static final int label = 2131230846;
    public static final int line1 = 2131230852;
    public static final int line3 = 2131230853;
    public static final int listMode = 2131230855;
    public static final int list_item = 2131230856;
    public static final int middle = 2131230860;
    public static final int minMax = 2131230861;
    public static final int multiply = 2131230866;
    public static final int never = 2131230870;
    public static final int none = 2131230874;
    public static final int normal = 2131230875;
    public static final int parentPanel = 2131230900;
    public static final int progress_circular = 2131230908;
    public static final int progress_horizontal = 2131230909;
    public static final int radio = 2131230911;
    public static final int root = 2131230919;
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
    public static final int submit_area = 2131230963;
    public static final int tabMode = 2131230967;
    public static final int text = 2131230973;
    public static final int text2 = 2131230974;
    public static final int textSpacerNoButtons = 2131230975;
    public static final int time = 2131230987;
    public static final int title = 2131230989;
    /**
     * Like the three buttonDefault fields, this is a blank final assigned in the static block, so
     * it is read at run time rather than copied into callers.
     */
    public static final int titleFrame;
    public static final int title_template = 2131230993;
    public static final int topPanel = 2131230997;
    public static final int up = 2131231021;
    public static final int useLogo = 2131231022;
    public static final int withText = 2131231028;
    /**
     * This is the largest value here. Because no two fields share a value, each value maps back to
     * exactly one name.
     */
    public static final int wrap_content = 2131231029;

    static {
        // Runs once when f_2 is initialized. Java's definite-assignment rules require this block
        // to assign each of the four blank finals exactly once, or the class does not compile.
        buttonDefaultNegative = 2131230773;
        buttonDefaultNeutral = 2131230774;
        buttonDefaultPositive = 2131230775;
        // 2131230991 keeps the ascending order, falling between title at 2131230989 and
        // title_template at 2131230993.
        titleFrame = 2131230991;
    }
}
