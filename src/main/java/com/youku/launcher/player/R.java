package com.youku.launcher.player;

public final class R {

    public static final class string {
        public static final int channel_proof;

        public static final int confirm_quit_rotate;

        public static final int lib_menu_movie;
        public static final int lib_menu_documentery;
        public static final int lib_menu_variety;
        public static final int lib_menu_education;

        public static final int lib_format_sd;

        public static final int lib_format_hd;

        public static final int lib_format_hd2;

        public static final int app_name = 0x7f090002;

        public static final int dmr_service_name = 0x7f090006;

        public static final int no_hot_channel_text = 0x7f090026;
        public static final int lib_menu_cartoon = 0x7f09001a;
        public static final int lib_menu_history = 0x7f09001e;
        public static final int lib_max_play = 0x7f090018;
        public static final int lib_menu_tv = 0x7f090022;

        public static final int lib_menu_all_videos = 0x7f090019;
        public static final int lib_menu_exit = 0x7f09001d;

        public static final int lib_retry = 0x7f090226;

        public static final int lib_menu_home = 0x7f09001f;

        public static final int lib_menu_youku_channel = 0x7f090024;

        public static final int lib_menu_search = 0x7f090021;

        public static final int lib_all_channel = 0x7f090011;
        public static final int lib_all_area = 0x7f090010;
        public static final int lib_all_type = 0x7f090013;
        public static final int lib_all_types = 0x7f090014;
        public static final int lib_all_show = 0x7f090012;

        public static final int exit_text = 0x7f090181;
        public static final int dialog_msg_no_data = 0x7f090005;

        public static final int actor_name_text = 0x7f090001;
        public static final int no_enough_storage_space = 0x7f090025;

        public static final int pay_dialog_btn_activate_vip_card = 0x7f090028;
        public static final int pay_dialog_detail_show = 0x7f090029;
        public static final int pay_dialog_detail_vip = 0x7f09002a;
        public static final int pay_dialog_detail_vip_in_personal_center = 0x7f09002b;
        public static final int pay_dialog_btn_activate_use_pay_card = 0x7f090027;
        public static final int pay_dialog_expiry_date_show = 0x7f09002c;
        public static final int pay_dialog_login_success = 0x7f09002d;
        public static final int pay_dialog_login_success_in_player = 0x7f09002e;
        public static final int pay_dialog_title_vip_renewal = 0x7f09003b;
        public static final int pay_dialog_type_renewal = 0x7f09003c;
        public static final int pay_dialog_title_show = 0x7f090037;
        public static final int pay_dialog_title_vip = 0x7f090039;
        public static final int pay_dialog_type_vip = 0x7f09003e;
        public static final int pay_dialog_title_show_in_player = 0x7f090038;
        public static final int pay_dialog_title_vip_in_player = 0x7f09003a;
        public static final int pay_dialog_type_show = 0x7f09003d;
        public static final int pay_dialog_price_unit = 0x7f090030;
        public static final int pay_dialog_price_unit_separator = 0x7f090031;
        public static final int pay_dialog_per_month = 0x7f09002f;
        public static final int pay_dialog_result_success_vip = 0x7f090034;
        public static final int pay_dialog_result_expiry_date = 0x7f090032;
        public static final int pay_dialog_result_success_show = 0x7f090033;
        public static final int pay_dialog_result_success_vip_in_detail_page = 0x7f090035;
        public static final int pay_dialog_result_success_vip_in_player = 0x7f090036;

