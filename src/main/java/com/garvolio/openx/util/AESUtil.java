/*
 * AES helpers on the JDK Cipher API, using ECB mode with PKCS5 padding. encrypt and decrypt take
 * raw key bytes, and createAESKey makes random key bytes of a given bit size. The deprecated
 * string helpers add UTF-8 text handling and hex conversion through HexUtil.parseByte2HexStr and
 * parseHexStr2Byte; they take either key bytes or the UTF-8 bytes of a key string. Each call
 * builds a new Cipher, so no cipher state is shared between calls. The two main methods print
 * demonstration round trips.
 */
package com.garvolio.openx.util;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

  /**
   * Key size in bits; 128 makes createAESKey return a 16-byte key.
   */
  public static final int AES_KEY_SIZE = 128;

  public static byte[] encrypt(byte[] aes_key, byte[] plain)
      throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
      IllegalBlockSizeException, BadPaddingException {
    // The key must be 16, 24 or 32 bytes long, or init throws InvalidKeyException.
    SecretKeySpec key = new SecretKeySpec(aes_key, "AES");
    Cipher aes_ecb = Cipher.getInstance("AES/ECB/PKCS5Padding");
    aes_ecb.init(Cipher.ENCRYPT_MODE, key);
    // PKCS5 padding always adds at least one byte, so n plaintext bytes become 16*(n/16+1) bytes.
    // For example, 20 bytes give 32, and 16 bytes also give 32.
    byte[] ciphertext = aes_ecb.doFinal(plain);
    return ciphertext;
  }

  public static byte[] decrypt(byte[] aes_key, byte[] ciphertext)
      throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
      IllegalBlockSizeException, BadPaddingException {
    SecretKeySpec key = new SecretKeySpec(aes_key, "AES");
    Cipher aes_ecb = Cipher.getInstance("AES/ECB/PKCS5Padding");
    aes_ecb.init(Cipher.DECRYPT_MODE, key);
    // Input whose length is not a multiple of 16 throws IllegalBlockSizeException. A wrong key
    // usually shows up as BadPaddingException.
    byte[] plain = aes_ecb.doFinal(ciphertext);
    return plain;
  }

  public static byte[] createAESKey(int keySize) throws NoSuchAlgorithmException, IOException {
    KeyGenerator gen = KeyGenerator.getInstance("AES");
    // keySize is in bits and must be 128, 192 or 256. Other values make init throw
    // InvalidParameterException.
    gen.init(keySize);
    SecretKey secret = gen.generateKey();
    return secret.getEncoded();
  }

  /**
   * 不推荐使用
   */
  @Deprecated
  public static String aesEncrypt(String s, byte[] sk) throws Exception {
    // A null text returns null without touching the key. Otherwise the text is encoded as UTF-8,
    // encrypted, and returned as hex.
    if (s == null)
      return null;
    return HexUtil.parseByte2HexStr(encrypt(sk, s.getBytes("utf-8")));
  }

  /**
   * 不推荐使用
   */
  @Deprecated
  public static String aesDecrypt(String s, byte[] sk) throws Exception {
    if (s == null)
      return null;
    // Reverses aesEncrypt(String, byte[]): it parses the hex to bytes, decrypts them, and decodes
    // the result as UTF-8.
    return new String(decrypt(sk, HexUtil.parseHexStr2Byte(s)), "utf-8");
  }

  /**
   * 不推荐使用
   */
  @Deprecated
  public static String aesEncrypt(String s, String sk) throws Exception {
    if (s == null || sk == null)
      return null;
    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
    // The key is the string's UTF-8 bytes, so the string must encode to 16, 24 or 32 bytes.
    // Sixteen ASCII characters give a 128-bit key, but each non-ASCII character takes 2 to 4 bytes
    // and changes the length.
    Key key = new SecretKeySpec(sk.getBytes("utf-8"), "AES");
    cipher.init(Cipher.ENCRYPT_MODE, key);
    byte[] byte_s = cipher.doFinal(s.getBytes("utf-8"));
    return HexUtil.parseByte2HexStr(byte_s);
  }

  /**
   * 不推荐使用
   */
  @Deprecated
  public static String aesDecrypt(String s, String sk) throws Exception {
    if (s == null || sk == null)
      return null;
    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
    // The same key-length rule applies as in the encrypting overload, and the parsed bytes must be
    // whole 16-byte blocks.
    Key key = new SecretKeySpec(sk.getBytes("utf-8"), "AES");
    cipher.init(Cipher.DECRYPT_MODE, key);
    byte[] byte_s = cipher.doFinal(HexUtil.parseHexStr2Byte(s));
    return new String(byte_s, "utf-8");
  }

  /**
   * byte 删除高位0
   *
   * @param ba
   */
  private static byte[] removeMSZero(byte[] ba) {
    // Only one leading zero byte is dropped. An empty array makes ba[0] throw
    // ArrayIndexOutOfBoundsException.
    int l = ba.length;
    if (ba[0] == 0) {
      byte[] _ba = new byte[ba.length - 1];
      System.arraycopy(ba, 1, _ba, 0, l - 1);
      ba = _ba;
    }
    return ba;
  }

  public static void main(String[] args) {
    try {
      // The key bytes here use the platform default charset, unlike the UTF-8 used by the string
      // helpers.
      byte[] pk = "aa9011Eed0a849F2".getBytes();
      System.out.println(HexUtil.parseByte2HexStr("af20e7cc8b5d4865".getBytes()));
      System.out.println(new String(HexUtil.parseHexStr2Byte("36346561313736366433393034353330")));
      String cc = "Observant from Australia.细心关注";
      // The text is URL-encoded before encryption and URL-decoded after decryption. The cipher
      // therefore only sees ASCII, which the default-charset getBytes and new String leave
      // unchanged.
      cc = URLEncoder.encode(cc, "utf-8");
      String ggg = HexUtil.parseByte2HexStr(encrypt(pk, cc.getBytes()));
      System.out.println(ggg);
      byte[] a = HexUtil.parseHexStr2Byte(
    		  "C047F03DEE8A89720E2DCDCA75CE042F663CD1B44D9C4AB737F67182359938B38FBD287CE6C0B9B1F4A786BDC4D4D215E75518C660930FC7E809B3531844D4F1590F8016A3830AB07307C43642033BBD4DB76B175DCF0456C22CBE87CE58CABE88CBB31C0DEDF8F72B1E7DF5711D6988C0F2108486C002074434A8BF2D648EC53CAF1A940B4438B6E1EDEAAB59C9B7B951051C547F9ECADA1705D1DF2FD746407B381EE8201DCC759AA3DFF4F4E07BB1127687D5A35EF17305744EACB589103C87569DA8238992C874734F21C5DAEB57575B55110982F19A1757F00CCBA926061CA0E60F765CEE21ED36A3624FEE0A33020BB43CB743070B3EC30FDFA9550D8BC1F5B2846226851471D75586E993BABF9D5149043C9AD8045D2462D6E7EAEC0C2EF7C8537DF606189743F61FCEC14BF0020BB43CB743070B3EC30FDFA9550D8B58A0286B3AF9E4895464F040858AC6D7F809DADDFAA299B8AA92F1063A74D1F8ECBFEA40937526F10DCF5114EE3B7DEFD11F60BDC7738C3322DACBF343FD5CC348B0A5D7790C147CB2AC7564E54483716554A3916B4506C9BC61DDA1C06326A6027622B62F42D119B90EEAA3CE2AEEF0A4ACC29A7E804C41CD361F09480EA95CA1BFA5AC001F7573A61668BFAFD30D426484CFCE0590AEAF4F2A764B95592B3763604E13107D1825B092B19FD94E985216C71115DFC180324612A1511D685B8D80680A559B3741E22C31F492C3EE2B966DD8D7E96C7370A777DCC297EDA8F3B2D46A3F46044043BAB87194D019C420F2D9252E07EBB22DA79DAE98CCCF7B85BE09F6D663F554D93EDF8689AE538DD892741474BCCB98D16E2B4B14D29EFEE49C5491DBA0B12902F2D63808999C8D86DC2BF6CD646E4EFD2D762ABD9AB5593B8F77CEB16E1B2A69930B8CC700660DBA02FBB1FE3FE96EBA3CC0ADE9D5C96E92C05AD27022AAB0DA0973DBAF0F432A53A5CEB76B309ADE903B32B8C174434598878DF420BAE7EE496ED4DF2215070E0D977E3B071B2430238759C3309EB21AA3AD1551C02D58531674AEDB03698416714BE0BB4552863443D7199B6ED1B600A196C495AD54CCE30FCF52442C7E9760C6B806FC7B770F2CA4D3B8BF4928D0562AE78086623B99DCF1E07273DBFBD0B033A2092DDE26E4CB7D0FE75425840694BD93B418B85B71CD1D23FC64E19EC43844E8");
      // Decrypts a fixed hex ciphertext with the same key. Any failure, such as a wrong key or bad
      // padding, is caught and printed below.
      String ss = new String(decrypt(pk, a));
      System.out.println(ss);
      System.out.println(URLDecoder.decode(ss, "UTF-8"));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * A second demonstration that is not a program entry point. It decrypts a fixed ciphertext with
   * key bytes parsed from hex. It then prints a fresh random key, a sample encrypted with that
   * key, and a list of 100 more hex keys.
   */
  public static void main44(String[] args) {
    try {
      String $ = "009CC6FC2114911578DE4F5F13F32E38FA16950AE4AE4A37C0B5E9B45883E753BAC414B122D495FF1D283191588C30A7D24958CA03536DE56BB9896FACD364FBA66DF31875F7558A920150969AB7DD409324D83EAC776BE2B760C6606D74D0689F1FB086714C198150C04158EB74DCF092C356471802AA5DCE8971F8882D32D695";
      System.out.println(new String(HexUtil.parseHexStr2Byte($)));
      String key = "A21FF700328485C72309573499B3E870";

      byte[] sk = HexUtil.parseHexStr2Byte(key);
      System.out.println(new String(sk));
      $ = "57779D3AE795E2C2811476D03C002578C694F97313E896AF685676E02C99BB33C7646863D94A74401D19798A00B9A06D";
      byte[] data = decrypt(sk, HexUtil.parseHexStr2Byte($));
      String _data = new String(data);
      System.out.println(_data);

      // Each run creates a new random key, so the ciphertext printed below changes from run to
      // run.
      byte[] aes_key = createAESKey(AES_KEY_SIZE);
      System.out.println(HexUtil.parseByte2HexStr(aes_key));
      System.out.println(HexUtil.parseByte2HexStr(encrypt(aes_key, "['ada','bbb','dsdsfsf','sdfdsfds']".getBytes())));

      System.out.println("[");
      for (int i = 0; i < 100; i++) {
        // Only the first entry has no leading comma, so the printed lines form an array of quoted
        // strings.
        System.out.println((i == 0 ? "\"" : ",\"")
            + HexUtil.parseByte2HexStr(createAESKey(AES_KEY_SIZE)) + "\"");
      }
      System.out.println("]");

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
