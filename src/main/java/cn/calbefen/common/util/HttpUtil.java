/*
 * Sends requests through SyncHttpConnection after copying the caller's parameters and adding the
 * ClientUtil ticket under Constants.TICKET. httpSynSend blocks the calling thread until the
 * request ends. httpAsynSend starts a new thread per call and posts the outcome to a main-thread
 * handler. There, a null or empty body becomes onFailure and any other body onSuccess.
 */
package cn.calbefen.common.util;

import android.os.Handler;
import android.os.Looper;

import cn.calbefen.Constants;
import cn.calbefen.common.JoyCallbackException;
import cn.calbefen.common.JoyCallbackHandler;
import cn.calbefen.common.network.SyncHttpConnection;
import cn.calbefen.common.type.HttpMethodType;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpStatus;

/**
 * 同步/异步HTTP请求, 每个请求都带上会话ticket; 异步结果在主线程回调
 */
public class HttpUtil {
    private static final int TIMEOUT = 30000;
    /**
     * Created on first use under the class lock.
     */
    private static HttpUtil instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized HttpUtil getInstance() {
        if (instance == null) {
            instance = new HttpUtil();
        }
        return instance;
    }

    public static int getTimeoutForHTTPConnection() {
        return TIMEOUT;
    }

    /**
     * @return 应答内容, 失败时为null
     */
    public String httpSynSend(String url, HttpMethodType method, Map<String, String> params) {
        return new SyncHttpConnection(url, method, withTicket(params), null).execute();
    }

    public boolean httpAsynSend(final String url, final HttpMethodType method,
                                Map<String, String> params, final JoyCallbackHandler h) {
        final Map<String, String> p = withTicket(params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String rsp = new SyncHttpConnection(url, method, p, null).execute();
                // With no handler the request still runs and its result is dropped.
                if (h != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (rsp == null || rsp.length() == 0) {
                                h.onFailure(new JoyCallbackException("网络请求失败"));
                            } else {
                                // The status passed is always the 200 constant, not a value read
                                // from the connection.
                                h.onSuccess(rsp, HttpStatus.SC_OK);
                            }
                        }
                    });
                }
            }
        }).start();
        // Returns true as soon as the thread starts, so the value says nothing about the request's
        // outcome.
        return true;
    }

    public void httpAsynDirectSend(String url, HttpMethodType method, String query, JoyCallbackHandler h) {
        // The query is parsed first, so "a=1&b=2" is sent as parameters a and b, plus the ticket.
        httpAsynSend(url, method, ParameterUtil.getParameters(query), h);
    }

    private static Map<String, String> withTicket(Map<String, String> params) {
        // Works on a copy, so the caller's map is not modified; a ticket entry the caller supplied
        // is replaced by ClientUtil's value.
        Map<String, String> p = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
        p.put(Constants.TICKET, ClientUtil.getTicket());
        return p;
    }
}
