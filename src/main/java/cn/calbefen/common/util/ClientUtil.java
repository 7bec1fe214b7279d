/*
 * Holds process-wide static state: the service, pay and CDN domains for the chosen environment,
 * and the session ticket. URL getters join a domain with a fixed path. getResponseTO parses server
 * replies and keeps the stored ticket in step with them, and isLogin reads that ticket.
 */
package cn.calbefen.common.util;

import android.text.TextUtils;

import cn.calbefen.common.model.ResponseTO;
import cn.calbefen.middleware.EnvironmentType;

import org.codehaus.jackson.type.TypeReference;

public class ClientUtil {
    private static String SERVICE_DOMAIN;
    private static String PAY_DOMAIN;
    private static String CDN_DOMAIN;

    static {
    	// AWS is selected before any call, so the domains are never null unless setEnvironment is
    	// changed.
    	setEnvironment(EnvironmentType.AWS);
    }

    /**
     * 可在应用层根据实际情况设置App所连接的运行环境。
     * @param env 环境
     */
    public static void setEnvironment(EnvironmentType env) {
        switch (env) {
            case TEST:
                SERVICE_DOMAIN = "https://login.example";
                PAY_DOMAIN = "https://pay.example";
                CDN_DOMAIN = "http://cdn.example";
                break;
            case PROD:
            	SERVICE_DOMAIN = "https://login.example";
            	PAY_DOMAIN = "https://pay.example";
            	CDN_DOMAIN = "http://cdn.example";
            	break;
            case AWS:
            	SERVICE_DOMAIN = "https://service.aws.example";
            	PAY_DOMAIN = "https://pay.aws.example";
            	CDN_DOMAIN = "http://cdn.example";
            	break;
            // Any other value leaves the domains as they were.
            default:
                break;
        }
    }

    public static String getServiceUrl() {
        // The URL is built on each call, so a later setEnvironment applies to it at once.
        return SERVICE_DOMAIN + "/smartngcore/service/";
    }

    public static final String getCommonUrl() {
        return SERVICE_DOMAIN + "/smartngcore/common/";
    }

    public static final String getPayOrderUrl() {
        return PAY_DOMAIN + "/yunpay/service/";
    }

    public static final String getResCDNUrl() { return CDN_DOMAIN + "/game/yyysdk/";}

    public static String getServiceDomain() {
        return SERVICE_DOMAIN;
    }

    public static String getPayDomain() {
        return PAY_DOMAIN;
    }

    public static String getCDNDomain() {
        return CDN_DOMAIN;
    }

    private static String ticket;
    public static String getTicket() {
        return (ticket == null)? "" : ticket;
    }
    /**
     * Both null and empty store "", which getTicket and isLogin treat as logged out.
     */
    public static void setTicket(String _ticket) {
    	if (!TextUtils.isEmpty(_ticket)) {
    		ClientUtil.ticket = _ticket;
    	}else{
    		ClientUtil.ticket = "";
    	}
    }
    public static <T> ResponseTO<T> getResponseTO(String json, TypeReference<ResponseTO<T>> typeReference){
        ResponseTO<T> ret = JsonUtil.Json2Object(json, typeReference);
        // A null result is returned as is and leaves the ticket unchanged.
        if(ret != null){
            if(ret.getTicket() != null && ret.getTicket().length() > 0){
                setTicket(ret.getTicket());
            }
            // This runs after any new ticket is stored, so a logout reply always ends with an
            // empty ticket.
            if(ret.isLogoutRequest()){
                setTicket("");
            }
        }
        return ret;
    }

    public static boolean isLogin(){
        // Only a ticket longer than 20 characters counts as logged in.
        return null != ticket && ticket.length() > 20;
    }
}
