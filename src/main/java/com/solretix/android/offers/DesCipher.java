/*
 * Encrypts and decrypts UTF-8 text with DES in CBC mode with PKCS5 padding, using a fixed IV and a
 * key forced to eight characters by padKey. encrypt returns Base64Codec text and decryptBase64
 * accepts it, while encryptBytes and decrypt work on raw bytes. Failures come back as "" from the
 * string methods and as null from encryptBytes.
 */
package com.solretix.android.offers;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.solretix.android.offers.util.StringUtil;

class DesCipher {
	private static byte[] IV = { 1, 2, 3, 4, 5, 6, 7, 8 };

	/**
	 * Returns null for an empty key, the first eight characters of a longer key, or the key padded
	 * with '*' to eight characters, so "abc" becomes "abc*****".
	 */
	public static String padKey(String key) {
		String result = null;
		if (StringUtil.isNotEmpty(key)) {
			int keyLen = key.length();
			if (keyLen > 8)
				result = key.substring(0, 8);
			else {
				int paddingLen = 8 - keyLen;
				StringBuilder builder = new StringBuilder(key);
				for (int i = 0; i < paddingLen; ++i) {
					builder.append("*");
				}
				result = builder.toString();
			}
		}
		return result;
	}

	public static String encrypt(String xmlData, String key) {
		// An empty key returns "" before any cipher work.
		if (!(StringUtil.isNotEmpty(key))) {
			return "";
		}
		key = padKey(key);

		IvParameterSpec iv = new IvParameterSpec(IV);
		SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "DES");
		try {
			Cipher encryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);

			byte[] encryptData = encryptCipher.doFinal(xmlData.getBytes("utf-8"));
			String result = Base64Codec.encode(encryptData);
			return result;
		} catch (Exception e) {
		}
		return "";
	}

	public static String decrypt(byte[] encryptData, String secretKey) {
		String decryptString = "";
		// An empty key leaves key null, and the getBytes call inside the try then fails, so "" is
		// returned.
		String key = padKey(secretKey);

		try {
			IvParameterSpec iv = new IvParameterSpec(IV);
			SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "DES");
			Cipher decryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			decryptCipher.init(Cipher.DECRYPT_MODE, keySpec, iv);

			byte[] decryptData = decryptCipher.doFinal(encryptData);
			decryptString = new String(decryptData, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decryptString;
	}

	public static String decryptBase64(String base64String, String secretKey) {
		String key = padKey(secretKey);
		// Base64Codec.decode throws a RuntimeException on a character outside its alphabet.
		byte[] decryptFrom = Base64Codec.decode(base64String);

		IvParameterSpec iv = new IvParameterSpec(IV);
		SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "DES");

		String decryptString = "";
		try {
			Cipher decryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			decryptCipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
			byte[] decryptData = decryptCipher.doFinal(decryptFrom);
			decryptString = new String(decryptData, "utf-8");
		} catch (Exception e) {
		}

		return decryptString;
	}

	/**
	 * Returns the raw ciphertext, or null for an empty key or a cipher failure.
	 */
	public static byte[] encryptBytes(String xmlData, String key) {
		key = padKey(key);
		if (StringUtil.isNotEmpty(key)) {
			IvParameterSpec iv = new IvParameterSpec(IV);
			SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "DES");
			try {
				Cipher encryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
				encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);

				return encryptCipher.doFinal(xmlData.getBytes("utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
