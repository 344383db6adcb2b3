/*
 * Defines named int identifier constants, one per field, so other code can refer to each ID by
 * name rather than by its number. Every field is a public static final int with a literal
 * initializer, which makes it a compile-time constant that the Java compiler copies into any class
 * that reads it. Changing a value here therefore has no effect on already compiled callers until
 * they are rebuilt. No two fields share a number: values range from 2131361793 (BOTTOM_END) to
 * 2131362424 (wrap_content). The class holds no state and runs no code.
 */
package com.free.allconnect;

/**
 * Declared final so no subclass can add or shadow constants, and every member is static, so
 * nothing here depends on an instance.
 */
public final class R$id {
    /**
     * The fields from adContainer down to tv_version_name form one run whose values rise strictly
     * from 2131361869 to 2131362402. The run starting at BOTTOM_END begins lower again, so
     * declaration order is not value order across the class as a whole.
     */
    public static final int adContainer  = 2131361869;
    public static final int adLoadFailedLayout  = 2131361870;
    /**
     * ad_app_info_icon, ad_app_info_layout and ad_app_info_name take the consecutive values
     * 2131361871 to 2131361873, but only their names tie them together. Code that reaches one from
     * another by adding an offset depends on these exact literals and would silently point at the
     * wrong constant if any of them were renumbered.
     */
    public static final int ad_app_info_icon  = 2131361871;
    public static final int ad_app_info_layout  = 2131361872;
    public static final int ad_app_info_name  = 2131361873;
    /**
     * The ad_debug_* fields run from 2131361875 to 2131361883 in alphabetical order of their
     * names. Because each is a constant expression, each can be used directly as a case label in a
     * switch over an int ID. That use would stop compiling if a field lost final or got a value
     * computed at run time.
     */
    public static final int ad_debug_ad_error_msg  = 2131361875;
    public static final int ad_debug_ad_finish_load_time  = 2131361876;
    public static final int ad_debug_ad_format  = 2131361877;
    public static final int ad_debug_ad_load_consume_time  = 2131361878;

    public static final int ad_debug_ad_place_id  = 2131361879;
    public static final int ad_debug_ad_placement_id  = 2131361880;
    public static final int ad_debug_ad_source  = 2131361881;
    public static final int ad_debug_ad_start_load_time  = 2131361882;
    public static final int ad_debug_app_name  = 2131361883;
    public static final int ad_fl_placeholder  = 2131361884;
    public static final int ad_native_app_icon  = 2131361885;
    public static final int ad_native_app_layout  = 2131361886;
    public static final int ad_native_app_name  = 2131361887;
    public static final int ad_native_body  = 2131361888;
    /**
     * Each _1 field is exactly one above its plain counterpart: ad_native_body is 2131361889 and
     * ad_native_body_1 is 2131361890. The same +1 step holds for call_to_action, choice_container,
     * close, container, icon, media_view and title. The pairs are still independent constants, so
     * choose between plain and suffixed by the name you mean, not by arithmetic.
     */
    public static final int ad_native_body_1  = 2131361889;
    public static final int ad_native_body_layout  = 2131361890;
    public static final int ad_native_call_to_action  = 2131361891;
    public static final int ad_native_call_to_action_1  = 2131361892;
    public static final int ad_native_choice_container  = 2131361893;
    public static final int ad_native_choice_container_1  = 2131361894;
    public static final int ad_native_circle_progress_view  = 2131361895;

