package cn.calbefen.mycard;

public final class R {
    public static final class array {
        public static final int planets_array = 2131427328;
    }

    public static final class attr {
        public static final int leftText = 2130772022;
        public static final int middleText = 2130772023;
        public static final int rightText = 2130772024;
        public static final int values = 2130772025;
    }

    public static final class color {
        public static final int mol_black = 2131165233;
        public static final int mol_black_1 = 2131165234;
        public static final int mol_gray = 2131165227;
        public static final int mol_gray_1 = 2131165236;
        public static final int mol_input_txtcolor = 2131165232;
        public static final int mol_opertor = 2131165230;
        public static final int mol_pink = 2131165231;
        public static final int mol_red = 2131165229;
        public static final int mol_text_red = 2131165235;
        public static final int mol_white = 2131165228;
        public static final int red = 2131165237;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131361844;
        public static final int activity_vertical_margin = 2131361845;
        public static final int mol_activity_horizontal_margin = 2131361811;
        public static final int mol_activity_vertical_margin = 2131361812;
        public static final int mol_confirm_botton = 2131361842;
        public static final int mol_confirm_text = 2131361833;
        public static final int mol_dialog_width = 2131361813;
        public static final int mol_info_height = 2131361837;
        public static final int mol_input_error_height = 2131361819;
        public static final int mol_item_small_text = 2131361834;
        public static final int mol_item_text = 2131361831;
        public static final int mol_item_text2 = 2131361832;
        public static final int mol_line_distance = 2131361841;
        public static final int mol_line_pad_top = 2131361840;
        public static final int mol_line_padding = 2131361827;
        public static final int mol_line_padding_small = 2131361828;
        public static final int mol_login_pin_height = 2131361817;
        public static final int mol_padding_dialog_width = 2131361814;
        public static final int mol_pagtogo_info = 2131361836;
        public static final int mol_pay_line_height = 2131361825;
        public static final int mol_payment_dialog_height = 2131361823;
        public static final int mol_payment_minute = 2131361821;
        public static final int mol_payment_state = 2131361839;
        public static final int mol_paytogo_dialog = 2131361818;
        public static final int mol_paytogo_info = 2131361822;
        public static final int mol_pb_size = 2131361816;
        public static final int mol_pb_wait_height = 2131361815;
        public static final int mol_progressbar_height = 2131361843;
        public static final int mol_select_itme_height = 2131361820;
        public static final int mol_select_wallet_height = 2131361835;
        public static final int mol_title_botton_padding = 2131361826;
        public static final int mol_title_text = 2131361830;
        public static final int mol_title_text_width = 2131361838;
        public static final int mol_wallet_select_dialog_height = 2131361824;
        public static final int mold_padding = 2131361829;
    }

    public static final class drawable {
        public static final int button_not_pressed = 2130837504;
        public static final int button_pressed = 2130837505;
        public static final int button_section_shape = 2130837506;
        public static final int button_states = 2130837507;
        public static final int checkbox = 2130837513;
        public static final int checkbox_checked = 2130837514;
        public static final int chongzhi_bg = 2130837515;
        public static final int chongzhi_btn = 2130837516;
        public static final int chongzhi_btn2 = 2130837517;
        public static final int close = 2130837518;
        public static final int close2 = 2130837519;
        public static final int dl_btn = 2130837580;
        public static final int dl_btn2 = 2130837581;
        public static final int ic_launcher = 2130837582;
        public static final int info = 2130837588;
        public static final int infoicon = 2130837589;
        public static final int mol_btn_back = 2130837599;
        public static final int mol_btn_back_onclick = 2130837600;
        public static final int mol_btn_bg = 2130837601;
        public static final int mol_btn_unable = 2130837602;
        public static final int mol_click_back = 2130837603;
        public static final int mol_edit_bg = 2130837604;
        public static final int mol_folder = 2130837605;
        public static final int mol_go = 2130837606;
        public static final int mol_input_text_clear = 2130837607;
        public static final int mol_logo = 2130837608;
        public static final int mol_p2g = 2130837609;
        public static final int mol_unfolder = 2130837610;
        public static final int n_alert_tips_bg = 2130837611;
        public static final int n_alert_tips_img = 2130837612;
        public static final int n_back = 2130837613;
        public static final int n_back_sel = 2130837614;
        public static final int n_bg = 2130837615;
        public static final int n_login_bg = 2130837616;
        public static final int n_login_bg_txt = 2130837617;
        public static final int n_login_btn = 2130837618;
        public static final int n_login_btn_sel = 2130837619;
        public static final int n_logo = 2130837620;
        public static final int n_logo1 = 2130837621;
        public static final int n_logo2 = 2130837622;
        public static final int n_quicklogin_btn = 2130837623;
        public static final int n_quicklogin_btn_sel = 2130837624;
        public static final int n_register_bg = 2130837625;
        public static final int n_register_bg_txt = 2130837626;
        public static final int n_register_btn = 2130837627;
        public static final int n_register_btn_sel = 2130837628;
        public static final int n_text_bg = 2130837629;
        public static final int n_tips_1 = 2130837630;
        public static final int pay_input = 2130837631;
        public static final int qd_btn = 2130837634;
        public static final int qd_btn2 = 2130837635;
        public static final int submit_btn = 2130837636;
        public static final int submit_btn2 = 2130837637;
        public static final int ti_jiao_btn = 2130837638;
        public static final int tj_bg = 2130837639;
        public static final int tj_bg_9 = 2130837640;
        public static final int zc_btn = 2130837641;
        public static final int zc_btn2 = 2130837642;
    }

