/*
 * Callbacks for download progress fractions and the final saved result.
 */
package com.bridara.bridara.util;

public interface DownloadAndSaveListener {
	public void onProgressUpdate(float mProgress);
	public void onDownloadedAndSaved(boolean result, ResourceUrl resource);
}
