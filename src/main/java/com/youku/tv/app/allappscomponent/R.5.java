package com.youku.tv.app.allappscomponent;

// Resource ID constants for the dimen, color, bool, attr, array and anim resource types.
public final class R {

	public static final class array {

		// aapt resource value: 0x7f0a0004
		public static final int lib_history_broadcast_category = 0x7f0a0004;

		// aapt resource value: 0x7f0a0005
		public static final int lib_video_category = 0x7f0a0005;

		// aapt resource value: 0x7f0a000c
		public static final int top_pkgs;

		static {
			top_pkgs = 0x7f0a000c;
		}
	}

	public static final class attr {

		// aapt resource value: 0x7f010035
		public static final int animRes = 0x7f010035;

		// aapt resource value: 0x7f01000f
		public static final int auto_textsize = 0x7f01000f;

		// aapt resource value: 0x7f01002a
		public static final int border_inside_color = 0x7f01002a;

		// aapt resource value: 0x7f01002b
		public static final int border_outside_color = 0x7f01002b;

		// aapt resource value: 0x7f010029
		public static final int border_thickness = 0x7f010029;

		// aapt resource value: 0x7f010019
		public static final int cacheColorHint = 0x7f010019;

		// aapt resource value: 0x7f010031
		public static final int category = 0x7f010031;

		// aapt resource value: 0x7f010025
		public static final int choiceMode = 0x7f010025;

		// aapt resource value: 0x7f010023
		public static final int divider = 0x7f010023;

		// aapt resource value: 0x7f010024
		public static final int dividerWidth = 0x7f010024;

		// aapt resource value: 0x7f010015
		public static final int drawSelectorOnTop = 0x7f010015;

		// aapt resource value: 0x7f010022
		public static final int entries = 0x7f010022;

		// aapt resource value: 0x7f01001a
		public static final int fastScrollEnabled = 0x7f01001a;

		// aapt resource value: 0x7f010026
		public static final int footerDividersEnabled = 0x7f010026;

		// aapt resource value: 0x7f010021
		public static final int gravity = 0x7f010021;

		// aapt resource value: 0x7f010027
		public static final int headerDividersEnabled = 0x7f010027;

		// aapt resource value: 0x7f01001c
		public static final int horizontalSpacing = 0x7f01001c;

		// aapt resource value: 0x7f010016
		public static final int listSelector = 0x7f010016;

		// aapt resource value: 0x7f010020
		public static final int numRows = 0x7f010020;

		// aapt resource value: 0x7f01001f
		public static final int rowHeight = 0x7f01001f;

		// aapt resource value: 0x7f010017
		public static final int scrollingCache = 0x7f010017;

		// aapt resource value: 0x7f01001b
		public static final int smoothScrollbar = 0x7f01001b;

		// aapt resource value: 0x7f01001e
		public static final int stretchMode = 0x7f01001e;

		// aapt resource value: 0x7f010018
		public static final int textFilterEnabled = 0x7f010018;

		// aapt resource value: 0x7f01001d
		public static final int verticalSpacing = 0x7f01001d;
	}

	public static final class color {

		// aapt resource value: 0x7f0b0062
		public static final int authenticate_error = 0x7f0b0062;

		// aapt resource value: 0x7f0b0000
		public static final int black = 0x7f0b0000;

		// aapt resource value: 0x7f0b0001
		public static final int blue = 0x7f0b0001;

		// aapt resource value: 0x7f0b0002
		public static final int blue_afd5f2 = 0x7f0b0002;

		// aapt resource value: 0x7f0b0003
		public static final int blue_deep = 0x7f0b0003;

		// aapt resource value: 0x7f0b0004
		public static final int blue_e7f1fa = 0x7f0b0004;

		// aapt resource value: 0x7f0b0005
		public static final int blue_image_frame = 0x7f0b0005;

		// aapt resource value: 0x7f0b0006
		public static final int blue_tint = 0x7f0b0006;

		// aapt resource value: 0x7f0b0087
		public static final int btn_common_text_color_selector = 0x7f0b0087;

		// aapt resource value: 0x7f0b0088
		public static final int btn_logout_text_color_selector = 0x7f0b0088;

		// aapt resource value: 0x7f0b008a
		public static final int btn_pay_vip_text_color_selector = 0x7f0b008a;

		// aapt resource value: 0x7f0b008b
		public static final int channel_text_color_selector = 0x7f0b008b;

		// aapt resource value: 0x7f0b0067
		public static final int cibn_title_color = 0x7f0b0067;

		// aapt resource value: 0x7f0b0007
		public static final int color_059fe7 = 0x7f0b0007;

		// aapt resource value: 0x7f0b0068
		public static final int color_4d5b77 = 0x7f0b0068;

		// aapt resource value: 0x7f0b000d
		public static final int color_79d21a = 0x7f0b000d;

		// aapt resource value: 0x7f0b0069
		public static final int color_929292 = 0x7f0b0069;

		// aapt resource value: 0x7f0b006a
		public static final int color_99acd0 = 0x7f0b006a;

		// aapt resource value: 0x7f0b0013
		public static final int color_ca10bb = 0x7f0b0013;

		// aapt resource value: 0x7f0b006b
		public static final int color_d9000000 = 0x7f0b006b;

		// aapt resource value: 0x7f0b0016
		public static final int color_f99800 = 0x7f0b0016;

		// aapt resource value: 0x7f0b0017
		public static final int color_fa351a = 0x7f0b0017;

		// aapt resource value: 0x7f0b0019
		public static final int comment_add_circle_bg = 0x7f0b0019;

		// aapt resource value: 0x7f0b001a
		public static final int comment_list_bg = 0x7f0b001a;

		// aapt resource value: 0x7f0b001b
		public static final int comment_list_circle = 0x7f0b001b;

		// aapt resource value: 0x7f0b001c
		public static final int comment_list_circle_bg = 0x7f0b001c;

		// aapt resource value: 0x7f0b001d
		public static final int comment_list_content = 0x7f0b001d;

