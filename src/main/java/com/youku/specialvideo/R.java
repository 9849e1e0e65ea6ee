package com.youku.specialvideo;

public final class R {
    public static final class xml {
        public static final int selector_header_item_text_size = 2131099653;
        public static final int selector_property_option_item_text_size = 2131099654;
    }
    public static final class string {

        public static final int Login_failed = 2131296522;

        public static final int action_haixin = 2131296525;

        public static final int action_settings = 2131296526;

        public static final int action_tcl = 2131296527;

        public static final int already_close_children_lock = 2131296537;

        public static final int already_open_children_lock = 2131296539;

        public static final int app_name = 2131296258;

        public static final int aspect_ratio_full_screen = 2131296542;

        public static final int aspect_ratio_original = 2131296543;

        public static final int authenticate_failed = 2131296544;

        public static final int authenticate_success = 2131296545;

        public static final int children_check = 2131296556;

        public static final int children_check_lose = 2131296557;

        public static final int children_input_passwd = 2131296558;

        public static final int children_lock_description = 2131296559;

        public static final int children_lock_option_set_new_passwd = 2131296560;

        public static final int children_lock_options_lock_level = 2131296561;

        public static final int children_lock_options_lock_switch = 2131296562;

        public static final int children_lock_options_modify_passwd = 2131296563;

        public static final int children_modify_input_passwd_prompt1 = 2131296564;

        public static final int children_modify_input_passwd_prompt10 = 2131296565;

        public static final int children_modify_input_passwd_prompt11_end = 2131296566;

        public static final int children_modify_input_passwd_prompt11_frist = 2131296567;

        public static final int children_modify_input_passwd_prompt12 = 2131296568;

        public static final int children_modify_input_passwd_prompt13 = 2131296569;

        public static final int children_modify_input_passwd_prompt14 = 2131296570;

        public static final int children_modify_input_passwd_prompt15 = 2131296571;

        public static final int children_modify_input_passwd_prompt16 = 2131296572;

        public static final int children_modify_input_passwd_prompt17 = 2131296573;

        public static final int children_modify_input_passwd_prompt18 = 2131296574;

        public static final int children_modify_input_passwd_prompt19 = 2131296575;

        public static final int children_modify_input_passwd_prompt2 = 2131296576;

        public static final int children_modify_input_passwd_prompt20 = 2131296577;

        public static final int children_modify_input_passwd_prompt3 = 2131296578;

        public static final int children_modify_input_passwd_prompt4 = 2131296579;

        public static final int children_modify_input_passwd_prompt5 = 2131296580;

        public static final int children_modify_input_passwd_prompt6 = 2131296581;

        public static final int children_modify_input_passwd_prompt7 = 2131296582;

        public static final int children_modify_input_passwd_prompt8 = 2131296583;

        public static final int children_modify_input_passwd_prompt9 = 2131296584;

        public static final int children_new_passwd_enable = 2131296585;

        public static final int children_notice_options_destop_switch = 2131296586;

        public static final int children_passwd_error = 2131296587;

        public static final int children_passwd_input_wrong = 2131296588;

        public static final int children_repeat_passwd = 2131296589;

        public static final int children_reset_password = 2131296590;

        public static final int cibn_mail = 2131296593;

        public static final int cibn_tel = 2131296594;

        public static final int city = 2131296595;

        public static final int client_provide_service_mail = 2131296597;

        public static final int client_provide_service_tel = 2131296598;

        public static final int das_code = 2131296599;

        public static final int das_pid = 2131296600;

        public static final int default_area_id = 2131296602;

        public static final int default_city = 2131296603;

        public static final int default_district = 2131296604;

        public static final int default_format = 2131296605;

        public static final int default_province = 2131296606;

        public static final int default_vlevel = 2131296607;

        public static final int dialog_msg_api_fail = 2131296609;

        public static final int dialog_msg_api_failed_998 = 2131296610;

        public static final int dialog_msg_api_failed_999 = 2131296611;

        public static final int dialog_msg_api_parse_error = 2131296612;

        public static final int dialog_msg_ask_exit = 2131296613;

        public static final int dialog_msg_bootup = 2131296614;

        public static final int dialog_msg_clear_cloud_playhistory = 2131296615;

