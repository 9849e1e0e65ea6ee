package com.youku.tv.app.allappscomponent;

public final class R {

	public static final class drawable {
		public static final int recommend_flag=0x7f0202f2;
		public static final int bg_frame=0x7f020039;
		public static final int sl_image_home=0x7f020396;
		
		public static final int sl_image_home_normal=0x7f02039a;
		public static final int sl_image_home_focused=0x7f020398;
		
		public static final int icon_my_recommend=0x7f0201c2;
		public static final int icon_my_collect=0x7f0201c0;
		public static final int icon_my_history=0x7f0201c1;
		public static final int icon_my_upload=0x7f0201c4;
		public static final int icon_my_subscription=0x7f0201c3;
		
		public static final int all_app=0x7f020015;
		public static final int index_member_normal=0x7f0201d8;
		public static final int index_member_focused=0x7f0201d7;
		
		public static final int app_bg_top=0x7f02001c;
		public static final int app_market=0x7f02001d;
		
		public static final int keyboard_left=0x7f0201e6;
		public static final int keyboard_right=0x7f0201e7;
		public static final int keyboard_up=0x7f0201e8;
		public static final int keyboard_down=0x7f0201e5;
		
		public static final int keyboard_use_prompt_image=0x7f0201e9;
		public static final int bg_txt_nor_video_block=0x7f02042f;
		public static final int flip_image_bg=0x7f02013b;
		public static final int bar_piece_focus=0x7f02002f;
		public static final int bar_piece_normal=0x7f020030;
		public static final int bar_piece_present=0x7f020031;
		public static final int bar_piece_presentfocus=0x7f020032;
		
		public static final int boarder_foc=0x7f020053;
		public static final int func_foc=0x7f020141;
		
		public static final int my_border=0x7f020253;
		public static final int transparent_bg=0x7f02042a;
		
		public static final int detail_related_person_default=0x7f020103;
		public static final int detail_related_person_bg=0x7f020102;
		
		public static final int clock_pointer=0x7f0200dd;
		
		public static final int player_20=0x7f0202a5;
		public static final int player_browse_image_bg=0x7f0202a6;
		
		public static final int player_browse_image_over=0x7f0202a7;
		public static final int player_browse_listitem_bk=0x7f0202a8;
		
		public static final int player_control_h1=0x7f0202ac;
		
		public static final int player_iku_syn_bg=0x7f0202b1;
		public static final int player_pad_bright_less=0x7f0202ba;
		public static final int player_pad_bright_more=0x7f0202bb;
		
		public static final int player_setting_item_selected=0x7f0202c7;
		
		public static final int btn_common_bg_selector=0x7f02005e;
		public static final int btn_common_normal=0x7f020060;
		public static final int btn_common_focused=0x7f02005f;
		public static final int btn_common_pressed=0x7f020061;
		
		public static final int poster_image_nor=0x7f0202d8;
		public static final int poster_image_foc=0x7f0202d7;
		
		public static final int immi_login_button_normal=0x7f0201d5;
		public static final int immi_login_button_focused=0x7f0201d4;
		public static final int passwd_icon_focused=0x7f020275;
		
		public static final int passwd_icon_normal=0x7f020276;
		public static final int passwd_icon_selector=0x7f020277;
		
		public static final int poster_holder_focused=0x7f0202d5;
		public static final int poster_holder_nor=0x7f0202d6;
		
		public static final int sl_btn_normal=0x7f02038e;
		public static final int sl_btn_focused=0x7f02038d;
		public static final int sl_image_home_bg=0x7f020397;
		
		public static final int sl_image_focused=0x7f020393;
		
		public static final int tel_icon_normal=0x7f0203cb;
		public static final int tel_icon_focused=0x7f0203ca;
		public static final int tel_icon_selector=0x7f0203cc;
		
		public static final int user_icon_normal=0x7f0203eb;
		
		public static final int user_icon_selector=0x7f0203ec;
		public static final int user_icon_focused=0x7f0203ea;
		public static final int poster_nor=0x7f0202d9;
		public static final int poster_foc=0x7f0202d2;
		public static final int poster_foc_shadow=0x7f0202d3;
		