		// aapt resource value: 0x7f0b001e
		public static final int comment_list_create_time = 0x7f0b001e;

		// aapt resource value: 0x7f0b001f
		public static final int comment_list_user = 0x7f0b001f;

		// aapt resource value: 0x7f0b0020
		public static final int comment_list_verify = 0x7f0b0020;

		// aapt resource value: 0x7f0b0021
		public static final int darkgray = 0x7f0b0021;

		// aapt resource value: 0x7f0b0022
		public static final int detail_brief = 0x7f0b0022;

		// aapt resource value: 0x7f0b0023
		public static final int detail_header_bg = 0x7f0b0023;

		// aapt resource value: 0x7f0b0027
		public static final int edittext_focus = 0x7f0b0027;

		// aapt resource value: 0x7f0b0028
		public static final int edittext_normal = 0x7f0b0028;

		// aapt resource value: 0x7f0b008f
		public static final int edittext_textcolor = 0x7f0b008f;

		// aapt resource value: 0x7f0b0029
		public static final int feedback_about = 0x7f0b0029;

		// aapt resource value: 0x7f0b002a
		public static final int frame_bg = 0x7f0b002a;

		// aapt resource value: 0x7f0b002b
		public static final int gallery_backgroud = 0x7f0b002b;

		// aapt resource value: 0x7f0b002c
		public static final int gray = 0x7f0b002c;

		// aapt resource value: 0x7f0b0094
		public static final int home_setting_item_text_color_selector = 0x7f0b0094;

		// aapt resource value: 0x7f0b002e
		public static final int info_bar_bg = 0x7f0b002e;

		// aapt resource value: 0x7f0b002f
		public static final int info_blace_bg = 0x7f0b002f;

		// aapt resource value: 0x7f0b0030
		public static final int info_gray_bg = 0x7f0b0030;

		// aapt resource value: 0x7f0b0031
		public static final int info_gray_text = 0x7f0b0031;

		// aapt resource value: 0x7f0b0032
		public static final int info_pop_bg = 0x7f0b0032;

		// aapt resource value: 0x7f0b0033
		public static final int info_pop_text_gray = 0x7f0b0033;

		// aapt resource value: 0x7f0b0034
		public static final int info_pop_text_white = 0x7f0b0034;

		// aapt resource value: 0x7f0b0035
		public static final int info_white_text = 0x7f0b0035;

		// aapt resource value: 0x7f0b0036
		public static final int item_divider = 0x7f0b0036;

		// aapt resource value: 0x7f0b0037
		public static final int item_normal = 0x7f0b0037;

		// aapt resource value: 0x7f0b0038
		public static final int item_press = 0x7f0b0038;

		// aapt resource value: 0x7f0b0039
		public static final int light_white = 0x7f0b0039;

		// aapt resource value: 0x7f0b0077
		public static final int login_dialog_background = 0x7f0b0077;

		// aapt resource value: 0x7f0b0078
		public static final int login_edittext_focus = 0x7f0b0078;

		// aapt resource value: 0x7f0b0079
		public static final int login_edittext_normal = 0x7f0b0079;

		// aapt resource value: 0x7f0b009a
		public static final int login_edittext_textcolor = 0x7f0b009a;

		// aapt resource value: 0x7f0b003a
		public static final int login_text_focus = 0x7f0b003a;

		// aapt resource value: 0x7f0b003b
		public static final int login_text_normal = 0x7f0b003b;

		// aapt resource value: 0x7f0b003c
		public static final int play_history_info = 0x7f0b003c;

		// aapt resource value: 0x7f0b003d
		public static final int play_history_name = 0x7f0b003d;

		// aapt resource value: 0x7f0b003e
		public static final int player_gray = 0x7f0b003e;

		// aapt resource value: 0x7f0b003f
		public static final int player_textcolor = 0x7f0b003f;

		// aapt resource value: 0x7f0b0040
		public static final int player_transparent = 0x7f0b0040;

		// aapt resource value: 0x7f0b0041
		public static final int player_white = 0x7f0b0041;

		// aapt resource value: 0x7f0b0042
		public static final int progressbar_bg_end = 0x7f0b0042;

		// aapt resource value: 0x7f0b0043
		public static final int progressbar_bg_start = 0x7f0b0043;

		// aapt resource value: 0x7f0b0044
		public static final int progressbar_cneter = 0x7f0b0044;

		// aapt resource value: 0x7f0b0045
		public static final int progressbar_end = 0x7f0b0045;

		// aapt resource value: 0x7f0b0046
		public static final int progressbar_start = 0x7f0b0046;

		// aapt resource value: 0x7f0b0047
		public static final int red = 0x7f0b0047;

		// aapt resource value: 0x7f0b00a0
		public static final int search_pager_text_color_selector = 0x7f0b00a0;

		// aapt resource value: 0x7f0b00a1
		public static final int search_pop_list_text = 0x7f0b00a1;

		// aapt resource value: 0x7f0b004b
		public static final int text_bg_color = 0x7f0b004b;

		// aapt resource value: 0x7f0b004c
		public static final int text_color = 0x7f0b004c;

		// aapt resource value: 0x7f0b004e
		public static final int thumbnail_fg = 0x7f0b004e;

		// aapt resource value: 0x7f0b0083
		public static final int timecolor = 0x7f0b0083;

		// aapt resource value: 0x7f0b004f
		public static final int tips_bg = 0x7f0b004f;

		// aapt resource value: 0x7f0b0050
		public static final int title = 0x7f0b0050;

		// aapt resource value: 0x7f0b0053
		public static final int top_play_button_back = 0x7f0b0053;

		// aapt resource value: 0x7f0b0054
		public static final int translucent_background;

		// aapt resource value: 0x7f0b0055
		public static final int translucent_gray = 0x7f0b0055;

		// aapt resource value: 0x7f0b0056
		public static final int transparent = 0x7f0b0056;

		// aapt resource value: 0x7f0b0058
		public static final int tv_home_right_bg = 0x7f0b0058;

