/*
 * Hashes strings to lowercase hexadecimal MD5 digests, and converts strings to and from
 * single-line Base64 of their UTF-8 bytes.
 */
package com.cynerix.sdk.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	public static String md5(String str) {
		try {
			// getBytes without a charset uses the platform default encoding.
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes());
			StringBuffer buffer = new StringBuffer();
			int i = 0;
			while (i < digest.length) {
				// Masking with 255 makes a negative byte such as -1 give ff. Values below 16 give
				// one digit and get a leading zero, so 10 becomes 0a.
				String hexString = Integer.toHexString(digest[i] & 255);
				if (hexString.length() == 1) {
					buffer.append("0" + hexString);
				}
				if (hexString.length() != 1) {
					buffer.append(hexString);
				}
				i++;
			}
			return buffer.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}

	// 网络数据和缓存值的编码，decode可还原
	public static String encode(String str) {
		return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String decode(String str) {
		return new String(Base64.decode(str, Base64.NO_WRAP), StandardCharsets.UTF_8);
	}
}
