/*
 * Static helpers shared by the screens. They cover typed reads and writes of the default
 * SharedPreferences, relative and absolute dates, short counts, an HTML page wrapper, dp
 * conversion, keyboard and toast calls, type badges, image loading, and pull-to-refresh list
 * setup. A missing preference reads as empty, zero or false, except the push flag, which reads as
 * true.
 */
package com.tallania.news.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tallania.news.qianxinan.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/**
 * Shared helpers: preferences, server date formats, counts, HTML pages and list views.
 */
@SuppressLint("SimpleDateFormat")
public class Utils {

	/**
	 * Shared static formatters in the device's default time zone; HM also supplies the
	 * last-updated label in setRefreshViewMessage.
	 */
	public static final SimpleDateFormat HM = new SimpleDateFormat("HH:mm");
	public static final SimpleDateFormat YMD = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat YMD_HM = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public static final SimpleDateFormat YMD_HMS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final SimpleDateFormat MD = new SimpleDateFormat("MM-dd");

	/**
	 * Read through isPush with its own default of true, rather than through getPrefBoolean, whose
	 * default is false.
	 */
	private static final String KEY_PUSH = "key_push";

	public static String getPrefString(Context ctx, String key) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getString(key, "");
	}

	public static long getPrefLong(Context ctx, String key) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getLong(key, 0);
	}

	public static boolean getPrefBoolean(Context ctx, String key) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(key, false);
	}

	public static void savePref(Context ctx, String key, String value) {
		// apply writes to disk in the background, but the new value is visible to the getters at
		// once.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(key, value).apply();
	}

	public static void savePref(Context ctx, String key, long value) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putLong(key, value).apply();
	}

	public static void savePref(Context ctx, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(key, value).apply();
	}

	/**
	 * Push is on until the user turns it off.
	 */
	public static boolean isPush(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(KEY_PUSH, true);
	}

	public static void savePushStyle(Context ctx, boolean push) {
		savePref(ctx, KEY_PUSH, push);
	}

	public static String getUDID(Context ctx) {
		// Nothing is stored, so each call yields a different random value.
		return UUID.randomUUID().toString();
	}

	/**
	 * 刚刚 within a minute, then minutes and hours ago, 昨天, the month and day within this year,
	 * else the whole date.
	 */
	public static String getShortestDateString(long millis) {
		// A time in the future gives a negative diff, which falls into the first branch and shows
		// 刚刚.
		long diff = System.currentTimeMillis() - millis;
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000L) {
			// Example: 150,000 ms ago gives 150000 / 60000 = 2, so "2分钟前"; the division truncates.
			return diff / (60 * 1000L) + "分钟前";
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		// Hours are shown only on the same calendar day. For example, 23:30 seen at 00:10 fails
		// this test and goes on to the 昨天 check.
		if (diff < 24 * 60 * 60 * 1000L && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		// Shifting now back one day makes the next test check for yesterday. The year test after
		// it also uses the shifted date, so on 1 January a date from the previous year still gets
		// the short month-day form.
		now.add(Calendar.DAY_OF_YEAR, -1);
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			return "昨天";
		}
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			return MD.format(new Date(millis));
		}
		return YMD.format(new Date(millis));
	}

	/**
	 * Counts from ten thousand on are shown in 万 with one decimal.
	 */
	public static String getNumString(int num) {
		if (num < 10000) {
			return String.valueOf(num);
		}
		// Integer division first drops to whole thousands: 12,345 gives 12 / 10f = 1.2, so "1.2万",
		// and 100,000 gives "10.0万".
		return (num / 1000) / 10f + "万";
	}

	public static String stripHTMLTag(String html) {
		if (html == null) {
			return "";
		}
		// Drops anything between < and > without parsing the HTML, then turns &nbsp; into spaces;
		// other entities stay encoded.
		return html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim();
	}

	/**
	 * A page for WebView.loadDataWithBaseURL: the optional title, source and date over the body,
	 * in the given font size.
	 */
	public static String getHtml(String title, String from, String date, String body, int fontSize) {
		// fontSize goes straight into the CSS as pixels, and images and video are capped at the
		// page width.
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><style>body{font-size:")
				.append(fontSize).append("px;line-height:1.6;margin:12px;}img,video{max-width:100%;height:auto;}")
				.append(".info{color:#888;font-size:14px;}</style></head><body>");
		if (!TextUtils.isEmpty(title)) {
			sb.append("<h2>").append(TextUtils.htmlEncode(title)).append("</h2>");
		}
		// Either part alone still produces the info line, with a stray space where the missing
		// half would be.
		if (!TextUtils.isEmpty(from) || !TextUtils.isEmpty(date)) {
			sb.append("<p class=\"info\">").append(TextUtils.htmlEncode(from == null ? "" : from)).append(' ')
					.append(TextUtils.htmlEncode(date == null ? "" : date)).append("</p>");
		}
		// body is appended as raw markup, unlike the escaped title, source and date; a null body
		// leaves the page body empty.
		return sb.append(body == null ? "" : body).append("</body></html>").toString();
	}

	public static int dip2px(Context ctx, float dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel for positive values: 10 dip at
		// density 1.75 is 17.5, which becomes 18.
		return (int) (dip * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context ctx, float px) {
		return (int) (px / ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void hideSoftKeyboard(Context ctx, View view) {
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Does nothing without a view; the view's window token selects the window whose keyboard
		// is closed.
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void notifyNoNetwork(Context ctx) {
		Toast.makeText(ctx, R.string.no_network, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The badge of a video, album, audio or live item; other types have none.
	 */
	public static void setNewsTypeImage(ImageView view, int newsType) {
		int res;
		switch (newsType) {
		case 0: res = R.drawable.type_video; break;
		case 2: res = R.drawable.type_album; break;
		case 3: res = R.drawable.type_audio; break;
		case 33: res = R.drawable.type_live; break;
		default:
			// Unknown types hide the view, so a reused view never keeps an earlier badge; the
			// known types make it visible again below.
			view.setVisibility(View.GONE);
			return;
		}
		view.setImageResource(res);
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Loads the image at the view's width, its height following the picture's proportions.
	 */
	public static void loadIntoUseFitWidth(Context ctx, String url, ImageView view) {
		view.setAdjustViewBounds(true);
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		Glide.with(ctx).load(url).into(view);
	}

	public static String getDiskCacheDir(Context ctx) {
		File dir = null;
		// The external cache is used only when storage is mounted. getExternalCacheDir can still
		// return null, and then the internal cache is used.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = ctx.getExternalCacheDir();
		}
		return (dir != null ? dir : ctx.getCacheDir()).getPath();
	}

	/**
	 * Shows msg, or 暂无数据 when it is null, while the list is empty.
	 */
	public static void setEmptyView(PullToRefreshAdapterViewBase<?> view, LayoutInflater inflater, String msg) {
		// Inflated without a parent, so layout parameters on the root of list_empty are not
		// applied.
		TextView empty = (TextView) inflater.inflate(R.layout.list_empty, null);
		if (msg != null) {
			empty.setText(msg);
		}
		view.setEmptyView(empty);
	}

	/**
	 * Ends the refresh, sets the mode, and shows errMsg, or the time of this update when it is
	 * null, as the last-updated label.
	 */
	public static void setRefreshViewMessage(PullToRefreshBase<?> view, PullToRefreshBase.Mode mode, String errMsg) {
		// Ends the running refresh first; setMode then decides which pull directions stay enabled.
		view.onRefreshComplete();
		view.setMode(mode);
		view.getLoadingLayoutProxy().setLastUpdatedLabel(
				errMsg != null ? errMsg : "最后更新: " + HM.format(new Date()));
	}
}
