package com.jallanex.util;

import com.jallanex.Base64Encoder;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// The protocol's encoding of request data: AES/CBC with a fresh IV in front, then Base64Encoder
public class DataCipher
{
  private static final byte[] KEY = "MijiConnect-v1.1".getBytes();
  private static DataCipher instance = null;
  private final SecureRandom random = new SecureRandom();

  public static synchronized DataCipher getInstance()
  {
    if (instance == null)
      instance = new DataCipher();
    return instance;
  }

  public String encrypt(String text) throws Exception
  {
    byte[] iv = new byte[16];
    this.random.nextBytes(iv);
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
    byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
    byte[] data = new byte[iv.length + encrypted.length];
    System.arraycopy(iv, 0, data, 0, iv.length);
    System.arraycopy(encrypted, 0, data, iv.length, encrypted.length);
    return Base64Encoder.encode(data);
  }
}
