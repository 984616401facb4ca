/*
 * Hashing and Triple DES helpers, plus a random token maker. encode hashes a string's
 * default-charset bytes with MD5 or SHA1 and returns lowercase hex through bytesToHexString. The
 * 3DES methods use the JDK's DESede defaults with a 24-byte key from gen3DesKey, and carry
 * ciphertext as hex. The single-argument 3DES methods use a built-in key. All four 3DES methods
 * print failures and return null instead of throwing. The overloads that take a key first reject
 * keys shorter than 24 characters. genOAUTH2 hashes its argument together with the current time
 * and 16 SecureRandom bytes.
 */
package com.garvolio.openx.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class DigestUtil {
  // 默认的3DES密钥
  private static final String key = "1234567890aba45678901234";

  private static final SecureRandom TOKEN_RANDOM = new SecureRandom();

  private static String encode(String algorithm, String str) {
    if (str == null)
      return null;
    try {
      // The algorithm name only comes from encodeByMD5 and encodeBySHA1. Any failure is rethrown
      // as a RuntimeException wrapping the cause.
      MessageDigest messageDigest = MessageDigest.getInstance(algorithm); // SHA=散列算法
      // getBytes uses the platform default charset, so non-ASCII input can hash differently on
      // different platforms.
      messageDigest.update(str.getBytes());
      return bytesToHexString(messageDigest.digest());
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public static String bytesToHexString(byte[] src) {
    String stmp = "";
    StringBuilder sb = new StringBuilder("");
    for (int n = 0; n < src.length; n++) {
      // Masking with 0xFF maps the signed byte into 0..255. For example, byte -1 gives "ff", and
      // byte 10 gives "a", which is padded to "0a".
      stmp = Integer.toHexString(src[n] & 0xFF);
      sb.append((stmp.length() == 1) ? "0" + stmp : stmp);
    }

    return sb.toString().toLowerCase();
  }

  public final static byte[] hexStringToBytes(String s) {
    if (s == null)
      return null;
    byte[] bytes;
    // Expects pairs of hex digits. With an odd length the last substring runs past the end and
    // throws StringIndexOutOfBoundsException. A pair that is not hex throws NumberFormatException.
    bytes = new byte[s.length() / 2];
    for (int i = 0, j = 0; j < s.length(); i++, j += 2) {
      bytes[i] = (byte) Integer.parseInt(s.substring(j, j + 2), 16);
    }
    return bytes;
  }

  public static String encodeByMD5(String str) {
    return encode("MD5", str);
  }

  public static String encodeBySHA1(String str) {
    return encode("SHA1", str);
  }

  public static String encrypt3des(String sorc) {
    try {
      SecretKey deskey = new SecretKeySpec(gen3DesKey(key), "DESede");
      // "DESede" alone leaves mode and padding to the provider's defaults, which are ECB and PKCS5
      // padding on the standard JDK provider.
      Cipher c1 = Cipher.getInstance("DESede");
      c1.init(Cipher.ENCRYPT_MODE, deskey);

      byte[] clearByte = sorc.getBytes();
      byte[] cipherByte = c1.doFinal(clearByte);
      return bytesToHexString(cipherByte);

    } catch (java.security.NoSuchAlgorithmException e1) {
      e1.printStackTrace();
    } catch (javax.crypto.NoSuchPaddingException e2) {
      e2.printStackTrace();
    } catch (java.lang.Exception e3) {
      e3.printStackTrace();
    }
    return null;
  }

  public static String encrypt3des(String sorc, String key) {
    // The check counts characters while gen3DesKey counts UTF-8 bytes. Every character is at least
    // one byte, so a key that passes always fills all 24 bytes, and anything beyond that is cut
    // off.
    if (key == null || key.length() < 24) {
      throw new IllegalArgumentException("key length must more than 24");
    }
    try {
      SecretKey deskey = new SecretKeySpec(gen3DesKey(key), "DESede");
      Cipher c1 = Cipher.getInstance("DESede");
      c1.init(Cipher.ENCRYPT_MODE, deskey);

      byte[] clearByte = sorc.getBytes();
      byte[] cipherByte = c1.doFinal(clearByte);
      return bytesToHexString(cipherByte);

    } catch (java.security.NoSuchAlgorithmException e1) {
      e1.printStackTrace();
    } catch (javax.crypto.NoSuchPaddingException e2) {
      e2.printStackTrace();
    } catch (java.lang.Exception e3) {
      e3.printStackTrace();
    }
    return null;
  }

  public static String decrypt3des(String sorc) {
    try {
      SecretKey deskey = new SecretKeySpec(gen3DesKey(key), "DESede");
      Cipher c1 = Cipher.getInstance("DESede");
      c1.init(Cipher.DECRYPT_MODE, deskey);

      // Null or malformed hex leads to an exception that the catch blocks below handle, so the
      // method returns null.
      byte[] clearByte = c1.doFinal(hexStringToBytes(sorc));
      return new String(clearByte);

    } catch (java.security.NoSuchAlgorithmException e1) {
      e1.printStackTrace();
    } catch (javax.crypto.NoSuchPaddingException e2) {
      e2.printStackTrace();
    } catch (java.lang.Exception e3) {
      e3.printStackTrace();
    }
    return null;
  }

  public static String decrypt3des(String sorc, String key) {
    if (key == null || key.length() < 24) {
      throw new IllegalArgumentException("key length must more than 24");
    }
    try {
      SecretKey deskey = new SecretKeySpec(gen3DesKey(key), "DESede");
      Cipher c1 = Cipher.getInstance("DESede");
      c1.init(Cipher.DECRYPT_MODE, deskey);

      byte[] clearByte = c1.doFinal(hexStringToBytes(sorc));
      return new String(clearByte);

    } catch (java.security.NoSuchAlgorithmException e1) {
      e1.printStackTrace();
    } catch (javax.crypto.NoSuchPaddingException e2) {
      e2.printStackTrace();
    } catch (java.lang.Exception e3) {
      e3.printStackTrace();
    }
    return null;
  }

  private static byte[] gen3DesKey(String kk) throws UnsupportedEncodingException {
    // Shorter input is zero-padded and longer input truncated to 24 bytes. For example, a 10-byte
    // key fills bytes 0-9 and leaves bytes 10-23 at zero.
    byte[] keyBytes = new byte[24]; // 24字节的密钥
    byte[] temp = kk.getBytes("UTF-8");
    if (keyBytes.length > temp.length) {
      System.arraycopy(temp, 0, keyBytes, 0, temp.length);
    } else {
      System.arraycopy(temp, 0, keyBytes, 0, keyBytes.length);
    }
    return keyBytes;
  }
  
	/** 
	 * 自定义取随机数的方法，其中min表示下限，max表示上限
	 * @param min
	 * @param max
	 * @return
	 */
	public static int randomNum(int min, int max) {
		Random random = new Random();
		// The result lies in min..max inclusive. For example, min 3 and max 5 call nextInt(3) and
		// give 3, 4 or 5. If max is below min, the bound is zero or negative and nextInt throws
		// IllegalArgumentException.
		int num = min + random.nextInt(max - min + 1);
		return num;
	}

  
  public static String genOAUTH2(String argu){
      byte[] nonce = new byte[16];
      TOKEN_RANDOM.nextBytes(nonce);
      // SHA1 of the argument, the current milliseconds and 32 hex characters of nonce gives a
      // 40-character lowercase hex token. Two calls with the same argument in the same millisecond
      // still differ through the nonce.
      return encodeBySHA1(argu + System.currentTimeMillis() + bytesToHexString(nonce));
  }

  /**
   * Times 1000 encryptions and then 1000 decryptions of a long string with the built-in key. Each
   * printed figure is total elapsed seconds, which equals the average milliseconds per call.
   */
  public static void main(String[] args) {
    StringBuffer s = new StringBuffer("my name is test. 我是测试");
    for(int i = 0 ; i < 200 ; i++){
      s.append("my name is test. 我是测试");
    }
    String src = s.toString();
    System.out.println("加密前的字符串:" + src);
    long start = System.currentTimeMillis();

    String encrypted = "";
    for(int i = 0 ; i < 1000 ; i++){
      // decrypt3des decodes with the same default charset that encrypt3des used for getBytes, so
      // the round trip gives back the text.
      encrypted = encrypt3des(src);
    }
    System.out.println("平均耗时:" + ((System.currentTimeMillis() - start) / 1000.0));
    System.out.println("加密后的16进制:" + encrypted);
    start = System.currentTimeMillis();
    String decrypt = "";
    for(int i = 0 ; i < 1000 ; i++){
      decrypt = decrypt3des(encrypted);
    }
    System.out.println("平均耗时:" + ((System.currentTimeMillis() - start) / 1000.0));
    System.out.println("解密后的字符串:" + new String(decrypt));

  }
}
