// Stand-in for libGDX's Android backend (gdx-backend-android's AndroidFiles): an internal file is one of
// the app's assets, read through its AssetManager; the others are plain files.
package com.badlogic.gdx.backends.android;

import android.content.res.AssetManager;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AndroidFiles implements Files {
	private final AssetManager mAssets;

	AndroidFiles(AssetManager assets) {
		mAssets = assets;
	}

	/** One of the app's assets. */
	private class Asset extends FileHandle {
		Asset(String path) {
			super(path, FileType.Internal);
		}

		@Override
		public InputStream read() {
			try {
				return mAssets.open(path());
			} catch (IOException e) {
				throw new GdxRuntimeException("no asset " + path(), e);
			}
		}

		@Override
		public boolean exists() {
			try {
				mAssets.open(path()).close();
				return true;
			} catch (IOException e) {
				return false;
			}
		}

		@Override
		public FileHandle child(String name) {
			return new Asset(path().isEmpty() ? name : path() + "/" + name);
		}

		@Override
		public FileHandle sibling(String name) {
			return parent().child(name);
		}

		@Override
		public FileHandle parent() {
			File parent = file().getParentFile();
			return new Asset(parent == null ? "" : parent.getPath());
		}
	}

	@Override
	public FileHandle getFileHandle(String path, FileType type) {
		return type == FileType.Internal ? new Asset(path) : new FileHandle(new File(path), type) {};
	}

	@Override
	public FileHandle classpath(String path) {
		return getFileHandle(path, FileType.Classpath);
	}

	@Override
	public FileHandle internal(String path) {
		return new Asset(path);
	}

	@Override
	public FileHandle external(String path) {
		return getFileHandle(path, FileType.External);
	}

	@Override
	public FileHandle absolute(String path) {
		return getFileHandle(path, FileType.Absolute);
	}

	@Override
	public FileHandle local(String path) {
		return getFileHandle(path, FileType.Local);
	}

	/**
	 * Null and false here, whereas libGDX returns the device's external storage path and checks
	 * whether that storage is mounted.
	 */
	@Override
	public String getExternalStoragePath() {
		return null;
	}

	@Override
	public boolean isExternalStorageAvailable() {
		return false;
	}

	/**
	 * libGDX returns the app's files directory here and reports local storage as available.
	 */
	@Override
	public String getLocalStoragePath() {
		return null;
	}

	@Override
	public boolean isLocalStorageAvailable() {
		return false;
	}
}
