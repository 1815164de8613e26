// Stand-in for libGDX's Android backend (gdx-backend-android's AndroidFragmentApplication), which no
// registry serves: a fragment whose view hosts a libGDX scene. As a device's GL thread would, it
// creates the scene once its view has a size, then renders a frame every 16 ms of the device's clock
// (on the main looper) while the fragment is resumed, running the runnables posted to it and the
// view's touches first, and disposes it with the view. Its graphics answer the GL calls without
// drawing (AndroidGraphics); its files are the app's assets (AndroidFiles).
package com.badlogic.gdx.backends.android;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.util.ArrayList;
import java.util.List;

public class AndroidFragmentApplication extends Fragment implements Application {

	/** The host activity's part. */
	public interface Callbacks {
		void exit();
	}

	protected AndroidGraphics graphics;
	private ApplicationListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<Runnable> mRunnables = new ArrayList<Runnable>();
	private final List<int[]> mTouches = new ArrayList<int[]>();
	private InputProcessor mProcessor;
	private boolean mCreated, mResumed, mRunning;
	private long mLastFrame;

	private final Input mInput = new MockInput() {
		@Override
		public void setInputProcessor(InputProcessor processor) {
			mProcessor = processor;
		}

		@Override
		public InputProcessor getInputProcessor() {
			return mProcessor;
		}
	};

	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			if (!mRunning) {
				return;
			}
			long now = SystemClock.uptimeMillis();
			graphics.frame(mLastFrame == 0 ? 0 : (now - mLastFrame) / 1000f);
			mLastFrame = now;
			List<Runnable> runnables;
			synchronized (mRunnables) {
				runnables = new ArrayList<Runnable>(mRunnables);
				mRunnables.clear();
			}
			for (Runnable r : runnables) {
				r.run();
			}
			List<int[]> touches = new ArrayList<int[]>(mTouches);
			mTouches.clear();
			for (int[] t : touches) {
				if (mProcessor == null) {
					continue;
				}
				if (t[0] == MotionEvent.ACTION_DOWN) {
					mProcessor.touchDown(t[1], t[2], 0, Input.Buttons.LEFT);
				} else if (t[0] == MotionEvent.ACTION_MOVE) {
					mProcessor.touchDragged(t[1], t[2], 0);
				} else {
					mProcessor.touchUp(t[1], t[2], 0, Input.Buttons.LEFT);
				}
			}
			mListener.render();
			mHandler.postDelayed(this, 16);
		}
	};

	/** The scene's view: the scene is created when it gets its size, and it takes the touches. */
	public View initializeForView(ApplicationListener listener) {
		GdxNativesLoader.load();
		mListener = listener;
		SurfaceView view = new SurfaceView(getActivity()) {
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				super.onSizeChanged(w, h, oldw, oldh);
				sized(w, h);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				mTouches.add(new int[] { event.getActionMasked(), (int) event.getX(), (int) event.getY() });
				return true;
			}
		};
		graphics = new AndroidGraphics(view);
		Gdx.app = this;
		Gdx.graphics = graphics;
		Gdx.gl = Gdx.gl20 = graphics.getGL20();
		Gdx.gl30 = null;
		Gdx.input = mInput;
		Gdx.files = new AndroidFiles(getActivity().getAssets());
		Gdx.audio = new MockAudio();
		return view;
	}

	private void sized(int w, int h) {
		if (w <= 0 || h <= 0) {
			return;
		}
		graphics.setSize(w, h);
		if (!mCreated) {
			mCreated = true;
			mListener.create();
		}
		mListener.resize(w, h);
		run();
	}

	private void run() {
		if (mCreated && mResumed && !mRunning) {
			mRunning = true;
			mLastFrame = 0;
			mHandler.post(mFrame);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mResumed = true;
		if (mCreated) {
			mListener.resume();
		}
		run();
	}

	@Override
	public void onPause() {
		mResumed = false;
		mRunning = false;
		mHandler.removeCallbacks(mFrame);
		if (mCreated) {
			mListener.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		if (mCreated) {
			mCreated = false;
			mListener.dispose();
		}
		super.onDestroyView();
	}

	@Override
	public AndroidGraphics getGraphics() {
		return graphics;
	}

	@Override
	public ApplicationListener getApplicationListener() {
		return mListener;
	}

	@Override
	public Audio getAudio() {
		return Gdx.audio;
	}

	@Override
	public Input getInput() {
		return mInput;
	}

	@Override
	public Files getFiles() {
		return Gdx.files;
	}

	@Override
	public Net getNet() {
		// Null here, whereas libGDX's AndroidFragmentApplication returns its AndroidNet.
		return null;
	}

	/**
	 * Every log call is dropped and the level reads LOG_NONE, whereas libGDX writes to the Android
	 * log at its level, LOG_INFO by default.
	 */
	@Override
	public void log(String tag, String message) {
	}

	@Override
	public void log(String tag, String message, Throwable exception) {
	}

	@Override
	public void error(String tag, String message) {
	}

	@Override
	public void error(String tag, String message, Throwable exception) {
	}

	@Override
	public void debug(String tag, String message) {
	}

	@Override
	public void debug(String tag, String message, Throwable exception) {
	}

	@Override
	public void setLogLevel(int logLevel) {
	}

	@Override
	public int getLogLevel() {
		return LOG_NONE;
	}

	@Override
	public void setApplicationLogger(ApplicationLogger applicationLogger) {
	}

	@Override
	public ApplicationLogger getApplicationLogger() {
		return null;
	}

	@Override
	public ApplicationType getType() {
		return ApplicationType.Android;
	}

	@Override
	public int getVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	@Override
	public long getJavaHeap() {
		return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
	}

	@Override
	public long getNativeHeap() {
		// Always 0 here; libGDX reports the native heap that Android has allocated.
		return 0;
	}

	@Override
	public Preferences getPreferences(String name) {
		// Null here, whereas libGDX returns preferences backed by the activity's SharedPreferences
		// of that name.
		return null;
	}

	@Override
	public Clipboard getClipboard() {
		// Null here; libGDX returns an Android clipboard.
		return null;
	}

	@Override
	public void postRunnable(Runnable runnable) {
		synchronized (mRunnables) {
			mRunnables.add(runnable);
		}
	}

	@Override
	public void exit() {
		if (getActivity() instanceof Callbacks) {
			((Callbacks) getActivity()).exit();
		}
	}

	/**
	 * The listener is dropped, so it never hears pause, resume or dispose; libGDX keeps it and
	 * calls it on each.
	 */
	@Override
	public void addLifecycleListener(LifecycleListener listener) {
	}

	@Override
	public void removeLifecycleListener(LifecycleListener listener) {
	}
}
