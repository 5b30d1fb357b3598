package com.torvenia.android;

public final class R {
	public static final class anim {
		public static final int flipper = 0x7f040000;
		public static final int push_bom_in = 0x7f040001;
		public static final int push_bom_out = 0x7f040002;
		public static final int push_left_in = 0x7f040003;
		public static final int push_left_out = 0x7f040004;
		public static final int push_leftbom_in = 0x7f040005;
		public static final int push_leftbom_out = 0x7f040006;
		public static final int push_lefttop_in = 0x7f040007;
		public static final int push_lefttop_out = 0x7f040008;
		public static final int push_right_in = 0x7f040009;
		public static final int push_right_out = 0x7f04000a;
		public static final int push_rightbom_in = 0x7f04000b;
		public static final int push_rightbom_out = 0x7f04000c;
		public static final int push_righttop_in = 0x7f04000d;
		public static final int push_righttop_out = 0x7f04000e;
		public static final int push_top_in = 0x7f04000f;
		public static final int push_top_out = 0x7f040010;
	}

	public static final class attr {
		/** 动画速度 毫秒为单位 */
		public static final int animationDuration = 0x7f010000;
		/** 控制panel起始状态 */
		public static final int position = 0x7f010001;
		/** 开关按钮 */
		public static final int handle = 0x7f010002;
		/** 需要显示的内容 */
		public static final int content = 0x7f010003;
		public static final int linearFlying = 0x7f010004;
		public static final int weight = 0x7f010005;
		/** 张开时的手柄ID */
		public static final int openedHandle = 0x7f010006;
		/** 闭合时的手柄ID */
		public static final int closedHandle = 0x7f010007;
	}

	public static final class color {
		public static final int button_text_color = 0x7f07000d;
		public static final int color_advertising = 0x7f070000;
		public static final int color_advertising_on = 0x7f070001;
		public static final int expand_english_color = 0x7f070009;
		public static final int notab_font_color = 0x7f07000c;
		public static final int profile_canclick_color = 0x7f070008;
		public static final int small_font_color = 0x7f07000a;
		public static final int system_love_nosel_color = 0x7f070007;
		public static final int system_love_sel_color = 0x7f070006;
		public static final int tab_font_color = 0x7f07000b;
		public static final int tab_nosel_color = 0x7f070005;
		public static final int tab_sel_color = 0x7f070004;
		public static final int tab_text_color = 0x7f07000e;
		public static final int text_color = 0x7f07000f;
		public static final int text_gg_color = 0x7f070010;
		public static final int text_xs_color = 0x7f070011;
		public static final int title_nosel_font = 0x7f070002;
		public static final int title_sel_font = 0x7f070003;
	}

	public static final class dimen {
		public static final int px = 0x7f080000;
	}