        public static final int dialog_msg_clear_playhistory = 2131296616;

        public static final int dialog_msg_login_again = 2131296617;

        public static final int dialog_msg_network_exception;

        public static final int dialog_msg_no_network = 2131296619;

        public static final int dialog_msg_not_adapte = 2131296620;

        public static final int dialog_msg_player_exit = 2131296621;

        public static final int dialog_msg_player_retry_failed = 2131296622;

        public static final int dialog_msg_player_timeout = 2131296623;

        public static final int dialog_msg_server_exception = 2131296624;

        public static final int dialog_msg_server_timeout = 2131296625;

        public static final int dialog_msg_smallscreen = 2131296626;

        public static final int dialog_msg_user_pay = 2131296627;

        public static final int district = 2131296629;

        public static final int dmr_service_name = 2131296262;

        public static final int error_empty_pwd = 2131296634;

        public static final int error_empty_username = 2131296635;

        public static final int errorcode_401 = 2131296636;

        public static final int errorcode_403 = 2131296637;

        public static final int errorcode_404 = 2131296638;

        public static final int errorcode_405 = 2131296639;

        public static final int errorcode_407 = 2131296640;

        public static final int exit_text = 2131296641;

        public static final int feedback_GUID = 2131296649;

        public static final int feedback_IP_address = 2131296650;

        public static final int feedback_can_not_login = 2131296651;

        public static final int feedback_can_not_play = 2131296652;

        public static final int feedback_current_version = 2131296653;

        public static final int feedback_force_close = 2131296654;

        public static final int feedback_not_smooth = 2131296655;

        public static final int feedback_play_caton = 2131296656;

        public static final int feedback_play_interrupt = 2131296657;

        public static final int feedback_qq = 2131296658;

        public static final int feedback_two_dimension_code = 2131296660;

        public static final int feedback_ui_complicated = 2131296661;

        public static final int feedback_volume_and_screen_out_of_sync = 2131296662;

        public static final int frist_user_input_children_passwd = 2131296669;

        public static final int get_identify_code = 2131296672;

        public static final int go_on_setting_text = 2131296673;

        public static final int has_load_native_areas = 2131296675;

        public static final int header_feedback = 2131296679;

        public static final int header_launch_options = 2131296680;

        public static final int header_multi_screen = 2131296681;

        public static final int header_player = 2131296682;

        public static final int header_upgrade_version = 2131296683;

        public static final int header_weather = 2131296684;

        public static final int header_wifi = 2131296685;

        public static final int hello_world = 2131296686;

        public static final int hint_register = 2131296689;

        public static final int hint_register_name = 2131296690;

        public static final int hint_register_pwd = 2131296691;

        public static final int hint_register_tel = 2131296692;

        public static final int hint_user_name = 2131296693;

        public static final int hit_user_pwd = 2131296695;

        public static final int home_youku = 2131296704;

        public static final int identify_code_already_send = 2131296706;

        public static final int ignore_network_disconnected = 2131296707;

        public static final int init_can_update = 2131296263;

        public static final int init_dowloading = 2131296264;

        public static final int init_no_network = 2131296267;

        public static final int init_set_wireless = 2131296268;

        public static final int init_update_nexttime = 2131296269;

        public static final int init_update_now = 2131296270;

        public static final int init_willexit = 2131296271;

        public static final int insamplesize = 2131296715;

        public static final int key_down_and_up_control_volume = 2131296716;

        public static final int key_down_and_up_function_panel = 2131296717;

        public static final int language_en = 2131296719;

        public static final int language_ye = 2131296720;

        public static final int language_zh = 2131296721;

        public static final int launch_options_home = 2131296723;

        public static final int launch_options_power_boot_switch = 2131296724;

        public static final int lib_all_area = 2131296272;

        public static final int lib_all_channel = 2131296273;

        public static final int lib_all_show = 2131296274;

        public static final int lib_all_type = 2131296275;

        public static final int lib_all_types = 2131296276;

        public static final int lib_cancel;

        public static final int lib_confirm_login_out = 2131296726;

        public static final int lib_ensure = 2131296727;

        public static final int lib_entertainment = 2131296728;

        public static final int lib_exit = 2131296729;

