package com.youku.launcher.player;

public final class R {
	public static final class raw {
		public static final int key = 2131165185;

		public static final int key_sound = 2131165186;
	}

	public static final class layout {
		public static final int access_point_connect_info = 2130903040;

		public static final int access_point_connected_info = 2130903041;

		public static final int access_point_ethenet_info = 2130903042;

		public static final int activity_new_player = 2130903053;

		public static final int activity_rotate_and_live = 2130903056;

		public static final int activity_settings = 2130903057;

		public static final int airplay_photo = 2130903064;

		public static final int app_upgrade_notification = 2130903065;

		public static final int channel_list_fragment = 2130903067;

		public static final int channel_list_layout = 2130903068;

		public static final int channel_list_often_see_no_data_item = 2130903069;

		public static final int dialog_live_recommend = 2130903075;

		public static final int dialog_lock_authenticate = 2130903076;

		public static final int dialog_maxtitle_maxcontext_two_button = 2130903077;

		public static final int dialog_maxtitle_mincontext_one_button = 2130903078;

		public static final int dialog_maxtitle_mincontext_two_button = 2130903079;

		public static final int dialog_merge_data = 2130903082;
		
		public static final int dialog_register = 2130903085;

		public static final int dialog_select = 2130903086;
		
		public static final int dialog_select_delay = 2130903087;

		public static final int dialog_select_h3d = 2130903088;

		public static final int dialog_select_h3d_half = 2130903089;

		public static final int dialog_select_v3d = 2130903090;

		public static final int dialog_select_v3d_half = 2130903091;

		public static final int dialog_vip_prompt = 2130903092;

		public static final int feedback_toast = 2130903096;

		public static final int filmlib_subchannel_module_contain_title = 2130903098;

		public static final int filmlib_subchannel_module_contain_title_firstposition = 2130903099;

		public static final int filmlib_subchannel_module_horizontal = 2130903100;

		public static final int filmlib_subchannel_module_item_horizonal = 2130903101;

		public static final int filmlib_subchannel_module_vertical = 2130903102;

		public static final int fragment_feedback = 2130903109;

		public static final int fragment_options = 2130903115;

		public static final int fragment_properties = 2130903116;

		public static final int fragment_upgrade = 2130903119;

		public static final int fragment_video_bottom = 2130903120;

		public static final int fragment_wifi_connect = 2130903121;

		public static final int gridview_item_feedback = 2130903126;

		public static final int home_block = 2130903136;

		public static final int horiz_video_block = 2130903162;

		public static final int horiz_video_block_4_all_videos = 2130903163;

		public static final int listview_item_wifi = 2130903187;

		public static final int login_dialog_qrcode = 2130903189;

		public static final int menu_picture_mode_item = 2130903192;

		public static final int new_player = 2130903200;

		public static final int password_frist_use_setting_dialog = 2130903203;

		public static final int password_input_layout = 2130903204;

		public static final int password_input_one_dialog = 2130903205;

		public static final int password_reset_dialog = 2130903206;

		public static final int pay_dialog = 2130903207;

		public static final int pay_dialog_vip_price_item = 2130903208;

		public static final int pay_result = 2130903209;

		public static final int player = 2130903210;

		public static final int player_ad = 2130903211;

		public static final int player_bottom_bar = 2130903212;

		public static final int player_bottom_bar_h3d = 2130903213;

		public static final int player_bottom_bar_rotate = 2130903214;

		public static final int player_bottom_bar_serial = 2130903215;

		public static final int player_bottom_bar_v3d = 2130903216;

		public static final int player_exit = 2130903217;

		public static final int player_h3d = 2130903218;

		public static final int player_h3d_half = 2130903219;

		public static final int player_interface = 2130903220;

		public static final int player_logo = 2130903221;

		public static final int player_logo_rotate = 2130903222;

		public static final int player_password = 2130903223;

		public static final int player_retry = 2130903224;

		public static final int player_retry_h3d = 2130903225;

		public static final int player_retry_rotate = 2130903226;