    public static final int ad_native_close  = 2131361896;
    public static final int ad_native_close_1  = 2131361897;
    public static final int ad_native_close_wrapper = 2131361898;
    public static final int ad_native_container = 2131361899;
    public static final int ad_native_container_1 = 2131361900;
    /**
     * Several cancel-like names are separate numbers: ad_native_dialog_cancel is 2131361901,
     * btnCancel is 2131361952, action_cancel_btn is 2131361851, cancel_action is 2131361976 and
     * cancel_button is 2131361977. Using one where another is meant still compiles but yields a
     * different ID.
     */
    public static final int ad_native_dialog_cancel = 2131361901;
    public static final int ad_native_dialog_exit = 2131361902;
    public static final int ad_native_icon = 2131361903;
    public static final int ad_native_icon_1 = 2131361904;
    public static final int ad_native_icon_layout = 2131361905;
    public static final int ad_native_icon_text = 2131361906;
    public static final int ad_native_image_view = 2131361907;
    public static final int ad_native_layout = 2131361908;
    public static final int ad_native_media_view = 2131361909;
    public static final int ad_native_media_view_1 = 2131361910;
    public static final int ad_native_media_view_layout = 2131361911;
    /**
     * ad_native_skip (2131361912), ad_native_toolbar_skip (2131361920) and tvSkip (2131362369) are
     * three distinct constants even though all carry the word skip; only the exact field name
     * decides which number a caller gets.
     */
    public static final int ad_native_skip = 2131361912;
    public static final int ad_native_sub_title = 2131361913;
    public static final int ad_native_tips = 2131361914;
    public static final int ad_native_title = 2131361915;
    public static final int ad_native_title_1 = 2131361916;
    public static final int ad_native_title_layout = 2131361917;
    public static final int ad_native_toolbar = 2131361918;
    public static final int ad_native_toolbar_back = 2131361919;

    public static final int ad_native_toolbar_skip = 2131361920;
    public static final int ad_native_toolbar_title = 2131361921;
    public static final int ad_root_view = 2131361922;
    public static final int ad_toast_info = 2131361923;
    /**
     * appInfoWrapper and app_install_info_layout (2131361932 and 2131361933) are not the same as
     * the similarly named ad_app_info_layout (2131361872) or ad_native_app_layout (2131361886);
     * each name maps to its own value.
     */
    public static final int appInfoWrapper = 2131361932;
    public static final int app_install_info_layout = 2131361933;

    /**
     * The btn* fields here rise from 2131361950 to 2131361971 but are not contiguous. btnAccept,
     * btnDismiss and btnExit carry the same prefix yet are declared in the later run at
     * 2131361949, 2131361956 and 2131361957. A range test such as "between btnBack and btnUpgrade"
     * would therefore include btnDismiss and btnExit but still leave out btnAccept.
     */
    public static final int btnBack = 2131361950;
    public static final int btnCancel = 2131361952;
    public static final int btnChangeConsent = 2131361953;
    public static final int btnClearLastConnectMode = 2131361954;
    public static final int btnForceUpdateAdsConfig = 2131361958;
    public static final int btnGetFree = 2131361959;
    public static final int btnGetSubs = 2131361961;
    public static final int btnGo = 2131361962;
    public static final int btnPrivacyPolicy = 2131361965;
    public static final int btnProgressBar = 2131361966;
    public static final int btnRetry = 2131361968;
    public static final int btnUpgrade = 2131361971;
    public static final int consentLayout = 2131362020;
    public static final int fb_native_ad_layout = 2131362071;

    public static final int image = 2131362110;
    public static final int info = 2131362113;
    public static final int iv_app_icon = 2131362127;
    public static final int line1 = 2131362143;
    public static final int line3 = 2131362144;
    public static final int load_info_layout = 2131362148;
    public static final int maskView = 2131362157;
    /**
     * progressBar is 2131362224, while progress_bar in the later run is 2131362225 and
     * btnProgressBar is 2131361966. The three names look alike but are different constants one
     * spelling apart.
     */
    public static final int progressBar = 2131362224;