		public static final int player_control_top_bg=0x7f0202b0;
		public static final int player_control_play_background=0x7f0202ad;
		
		public static final int player_control_sound_background=0x7f0202af;
		public static final int player_channel_selector=0x7f0202aa;
		public static final int player_setting_item_normal=0x7f0202c3;
		
		public static final int register_normal=0x7f0202f7;
		public static final int register_pressed=0x7f0202f8;
		public static final int register_focused=0x7f0202f6;
		
		public static final int loading_01=0x7f0201fc;
		public static final int loading_03=0x7f0201fe;
		public static final int login_pressed=0x7f020223;
		
		public static final int loading_10=0x7f020205;
		public static final int loading_11=0x7f020206;
		
		public static final int drama_text_no_resource_normal=0x7f020110;
		public static final int drama_text_no_resource_focused=0x7f02010f;
		
		public static final int item_drama_text_no_resource=0x7f0201e4;

		public static final int bg_login_edit_nor=0x7f020041;
		public static final int bg_login_edit_focuse=0x7f020040;
		public static final int bg_login_edit_selector=0x7f020042;
		public static final int bg_horiz_video_block_info=0x7f02003a;
		public static final int bg_horiz_video_block_info_on_poster_nor=0x7f02042e;
		public static final int bg_horiz_video_block_info_on_poster_focus=0x7f02042d;
		public static final int bg_horiz_video_block_info_on_poster=0x7f02003b;
		public static final int bg_block_info_on_poster_nor=0x7f020036;
		public static final int bg_block_info_on_poster_focus=0x7f020035;

		public static final int index_tab_line=0x7f0201db;


		public static final int sl_filter_normal=0x7f02038f;

		public static final int sl_image_focused_copy=0x7f020394;
		public static final int sl_image_normal=0x7f02039c;

		public static final int password_input_bg_wrong=0x7f02027a;

		public static final int login_focused=0x7f020219;
		public static final int login_normal=0x7f020221;