        public static final int lib_set = 0x7f090228;
        public static final int home_youku = 0x7f0901c0;
        public static final int dialog_msg_api_fail = 0x7f090161;
        public static final int dialog_msg_api_failed_998 = 0x7f090162;
        public static final int dialog_msg_api_failed_999 = 0x7f090163;
        public static final int dialog_msg_api_parse_error = 0x7f090164;
        public static final int dialog_msg_no_network = 0x7f09016b;
        public static final int dialog_msg_network_exception = 0x7f09016a;
        public static final int dialog_msg_player_exit = 0x7f09016d;
        public static final int dialog_msg_server_exception = 0x7f090170;
        public static final int dialog_msg_player_retry_failed = 0x7f09016e;
        public static final int dialog_msg_ask_exit = 0x7f090165;
        public static final int dialog_msg_clear_playhistory = 0x7f090168;
        public static final int dialog_msg_clear_cloud_playhistory = 0x7f090167;
        public static final int dialog_msg_server_timeout = 0x7f090171;
        public static final int dialog_msg_user_pay = 0x7f090173;
        public static final int dialog_msg_bootup = 0x7f090166;
        public static final int dialog_msg_login_again = 0x7f090169;
        public static final int dialog_msg_not_adapte = 0x7f09016c;
        public static final int dialog_msg_smallscreen = 0x7f090172;
        public static final int dialog_msg_player_timeout = 0x7f09016f;
        public static final int das_code = 0x7f090157;
        public static final int das_pid = 0x7f090158;
        public static final int lib_stage = 0x7f09022a;
        public static final int lib_remain_5s = 0x7f090224;
        public static final int lib_remains = 0x7f090225;

        public static final int lib_option_title_collected = 0x7f0901f3;
        public static final int lib_option_value_collected = 0x7f09020c;

        public static final int lib_exit = 0x7f0901d9;
        public static final int lib_login_again = 0x7f0901db;
        public static final int lib_page_name_my_collect = 0x7f09021e;
        public static final int lib_page_name_my_history = 0x7f09021f;
        public static final int lib_page_name_my_recommend = 0x7f090220;
        public static final int lib_page_name_my_subscription = 0x7f090221;
        public static final int lib_page_name_my_upload = 0x7f090222;
        public static final int action_haixin = 0x7f09010d;
        public static final int action_tcl = 0x7f09010f;
        public static final int lib_play_format_text = 0x7f090223;
        public static final int lib_option_title_player_type_software = 0x7f090203;
        public static final int lib_option_value_player_type_software = 0x7f09021c;
        public static final int lib_option_title_player_type_compatible = 0x7f090201;
        public static final int lib_option_value_player_type_compatible = 0x7f09021a;
        public static final int lib_option_title_player_type_hardware = 0x7f090202;
        public static final int lib_option_value_player_type_hardware = 0x7f09021b;
        public static final int lib_option_title_format_auto = 0x7f0901fb;
        public static final int lib_option_value_format_auto = 0x7f090214;
        public static final int lib_option_title_format_sd = 0x7f0901fe;
        public static final int lib_option_value_format_sd = 0x7f090217;
        public static final int lib_option_title_format_hd = 0x7f0901fc;
        public static final int lib_option_value_format_hd = 0x7f090215;
        public static final int lib_option_title_format_hd2 = 0x7f0901fd;
        public static final int lib_option_value_format_hd2 = 0x7f090216;
        public static final int lib_option_title_format_1080P = 0x7f0901f9;
        public static final int lib_option_value_format_1080P = 0x7f090212;
        public static final int lib_option_title_format_4K = 0x7f0901fa;
        public static final int lib_option_value_format_4K = 0x7f090213;
        public static final int lib_option_title_dpad_key_up_down_control_volume = 0x7f0901f7;
        public static final int lib_option_value_dpad_key_up_down_control_volume = 0x7f090210;
        public static final int lib_option_title_dpad_key_up_down_show_info_bar = 0x7f0901f8;
        public static final int lib_option_value_dpad_key_up_down_show_info_bar = 0x7f090211;
        public static final int lib_option_title_on = 0x7f090200;
        public static final int lib_option_value_on = 0x7f090219;
        public static final int lib_option_title_off = 0x7f0901ff;
        public static final int lib_option_value_off = 0x7f090218;
        public static final int lib_option_title_aspect_ratio_fullscreen = 0x7f0901e7;
        public static final int lib_option_value_aspect_ratio_fullscreen = 0x7f090205;
        public static final int lib_option_title_aspect_ratio_original = 0x7f0901e8;
        public static final int lib_option_value_aspect_ratio_original = 0x7f090206;
        public static final int lib_option_title_to_collect = 0x7f090204;
        public static final int lib_option_value_to_collect = 0x7f09021d;
        public static final int lib_option_language = 0x7f0901e3;
        public static final int lib_option_language_ch = 0x7f0901e4;
        public static final int lib_option_language_eg = 0x7f0901e5;
        public static final int lib_option_language_yue = 0x7f0901e6;
        public static final int ignore_network_disconnected = 0x7f0901c3;

