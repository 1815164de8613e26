package app.core;

import java.io.File;

/** The files the newer screens fetch from the game server (ConnectivityMonitor). */
public interface FileService {

	/** The file at this URL, fetched once and then kept. */
	File getFile(String url);
}