		public static final int player_retry_v3d = 2130903227;

		public static final int player_rotate = 2130903228;

		public static final int player_setting = 2130903229;

		public static final int player_setting_h3d = 2130903230;

		public static final int player_setting_h3d_half = 2130903231;

		public static final int player_setting_row = 2130903232;

		public static final int player_setting_row_h3d = 2130903233;

		public static final int player_setting_row_h3d_second = 2130903234;

		public static final int player_setting_row_item = 2130903235;

		public static final int player_setting_row_item_h3d = 2130903236;

		public static final int player_setting_row_item_v3d = 2130903237;

		public static final int player_setting_row_v3d = 2130903238;

		public static final int player_setting_serial = 2130903239;

		public static final int player_setting_v3d = 2130903240;

		public static final int player_setting_v3d_half = 2130903241;

		public static final int player_toast = 2130903244;

		public static final int player_toast_h3d = 2130903245;

		public static final int player_toast_rotate = 2130903246;

		public static final int player_toast_v3d = 2130903247;

		public static final int player_top_bar = 2130903248;

		public static final int player_top_bar_h3d = 2130903249;

		public static final int player_top_bar_serial = 2130903250;

		public static final int player_top_bar_v3d = 2130903251;

		public static final int player_v3d = 2130903252;

		public static final int player_v3d_half = 2130903253;

		public static final int player_videoview_container = 2130903254;

		public static final int progress_retry = 2130903256;

		public static final int progress_retry_h3d = 2130903257;

		public static final int progress_retry_v3d = 2130903258;

		public static final int progress_small = 2130903259;

		public static final int progress_small_h3d = 2130903260;

		public static final int progress_small_v3d = 2130903261;

		public static final int related_with_pager = 2130903266;

		public static final int related_with_pager_item_child_serial = 2130903267;

		public static final int related_with_pager_item_child_show = 2130903268;

		public static final int related_with_pager_item_child_tv = 2130903269;

		public static final int related_with_pager_item_child_with_image = 2130903270;

		public static final int related_with_pager_item_serial = 2130903271;

		public static final int related_with_pager_item_show = 2130903272;

		public static final int related_with_pager_item_tv = 2130903273;

		public static final int related_with_pager_item_with_image = 2130903274;

		public static final int rotate_toast = 2130903275;

		public static final int setting_header_item = 2130903308;

		public static final int setting_option_item = 2130903309;

		public static final int setting_property_item = 2130903310;

		public static final int setting_property_item_with_switch = 2130903311;

		public static final int setting_top_switch_layout = 2130903312;

		public static final int subchannel_module_recom_item = 2130903323;

		public static final int time = 2130903335;

		public static final int time_child = 2130903336;

		public static final int time_simple = 2130903337;

		public static final int toast_layout = 2130903339;

		public static final int top_bar = 2130903340;

		public static final int top_bar_advice = 2130903341;

		public static final int top_bar_home = 2130903342;

		public static final int top_bar_login_status = 2130903343;

		public static final int tv_chanel = 2130903346;

		public static final int tv_source = 2130903348;

		public static final int tv_source_hotchannel = 2130903349;

		public static final int tv_video = 2130903350;

		public static final int vertic_video_block = 2130903355;

		public static final int video_bottom_actor = 2130903356;

		public static final int video_bottom_actor_item = 2130903357;

		public static final int video_bottom_item_layout = 2130903358;

		public static final int video_bottom_related = 2130903359;

		public static final int video_bottom_related_item = 2130903360;

		public static final int video_bottom_setting = 2130903361;

		public static final int video_bottom_setting_item_layout = 2130903362;

		public static final int video_bottom_setting_item_simple = 2130903363;

		public static final int vip_card_pwd_dialog = 2130903365;

		public static final int youku_toast = 2130903368;
	}

	public static final class string {
		public static final int values_dir = 2131296256;

		public static final int channel_proof = 2131296259;

		public static final int confirm_quit_rotate = 2131296260;

		public static final int lib_format_hd = 2131296277;

		public static final int lib_format_hd2 = 2131296278;