        public static final int has_load_native_areas = 0x7f0901a3;
        public static final int city = 0x7f090153;
        public static final int district = 0x7f090175;
        public static final int init_no_network = 0x7f09000b;
        public static final int init_set_wireless = 0x7f09000c;
        public static final int init_willexit = 0x7f09000f;
        public static final int init_dowloading = 0x7f090008;
        public static final int init_can_update = 0x7f090007;
        public static final int init_update_now = 0x7f09000e;
        public static final int init_update_nexttime = 0x7f09000d;
        public static final int init_download_not_completed = 0x7f09000a;
        public static final int init_download_apk_fail = 0x7f090009;
        public static final int default_area_id = 0x7f09015a;
        public static final int default_city = 0x7f09015b;
        public static final int default_vlevel = 0x7f09015f;
        public static final int default_format = 0x7f09015d;
        public static final int default_district = 0x7f09015c;
        public static final int default_province = 0x7f09015e;

        public static final int lib_go_download = 0x7f0901da;

        public static final int login_youku_prompt_string = 0x7f090231;
        public static final int login_immediately = 0x7f09022e;

        public static final int logining = 0x7f090232;
        public static final int feedback_GUID = 0x7f090189;
        public static final int feedback_IP_address = 0x7f09018a;
        public static final int feedback_current_version = 0x7f09018d;
        public static final int feedback_ui_complicated = 0x7f090195;
        public static final int feedback_volume_and_screen_out_of_sync = 0x7f090196;
        public static final int feedback_force_close = 0x7f09018e;
        public static final int feedback_not_smooth = 0x7f09018f;
        public static final int feedback_can_not_play = 0x7f09018c;
        public static final int feedback_can_not_login = 0x7f09018b;

        public static final int Login_failed = 0x7f09010a;
        public static final int authenticate_failed = 0x7f090120;
        public static final int authenticate_success = 0x7f090121;
        public static final int hit_user_pwd = 0x7f0901b7;
        public static final int hint_user_name = 0x7f0901b5;
        public static final int hint_register = 0x7f0901b1;
        public static final int hint_register_name = 0x7f0901b2;
        public static final int hint_register_pwd = 0x7f0901b3;
        public static final int hint_register_tel = 0x7f0901b4;
        public static final int get_identify_code = 0x7f0901a0;
        public static final int identify_code_already_send = 0x7f0901c2;
        public static final int error_empty_username = 0x7f09017b;
        public static final int error_empty_pwd = 0x7f09017a;
        public static final int errorcode_401 = 0x7f09017c;
        public static final int errorcode_403 = 0x7f09017d;
        public static final int errorcode_404 = 0x7f09017e;
        public static final int errorcode_405 = 0x7f09017f;
        public static final int errorcode_407 = 0x7f090180;

        public static final int feedback_play_interrupt = 0x7f090191;
        public static final int feedback_play_caton = 0x7f090190;
        public static final int feedback_qq = 0x7f090192;
        public static final int feedback_two_dimension_code = 0x7f090194;

        public static final int lib_login_status_false = 0x7f0901dc;

        public static final int lib_option_child_lock_level_common_desc = 0x7f0901dd;
        public static final int lib_option_child_lock_level_limit_desc = 0x7f0901de;
        public static final int lib_option_child_lock_level_protected_desc = 0x7f0901df;
        public static final int lib_option_child_lock_level_under12_desc = 0x7f0901e0;
        public static final int lib_option_child_lock_level_under17_desc = 0x7f0901e1;
        public static final int lib_option_children_lock_desc = 0x7f0901e2;