    /**
     * Camel-case and underscore spellings never share a number in this class: tvAppName is
     * 2131362349 but tv_app_name is 2131362376, and tvTitle is 2131362371 while tv_title is
     * 2131362401 and iab_tv_title is 2131362101.
     */
    public static final int tvAppName = 2131362349;
    public static final int tvPrivacyContent = 2131362364;
    public static final int tvPrivacyLink = 2131362365;
    public static final int tvReportError = 2131362367;
    public static final int tvReportProgress = 2131362368;
    public static final int tvSkip = 2131362369;
    public static final int tvTitle = 2131362371;
    public static final int tv_about_us = 2131362375;
    public static final int tv_app_name = 2131362376;
    public static final int tv_content = 2131362379;
    public static final int tv_dialog_sub_title = 2131362383;
    public static final int tv_dialog_title = 2131362388;
    public static final int tv_enter = 2131362389;
    public static final int tv_free_marker = 2131362391;
    public static final int tv_package_name = 2131362394;
    public static final int tv_primary_desc = 2131362395;
    public static final int tv_primary_title = 2131362396;
    public static final int tv_prompt = 2131362397;
    public static final int tv_store_marker = 2131362399;
    public static final int tv_title = 2131362401;
    public static final int tv_version_name = 2131362402;

    /**
     * The second run starts here with the smallest value in the class, 2131361793, and climbs
     * steadily to wrap_content at 2131362424, the largest. Its names follow character-code order,
     * so upper-case names such as BOTTOM_END and TOP_START come before every lower-case one, and a
     * digit or capital sorts ahead of an underscore.
     */
    public static final int BOTTOM_END = 2131361793;
    public static final int BOTTOM_START = 2131361794;
    public static final int BaseQuickAdapter_databinding_support = 2131361795;
    public static final int BaseQuickAdapter_dragging_support = 2131361796;
    public static final int BaseQuickAdapter_swiping_support = 2131361797;
    public static final int BaseQuickAdapter_viewholder_support = 2131361798;
    public static final int TOP_END = 2131361804;
    public static final int TOP_START = 2131361805;
    /**
     * These values follow the text order of the names, not the number inside them. _0 is
     * 2131361807 and _1 is 2131361808, but _10 is 2131361809, and _2 only comes at 2131361819,
     * after _19. Adding N to the value of _0 gives the right field only for N of 0 or 1. For N = 2
     * it yields 2131361809, which is _10, so an index-to-ID mapping has to name each field.
     */
    public static final int accessibility_action_clickable_span = 2131361806;
    public static final int accessibility_custom_action_0 = 2131361807;
    public static final int accessibility_custom_action_1 = 2131361808;
    public static final int accessibility_custom_action_10 = 2131361809;
    public static final int accessibility_custom_action_11 = 2131361810;
    public static final int accessibility_custom_action_12 = 2131361811;
    public static final int accessibility_custom_action_13 = 2131361812;
    public static final int accessibility_custom_action_14 = 2131361813;
    public static final int accessibility_custom_action_15 = 2131361814;
    public static final int accessibility_custom_action_16 = 2131361815;
    public static final int accessibility_custom_action_17 = 2131361816;
    public static final int accessibility_custom_action_18 = 2131361817;
    public static final int accessibility_custom_action_19 = 2131361818;
    public static final int accessibility_custom_action_2 = 2131361819;
    public static final int accessibility_custom_action_20 = 2131361820;
    public static final int accessibility_custom_action_21 = 2131361821;
    public static final int accessibility_custom_action_22 = 2131361822;
    public static final int accessibility_custom_action_23 = 2131361823;
    public static final int accessibility_custom_action_24 = 2131361824;
    public static final int accessibility_custom_action_25 = 2131361825;
    public static final int accessibility_custom_action_26 = 2131361826;
    public static final int accessibility_custom_action_27 = 2131361827;
    public static final int accessibility_custom_action_28 = 2131361828;
    public static final int accessibility_custom_action_29 = 2131361829;
    public static final int accessibility_custom_action_3 = 2131361830;
    public static final int accessibility_custom_action_30 = 2131361831;
    public static final int accessibility_custom_action_31 = 2131361832;
    public static final int accessibility_custom_action_4 = 2131361833;
    public static final int accessibility_custom_action_5 = 2131361834;
    public static final int accessibility_custom_action_6 = 2131361835;
    public static final int accessibility_custom_action_7 = 2131361836;
    public static final int accessibility_custom_action_8 = 2131361837;
    public static final int accessibility_custom_action_9 = 2131361838;
    public static final int account_cta_text = 2131361839;
    public static final int account_label = 2131361840;
    public static final int account_text = 2131361841;
    /**
     * action0 (2131361842) sorts ahead of action_bar because a digit comes before an underscore in
     * character order. Its number has no link to accessibility_custom_action_0 (2131361807).
     */
    public static final int action0 = 2131361842;
    public static final int action_bar = 2131361843;
    public static final int action_bar_activity_content = 2131361844;
    public static final int action_bar_container = 2131361845;
    public static final int action_bar_root = 2131361846;
    public static final int action_bar_spinner = 2131361847;
    public static final int action_bar_subtitle = 2131361848;
    public static final int action_bar_title = 2131361849;
    public static final int action_btn = 2131361850;
    public static final int action_cancel_btn = 2131361851;
    public static final int action_container = 2131361852;
    public static final int action_context_bar = 2131361853;
    public static final int action_divider = 2131361854;
    public static final int action_go_reboot_btn = 2131361855;
    public static final int action_image = 2131361856;
    public static final int action_menu_divider = 2131361858;
    public static final int action_menu_presenter = 2131361859;
    public static final int action_mode_bar = 2131361860;
    public static final int action_mode_bar_stub = 2131361861;
    public static final int action_mode_close_button = 2131361862;
    public static final int action_ok_btn = 2131361863;
    public static final int action_report_error_btn = 2131361864;
    public static final int action_text = 2131361866;
    public static final int actions = 2131361867;
    public static final int activity_chooser_view_content = 2131361868;
    public static final int add = 2131361924;
    public static final int adjust_height = 2131361925;
    public static final int adjust_width = 2131361926;
    public static final int alertTitle = 2131361927;
    public static final int anchor = 2131361930;
    public static final int async = 2131361935;
    public static final int auto = 2131361936;
    public static final int blocking = 2131361942;
    public static final int bottom = 2131361943;
    public static final int browser_actions_header_text = 2131361944;
    public static final int browser_actions_menu_item_icon = 2131361945;
    public static final int browser_actions_menu_item_text = 2131361946;
    public static final int browser_actions_menu_items = 2131361947;
    public static final int browser_actions_menu_view = 2131361948;
    /**
     * btnAccept, at 2131361949, sits one below btnBack (2131361950) from the first run. The two
     * runs interleave over a shared range, so no single contiguous span holds all constants with a
     * given prefix.
     */
    public static final int btnAccept = 2131361949;