		public static final int lib_format_sd = 2131296279;

		public static final int lib_menu_documentery = 2131296283;

		public static final int lib_menu_education = 2131296284;

		public static final int lib_menu_movie = 2131296288;

		public static final int lib_menu_variety = 2131296291;

		public static final int rotate_channel_offline = 2131296374;

		public static final int rotate_dialog_msg_no_network = 2131296375;

		public static final int rotate_lib_option_language = 2131296383;

		public static final int rotate_lib_option_language_ch = 2131296384;

		public static final int rotate_lib_option_language_eg = 2131296385;

		public static final int rotate_lib_option_language_yue = 2131296386;

		public static final int rotate_lib_option_title_aspect_ratio_fullscreen = 2131296387;

		public static final int rotate_lib_option_title_aspect_ratio_original = 2131296388;

		public static final int rotate_lib_option_title_collected = 2131296389;

		public static final int rotate_lib_option_title_dlna_name_bedroom = 2131296390;

		public static final int rotate_lib_option_title_dlna_name_largescreen = 2131296391;

		public static final int rotate_lib_option_title_dlna_name_livingroom = 2131296392;

		public static final int rotate_lib_option_title_dpad_key_up_down_control_volume = 2131296393;

		public static final int rotate_lib_option_title_dpad_key_up_down_show_info_bar = 2131296394;

		public static final int rotate_lib_option_title_format_1080P = 2131296395;

		public static final int rotate_lib_option_title_format_hd = 2131296396;

		public static final int rotate_lib_option_title_format_hd2 = 2131296397;

		public static final int rotate_lib_option_title_format_sd = 2131296398;

		public static final int rotate_lib_option_title_off = 2131296399;

		public static final int rotate_lib_option_title_on = 2131296400;

		public static final int rotate_lib_option_title_player_type_compatible = 2131296401;

		public static final int rotate_lib_option_title_player_type_hardware = 2131296402;

		public static final int rotate_lib_option_title_player_type_software = 2131296403;

		public static final int rotate_lib_option_title_to_collect = 2131296404;

		public static final int rotate_lib_option_value_aspect_ratio_fullscreen = 2131296405;

		public static final int rotate_lib_option_value_aspect_ratio_original = 2131296406;

		public static final int rotate_lib_option_value_collected = 2131296407;

		public static final int rotate_lib_option_value_dlna_name_bedroom = 2131296408;

		public static final int rotate_lib_option_value_dlna_name_largescreen = 2131296409;

		public static final int rotate_lib_option_value_dlna_name_livingroom = 2131296410;

		public static final int rotate_lib_option_value_dpad_key_up_down_control_volume = 2131296411;

		public static final int rotate_lib_option_value_dpad_key_up_down_show_info_bar = 2131296412;

		public static final int rotate_lib_option_value_format_1080P = 2131296413;

		public static final int rotate_lib_option_value_format_hd = 2131296414;

		public static final int rotate_lib_option_value_format_hd2 = 2131296415;

		public static final int rotate_lib_option_value_format_sd = 2131296416;

		public static final int rotate_lib_option_value_off = 2131296417;

		public static final int rotate_lib_option_value_on = 2131296418;

		public static final int rotate_lib_option_value_player_type_compatible = 2131296419;

		public static final int rotate_lib_option_value_player_type_hardware = 2131296420;

		public static final int rotate_lib_option_value_player_type_software = 2131296421;

		public static final int rotate_lib_option_value_to_collect = 2131296422;

		public static final int rotate_play_code_f101 = 2131296425;

		public static final int rotate_play_code_f102 = 2131296426;

		public static final int rotate_play_code_f104 = 2131296427;

		public static final int rotate_play_code_f105 = 2131296428;

		public static final int rotate_play_code_f106 = 2131296429;

		public static final int rotate_play_code_f107 = 2131296430;

		public static final int rotate_play_code_f112 = 2131296431;

		public static final int rotate_play_code_others = 2131296432;

		public static final int rotate_player_input_password = 2131296449;

