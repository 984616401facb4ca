/*
 * Holds the parts of an RSA public key as plain fields: algorithm, format and encoded form, plus
 * modulus and exponent both as bytes and as hex text. It has no logic; RSAUtils fills one from a
 * generated key and XStream writes it as XML with the root element RSAKeyValue.
 */
package com.garvolio.openx.util;

import java.io.Serializable;

class MyRSAPublicKey implements Serializable {
	private static final long serialVersionUID = -3969682759614804752L;
	/**
	 * XStream names each XML element after its field, so renaming any field here changes the saved
	 * XML.
	 */
	private String modulusHex;
	private String exponetHex;
	private String type;
	private String algorithm;
	private String format;
	private byte[] Encoded;
	private byte[] Modulus;
	private byte[] Exponent;
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAlgorithm() {
		return algorithm;
	}
	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}
	public String getFormat() {
		return format;
	}
	public void setFormat(String format) {
		this.format = format;
	}
	public byte[] getEncoded() {
		return Encoded;
	}
	public void setEncoded(byte[] encoded) {
		Encoded = encoded;
	}
	public byte[] getModulus() {
		return Modulus;
	}
	public void setModulus(byte[] modulus) {
		Modulus = modulus;
	}
	public byte[] getExponent() {
		return Exponent;
	}
	public void setExponent(byte[] exponent) {
		Exponent = exponent;
	}
	public String getModulusHex() {
		return modulusHex;
	}
	public void setModulusHex(String modulusHex) {
		this.modulusHex = modulusHex;
	}
	public String getExponetHex() {
		return exponetHex;
	}
	public void setExponetHex(String exponetHex) {
		this.exponetHex = exponetHex;
	}
}
