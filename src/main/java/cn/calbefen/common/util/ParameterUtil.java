/*
 * Converts parameter maps to UTF-8 query strings or to JSON, and parses query strings back into a
 * JoyOpParams that keeps the order of first appearance.
 */
package cn.calbefen.common.util;

import cn.calbefen.common.JoyOpParams;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 请求参数与查询串/JSON之间的转换
 */
public class ParameterUtil {

    /**
     * 生成 a=1&b=2 形式的查询串(UTF-8编码), null值作空串
     */
    public static String generateQueryString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            try {
                // Pairs follow the map's iteration order. {a:"1", b:null} gives "a=1&b=", and
                // URLEncoder turns a space into "+".
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    String v = e.getValue() == null ? "" : e.getValue();
                    sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(v, "UTF-8"));
                }
            } catch (UnsupportedEncodingException ex) {
                // The platform always supports UTF-8, so this catch only logs.
                Logger.e(ex);
            }
        }
        return sb.toString();
    }

    /**
     * Returns null when Jackson cannot serialize the map.
     */
    public static String generateQueryJson(Map<String, String> params) {
        return JsonUtil.Object2Json(params);
    }

    /**
     * 解析查询串
     */
    public static JoyOpParams getParameters(String query) {
        JoyOpParams params = new JoyOpParams();
        if (query != null) {
            try {
                // Empty pieces from "&&" or a trailing "&" are skipped, so "a=1&&b" gives {a:"1",
                // b:""}.
                for (String pair : query.split("&")) {
                    if (pair.length() > 0) {
                        int i = pair.indexOf('=');
                        // Splits at the first '=' only, so "x=1=2" gives key x and value "1=2".
                        String k = i < 0 ? pair : pair.substring(0, i);
                        String v = i < 0 ? "" : pair.substring(i + 1);
                        // URLDecoder turns "+" into a space and throws IllegalArgumentException on
                        // a malformed %-escape, which this catch does not handle. A repeated key
                        // keeps its first position and takes the last value.
                        params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                    }
                }
            } catch (UnsupportedEncodingException ex) {
                Logger.e(ex);
            }
        }
        return params;
    }
}
