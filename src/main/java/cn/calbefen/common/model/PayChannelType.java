/*
 * Lists payment channels, each with a numeric id and a display label, and finds them by id.
 * getById scans the constants in declaration order, and getTWPayChannel picks out those whose ids
 * lie strictly between 30 and 40.
 */
package cn.calbefen.common.model;

public enum PayChannelType {

    WAP_SZF(1, "神州行一"), SZF_YD(2, "移动"), SZF_LT(3, "联通"), SZF_DX(4, "电信"),
    YEEPAY_SD(5, "盛大"), YEEPAY_SZX(6, "神州行二"), YEEPAY_LT(7, "联通"),
    YEEPAY_JW(10, "骏网"), YEEPAY_ZT(12, "征途"), YEEPAY_DS(16, "电信"),
    JUNWANG(22, "骏网"), WANGYI(23, "网易"),
    ALIPAY_MOBILE(14, "支付宝手机支付"), TENPAY_MOBILE(15, "财付通手机支付"), ALIPAY_WEB(22, "支付宝(Web)支付"),
    SZF_WEB_WY(17, "神州付Web(网银)"), SZF_WEB_SZX(18, "神州付Web(神州行)"), SZF_WEB_LT(19, "神州付Web(联通)"),
    SZF_WEB_DS(20, "神州付Web(电信)"), SZF_WEB_YL(21, "神州付Web(银联在线)"),
    TW_CHTOTP(30, "中華市話"), TW_HINET(31, "電信小額付費"), TW_IMONEY(37, "I-Money儲值"), TW_MYCARD(38, "MyCard"),
    GOOGLE_PLAY(39, "GOOGLE PLAY"),
    MOL(61, "MOL"), MY_CARD(62, "MyCard");

    private Integer id;
    private String name;

    private PayChannelType(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Returns null for a null or unknown id. JUNWANG and ALIPAY_WEB both use 22, so getById(22)
     * yields JUNWANG, the one declared first.
     */
    public static PayChannelType getById(Integer id) {
        if (id != null) {
            for (PayChannelType type : values()) {
                if (type.id.intValue() == id.intValue()) {
                    return type;
                }
            }
            return null;
        }
        return null;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static PayChannelType[] getTWPayChannel() {
        // Ten slots are allocated, but only ids 31, 37, 38 and 39 pass the strict bounds. Four
        // entries are filled and the other six stay null; TW_CHTOTP, with id 30, is excluded.
        PayChannelType[] arr = new PayChannelType[10];
        int i = 0;
        for (PayChannelType tmp : PayChannelType.values()) {
            if (tmp.getId() > 30 && tmp.getId() < 40) {
                arr[i] = tmp;
                i++;
            }
        }
        return arr;
    }

    public static void main(String args[]) {
        // lastIndexOf keeps the underscore, so this prints "_CHTOTP".
        System.out.println(TW_CHTOTP.toString().substring(TW_CHTOTP.toString().lastIndexOf("_")));
    }
}
