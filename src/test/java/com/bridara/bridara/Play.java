/*
 * Runs the whole app from its launcher intent inside one Robolectric test and replays a scripted
 * list of player steps against it, printing each screen and saving a PNG after every step. main
 * packs the command-line words into steps and passes them as a system property, because the test
 * class is reloaded in Robolectric's class loader, then runs Run through JUnitCore. Run keeps its
 * own stack of ActivityControllers: open pushes one, and idle advances time and then follows
 * activities started or finished meanwhile. Each step looks for its target views in the open popup
 * before the top activity.
 */
package com.bridara.bridara;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bridara.bridara.revival.social.FilterData;
import com.bridara.bridara.revival.social.FiltersActivity;
import com.bridara.bridara.revival.social.RalrerixFilter;
import com.bridara.bridara.revival.social.profile.NewFriendProfileActivity;
import com.bridara.mobblescommon.social.Friend;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import server.GameServer;

/**
 * The start: runs the app under Robolectric from the manifest's launcher, as a player would, and
 * follows the steps given as arguments:
 * <ul>
 * <li>{@code tap:NAME} taps the view whose id name or text is NAME (the open popup first);</li>
 * <li>{@code type:NAME=TEXT} types TEXT into the field whose id name or hint is NAME (a date
 * picker takes YYYY-MM-DD);</li>
 * <li>{@code drag:FROM>TO} drags with a finger from the view FROM (id name or text) to the view or
 * the point {@code X,Y} TO, held 0.6 s first ({@code drag:FROM>TO@MS}: held MS ms);</li>
 * <li>{@code back} presses back; {@code wait:S} lets S seconds of timers run;</li>
 * <li>{@code start:CLASS key=value ...} starts the screen CLASS with those string extras, as a host or
 * the system would (a screen whose way in takes a Parcelable, through that way: NewFriendProfileActivity
 * with {@code friend=NAME}, FiltersActivity with {@code kinds=ID,ID}; {@code key=int:N} puts an int,
 * {@code key=enum:CLASS.NAME} an enum constant, and a word {@code scheme://...} is the intent's data);
 * {@code broadcast:ACTION key=value ...} sends that broadcast with those extras;</li>
 * <li>{@code location:LAT,LON} puts the device at that place (GPS on, location allowed);</li>
 * <li>{@code touch:X,Y} touches the screen at that pixel (down, then up).</li>
 * </ul>
 * After the start and each step it prints the activity, its texts and any open popup, and writes a
 * screenshot to target/screens/. The stand-in game server runs meanwhile.
 */
public class Play {

