/*
 * Encrypts and decrypts strings for stored data. encrypt Base64-encodes the text, encrypts those
 * bytes with AES under a fixed key, then Base64-encodes the result; decrypt reverses the three
 * steps. Both prefer the "BC" provider, fall back to the default provider when it is missing, and
 * return null instead of throwing on cipher errors.
 */
package com.my.maxleaptest.util;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

	/**
	 * key.getBytes() must yield 16, 24 or 32 bytes, or init throws InvalidKeyException and both
	 * methods return null.
	 */
	private static final String key = "YOUR_AES_KEY_16B"; // 128 bit key
	
	public static String encrypt(String data) {
		
		// data must not be null: getBytes on null throws, and nothing here catches it.
		byte[] input = Base64.encode(data.getBytes(), Base64.DEFAULT);

		// Generate key
		Key k = null;
		Cipher c = null;

		try {
			c = Cipher.getInstance("AES/ECB/PKCS5Padding", "BC");
		} catch (NoSuchAlgorithmException e1) {
			return null;
		} catch (NoSuchPaddingException e1) {
			return null;
		} catch (NoSuchProviderException e) {
			// Only a missing provider triggers the fallback; a missing algorithm or padding
			// returns null at once.
			try {
				c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			} catch (Exception e1) {
				return null;
			}
		}
	
		byte[] raw = key.getBytes();
		k = new SecretKeySpec(raw, "AES");

		// Encryption
		try {
			c.init(Cipher.ENCRYPT_MODE, k);
		} catch (InvalidKeyException e) {
			return null;
		}
		
		String str = null; 
		
		try {
			byte[] encrypted = c.doFinal(input);
			// Base64.DEFAULT inserts line breaks into long output, and readers of this text must
			// allow for them.
			str = Base64.encodeToString(encrypted, Base64.DEFAULT);
		}
		catch (IllegalBlockSizeException e) {
		} catch (BadPaddingException e) {
		} catch (UnsupportedOperationException e) {
		}
		
		// str is still null here if doFinal failed.
		return str;
	}
	


	public static String decrypt(String data) {
		
		byte[] input = Base64.decode(data.getBytes(), Base64.DEFAULT);
		
		// Generate key
		Key k = null;
		Cipher c = null;

		try {
			c = Cipher.getInstance("AES/ECB/PKCS5Padding", "BC");
		} catch (NoSuchAlgorithmException e1) {
			return null;
		} catch (NoSuchPaddingException e1) {
			return null;
		} catch (NoSuchProviderException e) {
			try {
				c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			} catch (Exception e1) {
				return null;
			}
		}
	
		byte[] raw = key.getBytes();
		k = new SecretKeySpec(raw, "AES");

		// Decryption
		try {
			c.init(Cipher.DECRYPT_MODE, k);
		} catch (InvalidKeyException e) {
			return null;
		}
		
		String str = null;
		
		try {
			byte[] decrypted = c.doFinal(input);
			// The decrypted bytes are themselves Base64 text, so they are decoded once more to get
			// the original string.
			byte[] fStr = Base64.decode(decrypted, Base64.DEFAULT);
			str = new String(fStr);
		}
		catch (IllegalBlockSizeException e) {
		} catch (BadPaddingException e) {
		} catch (UnsupportedOperationException e) {
		}

		return str;
	}
}