    public static final int btnDismiss = 2131361956;
    public static final int btnExit = 2131361957;

    public static final int buttonPanel = 2131361974;
    public static final int call_to_action = 2131361975;
    public static final int cancel_action = 2131361976;
    public static final int cancel_button = 2131361977;
    public static final int center = 2131361980;
    public static final int check = 2131361984;
    public static final int check_all_app = 2131361985;
    public static final int checkbox = 2131361986;
    public static final int checked = 2131361987;
    public static final int chip = 2131361988;
    public static final int chip_group = 2131361989;
    public static final int chronometer = 2131361990;
    public static final int clear_text = 2131361991;
    public static final int clearlog = 2131361992;
    public static final int confirm_button = 2131361996;
    /**
     * connect_vpn_starts_btn and connect_with_test_btn (2131362018 and 2131362019) sit just below
     * consentLayout (2131362020) from the first run and container (2131362021) from this one. The
     * runs fill in each other's unused numbers rather than occupying separate bands.
     */
    public static final int connect_vpn_starts_btn = 2131362018;
    public static final int connect_with_test_btn = 2131362019;
    public static final int container = 2131362021;
    public static final int content = 2131362022;
    public static final int contentPanel = 2131362023;
    public static final int coordinator = 2131362024;
    public static final int custom = 2131362026;
    public static final int customPanel = 2131362027;
    public static final int cut = 2131362028;
    public static final int dark = 2131362029;
    public static final int date_picker_actions = 2131362030;
    public static final int decor_content_parent = 2131362031;
    public static final int default_activity_button = 2131362032;
    public static final int design_bottom_sheet = 2131362033;
    public static final int design_menu_item_action_area = 2131362034;
    public static final int design_menu_item_action_area_stub = 2131362035;
    public static final int design_menu_item_text = 2131362036;
    public static final int design_navigation_view = 2131362037;
    public static final int device_cta_text = 2131362039;
    public static final int device_label = 2131362040;
    public static final int device_text = 2131362041;
    public static final int dialog_button = 2131362042;
    public static final int dialog_root_view = 2131362043;
    public static final int dropdown_menu = 2131362048;
    public static final int edit_query = 2131362049;
    public static final int enableAdsDebugSwitch = 2131362050;
    /**
     * enableFixIP (2131362051) and etFixIP (2131362060) share a root in their names but are nine
     * apart. The other enable* and et* fields likewise have no fixed distance between matching
     * names, so any pairing between them has to be written out by name.
     */
    public static final int enableFixIP = 2131362051;
    public static final int enableForceLoadAdparam3WhenLanguageChange = 2131362052;
    public static final int enableLoadTestAds = 2131362053;
    public static final int enableLogWinSwitch = 2131362054;
    public static final int enableShowAdsCacheStatusSwitch = 2131362055;
    public static final int end = 2131362056;
    public static final int end_padder = 2131362057;
    public static final int etFixIP = 2131362060;
    public static final int etShowMsgInterval = 2131362061;
    public static final int etUserCountry = 2131362062;
    public static final int expand_activities_button = 2131362065;
    public static final int expanded_menu = 2131362066;
    public static final int fade = 2131362067;
    public static final int faq_answer_textview = 2131362068;
    public static final int faq_list_view = 2131362069;
    public static final int faq_question_textview = 2131362070;