	public static void main(String[] args) {
		// Robolectric loads the test class anew in its own class loader: the steps go by a property.
		// The key=value words after a start: or a broadcast: step are its extras (kept with it, by tabs).
		List<String> steps = new ArrayList<>();
		for (String arg : args) {
			// Splits before each key=value token, so the argument "start:X a=1 b=2" gives the
			// words start:X, a=1 and b=2; "type:name=Bob" has no space and stays whole.
			for (String word : arg.split("\\s+(?=[\\w.]+=)")) {
				int last = steps.size() - 1;
				// A key=value or URI word joins the previous step with a tab only if that step is
				// a start: or broadcast:, so start:X then a=1 becomes "start:X\ta=1"; anywhere
				// else it is a step of its own.
				if ((word.matches("[\\w.]+=.*") || word.matches("[a-z][a-z0-9+.-]*://.*")) && last >= 0 && steps.get(last).matches("(start|broadcast):.*")) {
					steps.set(last, steps.get(last) + "\t" + word);
				} else {
					steps.add(word);
				}
			}
		}
		// Steps are joined by newlines, which is why a step's extras are kept apart by tabs
		// instead.
		System.setProperty("play.steps", String.join("\n", steps));
		Result r = JUnitCore.runClasses(Run.class);
		for (org.junit.runner.notification.Failure f : r.getFailures()) {
			System.out.println(f.getTrace());
		}
		// The exit code is 0 only when the run passed, so a calling script can check it.
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Run {
		/**
		 * One controller per activity the replay has opened, with the top last; only the top's
		 * window is searched, printed and drawn.
		 */
		private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
		/**
		 * Counter for screenshot names, giving 00-, 01- and so on in step order.
		 */
		private int mShot;
		/**
		 * Number of toasts already printed, so show prints only a newly shown toast.
		 */
		private int mToasts;

		@Test
		public void play() throws Exception {
			Device.prepare();
			// Frames follow the clock, as on a device (Robolectric's vsync would otherwise advance the
			// clock itself, and an animation that restarts itself at its end would never let it rest).
			org.robolectric.shadows.ShadowChoreographer.setPaused(true);
			// The stand-in game server, where the app's settings point (127.0.0.1).
			GameServer.start(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.server_port));
			// The launcher activity is resolved from the package manager, as the home screen
			// would.
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			open(launch);
			idle(3);
			show("start");
			// An unset property gives a single empty step, which the isEmpty check skips.
			for (String step : System.getProperty("play.steps", "").split("\n")) {
				if (step.isEmpty()) {
					continue;
				}
				// Once every activity has finished, the remaining steps are dropped.
				if (mStack.isEmpty()) {
					break;
				}
				if (step.startsWith("tap:")) {
					View v = find(step.substring(4), false);
					if (v == null) {
						System.out.println("!! nothing to tap: " + step.substring(4));
					} else {
						// at keeps the matched view as the finger position, while v climbs to the
						// nearest clickable ancestor that takes the click.
						View at = v;
						while (!v.isClickable() && v.getParent() instanceof View) {
							v = (View) v.getParent();
						}
						if (v instanceof android.widget.AdapterView) {
							// A cell of a list or grid: a finger's tap, which the list (or what lies over it) handles.
							Device.tap(at.getRootView(), Device.centre(at));
						} else if (!v.isEnabled()) {
							// As on a device, a disabled view takes the tap and does nothing.
							System.out.println("!! disabled: " + step.substring(4));
						} else {
							v.performClick();
						}
					}
				} else if (step.startsWith("type:")) {
					// A limit of 2 keeps any further '=' inside the typed text.
					String[] kv = step.substring(5).split("=", 2);
					View v = find(kv[0], true);
					if (v instanceof EditText) {
						((EditText) v).setText(kv[1]);
					} else if (v instanceof android.widget.DatePicker) {
						String[] ymd = kv[1].split("-");
						((android.widget.DatePicker) v).updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
					} else {
						System.out.println("!! no field: " + kv[0]);
					}
				} else if (step.startsWith("drag:")) {
					final String[] ft = step.substring(5).split(">", 2);
					// The hold after @ is optional: drag:a>b holds 600 ms and drag:a>b@1500 holds
					// 1500 ms.
					String[] toHold = ft[1].split("@", 2);
					final String to = toHold[0];
					View from = find(ft[0], false);
					if (from == null) {
						System.out.println("!! nothing to drag: " + ft[0]);
					} else {
						// The target is given as a supplier; if TO is neither X,Y nor a view
						// found, the finger returns to FROM's centre.
						Device.drag(from.getRootView(), Device.centre(from), () -> {
							if (to.matches("\\d+,\\d+")) {
								return new float[] { Float.parseFloat(to.split(",")[0]), Float.parseFloat(to.split(",")[1]) };
							}
							View v = find(to, false);
							return v != null ? Device.centre(v) : Device.centre(from);
						}, toHold.length > 1 ? Integer.parseInt(toHold[1]) : 600);
					}
				} else if (step.equals("back")) {
					// Back goes to the open popup first, as on a device, and to the top activity
					// only when none is open.
					Dialog d = Device.popup();
					if (d != null) {
						d.onBackPressed();
					} else {
						top().onBackPressed();
					}
				} else if (step.startsWith("location:")) {
					String[] ll = step.substring(9).split(",");
					Device.locate(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]));
				} else if (step.startsWith("touch:")) {
					String[] xy = step.substring(6).split(",");
					Device.touch(top().getWindow().getDecorView(), Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
				} else if (step.startsWith("wait:")) {
					idle(Integer.parseInt(step.substring(5)));
				} else if (step.startsWith("start:") || step.startsWith("broadcast:")) {
					// words[0] is the step itself; the rest are the tab-joined extras built by
					// main.
					String[] words = step.split("\t");
					Intent intent = new Intent();
					for (int i = 1; i < words.length; i++) {
						String[] kv = words[i].split("=", 2);
						// A URI word is tested first, because it may contain '=' and would
						// otherwise be taken as a string extra.
						if (words[i].matches("[a-z][a-z0-9+.-]*://.*")) {
							intent.setData(android.net.Uri.parse(words[i]));
						} else if (kv[1].startsWith("int:")) {
							intent.putExtra(kv[0], Integer.parseInt(kv[1].substring(4)));
						} else if (kv[1].startsWith("enum:")) {
							// The class is everything between enum: and the last dot, so
							// enum:com.x.Kind.RED loads com.x.Kind and takes its constant RED.
							int dot = kv[1].lastIndexOf('.');
							intent.putExtra(kv[0], (java.io.Serializable) Enum.valueOf(Class.forName(kv[1].substring(5, dot)).asSubclass(Enum.class), kv[1].substring(dot + 1)));
						} else {
							intent.putExtra(kv[0], kv[1]);
						}
					}
					// Screens whose entry point needs a Parcelable go through startedItsWay; any
					// other gets this intent with its class name set and is opened directly.
					if (step.startsWith("start:") && !startedItsWay(words[0].substring(6), intent)) {
						open(intent.setClassName(RuntimeEnvironment.getApplication(), words[0].substring(6)));
					} else if (step.startsWith("broadcast:")) {
						String target = words[0].substring(10);
						// A receiver's class name: to that receiver alone, as its PendingIntents send it.
						if (isReceiver(target)) {
							intent.setClassName(RuntimeEnvironment.getApplication(), target);
						} else {
							intent.setAction(target);
						}
						// The matching receivers are printed before sending, to show where the
						// broadcast will go.
						for (android.content.BroadcastReceiver r : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(intent)) {
							System.out.println("broadcast to: " + r.getClass().getName());
						}
						RuntimeEnvironment.getApplication().sendBroadcast(intent);
					}
				}
				// Every step is followed by one second of timers and a snapshot, so its effect is
				// printed.
				idle(1);
				show(step.replace('\t', ' '));
			}
		}

