/*
 * Prepares the emulated device before each Robolectric test and gives the tests their means of
 * driving the app. prepare resets the static state Robolectric keeps between tests, stops the
 * previous test's service thread, binds fresh instances of both background services and installs
 * trust for the fight server's certificate, so it must run before anything else in a test. idle
 * and idleUntil move the main looper's clock forward in slices of 100 ms while real time also
 * passes, so the app's own threads keep pace. surfaces, surface and drawSurfaces share the weak
 * SURFACES map, one bitmap per SurfaceView, so each surface is made once and screenshots can
 * composite it. The touch, tap and drag helpers build MotionEvents on one gesture's down time, and
 * popup, texts and withText search what is shown.
 */
package com.bridara.bridara;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.DragEvent;
import android.content.ClipData;

import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.RalrerixSet;
import com.bridara.bridara.core.Wallpaper;
import com.bridara.bridara.social.SocialCalls;
import com.bridara.bridara.util.RalrerixDownloader;

import java.lang.reflect.Field;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import com.bridara.bridara.revival.music.RalrerixBackgroundService;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerGlobal;
import org.robolectric.shadows.ShadowEnvironment;

/** The device's part, for the start and the tests. */
public class Device {

	/**
	 * The storage is mounted, and MActivity's bindService reaches the app's own BackgroundService.
	 * Robolectric keeps static fields from one test to the next: the ones that live for a process
	 * start again as in a new process.
	 */
	public static RalrerixBackgroundService revivalService;