		public static final int app_bg_normal=0x7f02001a;
		public static final int app_bg_recommend=0x7f02001b;
		public static final int authenticate_focuse=0x7f02001e;
		public static final int authenticate_loading_1=0x7f02001f;
		public static final int authenticate_loading_2=0x7f020020;
		public static final int authenticate_loading_3=0x7f020021;
		public static final int authenticate_loading_4=0x7f020022;
		public static final int authenticate_loading_5=0x7f020023;
		public static final int authenticate_loading_6=0x7f020024;
		public static final int authenticate_nor=0x7f020025;
		public static final int authenticate_press=0x7f020026;
		public static final int bg_focus_video_block=0x7f02042c;
		public static final int bg_selectdialog=0x7f020049;
		public static final int bg_vertic_video_block_info_on_poster=0x7f02004e;
		public static final int bg_vertic_video_block_info_on_poster_focus=0x7f020430;
		public static final int bg_vertic_video_block_info_on_poster_nor=0x7f020431;
		public static final int bg_vertic_video_block_title=0x7f02004f;
		public static final int bg_video_block=0x7f020050;
		public static final int bg_video_block_allvideos=0x7f020051;
		public static final int bg_video_block_home=0x7f020052;
		public static final int btn_authenticate_selector=0x7f020057;
		public static final int btn_authenticating=0x7f020058;
		public static final int btn_common_selected=0x7f020062;
		public static final int btn_minor_bg_selector=0x7f020089;
		public static final int btn_minor_normal=0x7f02008a;
		public static final int btn_minor_pressed=0x7f02008b;
		public static final int btn_pay_vip_bg_selector=0x7f02008c;
		public static final int btn_pay_vip_focus=0x7f02008d;
		public static final int btn_pay_vip_normal=0x7f02008e;
		public static final int btn_pay_vip_pressed=0x7f02008f;
		public static final int button_blue_backgound_selector=0x7f0200a3;
		public static final int button_blue_checked_selector=0x7f0200a4;
		public static final int button_text_color=0x7f0200a6;
		public static final int devide_line=0x7f02010c;
		public static final int drama_text_focused=0x7f02010e;
		public static final int drama_text_no_resource_pressed=0x7f020111;
		public static final int drama_text_normal=0x7f020112;
		public static final int drama_text_pressed=0x7f020113;
		public static final int drama_text_selected=0x7f020114;
		public static final int edit_text_focused=0x7f02011e;
		public static final int edit_text_normal=0x7f02011f;
		public static final int edit_text_selector=0x7f020120;
		public static final int home_block_overlay=0x7f02015d;
		public static final int ic_history_hover=0x7f020186;
		public static final int ic_history_normal=0x7f020187;
		public static final int ic_history_selector=0x7f020188;
		public static final int ic_member_selector=0x7f02018d;
		public static final int ic_search_hover=0x7f02018e;
		public static final int ic_search_normal=0x7f02018f;
		public static final int ic_search_selected=0x7f020190;
		public static final int ic_search_selected__=0x7f020191;
		public static final int ic_search_selector=0x7f020192;
		public static final int ic_setting_hover=0x7f020193;
		public static final int ic_setting_normal=0x7f020194;
		public static final int ic_setting_selected=0x7f020195;
		public static final int ic_setting_selector=0x7f020196;
		public static final int icon_topbar_logo=0x7f0201c6;
		public static final int icon_topbar_user_nor=0x7f0201c7;
		public static final int icon_topbar_vip=0x7f0201c8;
		public static final int identify_code_icon_focused=0x7f0201cb;
		public static final int identify_code_icon_normal=0x7f0201cc;
		public static final int identify_code_icon_selector=0x7f0201cd;
		public static final int item_drama_image=0x7f0201dd;
		public static final int item_drama_image_focused=0x7f0201de;
		public static final int item_drama_image_new=0x7f0201df;
		public static final int item_drama_image_normal=0x7f0201e0;
		public static final int item_drama_image_preview=0x7f0201e1;
		public static final int item_drama_image_selected=0x7f0201e2;
		public static final int item_drama_text=0x7f0201e3;
		public static final int item_normal=0x7f020423;
		public static final int item_press=0x7f020424;
		public static final int list_itemline=0x7f020425;
		public static final int list_normal=0x7f020426;
		public static final int list_poster_flag_exclusive=0x7f0201f6;
		public static final int list_poster_flag_new=0x7f0201f7;
		public static final int list_poster_flag_pay=0x7f0201f8;
		public static final int list_poster_flag_time_limit_free=0x7f0201f9;
		public static final int list_poster_flag_user=0x7f0201fa;
		public static final int list_selected=0x7f020427;
		public static final int loading_02=0x7f0201fd;
		public static final int loading_04=0x7f0201ff;
		public static final int loading_05=0x7f020200;
		public static final int loading_06=0x7f020201;
		public static final int loading_07=0x7f020202;
		public static final int loading_08=0x7f020203;
		public static final int loading_09=0x7f020204;
		public static final int loading_12=0x7f020207;
		public static final int login_background=0x7f020210;
		public static final int login_button_logging=0x7f020213;
		public static final int login_button_selector=0x7f020216;
		public static final int login_loading_01=0x7f02021b;
		public static final int login_loading_02=0x7f02021c;
		public static final int login_loading_03=0x7f02021d;
		public static final int login_loading_04=0x7f02021e;
		public static final int login_loading_05=0x7f02021f;
		public static final int login_loading_06=0x7f020220;
		public static final int logo_cibn=0x7f020226;
		public static final int nav_focused=0x7f020254;
		public static final int nav_mine_focused=0x7f020258;
		public static final int nav_mine_normal=0x7f020259;
		public static final int nav_setting_focused=0x7f02025b;
		public static final int nav_setting_normal=0x7f02025c;
		public static final int password_input_bg_focus=0x7f020278;
		public static final int password_input_bg_normal=0x7f020279;
		public static final int password_input_focus=0x7f02027b;
		public static final int password_input_icon_nomal=0x7f02027c;
		public static final int password_input_icon_wrong=0x7f02027d;
		public static final int password_key_down=0x7f02027e;
		public static final int password_key_lift=0x7f02027f;
		public static final int password_key_right=0x7f020280;
		public static final int password_key_up=0x7f020281;
		public static final int play_below_background=0x7f02028b;
		public static final int play_loading_big=0x7f020296;
		public static final int play_loading_small=0x7f020297;
		public static final int play_up_background=0x7f0202a3;
		public static final int play_youkulogo_common=0x7f0202a4;
		public static final int player_control_button_bg=0x7f0202ab;
		public static final int player_control_play_bg=0x7f0202ae;
		public static final int player_info_bg=0x7f0202b2;
		public static final int player_itemline=0x7f0202b3;
		public static final int player_logo=0x7f0202b4;
		public static final int player_more_bg=0x7f0202b8;
		public static final int player_null_=0x7f0202b9;
		public static final int player_popbtn_bg_press=0x7f0202bc;
		public static final int player_related_under_tab_bg=0x7f0202bf;
		public static final int player_setting_item_normal_left=0x7f0202c4;
		public static final int player_setting_item_normal_right=0x7f0202c5;
		public static final int player_top_bar_bg=0x7f0202cc;
		public static final int player_view_left_top=0x7f0202cd;
		public static final int register_button_selector=0x7f0202f5;
		public static final int sl_btn=0x7f02038c;
		public static final int sl_image=0x7f020391;
		public static final int sl_image_4grid=0x7f020392;
		public static final int sl_image_home_navigator=0x7f020399;
		public static final int sl_image_nopading=0x7f02039b;
		public static final int step_1_light_normal=0x7f0203b8;
		public static final int step_1_normal=0x7f0203b9;
		public static final int step_2_light_normal=0x7f0203ba;
		public static final int step_2_normal=0x7f0203bb;
		public static final int subchannel_recomend_bg=0x7f0203bc;
		public static final int subchannel_recommend_bg_layer1=0x7f0203bd;
		public static final int subchannel_recommend_bg_layer2=0x7f0203be;
		public static final int subject_rank1=0x7f0203bf;
		public static final int subject_rank2=0x7f0203c0;
		public static final int subject_rank3=0x7f0203c1;
		public static final int subject_rank4=0x7f0203c2;
		public static final int toast_bg=0x7f0203d3;
		public static final int transparent_background=0x7f020428;
		public static final int transparent_background_progress=0x7f020429;
		public static final int tuding=0x7f0203d5;
		public static final int txt_horiz_video_block_info_on_poster=0x7f0203db;
	}