    public static final int fill = 2131362072;
    public static final int filled = 2131362075;
    public static final int filter_chip = 2131362076;
    public static final int fixed = 2131362078;
    public static final int forever = 2131362079;
    public static final int ghost_view = 2131362080;
    public static final int ghost_view_holder = 2131362081;
    public static final int gone = 2131362082;
    public static final int group_divider = 2131362083;
    public static final int home = 2131362086;
    public static final int iab_iv_vip = 2131362089;
    /**
     * iab_month_layout_1, _12, _3 and _6 take 2131362090 to 2131362093 in text order, so _12 falls
     * between _1 and _3. The discount group has no _1 entry and starts with _12 at 2131362094,
     * while the per-month price group again starts with _1 at 2131362097. Position 0 thus means _1
     * for layouts and prices but _12 for discounts, and the groups cannot share one index.
     */
    public static final int iab_month_layout_1 = 2131362090;
    public static final int iab_month_layout_12 = 2131362091;
    public static final int iab_month_layout_3 = 2131362092;
    public static final int iab_month_layout_6 = 2131362093;
    public static final int iab_tv_month_discount_12 = 2131362094;
    public static final int iab_tv_month_discount_3 = 2131362095;
    public static final int iab_tv_month_discount_6 = 2131362096;
    public static final int iab_tv_per_month_price_1 = 2131362097;
    public static final int iab_tv_per_month_price_12 = 2131362098;
    public static final int iab_tv_per_month_price_3 = 2131362099;
    public static final int iab_tv_per_month_price_6 = 2131362100;
    public static final int iab_tv_title = 2131362101;
    public static final int icon = 2131362106;
    public static final int icon_group = 2131362107;
    public static final int icon_only = 2131362108;
    public static final int indicator = 2131362112;
    public static final int inside = 2131362114;
    public static final int invisible = 2131362115;
    public static final int italic = 2131362117;
    public static final int item_touch_helper_previous_elevation = 2131362123;
    /**
     * ivAppIcon (2131362124), iv_app_icon (2131362127), ivIcon (2131362126), iv_icon (2131362131)
     * and icon (2131362106) are five different constants. Only the exact spelling selects the
     * intended one.
     */
    public static final int ivAppIcon = 2131362124;
    public static final int ivCountryFlag = 2131362125;
    public static final int ivIcon = 2131362126;
    public static final int iv_content = 2131362129;
    public static final int iv_icon = 2131362131;
    public static final int iv_logo = 2131362132;
    public static final int iv_middle_logo = 2131362133;
    public static final int iv_primary_icon = 2131362135;
    public static final int iv_primary_image = 2131362136;
    public static final int labeled = 2131362138;
    public static final int largeLabel = 2131362139;
    public static final int left = 2131362141;
    public static final int light = 2131362142;

