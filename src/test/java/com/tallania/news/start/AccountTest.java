/*
 * Plays scripted user actions through the app from its first screen, using the play methods it
 * inherits, and checks the screens printed after chosen actions. after cuts one action's screen
 * out of the printed log, so a test can check the reply to, say, the third click of a button.
 * playWithServer adds two hooks to the script: CODE is replaced by the last SMS code the server
 * printed, and an operator line calls the server directly between screens. Standard output is
 * captured only while playing and is restored after.
 */
package com.tallania.news.start;

import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tallania.news.helper.Protocol;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The account jobs from the start: log in, register with an SMS code, recover a password, an expired session. */
public class AccountTest extends Start {

	/**
	 * Waits for the start, dismisses its dialog and opens the account tab.
	 */
	static final String MINE = "wait 4\nclick 以后再说\nclick action_news\n";
	/**
	 * Opens the login screen and logs in as the seeded account.
	 */
	static final String LOGIN = "click image_user\ntype editTextName 13800000000\ntype editTextPwd 123456\nclick btn_login\n";

	/** The screen printed after the n-th time the action was played. */
	static String after(String screens, String action, int n) {
		// Each pass searches from just past the previous match, so n = 3 finds the third
		// occurrence; the trailing newline keeps an action from matching a longer one that begins
		// the same way, and with fewer than n occurrences the substring fails and so does the
		// test.
		int at = -1;
		for (int i = 0; i < n; i++) {
			at = screens.indexOf("> " + action + "\n", at + 1);
		}
		String s = screens.substring(at);
		// The screen ends where the next played action's line starts.
		int next = s.indexOf("\n> ", 2);
		return next < 0 ? s : s.substring(0, next);
	}

	/** Plays the actions; CODE in a line is the last SMS code the server printed, and {@code operator <path>} calls that path of the server. */
	private String playWithServer(String actions) throws Exception {
		// The server prints SMS codes to standard output, which is collected here while the
		// actions play.
		final ByteArrayOutputStream sms = new ByteArrayOutputStream();
		PrintStream sysout = System.out;
		System.setOut(new PrintStream(sms, true, "UTF-8"));
		ByteArrayOutputStream screens = new ByteArrayOutputStream();
		try {
			play(new BufferedReader(new StringReader(actions)) {
				@Override
				public String readLine() throws IOException {
					String line = super.readLine();
					// All captured output is scanned again on each line and the last match wins,
					// so CODE always means the newest code.
					Matcher m = Pattern.compile("SMS to \\d+: (\\d+)").matcher(sms.toString("UTF-8"));
					String code = "";
					while (m.find()) {
						code = m.group(1);
					}
					if (line != null && line.startsWith("operator ")) {
						// The nine characters of "operator " are dropped and the rest is fetched
						// from the server; the line played instead is screen, so a screen is still
						// printed for it.
						new URL(Protocol.BASE_URL + line.substring(9)).openStream().close();
						return "screen";
					}
					return line == null ? null : line.replace("CODE", code);
				}
			}, new PrintStream(screens, true, "UTF-8"));
		} finally {
			System.setOut(sysout);
		}
		return screens.toString("UTF-8");
	}

