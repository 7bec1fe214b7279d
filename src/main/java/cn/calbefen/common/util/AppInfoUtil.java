/*
 * Reads or writes the text of one named element in an XML string by plain substring search,
 * without parsing. The first opening tag and the first closing tag of the field mark its contents.
 */
package cn.calbefen.common.util;

public class AppInfoUtil {
	public static String getXmlValue(String xmlString, String fieldKey) {
		String value = "";

		if (xmlString != null && xmlString.length() != 0) {
			int start = xmlString.indexOf("<" + fieldKey + ">");
			start += (fieldKey.length() + 2);
			int end = xmlString.indexOf("</" + fieldKey + ">");
			// The content must start before the closing tag. Otherwise the empty string is
			// returned. For example, "<a>1</a>" with key "a" gives start 3 and end 4, so the value
			// is "1".
			if (end > start && end <= xmlString.length() - fieldKey.length() - 2) {
				value = xmlString.substring(start, end);
			}
		}
		return value;
	}

	public static String setXmlValue(String xmlString, String fieldKey, String value) {
		if (xmlString != null && xmlString.length() > 0) {
			int start = xmlString.indexOf("<" + fieldKey + ">");
			if (start >= 0) {
				start += (fieldKey.length() + 2);
				int end = xmlString.indexOf("</" + fieldKey + ">");
				if (end > start && end <= xmlString.length() - fieldKey.length() - 2) {
					// Only the text between the tags is replaced, and both tags stay in place. An
					// empty value leaves the element present but empty.
					xmlString = xmlString.substring(0, start) + value + xmlString.substring(end);
				}
			} else {
				// Field not present: insert it before the last closing tag, or at the end when there is none
				start = xmlString.lastIndexOf("</");
				if (start < 0) {
					start = xmlString.length();
				}
				xmlString = xmlString.substring(0, start)
						+ "<" + fieldKey + ">" + value + "</" + fieldKey + ">"
						+ xmlString.substring(start);
			}
		}
		return xmlString;
	}
}