		// aapt resource value: 0x7f0b00a8
		public static final int txt_horiz_video_block_info = 0x7f0b00a8;

		// aapt resource value: 0x7f0b0059
		public static final int upload_main_bg = 0x7f0b0059;

		// aapt resource value: 0x7f0b005a
		public static final int upload_main_submit_bg = 0x7f0b005a;

		// aapt resource value: 0x7f0b005b
		public static final int upload_main_title = 0x7f0b005b;

		// aapt resource value: 0x7f0b005c
		public static final int upload_main_video_title_none = 0x7f0b005c;

		// aapt resource value: 0x7f0b005d
		public static final int video_header_btn = 0x7f0b005d;

		// aapt resource value: 0x7f0b00ac
		public static final int view_pager_filter_text_color_selector = 0x7f0b00ac;

		// aapt resource value: 0x7f0b005e
		public static final int white = 0x7f0b005e;

		// aapt resource value: 0x7f0b005f
		public static final int white_transparent = 0x7f0b005f;

		// aapt resource value: 0x7f0b0060
		public static final int without_related_result = 0x7f0b0060;

		// aapt resource value: 0x7f0b00ad
		public static final int youku_channel_filter_color_selector = 0x7f0b00ad;

		// aapt resource value: 0x7f0b00ae
		public static final int youku_channel_item_text_color = 0x7f0b00ae;

		static {
			translucent_background = 0x7f0b0054;
		}
	}

	public static final class dimen {

		// aapt resource value: 0x7f0806ef
		public static final int px795 = 0x7f0806ef;

		// aapt resource value: 0x7f0806f0
		public static final int px796 = 0x7f0806f0;

		// aapt resource value: 0x7f0806f1
		public static final int px797 = 0x7f0806f1;

		// aapt resource value: 0x7f0806f2
		public static final int px798 = 0x7f0806f2;

		// aapt resource value: 0x7f0806f3
		public static final int px799 = 0x7f0806f3;

		// aapt resource value: 0x7f0806f4
		public static final int px8 = 0x7f0806f4;

		// aapt resource value: 0x7f0806f5
		public static final int px80 = 0x7f0806f5;

		// aapt resource value: 0x7f0806f6
		public static final int px800 = 0x7f0806f6;

		// aapt resource value: 0x7f0806f7
		public static final int px801 = 0x7f0806f7;

		// aapt resource value: 0x7f0806f8
		public static final int px802 = 0x7f0806f8;

		// aapt resource value: 0x7f0806f9
		public static final int px803 = 0x7f0806f9;

		// aapt resource value: 0x7f0806fa
		public static final int px804 = 0x7f0806fa;

		// aapt resource value: 0x7f0806fb
		public static final int px805 = 0x7f0806fb;

		// aapt resource value: 0x7f0806fc
		public static final int px806 = 0x7f0806fc;

		// aapt resource value: 0x7f0806fd
		public static final int px807 = 0x7f0806fd;

		// aapt resource value: 0x7f0806fe
		public static final int px808 = 0x7f0806fe;

		// aapt resource value: 0x7f0806ff
		public static final int px809 = 0x7f0806ff;

		// aapt resource value: 0x7f080700
		public static final int px81 = 0x7f080700;

		// aapt resource value: 0x7f080701
		public static final int px810 = 0x7f080701;

		// aapt resource value: 0x7f080702
		public static final int px811 = 0x7f080702;

		// aapt resource value: 0x7f080703
		public static final int px812 = 0x7f080703;

		// aapt resource value: 0x7f080704
		public static final int px813 = 0x7f080704;

		// aapt resource value: 0x7f080705
		public static final int px814 = 0x7f080705;

		// aapt resource value: 0x7f080706
		public static final int px815 = 0x7f080706;

		// aapt resource value: 0x7f080707
		public static final int px816 = 0x7f080707;

		// aapt resource value: 0x7f080708
		public static final int px817 = 0x7f080708;

		// aapt resource value: 0x7f080709
		public static final int px818 = 0x7f080709;

		// aapt resource value: 0x7f08070a
		public static final int px819 = 0x7f08070a;

		// aapt resource value: 0x7f08070b
		public static final int px82 = 0x7f08070b;

		// aapt resource value: 0x7f08070c
		public static final int px820 = 0x7f08070c;

		// aapt resource value: 0x7f08070d
		public static final int px821 = 0x7f08070d;

		// aapt resource value: 0x7f08070e
		public static final int px822 = 0x7f08070e;

		// aapt resource value: 0x7f08070f
		public static final int px823 = 0x7f08070f;

		// aapt resource value: 0x7f080710
		public static final int px824 = 0x7f080710;

		// aapt resource value: 0x7f080711
		public static final int px825 = 0x7f080711;

		// aapt resource value: 0x7f080712
		public static final int px826 = 0x7f080712;

		// aapt resource value: 0x7f080713
		public static final int px827 = 0x7f080713;

		// aapt resource value: 0x7f080714
		public static final int px828 = 0x7f080714;

		// aapt resource value: 0x7f080715
		public static final int px829 = 0x7f080715;

		// aapt resource value: 0x7f080716
		public static final int px83 = 0x7f080716;

		// aapt resource value: 0x7f080717
		public static final int px830 = 0x7f080717;

		// aapt resource value: 0x7f080718
		public static final int px831 = 0x7f080718;

		// aapt resource value: 0x7f080719
		public static final int px832 = 0x7f080719;

		// aapt resource value: 0x7f08071a
		public static final int px833 = 0x7f08071a;

		// aapt resource value: 0x7f08071b
		public static final int px834 = 0x7f08071b;

		// aapt resource value: 0x7f08071c
		public static final int px835 = 0x7f08071c;

		// aapt resource value: 0x7f08071d
		public static final int px836 = 0x7f08071d;

		// aapt resource value: 0x7f08071e
		public static final int px837 = 0x7f08071e;

		// aapt resource value: 0x7f08071f
		public static final int px838 = 0x7f08071f;