    public static final class id {
        public static final int amount = 2131230785;
        public static final int amount_input = 2131230795;
        public static final int currency = 2131230786;
        public static final int currency_input = 2131230791;
        public static final int customerId = 2131230779;
        public static final int facServiceId = 2131230781;
        public static final int facServiceId_input = 2131230789;
        public static final int facTradeSeq = 2131230780;
        public static final int itemCode = 2131230783;
        public static final int itemCode_input = 2131230793;
        public static final int key_input = 2131230790;
        public static final int mol_affirm = 2131230808;
        public static final int mol_alter_msg = 2131230805;
        public static final int mol_balance_state = 2131230841;
        public static final int mol_cancel = 2131230807;
        public static final int mol_description = 2131230821;
        public static final int mol_descriptionId = 2131230835;
        public static final int mol_despair = 2131230849;
        public static final int mol_email = 2131230840;
        public static final int mol_folder = 2131230836;
        public static final int mol_folder_content = 2131230844;
        public static final int mol_folder_image = 2131230837;
        public static final int mol_is_banlance = 2131230843;
        public static final int mol_is_selected = 2131230853;
        public static final int mol_isfolder = 2131230834;
        public static final int mol_loading_dialog = 2131230828;
        public static final int mol_login = 2131230806;
        public static final int mol_login_info = 2131230824;
        public static final int mol_money_group = 2131230815;
        public static final int mol_money_type = 2131230839;
        public static final int mol_other_wallets = 2131230848;
        public static final int mol_other_wallets_btn = 2131230847;
        public static final int mol_pay_points = 2131230838;
        public static final int mol_pay_toall_money = 2131230855;
        public static final int mol_paytogo_clear = 2131230811;
        public static final int mol_paytogo_description = 2131230809;
        public static final int mol_paytogo_msisdn = 2131230810;
        public static final int mol_paytogo_singin = 2131230819;
        public static final int mol_paytogo_submit = 2131230820;
        public static final int mol_phone_loading = 2131230812;
        public static final int mol_phone_num = 2131230813;
        public static final int mol_pin_code = 2131230823;
        public static final int mol_pin_input = 2131230825;
        public static final int mol_point_opertor = 2131230842;
        public static final int mol_progress = 2131230826;
        public static final int mol_selectorList = 2131230851;
        public static final int mol_serial_no = 2131230822;
        public static final int mol_ten_money = 2131230818;
        public static final int mol_three_five = 2131230817;
        public static final int mol_three_money = 2131230816;
        public static final int mol_total_money_points = 2131230854;
        public static final int mol_wait_info = 2131230827;
        public static final int mol_wallet_email = 2131230830;
        public static final int mol_wallet_info = 2131230832;
        public static final int mol_wallet_pay = 2131230833;
        public static final int mol_wallet_pays = 2131230850;
        public static final int mol_wallet_pwd = 2131230831;
        public static final int mol_wallet_select_list = 2131230852;
        public static final int mol_wallet_title_line = 2131230829;
        public static final int mol_you_need_points = 2131230845;
        public static final int mol_you_own_points = 2131230846;
        public static final int mstb_button_view = 2131230856;
        public static final int paybtn = 2131230796;
        public static final int paymentType = 2131230782;
        public static final int paymentType_input = 2131230792;
        public static final int productName = 2131230784;
        public static final int productName_input = 2131230794;
        public static final int purchasesTitle = 2131230787;
        public static final int sandBoxButton = 2131230788;
        public static final int sandBoxMode = 2131230778;
        public static final int txt = 2131230814;
    }

    public static final class layout {
        public static final int activity_main = 2130903040;
        public static final int main = 2130903044;
        public static final int mol_msg_dialog = 2130903051;
        public static final int mol_p2g_dialog = 2130903052;
        public static final int mol_pin_input_dialog = 2130903053;
        public static final int mol_wait_dialog = 2130903054;
        public static final int mol_wall_login = 2130903055;
        public static final int mol_wall_pay = 2130903056;
        public static final int mol_wall_select = 2130903057;
        public static final int mol_wallet_select_item = 2130903058;
        public static final int view_center_toggle_button = 2130903059;
        public static final int view_left_toggle_button = 2130903060;
        public static final int view_multi_state_toggle_button = 2130903061;
        public static final int view_right_toggle_button = 2130903062;
        public static final int view_single_toggle_button = 2130903063;
    }

    public static final class menu {
        public static final int main = 2131492864;
    }

