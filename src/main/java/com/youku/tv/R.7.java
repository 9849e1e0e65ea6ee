package com.youku.tv;

public final class R {

    public static final class drawable {

        public static final int video_list_hot_channel_grey=0x7f0203fa;

        public static final int video_list_hot_channel_write=0x7f0203fb;

        public static final int video_list_hot_channel_write_icon=0x7f0203fc;

        public static final int video_list_item_bg_1=0x7f0203fd;

        public static final int video_list_playing_bg_shape=0x7f0203fe;

        public static final int videomask=0x7f0203ff;

        public static final int videoplaynumber_icon=0x7f020400;

        public static final int view_pager_arrow_left=0x7f020401;

        public static final int view_pager_arrow_right=0x7f020402;

        public static final int view_pager_filter_bg=0x7f020403;

        public static final int view_pager_filter_bg_shape=0x7f020404;

        public static final int view_pager_filter_gallery_item_hover_bg=0x7f020405;

        public static final int view_pager_filter_gallery_item_normal_bg=0x7f020406;

        public static final int view_pager_filter_gallery_selector=0x7f020407;

        public static final int view_pager_filter_linearlayout_color_selector=0x7f020408;

        public static final int view_pager_filter_reset_hover=0x7f020409;

        public static final int view_pager_filter_reset_normal=0x7f02040a;

        public static final int view_pager_filter_reset_selector=0x7f02040b;

        public static final int view_pager_filter_reset_text_selector=0x7f02040c;

        public static final int view_pager_program_list_empty_bg=0x7f02040d;

        public static final int view_pager_program_list_text_color_selector=0x7f02040e;

        public static final int wechat_prompt_image=0x7f02040f;

        public static final int wifi_cancel_focused=0x7f020410;

        public static final int wifi_cancel_normal=0x7f020411;

        public static final int wifi_connect_default_32=0x7f020412;

        public static final int wifi_connect_default_48=0x7f020413;

        public static final int wifi_connect_focused_48=0x7f020414;

        public static final int wifi_default=0x7f020415;

        public static final int wifi_disconnect_default=0x7f020416;

        public static final int wifi_disconnect_focused=0x7f020417;

        public static final int wifi_focused=0x7f020418;

        public static final int wifi_id_focused=0x7f020419;

        public static final int wifi_id_icon=0x7f02041a;

        public static final int wifi_id_normal=0x7f02041b;

        public static final int wifi_pwd_focused=0x7f02041c;

        public static final int wifi_pwd_icon=0x7f02041d;

        public static final int wifi_pwd_normal=0x7f02041e;

        public static final int wifi_selected=0x7f02041f;

        public static final int xiaomi=0x7f020420;

        public static final int youku_logo=0x7f020421;

        public static final int youku_prompt_image=0x7f020422;

    }

    public static final class dimen {

        public static final int detail_related_person_width=0x7f080844;

        public static final int detail_related_person_height=0x7f080842;

        public static final int detail_related_person_margin=0x7f080843;

        public static final int home_item_margin=0x7f080854;

        public static final int home_item_text_margin=0x7f080855;

        public static final int home_channel_horizontal_marging=0x7f08084e;

        public static final int home_channel_vertical_marging=0x7f080853;

        public static final int filter_text_seletected_size=0x7f080849;

        public static final int home_top_item_width=0x7f080867;

        public static final int home_top_item_height=0x7f080866;

        public static final int home_bigdata_item_width=0x7f08084b;

        public static final int home_bigdata_item_height=0x7f08084a;


        public static final int home_channel_item_width=0x7f080850;
        public static final int home_channel_item_height=0x7f08084f;

        public static final int home_channel_big_width=0x7f08084d;

        public static final int home_channel_big_height=0x7f08084c;

        public static final int home_channel_small_width=0x7f080852;

        public static final int home_channel_small_height=0x7f080851;

        public static final int home_recommend_big_item_width=0x7f080860;

        public static final int home_recommend_big_item_height=0x7f08085f;

        public static final int home_recommend_nav_item_wight=0x7f080863;

        public static final int home_recommend_history_width=0x7f080862;

        public static final int home_recommend_history_item_height=0x7f080861;

        public static final int home_recommend_3items_port_item_width=0x7f080859;

