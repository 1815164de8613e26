/*
 * Callback receiving the Bitmap produced by a finished image download.
 */
package com.bridara.bridara.util;

import android.graphics.Bitmap;

public interface DownloadImageListener {
	public void onImageDownloaded(Bitmap bitmap);
}
