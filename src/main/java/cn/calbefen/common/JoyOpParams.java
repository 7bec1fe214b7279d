package cn.calbefen.common;

import java.util.LinkedHashMap;

/**
 * 请求参数(名称 -> 值), 保持参数顺序
 */
public class JoyOpParams extends LinkedHashMap<String, String> {
}