    public static final class string {
        public static final int Amount_HINT = 2131034251;
        public static final int Currency_HINT = 2131034239;
        public static final int FacServiceId_HINT = 2131034241;
        public static final int ItemCode_HINT = 2131034246;
        public static final int Key_HINT = 2131034249;
        public static final int PaymentType_HINT = 2131034248;
        public static final int ProductName_HINT = 2131034244;
        public static final int amount = 2131034250;
        public static final int amount_btn = 2131034140;
        public static final int amount_hint = 2131034139;
        public static final int amt_btn = 2131034141;
        public static final int app_name = 2131034112;
        public static final int cancel_button_txt = 2131034135;
        public static final int confirm_exit_tip = 2131034133;
        public static final int currency = 2131034238;
        public static final int customerId = 2131034237;
        public static final int description = 2131034145;
        public static final int error_password_tip = 2131034127;
        public static final int error_repassword_tip = 2131034126;
        public static final int error_username_tip = 2131034125;
        public static final int facServiceId = 2131034240;
        public static final int facTradeSeq = 2131034242;
        public static final int iseditshow = 2131034142;
        public static final int ismonthcardhow = 2131034143;
        public static final int itemCode = 2131034245;
        public static final int loading_txt = 2131034128;
        public static final int login_account_input_txt = 2131034122;
        public static final int login_btn_txt_binding = 2131034117;
        public static final int login_btn_txt_login = 2131034115;
        public static final int login_btn_txt_quick_regis = 2131034118;
        public static final int login_btn_txt_regis = 2131034116;
        public static final int login_btn_xqtxt_login = 2131034113;
        public static final int login_btn_xqtxt_regis = 2131034114;
        public static final int login_guess_input_txt = 2131034124;
        public static final int login_password_input_tip = 2131034120;
        public static final int login_repassword_input_tip = 2131034121;
        public static final int login_username_input_tip = 2131034119;
        public static final int mol_app_name = 2131034207;
        public static final int mol_cancle = 2131034212;
        public static final int mol_close = 2131034211;
        public static final int mol_email = 2131034220;
        public static final int mol_example = 2131034224;
        public static final int mol_expense = 2131034208;
        public static final int mol_login = 2131034213;
        public static final int mol_login_title = 2131034219;
        public static final int mol_p2g_desine_1 = 2131034225;
        public static final int mol_p2g_desine_2 = 2131034226;
        public static final int mol_p2g_success = 2131034228;
        public static final int mol_password = 2131034221;
        public static final int mol_pay_no = 2131034214;
        public static final int mol_pay_text = 2131034210;
        public static final int mol_pay_yes = 2131034215;
        public static final int mol_phone_num = 2131034227;
        public static final int mol_pin = 2131034217;
        public static final int mol_pin_input_title = 2131034218;
        public static final int mol_security_warning = 2131034233;
        public static final int mol_serial_no = 2131034216;
        public static final int mol_ssl_cancel = 2131034232;
        public static final int mol_ssl_continue = 2131034231;
        public static final int mol_ssl_warnings_header = 2131034230;
        public static final int mol_total_money = 2131034209;
        public static final int mol_wall_description = 2131034223;
        public static final int mol_wall_select = 2131034222;
        public static final int mol_wati_dialog_info = 2131034229;
        public static final int not_login_tip = 2131034131;
        public static final int options = 2131034235;
        public static final int pay_button_txt = 2131034137;
        public static final int pay_view_title = 2131034138;
        public static final int paybtn = 2131034253;
        public static final int paymentType = 2131034247;
        public static final int paytext_1 = 2131034144;
        public static final int productName = 2131034243;
        public static final int progress_loading_txt = 2131034130;
        public static final int purc_Title = 2131034252;
        public static final int requesting_load_txt = 2131034129;
        public static final int return_button_txt = 2131034136;
        public static final int sandBoxMode = 2131034236;
        public static final int submit_button_txt = 2131034134;
        public static final int switch_account_btn_txt = 2131034123;
        public static final int title = 2131034234;
        public static final int warm_tip = 2131034132;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131099674;
        public static final int AppTheme = 2131099675;
        public static final int BlackNormalText = 2131099685;
        public static final int WhiteBoldText = 2131099684;
        public static final int inputview_edittext_style = 2131099683;
        public static final int mol_base_confirm_text = 2131099679;
        public static final int mol_base_item_title = 2131099680;
        public static final int mol_edit_title = 2131099681;
        public static final int mol_myDialog = 2131099676;
        public static final int mol_title_text = 2131099677;
        public static final int mol_base_title_text = 2131099678;
        public static final int textview_style = 2131099682;
    }

    public static final class styleable {
        public static final int[] MultiStateToggleButton = { 2130772025 };
        public static final int MultiStateToggleButton_values = 0;
        public static final int[] ThreeStateToggleButton = { 2130772022, 2130772023, 2130772024 };
        public static final int ThreeStateToggleButton_leftText = 0;
        public static final int ThreeStateToggleButton_middleText = 1;
        public static final int ThreeStateToggleButton_rightText = 2;
    }
}
