/*
 * Checks UpgradeManager against the server, which offers version 2, by setting the installed
 * versionCode before each check. check waits until the listener reports a result or a new dialog
 * appears, and returns 0 when a dialog appeared. click presses a button of the latest dialog and
 * waits for the listener's result. Ignoring a version makes later automatic checks report it as
 * ignored, but a manual check offers it again. Updating starts DownloadServices, which downloads
 * the APK and asks to install it. report drives one tick of the service's DownloadTimerTask with a
 * DownloadUtil that reports progress at once, and records a copy of each message the tick's
 * handler receives.
 */
package org.fenvedor.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tallania.news.ServerCase;
import com.tallania.news.helper.Protocol;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The server offers version 2; the installed versionCode decides.
 */
public class UpgradeManagerTest extends ServerCase {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Set by the listener; check clears it first, so a value left over from an earlier check does
	 * not end the wait.
	 */
	private int result;

	private int check(int installed, boolean auto) throws Exception {
		// The offered version 2 is compared with this versionCode: 2 gives newest, 3 gives older,
		// 1 gives a dialog.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = installed;
		result = 0;
		UpgradeManager m = new UpgradeManager(activity, Activity.class);
		m.setCheckUrl(Protocol.genCheckUpgrade());
		m.setAuto(auto);
		m.setUpdateNowLabel("update");
		m.setRemindMeLaterLabel("later");
		m.setIgnoreThisVersionLabel("ignore");
		m.setUpgradeListener(new IUpgradeListener() {
			@Override
			public void onUpgradeResult(int code) {
				result = code;
			}
		});
		// The dialog shown before the check is kept, so only a new dialog ends the wait.
		final Dialog before = ShadowDialog.getLatestDialog();
		m.checkVersion();
		idleUntil(() -> result != 0 || ShadowDialog.getLatestDialog() != before);
		return result;
	}

	private void click(int which) throws Exception {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		// Waits for the listener, which the button press reaches through the manager.
		idleUntil(() -> result != 0);
	}

	@Test
	public void offersOnlyANewerVersion() throws Exception {
		// An equal or higher installed version gets no dialog.
		assertEquals(UpgradeManager.RESULT_NEWEST, check(2, true));
		assertEquals(UpgradeManager.RESULT_OLDER, check(3, true));

		// With version 1 installed, a dialog appears instead of a result, carrying the server's
		// change text as its message.
		assertEquals(0, check(1, true));
		assertEquals("修复若干问题", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(UpgradeManager.RESULT_IGNORED, result);
		assertEquals(UpgradeManager.RESULT_IGNORED, check(1, true));

		// A check the user asks for offers the ignored version again.
		assertEquals(0, check(1, false));
		// Positive is the update button; it reports updating and starts the download service.
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(UpgradeManager.RESULT_UPDATING, result);
		Intent i = shadowOf(activity).getNextStartedService();
		assertEquals(DownloadServices.class.getName(), i.getComponent().getClassName());

		// The service downloads the server's APK and asks to install it.
		Robolectric.buildService(DownloadServices.class, i).create().startCommand(0, 1);
		// A one-element array lets the lambda store the intent it found.
		final Intent[] install = new Intent[1];
		idleUntil(() -> (install[0] = shadowOf(activity.getApplication()).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertTrue(install[0].getData().toString().endsWith("/news.apk"));
	}

	private final List<Message> sent = new ArrayList<Message>();

	/** The service's timer hands one report of the download of notification 7 to the handler. */
	private Message report(DownloadServices s, final int done, final int total, final File file) {
		DownloadTask task = new DownloadTask();
		task.setNotifyID(7);
		// The overridden setOnDownloadListener calls back at once with the given progress, so a
		// single run gives a single report.
		s.new DownloadTimerTask(new DownloadUtil() {
			@Override
			public void setOnDownloadListener(IOnDownloadListener l) {
				l.updateNotification(done, total, file);
			}
		}, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				// The handler's message is recycled after it is handled, so a copy is kept.
				sent.add(Message.obtain(m));
			}
		}, task).run();
		// Delivers what the timer task posted to the main looper before the last message is read.
		shadowOf(Looper.getMainLooper()).idle();
		return sent.get(sent.size() - 1);
	}

	@Test
	public void serviceReportsToItsNotificationAndStopsWhenRestartedWithoutIntent() throws Exception {
		DownloadServices s = Robolectric.buildService(DownloadServices.class).create().get();
		// A null intent, as in a restart without one, makes the service stop itself.
		s.onStartCommand(null, 0, 1);
		assertTrue(shadowOf(s).isStoppedBySelf());

		// half of a 60 MB file
		assertEquals(50, report(s, 30000000, 60000000, null).arg1);
		// A 4-byte file, fully downloaded at 4 of 4 bytes, makes the report one of completion.
		File apk = File.createTempFile("news", ".apk");
		Files.write(apk.toPath(), new byte[4]);
		Message done = report(s, 4, 4, apk);
		// what 1: done
		assertEquals(1, done.what);
		// arg2 carries notification id 7 from the task.
		assertEquals(7, done.arg2);
	}
}