    public static final int listMode = 2131362146;
    public static final int list_item = 2131362147;
    public static final int load_more_load_end_view = 2131362149;
    public static final int load_more_load_fail_view = 2131362150;
    public static final int load_more_loading_view = 2131362151;
    public static final int loading_progress = 2131362152;
    public static final int loading_text = 2131362153;
    public static final int logLevelSlider = 2131362154;
    public static final int log_view = 2131362155;
    public static final int masked = 2131362158;
    public static final int media_actions = 2131362159;
    public static final int message = 2131362160;
    public static final int mini = 2131362162;
    public static final int month_grid = 2131362163;
    public static final int month_navigation_bar = 2131362164;
    public static final int month_navigation_fragment_toggle = 2131362165;
    public static final int month_navigation_next = 2131362166;
    public static final int month_navigation_previous = 2131362167;
    public static final int month_title = 2131362168;
    /**
     * The twenty mtrl_* fields happen to fill 2131362169 through 2131362188 with no unused number
     * between them. That contiguity rests only on these literals, so a switch naming each field
     * stays correct if one is renumbered, while arithmetic over the range would not.
     */
    public static final int mtrl_calendar_day_selector_frame = 2131362169;
    public static final int mtrl_calendar_days_of_week = 2131362170;
    public static final int mtrl_calendar_frame = 2131362171;
    public static final int mtrl_calendar_main_pane = 2131362172;
    public static final int mtrl_calendar_months = 2131362173;
    public static final int mtrl_calendar_selection_frame = 2131362174;
    public static final int mtrl_calendar_text_input_frame = 2131362175;
    public static final int mtrl_calendar_year_selector_frame = 2131362176;
    public static final int mtrl_card_checked_layer_id = 2131362177;
    public static final int mtrl_child_content_container = 2131362178;
    public static final int mtrl_internal_children_alpha_tag = 2131362179;
    public static final int mtrl_picker_fullscreen = 2131362180;
    public static final int mtrl_picker_header = 2131362181;
    public static final int mtrl_picker_header_selection_text = 2131362182;
    public static final int mtrl_picker_header_title_and_selection = 2131362183;
    public static final int mtrl_picker_header_toggle = 2131362184;
    public static final int mtrl_picker_text_input_date = 2131362185;
    public static final int mtrl_picker_text_input_range_end = 2131362186;
    public static final int mtrl_picker_text_input_range_start = 2131362187;
    public static final int mtrl_picker_title_text = 2131362188;
    public static final int multiply = 2131362189;
    public static final int music_startup_icon = 2131362190;
    public static final int navigation_header_container = 2131362202;
    public static final int none = 2131362205;
    public static final int normal = 2131362206;
    public static final int notification_background = 2131362207;
    public static final int notification_main_column = 2131362208;
    public static final int notification_main_column_container = 2131362209;
    public static final int off = 2131362210;
    public static final int on = 2131362211;
    public static final int outline = 2131362212;
    public static final int outside = 2131362213;
    public static final int packed = 2131362214;
    public static final int parallax = 2131362215;
    public static final int parent = 2131362216;
    public static final int parentPanel = 2131362217;
    public static final int parent_matrix = 2131362218;
    public static final int password_toggle = 2131362219;
    public static final int percent = 2131362221;
    public static final int pin = 2131362222;
    public static final int primary_call_to_action = 2131362223;
    /**
     * progress_bar (2131362225), progress_circular (2131362227) and progress_horizontal
     * (2131362228) are near neighbours but not consecutive, so stepping from one to the next by
     * adding 1 would miss progress_circular.
     */
    public static final int progress_bar = 2131362225;
    public static final int progress_circular = 2131362227;
    public static final int progress_horizontal = 2131362228;
    public static final int prompt = 2131362230;
    public static final int proxyAllowSwitch = 2131362231;
    public static final int radio = 2131362232;
    /**
     * rateRootView (2131362234), rootView (2131362251), ad_root_view (2131361922) and
     * dialog_root_view (2131362043) are four separate root-like IDs. The rate_* fields that follow
     * fill 2131362234 to 2131362245 without a break.
     */
    public static final int rateRootView = 2131362234;
    public static final int rate_bar = 2131362235;
    public static final int rate_dot = 2131362236;
    public static final int rate_gesture = 2131362237;
    public static final int rate_star_text = 2131362238;
    public static final int rate_star_title_text = 2131362239;
    public static final int rate_stars_layout = 2131362240;
    public static final int rate_text = 2131362241;
    public static final int rate_toast_layout = 2131362242;
    public static final int rate_translation_circle = 2131362243;
    public static final int rate_translation_layout = 2131362244;
    public static final int rate_translation_mask = 2131362245;
    public static final int recycler_view = 2131362246;
    public static final int refresh = 2131362247;
    public static final int right = 2131362248;
    public static final int right_icon = 2131362249;
    public static final int right_side = 2131362250;
    public static final int rootView = 2131362251;
    public static final int rounded = 2131362253;
    public static final int save_non_transition_alpha = 2131362254;
    public static final int save_overlay_view = 2131362255;
    public static final int scale = 2131362256;
    public static final int screen = 2131362257;
    public static final int scrollIndicatorDown = 2131362259;
    public static final int scrollIndicatorUp = 2131362260;
    /**
     * scrollView (2131362261), scroll_view (2131362262) and scrollable (2131362263) are adjacent
     * values, so typing one spelling for another still compiles but refers to a number one or two
     * away.
     */
    public static final int scrollView = 2131362261;
    public static final int scroll_view = 2131362262;
    public static final int scrollable = 2131362263;
    public static final int search_badge = 2131362264;
    public static final int search_bar = 2131362265;
    public static final int search_button = 2131362266;
    public static final int search_close_btn = 2131362267;
    public static final int search_edit_frame = 2131362268;
    public static final int search_go_btn = 2131362269;
    public static final int search_mag_icon = 2131362270;
    public static final int search_plate = 2131362271;
    public static final int search_src_text = 2131362272;
    public static final int search_voice_btn = 2131362273;
    public static final int select_dialog_listview = 2131362274;
    public static final int selected = 2131362276;
    public static final int send = 2131362277;
    public static final int shortcut = 2131362279;
    public static final int slide = 2131362284;
    public static final int smallLabel = 2131362285;
    public static final int snackbar_action = 2131362287;
    public static final int snackbar_text = 2131362288;
    public static final int solo = 2131362291;
    public static final int space = 2131362292;
    public static final int spacer = 2131362293;
    public static final int split_action_bar = 2131362294;
    public static final int spread = 2131362295;
    public static final int spread_inside = 2131362296;
    public static final int src_atop = 2131362297;
    public static final int src_in = 2131362298;
    public static final int src_over = 2131362299;
    public static final int standard = 2131362300;
    public static final int stars_layout = 2131362301;
    public static final int start = 2131362302;
    public static final int startup_icon_layout = 2131362304;
    public static final int status_bar_latest_event_content = 2131362305;
    public static final int stretch = 2131362306;
    public static final int submenuarrow = 2131362307;
    public static final int submit_area = 2131362308;
    public static final int switchNotification = 2131362310;
    public static final int switchVideoAdsMute = 2131362311;
    public static final int switch_proxy = 2131362312;
    public static final int tabLayout = 2131362313;
    public static final int tabMode = 2131362314;
    /**
     * The eight tag_* fields occupy 2131362315 to 2131362322 in text order of their names. Like
     * every other field, each is unique in the class, so one can serve as a key without clashing
     * with any of the others here.
     */
    public static final int tag_accessibility_actions = 2131362315;
    public static final int tag_accessibility_clickable_spans = 2131362316;
    public static final int tag_accessibility_heading = 2131362317;
    public static final int tag_accessibility_pane_title = 2131362318;
    public static final int tag_screen_reader_focusable = 2131362319;
    public static final int tag_transition_group = 2131362320;
    public static final int tag_unhandled_key_event_manager = 2131362321;
    public static final int tag_unhandled_key_listeners = 2131362322;
    public static final int test_checkbox_android_button_tint = 2131362323;
    public static final int test_checkbox_app_button_tint = 2131362324;
    public static final int text = 2131362325;
    public static final int text2 = 2131362326;
    public static final int textSpacerNoButtons = 2131362328;
    public static final int textSpacerNoTitle = 2131362329;
    public static final int text_input_end_icon = 2131362331;
    public static final int text_input_start_icon = 2131362332;
    public static final int textinput_counter = 2131362333;
    public static final int textinput_error = 2131362334;
    public static final int textinput_helper_text = 2131362335;
    public static final int time = 2131362336;
    public static final int title = 2131362337;
    public static final int titleDividerNoCustom = 2131362338;
    public static final int title_template = 2131362339;
    public static final int toolbar = 2131362340;
    public static final int top = 2131362341;
    public static final int topPanel = 2131362342;
    public static final int touch_outside = 2131362343;
    public static final int transition_current_scene = 2131362344;
    public static final int transition_layout_save = 2131362345;
    public static final int transition_position = 2131362346;
    public static final int transition_scene_layoutid_cache = 2131362347;
    public static final int transition_transform = 2131362348;
    public static final int tvCity = 2131362350;
    public static final int tvConnectMode = 2131362351;
    public static final int tvConnectWhenStart = 2131362352;
    public static final int tvCountry = 2131362353;