        public static final int lib_option_title_child_lock_level_common = 0x7f0901e9;
        public static final int lib_option_title_child_lock_level_protected = 0x7f0901ed;
        public static final int lib_option_title_child_lock_level_limit = 0x7f0901eb;
        public static final int lib_option_value_child_level_common = 0x7f090207;
        public static final int lib_option_value_child_level_protected = 0x7f090209;
        public static final int lib_option_value_child_level_limit = 0x7f090208;

        public static final int lib_option_title_child_lock_level_common_desc = 0x7f0901ea;
        public static final int lib_option_title_child_lock_level_protected_desc = 0x7f0901ee;
        public static final int lib_option_title_child_lock_level_limit_desc = 0x7f0901ec;
        public static final int lib_option_title_child_lock_level_under12_desc = 0x7f0901f0;
        public static final int lib_option_title_child_lock_level_under12 = 0x7f0901ef;
        public static final int lib_option_value_child_level_under12 = 0x7f09020a;
        public static final int lib_option_title_child_lock_level_under17_desc = 0x7f0901f2;
        public static final int lib_option_title_child_lock_level_under17 = 0x7f0901f1;
        public static final int lib_option_value_child_level_under17 = 0x7f09020b;

        public static final int frist_user_input_children_passwd = 0x7f09019d;
        public static final int children_reset_password = 0x7f09014e;
        public static final int children_passwd_input_wrong = 0x7f09014c;
        public static final int children_passwd_error = 0x7f09014b;
        public static final int children_repeat_passwd = 0x7f09014d;
        public static final int children_input_passwd = 0x7f09012e;
        public static final int children_check = 0x7f09012c;
        public static final int children_check_lose = 0x7f09012d;
        public static final int children_notice_options_destop_switch = 0x7f09014a;
        public static final int children_new_passwd_enable = 0x7f090149;
        public static final int children_modify_input_passwd_prompt1 = 0x7f090134;
        public static final int children_modify_input_passwd_prompt2 = 0x7f090140;
        public static final int children_modify_input_passwd_prompt3 = 0x7f090142;
        public static final int children_modify_input_passwd_prompt4 = 0x7f090143;
        public static final int children_modify_input_passwd_prompt5 = 0x7f090144;
        public static final int children_modify_input_passwd_prompt6 = 0x7f090145;
        public static final int children_modify_input_passwd_prompt7 = 0x7f090146;
        public static final int children_modify_input_passwd_prompt8 = 0x7f090147;
        public static final int children_modify_input_passwd_prompt9 = 0x7f090148;
        public static final int children_modify_input_passwd_prompt10 = 0x7f090135;

        public static final int children_modify_input_passwd_prompt11_frist = 0x7f090137;
        public static final int children_modify_input_passwd_prompt11_end = 0x7f090136;
        public static final int children_modify_input_passwd_prompt12 = 0x7f090138;
        public static final int children_modify_input_passwd_prompt13 = 0x7f090139;
        public static final int children_modify_input_passwd_prompt14 = 0x7f09013a;
        public static final int children_modify_input_passwd_prompt15 = 0x7f09013b;
        public static final int children_modify_input_passwd_prompt16 = 0x7f09013c;
        public static final int children_modify_input_passwd_prompt17 = 0x7f09013d;
        public static final int children_modify_input_passwd_prompt18 = 0x7f09013e;
        public static final int children_modify_input_passwd_prompt19 = 0x7f09013f;
        public static final int children_modify_input_passwd_prompt20 = 0x7f090141;
        public static final int children_lock_description = 0x7f09012f;
        public static final int children_lock_option_set_new_passwd = 0x7f090130;
        public static final int children_lock_options_lock_switch = 0x7f090132;
        public static final int children_lock_options_lock_level = 0x7f090131;
        public static final int children_lock_options_modify_passwd = 0x7f090133;
        public static final int already_close_children_lock = 0x7f090119;
        public static final int already_open_children_lock = 0x7f09011b;

        public static final int client_provide_service_mail = 0x7f090155;
        public static final int client_provide_service_tel = 0x7f090156;
        public static final int cibn_mail = 0x7f090151;
        public static final int cibn_tel = 0x7f090152;

