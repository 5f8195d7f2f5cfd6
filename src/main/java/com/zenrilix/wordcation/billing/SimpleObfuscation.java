/*
 * Turns strings into reversed uppercase hex and back. For example, "AB" gives 0x41,0x42, so
 * "4142", reversed to "2414"; fromHex reverses again to "4142" and reads the bytes back as "AB".
 */
package com.zenrilix.wordcation.billing;

public class SimpleObfuscation {

	/**
	 * Only the low eight bits of the char are written, as two hex digits.
	 */
	private static void appendHexByte(StringBuffer sb, char c) {
		sb.append("0123456789ABCDEF".charAt((c >> 4) & 0x0F));
		sb.append("0123456789ABCDEF".charAt(c & 0x0F));
	}

	public static String decrypt(String in) {
		return fromHex(in);
	}

	public static String encrypt(String in) {
		return toHex(in);
	}

	public static String fromHex(String str) {
		// Pairs are read after reversal; with an odd length, the last reversed digit, which is the
		// input's first digit, is ignored.
		byte[] bytes = new byte[str.length() / 2];
		StringBuffer s = new StringBuffer(str).reverse();
		for (int i = 0; i < bytes.length; i++) {
			int index = i * 2;
			bytes[i] = (byte) Integer.valueOf(s.substring(index, index + 2), 16).intValue();
		}
		return new String(bytes);
	}

	public static String toHex(String rawS) {
		StringBuffer sb = new StringBuffer();
		char[] chars = rawS.toCharArray();
		for (char c : chars)
			appendHexByte(sb, c);
		return sb.reverse().toString();
	}

}