        public static final int lib_format_hd = 2131296277;

        public static final int lib_format_hd2 = 2131296278;

        public static final int lib_format_sd = 2131296279;

        public static final int lib_go_download = 2131296730;

        public static final int lib_login_again = 2131296731;

        public static final int lib_login_status_false = 2131296732;

        public static final int lib_max_play = 2131296280;

        public static final int lib_menu_all_videos = 2131296281;

        public static final int lib_menu_cartoon = 2131296282;

        public static final int lib_menu_documentery = 2131296283;

        public static final int lib_menu_education = 2131296284;

        public static final int lib_menu_exit = 2131296285;

        public static final int lib_menu_history = 2131296286;

        public static final int lib_menu_home = 2131296287;

        public static final int lib_menu_movie = 2131296288;

        public static final int lib_menu_search = 2131296289;

        public static final int lib_menu_tv = 2131296290;

        public static final int lib_menu_variety = 2131296291;

        public static final int lib_option_child_lock_level_common_desc = 2131296733;

        public static final int lib_option_child_lock_level_limit_desc = 2131296734;

        public static final int lib_option_child_lock_level_protected_desc = 2131296735;

        public static final int lib_option_child_lock_level_under12_desc = 2131296736;

        public static final int lib_option_child_lock_level_under17_desc = 2131296737;

        public static final int lib_option_children_lock_desc = 2131296738;

        public static final int lib_option_language = 2131296739;

        public static final int lib_option_language_ch = 2131296740;

        public static final int lib_option_language_eg = 2131296741;

        public static final int lib_option_language_yue = 2131296742;

        public static final int lib_option_title_aspect_ratio_fullscreen = 2131296743;

        public static final int lib_option_title_aspect_ratio_original = 2131296744;

        public static final int lib_option_title_child_lock_level_common = 2131296745;

        public static final int lib_option_title_child_lock_level_common_desc = 2131296746;

        public static final int lib_option_title_child_lock_level_limit = 2131296747;

        public static final int lib_option_title_child_lock_level_limit_desc = 2131296748;

        public static final int lib_option_title_child_lock_level_protected = 2131296749;

        public static final int lib_option_title_child_lock_level_protected_desc = 2131296750;

        public static final int lib_option_title_child_lock_level_under12 = 2131296751;

        public static final int lib_option_title_child_lock_level_under12_desc = 2131296752;

        public static final int lib_option_title_child_lock_level_under17 = 2131296753;

        public static final int lib_option_title_child_lock_level_under17_desc = 2131296754;

        public static final int lib_option_title_collected = 2131296755;

        public static final int lib_option_title_dlna_name_bedroom = 2131296756;

        public static final int lib_option_title_dlna_name_largescreen = 2131296757;

        public static final int lib_option_title_dlna_name_livingroom = 2131296758;

        public static final int lib_option_title_dpad_key_up_down_control_volume = 2131296759;

        public static final int lib_option_title_dpad_key_up_down_show_info_bar = 2131296760;

        public static final int lib_option_title_format_1080P = 2131296761;

        public static final int lib_option_title_format_4K = 2131296762;

        public static final int lib_option_title_format_auto = 2131296763;

        public static final int lib_option_title_format_hd = 2131296764;

        public static final int lib_option_title_format_hd2 = 2131296765;

        public static final int lib_option_title_format_sd = 2131296766;

        public static final int lib_option_title_off = 2131296767;

        public static final int lib_option_title_on = 2131296768;

        public static final int lib_option_title_player_type_compatible = 2131296769;

        public static final int lib_option_title_player_type_hardware = 2131296770;

        public static final int lib_option_title_player_type_software = 2131296771;

        public static final int lib_option_title_to_collect = 2131296772;

        public static final int lib_option_value_aspect_ratio_fullscreen = 2131296773;

        public static final int lib_option_value_aspect_ratio_original = 2131296774;

        public static final int lib_option_value_child_level_common = 2131296775;

        public static final int lib_option_value_child_level_limit = 2131296776;

        public static final int lib_option_value_child_level_protected = 2131296777;

        public static final int lib_option_value_child_level_under12 = 2131296778;

        public static final int lib_option_value_child_level_under17 = 2131296779;

