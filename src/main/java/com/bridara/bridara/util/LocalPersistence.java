/*
 * Helpers that store one Java-serialized object per file in the app's private storage and read it
 * back whole. Failures are printed and never thrown.
 */
package com.bridara.bridara.util;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps one serialized object per private file of the application.
 */
public class LocalPersistence {

	/**
	 * Writing null stores a null, which reads back as null.
	 */
	public static void witeObjectToFile(Context context, Object object, String filename) {
		try {
			// MODE_PRIVATE replaces any earlier content, so each write keeps only the latest
			// object.
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(filename, Context.MODE_PRIVATE));
			out.writeObject(object);
			out.close();
		} catch (Exception e) {
			// A failed write is only printed, so callers get no signal.
			e.printStackTrace();
		}
	}

	/**
	 * @return null when the file is missing or cannot be read
	 */
	public static Object readObjectFromFile(Context context, String filename) {
		Object object = null;
		try {
			ObjectInputStream in = new ObjectInputStream(context.openFileInput(filename));
			// A stored object whose class no longer matches fails here and gives null, as a
			// missing file does.
			object = in.readObject();
			in.close();
		} catch (FileNotFoundException e) {
			// nothing saved yet
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	public static void clearFile(Context context, String filename) {
		context.deleteFile(filename);
	}

	public static boolean hasFile(Context context, String filename) {
		// Checks the same private directory that openFileOutput writes to.
		return context.getFileStreamPath(filename).exists();
	}
}
