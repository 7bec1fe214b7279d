package cn.calbefen.common.type;

/**
 * POST_JSON is its own constant, so a switch over this type must cover three cases.
 */
public enum HttpMethodType {

	GET, POST,POST_JSON;

}