	public static void prepare() throws Exception {
		// These fields are private, so clear sets them by reflection; each goes back to the value
		// a new process starts with.
		clear(SplashActivity.class, "mHasStartedZiptask", false);
		clear(Ralrerix.class, "mData", null);
		clear(RalrerixSet.class, "mData", null);
		MActivity.mCounterTotalActivities = 0;
		MActivity.killApp = false;
		// The achievements' catalog starts incomplete, rebuilt from the saved counters by the checks.
		for (com.bridara.bridara.achievements.Achievement a : com.bridara.bridara.achievements.Achievement.allAchievements) {
			a.misComplete = false;
		}
		// No achievement listener left by an earlier test's screen is told of this test's
		// progress.
		com.bridara.bridara.achievements.Achievement.mAchievementListener = null;
		// Forgets the last test's place, so fix sends nothing until locate is called in this test.
		sLocation = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The last test's service ends with its process: its tick thread, still reading the game's
		// preferences, would otherwise act in this test too (a second bait notification).
		if (BackgroundService.getInstance() != null) {
			// mGodThread is private, so it is read by reflection from the instance still running.
			Field god = BackgroundService.class.getDeclaredField("mGodThread");
			god.setAccessible(true);
			Thread ticks = (Thread) god.get(BackgroundService.getInstance());
			// The interrupt asks the thread to stop, and join waits at most 5 s; if the thread has
			// not ended by then, the test carries on anyway.
			ticks.interrupt();
			ticks.join(5000);
		}
		// A new service is built and created, and its binder is registered so that a bindService
		// to this component name gets it.
		BackgroundService service = Robolectric.buildService(BackgroundService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), BackgroundService.class), service.onBind(null));
		// The newer screens' music service likewise (the last test's one is destroyed): the device's
		// player plays its music, ten minutes long (the game's other sounds stay unplayed, as before).
		if (revivalService != null) {
			revivalService.onDestroy();
		}
		// The provider is set just before the service is created and reset to null right after, so
		// only players prepared during that creation get this length.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		revivalService = Robolectric.buildService(RalrerixBackgroundService.class).create().get();
		ShadowMediaPlayer.setMediaInfoProvider(source -> null);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), RalrerixBackgroundService.class),
				revivalService.onBind(new Intent()));
		// Runs last, so the trust is in place before any test opens a connection.
		trustFightServer();
	}

	/**
	 * The device trusts the stand-in fight server's certificate, as one installed in its trust
	 * store: UrlApi's socket factory takes the default one.
	 */
	private static void trustFightServer() throws Exception {
		// An empty in-memory key store: loading it with a null stream and password reads no file.
		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		ks.load(null, null);
		ks.setCertificateEntry("fight", server.FightServer.certificate());
		// Trust managers built from this store trust only the certificate it holds, not the
		// platform's default authorities.
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(null, tmf.getTrustManagers(), null);
		// Both the JVM-wide default context and HttpsURLConnection's default factory are replaced,
		// so connections made either way accept the certificate until the next prepare sets them
		// again.
		SSLContext.setDefault(ctx);
		HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
	}

	/**
	 * Lets the app's timers run, 100 ms of its clock per 20 ms of real time (its threads run meanwhile).
	 * Paused frames (the start's, NewShopTest's) come one per step of the clock: it steps by a frame's delay, so
	 * that a view's animation, a frame's delay per frame, keeps its time as on a device.
	 */
	public static void idle(int seconds) throws InterruptedException {
		// With the Choreographer paused, the step is the frame delay: a 16 ms delay gives six
		// slices of 16 ms and a last one of 4 ms, exactly 100 ms. Otherwise each round is one 100
		// ms slice.
		long step = ShadowChoreographer.isPaused() ? ShadowChoreographer.getFrameDelay().toMillis() : 100;
		// Ten rounds per second asked for: idle(3) moves the looper clock 3000 ms forward and
		// sleeps about 600 ms of real time.
		for (int i = 0; i < seconds * 10; i++) {
			for (long done = 0; done < 100; done += step) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(step, 100 - done)));
			}
			// The real sleep lets threads that run on wall time, not the looper clock, make
			// progress between rounds.
			Thread.sleep(20);
		}
	}

	/**
	 * Makes the surfaces of a laid-out screen, as the device's compositor does, once each: each is
	 * a bitmap of the view's size that its draw thread locks and draws into.
	 */
	public static void surfaces(View v) {
		// Views not yet laid out (zero width) and views that already have a surface are skipped,
		// so repeated calls, such as one on every layout, make each surface once.
		if (v instanceof SurfaceView && v.getWidth() > 0 && !SURFACES.containsKey(v)) {
			surface((SurfaceView) v, v.getWidth(), v.getHeight());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				surfaces(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	/** Gives the view a surface of this size and tells its holder's callbacks. */
	public static Bitmap surface(SurfaceView view, final int w, final int h) {
		// The bitmap is recorded before the callbacks run, so drawSurfaces and later surfaces
		// calls already see it.
		final Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		SURFACES.put(view, bmp);
		final SurfaceHolder fake = view.getHolder();
		// lockCanvas draws straight into the bitmap and posting does nothing; callbacks are still
		// registered on the view's own holder, and size and format requests are ignored.
		SurfaceHolder holder = new SurfaceHolder() {
			public void addCallback(Callback callback) { fake.addCallback(callback); }
			public void removeCallback(Callback callback) { fake.removeCallback(callback); }
			public boolean isCreating() { return false; }
			public void setType(int type) { }
			public void setFixedSize(int width, int height) { }
			public void setSizeFromLayout() { }
			public void setFormat(int format) { }
			public void setKeepScreenOn(boolean screenOn) { }
			public Canvas lockCanvas() { return new Canvas(bmp); }
			public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
			public void unlockCanvasAndPost(Canvas canvas) { }
			public Rect getSurfaceFrame() { return new Rect(0, 0, w, h); }
			public Surface getSurface() { return fake.getSurface(); }
		};
		// The callback list is copied first, so a callback that adds or removes callbacks does not
		// disturb the loop. Each callback is told created, then changed to the given size.
		for (SurfaceHolder.Callback c : new ArrayList<SurfaceHolder.Callback>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
			c.surfaceCreated(holder);
			c.surfaceChanged(holder, PixelFormat.RGBA_8888, w, h);
		}
		return bmp;
	}

	/** From now on, each layout of the activity's window makes its new surfaces. */
	public static void surfacesOnLayout(final android.app.Activity a) {
		final View decor = a.getWindow().getDecorView();
		// The listener stays registered for the window's life and fires on every global layout;
		// the checks in surfaces keep existing surfaces from being remade.
		decor.getViewTreeObserver().addOnGlobalLayoutListener(() -> surfaces(decor));
	}

	/** Draws onto a screenshot what the screen's surfaces show. */
	public static void drawSurfaces(View v, Canvas c) {
		// Only shown SurfaceViews that got a surface here are painted, at their position in the
		// window.
		if (v instanceof SurfaceView && v.isShown() && SURFACES.containsKey(v)) {
			int[] at = new int[2];
			v.getLocationInWindow(at);
			c.drawBitmap(SURFACES.get(v), at[0], at[1], null);
			// The surface lies below the window: the views drawn after it stay over it.
			for (View child = v; child.getParent() instanceof ViewGroup; child = (View) child.getParent()) {
				ViewGroup parent = (ViewGroup) child.getParent();
				for (int i = parent.indexOfChild(child) + 1; i < parent.getChildCount(); i++) {
					View over = parent.getChildAt(i);
					// Only VISIBLE siblings are drawn; the canvas is saved and moved to the
					// sibling's window position, then restored for the next one.
					if (over.getVisibility() == View.VISIBLE) {
						over.getLocationInWindow(at);
						c.save();
						c.translate(at[0], at[1]);
						over.draw(c);
						c.restore();
					}
				}
			}
		}
		// Recurses into every child, so nested surfaces are found too.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				drawSurfaces(((ViewGroup) v).getChildAt(i), c);
			}
		}
	}

	/**
	 * Weak keys let views of finished screens be collected along with their bitmaps; an entry also
	 * marks that a SurfaceView already has its surface.
	 */
	private static final Map<View, Bitmap> SURFACES = new WeakHashMap<View, Bitmap>();

	/**
	 * The last place given to locate: prepare resets it and fix reuses it.
	 */
	private static android.location.Location sLocation;

	/** The GPS gives its place again, as a fresh fix (after a screen asked for it), once one was set. */
	public static void fix() {
		// A new Location with the current time is built from the saved coordinates, so the fix is
		// fresh and the old object is not sent again.
		if (sLocation != null) {
			locate(sLocation.getLatitude(), sLocation.getLongitude());
		}
	}

	/** Puts the device at this place: location allowed, GPS on, a fresh fix. */
	public static void locate(double lat, double lon) {
		// Both location permissions are granted before every fix, so a screen that checks them
		// before asking for updates finds them.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
		android.location.LocationManager lm = (android.location.LocationManager)
				RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
		android.location.Location l = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(10);
		l.setTime(System.currentTimeMillis());
		// simulateLocation hands the built fix to the shadow LocationManager for the GPS provider.
		shadowOf(lm).simulateLocation(l);
		sLocation = l;
	}

	/** A finger put down at (x, y) of the view and lifted there. */
	public static void touch(android.view.View v, float x, float y) {
		// Down and up share one time and one down time, so the tap lasts no time at all; each
		// event is recycled once it has been dispatched.
		long t = android.os.SystemClock.uptimeMillis();
		for (int action : new int[] { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP }) {
			android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t, action, x, y, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** Lets the timers run until the condition holds, at most that many seconds of the app's clock. */
	public static boolean idleUntil(int seconds, Callable<Boolean> condition) throws Exception {
		// The condition is checked before each second of idling, and once more after the last one.
		// With seconds at 0 it never idles and checks only once.
		for (int i = 0; i < seconds && !condition.call(); i++) {
			idle(1);
		}
		return condition.call();
	}

	/** The popup on top, if one is open: a popup of a screen under another one is neither seen nor touched. */
	public static Dialog popup() {
		// Searched from the last shown dialog backwards, so the most recent one wins; hidden
		// dialogs and those of screens not on top are skipped, and null means none.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && ofScreenOnTop(shown.get(i))) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** Whether the popup's own activity (the one its context wraps) is the screen on top: resumed, not destroyed. */
	private static boolean ofScreenOnTop(Dialog d) {
		android.content.Context c = d.getContext();
		// Unwraps ContextWrapper layers until an Activity, or a context that is not a wrapper, is
		// reached.
		while (!(c instanceof android.app.Activity) && c instanceof android.content.ContextWrapper) {
			c = ((android.content.ContextWrapper) c).getBaseContext();
		}
		android.app.Activity a = c instanceof android.app.Activity ? (android.app.Activity) c : null;
		// A popup with no activity behind it counts as being on top.
		return a == null || a.isResumed() && !a.isDestroyed();
	}

	/** The centre of a view, in its window. */
	public static float[] centre(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// The top-left in window coordinates plus half the size: a 200x100 view at (40, 60) gives
		// (140, 110).
		return new float[] { at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f };
	}

	/** A finger's tap at a point of the window whose root view is given. */
	public static void tap(View root, float[] at) {
		long down = SystemClock.uptimeMillis();
		touch(root, down, MotionEvent.ACTION_DOWN, at);
		// 100 ms of looper time passes between down and up, so main-looper tasks due in that time
		// run between them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		touch(root, down, MotionEvent.ACTION_UP, at);
	}

	/**
	 * A finger's drag in the window whose root view is given: down, held still for holdMs, then moved to the target (asked for once held, as it may show only then), up.
	 */
	public static void drag(View root, float[] from, Callable<float[]> to, int holdMs) throws Exception {
		long down = SystemClock.uptimeMillis();
		// The last clip is cleared and the refused drags are counted first, so below only a drag
		// started by this gesture counts.
		ShadowWindowManagerGlobal.clearLastDragClipData();
		int refused = dragsRefused();
		touch(root, down, MotionEvent.ACTION_DOWN, from);
		// Steps of 100 ms from 0 to holdMs inclusive: a holdMs of 500 gives six steps, 600 ms of
		// both looper and wall time, each followed by a move at the same point.
		for (int t = 0; t <= holdMs; t += 100) {
			// The grid times the hold with the wall clock (System.currentTimeMillis).
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
			touch(root, down, MotionEvent.ACTION_MOVE, from);
		}
		float[] target = to.call();
		// Ten moves in equal steps, 30 ms of looper time apart: from (0, 0) to (100, 50) the first
		// lands at (10, 5) and the tenth on the target.
		for (int i = 1; i <= 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
			touch(root, down, MotionEvent.ACTION_MOVE, new float[] { from[0] + (target[0] - from[0]) * i / 10, from[1] + (target[1] - from[1]) * i / 10 });
		}
		// A recorded clip means the app started a platform drag during the moves.
		ClipData clip = ShadowWindowManagerGlobal.getLastDragClipData();
		if (clip == null && dragsRefused() > refused) {
			// with native graphics Robolectric refuses the drag (no surface for its shadow) before it
			// records it
			clip = ClipData.newPlainText("", "");
		}
		// The four drag events all carry the target point and the clip, and no touch up follows;
		// otherwise an up at the target ends a plain touch gesture.
		if (clip != null) {
			// The app asked the system for a drag and drop: the system's part, its drag events, ending
			// in a drop where the finger lifts.
			for (int action : new int[] { DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED }) {
				root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(target[0]).setY(target[1])
						.setClipData(clip).setClipDescription(clip.getDescription()).build());
			}
		} else {
			touch(root, down, MotionEvent.ACTION_UP, target);
		}
		// Runs whatever the gesture left queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The drags and drops that the platform refused for want of a surface, so far. */
	private static int dragsRefused() {
		// Counts every matching View log kept so far, so callers compare counts taken before and
		// after a gesture instead of reading the number alone.
		int n = 0;
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("View")) {
			n += l.msg.startsWith("startDragAndDrop called with an invalid surface") ? 1 : 0;
		}
		return n;
	}

	/** A finger's event (down, move or up) at a point of the view, in the gesture that went down at that time. */
	static void touch(View root, long down, int action, float[] at) {
		// The event time is now while the down time is the gesture's, so moves and the up belong
		// to the gesture that went down then.
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
		root.dispatchTouchEvent(e);
		e.recycle();
	}

	/** The texts of the shown TextViews (buttons too) under the view, each followed by a new line. */
	public static String texts(View v) {
		// Depth-first in child order, each view's own text before its children's: a layout holding
		// buttons OK and Cancel gives "OK\nCancel\n".
		String s = v instanceof TextView && v.isShown() ? ((TextView) v).getText() + "\n" : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += texts(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	/** The first TextView (a button too) under the view whose text is exactly this one, or null. */
	public static TextView withText(View v, String text) {
		// An exact, case-sensitive match, checked on the view before its children; visibility is
		// not checked, so a hidden view can be returned.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** An empty room, unlocked, where a new pet comes. */
	public static void freeRoom() {
		// Stored through Wallpaper.add with the app's context, so the next pet fetched can be
		// placed in it.
		Wallpaper room = new Wallpaper();
		room.kindId = 17;
		room.unlocked = true;
		Wallpaper.add(RuntimeEnvironment.getApplication(), room);
	}

	/** A pet of this kind fetched from the server into the next free room, as the app downloads a new one; the app's pets reloaded. */
	public static Ralrerix pet(int kindId) throws Exception {
		// A one-element array so the listener can set a flag that the wait below reads.
		final boolean[] done = { false };
		new RalrerixDownloader(RuntimeEnvironment.getApplication(), RalrerixApplication.getInstance().getImageCache(), kindId,
				new RalrerixDownloader.RalrerixDownloadListener() {
					@Override
					public void onRalrerixDownloaded(Ralrerix m) {
						done[0] = true;
					}

					@Override
					public void onProgress(float percentage) {
					}
				}).start();
		// The wait's result is not checked; the pets are reloaded either way.
		idleUntil(100, () -> done[0]);
		// Reloading makes the application's list hold the new pet before it is looked up by its
		// kind.
		RalrerixApplication.getInstance().loadBridara();
		return RalrerixApplication.getInstance().getRalrerixByKindId(kindId);
	}

	/** Posts the wallet to the server as the home screen does (with the daily reward), and waits for its answer. */
	public static void postWallet() throws Exception {
		final boolean[] posted = { false };
		// The listener sets the flag whatever the answer is; idleUntil gives it up to 100 seconds
		// of app time.
		SocialCalls.getDailyReward(r -> posted[0] = true).start();
		idleUntil(100, () -> posted[0]);
	}

	/**
	 * Sets a static field, private or not; the null receiver works only because the field is
	 * static.
	 */
	private static void clear(Class<?> c, String field, Object value) throws Exception {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}
}