		public static final int rotate_player_keydown_backward = 2131296450;

		public static final int rotate_player_keydown_forward = 2131296451;

		public static final int rotate_player_keydown_pause = 2131296452;

		public static final int rotate_player_layout_net_error = 2131296453;

		public static final int rotate_player_logo_tips_menu = 2131296454;

		public static final int rotate_player_logo_tips_ok = 2131296455;

		public static final int rotate_player_need_password = 2131296456;

		public static final int rotate_player_network_error = 2131296457;

		public static final int rotate_player_next_to_play = 2131296458;

		public static final int rotate_player_no_video_title = 2131296459;

		public static final int rotate_player_password_error = 2131296460;

		public static final int rotate_player_playing = 2131296461;

		public static final int rotate_player_related_data_loading = 2131296462;

		public static final int rotate_player_related_no_video = 2131296463;

		public static final int rotate_player_second = 2131296464;

		public static final int rotate_player_setting_collect_video = 2131296465;

		public static final int rotate_player_setting_collected = 2131296466;

		public static final int rotate_player_setting_select_aspect_ratio = 2131296467;

		public static final int rotate_player_setting_select_dpad_key_up_down = 2131296468;

		public static final int rotate_player_setting_select_language = 2131296469;

		public static final int rotate_player_setting_select_quality = 2131296470;

		public static final int rotate_player_setting_to_collect = 2131296471;

		public static final int rotate_player_text_loading = 2131296472;

		public static final int rotate_player_tip_continue_to_play = 2131296473;

		public static final int rotate_player_tip_fail_to_play_1080P = 2131296474;

		public static final int rotate_player_tip_lasttime = 2131296475;

		public static final int rotate_player_tip_play_again = 2131296476;

		public static final int rotate_player_tip_play_first = 2131296477;

		public static final int rotate_player_tip_resume_from_background = 2131296478;

		public static final int rotate_player_tip_retry = 2131296479;

		public static final int rotate_player_tip_skip_head = 2131296480;

		public static final int rotate_player_tip_skip_tail = 2131296481;

		public static final int rotate_player_tips_menu = 2131296482;

		public static final int rotate_player_to_play = 2131296483;

		public static final int rotate_player_to_play_vidoe = 2131296484;

		public static final int rotate_player_ugc_below_more = 2131296485;

		public static final int rotate_values_dir = 2131296486;

		public static final int scan_qr_code = 2131297177;

		public static final int setting_aspect_ratio = 2131297189;

		public static final int setting_collect = 2131297190;

		public static final int setting_dlna_name = 2131297191;

		public static final int setting_dpad_key_up_down = 2131297192;

		public static final int setting_language = 2131297193;

		public static final int setting_multi_screen = 2131297194;

		public static final int setting_player_type = 2131297195;

		public static final int setting_quality = 2131297196;

		public static final int setting_skip_head_and_tail_def_on = 2131297197;

		public static final int setting_text = 2131296487;

		public static final int setting_title = 2131297198;

		public static final int setting_wireless = 2131297199;

		public static final int showid_is_null = 2131296488;

		public static final int space = 2131296489;

		public static final int star_text = 2131296490;

		public static final int switch_off = 2131297209;

		public static final int switch_on = 2131297210;

		public static final int switch_power_boot = 2131297211;

		public static final int switch_wifi = 2131297212;

		public static final int top_bar_descrip = 2131296492;

		public static final int top_bar_multiscreen = 2131296493;

		public static final int top_bar_search = 2131296494;

		public static final int top_bar_settings = 2131296495;

		public static final int top_my_subscribe = 2131296496;

		public static final int tv_pid = 2131297223;

		public static final int text_def_changed = 2131296491;

		public static final int unit_show_speed = 2131296497;

		public static final int update_can_update = 2131296498;

		public static final int update_is_newest = 2131296499;

		public static final int upgrade_version_check_upgrade = 2131297237;

		public static final int upgrade_version_current_version = 2131297238;

		public static final int upgrade_version_newest_version = 2131297239;

		public static final int upgrade_version_upgrade = 2131297240;

