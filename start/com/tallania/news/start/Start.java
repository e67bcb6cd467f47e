// The start: hosts the app under Robolectric as Android would, with the replacement news server.
// It plays the system's part only (starts what the app starts, hands back results, shows dialogs,
// toasts and notifications) and reads a person's actions from standard input, one a line.
package com.tallania.news.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.igexin.sdk.PushManager;
import com.tallania.news.FlashActivity;
import com.tallania.news.helper.ChannelManage;
import com.tallania.news.helper.Protocol;
import com.tallania.news.server.NewsServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs as a Robolectric test so the Android framework is simulated in the JVM. Native graphics
 * mode lets views draw into real bitmaps for wait and shot, the qualifiers give a 360 by 800 dp
 * screen, and Memory takes the place of ActivityManager's process memory query.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp", shadows = Start.Memory.class)
public class Start {

	/**
	 * Shared by every test of the class: it is started once before the first test and stopped
	 * after the last, and Protocol.BASE_URL points at it throughout.
	 */
	protected static NewsServer server;

	/** One activity of the stack, with the request it was started for. */
	static class Entry {
		ActivityController<? extends Activity> controller;
		/**
		 * caller and requestCode record who started this activity for a result; -1 means no result
		 * is owed, and pop hands a result back only when requestCode is 0 or more and the caller
		 * is still on the stack.
		 */
		Entry caller;
		int requestCode = -1;

		Activity activity() {
			return controller.get();
		}
	}

	/**
	 * The back stack, bottom first; the last entry is the activity shown, as top returns it.
	 */
	private final List<Entry> stack = new ArrayList<Entry>();
	/**
	 * One instance per service class name, created on its first start and reused, so a later
	 * startService of the same class only calls onStartCommand again.
	 */
	private final Map<String, Service> services = new HashMap<String, Service>();
	/**
	 * TextureViews already given a surface; the weak keys let detached views be collected, and
	 * membership stops surface from calling a listener twice for one view.
	 */
	private final Set<TextureView> surfaced = Collections.newSetFromMap(new WeakHashMap<TextureView, Boolean>());
	/**
	 * A start for a result that left the app, such as a picker or camera, kept with the activity
	 * that asked until a pick line answers it; null when none is open.
	 */
	private ShadowActivity.IntentForResult pending;
	private Activity pendingFrom;
	/**
	 * Where the screen and system messages go; play sets it at the start of each run.
	 */
	private PrintStream out = System.out;

	/**
	 * Runs only the Console test through JUnit and prints each failure's trace. It then exits with
	 * status 0 either way, which also ends any thread the app left running.
	 */
	public static void main(String[] args) {
		for (Failure f : new JUnitCore().run(Console.class).getFailures()) {
			System.err.println(f.getTrace());
		}
		System.exit(0);
	}

	@BeforeClass
	public static void startServer() throws Exception {
		// The port comes from the system property port. The default 0 lets the server choose a
		// free port, which getPort reads back for the base URL.
		server = NewsServer.start(Integer.getInteger("port", 0));
		// Set before any activity starts, so the app's requests go to this server.
		Protocol.BASE_URL = "http://127.0.0.1:" + server.getPort() + "/";
		System.out.println("server: " + Protocol.BASE_URL);
		forgetEarlierRuns();
	}

	/** Each run of the app is a new process: nothing of an earlier run stays (tests share a JVM). */
	@After
	public void freshProcess() throws Exception {
		forgetEarlierRuns();
	}

	private static void forgetEarlierRuns() throws Exception {
		// A static instance would otherwise carry over from the previous run in the same JVM.
		ChannelManage.channelManage = null;
		// the file provider's roots, which lie in that run's storage
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** The system's memory figures of the app's process. */
	@Implements(ActivityManager.class)
	public static class Memory extends ShadowActivityManager {
		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			// One freshly constructed MemoryInfo per pid, in the same order: pids {12, 34} give an
			// array of two.
			Debug.MemoryInfo[] info = new Debug.MemoryInfo[pids.length];
			for (int i = 0; i < pids.length; i++) {
				info[i] = new Debug.MemoryInfo();
			}
			return info;
		}
	}