	public static final class drawable {
		public static final int ad = 0x7f020000;
		public static final int arrow_hot = 0x7f020001;
		public static final int bookshop_bookinfo_cover = 0x7f020002;
		public static final int bookshop_button02 = 0x7f020003;
		public static final int bottombk = 0x7f020004;
		public static final int btn_blog = 0x7f020005;
		public static final int btn_login_nosel = 0x7f020006;
		public static final int btn_login_sel = 0x7f020007;
		public static final int btn_quickregin_nosel = 0x7f020008;
		public static final int btn_quickregin_sel = 0x7f020009;
		public static final int btn_refresh = 0x7f02000a;
		public static final int btn_refresh_on = 0x7f02000b;
		public static final int btn_regin_nosel = 0x7f02000c;
		public static final int btn_regin_sel = 0x7f02000d;
		public static final int btnselector = 0x7f02000e;
		public static final int button = 0x7f02000f;
		public static final int button_nosel = 0x7f020010;
		public static final int check_off = 0x7f020011;
		public static final int check_on = 0x7f020012;
		public static final int close = 0x7f020013;
		public static final int comment = 0x7f020014;
		public static final int dot = 0x7f020015;
		public static final int egg = 0x7f020016;
		public static final int exclusive_selected = 0x7f020017;
		public static final int exclusive_unselected = 0x7f020018;
		public static final int expand_close = 0x7f020019;
		public static final int expand_open = 0x7f02001a;
		public static final int expandable = 0x7f02001b;
		public static final int face = 0x7f02001c;
		public static final int face_01 = 0x7f02001d;
		public static final int face_02 = 0x7f02001e;
		public static final int face_03 = 0x7f02001f;
		public static final int face_04 = 0x7f020020;
		public static final int face_05 = 0x7f020021;
		public static final int face_06 = 0x7f020022;
		public static final int face_07 = 0x7f020023;
		public static final int face_08 = 0x7f020024;
		public static final int face_09 = 0x7f020025;
		public static final int face_10 = 0x7f020026;
		public static final int face_11 = 0x7f020027;
		public static final int face_12 = 0x7f020028;
		public static final int face_13 = 0x7f020029;
		public static final int face_14 = 0x7f02002a;
		public static final int face_15 = 0x7f02002b;
		public static final int face_16 = 0x7f02002c;
		public static final int face_17 = 0x7f02002d;
		public static final int face_18 = 0x7f02002e;
		public static final int face_19 = 0x7f02002f;
		public static final int face_20 = 0x7f020030;
		public static final int flicker = 0x7f020031;
		public static final int flower = 0x7f020032;
		public static final int group = 0x7f020033;
		public static final int headb = 0x7f020034;
		public static final int headt = 0x7f020035;
		public static final int ic_list_item_next = 0x7f020036;
		public static final int icon = 0x7f020037;
		public static final int icon_pic = 0x7f020038;
		public static final int icon_user = 0x7f020039;
		public static final int level = 0x7f02003a;
		public static final int level_1 = 0x7f02003b;
		public static final int level_2 = 0x7f02003c;
		public static final int level_3 = 0x7f02003d;
		public static final int level_4 = 0x7f02003e;
		public static final int level_5 = 0x7f02003f;
		public static final int level_6 = 0x7f020040;
		public static final int level_7 = 0x7f020041;
		public static final int level_8 = 0x7f020042;
		public static final int level_9 = 0x7f020043;
		public static final int level_l0 = 0x7f020044;
		public static final int level_l1 = 0x7f020045;
		public static final int level_l2 = 0x7f020046;
		public static final int level_l3 = 0x7f020047;
		public static final int level_l4 = 0x7f020048;
		public static final int linkselector = 0x7f020049;
		public static final int list_item_selector = 0x7f02004a;
		public static final int list_nosel_back = 0x7f02004b;
		public static final int list_sel_back = 0x7f02004c;
		public static final int listtab = 0x7f02004d;
		public static final int logo_tab = 0x7f02004e;
		public static final int maganize_givemediamess_on = 0x7f02004f;
		public static final int maganize_save_on = 0x7f020050;
		public static final int magazine_editgoback_on = 0x7f020051;
		public static final int menubar_btn_left_selector = 0x7f020052;
		public static final int menubar_btn_middle_selector = 0x7f020053;
		public static final int menubar_btn_right_selector = 0x7f020054;
		public static final int more_0 = 0x7f020055;
		public static final int more_1 = 0x7f020056;
		public static final int more_2 = 0x7f020057;
		public static final int more_3 = 0x7f020058;
		public static final int more_4 = 0x7f020059;
		public static final int more_5 = 0x7f02005a;
		public static final int more_icon = 0x7f02005b;
		public static final int more_login_nosel = 0x7f02005c;
		public static final int more_login_sel = 0x7f02005d;
		public static final int more_title_nosel = 0x7f02005e;
		public static final int more_title_sel = 0x7f02005f;
		public static final int nav = 0x7f020060;
		public static final int nav_sel = 0x7f020061;
		public static final int news = 0x7f020062;
		public static final int news_changesend = 0x7f020063;
		public static final int news_comment = 0x7f020064;
		public static final int news_toback = 0x7f020065;
		public static final int nosel_pop = 0x7f020066;
		public static final int open = 0x7f020067;
		public static final int optionselector = 0x7f020068;
		public static final int pic = 0x7f020069;
		public static final int read = 0x7f02006a;
		public static final int read_new_time = 0x7f02006b;
		public static final int read_new_time_on = 0x7f02006c;
		public static final int s1 = 0x7f02006d;
		public static final int s10 = 0x7f02006e;
		public static final int s11 = 0x7f02006f;
		public static final int s2 = 0x7f020070;
		public static final int s3 = 0x7f020071;
		public static final int s4 = 0x7f020072;
		public static final int s5 = 0x7f020073;
		public static final int s6 = 0x7f020074;
		public static final int s7 = 0x7f020075;
		public static final int s8 = 0x7f020076;
		public static final int s9 = 0x7f020077;
		public static final int sel_pop = 0x7f020078;
		public static final int sel_popl = 0x7f020079;
		public static final int sel_tag = 0x7f02007a;
		public static final int sel_tagl = 0x7f02007b;
		public static final int selected_state = 0x7f02007c;
		public static final int selected_tab = 0x7f02007d;
		public static final int seled = 0x7f02007e;
		public static final int soft = 0x7f02007f;
		public static final int special = 0x7f020080;
		public static final int story_title = 0x7f020081;
		public static final int tab_arrowl = 0x7f020082;
		public static final int tab_btn_selector = 0x7f020083;
		public static final int tab_line = 0x7f020084;
		public static final int tab_selected = 0x7f020085;
		public static final int tab_unselected = 0x7f020086;
		public static final int tab_weather_focus = 0x7f020087;
		public static final int tab_weather_press = 0x7f020088;
		public static final int tab_weather_selected = 0x7f020089;
		public static final int tab_weather_shadow_l = 0x7f02008a;
		public static final int tab_weather_shadow_r = 0x7f02008b;
		public static final int tab_weather_unselected = 0x7f02008c;
		public static final int tab_weather_unselected_press = 0x7f02008d;
		public static final int tabimagesp = 0x7f02008e;
		public static final int tabl = 0x7f02008f;
		public static final int tag_line = 0x7f020090;
		public static final int tag_unsel = 0x7f020091;
		public static final int title_btn_nextpage = 0x7f020092;
		public static final int title_btn_nextpage_on = 0x7f020093;
		public static final int title_btn_prepage = 0x7f020094;
		public static final int title_btn_prepage_on = 0x7f020095;
		public static final int title_btn_return = 0x7f020096;
		public static final int title_btn_return_on = 0x7f020097;
		public static final int title_ground = 0x7f020098;
		public static final int top = 0x7f020099;
		public static final int transmit = 0x7f02009a;
		public static final int unselpop = 0x7f02009b;
		public static final int unselpopl = 0x7f02009c;
	}