	public static final class dimen {
        public static final int px0=0x7f080000;
        public static final int px1=0x7f080001;
        public static final int px10=0x7f080002;
        public static final int px11=0x7f080071;
        public static final int px100=0x7f080003;
        public static final int px101=0x7f08000e;
        public static final int px102=0x7f080019;
        public static final int px103=0x7f080024;
        public static final int px104=0x7f08002f;
        public static final int px105=0x7f08003a;
        public static final int px106=0x7f080045;
        public static final int px107=0x7f080050;
        public static final int px108=0x7f08005b;
        public static final int px109=0x7f080066;

        public static final int px110=0x7f080072;
        public static final int px111=0x7f08007d;
        public static final int px112=0x7f080088;
        public static final int px113=0x7f080093;
        public static final int px114=0x7f08009e;
        public static final int px115=0x7f0800a9;

        public static final int px1000=0x7f080004;
        public static final int px1001=0x7f080005;
        public static final int px1002=0x7f080006;
        public static final int px1003=0x7f080007;
        public static final int px1004=0x7f080008;
        public static final int px1005=0x7f080009;
        public static final int px1006=0x7f08000a;
        public static final int px1007=0x7f08000b;
        public static final int px1008=0x7f08000c;
        public static final int px1009=0x7f08000d;

