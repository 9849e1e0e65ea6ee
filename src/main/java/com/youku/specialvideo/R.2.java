package com.youku.specialvideo;

public final class R {

	public static final class string
	{
		public static final int player_bt_continue = 0x7f090369;

		public static final int player_load_failed = 0x7f09037e;

		public static final int player_tip_retry = 0x7f090385;

		public static final int lib_cancel = 0x7f0901d5;

		public static final int lib_retry = 0x7f090226;

		public static final int dialog_msg_network_exception = 0x7f09016a;



		public static final int vip_card_pwd_dialog_title = 0x7f090109;

		public static final int vip_card_pwd_dialog_tip_please_login_first = 0x7f0900fd;

		public static final int vip_card_pwd_dialog_tip_captcha_empty = 0x7f0900fc;

		public static final int vip_card_pwd_dialog_tip_pwd_empty = 0x7f0900fe;

		public static final int vip_card_pwd_dialog_tip_pwd_error_f105 = 0x7f0900ff;

		public static final int vip_card_pwd_dialog_tip_pwd_error_f106 = 0x7f090100;

		public static final int vip_card_pwd_dialog_tip_pwd_error_f107 = 0x7f090101;

		public static final int vip_card_pwd_dialog_tip_pwd_error_f328 = 0x7f090102;

		public static final int vip_card_pwd_dialog_tip_pwd_error_f329 = 0x7f090103;

		public static final int vip_card_pwd_dialog_tip_pwd_error_f330 = 0x7f090104;

		public static final int vip_card_pwd_dialog_tip_pwd_error_f332 = 0x7f090105;

		public static final int vip_card_pwd_dialog_tip_pwd_error_f335 = 0x7f090106;

		public static final int vip_card_pwd_dialog_tip_pwd_error_f339 = 0x7f090107;

		public static final int vip_card_pwd_dialog_tip_pwd_error_f401 = 0x7f090108;

		public static final int yk_tel = 0x7f090406;

		public static final int weather_area_id = 0x7f0903ed;

		public static final int weather_city = 0x7f0903ee;

		public static final int weather_province = 0x7f0903ef;

		public static final int weather_source = 0x7f0903f0;

		public static final int wifi_add_new_access_point = 0x7f0903f1;

		public static final int wifi_connected = 0x7f0903f2;

		public static final int wifi_connecting = 0x7f0903f3;

		public static final int wifi_dns = 0x7f0903f4;

		public static final int wifi_gateway = 0x7f0903f5;

		public static final int wifi_ip_address = 0x7f0903f6;

		public static final int wifi_ip_mac = 0x7f0903f7;

		public static final int wifi_level = 0x7f0903f8;

		public static final int wifi_pwd = 0x7f0903f9;

		public static final int wifi_remove_current_access_point = 0x7f0903fa;

		public static final int wifi_security = 0x7f0903fb;

		public static final int wifi_signal_bad = 0x7f0903fc;

		public static final int wifi_signal_general = 0x7f0903fd;

		public static final int wifi_signal_good = 0x7f0903fe;

		public static final int wifi_signal_very_good = 0x7f0903ff;

		public static final int wifi_speed = 0x7f090400;

		public static final int wifi_ssid = 0x7f090401;

		public static final int wifi_status = 0x7f090402;

		public static final int wifi_switch = 0x7f090403;

		public static final int wifi_user_name = 0x7f090404;
	}

	public static final class raw
	{
		public static final int key = 0x7f070001;

		public static final int key_sound = 0x7f070002;
	}

	public static final class menu
	{
		public static final int main = 0x7f100001;
	}	
	
	public static final class layout
	{
		public static final int top_bar = 0x7f03012c;

		public static final int top_bar_advice = 0x7f03012d;

		public static final int top_bar_login_status = 0x7f03012f;

		public static final int top_bar_home = 0x7f03012e;

		public static final int home_block = 0x7f030060;

		public static final int subchannel_module_recom_item = 0x7f03011b;

		public static final int access_point_connect_info = 0x7f030000;

		public static final int access_point_connected_info = 0x7f030001;

		public static final int access_point_ethenet_info = 0x7f030002;

		public static final int fragment_wifi_connect = 0x7f030051;

		public static final int listview_item_wifi = 0x7f030093;



		public static final int activity_settings = 0x7f030011;

		public static final int fragment_options = 0x7f03004b;

		public static final int setting_top_switch_layout = 0x7f030110;

		public static final int setting_property_item_with_switch = 0x7f03010f;

		public static final int setting_property_item = 0x7f03010e;

		public static final int setting_option_item = 0x7f03010d;

		public static final int setting_header_item = 0x7f03010c;

		public static final int fragment_properties = 0x7f03004c;

		public static final int fragment_feedback = 0x7f030045;

		public static final int gridview_item_feedback = 0x7f030056;

		public static final int feedback_toast = 0x7f030038;

		public static final int fragment_upgrade = 0x7f03004f;

		public static final int app_upgrade_notification = 0x7f030019;

		public static final int airplay_photo = 0x7f030018;

		public static final int toast_layout = 0x7f03012b;

		public static final int youku_toast = 0x7f030148;

		public static final int login_dialog_qrcode = 0x7f030095;
	
		public static final int pay_dialog = 0x7f0300a7;

		public static final int pay_dialog_vip_price_item = 0x7f0300a8;

		public static final int time_simple = 0x7f030129;

		public static final int time = 0x7f030127;

		public static final int time_child = 0x7f030128;

		public static final int player_v3d = 0x7f0300d4;

		public static final int player_v3d_half = 0x7f0300d5;

		public static final int player_h3d_half = 0x7f0300b3;

		public static final int player_h3d = 0x7f0300b2;

