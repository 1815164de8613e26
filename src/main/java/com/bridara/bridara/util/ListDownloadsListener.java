/*
 * Receives download progress as a float, then one final success flag.
 */
package com.bridara.bridara.util;

public interface ListDownloadsListener {
	public void onProgress(float progress);
	public void onListDownloadsFinished(boolean result);
}
