/*
 * Carries what a finished download recorded for the image cache.
 */
package com.bridara.bridara.util;

public class DLResource {
	public String nameRes;
	public String mappingName;
	public int lengthDumbObfuscation;
	public int size;
	public String md5hash;
}
