/*
 * Supplies a salt derived from the user UUID and a fixed encoded key string.
 */
package com.bridara.bridara.util;

import com.bridara.bridara.core.User;

public class ConstUtil {
	
	private String salt;

	public String getSalt(){
		// The salt is computed once from User.mUuid, uppercased, from index 12 on. Later UUID
		// changes are not seen, and a UUID shorter than 12 characters throws.
		if(salt == null){
			salt = User.mUuid.toUpperCase().substring(12);
		}
		
		return salt;
	}
	
	public String getPub(){
		return pub;
	}
	
	/**
	 * Field initializers run before any constructor body, so pub is already set even though it is
	 * declared after getPub.
	 */
	private String pub =
			"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAghTLnm" +
			"CrorTxVF0jslP/LXl65W6uAVyDxJ9h25z34sAJSjFMX9OTyHLJ" +
			"OBWtyGAsZNLAosB5dFmm+OHsAU4R4lAbsnF8xF+PwlWztkI0fk" +
			"6HYGFdglP5VpWSiBrKxXKBHbWbAh3M4vgeDWioblZ15ObSyk6i" +
			"UdOXptA+nt4Ty/9ucJRb71g3DgThtHXdvN9a5gPxhN+MWe6Apn" +
			"1gm9zJrKjjagIobXRYETzfCHT9Rb4G1b6jJnnmuZ7FF2ginSgr" +
			"QoeRC90hBWMETg7ZdI6NJCpAIEvmgG61wAJDDN2qxxClFN3s3S" +
			"lp7ztdzytbwHn71nKtiQvKuIpqbe2VJJyICQIDAQAB";




}