		// aapt resource value: 0x7f080720
		public static final int px839 = 0x7f080720;

		// aapt resource value: 0x7f080721
		public static final int px84 = 0x7f080721;

		// aapt resource value: 0x7f080722
		public static final int px840 = 0x7f080722;

		// aapt resource value: 0x7f080723
		public static final int px841 = 0x7f080723;

		// aapt resource value: 0x7f080724
		public static final int px842 = 0x7f080724;

		// aapt resource value: 0x7f080725
		public static final int px843 = 0x7f080725;

		// aapt resource value: 0x7f080726
		public static final int px844 = 0x7f080726;

		// aapt resource value: 0x7f080727
		public static final int px845 = 0x7f080727;

		// aapt resource value: 0x7f080728
		public static final int px846 = 0x7f080728;

		// aapt resource value: 0x7f080729
		public static final int px847 = 0x7f080729;

		// aapt resource value: 0x7f08072a
		public static final int px848 = 0x7f08072a;

		// aapt resource value: 0x7f08072b
		public static final int px849 = 0x7f08072b;

		// aapt resource value: 0x7f08072c
		public static final int px85 = 0x7f08072c;

		// aapt resource value: 0x7f08072d
		public static final int px850 = 0x7f08072d;

		// aapt resource value: 0x7f08072e
		public static final int px851 = 0x7f08072e;

		// aapt resource value: 0x7f08072f
		public static final int px852 = 0x7f08072f;

		// aapt resource value: 0x7f080730
		public static final int px853 = 0x7f080730;

		// aapt resource value: 0x7f080731
		public static final int px854 = 0x7f080731;

		// aapt resource value: 0x7f080732
		public static final int px855 = 0x7f080732;

		// aapt resource value: 0x7f080733
		public static final int px856 = 0x7f080733;

		// aapt resource value: 0x7f080734
		public static final int px857 = 0x7f080734;

		// aapt resource value: 0x7f080735
		public static final int px858 = 0x7f080735;

		// aapt resource value: 0x7f080736
		public static final int px859 = 0x7f080736;

		// aapt resource value: 0x7f080737
		public static final int px86 = 0x7f080737;

		// aapt resource value: 0x7f080738
		public static final int px860 = 0x7f080738;

		// aapt resource value: 0x7f080739
		public static final int px861 = 0x7f080739;

		// aapt resource value: 0x7f08073a
		public static final int px862 = 0x7f08073a;

		// aapt resource value: 0x7f08073b
		public static final int px863 = 0x7f08073b;

		// aapt resource value: 0x7f08073c
		public static final int px864 = 0x7f08073c;

		// aapt resource value: 0x7f08073d
		public static final int px865 = 0x7f08073d;

		// aapt resource value: 0x7f08073e
		public static final int px866 = 0x7f08073e;

		// aapt resource value: 0x7f08073f
		public static final int px867 = 0x7f08073f;

		// aapt resource value: 0x7f080740
		public static final int px868 = 0x7f080740;

		// aapt resource value: 0x7f080741
		public static final int px869 = 0x7f080741;

		// aapt resource value: 0x7f080742
		public static final int px87 = 0x7f080742;

		// aapt resource value: 0x7f080743
		public static final int px870 = 0x7f080743;

		// aapt resource value: 0x7f080744
		public static final int px871 = 0x7f080744;

		// aapt resource value: 0x7f080745
		public static final int px872 = 0x7f080745;

		// aapt resource value: 0x7f080746
		public static final int px873 = 0x7f080746;

		// aapt resource value: 0x7f080747
		public static final int px874 = 0x7f080747;

		// aapt resource value: 0x7f080748
		public static final int px875 = 0x7f080748;

		// aapt resource value: 0x7f080749
		public static final int px876 = 0x7f080749;

		// aapt resource value: 0x7f08074a
		public static final int px877 = 0x7f08074a;

		// aapt resource value: 0x7f08074b
		public static final int px878 = 0x7f08074b;

		// aapt resource value: 0x7f08074c
		public static final int px879 = 0x7f08074c;

		// aapt resource value: 0x7f08074d
		public static final int px88 = 0x7f08074d;

		// aapt resource value: 0x7f08074e
		public static final int px880 = 0x7f08074e;

		// aapt resource value: 0x7f08074f
		public static final int px881 = 0x7f08074f;

		// aapt resource value: 0x7f080750
		public static final int px882 = 0x7f080750;

		// aapt resource value: 0x7f080751
		public static final int px883 = 0x7f080751;

		// aapt resource value: 0x7f080752
		public static final int px884 = 0x7f080752;

		// aapt resource value: 0x7f080753
		public static final int px885 = 0x7f080753;

		// aapt resource value: 0x7f080754
		public static final int px886 = 0x7f080754;

		// aapt resource value: 0x7f080755
		public static final int px887 = 0x7f080755;

		// aapt resource value: 0x7f080756
		public static final int px888 = 0x7f080756;

		// aapt resource value: 0x7f080757
		public static final int px889 = 0x7f080757;

		// aapt resource value: 0x7f080758
		public static final int px89 = 0x7f080758;

		// aapt resource value: 0x7f080759
		public static final int px890 = 0x7f080759;

		// aapt resource value: 0x7f08075a
		public static final int px891 = 0x7f08075a;

		// aapt resource value: 0x7f08075b
		public static final int px892 = 0x7f08075b;

		// aapt resource value: 0x7f08075c
		public static final int px893 = 0x7f08075c;

		// aapt resource value: 0x7f08075d
		public static final int px894 = 0x7f08075d;

		// aapt resource value: 0x7f08075e
		public static final int px895 = 0x7f08075e;

		// aapt resource value: 0x7f08075f
		public static final int px896 = 0x7f08075f;

		// aapt resource value: 0x7f080760
		public static final int px897 = 0x7f080760;

		// aapt resource value: 0x7f080761
		public static final int px898 = 0x7f080761;