        public static final int lib_option_value_collected = 2131296780;

        public static final int lib_option_value_dlna_name_bedroom = 2131296781;

        public static final int lib_option_value_dlna_name_largescreen = 2131296782;

        public static final int lib_option_value_dlna_name_livingroom = 2131296783;

        public static final int lib_option_value_dpad_key_up_down_control_volume = 2131296784;

        public static final int lib_option_value_dpad_key_up_down_show_info_bar = 2131296785;

        public static final int lib_option_value_format_1080P = 2131296786;

        public static final int lib_option_value_format_4K = 2131296787;

        public static final int lib_option_value_format_auto = 2131296788;

        public static final int lib_option_value_format_hd = 2131296789;

        public static final int lib_option_value_format_hd2 = 2131296790;

        public static final int lib_option_value_format_sd = 2131296791;

        public static final int lib_option_value_off = 2131296792;

        public static final int lib_option_value_on = 2131296793;

        public static final int lib_option_value_player_type_compatible = 2131296794;

        public static final int lib_option_value_player_type_hardware = 2131296795;

        public static final int lib_option_value_player_type_software = 2131296796;

        public static final int lib_option_value_to_collect = 2131296797;

        public static final int lib_page_name_my_collect = 2131296798;

        public static final int lib_page_name_my_history = 2131296799;

        public static final int lib_page_name_my_recommend = 2131296800;

        public static final int lib_page_name_my_subscription = 2131296801;

        public static final int lib_page_name_my_upload = 2131296802;

        public static final int lib_play_format_text = 2131296803;

        public static final int lib_remain_5s = 2131296804;

        public static final int lib_remains = 2131296805;

        public static final int lib_retry;

        public static final int lib_set = 2131296808;

        public static final int lib_stage = 2131296810;

        public static final int lib_the = 2131296811;

        public static final int lib_tryout = 2131296812;

        public static final int login_immediately = 2131296814;

        public static final int login_youku_prompt_string = 2131296817;

        public static final int logining = 2131296818;

        public static final int multi_screen_name = 2131296824;

        public static final int multi_screen_provider = 2131296825;

        public static final int multi_screen_switch = 2131296826;

        public static final int multi_screen_tips_1 = 2131296827;

        public static final int multi_screen_tips_2 = 2131296828;

        public static final int name_youku_bedroom = 2131296833;

        public static final int name_youku_large_screen = 2131296834;

        public static final int name_youku_livingroom = 2131296835;

        public static final int network_disconnected_tip_to_use = 2131296836;

        public static final int network_error = 2131296837;

        public static final int none_tv = 2131296848;

        public static final int ok = 2131296850;

        public static final int ok_text = 2131296851;

        public static final int pay_dialog_btn_activate_use_pay_card = 2131296295;

        public static final int pay_dialog_btn_activate_vip_card = 2131296296;

        public static final int pay_dialog_detail_show = 2131296297;

        public static final int pay_dialog_detail_vip = 2131296298;

        public static final int pay_dialog_detail_vip_in_personal_center = 2131296299;

        public static final int pay_dialog_expiry_date_show = 2131296300;

        public static final int pay_dialog_login_success = 2131296301;

        public static final int pay_dialog_login_success_in_player = 2131296302;

        public static final int pay_dialog_per_month = 2131296303;

        public static final int pay_dialog_price_unit = 2131296304;

        public static final int pay_dialog_price_unit_separator = 2131296305;

        public static final int pay_dialog_result_expiry_date = 2131296306;

        public static final int pay_dialog_result_success_show = 2131296307;

        public static final int pay_dialog_result_success_vip = 2131296308;

        public static final int pay_dialog_result_success_vip_in_detail_page = 2131296309;

        public static final int pay_dialog_result_success_vip_in_player = 2131296310;

        public static final int pay_dialog_title_show = 2131296311;

        public static final int pay_dialog_title_show_in_player = 2131296312;

        public static final int pay_dialog_title_vip = 2131296313;

        public static final int pay_dialog_title_vip_in_player = 2131296314;

        public static final int pay_dialog_title_vip_renewal = 2131296315;

        public static final int pay_dialog_type_renewal = 2131296316;