        public static final int player_setting_row_height=0x7f08087a;
        public static final int btn_detail_height=0x7f08083d;
        public static final int btn_detail_width=0x7f08083e;

        public static final int btn_height=0x7f08083f;
        public static final int btn_width=(int)0x7f080841;
        public static final int btn_text_size=(int)0x7f080840;
        public static final int detail_related_person_height=0x7f080842;
        public static final int detail_related_person_margin=0x7f080843;
        public static final int detail_related_person_width=0x7f080844;
        public static final int home_recommend_app_margin=0x7f08085d;
        public static final int home_recommend_app_wight=0x7f08085e;
        public static final int home_recommend_app_height=0x7f08085a;
        public static final int home_recommend_app_icon_wight=0x7f08085c;
        public static final int home_recommend_app_icon_height=0x7f08085b;

        public static final int password_input_bg_height=0x7f08086e;
        public static final int password_input_bg_width=0x7f08086f;
        public static final int password_input_focus_height=0x7f080870;
        public static final int password_input_focus_topheight=0x7f080871;
        public static final int password_input_focus_width=0x7f080872;
        public static final int password_input_focusbg_height=0x7f080873;
        public static final int password_input_focusbg_width=0x7f080874;
        public static final int password_input_icon_height=0x7f080875;
        public static final int password_input_icon_width=0x7f080876;
        public static final int password_input_keyicon_height=0x7f080877;
        public static final int password_input_keyicon_width=0x7f080878;
        public static final int password_input_view_gad=0x7f080879;

        public static final int px1055=0x7f08003f;
        public static final int px1056=0x7f080040;
        public static final int px1057=0x7f080041;
        public static final int px1058=0x7f080042;
        public static final int px1059=0x7f080044;
        public static final int px1060=0x7f080046;
        public static final int px1061=0x7f080047;
        public static final int px1062=0x7f080048;
        public static final int px1063=0x7f080049;
        public static final int px1064=0x7f08004a;

        public static final int px1065=0x7f08004b;
        public static final int px1066=0x7f08004c;
        public static final int px1067=0x7f08004d;
        public static final int px1068=0x7f08004e;
        public static final int px1069=0x7f08004f;
        public static final int px1070=0x7f080051;
        public static final int px1071=0x7f080052;
        public static final int px1072=0x7f080053;
        public static final int px1073=0x7f080054;
        public static final int px1074=0x7f080055;

        public static final int px1075=0x7f080056;
        public static final int px1076=0x7f080057;
        public static final int px1077=0x7f080058;
        public static final int px1078=0x7f080059;
        public static final int px1079=0x7f08005a;
        public static final int px1080=0x7f08005c;
        public static final int px1081=0x7f08005d;
        public static final int px1082=0x7f08005e;
        public static final int px1083=0x7f08005f;
        public static final int px1084=0x7f080060;

        public static final int px1085=0x7f080061;
        public static final int px1086=0x7f080062;
        public static final int px1087=0x7f080063;
        public static final int px1088=0x7f080064;
        public static final int px1089=0x7f080065;
        public static final int px1050=0x7f08003b;
        public static final int px1051=0x7f08003c;
        public static final int px1052=0x7f08003d;
        public static final int px1053=0x7f08003e;
        public static final int px1054=0x7f08003f;

        public static final int px1015=0x7f080014;
        public static final int px1016=0x7f080015;
        public static final int px1017=0x7f080016;
        public static final int px1018=0x7f080017;
        public static final int px1019=0x7f080018;
        public static final int px1020=0x7f08001a;
        public static final int px1021=0x7f08001b;
        public static final int px1022=0x7f08001c;
        public static final int px1023=0x7f08001d;
        public static final int px1024=0x7f08001e;

        public static final int px1025=0x7f08001f;
        public static final int px1026=0x7f080020;
        public static final int px1027=0x7f080021;
        public static final int px1028=0x7f080022;
        public static final int px1029=0x7f080023;
        public static final int px1030=0x7f080025;
        public static final int px1031=0x7f080026;
        public static final int px1032=0x7f080027;
        public static final int px1033=0x7f080028;
        public static final int px1034=0x7f080029;