	public static final class id {
		public static final int Assessment = 0x7f050154;
		public static final int BotContentScrollView = 0x7f0500ed;
		public static final int Business = 0x7f050099;
		public static final int Concern = 0x7f050108;
		public static final int ContentImage = 0x7f050054;
		public static final int ContentScrollView = 0x7f050055;
		public static final int DJ = 0x7f050146;
		public static final int Directoryw = 0x7f0500fb;
		public static final int EventDetailsView = 0x7f0500b7;
		public static final int FriendsofBo = 0x7f050109;
		public static final int GG = 0x7f050088;
		public static final int Gold = 0x7f05010f;
		public static final int HomeLinerLayout = 0x7f050087;
		public static final int ID = 0x7f05015a;
		public static final int Image = 0x7f05007a;
		public static final int ImageList = 0x7f05007b;
		public static final int Integral = 0x7f050110;
		public static final int LY = 0x7f050147;
		public static final int MagazineTab1View = 0x7f050080;
		public static final int MagazineTab2View = 0x7f050082;
		public static final int MainBottomLayout = 0x7f050086;
		public static final int MainPageContentLayout = 0x7f050085;
		public static final int MainTop = 0x7f050089;
		public static final int MainTopomLayout = 0x7f050084;
		public static final int Message = 0x7f05010e;
		public static final int MessageScrollView = 0x7f0500a1;
		public static final int MessageScrollViewFS = 0x7f05014c;
		public static final int MessageScrollViewGZ = 0x7f05014a;
		public static final int Mobile = 0x7f0500a4;
		public static final int Money = 0x7f0500a6;
		public static final int MyDirectoryScrollView = 0x7f0500fc;
		public static final int MyExpandableListView = 0x7f050078;
		public static final int MyScrollView = 0x7f050101;
		public static final int MyTopics = 0x7f05010d;
		public static final int Mycomments = 0x7f05010a;
		public static final int NewsAttentionFriendLayout = 0x7f0500e9;
		public static final int NewsContent = 0x7f0500d9;
		public static final int NewsDetailLayout = 0x7f0500e5;
		public static final int NewsDetailText = 0x7f0500e6;
		public static final int NewsGuogaoLayout = 0x7f0500de;
		public static final int NewsImg = 0x7f0500e4;
		public static final int NewsListLinerLayout = 0x7f0500eb;
		public static final int NewsMyTab = 0x7f0500db;
		public static final int NewsNextPageLayout = 0x7f0500e7;
		public static final int NewsOperateBtnsLayout = 0x7f0500e3;
		public static final int NewsRelatedNewsLayout = 0x7f0500e8;
		public static final int NewsScrollViewLayout = 0x7f0500dd;
		public static final int NewsSourceLayout = 0x7f0500e1;
		public static final int NewsSourceText = 0x7f0500e2;
		public static final int NewsTabLinerLayout = 0x7f0500ea;
		public static final int NewsTitleLayout = 0x7f0500df;
		public static final int NewsTitleText = 0x7f0500e0;
		public static final int NewsTopView = 0x7f0500da;
		public static final int NextPreLayout = 0x7f0500a0;
		public static final int NextPreLayoutFS = 0x7f05014b;
		public static final int NextPreLayoutGZ = 0x7f050149;
		public static final int Notes = 0x7f05009a;
		public static final int NoveListLayout = 0x7f050104;
		public static final int NovelCommentsView = 0x7f0500fd;
		public static final int NovelContentScrollView = 0x7f0500fe;
		public static final int NovelDetailText = 0x7f0500f7;
		public static final int NovelDetailView = 0x7f0500f5;
		public static final int NovelDirectoryView = 0x7f0500fa;
		public static final int NovelIntroductionView = 0x7f0500f9;
		public static final int NovelMyTab = 0x7f0500f8;
		public static final int NovelScrollViewLayout = 0x7f0500f4;
		public static final int NovelTabLayout = 0x7f050103;
		public static final int NovelTabView = 0x7f050105;
		public static final int NovelTitleText = 0x7f0500f6;
		public static final int NovelTopView = 0x7f0500f1;
		public static final int PP = 0x7f050145;
		public static final int Paychecks = 0x7f05010b;
		public static final int PaychecksMyTab = 0x7f0500b0;
		public static final int PaychecksScrollViewLayout = 0x7f0500b1;
		public static final int PaychecksTopView = 0x7f0500af;
		public static final int PaychecksView = 0x7f0500b2;
		public static final int PersonalCenter = 0x7f050107;
		public static final int Popularity = 0x7f05009b;
		public static final int Propbox = 0x7f05010c;
		public static final int RQ = 0x7f050148;
		public static final int Ranking = 0x7f05009c;
		public static final int Read = 0x7f050153;
		public static final int SalaryListView = 0x7f0500b9;
		public static final int SalaryMessageScrollView = 0x7f0500ba;
		public static final int ScrollViewLayout = 0x7f0500a2;
		public static final int TabContainer = 0x7f050081;
		public static final int TitleView = 0x7f0500ff;
		public static final int TopContentScrollView = 0x7f0500ec;
		public static final int User = 0x7f0500a5;
		public static final int add_exp_btn = 0x7f050114;
		public static final int add_image = 0x7f050112;
		public static final int age = 0x7f050137;
		public static final int attention_num = 0x7f05013d;
		public static final int author_name = 0x7f050004;
		public static final int back_button = 0x7f05001b;
		public static final int bdsjh = 0x7f0500ae;
		public static final int birth = 0x7f0500ab;
		public static final int black = 0x7f050091;
		public static final int blogCont = 0x7f050160;
		public static final int blog_add_exp_btn = 0x7f050014;
		public static final int blog_commentCount = 0x7f050045;
		public static final int blog_eggCount = 0x7f050047;
		public static final int blog_flowerCount = 0x7f050046;
		public static final int blog_head_img = 0x7f050042;
		public static final int blog_num = 0x7f050138;
		public static final int blog_readCount = 0x7f050044;
		public static final int blog_time = 0x7f05004a;
		public static final int blog_title = 0x7f050043;
		public static final int blog_userlevel = 0x7f050049;
		public static final int blog_username = 0x7f050048;
		public static final int bottom = 0x7f050001;
		public static final int btn_buy_shop = 0x7f050051;
		public static final int btn_change_send = 0x7f05000a;
		public static final int btn_commit = 0x7f050053;
		public static final int btn_commit_add_chapter = 0x7f0500c4;
		public static final int btn_commit_comment = 0x7f050013;
		public static final int btn_detail = 0x7f05000d;
		public static final int btn_egg = 0x7f050010;
		public static final int btn_flower = 0x7f05000e;
		public static final int btn_net_create_commit = 0x7f0500d8;
		public static final int bug_num_1 = 0x7f05004c;
		public static final int bug_num_10 = 0x7f05004f;
		public static final int bug_num_2 = 0x7f05004d;
		public static final int bug_num_5 = 0x7f05004e;
		public static final int button = 0x7f05012b;
		public static final int child = 0x7f050077;
		public static final int choose = 0x7f05003c;
		public static final int city = 0x7f050136;
		public static final int classification = 0x7f050020;
		public static final int commentCont = 0x7f05015f;
		public static final int comment_content = 0x7f05000c;
		public static final int comment_list_layout = 0x7f050016;
		public static final int comment_list_num = 0x7f050015;
		public static final int comment_num = 0x7f050009;
		public static final int commit = 0x7f050029;
		public static final int conView = 0x7f0500a3;
		public static final int conn = 0x7f050161;
		public static final int cont = 0x7f05015b;
		public static final int content1 = 0x7f050150;
		public static final int content2 = 0x7f050151;
		public static final int costmoney = 0x7f0500b5;
		public static final int create_button = 0x7f05001a;
		public static final int data = 0x7f050159;
		public static final int details = 0x7f05016a;
		public static final int dismiss = 0x7f050036;
		public static final int e_00 = 0x7f050116;
		public static final int e_01 = 0x7f050117;
		public static final int e_02 = 0x7f050118;
		public static final int e_03 = 0x7f050119;
		public static final int e_04 = 0x7f05011a;
		public static final int e_10 = 0x7f05011b;
		public static final int e_11 = 0x7f05011c;
		public static final int e_12 = 0x7f05011d;
		public static final int e_13 = 0x7f05011e;
		public static final int e_14 = 0x7f05011f;
		public static final int e_20 = 0x7f050120;
		public static final int e_21 = 0x7f050121;
		public static final int e_22 = 0x7f050122;
		public static final int e_23 = 0x7f050123;
		public static final int e_24 = 0x7f050124;
		public static final int e_30 = 0x7f050125;
		public static final int e_31 = 0x7f050126;
		public static final int e_32 = 0x7f050127;
		public static final int e_33 = 0x7f050128;
		public static final int e_34 = 0x7f050129;
		public static final int edit_blog = 0x7f050111;
		public static final int edit_comment = 0x7f050012;
		public static final int edit_net_novel_author = 0x7f0500d6;
		public static final int edit_net_novel_info = 0x7f0500d7;
		public static final int edit_net_novel_name = 0x7f0500d5;
		public static final int edit_read_class = 0x7f050059;
		public static final int edit_read_content = 0x7f05005b;
		public static final int edit_read_name = 0x7f050058;
		public static final int edit_read_reback_content = 0x7f05005c;
		public static final int edit_read_time = 0x7f05005a;
		public static final int edite = 0x7f050035;
		public static final int egg_num = 0x7f050011;
		public static final int el_00 = 0x7f05005e;
		public static final int el_01 = 0x7f05005f;
		public static final int el_02 = 0x7f050060;
		public static final int el_03 = 0x7f050061;
		public static final int el_04 = 0x7f050062;
		public static final int el_10 = 0x7f050063;
		public static final int el_11 = 0x7f050064;
		public static final int el_12 = 0x7f050065;
		public static final int el_13 = 0x7f050066;
		public static final int el_14 = 0x7f050067;
		public static final int el_20 = 0x7f050068;
		public static final int el_21 = 0x7f050069;
		public static final int el_22 = 0x7f05006a;
		public static final int el_23 = 0x7f05006b;
		public static final int el_24 = 0x7f05006c;
		public static final int el_30 = 0x7f05006d;
		public static final int el_31 = 0x7f05006e;
		public static final int el_32 = 0x7f05006f;
		public static final int el_33 = 0x7f050070;
		public static final int el_34 = 0x7f050071;
		public static final int exit_group = 0x7f05002f;
		public static final int expression_list = 0x7f050115;
		public static final int expression_list_l = 0x7f05005d;
		public static final int fans_num = 0x7f05013e;
		public static final int flipPage = 0x7f05003b;
		public static final int flippage = 0x7f050041;
		public static final int flower_num = 0x7f05000f;
		public static final int glod_num = 0x7f050142;
		public static final int group_count = 0x7f05002c;
		public static final int group_list = 0x7f050040;
		public static final int group_name = 0x7f050018;
		public static final int group_owner = 0x7f05002a;
		public static final int group_remark = 0x7f050038;
		public static final int group_time = 0x7f05002b;
		public static final int guanggao = 0x7f05016b;
		public static final int hIntegral = 0x7f0500a9;
		public static final int hMoney = 0x7f0500a8;
		public static final int headIcon = 0x7f050134;
		public static final int hottopics = 0x7f050079;
		public static final int icon = 0x7f050075;
		public static final int id = 0x7f05015e;
		public static final int img = 0x7f0500be;
		public static final int imgEggs = 0x7f050157;
		public static final int imgF = 0x7f05014f;
		public static final int imgFlowers = 0x7f050155;
		public static final int img_level = 0x7f050005;
		public static final int img_ta_user_level = 0x7f050144;
		public static final int info = 0x7f050019;
		public static final int info1 = 0x7f050167;
		public static final int info2 = 0x7f050168;
		public static final int info3 = 0x7f050169;
		public static final int infoEggs = 0x7f050158;
		public static final int infoFlowers = 0x7f050156;
		public static final int info_input = 0x7f05001f;
		public static final int input = 0x7f05003e;
		public static final int input_buy_num = 0x7f050050;
		public static final int input_edit = 0x7f050052;
		public static final int insert_expression = 0x7f050113;
		public static final int intro = 0x7f0500b3;
		public static final int intro2 = 0x7f0500b6;
		public static final int intro3 = 0x7f0500b8;
		public static final int intro4 = 0x7f0500bb;
		public static final int invite = 0x7f050033;
		public static final int invite_button = 0x7f05003d;
		public static final int invite_contact = 0x7f050034;
		public static final int invited_circle = 0x7f050141;
		public static final int is_haspic = 0x7f05004b;
		public static final int jhlist = 0x7f05014e;
		public static final int kick = 0x7f050094;
		public static final int left = 0x7f050002;
		public static final int level = 0x7f050097;
		public static final int list = 0x7f05003a;
		public static final int listtext = 0x7f050056;
		public static final int listview_display = 0x7f050057;
		public static final int loading_progressBar = 0x7f05008d;
		public static final int main_layout = 0x7f050083;
		public static final int manager = 0x7f050037;
		public static final int money = 0x7f050028;
		public static final int my_comment = 0x7f05013c;
		public static final int my_group = 0x7f050031;
		public static final int my_user_list = 0x7f050032;
		public static final int myprop_item_name = 0x7f0500bc;
		public static final int myprop_item_num = 0x7f0500bd;
		public static final int name = 0x7f050090;
		public static final int name1 = 0x7f050022;
		public static final int name2 = 0x7f050023;
		public static final int name3 = 0x7f050024;
		public static final int name4 = 0x7f050025;
		public static final int name5 = 0x7f050026;
		public static final int name_input = 0x7f05001d;
		public static final int name_text = 0x7f05001e;
		public static final int net_create_NovelTopView = 0x7f0500d3;
		public static final int net_create_addchaptet_NovelTopView = 0x7f0500c0;
		public static final int net_create_addchaptet_mytab = 0x7f0500c1;
		public static final int net_create_mytab = 0x7f0500d4;
		public static final int net_novel_add_addchapter = 0x7f0500d0;
		public static final int net_novel_add_author = 0x7f0500c7;
		public static final int net_novel_add_btn_egg = 0x7f0500ca;
		public static final int net_novel_add_btn_flower = 0x7f0500c8;
		public static final int net_novel_add_chapter_content = 0x7f0500c3;
		public static final int net_novel_add_chapter_name = 0x7f0500c2;
		public static final int net_novel_add_comment_num = 0x7f0500cc;
		public static final int net_novel_add_continue = 0x7f0500ce;
		public static final int net_novel_add_egg_num = 0x7f0500cb;
		public static final int net_novel_add_flower_num = 0x7f0500c9;
		public static final int net_novel_add_info = 0x7f0500d2;
		public static final int net_novel_add_name = 0x7f0500c5;
		public static final int net_novel_add_over = 0x7f0500d1;
		public static final int net_novel_add_read_num = 0x7f0500cd;
		public static final int net_novel_add_tolist = 0x7f0500cf;
		public static final int net_novel_cover = 0x7f0500c6;
		public static final int news_list_content_layout = 0x7f05012a;
		public static final int news_scroll = 0x7f0500dc;
		public static final int next = 0x7f0500f0;
		public static final int nickname = 0x7f050096;
		public static final int nomanager = 0x7f050093;
		public static final int novel_content_fliper = 0x7f0500f2;
		public static final int novel_content_layout = 0x7f050102;
		public static final int novel_fliper = 0x7f050100;
		public static final int open_choose = 0x7f050027;
		public static final int other_group = 0x7f05002d;
		public static final int ouid = 0x7f05015c;
		public static final int pageInfo = 0x7f0500ef;
		public static final int page_frame = 0x7f050106;
		public static final int pass = 0x7f0500aa;
		public static final int person_num = 0x7f050139;
		public static final int pre = 0x7f0500ee;
		public static final int read_editgoback = 0x7f05007f;
		public static final int read_givemediamess = 0x7f05007e;
		public static final int read_lasted = 0x7f05007c;
		public static final int read_num = 0x7f050008;
		public static final int read_save = 0x7f05007d;
		public static final int recommend_name = 0x7f050021;
		public static final int release = 0x7f050092;
		public static final int repot_group = 0x7f050030;
		public static final int right = 0x7f050003;
		public static final int save_novel_btn = 0x7f0500f3;
		public static final int score = 0x7f050143;
		public static final int search_button = 0x7f05003f;
		public static final int sex = 0x7f050006;
		public static final int shop_item_info = 0x7f05012f;
		public static final int shop_item_name = 0x7f05012d;
		public static final int shop_item_price = 0x7f05012e;
		public static final int shop_item_shopnum = 0x7f050130;
		public static final int sj = 0x7f0500ad;
		public static final int sort = 0x7f05013a;
		public static final int space = 0x7f050039;
		public static final int special_img_list = 0x7f050132;
		public static final int special_text = 0x7f050133;
		public static final int special_title = 0x7f050131;
		public static final int square_name = 0x7f05000b;
		public static final int submit = 0x7f0500ac;
		public static final int submit0 = 0x7f050162;
		public static final int submit1 = 0x7f050163;
		public static final int submit2 = 0x7f050164;
		public static final int submit3 = 0x7f050165;
		public static final int submit4 = 0x7f050166;
		public static final int ta_circle = 0x7f05013f;
		public static final int text = 0x7f0500bf;
		public static final int tid = 0x7f05015d;
		public static final int time = 0x7f050007;
		public static final int title = 0x7f05001c;
		public static final int titleETxtv = 0x7f050073;
		public static final int titleLayout = 0x7f050072;
		public static final int titleTxtv = 0x7f050074;
		public static final int titleTxtv_E = 0x7f050076;
		public static final int title_btn_blog = 0x7f05008e;
		public static final int title_btn_nextpage = 0x7f05008c;
		public static final int title_btn_prepage = 0x7f05008b;
		public static final int title_btn_refresh = 0x7f05008f;
		public static final int title_btn_return = 0x7f05008a;
		public static final int to_ta_message = 0x7f050140;
		public static final int top = 0x7f050000;
		public static final int topView = 0x7f05009f;
		public static final int top_view = 0x7f050017;
		public static final int toux = 0x7f050095;
		public static final int tpid = 0x7f05009e;
		public static final int tx = 0x7f05014d;
		public static final int txname = 0x7f0500a7;
		public static final int txt_level = 0x7f050135;
		public static final int type = 0x7f050152;
		public static final int uid = 0x7f05009d;
		public static final int user_level = 0x7f0500b4;
		public static final int user_list = 0x7f05002e;
		public static final int user_position = 0x7f050098;
		public static final int warning = 0x7f05012c;
		public static final int yes_or_no_attention = 0x7f05013b;
	}