		// aapt resource value: 0x7f080762
		public static final int px899 = 0x7f080762;

		// aapt resource value: 0x7f080763
		public static final int px9 = 0x7f080763;

		// aapt resource value: 0x7f080764
		public static final int px90 = 0x7f080764;

		// aapt resource value: 0x7f080765
		public static final int px900 = 0x7f080765;

		// aapt resource value: 0x7f080766
		public static final int px901 = 0x7f080766;

		// aapt resource value: 0x7f080767
		public static final int px902 = 0x7f080767;

		// aapt resource value: 0x7f080768
		public static final int px903 = 0x7f080768;

		// aapt resource value: 0x7f080769
		public static final int px904 = 0x7f080769;

		// aapt resource value: 0x7f08076a
		public static final int px905 = 0x7f08076a;

		// aapt resource value: 0x7f08076b
		public static final int px906 = 0x7f08076b;

		// aapt resource value: 0x7f08076c
		public static final int px907 = 0x7f08076c;

		// aapt resource value: 0x7f08076d
		public static final int px908 = 0x7f08076d;

		// aapt resource value: 0x7f08076e
		public static final int px909 = 0x7f08076e;

		// aapt resource value: 0x7f08076f
		public static final int px91 = 0x7f08076f;

		// aapt resource value: 0x7f080770
		public static final int px910 = 0x7f080770;

		// aapt resource value: 0x7f080771
		public static final int px911 = 0x7f080771;

		// aapt resource value: 0x7f080772
		public static final int px912 = 0x7f080772;

		// aapt resource value: 0x7f080773
		public static final int px913 = 0x7f080773;

		// aapt resource value: 0x7f080774
		public static final int px914 = 0x7f080774;

		// aapt resource value: 0x7f080775
		public static final int px915 = 0x7f080775;

		// aapt resource value: 0x7f080776
		public static final int px916 = 0x7f080776;

		// aapt resource value: 0x7f080777
		public static final int px917 = 0x7f080777;

		// aapt resource value: 0x7f080778
		public static final int px918 = 0x7f080778;

		// aapt resource value: 0x7f080779
		public static final int px919 = 0x7f080779;

		// aapt resource value: 0x7f08077a
		public static final int px92 = 0x7f08077a;

		// aapt resource value: 0x7f08077b
		public static final int px920 = 0x7f08077b;

		// aapt resource value: 0x7f08077c
		public static final int px921 = 0x7f08077c;

		// aapt resource value: 0x7f08077d
		public static final int px922 = 0x7f08077d;

		// aapt resource value: 0x7f08077e
		public static final int px923 = 0x7f08077e;

		// aapt resource value: 0x7f08077f
		public static final int px924 = 0x7f08077f;

		// aapt resource value: 0x7f080780
		public static final int px925 = 0x7f080780;

		// aapt resource value: 0x7f080781
		public static final int px926 = 0x7f080781;

		// aapt resource value: 0x7f080782
		public static final int px927 = 0x7f080782;

		// aapt resource value: 0x7f080783
		public static final int px928 = 0x7f080783;

		// aapt resource value: 0x7f080784
		public static final int px929 = 0x7f080784;

		// aapt resource value: 0x7f080785
		public static final int px93 = 0x7f080785;

		// aapt resource value: 0x7f080786
		public static final int px930 = 0x7f080786;

		// aapt resource value: 0x7f080787
		public static final int px931 = 0x7f080787;

		// aapt resource value: 0x7f080788
		public static final int px932 = 0x7f080788;

		// aapt resource value: 0x7f080789
		public static final int px933 = 0x7f080789;

		// aapt resource value: 0x7f08078a
		public static final int px934 = 0x7f08078a;

		// aapt resource value: 0x7f08078b
		public static final int px935 = 0x7f08078b;

		// aapt resource value: 0x7f08078c
		public static final int px936 = 0x7f08078c;

		// aapt resource value: 0x7f08078d
		public static final int px937 = 0x7f08078d;

		// aapt resource value: 0x7f08078e
		public static final int px938 = 0x7f08078e;

		// aapt resource value: 0x7f08078f
		public static final int px939 = 0x7f08078f;

		// aapt resource value: 0x7f080790
		public static final int px94 = 0x7f080790;

		// aapt resource value: 0x7f080791
		public static final int px940 = 0x7f080791;

		// aapt resource value: 0x7f080792
		public static final int px941 = 0x7f080792;

		// aapt resource value: 0x7f080793
		public static final int px942 = 0x7f080793;

		// aapt resource value: 0x7f080794
		public static final int px943 = 0x7f080794;

		// aapt resource value: 0x7f080795
		public static final int px944 = 0x7f080795;

		// aapt resource value: 0x7f080796
		public static final int px945 = 0x7f080796;

		// aapt resource value: 0x7f080797
		public static final int px946 = 0x7f080797;

		// aapt resource value: 0x7f080798
		public static final int px947 = 0x7f080798;

		// aapt resource value: 0x7f080799
		public static final int px948 = 0x7f080799;

		// aapt resource value: 0x7f08079a
		public static final int px949 = 0x7f08079a;

		// aapt resource value: 0x7f08079b
		public static final int px95 = 0x7f08079b;

		// aapt resource value: 0x7f08079c
		public static final int px950 = 0x7f08079c;

		// aapt resource value: 0x7f08079d
		public static final int px951 = 0x7f08079d;

		// aapt resource value: 0x7f08079e
		public static final int px952 = 0x7f08079e;

		// aapt resource value: 0x7f08079f
		public static final int px953 = 0x7f08079f;

		// aapt resource value: 0x7f0807a0
		public static final int px954 = 0x7f0807a0;

		// aapt resource value: 0x7f0807a1
		public static final int px955 = 0x7f0807a1;

		// aapt resource value: 0x7f0807a2
		public static final int px956 = 0x7f0807a2;

		// aapt resource value: 0x7f0807a3
		public static final int px957 = 0x7f0807a3;

		// aapt resource value: 0x7f0807a4
		public static final int px958 = 0x7f0807a4;