        public static final int pay_dialog_type_show = 2131296317;

        public static final int pay_dialog_type_vip = 2131296318;

        public static final int pid_360 = 2131296856;

        public static final int pid_3gshichang = 2131296857;

        public static final int pid_91zhushou = 2131296858;

        public static final int pid_CIBN = 2131296859;

        public static final int pid_LG = 2131296860;

        public static final int pid_Yunos = 2131296861;

        public static final int pid_aijiatv = 2131296862;

        public static final int pid_aimao = 2131296863;

        public static final int pid_anhuidianxin = 2131296864;

        public static final int pid_anzhishichang = 2131296865;

        public static final int pid_anzhuoshichang = 2131296866;

        public static final int pid_baidukaifazhe = 2131296867;

        public static final int pid_baishitong = 2131296868;

        public static final int pid_bianfeng = 2131296869;

        public static final int pid_changhong = 2131296870;

        public static final int pid_channel_no1 = 2131296871;

        public static final int pid_channel_no101 = 2131296872;

        public static final int pid_channel_no103 = 2131296873;

        public static final int pid_channel_no105 = 2131296874;

        public static final int pid_channel_no107 = 2131296875;

        public static final int pid_channel_no109 = 2131296876;

        public static final int pid_channel_no11 = 2131296877;

        public static final int pid_channel_no111 = 2131296878;

        public static final int pid_channel_no113 = 2131296879;

        public static final int pid_channel_no115 = 2131296880;

        public static final int pid_channel_no117 = 2131296881;

    }
    public static final class styleable {
        public static final int AutoTextSizeTextView_auto_textsize = 0;

        public static final int AutoTextSizeCheckedTextView_auto_textsize_checked = 0;

        public static final int HAbsListView_cacheColorHint = 4;

        public static final int HAbsListView_drawSelectorOnTop = 0;

        public static final int HAbsListView_fastScrollEnabled = 5;

        public static final int HAbsListView_listSelector = 1;

        public static final int HAbsListView_scrollingCache = 2;

        public static final int HAbsListView_smoothScrollbar = 6;

        public static final int HAbsListView_textFilterEnabled = 3;

        public static final int HListView_choiceMode = 3;

        public static final int HListView_divider = 1;

        public static final int HListView_dividerWidth = 2;

        public static final int HListView_entries = 0;

        public static final int HListView_footerDividersEnabled = 4;

        public static final int HListView_headerDividersEnabled = 5;

        public static final int HGridView_gravity = 5;

        public static final int HGridView_horizontalSpacing = 0;

        public static final int HGridView_numRows = 4;

        public static final int HGridView_rowHeight = 3;

        public static final int HGridView_stretchMode = 2;

        public static final int HGridView_verticalSpacing = 1;

        public static final int loadingViewAnimRes_animRes = 0;

        public static final int[] NewRoundedImageview = { 2130772009, 2130772010, 2130772011 } ;

        public static final int NewRoundedImageview_border_inside_color = 1;

        public static final int NewRoundedImageview_border_outside_color = 2;

        public static final int NewRoundedImageview_border_thickness = 0;

        public static final int[] AutoTextSizeTextView = { 2130771983 } ;

        public static final int[] TopBar = { 2130772017 } ;

        public static final int[] AutoTextSizeCheckedTextView = { 2130771982 } ;

        public static final int[] loadingViewAnimRes = { 2130772021 } ;

        public static final int[] HListView = { 2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007 } ;

        public static final int[] HAbsListView = { 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995 } ;

        public static final int[] HGridView = { 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001 } ;

        public static final int TopBar_category = 0;

    }

    public static final class style {
        public static final int AppBaseTheme = 2131623938;

        public static final int AppTheme = 2131623939;

        public static final int YoukuTVDialog = 2131623945;

        public static final int YoukuTVDialogForPlayer = 2131623946;

        public static final int YoukuTVDialogWithAnim = 2131623947;

        public static final int BottomDialog = 2131623941;

        public static final int PayDialog = 2131623942;

        public static final int dialogButtonStyle = 2131623951;

        public static final int editTextStyle = 2131623953;

        public static final int register_editTextStyle = 2131623959;

        public static final int login_editTextStyle = 2131623958;

    }
}