        public static final int name_youku_livingroom = 0x7f090243;
        public static final int name_youku_large_screen = 0x7f090242;
        public static final int name_youku_bedroom = 0x7f090241;

        public static final int network_error = 0x7f090245;
        public static final int network_disconnected_tip_to_use = 0x7f090244;

        public static final int multi_screen_name = 0x7f090238;
        public static final int multi_screen_provider = 0x7f090239;
        public static final int multi_screen_switch = 0x7f09023a;
        public static final int multi_screen_tips_1 = 0x7f09023b;
        public static final int multi_screen_tips_2 = 0x7f09023c;

        public static final int lib_option_title_dlna_name_largescreen = 0x7f0901f5;
        public static final int lib_option_title_dlna_name_livingroom = 0x7f0901f6;
        public static final int lib_option_title_dlna_name_bedroom = 0x7f0901f4;
        public static final int lib_option_value_dlna_name_largescreen = 0x7f09020e;
        public static final int lib_option_value_dlna_name_livingroom = 0x7f09020f;
        public static final int lib_option_value_dlna_name_bedroom = 0x7f09020d;

        public static final int none_tv = 0x7f090250;

        public static final int ok = 0x7f090252;
        public static final int ok_text = 0x7f090253;

        public static final int go_on_setting_text = 0x7f0901a1;

        public static final int insamplesize = 0x7f0901cb;

        public static final int aspect_ratio_full_screen = 0x7f09011e;
        public static final int aspect_ratio_original = 0x7f09011f;

        public static final int header_feedback = 0x7f0901a7;
        public static final int header_launch_options = 0x7f0901a8;
        public static final int header_multi_screen = 0x7f0901a9;
        public static final int header_player = 0x7f0901aa;
        public static final int header_upgrade_version = 0x7f0901ab;
        public static final int header_weather = 0x7f0901ac;
        public static final int header_wifi = 0x7f0901ad;

        public static final int launch_options_home = 0x7f0901d3;
        public static final int launch_options_power_boot_switch = 0x7f0901d4;

        public static final int language_en = 0x7f0901cf;
        public static final int language_zh = 0x7f0901d1;
        public static final int language_ye = 0x7f0901d0;

        public static final int key_down_and_up_control_volume = 0x7f0901cc;
        public static final int key_down_and_up_function_panel = 0x7f0901cd;

        public static final int lib_the = 0x7f09022b;
        public static final int lib_tryout = 0x7f09022c;

        public static final int lib_cancel = 0x7f0901d5;
        public static final int lib_confirm_login_out = 0x7f0901d6;
        public static final int lib_ensure = 0x7f0901d7;
        public static final int lib_entertainment = 0x7f0901d8;

        public static final int pid_360 = 0x7f090258;
        public static final int pid_3gshichang = 0x7f090259;
        public static final int pid_91zhushou = 0x7f09025a;
        public static final int pid_CIBN = 0x7f09025b;
        public static final int pid_LG = 0x7f09025c;
        public static final int pid_Yunos = 0x7f09025d;
        public static final int pid_aijiatv = 0x7f09025e;
        public static final int pid_aimao = 0x7f09025f;
        public static final int pid_anhuidianxin = 0x7f090260;
        public static final int pid_anzhishichang = 0x7f090261;
        public static final int pid_anzhuoshichang = 0x7f090262;
        public static final int pid_baidukaifazhe = 0x7f090263;
        public static final int pid_baishitong = 0x7f090264;
        public static final int pid_bianfeng = 0x7f090265;
        public static final int pid_changhong = 0x7f090266;
        public static final int pid_channel_no1 = 0x7f090267;
        public static final int pid_channel_no101 = 0x7f090268;
        public static final int pid_channel_no103 = 0x7f090269;
        public static final int pid_channel_no105 = 0x7f09026a;
    }

    public static final class xml {
        public static final int selector_header_item_text_size = 0x7f060005;

        public static final int selector_property_option_item_text_size = 0x7f060006;
    }

    public static final class style {
        public static final int ChannelListViewStyle = 0x7f0e0000;

        public static final int RecDialog = 0x7f0e0001;

        public static final int BottomDialog = 0x7f0e0005;

