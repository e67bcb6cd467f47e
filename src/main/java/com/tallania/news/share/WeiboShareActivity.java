/*
 * Hosts a Weibo share of one news item. action starts it with the item as a parcelable extra, and
 * onCreate registers the Weibo API and sends the share only on a fresh start. The SDK's reply
 * comes back through onNewIntent, or through the launching intent after recreation, and onResponse
 * then closes the screen. The image is fetched on a worker thread, and the share goes through
 * Share.shareSina with the link from Share.getShareurl.
 */
package com.tallania.news.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tallania.news.model.News;
import com.tallania.news.qianxinan.R;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.util.concurrent.ExecutionException;

public class WeiboShareActivity extends Activity implements IWeiboHandler.Response {

    private IWeiboShareAPI mWeiboShareAPI = null;
    private News news;

    /**
     * The item travels as the news extra that onCreate reads back, so News must be Parcelable.
     */
    public static void action(Context context, News news) {
        Intent intent = new Intent(context, WeiboShareActivity.class);
        intent.putExtra("news", news);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_share);

        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");

        mWeiboShareAPI.registerApp();
        if (savedInstanceState != null) {
            // On recreation the launching intent is checked for a Weibo reply instead of sending
            // again.
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);

        }

        news = getIntent().getParcelableExtra("news");
        // A recreated activity's share was already sent.
        if (savedInstanceState == null) {
            shareSina(news);
        }

    }

    public void shareSina(final News news) {
        final Bitmap[] bitmap = new Bitmap[]{null};
        String picUrl = news.getPicurl();
        if (picUrl == null || picUrl.equals("")) {
            bitmap[0] = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_launcher);
            // The default icon is stretched to 400 by 300 and shared directly on the calling
            // thread.
            bitmap[0] = Bitmap.createScaledBitmap(bitmap[0], 400, 300, true);
            Share.shareSina(this, news, Share.getShareurl(news), bitmap[0], mWeiboShareAPI);
        } else {
            // Glide's get() blocks, so the fetch runs on a new thread and Share.shareSina is
            // called from that thread. A failed load leaves the bitmap null, which Share.shareSina
            // replaces with the launcher icon.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {

                        bitmap[0] = Glide.with(WeiboShareActivity.this).asBitmap().load(picUrl).apply(new RequestOptions().centerCrop()).submit(500, 500).get();

                    } catch (InterruptedException | ExecutionException e) {
                        e.printStackTrace();
                    }
                    if (bitmap[0] != null) {
                        bitmap[0] = Bitmap.createScaledBitmap(bitmap[0], 400, 300,
                                true);

                    }
                    Share.shareSina(WeiboShareActivity.this, news, Share.getShareurl(news), bitmap[0], mWeiboShareAPI);
                }
            }).start();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Weibo reply arrives as a new intent delivered to this existing activity.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        switch (baseResponse.errCode) {
            default:
                break;
        }
        // Every response code ends in the same close.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations makes the close instant.
        overridePendingTransition(0, 0);
    }

}