		public static final int upgrade_version_upgrade_immediately = 2131297241;

		public static final int use_bind_account_to_authenticate = 2131297242;

		public static final int use_ticket_cancle = 2131297243;

		public static final int use_ticket_ensure = 2131297244;

		public static final int use_ticket_msg = 2131297245;

		public static final int user_login_error_unknown = 2131297247;

		public static final int user_login_success = 2131297248;

		public static final int user_login_timeout = 2131297249;

		public static final int video_grade_age_group = 2131297252;

		public static final int video_grade_desc_assistant = 2131297253;

		public static final int video_grade_desc_common = 2131297254;

		public static final int video_grade_desc_limit = 2131297255;

		public static final int video_grade_desc_protected = 2131297256;

		public static final int video_grade_desc_tutorial = 2131297257;

		public static final int video_status_text = 2131296500;

		public static final int vip_card_pwd_dialog_btn_change_captcha_img = 2131296501;

		public static final int vip_card_pwd_dialog_btn_ensure = 2131296502;

		public static final int vip_card_pwd_dialog_hint_captcha = 2131296503;

		public static final int vip_card_pwd_dialog_hint_card_pwd = 2131296504;

		public static final int vip_card_pwd_dialog_result_success_vip = 2131296505;

		public static final int vip_card_pwd_dialog_result_success_vip_in_detail_page = 2131296506;

		public static final int vip_card_pwd_dialog_result_success_vip_in_player = 2131296507;

		public static final int vip_card_pwd_dialog_tip_captcha_empty = 2131296508;

		public static final int vip_card_pwd_dialog_tip_please_login_first = 2131296509;

		public static final int vip_card_pwd_dialog_tip_pwd_empty = 2131296510;

		public static final int vip_card_pwd_dialog_tip_pwd_error_f105 = 2131296511;

		public static final int vip_card_pwd_dialog_tip_pwd_error_f106 = 2131296512;

		public static final int vip_card_pwd_dialog_tip_pwd_error_f107 = 2131296513;

		public static final int vip_card_pwd_dialog_tip_pwd_error_f328 = 2131296514;

		public static final int vip_card_pwd_dialog_tip_pwd_error_f329 = 2131296515;

		public static final int vip_card_pwd_dialog_tip_pwd_error_f330 = 2131296516;

		public static final int vip_card_pwd_dialog_tip_pwd_error_f332 = 2131296517;

		public static final int vip_card_pwd_dialog_tip_pwd_error_f335 = 2131296518;

		public static final int vip_card_pwd_dialog_tip_pwd_error_f339 = 2131296519;

		public static final int vip_card_pwd_dialog_tip_pwd_error_f401 = 2131296520;

		public static final int vip_card_pwd_dialog_title = 2131296521;

		public static final int weather_area_id = 2131297261;

		public static final int weather_city = 2131297262;

		public static final int weather_province = 2131297263;

		public static final int weather_source = 2131297264;

		public static final int wifi_add_new_access_point = 2131297265;

		public static final int wifi_connected = 2131297266;

		public static final int wifi_connecting = 2131297267;

		public static final int wifi_dns = 2131297268;

		public static final int wifi_gateway = 2131297269;

		public static final int wifi_ip_address = 2131297270;

		public static final int wifi_ip_mac = 2131297271;

		public static final int wifi_level = 2131297272;

		public static final int wifi_pwd = 2131297273;

		public static final int wifi_remove_current_access_point = 2131297274;

		public static final int wifi_security = 2131297275;

		public static final int wifi_signal_bad = 2131297276;

		public static final int wifi_signal_general = 2131297277;

		public static final int wifi_signal_good = 2131297278;

		public static final int wifi_signal_very_good = 2131297279;

		public static final int wifi_speed = 2131297280;

		public static final int wifi_ssid = 2131297281;

		public static final int wifi_status = 2131297282;

		public static final int wifi_switch = 2131297283;

		public static final int wifi_user_name = 2131297284;

		public static final int yk_tel = 2131297286;
	}
}