        public static final int home_recommend_3items_port_item_height=0x7f080858;

        public static final int home_recommend_3items_land_item_width=0x7f080857;

        public static final int home_recommend_3items_land_item_height=0x7f080856;

        public static final int home_recommend_app_wight=0x7f08085e;

        public static final int home_recommend_app_height=0x7f08085a;

        public static final int home_recommend_app_icon_wight=0x7f08085c;

        public static final int home_recommend_app_icon_height=0x7f08085b;

        public static final int home_recommend_app_margin=0x7f08085d;

        public static final int home_userconter_item_width=0x7f080869;

        public static final int home_userconter_big_item_height=0x7f080868;

        public static final int home_userconter_small_item_height=0x7f08086a;

        public static final int home_specific_channel_nav_item_wight=0x7f080865;

        public static final int home_specific_channel_nav_item_height=0x7f080864;

        public static final int module_item_header_height=0x7f08086b;

        public static final int module_item_padding_top=0x7f08086d;

        public static final int module_item_padding_bottom=0x7f08086c;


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

        public static final int player_setting_row_height=0x7f08087a;

        public static final int menu_button_height=0x7f080838;

        public static final int menu_button_width=0x7f080839;

        public static final int menu_container_height=0x7f08083a;

        public static final int activity_horizontal_margin=0x7f08083b;

        public static final int activity_vertical_margin=0x7f08083c;

        public static final int filter_item_spacing=0x7f080846;

        public static final int filter_item_width=0x7f080847;

        public static final int filter_item_head_width=0x7f080845;

        public static final int filter_sort_item_width=0x7f080848;

        public static final int btn_width=0x7f080841;

        public static final int btn_height=0x7f08083f;

        public static final int btn_detail_width=0x7f08083e;

        public static final int btn_detail_height=0x7f08083d;

        public static final int btn_text_size=0x7f080840;

        public static final int px0=0x7f080000;

        public static final int px1=0x7f080001;

        public static final int px10=0x7f080002;

        public static final int px100=0x7f080003;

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

        public static final int px101=0x7f08000e;

        public static final int px1010=0x7f08000f;

        public static final int px1011=0x7f080010;

        public static final int px1012=0x7f080011;

        public static final int px1013=0x7f080012;

        public static final int px1014=0x7f080013;

        public static final int px1015=0x7f080014;

        public static final int px1016=0x7f080015;

        public static final int px1017=0x7f080016;

        public static final int px1018=0x7f080017;

        public static final int px1019=0x7f080018;

        public static final int px102=0x7f080019;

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

        public static final int px103=0x7f080024;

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

        public static final int px104=0x7f08002f;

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

        public static final int px105=0x7f08003a;

        public static final int px1050=0x7f08003b;

        public static final int px1051=0x7f08003c;

        public static final int px1052=0x7f08003d;

        public static final int px1053=0x7f08003e;

        public static final int px1054=0x7f08003f;

        public static final int px1055=0x7f080040;

        public static final int px1056=0x7f080041;

        public static final int px1057=0x7f080042;

        public static final int px1058=0x7f080043;

        public static final int px1059=0x7f080044;

        public static final int px106=0x7f080045;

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

        public static final int px107=0x7f080050;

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

        public static final int px108=0x7f08005b;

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

        public static final int px109=0x7f080066;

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

        public static final int px11=0x7f080071;

        public static final int px110=0x7f080072;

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

        public static final int px111=0x7f08007d;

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

        public static final int px112=0x7f080088;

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

        public static final int px113=0x7f080093;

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

        public static final int px114=0x7f08009e;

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

        public static final int px115=0x7f0800a9;

        public static final int px1150=0x7f0800aa;

        public static final int px1151=0x7f0800ab;

        public static final int px1152=0x7f0800ac;

        public static final int px1153=0x7f0800ad;

        public static final int px1154=0x7f0800ae;

        public static final int px1155=0x7f0800af;

        public static final int px1156=0x7f0800b0;

        public static final int px1157=0x7f0800b1;

        public static final int px1158=0x7f0800b2;

        public static final int px1159=0x7f0800b3;

        public static final int px116=0x7f0800b4;

        public static final int px1160=0x7f0800b5;

        public static final int px1161=0x7f0800b6;