		// aapt resource value: 0x7f0807a5
		public static final int px959 = 0x7f0807a5;

		// aapt resource value: 0x7f0807a6
		public static final int px96 = 0x7f0807a6;

		// aapt resource value: 0x7f0807a7
		public static final int px960 = 0x7f0807a7;

		// aapt resource value: 0x7f0807a8
		public static final int px961 = 0x7f0807a8;

		// aapt resource value: 0x7f0807a9
		public static final int px962 = 0x7f0807a9;

		// aapt resource value: 0x7f0807aa
		public static final int px963 = 0x7f0807aa;

		// aapt resource value: 0x7f0807ab
		public static final int px964 = 0x7f0807ab;

		// aapt resource value: 0x7f0807ac
		public static final int px965 = 0x7f0807ac;

		// aapt resource value: 0x7f0807ad
		public static final int px966 = 0x7f0807ad;

		// aapt resource value: 0x7f0807ae
		public static final int px967 = 0x7f0807ae;

		// aapt resource value: 0x7f0807af
		public static final int px968 = 0x7f0807af;

		// aapt resource value: 0x7f0807b0
		public static final int px969 = 0x7f0807b0;

		// aapt resource value: 0x7f0807b1
		public static final int px97 = 0x7f0807b1;

		// aapt resource value: 0x7f0807b2
		public static final int px970 = 0x7f0807b2;

		// aapt resource value: 0x7f0807b3
		public static final int px971 = 0x7f0807b3;

		// aapt resource value: 0x7f0807b4
		public static final int px972 = 0x7f0807b4;

		// aapt resource value: 0x7f0807b5
		public static final int px973 = 0x7f0807b5;

		// aapt resource value: 0x7f0807b6
		public static final int px974 = 0x7f0807b6;

		// aapt resource value: 0x7f0807b7
		public static final int px975 = 0x7f0807b7;

		// aapt resource value: 0x7f0807b8
		public static final int px976 = 0x7f0807b8;

		// aapt resource value: 0x7f0807b9
		public static final int px977 = 0x7f0807b9;

		// aapt resource value: 0x7f0807ba
		public static final int px978 = 0x7f0807ba;

		// aapt resource value: 0x7f0807bb
		public static final int px979 = 0x7f0807bb;

		// aapt resource value: 0x7f0807bc
		public static final int px98 = 0x7f0807bc;

		// aapt resource value: 0x7f0807bd
		public static final int px980 = 0x7f0807bd;

		// aapt resource value: 0x7f0807be
		public static final int px981 = 0x7f0807be;

		// aapt resource value: 0x7f0807bf
		public static final int px982 = 0x7f0807bf;

		// aapt resource value: 0x7f0807c0
		public static final int px983 = 0x7f0807c0;

		// aapt resource value: 0x7f0807c1
		public static final int px984 = 0x7f0807c1;

		// aapt resource value: 0x7f0807c2
		public static final int px985 = 0x7f0807c2;

		// aapt resource value: 0x7f0807c3
		public static final int px986 = 0x7f0807c3;

		// aapt resource value: 0x7f0807c4
		public static final int px987 = 0x7f0807c4;

		// aapt resource value: 0x7f0807c5
		public static final int px988 = 0x7f0807c5;

		// aapt resource value: 0x7f0807c6
		public static final int px989 = 0x7f0807c6;

		// aapt resource value: 0x7f0807c7
		public static final int px99 = 0x7f0807c7;

		// aapt resource value: 0x7f0807c8
		public static final int px990 = 0x7f0807c8;

		// aapt resource value: 0x7f0807c9
		public static final int px991 = 0x7f0807c9;

		// aapt resource value: 0x7f0807ca
		public static final int px992 = 0x7f0807ca;

		// aapt resource value: 0x7f0807cb
		public static final int px993 = 0x7f0807cb;

		// aapt resource value: 0x7f0807cc
		public static final int px994 = 0x7f0807cc;

		// aapt resource value: 0x7f0807cd
		public static final int px995 = 0x7f0807cd;

		// aapt resource value: 0x7f0807ce
		public static final int px996 = 0x7f0807ce;

		// aapt resource value: 0x7f0807cf
		public static final int px997 = 0x7f0807cf;

		// aapt resource value: 0x7f0807d0
		public static final int px998 = 0x7f0807d0;

		// aapt resource value: 0x7f0807d1
		public static final int px999 = 0x7f0807d1;

		// aapt resource value: 0x7f0807d2
		public static final int px_minus_1 = 0x7f0807d2;

		// aapt resource value: 0x7f0807d3
		public static final int px_minus_10 = 0x7f0807d3;

		// aapt resource value: 0x7f0807d4
		public static final int px_minus_100 = 0x7f0807d4;

		// aapt resource value: 0x7f0807d5
		public static final int px_minus_11 = 0x7f0807d5;

		// aapt resource value: 0x7f0807d6
		public static final int px_minus_12 = 0x7f0807d6;

		// aapt resource value: 0x7f0807d7
		public static final int px_minus_13 = 0x7f0807d7;

		// aapt resource value: 0x7f0807d8
		public static final int px_minus_14 = 0x7f0807d8;

		// aapt resource value: 0x7f0807d9
		public static final int px_minus_15 = 0x7f0807d9;

		// aapt resource value: 0x7f0807da
		public static final int px_minus_16 = 0x7f0807da;

		// aapt resource value: 0x7f0807db
		public static final int px_minus_17 = 0x7f0807db;

		// aapt resource value: 0x7f0807dc
		public static final int px_minus_18 = 0x7f0807dc;

		// aapt resource value: 0x7f0807dd
		public static final int px_minus_19 = 0x7f0807dd;

		// aapt resource value: 0x7f0807de
		public static final int px_minus_2 = 0x7f0807de;

		// aapt resource value: 0x7f0807df
		public static final int px_minus_20 = 0x7f0807df;

		// aapt resource value: 0x7f0807e0
		public static final int px_minus_21 = 0x7f0807e0;

