/*
 * Keeps one 2048-bit RSA key pair for the application and encrypts or decrypts with
 * RSA/ECB/PKCS1Padding, passing ciphertext as hex text through HexUtil. The static initializer
 * looks up the JCA generator, key factory and cipher, and points rsaPairFile at key/_RSA_PAIR_KEY
 * under the classpath root. getKeyPair caches the pair in oneKeyPair once readKeyPair loads it
 * from that file or from the classpath resource of the same name. generateKeyPair makes a pair
 * only when that file is absent, and saveKeyPair serialises it there and also calls
 * saveKeyPairToResource for a source-tree copy plus an XML public key. Most failures print a stack
 * trace and return null instead of throwing.
 */
package com.garvolio.openx.util;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

/**
 * 
 * RSA 工具类<br/>
 * 
 */
public class RSAUtils {
	
	/**
	 * Used only by saveKeyPairToResource, after the parent of the classpath root plus "/../": with
	 * a root of /p/target/classes the pair goes to /p/target/../src/main/java/key/_RSA_PAIR_KEY,
	 * that is /p/src/main/java/key.
	 */
	private static String PROJECT_RESOURCE_PATH = "src/main/java";
	
    /**
     * Shared by every static method; stays null until generateKeyPair or readKeyPair succeeds, so
     * getKeyPair tries the read again on each call until then.
     */
    private static KeyPair oneKeyPair;
    /**
     * A 2048-bit modulus is 256 bytes, so with PKCS#1 v1.5 padding one encrypt call takes at most
     * 256 - 11 = 245 plaintext bytes and yields 256 ciphertext bytes.
     */
    private static final int KEY_SIZE = 2048;
    private static final String RSA_PAIR_FILENAME = "/key/_RSA_PAIR_KEY";
    private static final String RSA_PAIR_PUBLIC_KEY_FILENAME = "/key/_RSA_PUBLIC_KEY.xml";
    private static KeyPairGenerator keyPairGen;
    private static KeyFactory keyFactory;
    private static Cipher cipher;
    private static final String ALGORITHOM = "RSA/ECB/PKCS1Padding";
    