    /**
     * tvIP through tvPostal take 2131362359 to 2131362363 and tvRegion takes 2131362366. In
     * between, tvPrivacyContent and tvPrivacyLink from the first run hold 2131362364 and
     * 2131362365, again showing the two runs sharing one range.
     */
    public static final int tvIP = 2131362359;
    public static final int tvLat = 2131362360;
    public static final int tvLng = 2131362361;
    public static final int tvLogs = 2131362362;
    public static final int tvPostal = 2131362363;

    public static final int tvRegion = 2131362366;

    public static final int unblockSwitch = 2131362403;
    public static final int unchecked = 2131362404;
    public static final int uniform = 2131362405;
    public static final int unlabeled = 2131362406;
    public static final int up = 2131362407;
    public static final int uploadingErrorLayout = 2131362408;
    public static final int uploadingLayout = 2131362409;

    public static final int valid_cta_text = 2131362411;
    public static final int valid_label = 2131362412;
    public static final int valid_text = 2131362413;
    public static final int viewFlipper = 2131362414;
    public static final int viewPager = 2131362415;
    public static final int view_offset_helper = 2131362417;
    public static final int visible = 2131362418;
    public static final int warning = 2131362419;

    public static final int webView = 2131362420;
    public static final int wide = 2131362421;
    public static final int wrap = 2131362423;

    /**
     * wrap_content, at 2131362424, is the largest value in the class. Every field is positive and
     * above 2.1 billion, so 0 or -1 can mark "no ID" without matching any of them. Adding more
     * than 16,121,223 to this value would pass Integer.MAX_VALUE and wrap to a negative int.
     */
    public static final int wrap_content = 2131362424;

    /**
     * The private constructor blocks instantiation from outside the class. Since every member is
     * static, there is no instance state to set up, and all access goes through the class name.
     */
    private R$id() {}
}