		// aapt resource value: 0x7f0807e1
		public static final int px_minus_22 = 0x7f0807e1;

		// aapt resource value: 0x7f0807e2
		public static final int px_minus_23 = 0x7f0807e2;

		// aapt resource value: 0x7f0807e3
		public static final int px_minus_24 = 0x7f0807e3;

		// aapt resource value: 0x7f0807e4
		public static final int px_minus_25 = 0x7f0807e4;

		// aapt resource value: 0x7f0807e5
		public static final int px_minus_26 = 0x7f0807e5;

		// aapt resource value: 0x7f0807e6
		public static final int px_minus_27 = 0x7f0807e6;

		// aapt resource value: 0x7f0807e7
		public static final int px_minus_28 = 0x7f0807e7;

		// aapt resource value: 0x7f0807e8
		public static final int px_minus_29 = 0x7f0807e8;

		// aapt resource value: 0x7f0807e9
		public static final int px_minus_3 = 0x7f0807e9;

		// aapt resource value: 0x7f0807ea
		public static final int px_minus_30 = 0x7f0807ea;

		// aapt resource value: 0x7f0807eb
		public static final int px_minus_31 = 0x7f0807eb;

		// aapt resource value: 0x7f0807ec
		public static final int px_minus_32 = 0x7f0807ec;

		// aapt resource value: 0x7f0807ed
		public static final int px_minus_33 = 0x7f0807ed;

		// aapt resource value: 0x7f0807ee
		public static final int px_minus_34 = 0x7f0807ee;

		// aapt resource value: 0x7f0807ef
		public static final int px_minus_35 = 0x7f0807ef;

		// aapt resource value: 0x7f0807f0
		public static final int px_minus_36 = 0x7f0807f0;

		// aapt resource value: 0x7f0807f1
		public static final int px_minus_37 = 0x7f0807f1;

		// aapt resource value: 0x7f0807f2
		public static final int px_minus_38 = 0x7f0807f2;

		// aapt resource value: 0x7f0807f3
		public static final int px_minus_39 = 0x7f0807f3;

		// aapt resource value: 0x7f0807f4
		public static final int px_minus_4 = 0x7f0807f4;

		// aapt resource value: 0x7f0807f5
		public static final int px_minus_40 = 0x7f0807f5;

		// aapt resource value: 0x7f0807f6
		public static final int px_minus_41 = 0x7f0807f6;

		// aapt resource value: 0x7f0807f7
		public static final int px_minus_42 = 0x7f0807f7;

		// aapt resource value: 0x7f0807f8
		public static final int px_minus_43 = 0x7f0807f8;

		// aapt resource value: 0x7f0807f9
		public static final int px_minus_44 = 0x7f0807f9;

		// aapt resource value: 0x7f0807fa
		public static final int px_minus_45 = 0x7f0807fa;

		// aapt resource value: 0x7f0807fb
		public static final int px_minus_46 = 0x7f0807fb;

		// aapt resource value: 0x7f0807fc
		public static final int px_minus_47 = 0x7f0807fc;

		// aapt resource value: 0x7f0807fd
		public static final int px_minus_48 = 0x7f0807fd;

		// aapt resource value: 0x7f0807fe
		public static final int px_minus_49 = 0x7f0807fe;

		// aapt resource value: 0x7f0807ff
		public static final int px_minus_5 = 0x7f0807ff;

		// aapt resource value: 0x7f080800
		public static final int px_minus_50 = 0x7f080800;

		// aapt resource value: 0x7f080801
		public static final int px_minus_51 = 0x7f080801;

		// aapt resource value: 0x7f080802
		public static final int px_minus_52 = 0x7f080802;

		// aapt resource value: 0x7f080803
		public static final int px_minus_53 = 0x7f080803;

		// aapt resource value: 0x7f080804
		public static final int px_minus_54 = 0x7f080804;

		// aapt resource value: 0x7f080805
		public static final int px_minus_55 = 0x7f080805;

		// aapt resource value: 0x7f080806
		public static final int px_minus_56 = 0x7f080806;

		// aapt resource value: 0x7f080807
		public static final int px_minus_57 = 0x7f080807;

		// aapt resource value: 0x7f080808
		public static final int px_minus_58 = 0x7f080808;

		// aapt resource value: 0x7f080809
		public static final int px_minus_59 = 0x7f080809;

		// aapt resource value: 0x7f08080a
		public static final int px_minus_6 = 0x7f08080a;

		// aapt resource value: 0x7f08080b
		public static final int px_minus_60 = 0x7f08080b;

		// aapt resource value: 0x7f08080c
		public static final int px_minus_61 = 0x7f08080c;

		// aapt resource value: 0x7f08080d
		public static final int px_minus_62 = 0x7f08080d;

		// aapt resource value: 0x7f08080e
		public static final int px_minus_63 = 0x7f08080e;

		// aapt resource value: 0x7f08080f
		public static final int px_minus_64 = 0x7f08080f;

		// aapt resource value: 0x7f080810
		public static final int px_minus_65 = 0x7f080810;

		// aapt resource value: 0x7f080811
		public static final int px_minus_66 = 0x7f080811;

		// aapt resource value: 0x7f080812
		public static final int px_minus_67 = 0x7f080812;

		// aapt resource value: 0x7f080813
		public static final int px_minus_68 = 0x7f080813;

		// aapt resource value: 0x7f080814
		public static final int px_minus_69 = 0x7f080814;

		// aapt resource value: 0x7f080815
		public static final int px_minus_7 = 0x7f080815;

		// aapt resource value: 0x7f080816
		public static final int px_minus_70 = 0x7f080816;

		// aapt resource value: 0x7f080817
		public static final int px_minus_71 = 0x7f080817;

		// aapt resource value: 0x7f080818
		public static final int px_minus_72 = 0x7f080818;

		// aapt resource value: 0x7f080819
		public static final int px_minus_73 = 0x7f080819;

