/*
 * Stand-in for the outside codec library: encrypts text with AES under the key given to
 * setKey and Base64-encodes the result; decode reverses it. Any failure is a CodecException.
 */
package com.security.crypto.codec.impl;

import com.security.crypto.codec.errors.CodecException;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Base64Codec {

	private SecretKeySpec key;

	public void setKey(byte[] key) {
		this.key = new SecretKeySpec(key, "AES");
	}

	public String encode(String text) throws CodecException {
		try {
			return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new CodecException("cannot encode", e);
		}
	}

	public String decode(String text) throws CodecException {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new CodecException("cannot decode", e);
		}
	}

	private Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, key);
		return cipher;
	}
}