        public static final int PayDialog = 0x7f0e0006;

        public static final int YoukuTVDialog = 0x7f0e0009;
        public static final int YoukuTVDialogForPlayer = 0x7f0e000a;
        public static final int YoukuTVDialogWithAnim = 0x7f0e000b;

        public static final int dialogButtonStyle = 0x7f0e000f;

        public static final int editTextStyle = 0x7f0e0011;

        public static final int login_editTextStyle = 0x7f0e0016;

        public static final int register_editTextStyle = 0x7f0e0017;
    }

    public static final class styleable {
        public static final int TopBar_category = 0x00000000;

        public static final int AutoTextSizeTextView_auto_textsize = 0x00000000;

        public static final int AutoTextSizeCheckedTextView_auto_textsize_checked = 0x00000000;

        public static final int loadingViewAnimRes_animRes = 0x00000000;

        public static final int[] AutoTextSizeCheckedTextView = {
                0x7f01000e
        };
        public static final int[] AutoTextSizeTextView = {
                0x7f01000f
        };

        public static final int[] HAbsListView = {
                0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
                0x7f010019, 0x7f01001a, 0x7f01001b
        };
        public static final int HAbsListView_cacheColorHint = 4;
        public static final int HAbsListView_drawSelectorOnTop = 0;
        public static final int HAbsListView_fastScrollEnabled = 5;
        public static final int HAbsListView_listSelector = 1;
        public static final int HAbsListView_scrollingCache = 2;
        public static final int HAbsListView_smoothScrollbar = 6;
        public static final int HAbsListView_textFilterEnabled = 3;

        public static final int[] HGridView = {
                0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f,
                0x7f010020, 0x7f010021
        };
        public static final int HGridView_gravity = 5;
        public static final int HGridView_horizontalSpacing = 0;
        public static final int HGridView_numRows = 4;
        public static final int HGridView_rowHeight = 3;
        public static final int HGridView_stretchMode = 2;
        public static final int HGridView_verticalSpacing = 1;

        public static final int[] HListView = {
                0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025,
                0x7f010026, 0x7f010027
        };
        public static final int HListView_choiceMode = 3;
        public static final int HListView_divider = 1;
        public static final int HListView_dividerWidth = 2;
        public static final int HListView_entries = 0;
        public static final int HListView_footerDividersEnabled = 4;
        public static final int HListView_headerDividersEnabled = 5;

        public static final int NewRoundedImageview_border_thickness = 0;
        public static final int NewRoundedImageview_border_inside_color = 1;
        public static final int NewRoundedImageview_border_outside_color = 2;
        public static final int[] NewRoundedImageview = {
                0x7f010029, 0x7f01002a, 0x7f01002b
        };

        public static final int RoundAngleImageView_roundWidth = 0;
        public static final int RoundAngleImageView_roundHeight = 1;
        public static final int[] RoundAngleImageView = {
                0x7f010000, 0x7f010001
        };

        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_riv_corner_radius = 1;
        public static final int RoundedImageView_riv_corner_radius_top_left = 2;
        public static final int RoundedImageView_riv_corner_radius_top_right = 3;
        public static final int RoundedImageView_riv_corner_radius_bottom_left = 4;
        public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;
        public static final int RoundedImageView_riv_border_width = 6;
        public static final int RoundedImageView_riv_border_color = 7;
        public static final int RoundedImageView_riv_mutate_background = 8;
        public static final int RoundedImageView_riv_oval = 9;
        public static final int RoundedImageView_riv_tile_mode = 10;
        public static final int RoundedImageView_riv_tile_mode_x = 11;
        public static final int RoundedImageView_riv_tile_mode_y = 12;
        public static final int[] RoundedImageView = {
                0x0101011d, 0x7f010002, 0x7f010003, 0x7f010004,
                0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
                0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
                0x7f01000d, 0x7f01002c, 0x7f01002d, 0x7f01002e,
                0x7f01002f, 0x7f010030
        };
        public static final int[] TopBar = {
                0x7f010031
        };
        public static final int[] loadingViewAnimRes = {
                0x7f010035
        };

    }
}