        public static final int px1035=0x7f08002a;
        public static final int px1036=0x7f08002b;
        public static final int px1037=0x7f08002c;
        public static final int px1038=0x7f08002d;
        public static final int px1039=0x7f08002e;
        public static final int px1040=0x7f080030;
        public static final int px1041=0x7f080031;
        public static final int px1042=0x7f080032;
        public static final int px1043=0x7f080033;
        public static final int px1044=0x7f080034;

        public static final int px1045=0x7f080035;
        public static final int px1046=0x7f080036;
        public static final int px1047=0x7f080037;
        public static final int px1048=0x7f080038;
        public static final int px1049=0x7f080039;
        public static final int px1010=0x7f08000f;
        public static final int px1011=0x7f080010;
        public static final int px1012=0x7f080011;
        public static final int px1013=0x7f080012;
        public static final int px1014=0x7f080013;

        public static final int px1090=0x7f080067;
        public static final int px1091=0x7f080068;
        public static final int px1092=0x7f080069;
        public static final int px1093=0x7f08006a;
        public static final int px1094=0x7f08006b;
        public static final int px1095=0x7f08006c;
        public static final int px1096=0x7f08006d;
        public static final int px1097=0x7f08006e;
        public static final int px1098=0x7f08006f;
        public static final int px1099=0x7f080070;

        public static final int px1100=0x7f080073;
        public static final int px1101=0x7f080074;
        public static final int px1102=0x7f080075;
        public static final int px1103=0x7f080076;
        public static final int px1104=0x7f080077;
        public static final int px1105=0x7f080078;
        public static final int px1106=0x7f080079;
        public static final int px1107=0x7f08007a;
        public static final int px1108=0x7f08007b;
        public static final int px1109=0x7f08007c;

        public static final int px1110=0x7f08007e;
        public static final int px1111=0x7f08007f;
        public static final int px1112=0x7f080080;
        public static final int px1113=0x7f080081;
        public static final int px1114=0x7f080082;
        public static final int px1115=0x7f080083;
        public static final int px1116=0x7f080084;
        public static final int px1117=0x7f080085;
        public static final int px1118=0x7f080086;
        public static final int px1119=0x7f080087;

        public static final int px1120=0x7f080089;
        public static final int px1121=0x7f08008a;
        public static final int px1122=0x7f08008b;
        public static final int px1123=0x7f08008c;
        public static final int px1124=0x7f08008d;
        public static final int px1125=0x7f08008e;
        public static final int px1126=0x7f08008f;
        public static final int px1127=0x7f080090;
        public static final int px1128=0x7f080091;
        public static final int px1129=0x7f080092;

        public static final int px1130=0x7f080094;
        public static final int px1131=0x7f080095;
        public static final int px1132=0x7f080096;
        public static final int px1133=0x7f080097;
        public static final int px1134=0x7f080098;
        public static final int px1135=0x7f080099;
        public static final int px1136=0x7f08009a;
        public static final int px1137=0x7f08009b;
        public static final int px1138=0x7f08009c;
        public static final int px1139=0x7f08009d;

        public static final int px1140=0x7f08009f;
        public static final int px1141=0x7f0800a0;
        public static final int px1142=0x7f0800a1;
        public static final int px1143=0x7f0800a2;
        public static final int px1144=0x7f0800a3;
        public static final int px1145=0x7f0800a4;
        public static final int px1146=0x7f0800a5;
        public static final int px1147=0x7f0800a6;
        public static final int px1148=0x7f0800a7;
        public static final int px1149=0x7f0800a8;

        public static final int px1150=0x7f0800aa;
        public static final int px1151=0x7f0800ab;
        public static final int px1152=0x7f0800ac;
        public static final int px1153=0x7f0800ad;
        public static final int px1154=0x7f0800ae;
        public static final int px1155=0x7f0800af;

    }

}
