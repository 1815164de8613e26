/*
 * Fetches a server file once and serves it from the app's cache afterwards. The path is the
 * cache's files folder plus UrlApi.md5 of the URL, so the same URL always maps to the same file.
 */
package app.core;

import android.content.Context;

import com.bridara.bridara.util.UrlApi;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** The files of the game server, kept in the app's cache under their URL's signature. */
public class ConnectivityMonitor implements FileService {
	private final Context mContext;

	public ConnectivityMonitor(Context context) {
		mContext = context;
	}

	@Override
	public File getFile(String url) {
		File file = new File(mContext.getCacheDir(), "files/" + UrlApi.md5(url));
		// A file already in the cache is returned at once, with no network call.
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			try (InputStream in = new URL(url).openStream()) {
				// The download goes to a .part file that is renamed only after the copy ends, so a
				// half-written download is never taken for the cached file; REPLACE_EXISTING
				// overwrites a .part left by an earlier failure.
				File part = new File(file.getPath() + ".part");
				Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
				part.renameTo(file);
			} catch (IOException e) {
				// A failed fetch leaves as an unchecked exception, which RalrerixPicture.setState
				// catches.
				throw new UncheckedIOException(e);
			}
		}
		return file;
	}
}