	@Test
	public void loginChecksThenLogsInAndWaitingScreenGoesOn() throws Exception {
		// The five login clicks go through: no name, no password, a five-character password, a
		// wrong password, then the right one. LOGIN is replayed from its first type, because here
		// the follow button opens the login screen.
		String s = play(MINE + "click image_user\nclick btn_login\ntype editTextName 13800000000\nclick btn_login\n"
				+ "type editTextPwd 12345\nclick btn_login\ntype editTextPwd 654321\nclick btn_login\n"
				+ "type editTextPwd 123456\nclick btn_login\nclick btn_signout\n"
				+ "click action_main\nclick 今日要闻\nclick btn_attention\n" + LOGIN.substring(LOGIN.indexOf("type")));
		assertTrue(s, after(s, "click btn_login", 1).contains("toast: 请输入用户名"));
		assertTrue(s, after(s, "click btn_login", 2).contains("toast: 请输入密码"));
		assertTrue(s, after(s, "click btn_login", 3).contains("toast: 密码长度不能少于6位"));
		assertTrue(s, after(s, "click btn_login", 4).contains("toast: 用户名或密码错误"));
		String mine = after(s, "click btn_login", 5);
		assertTrue(mine, mine.contains("#name \"演示用户\"") && mine.contains("#user_info \"你好\"") && !mine.contains("== dialog"));
		String out = after(s, "click btn_signout", 1);
		assertTrue(out, !out.contains("#name") && !out.contains("#btn_signout"));
		// the article waits for the login, then shows its author followed
		String detail = after(s, "click btn_login", 6);
		assertTrue(detail, detail.contains("#btn_attention \"已关注\"") && !detail.contains("== dialog"));
		// the password typed is not kept on the device
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// The default of true means the assertion passes only when false was stored for savePwd.
		assertTrue(prefs.getString("pwd", "").isEmpty() && !prefs.getBoolean("savePwd", true));
	}

	@Test
	public void registerWithSmsCode() throws Exception {
		// The first number is too short; the third send comes straight after the second and is
		// refused; 000000 is tried as a wrong code before CODE; the first register click has no
		// user name.
		String s = playWithServer(MINE + "click image_user\nclick right_text\ntype editTextPhone 1390000\nclick text_sendcode\n"
				+ "type editTextPhone 13900000009\nclick text_sendcode\nclick text_sendcode\n"
				+ "type editTextCode 000000\nclick nextStep_bt\ntype editTextCode CODE\nclick nextStep_bt\n"
				+ "click btn_register\ntype editTextName newbie\ntype editTextPwd 654321\ntype editTextNikename 新人\nclick btn_register\n"
				+ "click image_user\ntype editTextName newbie\ntype editTextPwd 654321\nclick btn_login\n");
		assertTrue(s, after(s, "click text_sendcode", 1).contains("toast: 请输入正确的手机号码"));
		assertTrue(s, after(s, "click text_sendcode", 2).contains("toast: 验证码已发送"));
		assertTrue(s, after(s, "click text_sendcode", 3).contains("toast: 操作过于频繁，请稍后再试"));
		assertTrue(s, after(s, "click nextStep_bt", 1).contains("toast: 验证码错误"));
		assertTrue(s, after(s, "click nextStep_bt", 2).contains("#title_tv \"账号信息\""));
		assertTrue(s, after(s, "click btn_register", 1).contains("toast: 用户名不能为空"));
		assertTrue(s, after(s, "click btn_register", 2).contains("toast: 注册成功，请耐心等待审核"));
		assertTrue(s, after(s, "click btn_login", 1).contains("#name \"新人\""));
	}

	@Test
	public void recoverPassword() throws Exception {
		String s = playWithServer(MINE + "click image_user\nclick getlostpwd_bt\ntype editTextPhone 13800000003\nclick text_sendcode\n"
				+ "type editTextCode CODE\ntype editTextNewPwd abcdef\ntype editTextConfirmPwd abcdeg\nclick btn_editor\n"
				+ "type editTextConfirmPwd abcdef\nclick btn_editor\n"
				+ "type editTextName 13800000003\ntype editTextPwd abcdef\nclick btn_login\n");
		// The first confirmation differs from the new password in its last letter.
		assertTrue(s, after(s, "click btn_editor", 1).contains("toast: 两次输入的密码不一致"));
		assertTrue(s, after(s, "click btn_editor", 2).contains("toast: 密码修改成功"));
		assertTrue(s, after(s, "click btn_login", 1).contains("#name \"作者小李\""));
	}

	@Test
	public void sessionEndedByTheServerExpires() throws Exception {
		// The server ends the session between screens, so returning to the account tab, its second
		// opening, must show the expired message and no sign-out button.
		String s = playWithServer(MINE + LOGIN + "click action_main\noperator admin/logout\nclick action_news\n");
		String mine = after(s, "click action_news", 2);
		assertTrue(mine, mine.contains("登录已过期，请重新登录") && !mine.contains("#btn_signout"));
	}
}
