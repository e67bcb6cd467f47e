/*
 * Builds share links for news items and sends them to WeChat, QQ, Qzone or Weibo, or to the system
 * share chooser. shareNews and shareVideo pick a link by item type and hand it to FlashAlert's
 * share dialog, while shareWX, shareToQQ, shareToQzone and shareSina each pack title, link and
 * image into that platform SDK's request. Thumbnail loading for WeChat runs on a new thread
 * because the Glide call blocks, and shareToQQ posts its SDK call to a lazily created main-thread
 * Handler. Weibo access tokens persist in one SharedPreferences file through writeAccessToken and
 * readAccessToken.
 */
package com.tallania.news.share;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ShareCompat;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tallania.news.App;
import com.tallania.news.helper.FlashAlert;
import com.tallania.news.helper.ImageLoaderUtils;
import com.tallania.news.helper.Util;
import com.tallania.news.helper.Utils;
import com.tallania.news.model.News;
import com.tallania.news.qianxinan.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class Share {

	/**
	 * Created on first use by getMainHandler; the lock object below guards that creation.
	 */
	private static Handler mMainHandler = null;
	private static Object mMainHandlerLock = new Object();
	private static String TAG = "Share";

	/**
	 * Preference keys for the Weibo token; writeAccessToken and readAccessToken must use the same
	 * keys and PREFERENCES_NAME so that a stored token reads back.
	 */
	private static final String KEY_UID = "uid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_IN = "expires_in";
	private static final String KEY_REFRESH_TOKEN = "refresh_token";
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
	/**
	 * Side length in pixels of the square WeChat thumbnail: the launcher icon and Glide results
	 * are both scaled to 100 by 100.
	 */
	private static final int THUMB_SIZE = 100;

	/**
	 * Sends value as plain text through the system chooser, with title as the chooser heading; no
	 * platform SDK is involved.
	 */
	public static void share(Activity context, String title, String value) {
		ShareCompat.IntentBuilder mIntentBuilder = ShareCompat.IntentBuilder
				.from(context);
		mIntentBuilder.setType("text/plain");
		mIntentBuilder.setText(value);
		mIntentBuilder.setChooserTitle(title);
		mIntentBuilder.startChooser();
	}

	/**
	 * 通过分享弹窗分享新闻。
	 * 
	 * @param context
	 * @param news
	 * @param isFriend
	 */
	public static void shareNews(Context context, News news, boolean isFriend) {

		// Uses the WeChat API held by the App singleton.
		shareNews(context, App.instance().mWeixin, news, isFriend);
	}

	/**
	 * 通过分享弹窗分享新闻。
	 * 
	 * @param context
	 * @param weixin
	 * @param newsObject
	 * @param isFriend
	 */
	public static void shareNews(Context context, IWXAPI weixin,
			News newsObject, boolean isFriend) {
		// Stays empty for types other than 1, 2 and 3, so the dialog then gets an empty link; type
		// 0 is not mapped here, unlike in getShareurl.
		String shareurl = "";

		// 文章类型
		if (newsObject.getType() == 1) {
			shareurl = String.format("http://news.example/share/articledetail.do?id=%s", newsObject.getId());
		} else if (newsObject.getType() == 2) {//图集类型
			shareurl = String.format("http://news.example/share/album.do?id=%s", newsObject.getId());

			// Album items take the first photo's thumbnail as their picture, overwriting picurl on
			// the passed object itself, so later shares of that object see this image.
			newsObject.setPicurl(newsObject.getPhotos().get(0).getThumb());
		} else if (newsObject.getType() == 3) {//电台类型
			shareurl = String.format("http://news.example/share/audio.do?id=%s", newsObject.getId());

		}
		share(context, weixin, newsObject, shareurl, null, isFriend);
	}

	/**
	 * Maps item type to a share page: 1 articledetail, 2 album, 3 audio, 0 video, and any other
	 * type falls back to the item's own url. For example, type 2 with id 42 gives the album.do
	 * page with id=42.
	 */
	public static String getShareurl(News news) {
		String shareurl;
		if (news.getType() == 1)
			shareurl = String.format("http://news.example/share/articledetail.do?id=%s", news.getId());
		else if (news.getType()==2)
			shareurl = String.format("http://news.example/share/album.do?id=%s", news.getId());
		else if (news.getType()==3)
			shareurl = String.format("http://news.example/share/audio.do?id=%s", news.getId());
		else if (news.getType()==0) {
			shareurl = String.format("http://news.example/share/video.do?id=%s", news.getId());

		}else {
			shareurl=news.getUrl();
		}
		return shareurl;
	}

	/**
	 * 通过分享弹窗分享视频。
	 * 
	 * @param context
	 * @param weixin
	 * @param news
	 * @param msgStr
	 * @param isFriend
	 */
	public static void shareVideo(Context context, IWXAPI weixin, News news, String msgStr, boolean isFriend) {
		Util.makeSafe(msgStr);
		// Type 33 gets an empty link; every other type goes to the video page whatever its kind.
		String shareurl = news.getType() != 33 ? String.format("http://news.example/share/video.do?id=%s", news.getId()) : "";
		share(context, weixin, news, shareurl, null, isFriend);
	}

	/**
	 * Both dialog entry points end here, and each caller in this class passes imgurl as null.
	 */
	private static void share(Context context, IWXAPI weixin, News news,
			String url, String imgurl, boolean isFriend) {
		FlashAlert flashAlert = new FlashAlert();
		flashAlert.showShare(context, news, url, imgurl, weixin, isFriend);
	}

	public static void shareWX(final Context context,
			final IWXAPI weixin, final News news, String url, final boolean isFriend) {
		// Returns with a toast before any thread starts if WeChat is absent or registration fails.
		if (!weixin.isWXAppInstalled()) {
			Toast.makeText(context, "微信未安装!", Toast.LENGTH_LONG).show();
			return;
		}

		if (!weixin.registerApp("YOUR_WEIXIN_APP_ID")) {
			Toast.makeText(context, "微信API注册失败!", Toast.LENGTH_LONG).show();

			return;
		}

		// Runs on a new thread because Glide's submit().get() blocks until the image arrives;
		// shareWeb2WX and its sendReq are then called from this worker thread, not the main
		// thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String title = news.getTitle();
				String description = Utils.stripHTMLTag(news.getDesc());
				if (description.length() > 1024) {
					description = description.substring(0, THUMB_SIZE);
				}

				Bitmap[] bmpArray = new Bitmap[] { null };
				String picurl = news.getPicurl();
				if (picurl == null || picurl.equals("")) {
					bmpArray[0] = BitmapFactory.decodeResource(
							context.getResources(), R.drawable.ic_launcher);
					bmpArray[0] = Bitmap.createScaledBitmap(bmpArray[0],
							THUMB_SIZE, THUMB_SIZE, true);
				} else {
					try {

						// Loads a 500 by 500 center-cropped bitmap, then scales it to 100 by 100;
						// if Glide yields null, the raw HTTP bitmap is used unscaled. On any
						// caught exception the bitmap stays null and shareWeb2WX falls back to the
						// launcher icon.
						bmpArray[0] = Glide.with(context).asBitmap().load(picurl).apply(new RequestOptions().centerCrop()).submit(500, 500).get();

						if (bmpArray[0] != null) {
							bmpArray[0] = Bitmap.createScaledBitmap(bmpArray[0],
									THUMB_SIZE, THUMB_SIZE, true);
						} else {
							bmpArray[0] = ImageLoaderUtils.getHttpBitmap(picurl);
						}
					} catch (InterruptedException | ExecutionException | IOException e) {
						e.printStackTrace();
					}
				}

				shareWeb2WX(context, url, title, description, bmpArray[0],
						isFriend, weixin);
			}
		}).start();

	}

	// QQ好友
	public static void shareToQQ(final Context context, News news,
			String url, final Tencent mTencent
			) {
		// Built on the caller's thread and final so the posted Runnable can read it.
		final Bundle bundle = new Bundle();
		bundle.putString("title", news.getTitle());
		bundle.putString("targetUrl", url);
		bundle.putString("summary", news.getTitle());

		String imgurl = news.getPicurl();
		bundle.putString("imageUrl",imgurl);

		// The SDK call is posted to the main thread, so callers may invoke this from a worker
		// thread; context must be an Activity because of the cast. A null mTencent makes the post
		// a silent no-op, and all listener callbacks are ignored.
		getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				if (mTencent != null) {
					mTencent.shareToQQ((Activity) context, bundle,
							new IUiListener() {

								@Override
								public void onComplete(Object response) {
								}

								@Override
								public void onCancel() {
								}

								@Override
								public void onError(UiError e) {
								}
							});
				}
			}
		});
	}

	/**
	 * Double-checked creation: the outer test skips locking once the handler exists, and the inner
	 * test stops two racing threads from both creating one.
	 */
	public static Handler getMainHandler() {
		if (mMainHandler == null) {
			synchronized (mMainHandlerLock) {
				if (mMainHandler == null) {
					mMainHandler = new Handler(Looper.getMainLooper());
				}
			}
		}
		return mMainHandler;
	}

	// QQ空间
	public static void shareToQzone(final Context context, News news,
			String url, Tencent tencent) {
		// Qzone takes a list of image URLs; a null or empty picurl is replaced by a default image
		// URL, so the list always holds exactly one entry.
		ArrayList<String> imageUrlList = new ArrayList<String>();
		String imgurl = news.getPicurl();
		if (imgurl == null || imgurl.equals("")) {
			imageUrlList.add("http://img.example/uploadimg/default.png");
		} else {
			imageUrlList.add(imgurl);
		}

		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", news.getTitle());
		params.putString("summary", news.getTitle());
		params.putString("targetUrl", url);
		params.putStringArrayList("imageUrl",
				imageUrlList);

		// Unlike shareToQQ, this calls the SDK directly on the caller's thread, and its listener
		// callbacks do nothing.
		tencent.shareToQzone((Activity) context, params, new IUiListener() {

			@Override
			public void onCancel() {
			}

			@Override
			public void onComplete(Object response) {
			}

			@Override
			public void onError(UiError e) {
			}

		});
	}

	public static void shareSina(Context context, News newsObject, String url,
			Bitmap bitmap, final IWeiboShareAPI mWeiboShareAPI) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		// A null bitmap falls back to the unscaled launcher icon.
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.ic_launcher);
		}
		TextObject textObject = new TextObject();
		// Text is the app name, a bar, the title and then the link, all separated by spaces.
		textObject.text = context.getText(R.string.app_name).toString()
				+ " | " + newsObject.getTitle() + " " + url;

		// 用 ImageObject 封装需要分享的图片
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(bitmap);

		// 设置 Presentation 对象
		weiboMessage.imageObject = imageObject;
		weiboMessage.textObject = textObject;

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// Current time in milliseconds serves as the transaction id for this request.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		AuthInfo authInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY",
				"http://www.sina.com",
				"email,direct_messages_read,direct_messages_write,"
						+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
						+ "follow_app_official_microblog,"
						+ "invitation_write");

		// readAccessToken returns a token with empty fields when nothing is stored, so the
		// empty-string branch is taken only for a null context; after authorization the listener
		// stores the new token for later shares.
		Oauth2AccessToken accessToken = readAccessToken(context);
		final Context finalContext = context;
		mWeiboShareAPI.sendRequest((Activity) context, request, authInfo,
				(accessToken == null) ? "" : accessToken.getToken(),
				new WeiboAuthListener() {
					@Override
					public void onCancel() {

					}

					@Override
					public void onComplete(Bundle bundle) {
						Oauth2AccessToken newToken = Oauth2AccessToken
								.parseAccessToken(bundle);
						Share.writeAccessToken(finalContext, newToken);
					}

					@Override
					public void onWeiboException(WeiboException e) {
					}
				});
	}

	public static void writeAccessToken(Context context,
			Oauth2AccessToken token) {
		// A null context or token is ignored; commit writes synchronously and overwrites any
		// previously stored token fields.
		if (null == context || null == token) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(KEY_UID, token.getUid());
		editor.putString(KEY_ACCESS_TOKEN, token.getToken());
		editor.putString(KEY_REFRESH_TOKEN, token.getRefreshToken());
		editor.putLong(KEY_EXPIRES_IN, token.getExpiresTime());
		editor.commit();
	}

	public static Oauth2AccessToken readAccessToken(Context context) {
		if (null == context) {
			return null;
		}
		// Missing entries default to empty strings and an expiry of 0, so a non-null context
		// always yields a non-null token.
		Oauth2AccessToken token = new Oauth2AccessToken();
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		token.setUid(pref.getString(KEY_UID, ""));
		token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
		token.setRefreshToken(pref.getString(KEY_REFRESH_TOKEN, ""));
		token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));
		return token;
	}

	public static void shareWeb2WX(final Context context,
			String url, String title, String description, Bitmap bmp,
			boolean isFriend, IWXAPI weixin) {
		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;

		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		// A null or empty description falls back to the title.
		if (description == null || description.equals("")) {
			msg.description = title;
		} else {
			msg.description = description;
		}

		if (bmp == null) {
			bmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ic_launcher);
		}
		// The bitmap is converted to bytes by Util.bmpToByteArray for the message's thumbnail
		// field.
		msg.thumbData = Util.bmpToByteArray(bmp, true);

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// isFriend true posts to the WeChat timeline, false to a chat session.
		req.scene = isFriend ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;

		// 调用api接口发送数据到微信
		weixin.sendReq(req);
	}

	/**
	 * Appends the current milliseconds to type, e.g. type webpage at millisecond 1000 gives
	 * webpage1000; a null type gives just the milliseconds.
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

}