        public static final int px1162=0x7f0800b7;

        public static final int px1163=0x7f0800b8;

        public static final int px1164=0x7f0800b9;

        public static final int px1165=0x7f0800ba;

        public static final int px1166=0x7f0800bb;

        public static final int px1167=0x7f0800bc;

        public static final int px1168=0x7f0800bd;

        public static final int px1169=0x7f0800be;

        public static final int px117=0x7f0800bf;

        public static final int px1170=0x7f0800c0;

        public static final int px1171=0x7f0800c1;

        public static final int px1172=0x7f0800c2;

        public static final int px1173=0x7f0800c3;

        public static final int px1174=0x7f0800c4;

        public static final int px1175=0x7f0800c5;

        public static final int px1176=0x7f0800c6;

        public static final int px1177=0x7f0800c7;

        public static final int px1178=0x7f0800c8;

        public static final int px1179=0x7f0800c9;

        public static final int px118=0x7f0800ca;

        public static final int px1180=0x7f0800cb;

        public static final int px1181=0x7f0800cc;

        public static final int px1182=0x7f0800cd;

        public static final int px1183=0x7f0800ce;

        public static final int px1184=0x7f0800cf;

        public static final int px1185=0x7f0800d0;

        public static final int px1186=0x7f0800d1;

        public static final int px1187=0x7f0800d2;

        public static final int px1188=0x7f0800d3;

        public static final int px1189=0x7f0800d4;

        public static final int px119=0x7f0800d5;

        public static final int px1190=0x7f0800d6;

        public static final int px1191=0x7f0800d7;

        public static final int px1192=0x7f0800d8;

        public static final int px1193=0x7f0800d9;

        public static final int px1194=0x7f0800da;

        public static final int px1195=0x7f0800db;

        public static final int px1196=0x7f0800dc;

        public static final int px1197=0x7f0800dd;

        public static final int px1198=0x7f0800de;

        public static final int px1199=0x7f0800df;

        public static final int px12=0x7f0800e0;

        public static final int px120=0x7f0800e1;

        public static final int px1200=0x7f0800e2;

        public static final int px1201=0x7f0800e3;

        public static final int px1202=0x7f0800e4;

        public static final int px1203=0x7f0800e5;

        public static final int px1204=0x7f0800e6;

        public static final int px1205=0x7f0800e7;

        public static final int px1206=0x7f0800e8;

        public static final int px1207=0x7f0800e9;

        public static final int px1208=0x7f0800ea;

        public static final int px1209=0x7f0800eb;

        public static final int px121=0x7f0800ec;

        public static final int px1210=0x7f0800ed;

        public static final int px1211=0x7f0800ee;

        public static final int px1212=0x7f0800ef;

        public static final int px1213=0x7f0800f0;

        public static final int px1214=0x7f0800f1;

        public static final int px1215=0x7f0800f2;

        public static final int px1216=0x7f0800f3;

        public static final int px1217=0x7f0800f4;

        public static final int px1218=0x7f0800f5;

        public static final int px1219=0x7f0800f6;

        public static final int px122=0x7f0800f7;

        public static final int px1220=0x7f0800f8;

        public static final int px1221=0x7f0800f9;

        public static final int px1222=0x7f0800fa;

        public static final int px1223=0x7f0800fb;

        public static final int px1224=0x7f0800fc;

        public static final int px1225=0x7f0800fd;

        public static final int px1226=0x7f0800fe;

        public static final int px1227=0x7f0800ff;

        public static final int px1228=0x7f080100;

        public static final int px1229=0x7f080101;

        public static final int px123=0x7f080102;

        public static final int px1230=0x7f080103;

        public static final int px1231=0x7f080104;

        public static final int px1232=0x7f080105;

        public static final int px1233=0x7f080106;

        public static final int px1234=0x7f080107;

        public static final int px1235=0x7f080108;

        public static final int px1236=0x7f080109;

        public static final int px1237=0x7f08010a;

        public static final int px1238=0x7f08010b;

        public static final int px1239=0x7f08010c;

        public static final int px124=0x7f08010d;

        public static final int px1240=0x7f08010e;

        public static final int px1241=0x7f08010f;

        public static final int px1242=0x7f080110;