		public static final int player_toast = 0x7f0300cc;

		public static final int player_toast_h3d = 0x7f0300cd;

		public static final int player_toast_v3d = 0x7f0300cf;

		public static final int player_bottom_bar = 0x7f0300ac;

		public static final int player_bottom_bar_h3d = 0x7f0300ad;

		public static final int player_bottom_bar_v3d = 0x7f0300b0;

		public static final int player_setting_row = 0x7f0300c0;

		public static final int player_setting_row_h3d = 0x7f0300c1;

		public static final int player_setting_row_h3d_second = 0x7f0300c2;

		public static final int player_setting_row_v3d = 0x7f0300c6;

		public static final int player_setting_row_item_h3d = 0x7f0300c4;

		public static final int player_setting_row_item_v3d = 0x7f0300c5;

		public static final int player_setting_v3d = 0x7f0300c8;

		public static final int player_setting_v3d_half = 0x7f0300c9;

		public static final int player_retry_h3d = 0x7f0300b9;

		public static final int player_retry_v3d = 0x7f0300bb;

		public static final int player_videoview_container = 0x7f0300d6;

		public static final int progress_small = 0x7f0300db;

		public static final int player_small_logo = 0x7f0300cb;

		public static final int player_interface = 0x7f0300b4;

		public static final int player_password = 0x7f0300b7;

		public static final int dialog_select = 0x7f03002e;

		public static final int dialog_select_v3d_half = 0x7f030033;

		public static final int dialog_select_v3d = 0x7f030032;

		public static final int dialog_select_h3d_half = 0x7f030031;

		public static final int dialog_select_h3d = 0x7f030030;

		public static final int dialog_select_delay = 0x7f03002f;

		public static final int dialog_maxtitle_mincontext_two_button = 0x7f030027;

		public static final int dialog_maxtitle_mincontext_one_button = 0x7f030026;

		public static final int dialog_maxtitle_maxcontext_two_button = 0x7f030025;


		public static final int dialog_vip_prompt = 0x7f030034;

		public static final int dialog_register = 0x7f03002d;

		public static final int related_with_pager = 0x7f0300e2;

		public static final int related_with_pager_item_show = 0x7f0300e8;

		public static final int related_with_pager_item_serial = 0x7f0300e7;

		public static final int related_with_pager_item_tv = 0x7f0300e9;

		public static final int related_with_pager_item_with_image = 0x7f0300ea;

		public static final int related_with_pager_item_child_show = 0x7f0300e4;
	
		public static final int related_with_pager_item_child_serial = 0x7f0300e3;
	
		public static final int related_with_pager_item_child_tv = 0x7f0300e5;
	
		public static final int related_with_pager_item_child_with_image = 0x7f0300e6;
	
		public static final int horiz_video_block = 0x7f03007a;

		public static final int horiz_video_block_4_all_videos = 0x7f03007b;

		public static final int vertic_video_block = 0x7f03013b;
		
		public static final int activit_special_video = 0x7f030003;
		
		public static final int dialog_merge_data	= 0x7f03002a;

		public static final int password_input_layout = 0x7f0300a4;
		public static final int password_frist_use_setting_dialog = 0x7f0300a3;
		public static final int password_input_one_dialog  = 0x7f0300a5;
		public static final int password_reset_dialog  = 0x7f0300a6;

		public static final int player_setting_serial = 0x7f0300c7;

		public static final int player_bottom_bar_serial = 0x7f0300af;
		
		public static final int new_player = 0x7f0300a0;

		public static final int player_ad = 0x7f0300ab;

		public static final int player_setting = 0x7f0300bd;

		public static final int player = 0x7f0300aa;

		public static final int dialog_lock_authenticate = 0x7f030024;

		public static final int pay_result = 0x7f0300a9;



		public static final int special_video_block = 0x7f030111;

		public static final int player_retry = 0x7f0300b8;

		public static final int vip_card_pwd_dialog = 0x7f030145;

		public static final int progress_small_v3d = 0x7f0300dd;

		public static final int progress_small_h3d = 0x7f0300dc;

		public static final int progress_retry_v3d = 0x7f0300da;

		public static final int progress_retry_h3d = 0x7f0300d9;

		public static final int progress_retry = 0x7f0300d8;

		public static final int player_setting_row_item = 0x7f0300c3;

		public static final int player_setting_h3d_half = 0x7f0300bf;

		public static final int player_setting_h3d = 0x7f0300be;

		public static final int player_top_bar_v3d = 0x7f0300d3;

		public static final int player_top_bar_serial = 0x7f0300d2;

		public static final int player_top_bar_h3d = 0x7f0300d1;

		public static final int player_top_bar = 0x7f0300d0;

		public static final int player_logo = 0x7f0300b5;

		public static final int player_small = 0x7f0300ca;

		public static final int player_exit = 0x7f0300b1;

	}
	
	public static final class interpolator{
		public static final int decelerate_quint = 0x7f050003;
		public static final int decelerate_quad  = 0x7f050002;
		public static final int decelerate_cubic  = 0x7f050001;
		public static final int accelerate_quint = 0x7f050000;
		

	}
	
	public static final class integer {
		public static final int int24 = 0x7f0d0000;

		public static final int int32 = 0x7f0d0001;

		public static final int int48 = 0x7f0d0002;

		public static final int int58 = 0x7f0d0003;
		
		public static final int cat_id_recommend = 0x7f0d0016;
		public static final int cat_id_collect = 0x7f0d0014;
		public static final int cat_id_upload = 0x7f0d0018;
		public static final int cat_id_subscription = 0x7f0d0017;
		
		public static final int cat_id_history = 0x7f0d0015;
		public static final int player_anim_duration = 0x7f0d000c;

	}	
	
}