    static {
        // Lookups run in order and the first failure jumps to its catch, leaving the later fields,
        // rsaPairFile included, null; generateKeyPair and the key builders catch the
        // NullPointerException that follows.
        try {
            keyPairGen = KeyPairGenerator.getInstance("RSA");
            keyFactory = KeyFactory.getInstance("RSA");
            cipher = Cipher.getInstance(ALGORITHOM);
            // Class.getResource("/") returns null when no root resource is found; the resulting
            // NullPointerException is caught here so the class still loads, with rsaPairFile null.
            try {
                rsaPairFile = new File(getRSAPairFilePath());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        } catch (NoSuchPaddingException ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Declared after the static block but with no initializer, so the value assigned there is
     * kept; an initializer here would overwrite it, since static initializers run in textual
     * order.
     */
    private static File rsaPairFile;
    
    
    private RSAUtils() {
    }
    
    
    /* 生成密钥对，并保存密钥对文件在resource/key下 */
    private static synchronized KeyPair generateKeyPair() {
        try {
            // Generates only when isCreateKeyPairFile finds no pair file; otherwise it falls
            // through to return null rather than loading the existing pair.
            if(isCreateKeyPairFile()){
                // Re-initialised on each call; a null keyPairGen from a failed static lookup
                // throws here and lands in the NullPointerException catch.
                keyPairGen.initialize(KEY_SIZE);
                oneKeyPair = keyPairGen.generateKeyPair();
                saveKeyPair(oneKeyPair);
                return oneKeyPair;
            }
            
        } catch (InvalidParameterException ex) {
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * resource/key目录下文件
     * @return
     */
    private static String getRSAPairFilePath(){
        String path = RSAUtils.class.getResource("/").getPath();
        // new File drops the trailing slash: "/p/target/classes/" becomes "/p/target/classes",
        // giving "/p/target/classes/key/_RSA_PAIR_KEY".
        return new File(path)+RSA_PAIR_FILENAME;
    }
    
    /**
     * True means a pair must be generated: no path could be resolved, nothing exists there, or a
     * directory sits in its place.
     */
    private static boolean isCreateKeyPairFile(){
        return  rsaPairFile == null || 
                !rsaPairFile.exists() ||
                rsaPairFile.isDirectory();
    }
    
    
    /* 直接读取RSAPublicKey对象，直接用java.security.interfaces.RSAPublicKey接口 ，使用xstream进行xml序列化 */
    private static void saveKeyPairToResource(KeyPair kp){
    	FileOutputStream fos = null;
    	FileOutputStream fileOutputStream = null;
        ObjectOutputStream oos = null;
        try {
        	String path = RSAUtils.class.getResource("/").getPath();
        	File f = new File(path);
        	String rsa_pair_file_path = f.getParent()+"/../"+PROJECT_RESOURCE_PATH+RSA_PAIR_FILENAME;
        	String rsa_pair_public_key_path = f.getParent()+"/../"+PROJECT_RESOURCE_PATH+RSA_PAIR_PUBLIC_KEY_FILENAME;
        	
            // No directories are made here, so if src/main/java/key is missing this throws
            // FileNotFoundException, the catch prints it and the XML below is not written either.
            fileOutputStream = new FileOutputStream(new File(rsa_pair_file_path));
            oos = new ObjectOutputStream(fileOutputStream);
            oos.writeObject(kp);
            
            /* 直接读取RSAPublicKey对象 */
            RSAPublicKey key = (RSAPublicKey) kp.getPublic();
            MyRSAPublicKey mypublic = new MyRSAPublicKey();
            mypublic.setAlgorithm(key.getAlgorithm());
            mypublic.setEncoded(key.getEncoded());
            mypublic.setFormat(key.getFormat());
            // BigInteger.toByteArray is two's complement, so a 2048-bit modulus with its top bit
            // set comes out as 257 bytes with a leading 0x00 sign byte, trimmed here to 256; the
            // hex form on the next line is trimmed the same way.
            mypublic.setModulus(removeMSZero(key.getModulus().toByteArray()));//防止最高位为 1 的情况，最高位是多余的，数学中在最高位为 0 时，同时也就自动忽略了最高位
            mypublic.setModulusHex(HexUtil.parseByte2HexStr(removeMSZero(key.getModulus().toByteArray())));
            // The exponent is kept as toByteArray gives it: an exponent of 65537 gives the three
            // bytes 01 00 01, with no sign byte since its top bit is clear.
            mypublic.setExponent(key.getPublicExponent().toByteArray());
            mypublic.setExponetHex(HexUtil.parseByte2HexStr(key.getPublicExponent().toByteArray()));
            
            XStream xstream = getInstanceXStream();
            fos = new FileOutputStream(new File(rsa_pair_public_key_path));
            // The alias from getInstanceXStream makes the root element RSAKeyValue instead of the
            // class name.
            xstream.toXML(mypublic, fos);
            
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (oos != null) {
                    oos.close();
                }
                
                if(fileOutputStream != null) {
                	fileOutputStream.close();
                }
                
                if(fos != null) {
                	fos.close();
                }
            } catch (IOException ex) {
                
                // skip
            }
        }
    }
    
    private static XStream getInstanceXStream(){
    	 XStream xstream = new XStream();
    	 xstream.alias("RSAKeyValue", MyRSAPublicKey.class);
    	 return xstream;
    }
    
    private static void saveKeyPair(KeyPair kp) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        
        try {
            // Creates the parent directory and an empty file first so the stream below can open
            // it; when rsaPairFile is null this is skipped and the FileOutputStream constructor
            // throws, which the catch prints.
            if(rsaPairFile != null && 
                    !rsaPairFile.exists()){
                rsaPairFile.getParentFile().mkdirs();
                rsaPairFile.createNewFile();
            }
            
            fos = new FileOutputStream(rsaPairFile);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(kp);
            
            //写入到CLASPATH 资源目录下
            saveKeyPairToResource(kp);
            
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (oos != null) {
                    oos.close();
                }
                
                if(fos != null) {
                	fos.close();
                }
            } catch (IOException ex) {
                
                // skip
            }
        }
    }
    
    /**
     * get one KeyPair
     * 
     * @return
     */
    public static KeyPair getKeyPair() {
        // Returns the cached pair without touching disk; readKeyPair sets oneKeyPair itself, so
        // its return value is not needed, and a new pair is never generated from here.
        if (oneKeyPair != null) {
            return oneKeyPair;
        }
        
        readKeyPair();
        return oneKeyPair;
    }
    
    /**
     * 仅从CLASSPATH(Resources/key directory)路径下读取KeyPair 否则return null
     * @return
     */
    private static KeyPair readKeyPair(){
        ObjectInputStream ois = null;
        InputStream in = null;
        try {
        	// The runtime file is tried first; a null rsaPairFile throws NullPointerException and
        	// a missing file FileNotFoundException, either of which switches to the classpath
        	// resource, whose leading slash makes the name absolute.
        	try{
        		//按运行时下的classpath路径查找资源
        		in = new FileInputStream(rsaPairFile);
        	}catch(Exception ex){
        		//按classpath资源查找
        		in = RSAUtils.class.getResourceAsStream(RSA_PAIR_FILENAME);
        	}
            // getResourceAsStream returns null when the resource is absent, and wrapping null here
            // throws, so the outer catch prints it and the method returns null.
            ois = new ObjectInputStream(in);
            oneKeyPair = (KeyPair) ois.readObject();
            
            return oneKeyPair;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if(ois != null){
                    ois.close();
                }
                
            } catch (IOException ex) {
                
                // skip
            }
        }
        return null;
    }
    
    /**
     * 直接从RSA公钥 modulus/exponent 还原公钥
     * 
     * @param modulus
     * @param public_exponent
     * @return
     */
    public static RSAPublicKey generateRSAPublicKey(byte[] modulus,
            byte[] public_exponent) {
        RSAPublicKey key = null;
        // BigInteger(byte[]) reads two's complement, so bytes starting with 0x80 or more give a
        // negative number; a leading 0x00, as toByteArray adds, keeps it positive. A null array
        // throws here, before the try.
        RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(new BigInteger(
                modulus), new BigInteger(public_exponent));
        try {
            // A null keyFactory is caught along with a rejected spec; either way the method
            // returns null.
            key = (RSAPublicKey) keyFactory.generatePublic(publicKeySpec);
        } catch (InvalidKeySpecException ex) {
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        return key;
    }
    
    /**
     * 直接从RSA私钥 modulus/exponent 还原私钥
     * 
     * @param modulus
     * @param private_exponent
     * @return
     */
    public static RSAPrivateKey generateRSAPrivateKey(byte[] modulus,
            byte[] private_exponent) {
        RSAPrivateKey key = null;
        RSAPrivateKeySpec privateKeySpec = new RSAPrivateKeySpec(new BigInteger(
                modulus), new BigInteger(private_exponent));
        try {
            key = (RSAPrivateKey) keyFactory.generatePrivate(privateKeySpec);
        } catch (InvalidKeySpecException ex) {
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        return key;
    }
    
    /**
     * 获取RSAPrivateKey
     * 
     * @param modulusHex
     * @param private_exponentHex
     * @return
     */
	public static RSAPrivateKey getRSAPrivateKey(String modulusHex, String private_exponentHex) {

		// If either parse gives null, no key is built and null is returned; generateRSAPrivateKey
		// then reads the bytes as two's complement.
		byte[] modulus = HexUtil.parseHexStr2Byte(modulusHex);
		byte[] private_exponent = HexUtil.parseHexStr2Byte(private_exponentHex);
		if (modulus != null && private_exponent != null) {
			RSAPrivateKey key = generateRSAPrivateKey(modulus, private_exponent);
			return key;
		}
		return null;
	}
    
	/**
	 * 获取 RSAPublicKey
	 * 
	 * @param modulusHex
	 * @param public_exponentHex
	 * @return
	 */
	public static RSAPublicKey getRSAPublidKey(String modulusHex,	String public_exponentHex) {

		byte[] modulus = HexUtil.parseHexStr2Byte(modulusHex);
		byte[] public_exponent = HexUtil.parseHexStr2Byte(public_exponentHex);
		if (modulus != null && public_exponent != null) {
			RSAPublicKey key = generateRSAPublicKey(modulus, public_exponent);
			return key;
		}
		return null;
	}
    
    /**
     * 加密
     * @param key
     * @param plainText
     * @return
     * @throws Exception
     */
    public static byte[] encrypt(PublicKey key, byte[] plainText) throws Exception {
        // A Cipher is made per call rather than taken from the static field, since a Cipher keeps
        // state between init and doFinal and cannot serve concurrent calls.
        Cipher cipher = Cipher.getInstance(ALGORITHOM);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 v1.5 padding is random, so the same input gives a different ciphertext on each
        // call; input longer than the modulus size minus 11 bytes throws.
        return cipher.doFinal(plainText);
    }
    
    /**
     * 解密
     * @param key
     * @param encryptText
     * @return
     * @throws Exception
     */
    public static byte[] decrypt(PrivateKey key, byte[] encryptText) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHOM);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(encryptText);
    }
    
    /**
     * 加密
     * @param key
     * @param plainText
     * @return 加密及Hex后
     */
    public static String encryptString(PublicKey key,String plainText){
       if(key == null || plainText == null){
           return null;
       }
       // getBytes here and new String in decryptString both use the platform default charset, so
       // text only round-trips when both sides use the same one.
       byte[] plaintext  = plainText.getBytes();
       try {
           return HexUtil.parseByte2HexStr(encrypt(key, plaintext));
       } catch (Exception ex) {
           ex.printStackTrace();
       }
       return null;
    }
    
    /**
     * 用自身的公钥加密 并返回 Hex 后的加密数据
     * 
     * @param plainText
     * @return
     */
    public static String encryptString(String plainText){
        if(plainText == null){
            return null;
        }
        byte[] plaintext  = plainText.getBytes();
        // If no pair can be loaded kp is null; the NullPointerException is caught below and null
        // returned.
        KeyPair kp = getKeyPair();
        try {
            return HexUtil.parseByte2HexStr(encrypt((RSAPublicKey)kp.getPublic(), plaintext));
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
     }
    
    /**
     * 解密string 返回原文
     * @param key
     * @param compairText
     * @return
     */
    public static String decryptString(PrivateKey key,String compairText){
        try {
            byte[] finalPlainText  = decrypt(key, HexUtil.parseHexStr2Byte(compairText));
            return new String(finalPlainText);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
     }
    
    /**
     * 使用自身的私钥解密string 并返回string
     * 
     * @param compairText
     * @return
     */
    public static String  decryptString(String compairText){
        KeyPair kp = getKeyPair();
        try {
            byte[] compairData = HexUtil.parseHexStr2Byte(compairText);
            byte[] finalPlainText = decrypt((RSAPrivateKey)kp.getPrivate(), compairData);
            return new String(finalPlainText);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    
    
    /**
     * get default PublicKey
     * 
     * @return
     */
    public static RSAPublicKey getDefaultPublicKey() {
        
        KeyPair kp = getKeyPair();
        if (kp != null) {
            return (RSAPublicKey) kp.getPublic();
        }
        return null;
    }
    
    /**
     * get default PrivateKey
     * 
     * @return
     */
    public static RSAPrivateKey getDefaultPrivateKey(){
        KeyPair kp = getKeyPair();
        if (kp != null) {
            return (RSAPrivateKey) kp.getPrivate();
        }
        return null;
    }
    
    
	/**
	 * remove most significant bit zero 剔除数字符最高位为0的情况 <br/>
	 * java中的数字补码，常出现符号位写入负数情况，但密钥转成16进制时可能会出现bigNumber中包含符号出现，去掉首位多余的0<br/>
	 * @param bytes
	 */
	private static byte[] removeMSZero(byte[] bytes){

		
		// Drops exactly one leading zero byte: [00, C3, 1F] becomes [C3, 1F] and [7F, 01] is
		// returned as is; an empty array throws ArrayIndexOutOfBoundsException at the index check.
		int len = bytes.length;
		byte[] tmp_bs = bytes;
		if(tmp_bs[0]==0){
			byte[] new_bs = new byte[bytes.length-1];
			System.arraycopy(tmp_bs, 1, new_bs, 0, len-1);
			return new_bs;
		}
		return bytes;
		
	 }

    
    public static void main11111(String[] args) {
    }
    /**
     * for test
     * 
     * @param args
     */
    public static void main11(String[] args) {
        RSAPublicKey publicKey = RSAUtils.getDefaultPublicKey();
        
        RSAPrivateKey privateKey = RSAUtils.getDefaultPrivateKey();
       
       // The modulus keeps its sign byte here, so after hex and back BigInteger still reads it as
       // positive.
       byte[] modulus = publicKey.getModulus().toByteArray();
       System.out.println(HexUtil.parseByte2HexStr(modulus));
       
       byte[] public_exponent = publicKey.getPublicExponent().toByteArray();
       
       RSAPublicKey newKey = RSAUtils.generateRSAPublicKey(HexUtil.parseHexStr2Byte(HexUtil.parseByte2HexStr(modulus)),public_exponent);
       System.out.println(newKey);
       RSAPrivateKey newPrivateKey = RSAUtils.generateRSAPrivateKey(privateKey.getModulus().toByteArray(),privateKey.getPrivateExponent().toByteArray());
        try {
            String plaintext = "需要RSA加密的数据";
            byte[] plaintext_bytes = plaintext.getBytes("utf-8");
            byte[] encrypted_data = encrypt(newKey, plaintext_bytes);
            System.out.println(encrypted_data);
            
            byte[] stb = decrypt((RSAPrivateKey) newPrivateKey, encrypted_data);
            System.out.println("解密数据: "+new String(stb));

        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
    }
    
    public static void main1(String[] args) {
    	
    	try {
    		// Builds a public key from fixed hex strings and encrypts the same text twice; with
    		// random padding the two printed ciphertexts differ.
    		RSAPublicKey pub = generateRSAPublicKey(HexUtil.parseHexStr2Byte("009CC6FC2114911578DE4F5F13F32E38FA16950AE4AE4A37C0B5E9B45883E753BAC414B122D495FF1D283191588C30A7D24958CA03536DE56BB9896FACD364FBA66DF31875F7558A920150969AB7DD409324D83EAC776BE2B760C6606D74D0689F1FB086714C198150C04158EB74DCF092C356471802AA5DCE8971F8882D32D695"),HexUtil.parseHexStr2Byte("010001"));
    		byte[] ciphertext = encrypt(pub,"123456".getBytes());
			System.out.println(HexUtil.parseByte2HexStr(ciphertext));
			
			ciphertext = encrypt(pub,"123456".getBytes());
			System.out.println(HexUtil.parseByte2HexStr(ciphertext));
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    

    public static void main(String[] args) {
    	
    	try {
    		// Decrypts a fixed hex ciphertext with the default private key; text prints only if
    		// that ciphertext was made with the matching public key, otherwise the exception is
    		// printed.
    		RSAPrivateKey pub = getDefaultPrivateKey();
    		byte[] ciphertext = HexUtil.parseHexStr2Byte("75112DDBFF2A961629C15BA694E8DC58E0FEEF1A44E7523043976140C7FD06F72AA61E7B96725714F2E9A2FFBBD4BD3F86EC9924DEB7011C5F245E1C2215327C0CC0E578EC45F6D5B0D96CA94BA52F1CBCC802BD6AE0F1C6B5E948E89AF80B648853EA80B83A5137E47E189C25BD79DDDE05266F1296A69C7CA88EE04CDD3401");
    		System.out.println(new String(decrypt(pub,ciphertext)));
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
}
