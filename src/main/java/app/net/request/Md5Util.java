/*
 * Computes MD5 digests of strings or byte arrays and renders bytes as uppercase hex; each md5Hex
 * overload chains md5 into toHex, giving 32 characters for the 16-byte digest.
 */
package app.net.request;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	private static final String HEX_CHARS = "0123456789abcdef";

	public static byte[] md5(String str) {
		// getBytes() uses the platform default charset, so the digest of non-ASCII text depends on
		// that charset.
		byte[] data = str.getBytes();
		return md5(data);
	}

	public static byte[] md5(byte[] data) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
			md.update(data);
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
		return md.digest();
	}

	public static String md5Hex(byte[] data) {
		byte[] md5Byte = md5(data);
		return toHex(md5Byte);
	}

	public static String md5Hex(final String str) {
		byte[] data = str.getBytes();
		byte[] md5Byte = md5(data);
		return toHex(md5Byte);
	}

	public static String toHex(byte[] data) {
		StringBuilder hex = new StringBuilder(data.length * 3);

		for (int b : data) {
			// Masking undoes sign extension: byte 0xAB is -85 and becomes 171, then 171>>4=10 and
			// 171&15=11 give "ab", which is uppercased to "AB".
			b &= 0xff;
			hex.append(HEX_CHARS.toCharArray()[b >> 4]);
			hex.append(HEX_CHARS.toCharArray()[b & 15]);
		}
		return hex.toString().toUpperCase();
	}

}
