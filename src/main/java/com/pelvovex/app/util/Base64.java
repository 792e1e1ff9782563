/*
 * Thin wrappers over java.util.Base64's standard encoder and decoder, with padding; decode throws
 * IllegalArgumentException on malformed input.
 */
package com.pelvovex.app.util;

/**
 * Base64编码/解码（标准字母表）
 */
public class Base64 {

	public static String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}

	public static byte[] decode(String s) {
		return java.util.Base64.getDecoder().decode(s);
	}
}
