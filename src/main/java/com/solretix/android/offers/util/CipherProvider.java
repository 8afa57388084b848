/*
 * Holds one shared instance. Its decrypt turns Base64 text into a string using AES in CBC mode
 * with PKCS5 padding, a key made from the ASCII bytes of the given string, and a fixed
 * initialization vector.
 */
package com.solretix.android.offers.util;

import com.solretix.android.offers.Base64Codec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherProvider{
	private static final CipherProvider INSTANCE= new CipherProvider();

	private CipherProvider() {
		super();
	}
	/**
	 * Returns the singleton instance.
	 */
	public static CipherProvider getInstance() {
	   return INSTANCE;
	}

	/** 初始化向量 **/
	 private static final String IV = "0102030405060708";
	 
	 /**
	     * 解密
	     * 
	     * @param content
	     *            待解密内容
	     * @param key
	     *            解密密钥
	     */
	    public String decrypt(String content, String key) {
	        String result=null;
	    	try {
	    		
	    		
	            // AES accepts only 16, 24 or 32 byte keys, so any other key length fails in init
	            // and the method returns null.
	            byte[] raw = key.getBytes("ASCII");
	            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
	            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
	            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
	            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
	            byte[] original = cipher.doFinal(Base64Codec.decode(content));
	           
	            result=new String(original);
	    	} catch (Exception e) {
	    		
				// Any failure only prints the trace and leaves result null, so callers must check
				// for null.
				e.printStackTrace();
				 
			}
	        return result;
	    }
}