	public static final class layout {
		public static final int blog_content = 0x7f030000;
		public static final int blog_group_create = 0x7f030001;
		public static final int blog_group_edit = 0x7f030002;
		public static final int blog_group_info = 0x7f030003;
		public static final int blog_group_invite = 0x7f030004;
		public static final int blog_group_list = 0x7f030005;
		public static final int blog_group_manager = 0x7f030006;
		public static final int blog_item = 0x7f030007;
		public static final int buy_shop_prop = 0x7f030008;
		public static final int change_send_blog = 0x7f030009;
		public static final int content_imagetxt_list = 0x7f03000a;
		public static final int content_txt_list = 0x7f03000b;
		public static final int db_list_layout = 0x7f03000c;
		public static final int downloading = 0x7f03000d;
		public static final int edit_read = 0x7f03000e;
		public static final int exp_list = 0x7f03000f;
		public static final int expand_elist_item_sjm = 0x7f030010;
		public static final int expand_list_item_sjm = 0x7f030011;
		public static final int expandable_list_layout = 0x7f030012;
		public static final int homeideas_expandable_list = 0x7f030013;
		public static final int image_scroll_view = 0x7f030014;
		public static final int invitetogroup = 0x7f030015;
		public static final int list_layout = 0x7f030016;
		public static final int magazine_btns = 0x7f030017;
		public static final int magazine_tab_menu = 0x7f030018;
		public static final int main_bottom_layout = 0x7f030019;
		public static final int main_layout = 0x7f03001a;
		public static final int main_layout320 = 0x7f03001b;
		public static final int main_layout480 = 0x7f03001c;
		public static final int main_layout800 = 0x7f03001d;
		public static final int main_list_layout = 0x7f03001e;
		public static final int main_top_layout = 0x7f03001f;
		public static final int menu = 0x7f030020;
		public static final int messageview_details_item = 0x7f030021;
		public static final int messageview_mybusiness_layout = 0x7f030022;
		public static final int messageview_mycomments_layout = 0x7f030023;
		public static final int messageview_myconcern_layout = 0x7f030024;
		public static final int messageview_myfriendsofbo_layout = 0x7f030025;
		public static final int messageview_mymessages_layout = 0x7f030026;
		public static final int messageview_mypersonalcenter_layout = 0x7f030027;
		public static final int messageview_mytopics_layout = 0x7f030028;
		public static final int messageview_paychecks_layout = 0x7f030029;
		public static final int my_prop = 0x7f03002a;
		public static final int myoption = 0x7f03002b;
		public static final int net_novel_add_chapter = 0x7f03002c;
		public static final int net_novel_add_chapter_info = 0x7f03002d;
		public static final int net_novel_create = 0x7f03002e;
		public static final int new_top_text_layout = 0x7f03002f;
		public static final int news_content_layout = 0x7f030030;
		public static final int news_main_layout = 0x7f030031;
		public static final int next_pre_to_sjm = 0x7f030032;
		public static final int no_data = 0x7f030033;
		public static final int novel_content_detail_layout = 0x7f030034;
		public static final int novel_content_layout = 0x7f030035;
		public static final int novel_content_list = 0x7f030036;
		public static final int novel_content_tablist = 0x7f030037;
		public static final int novel_main_layout = 0x7f030038;
		public static final int novel_tab_list_layout = 0x7f030039;
		public static final int page_frame = 0x7f03003a;
		public static final int profile_main_layout = 0x7f03003b;
		public static final int publish_blog = 0x7f03003c;
		public static final int scroll_page_view_layout = 0x7f03003d;
		public static final int send_text_layout = 0x7f03003e;
		public static final int shop_list_item = 0x7f03003f;
		public static final int special_layout = 0x7f030040;
		public static final int ta_blog = 0x7f030041;
		public static final int ta_profileview = 0x7f030042;
		public static final int tab_image_layout = 0x7f030043;
		public static final int tab_text_layout = 0x7f030044;
		public static final int vm_messageview_imageitem = 0x7f030045;
		public static final int vw_channellist_item = 0x7f030046;
		public static final int vw_messagelgzlist_item = 0x7f030047;
		public static final int vw_messagellist_item = 0x7f030048;
		public static final int vw_messagemsglist_item = 0x7f030049;
		public static final int vw_messagepllist_item = 0x7f03004a;
		public static final int vw_messageyqrlist_item = 0x7f03004b;
		public static final int vw_messagly_item = 0x7f03004c;
		public static final int vw_messagtj_item = 0x7f03004d;
	}

