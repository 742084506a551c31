/*
 * URL-encodes and decodes with the platform default charset, mapping "*" to and from "%2A".
 */
package com.ellaza.asyncrequest.util;

import java.net.URLDecoder;
import java.net.URLEncoder;

public final class UrlUtils {

	private UrlUtils() {
	}


	public static String encode(String s) {
		// URLEncoder leaves "*" unescaped, so "a*b" becomes "a%2Ab".
		return URLEncoder.encode(s).replace("*", "%2A");
	}

	public static String decode(String s) {
		return URLDecoder.decode(s.replace("%2A", "*"));
	}
}
