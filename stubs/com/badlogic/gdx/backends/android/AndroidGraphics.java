// Stand-in for libGDX's Android backend (gdx-backend-android's AndroidGraphics): the scene's view, its
// size, the frames' time, and a GL that answers every call without drawing (names and ids it makes,
// shaders that compile, zero for the rest).
package com.badlogic.gdx.backends.android;

import android.view.View;

import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

public class AndroidGraphics extends MockGraphics {
	private final View mView;
	private final GL20 mGl;
	private int mWidth, mHeight, mNames;
	private float mDelta;
	private long mFrameId;

	AndroidGraphics(View view) {
		mView = view;
		mGl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class }, (proxy, method, args) -> {
			String name = method.getName();
			if (name.startsWith("glGen") || name.startsWith("glCreate")) {
				// Ids count up from 1 across every gen and create call, so no two objects share
				// one; libGDX's real GL gets its ids from the driver.
				return ++mNames;
			}
			if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
				int pname = (Integer) args[1];
				((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
				return null;
			}
			Class<?> type = method.getReturnType();
			if (type == String.class) {
				return "";
			}
			if (type == boolean.class) {
				return false;
			}
			if (type == int.class) {
				return 0;
			}
			if (type == float.class) {
				return 0f;
			}
			return null;
		});
	}

	public View getView() {
		return mView;
	}

	void setSize(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	void frame(float delta) {
		mDelta = delta;
		mFrameId++;
	}

	@Override
	public GL20 getGL20() {
		return mGl;
	}

	@Override
	public int getWidth() {
		return mWidth;
	}

	@Override
	public int getHeight() {
		return mHeight;
	}

	@Override
	public int getBackBufferWidth() {
		return mWidth;
	}

	@Override
	public int getBackBufferHeight() {
		return mHeight;
	}

	@Override
	public float getDeltaTime() {
		return mDelta;
	}

	@Override
	public long getFrameId() {
		return mFrameId;
	}
}