		// aapt resource value: 0x7f08081a
		public static final int px_minus_74 = 0x7f08081a;

		// aapt resource value: 0x7f08081b
		public static final int px_minus_75 = 0x7f08081b;

		// aapt resource value: 0x7f08081c
		public static final int px_minus_76 = 0x7f08081c;

		// aapt resource value: 0x7f08081d
		public static final int px_minus_77 = 0x7f08081d;

		// aapt resource value: 0x7f08081e
		public static final int px_minus_78 = 0x7f08081e;

		// aapt resource value: 0x7f08081f
		public static final int px_minus_79 = 0x7f08081f;

		// aapt resource value: 0x7f080820
		public static final int px_minus_8 = 0x7f080820;

		// aapt resource value: 0x7f080821
		public static final int px_minus_80 = 0x7f080821;

		// aapt resource value: 0x7f080822
		public static final int px_minus_81 = 0x7f080822;

		// aapt resource value: 0x7f080823
		public static final int px_minus_82 = 0x7f080823;

		// aapt resource value: 0x7f080824
		public static final int px_minus_83 = 0x7f080824;

		// aapt resource value: 0x7f080825
		public static final int px_minus_84 = 0x7f080825;

		// aapt resource value: 0x7f080826
		public static final int px_minus_85 = 0x7f080826;

		// aapt resource value: 0x7f080827
		public static final int px_minus_86 = 0x7f080827;

		// aapt resource value: 0x7f080828
		public static final int px_minus_87 = 0x7f080828;

		// aapt resource value: 0x7f080829
		public static final int px_minus_88 = 0x7f080829;

		// aapt resource value: 0x7f08082a
		public static final int px_minus_89 = 0x7f08082a;

		// aapt resource value: 0x7f08082b
		public static final int px_minus_9 = 0x7f08082b;

		// aapt resource value: 0x7f08082c
		public static final int px_minus_90 = 0x7f08082c;

		// aapt resource value: 0x7f08082d
		public static final int px_minus_91 = 0x7f08082d;

		// aapt resource value: 0x7f08082e
		public static final int px_minus_92 = 0x7f08082e;

		// aapt resource value: 0x7f08082f
		public static final int px_minus_93 = 0x7f08082f;

		// aapt resource value: 0x7f080830
		public static final int px_minus_94 = 0x7f080830;

		// aapt resource value: 0x7f080831
		public static final int px_minus_95 = 0x7f080831;

		// aapt resource value: 0x7f080832
		public static final int px_minus_96 = 0x7f080832;

		// aapt resource value: 0x7f080833
		public static final int px_minus_97 = 0x7f080833;

		// aapt resource value: 0x7f080834
		public static final int px_minus_98 = 0x7f080834;

		// aapt resource value: 0x7f080835
		public static final int px_minus_99 = 0x7f080835;

		// aapt resource value: 0x7f08087b
		public static final int special_video_block_height_search = 0x7f08087b;

		// aapt resource value: 0x7f08087c
		public static final int special_video_block_width_search = 0x7f08087c;

		// aapt resource value: 0x7f080882
		public static final int vertic_video_block_height_detail = 0x7f080882;

		// aapt resource value: 0x7f080883
		public static final int vertic_video_block_height_list = 0x7f080883;

		// aapt resource value: 0x7f080884
		public static final int vertic_video_block_height_search = 0x7f080884;

		// aapt resource value: 0x7f080885
		public static final int vertic_video_block_width_detail = 0x7f080885;

		// aapt resource value: 0x7f080886
		public static final int vertic_video_block_width_list = 0x7f080886;

		// aapt resource value: 0x7f080887
		public static final int vertic_video_block_width_search = 0x7f080887;
	}

	public static final class anim {

		// aapt resource value: 0x7f040000
		public static final int activity_close_enter = 0x7f040000;

		// aapt resource value: 0x7f040001
		public static final int activity_close_exit = 0x7f040001;

		// aapt resource value: 0x7f040002
		public static final int activity_open_enter = 0x7f040002;

		// aapt resource value: 0x7f040003
		public static final int activity_open_exit = 0x7f040003;

		// aapt resource value: 0x7f04000d
		public static final int authenticate_frame_loading = 0x7f04000d;

		// aapt resource value: 0x7f04000e
		public static final int fade_in_anim = 0x7f04000e;

		// aapt resource value: 0x7f04000f
		public static final int fade_out_anim = 0x7f04000f;

		// aapt resource value: 0x7f040010
		public static final int frame_loading = 0x7f040010;

		// aapt resource value: 0x7f040011
		public static final int hide_home_filter_animation = 0x7f040011;

		// aapt resource value: 0x7f040012
		public static final int hide_home_menu_animation = 0x7f040012;

		// aapt resource value: 0x7f040013
		public static final int loading = 0x7f040013;

		// aapt resource value: 0x7f040014
		public static final int login_frame_loading = 0x7f040014;

		// aapt resource value: 0x7f040015
		public static final int none = 0x7f040015;

		// aapt resource value: 0x7f04001d
		public static final int show_home_filter_animation = 0x7f04001d;

		// aapt resource value: 0x7f04001e
		public static final int show_home_menu_animation = 0x7f04001e;
	}

	public static final class bool {

		// aapt resource value: 0x7f0f0001
		public static final int isConfigForYouKuDevice = 0x7f0f0001;

		// aapt resource value: 0x7f0f0002
		public static final int isConfigTerminalActivate = 0x7f0f0002;

		// aapt resource value: 0x7f0f0003
		public static final int isConfigTerminalActivateWithStaic = 0x7f0f0003;

		// aapt resource value: 0x7f0f0004
		public static final int isOpenMutilServiceModule = 0x7f0f0004;

		// aapt resource value: 0x7f0f0005
		public static final int isOpenPushNotificationSwitch = 0x7f0f0005;

		// aapt resource value: 0x7f0f0006
		public static final int log = 0x7f0f0006;

		// aapt resource value: 0x7f0f0007
		public static final int testInterface = 0x7f0f0007;
	}
}
