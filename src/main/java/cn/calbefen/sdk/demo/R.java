package cn.calbefen.sdk.demo;

public final class R {
    public static final class drawable {
        public static final int checkbox = 0x7f020009;
        public static final int checkbox_checked = 0x7f02000a;
        public static final int chongzhi_bg = 0x7f02000b;
        public static final int chongzhi_btn = 0x7f02000c;
        public static final int chongzhi_btn2 = 0x7f02000d;
        public static final int close = 0x7f02000e;
        public static final int close2 = 0x7f02000f;
        public static final int dl_btn = 0x7f02004c;
        public static final int dl_btn2 = 0x7f02004d;
        public static final int ic_launcher = 0x7f02004e;
        public static final int info = 0x7f020054;
        public static final int infoicon = 0x7f020055;
        public static final int n_alert_tips_bg = 0x7f02006b;
        public static final int n_alert_tips_img = 0x7f02006c;
        public static final int n_back = 0x7f02006d;
        public static final int n_back_sel = 0x7f02006e;
        public static final int n_bg = 0x7f02006f;
        public static final int n_login_bg = 0x7f020070;
        public static final int n_login_bg_txt = 0x7f020071;
        public static final int n_login_btn = 0x7f020072;
        public static final int n_login_btn_sel = 0x7f020073;
        public static final int n_logo = 0x7f020074;
        public static final int n_logo1 = 0x7f020075;
        public static final int n_logo2 = 0x7f020076;
        public static final int n_quicklogin_btn = 0x7f020077;
        public static final int n_quicklogin_btn_sel = 0x7f020078;
        public static final int n_register_bg = 0x7f020079;
        public static final int n_register_bg_txt = 0x7f02007a;
        public static final int n_register_btn = 0x7f02007b;
        public static final int n_register_btn_sel = 0x7f02007c;
        public static final int n_text_bg = 0x7f02007d;
        public static final int n_tips_1 = 0x7f02007e;
        public static final int pay_input = 0x7f02007f;
        public static final int qd_btn = 0x7f020082;
        public static final int qd_btn2 = 0x7f020083;
        public static final int submit_btn = 0x7f020084;
        public static final int submit_btn2 = 0x7f020085;
        public static final int ti_jiao_btn = 0x7f020086;
        public static final int tj_bg = 0x7f020087;
        public static final int tj_bg_9 = 0x7f020088;
        public static final int zc_btn = 0x7f020089;
        public static final int zc_btn2 = 0x7f02008a;
    }

    public static final class layout {
        public static final int main = 0x7f030004;
    }

    public static final class string {
        public static final int amount_btn = 0x7f05001c;
        public static final int amount_hint = 0x7f05001b;
        public static final int amt_btn = 0x7f05001d;
        public static final int app_name = 0x7f050000;
        public static final int cancel_button_txt = 0x7f050017;
        public static final int confirm_exit_tip = 0x7f050015;
        public static final int description = 0x7f050021;
        public static final int error_password_tip = 0x7f05000f;
        public static final int error_repassword_tip = 0x7f05000e;
        public static final int error_username_tip = 0x7f05000d;
        public static final int iseditshow = 0x7f05001e;
        public static final int ismonthcardhow = 0x7f05001f;
        public static final int loading_txt = 0x7f050010;
        public static final int login_account_input_txt = 0x7f05000a;
        public static final int login_btn_txt_binding = 0x7f050005;
        public static final int login_btn_txt_login = 0x7f050003;
        public static final int login_btn_txt_quick_regis = 0x7f050006;
        public static final int login_btn_txt_regis = 0x7f050004;
        public static final int login_btn_xqtxt_login = 0x7f050001;
        public static final int login_btn_xqtxt_regis = 0x7f050002;
        public static final int login_guess_input_txt = 0x7f05000c;
        public static final int login_password_input_tip = 0x7f050008;
        public static final int login_repassword_input_tip = 0x7f050009;
        public static final int login_username_input_tip = 0x7f050007;
        public static final int not_login_tip = 0x7f050013;
        public static final int pay_button_txt = 0x7f050019;
        public static final int pay_view_title = 0x7f05001a;
        public static final int paytext_1 = 0x7f050020;
        public static final int progress_loading_txt = 0x7f050012;
        public static final int requesting_load_txt = 0x7f050011;
        public static final int return_button_txt = 0x7f050018;
        public static final int submit_button_txt = 0x7f050016;
        public static final int switch_account_btn_txt = 0x7f05000b;
        public static final int warm_tip = 0x7f050014;
    }
}