        public static final int px1243=0x7f080111;

        public static final int px1244=0x7f080112;

        public static final int px1245=0x7f080113;

        public static final int px1246=0x7f080114;

        public static final int px1247=0x7f080115;

        public static final int px1248=0x7f080116;

        public static final int px1249=0x7f080117;

        public static final int px125=0x7f080118;

        public static final int px1250=0x7f080119;

        public static final int px1251=0x7f08011a;

        public static final int px1252=0x7f08011b;

        public static final int px1253=0x7f08011c;

        public static final int px1254=0x7f08011d;

        public static final int px1255=0x7f08011e;

        public static final int px1256=0x7f08011f;

        public static final int px1257=0x7f080120;

        public static final int px1258=0x7f080121;

        public static final int px1259=0x7f080122;

        public static final int px126=0x7f080123;

        public static final int px1260=0x7f080124;

        public static final int px1261=0x7f080125;

        public static final int px1262=0x7f080126;

        public static final int px1263=0x7f080127;

        public static final int px1264=0x7f080128;

        public static final int px1265=0x7f080129;

        public static final int px1266=0x7f08012a;

        public static final int px1267=0x7f08012b;

        public static final int px1268=0x7f08012c;

        public static final int px1269=0x7f08012d;

        public static final int px127=0x7f08012e;

        public static final int px1270=0x7f08012f;

        public static final int px1271=0x7f080130;

        public static final int px1272=0x7f080131;

        public static final int px1273=0x7f080132;

        public static final int px1274=0x7f080133;

        public static final int px1275=0x7f080134;

        public static final int px1276=0x7f080135;

        public static final int px1277=0x7f080136;

        public static final int px1278=0x7f080137;

        public static final int px1279=0x7f080138;

        public static final int px128=0x7f080139;

        public static final int px1280=0x7f08013a;

        public static final int px1281=0x7f08013b;

        public static final int px1282=0x7f08013c;

        public static final int px1283=0x7f08013d;

        public static final int px1284=0x7f08013e;

        public static final int px1285=0x7f08013f;

        public static final int px1286=0x7f080140;

        public static final int px1287=0x7f080141;

        public static final int px1288=0x7f080142;

        public static final int px1289=0x7f080143;

        public static final int px129=0x7f080144;

        public static final int px1290=0x7f080145;

        public static final int px1291=0x7f080146;

        public static final int px1292=0x7f080147;

        public static final int px1293=0x7f080148;

        public static final int px1294=0x7f080149;

        public static final int px1295=0x7f08014a;

        public static final int px1296=0x7f08014b;

        public static final int px1297=0x7f08014c;

        public static final int px1298=0x7f08014d;

        public static final int px1299=0x7f08014e;

        public static final int px13=0x7f08014f;

        public static final int px130=0x7f080150;

        public static final int px1300=0x7f080151;

        public static final int px1301=0x7f080152;

        public static final int px1302=0x7f080153;

        public static final int px1303=0x7f080154;

        public static final int px1304=0x7f080155;

        public static final int px1305=0x7f080156;

        public static final int px1306=0x7f080157;

        public static final int px1307=0x7f080158;

        public static final int px1308=0x7f080159;

        public static final int px1309=0x7f08015a;

        public static final int px131=0x7f08015b;

        public static final int px1310=0x7f08015c;

        public static final int px1311=0x7f08015d;

        public static final int px1312=0x7f08015e;

        public static final int px1313=0x7f08015f;

        public static final int px1314=0x7f080160;

        public static final int px1315=0x7f080161;

        public static final int px1316=0x7f080162;

        public static final int px1317=0x7f080163;

        public static final int px1318=0x7f080164;

        public static final int px1319=0x7f080165;

        public static final int px132=0x7f080166;

        public static final int px1320=0x7f080167;

        public static final int px1321=0x7f080168;

        public static final int px1322=0x7f080169;

        public static final int px1323=0x7f08016a;

        public static final int px1324=0x7f08016b;

        public static final int px1325=0x7f08016c;

        public static final int px1326=0x7f08016d;

        public static final int px1327=0x7f08016e;

        public static final int px1328=0x7f08016f;

        public static final int px1329=0x7f080170;

        public static final int px133=0x7f080171;

    }

}