	public static final class string {
		public static final int app_name = 0x7f090001;
		public static final int hello = 0x7f090000;
	}

	public static final class style {
		public static final int button = 0x7f060000;
		public static final int info_text = 0x7f060001;
		public static final int link_text = 0x7f060006;
		public static final int page = 0x7f060002;
		public static final int title2_text = 0x7f060004;
		public static final int title3_text = 0x7f060005;
		public static final int title_text = 0x7f060003;
		public static final int top = 0x7f060007;
	}

	public static final class styleable {
		/**
		 * Attributes that can be used with a Panel. <p>Includes the following
		 * attributes:</p>
		 * 
		 * <table> <colgroup align="left" /> <colgroup align="left" /> <tr><th>
		 * Attribute</th><th>Description</th></tr> <tr><td><code>{@link #Panel_animationDuration com.torvenia.android:animationDuration}</code></td><td>
		 * 动画速度 毫秒为单位</td></tr> <tr><td><code>{@link #Panel_closedHandle com.torvenia.android:closedHandle}</code></td><td>
		 * 闭合时的手柄ID</td></tr> <tr><td><code>{@link #Panel_content com.torvenia.android:content}</code></td><td>
		 * 需要显示的内容</td></tr> <tr><td><code>{@link #Panel_handle com.torvenia.android:handle}</code></td><td>
		 * 开关按钮</td></tr> <tr><td><code>{@link #Panel_linearFlying com.torvenia.android:linearFlying}</code></td><td></td></tr>
		 * <tr><td><code>{@link #Panel_openedHandle com.torvenia.android:openedHandle}</code></td><td>
		 * 张开时的手柄ID</td></tr> <tr><td><code>{@link #Panel_position com.torvenia.android:position}</code></td><td>
		 * 控制panel起始状态</td></tr> <tr><td><code>{@link #Panel_weight com.torvenia.android:weight}</code></td><td></td></tr>
		 * </table>
		 * 
		 * @see #Panel_animationDuration
		 * @see #Panel_closedHandle
		 * @see #Panel_content
		 * @see #Panel_handle
		 * @see #Panel_linearFlying
		 * @see #Panel_openedHandle
		 * @see #Panel_position
		 * @see #Panel_weight
		 */
		public static final int[] Panel = { 0x7f010000, 0x7f010001, 0x7f010002,
				0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007 };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.torvenia.android.R.attr#animationDuration} attribute's value
		 * can be found in the {@link #Panel} array.
		 * 
		 * @attr name com.torvenia.android:animationDuration
		 */
		public static final int Panel_animationDuration = 0;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.torvenia.android.R.attr#closedHandle} attribute's value can be
		 * found in the {@link #Panel} array.
		 * 
		 * @attr name com.torvenia.android:closedHandle
		 */
		public static final int Panel_closedHandle = 7;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.torvenia.android.R.attr#content} attribute's value can be
		 * found in the {@link #Panel} array.
		 * 
		 * @attr name com.torvenia.android:content
		 */
		public static final int Panel_content = 3;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.torvenia.android.R.attr#handle} attribute's value can be found
		 * in the {@link #Panel} array.
		 * 
		 * @attr name com.torvenia.android:handle
		 */
		public static final int Panel_handle = 2;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.torvenia.android.R.attr#linearFlying} attribute's value can be
		 * found in the {@link #Panel} array.
		 * 
		 * @attr name com.torvenia.android:linearFlying
		 */
		public static final int Panel_linearFlying = 4;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.torvenia.android.R.attr#openedHandle} attribute's value can be
		 * found in the {@link #Panel} array.
		 * 
		 * @attr name com.torvenia.android:openedHandle
		 */
		public static final int Panel_openedHandle = 6;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.torvenia.android.R.attr#position} attribute's value can be
		 * found in the {@link #Panel} array.
		 * 
		 * @attr name com.torvenia.android:position
		 */
		public static final int Panel_position = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.torvenia.android.R.attr#weight} attribute's value can be found
		 * in the {@link #Panel} array.
		 * 
		 * @attr name com.torvenia.android:weight
		 */
		public static final int Panel_weight = 5;
	};
}