	/** A person at the console. */
	public static class Console extends Start {
		@Test
		public void run() throws Exception {
			// Reads actions in UTF-8 from standard input; the test ends when input closes.
			play(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);
		}
	}

	/** Plays the actions, one a line, and returns what was printed. */
	protected String play(String actions) throws Exception {
		// Output is captured with autoflush in UTF-8, and the same charset decodes it back, so
		// scripts can compare the transcript.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		play(new BufferedReader(new StringReader(actions)), new PrintStream(bytes, true, "UTF-8"));
		return bytes.toString("UTF-8");
	}

	/** Launches FlashActivity, then acts on each line of in and prints the screen after it. */
	public void play(BufferedReader in, PrintStream out) throws Exception {
		// Stored in the field so act, startRequested, pick and screen all print to the stream of
		// this run.
		this.out = out;
		// a phone with its storage mounted; every media file the server serves is a one-second clip
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The second argument, 0, is the preparation delay, so prepare completes without waiting.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// A null caller and -1 mean no result is owed to anyone.
		start(new Intent(RuntimeEnvironment.getApplication(), FlashActivity.class), null, -1);
		// Settling first means the first screen printed already shows whatever the launch went on
		// to start.
		settle();
		screen();
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			// Blank lines are skipped without even an echo.
			line = line.trim();
			if (line.isEmpty()) {
				continue;
			}
			out.println("> " + line);
			// A failing action, such as a name that matches nothing, prints its exception, and the
			// script goes on with the next line.
			try {
				act(line);
			} catch (Exception e) {
				out.println("error: " + e);
			}
			settle();
			// A shot prints only its own line, not the screen.
			if (!line.startsWith("shot")) {
				screen();
			}
		}
	}

	private void act(String line) throws Exception {
		// Only the first word is split off, so the argument may hold spaces: "type search hello
		// world" gives action type and argument "search hello world".
		String[] w = line.split(" ", 2);
		String arg = w.length > 1 ? w[1] : "";
		switch (w[0]) {
		case "launch":
			// If FlashActivity is singleTask and already on the stack, start reuses that instance
			// instead.
			start(new Intent(RuntimeEnvironment.getApplication(), FlashActivity.class), null, -1);
			break;
		case "click":
			click(arg);
			break;
		case "type":
			// The first word is the id name and the rest is the text, empty if missing. Focus
			// comes first, as when a person taps a field before typing, so focus listeners run.
			String[] a = arg.split(" ", 2);
			EditText e = (EditText) find(a[0], 0);
			e.requestFocus();
			e.setText(a.length > 1 ? a[1] : "");
			break;
		case "back":
			// An open dialog takes the back press before the activity does.
			Dialog d = dialog();
			if (d != null) {
				d.onBackPressed();
			} else {
				top().activity().onBackPressed();
			}
			break;
		case "scroll": // a swipe of the (innermost, e.g. a list in its pull wrapper) view so named by dy pixels
			// sw[1] is required: a missing dy throws, and play prints the error.
			String[] sw = arg.split(" ");
			int on = 0; // the one on screen, not a pager's neighbouring page
			// Steps on until a match is at least partly on screen; if none is, find throws once
			// the index passes the last match.
			while (!find(sw[0], on).getGlobalVisibleRect(new Rect())) {
				on++;
			}
			// The matches are gathered inside that view and the last one taken: in depth-first
			// order that is the innermost of nested views with the same name, or the view itself
			// when nothing inside matches.
			List<View> in = new ArrayList<View>();
			collect(find(sw[0], on), sw[0], in);
			View sv = in.get(in.size() - 1);
			// A RecyclerView uses its own smooth scroll, which the idle below lets run.
			if (sv instanceof RecyclerView) {
				((RecyclerView) sv).smoothScrollBy(0, Integer.parseInt(sw[1]));
			} else if (sv instanceof AbsListView) { // a finger's drag, which a pull wrapper may take
				View t = find(sw[0], on);
				float x = t.getWidth() / 2f, y = t.getHeight() / 2f, dy = Integer.parseInt(sw[1]);
				// For example, dy 300 gives n = 30 moves, while dy 50 gives 5, raised to the
				// minimum of 10.
				int n = (int) Math.max(10, Math.abs(dy) / 10); // a move event every 10 px, as a finger sends them
				// Events i = 0 to n+1 are a DOWN at y, then MOVEs that step the finger up by dy/n
				// each, then an UP at y - dy. A positive dy therefore drags up and shows content
				// further down. Event times of i*1000/n ms spread the drag over about a second.
				for (int i = 0; i <= n + 1; i++) {
					t.dispatchTouchEvent(MotionEvent.obtain(0, i * 1000 / n, i == 0 ? MotionEvent.ACTION_DOWN : i == n + 1
							? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x, y - dy * Math.min(i, n) / n, 0));
				}
			} else {
				// Any other view has its scroll offset moved directly.
				sv.scrollBy(0, Integer.parseInt(sw[1]));
			}
			// Two seconds of main looper time let smooth scrolls and flings run to their end.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			break;
		case "wait":
			// The wait in seconds is split into steps of 100 ms, the last one shorter: wait 0.25
			// runs 100, 100 and 50 ms.
			for (long ms = (long) (Double.parseDouble(arg) * 1000); ms > 0; ms -= 100) {
				if (!stack.isEmpty()) { // a frame is drawn, which moves scrolls and animations on
					View r = top().activity().getWindow().getDecorView();
					// At least 1x1, since createBitmap rejects a zero width or height, as before
					// the first layout.
					r.draw(new Canvas(Bitmap.createBitmap(Math.max(1, r.getWidth()), Math.max(1, r.getHeight()), Bitmap.Config.ARGB_8888)));
				}
				// then the time passes, and the layout the frame asked for is done
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms)));
				// Settling after each step lets activities and services started during the wait
				// come up before time moves on.
				settle();
			}
			// Whatever its length, a wait ends every playing VideoView shown on the top activity.
			ended(top().activity().getWindow().getDecorView());
			break;
		case "pick":
			// A relative path resolves against the working directory.
			pick(new File(arg).getAbsoluteFile());
			break;
		case "push":
			// The argument's UTF-8 bytes go to the push manager as one message, and the boolean
			// that deliver returns is printed.
			out.println("push delivered: " + PushManager.getInstance().deliver(RuntimeEnvironment.getApplication(),
					arg.getBytes(StandardCharsets.UTF_8)));
			break;
		case "shot":
			// Draws the topmost showing dialog's window if there is one, else the top activity's
			// window.
			View root = dialog() != null ? dialog().getWindow().getDecorView() : top().activity().getWindow().getDecorView();
			Bitmap bm = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bm));
			try (OutputStream os = new FileOutputStream(arg)) {
				// Android ignores the quality value for PNG, which is lossless.
				bm.compress(Bitmap.CompressFormat.PNG, 100, os);
			}
			out.println("shot: " + arg);
			break;
		case "screen":
			// Does nothing itself; play prints the screen after every action except shot.
			break;
		default:
			// An unknown action prints this list, and the screen is still printed after it.
			out.println("actions: launch, click <id-name or text> [#n], type <id-name> <text>, back, scroll <id-name> <dy>, wait <s>, pick <file>, push <json>, shot <file.png>, screen");
		}
	}

	// ---- the system's part

	private Entry top() {
		// Throws IndexOutOfBoundsException once the app has ended; an action that needs the top
		// then fails, and play prints the error.
		return stack.get(stack.size() - 1);
	}

	private void start(Intent intent, Entry caller, int requestCode) throws Exception {
		// The activity class is loaded by name from this JVM's classpath.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// The launch mode comes from the manifest; getActivityInfo throws NameNotFoundException
		// for a component the manifest does not declare.
		boolean single = RuntimeEnvironment.getApplication().getPackageManager()
				.getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
		// Under singleTask, or with FLAG_ACTIVITY_CLEAR_TOP on the intent, the highest instance of
		// the same class is reused. The entries above it are popped without resuming anything in
		// between, and it then gets onNewIntent and resume. For stack A, B, C and a singleTask B,
		// C is popped and B gets the intent.
		for (int i = stack.size() - 1; i >= 0; i--) {
			if ((single || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)
					&& stack.get(i).activity().getClass() == cls) {
				while (stack.size() > i + 1) {
					pop(false);
				}
				top().controller.newIntent(intent).resume();
				return;
			}
		}
		// The old top pauses before the new activity is created, and stops only after the new one
		// is set up, in Android's order.
		if (!stack.isEmpty()) {
			top().controller.pause();
		}
		Entry e = new Entry();
		e.controller = Robolectric.buildActivity(cls, intent);
		e.caller = caller;
		e.requestCode = requestCode;
		stack.add(e);
		// setup runs create, start, postCreate, resume and visible.
		e.controller.setup();
		// An activity below that has already called finish, such as one that started this one and
		// then finished, is not stopped; settle later removes it and only destroys it.
		if (stack.size() > 1 && !stack.get(stack.size() - 2).activity().isFinishing()) {
			stack.get(stack.size() - 2).controller.stop();
		}
	}

	private void pop(boolean resumeBelow) {
		Entry e = stack.remove(stack.size() - 1);
		// pause, stop and destroy, in that order.
		e.controller.pause().stop().destroy();
		// The result is read from what the popped activity's setResult stored. It reaches the
		// caller only when a request code was given and the caller has not left the stack.
		if (e.caller != null && e.requestCode >= 0 && stack.contains(e.caller)) {
			ShadowActivity s = shadowOf(e.activity());
			shadowOf(e.caller.activity()).callOnActivityResult(e.requestCode, s.getResultCode(), s.getResultIntent());
		}
		// resumeBelow is false in start's clear-top loop, where the activity finally revealed is
		// resumed through newIntent instead and the ones in between must stay down.
		if (resumeBelow && !stack.isEmpty()) {
			// The revealed activity had been stopped, so it takes restart, start and resume.
			top().controller.restart().start().resume();
		}
	}

	/** Runs the main looper, starts what the app started and pops what finished, until all is quiet. */
	private void settle() throws Exception {
		// Ends after three passes in a row with nothing to do, which takes at least 60 ms, or
		// after 15 s of wall time, so an endless timer or spinner cannot hang the run.
		long end = System.currentTimeMillis() + 15000;
		int quiet = 0;
		while (System.currentTimeMillis() < end && quiet < 3) {
			// Every looper the shadows know is idled, not only the main one, so handler threads
			// also run their queued messages; loopers of dead threads are skipped.
			for (Looper l : ShadowLooper.getAllLoopers()) {
				if (l.getThread().isAlive()) {
					shadowOf(l).idle();
				}
			}
			// The non-short-circuit | makes both calls run on every pass.
			boolean changed = startRequested() | (!stack.isEmpty() && surface(top().activity().getWindow().getDecorView()));
			// Scanning from the top: a finishing top is popped, with its result delivered and the
			// activity below resumed. A finishing entry lower down is only removed and destroyed,
			// with no result and no resume. Removing at i shifts only entries already scanned, so
			// the loop index stays valid.
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).activity().isFinishing()) {
					if (i == stack.size() - 1) {
						pop(true);
					} else {
						Entry e = stack.remove(i);
						e.controller.destroy();
					}
					changed = true;
				}
			}
			// A pass counts as quiet only if nothing changed, no AsyncTask runs or waits in the
			// pool, and no app thread is busy; anything else resets the count to 0.
			ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
			quiet = changed || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || working() ? 0 : quiet + 1;
			// 20 ms of real time let background threads progress between passes.
			Thread.sleep(20);
		}
	}

	/**
	 * A thread running any frame whose class name begins with one of these packages counts as the
	 * app's or the image loader's work.
	 */
	private static final Pattern APP_CODE = Pattern.compile("(com\\.tallania|org\\.fenvedor|com\\.bumptech\\.glide)\\.");

	/** A thread of the app's own (a download, a share, an image load) or the server's answer is still at work. */
	private static boolean working() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			Thread.State state = t.getKey().getState();
			// A thread in WAITING or TIMED_WAITING counts as idle even with such frames, so a pool
			// thread parked for work does not keep settle busy; a BLOCKED or RUNNABLE one does.
			// The current thread is skipped because its own stack, running this class, matches
			// com.tallania.
			if (t.getKey() != Thread.currentThread() && state != Thread.State.WAITING && state != Thread.State.TIMED_WAITING) {
				for (StackTraceElement f : t.getValue()) {
					// lookingAt anchors the match at the start of the class name.
					if (APP_CODE.matcher(f.getClassName()).lookingAt()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Drains the services and activities the app asked to start since the last pass, and returns
	 * true if there was any.
	 */
	private boolean startRequested() throws Exception {
		boolean changed = false;
		Context app = RuntimeEnvironment.getApplication();
		// Each getNextStartedService call removes the intent it returns, so the loop ends when
		// none are left.
		for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); i != null;
				i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
			String name = i.getComponent().getClassName();
			Service s = services.get(name);
			if (s == null) {
				// On the first start of a class, Robolectric creates the service, which calls
				// onCreate.
				s = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create().get();
				services.put(name, s);
			}
			// Each start, first or later, calls onStartCommand with its intent and flags 0.
			s.onStartCommand(i, 0, services.size());
			changed = true;
		}
		for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null;
				i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
			changed = true;
			Entry caller = null;
			int code = -1;
			// the instrumentation keeps one list of starts for a result: the top activity asked
			ShadowActivity.IntentForResult r = stack.isEmpty() ? null : shadowOf(top().activity()).peekNextStartedActivityForResult();
			// The intents are compared by identity, so only the very intent started for a result
			// matches. That request is then removed from the top activity's list, and the top
			// becomes the caller.
			if (r != null && r.intent == i) {
				shadowOf(top().activity()).getNextStartedActivityForResult();
				caller = top();
				code = r.requestCode;
			}
			// Activities of the app's own package go on the stack; any other start leaves the app.
			if (i.getComponent() != null && i.getComponent().getPackageName().equals(app.getPackageName())) {
				// the system hands the new activity a copy of the intent, its extras parcelled
				Parcel p = Parcel.obtain();
				i.writeToParcel(p, 0);
				// Rewinding to 0 is needed to read back, from the beginning, what writeToParcel
				// appended.
				p.setDataPosition(0);
				start(Intent.CREATOR.createFromParcel(p), caller, code);
				p.recycle();
			} else if (caller != null && code >= 0) {
				// An outside activity asked for a result is held as pending until a pick line
				// answers it; a second such request replaces the first.
				pending = new ShadowActivity.IntentForResult(i, code);
				pendingFrom = caller.activity();
				out.println("system: asks for a file (" + i.getAction() + " " + i.getType() + "): answer with pick <file>");
			} else {
				// Any other outside start, such as a share or a web view, is only printed as
				// action, data and type, where missing values print as null.
				out.println("system: " + i.getAction() + " " + (i.getData() != null ? i.getData() : "") + " " + i.getType());
			}
		}
		return changed;
	}

	/** Gives each shown TextureView its surface, as the display would. */
	private boolean surface(View v) {
		boolean given = false;
		// A TextureView gets a surface once, when it is attached and has a listener; surfaced.add
		// returns false for one already given, so the listener is not called again while the view
		// lives.
		if (v instanceof TextureView && v.isAttachedToWindow() && ((TextureView) v).getSurfaceTextureListener() != null
				&& surfaced.add((TextureView) v)) {
			((TextureView) v).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), v.getWidth(), v.getHeight());
			given = true;
		}
		// Recurses through every child, visible or not, and reports whether any view in the tree
		// got a surface.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			given |= surface(((ViewGroup) v).getChildAt(i));
		}
		return given;
	}

	/** Answers the pending picker or camera request with the file. */
	private void pick(File file) throws Exception {
		// Without a pending request, the file is ignored and a note printed.
		if (pending == null) {
			out.println("no picker is open");
			return;
		}
		// As with a gallery pick, the result carries the chosen file's Uri as its data.
		Intent data = new Intent().setData(Uri.fromFile(file));
		// A camera-style request names an output Uri in EXTRA_OUTPUT. The file's bytes are copied
		// there through the asking activity's ContentResolver, and the data becomes that output
		// Uri.
		Uri output = pending.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (output != null) {
			try (OutputStream os = pendingFrom.getContentResolver().openOutputStream(output)) {
				os.write(Files.readAllBytes(file.toPath()));
			}
			data.setData(output);
		}
		Activity from = pendingFrom;
		int code = pending.requestCode;
		// Cleared before the callback, so an onActivityResult that opens a new picker sets a fresh
		// pending that is not wiped afterwards.
		pending = null;
		// Always RESULT_OK: the actions offer no way to cancel a picker.
		shadowOf(from).callOnActivityResult(code, Activity.RESULT_OK, data);
	}

	/** A shown video that plays reaches its end (the start's videos are short). */
	private void ended(View v) {
		// A view that is not VISIBLE cuts off its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// A playing VideoView is stopped and its completion listener is called as if the clip had
		// run out; a listener that uses its MediaPlayer argument gets null.
		if (v instanceof VideoView && ((VideoView) v).isPlaying()) {
			((VideoView) v).stopPlayback();
			if (shadowOf((VideoView) v).getOnCompletionListener() != null) {
				shadowOf((VideoView) v).getOnCompletionListener().onCompletion(null);
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ended(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	// ---- the person's part

	private Dialog dialog() {
		// Of the dialogs ever shown, the last one still showing counts as topmost; null when none
		// is.
		Dialog top = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				top = d;
			}
		}
		return top;
	}

	private void click(String arg) throws Exception {
		// A trailing " #n" picks the n-th match, counted from 1: "click OK #2" clicks the second
		// view named OK (n = 1). Without it, the first match is used.
		int n = 0;
		int hash = arg.lastIndexOf(" #");
		if (hash > 0) {
			n = Integer.parseInt(arg.substring(hash + 2)) - 1;
			arg = arg.substring(0, hash);
		}
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Notifications are checked before the screen. If a title equals the argument, every
		// intent saved in its content PendingIntent is started, as a tap would do, and the screen
		// is not searched. A notification without a title matches only the text null.
		for (Notification note : shadowOf(nm).getAllNotifications()) {
			if (arg.equals(String.valueOf(note.extras.getCharSequence(Notification.EXTRA_TITLE))) && note.contentIntent != null) {
				for (Intent i : shadowOf(note.contentIntent).getSavedIntents()) {
					start(i, null, -1);
				}
				return;
			}
		}
		View v = find(arg, n);
		// A view that is not clickable but has a touch listener gets a DOWN and an UP at its
		// centre, both at the current uptime, since performClick would not reach the listener.
		if (!v.isClickable() && shadowOf(v).getOnTouchListener() != null) { // a view that reads touches: a tap
			long t = android.os.SystemClock.uptimeMillis();
			for (int a : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
				v.dispatchTouchEvent(MotionEvent.obtain(t, t, a, v.getWidth() / 2f, v.getHeight() / 2f, 0));
			}
			return;
		}
		View target = v;
		// Otherwise the click climbs to the nearest clickable ancestor, stopping below an
		// AdapterView so that clicking text inside a list row reaches the row, not the list.
		while (!target.isClickable() && target.getParent() instanceof View && !(target.getParent() instanceof AdapterView)) {
			target = (View) target.getParent();
		}
		// A list row that is not clickable itself is clicked through performItemClick, with its
		// position and id, which calls the list's item click listener.
		if (!target.isClickable() && target.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) target.getParent();
			int pos = list.getPositionForView(target);
			list.performItemClick(target, pos, list.getItemIdAtPosition(pos));
		} else {
			target.performClick();
		}
	}

	/**
	 * Searches the topmost showing dialog if there is one, else the top activity's whole window.
	 * It returns match n (from 0) in depth-first order and throws when there are too few matches.
	 */
	private View find(String name, int n) {
		List<View> found = new ArrayList<View>();
		Dialog d = dialog();
		collect(d != null ? d.getWindow().getDecorView() : top().activity().getWindow().getDecorView(), name, found);
		if (found.size() <= n) {
			throw new IllegalArgumentException("nothing shown is called " + name);
		}
		return found.get(n);
	}

	private void collect(View v, String name, List<View> found) {
		// Only a view's own visibility is checked, so views scrolled off screen still match, which
		// is why scroll looks for one with a visible rectangle.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// A view matches by its id's entry name or by its exact text, so "click Login" finds a
		// button labelled Login as well as one with the id Login.
		if (name.equals(idName(v)) || (v instanceof TextView && name.equals(((TextView) v).getText().toString()))) {
			found.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), name, found);
			}
		}
	}

	/**
	 * Returns the id's entry name, e.g. title for R.id.title. An id with no resource name, such as
	 * one generated at run time, makes getResourceEntryName throw, and the method gives null.
	 */
	private static String idName(View v) {
		if (v.getId() == View.NO_ID) {
			return null;
		}
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Prints the top activity's content tree, then the topmost dialog, every posted notification
	 * and the latest toast. A toast, once shown, is printed after every later action too, since
	 * nothing here resets the latest toast.
	 */
	private void screen() {
		if (stack.isEmpty()) {
			out.println("== the app has ended");
			return;
		}
		Activity a = top().activity();
		out.println("== " + a.getClass().getSimpleName());
		// Only the content frame is printed, not the rest of the decor view.
		print(a.getWindow().getDecorView().findViewById(android.R.id.content), 1);
		Dialog d = dialog();
		if (d != null) {
			out.println("== dialog");
			print(d.getWindow().getDecorView(), 1);
		}
		NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification note : shadowOf(nm).getAllNotifications()) {
			out.println("notification: " + note.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
					+ note.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		out.flush();
	}

	/** A WebView gets no height of its content here: it shows where its parent shows its top. */
	private static boolean shownWeb(View v) {
		// True for a WebView whose top-left point in the window lies inside its parent's visible
		// rectangle.
		Rect r = new Rect();
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		return v instanceof WebView && ((View) v.getParent()).getGlobalVisibleRect(r) && r.contains(xy[0], xy[1]);
	}

	private void print(View v, int depth) {
		// Skips null, non-VISIBLE and off-screen views along with their subtrees; a WebView stays
		// if shownWeb accepts it.
		if (v == null || v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect()) && !shownWeb(v)) {
			return;
		}
		String id = idName(v);
		StringBuilder sb = new StringBuilder();
		if (v instanceof WebView) {
			WebView w = (WebView) v;
			// A WebView prints its URL or, for loadDataWithBaseURL content, its text with style
			// blocks and tags blanked and runs of whitespace collapsed: "<p>Hi <b>there</b></p>"
			// gives Hi there. The part, leading space included, is cut to 120 characters.
			String data = shadowOf(w).getLastLoadDataWithBaseURL() != null ? shadowOf(w).getLastLoadDataWithBaseURL().data : null;
			sb.append(" ").append(w.getUrl() != null ? w.getUrl()
					: data != null ? data.replaceAll("(?s)<style.*?</style>|<[^>]*>", " ").replaceAll("\\s+", " ").trim() : "");
			if (sb.length() > 120) {
				sb.setLength(120);
			}
		} else if (v instanceof TextView) {
			TextView t = (TextView) v;
			// Text wins over the hint; an empty field with no hint has no text part.
			if (t.getText().length() > 0) {
				sb.append(" \"").append(t.getText()).append('"');
			} else if (t.getHint() != null) {
				sb.append(" hint \"").append(t.getHint()).append('"');
			}
			if (v instanceof CompoundButton) {
				sb.append(((CompoundButton) v).isChecked() ? " [on]" : " [off]");
			}
		}
		// A view with neither an id name nor text is not printed, and its children keep its depth,
		// so layout wrappers add no indentation.
		boolean shown = id != null || sb.length() > 0;
		if (shown) {
			StringBuilder line = new StringBuilder();
			for (int i = 0; i < depth; i++) {
				line.append("  ");
			}
			line.append(v.getClass().getSimpleName());
			if (id != null) {
				line.append(" #").append(id);
			}
			if (v.isSelected()) {
				line.append(" (selected)");
			}
			out.println(line.append(sb));
		}
		// A WebView's own child views are not listed.
		if (v instanceof ViewGroup && !(v instanceof WebView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), shown ? depth + 1 : depth);
			}
		}
	}
}
