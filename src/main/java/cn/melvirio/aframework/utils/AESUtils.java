/*
 * Encrypts a string with AES, using the class key's UTF-8 bytes as the raw key, and returns the
 * ciphertext as single-line Base64.
 */
package cn.melvirio.aframework.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求参数token的加密：AES/ECB/PKCS5Padding，结果为Base64
 */
public class AESUtils {

	private static final String KEY = "af.token.key.16b";

	public static String encode(String content) {
		// Null input returns null. An encryption failure is logged and returns an empty string
		// instead, so the two outcomes differ.
		if (content == null) {
			return null;
		}
		try {
			Charset utf8 = Charset.forName("UTF-8");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// AES accepts a key of 16, 24 or 32 bytes. Any other UTF-8 length makes init throw,
			// which lands in the catch below.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(utf8), "AES"));
			// NO_WRAP keeps the Base64 on one line with no trailing newline.
			return Base64.encodeToString(cipher.doFinal(content.getBytes(utf8)), Base64.NO_WRAP);
		} catch (Exception e) {
			AtyUtils.i("AESUtils", "encode: " + e);
			return "";
		}
	}
}
