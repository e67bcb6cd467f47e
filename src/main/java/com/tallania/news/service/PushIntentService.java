/*
 * Receives Getui pass-through messages and turns each one into a notification the user can tap.
 * The JSON payload supplies the title, text, target id, type and an optional big picture. The type
 * picks which activity opens, and that activity is stacked above MainActivity in one
 * PendingIntent. The static cnt counts messages for the launcher badge, offsets the PendingIntent
 * request code and is passed to AppNotification.
 */
package com.tallania.news.service;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.tallania.news.AlbumActivity;
import com.tallania.news.MainActivity;
import com.tallania.news.MusicPlayerActivity;
import com.tallania.news.NewsDetailActivity;
import com.tallania.news.PlayerActivity2;
import com.tallania.news.WebViewActivity;
import com.tallania.news.helper.AppNotification;
import com.tallania.news.model.News;
import com.tallania.news.qianxinan.R;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息, 并弹出通知<br>
 */
public class PushIntentService extends GTIntentService {
	/**
	 * Fixed for this service instance; each message adds cnt to it. PendingIntents with the same
	 * request code and intents are treated as one, and FLAG_UPDATE_CURRENT replaces its extras.
	 */
	private int requestCode = (int) SystemClock.uptimeMillis();
	/**
	 * Static, so the count is shared by every instance in the process; this class only ever
	 * increments it.
	 */
	public static int cnt = 0;	

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }
    
	/**
	 * 当接收到透传消息时, 回调该函数
	 * <p>
	 */
	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		cnt++;
		ShortcutBadger.applyCount(context, cnt);

		String jsonStr = new String(msg.getPayload());
		msg.getMessageId();

		String bigPicUrl = "";
		String description = "";
		String url = "";
		String id = "";
		String title = "";
		int uid = 0;
		int type = 1;

		// If the payload is not valid JSON the defaults above stand, so a notification with an
		// empty title opens NewsDetailActivity; missing keys give empty strings and type 1.
		try {
			JSONObject json = new JSONObject(jsonStr);
			bigPicUrl = json.optString("bigPicUrl");
			json.optString("logo");
			json.optString("logoUrl");
			title = json.optString("title");
			description = json.optString("text");
			url = json.optString("url");
			id = json.optString("resid");
			type = json.optInt("type", 1);
			uid = json.optInt("uid");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		News news = new News();
		news.setTitle(title);
		news.setId(id);
		news.setType(type);
		news.setUid(uid);

        Intent newIntent = null;
		// Unknown types fall through to the web view, which alone gets the url extra; every branch
		// gets the news extra afterwards.
		if (type == 0) {
			// 视频推送
			newIntent = new Intent(context, PlayerActivity2.class);
		} else if (type == 2) {
			// 组图片推送
			newIntent = new Intent(context, AlbumActivity.class);
		} else if (type == 3) {
			// fm音频
			newIntent = new Intent(context, MusicPlayerActivity.class);
		} else if (type == 1) {
			newIntent = new Intent(context, NewsDetailActivity.class);
		} else {
			newIntent = new Intent(context, WebViewActivity.class);
            newIntent.putExtra("key_url", url);
		}
		newIntent.putExtra("news", news);
		Intent mainIntent = Intent.makeMainActivity(new ComponentName(context, MainActivity.class));
		// MainActivity comes first so that backing out of the opened screen lands on the main
		// screen.
		Intent[] intents = new Intent[] { mainIntent, newIntent };
		// Adding cnt gives each message its own request code, e.g. base 5000 and third message
		// 5003, so an older notification keeps its own extras.
		PendingIntent pintent = PendingIntent.getActivities(context, requestCode + cnt, intents, PendingIntent.FLAG_UPDATE_CURRENT);

		AppNotification appNotification = new AppNotification(context, cnt);
		// optString never returns null, so a missing bigPicUrl shows the plain single-line
		// notification.
		if (bigPicUrl.equals("")) {
			appNotification.notify_normal_singline(pintent, R.drawable.push_small, title, title, description, true, true, true);
		} else {
			appNotification.notify_bigPic(pintent, R.drawable.push_small, title, title, description, bigPicUrl, true, true, true);

		}
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
	}

	@Override
	public void onReceiveClientId(Context context, String clientid) {
	}

}