		/** An intent's extras, an object's by its public fields. */
		private static String extras(Intent intent) throws Exception {
			List<String> out = new ArrayList<>();
			// Keys go through a TreeSet so the printout is sorted and stable between runs; a
			// missing extras bundle prints an empty list.
			for (String key : intent.getExtras() == null ? new java.util.TreeSet<String>() : new java.util.TreeSet<>(intent.getExtras().keySet())) {
				Object v = intent.getExtras().get(key);
				String shown = String.valueOf(v);
				// Only the app's own classes are expanded into their public instance fields; any
				// other value prints through String.valueOf.
				if (v != null && v.getClass().getName().startsWith("com.bridara")) {
					List<String> fields = new ArrayList<>();
					for (java.lang.reflect.Field f : v.getClass().getFields()) {
						if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
							fields.add(f.getName() + "=" + f.get(v));
						}
					}
					shown = v.getClass().getSimpleName() + fields;
				}
				out.add(key + "=" + shown);
			}
			return out.toString();
		}

		private static boolean isReceiver(String name) {
			try {
				// True only for a loadable class that extends BroadcastReceiver; an action string
				// does not load as a class and gives false.
				return android.content.BroadcastReceiver.class.isAssignableFrom(Class.forName(name));
			} catch (ClassNotFoundException e) {
				return false;
			}
		}

		/** Starts from the top screen, through its way in, a screen that takes a Parcelable built from the step's values. */
		private boolean startedItsWay(String screen, Intent values) {
			// Returns false for any other screen, so the caller opens it plainly; these two are
			// started from the top screen, so idle later picks up the started intent.
			Activity from = top();
			if (screen.equals(NewFriendProfileActivity.class.getName())) {
				NewFriendProfileActivity.Companion.start2(from, new Friend(values.getStringExtra("friend")));
			} else if (screen.equals(FiltersActivity.class.getName())) {
				ArrayList<RalrerixFilter> kinds = new ArrayList<>();
				// String.valueOf turns a missing kinds extra into "null", which holds no digits
				// and gives an empty list; only all-digit ids are kept.
				for (String id : String.valueOf(values.getStringExtra("kinds")).split(",")) {
					if (id.matches("\\d+")) {
						kinds.add(new RalrerixFilter(Integer.parseInt(id), "", true));
					}
				}
				// Started for a result with request code 1, so idle hands the result back to this
				// screen when FiltersActivity finishes.
				from.startActivityForResult(FiltersActivity.Companion.createIntent(from, new FilterData(false, kinds)), 1);
			} else {
				return false;
			}
			return true;
		}

		private Activity top() {
			// The stack must not be empty here; the step loop and show check it before reaching
			// this.
			return mStack.get(mStack.size() - 1).get();
		}

		@SuppressWarnings("unchecked")
		private void open(Intent intent) throws Exception {
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// The current top is paused and stopped before the new screen starts, unless it is
			// already finishing.
			if (!mStack.isEmpty() && !top().isFinishing()) {
				mStack.get(mStack.size() - 1).pause().stop();
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).create();
			Device.surfacesOnLayout(controller.get());
			// As on a device, an activity that finishes in onCreate is not started.
			if (!controller.get().isFinishing()) {
				controller.start().postCreate(null).resume().visible();
				Device.fix();
			}
			// The controller is pushed even when the activity finished in onCreate, so the next
			// idle pops and destroys it.
			mStack.add(controller);
		}

		/** Runs the timers, then follows the screens that were started or finished meanwhile. */
		private void idle(int seconds) throws Exception {
			for (int i = 0; i < seconds; i++) {
				Device.idle(1);
				Intent next;
				// Drains every queued start, so screens started one after another each get a
				// controller, in order.
				while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
					if (next.getComponent() != null) {
						open(next);
					} else {
						// Another app's screen (a share chooser): told, not shown.
						Intent inner = next.getParcelableExtra(Intent.EXTRA_INTENT);
						System.out.println("started: " + next.getAction() + (inner == null ? "" : " " + inner.getAction() + " " + inner.getStringExtra(Intent.EXTRA_TEXT)));
					}
				}
				boolean popped = false;
				// Pops every finishing activity from the top, destroys it, prints any result and
				// passes that result to the new top.
				while (mStack.size() > 0 && top().isFinishing()) {
					Activity done = mStack.remove(mStack.size() - 1).destroy().get();
					popped = true;
					if (shadowOf(done).getResultIntent() != null) {
						System.out.println("result of " + done.getClass().getSimpleName() + ": " + shadowOf(done).getResultCode()
								+ " " + extras(shadowOf(done).getResultIntent()));
					}
					// A screen started for its result hands it back to the one below.
					try {
						if (mStack.size() > 0) {
							shadowOf(top()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
						}
					} catch (RuntimeException e) {
						// it was not started for a result
					}
				}
				// A screen that finished as it started the next one goes too, as on a device.
				for (int j = mStack.size() - 2; j >= 0; j--) {
					if (mStack.get(j).get().isFinishing()) {
						mStack.remove(j).destroy();
					}
				}
				if (popped && mStack.size() > 0) {
					// Only when something was popped does the uncovered screen go through restart
					// and resume.
					mStack.get(mStack.size() - 1).restart().resume();
				}
				// Stops early once the app has closed, and the step loop then ends.
				if (mStack.isEmpty()) {
					return;
				}
			}
		}

		private View find(String name, boolean hint) {
			// The open popup is searched first, so a name shared with the screen below picks the
			// popup's view.
			Dialog d = Device.popup();
			View found = null;
			if (d != null) {
				found = find(d.getWindow().getDecorView(), name, hint);
			}
			return found != null ? found : find(top().getWindow().getDecorView(), name, hint);
		}

		private View find(View v, String name, boolean hint) {
			// A view that is not visible is skipped with its whole subtree, so hidden text never
			// matches.
			if (v.getVisibility() != View.VISIBLE) {
				return null;
			}
			// Only positive ids are looked up as resource names; generated ids make the lookup
			// throw and are passed over.
			if (v.getId() != View.NO_ID && v.getId() > 0) {
				try {
					if (v.getResources().getResourceEntryName(v.getId()).equals(name)) {
						return v;
					}
				} catch (Exception e) {
					// a view id that is not a resource
				}
			}
			// An action of a toolbar that shows its icon only goes by its description.
			if (!hint && v.getContentDescription() != null && v.getContentDescription().toString().equalsIgnoreCase(name)) {
				return v;
			}
			if (v instanceof TextView) {
				// type: steps match a field's hint, while tap: and drag: match its text; both
				// comparisons trim the text and ignore case.
				CharSequence t = hint ? ((TextView) v).getHint() : ((TextView) v).getText();
				if (t != null && t.toString().trim().equalsIgnoreCase(name)) {
					return v;
				}
			}
			// Depth-first in child order, so the first match wins.
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					View f = find(((ViewGroup) v).getChildAt(i), name, hint);
					if (f != null) {
						return f;
					}
				}
			}
			return null;
		}

		private void show(String step) throws Exception {
			System.out.println("== " + step);
			if (mStack.isEmpty()) {
				System.out.println("(the app has closed)");
				return;
			}
			Activity a = top();
			System.out.println("activity: " + a.getClass().getSimpleName());
			System.out.println("texts: " + texts(a.getWindow().getDecorView(), new ArrayList<String>()));
			// ShadowToast counts every toast ever shown, so only a rise since the last print is
			// shown, with the latest text.
			if (org.robolectric.shadows.ShadowToast.shownToastCount() > mToasts) {
				mToasts = org.robolectric.shadows.ShadowToast.shownToastCount();
				System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			}
			View root = a.getWindow().getDecorView();
			// A root not yet laid out gets a 1x1 bitmap, since createBitmap needs positive sizes.
			Bitmap b = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			c.drawColor(Color.BLACK);
			root.draw(c);
			Device.drawSurfaces(root, c);
			Dialog d = Device.popup();
			if (d != null) {
				View dv = d.getWindow().getDecorView();
				System.out.println("popup: " + texts(dv, new ArrayList<String>()));
				// The popup is drawn centred over a dimmed screen, with alpha 120 of black.
				c.drawARGB(120, 0, 0, 0);
				c.translate((b.getWidth() - dv.getWidth()) / 2f, (b.getHeight() - dv.getHeight()) / 2f);
				dv.draw(c);
			}
			File dir = new File("target/screens");
			dir.mkdirs();
			// Names run 00-start.png, then the counter and the step with each run of other
			// characters turned into one underscore.
			File f = new File(dir, String.format("%02d-%s.png", mShot++, step.replaceAll("[^A-Za-z0-9]+", "_")));
			try (FileOutputStream out = new FileOutputStream(f)) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot: " + f.getPath());
		}

		/**
		 * Collects visible non-empty texts depth-first, plus any error set on a field, into out,
		 * and returns out.
		 */
		private List<String> texts(View v, List<String> out) {
			if (v.getVisibility() != View.VISIBLE) {
				return out;
			}
			if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
				out.add(((TextView) v).getText().toString());
			}
			if (v instanceof TextView && ((TextView) v).getError() != null) {
				out.add("error: " + ((TextView) v).getError());
			}
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					texts(((ViewGroup) v).getChildAt(i), out);
				}
			}
			return out;
		}
	}
}
