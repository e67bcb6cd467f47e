/*
 * Splash screen that shows a cached splash video or image and then opens MainActivity. onCreate
 * reads three preference keys (splash_url, splash_video_url, splash_video_path). It plays the
 * cached video if a path is stored, and otherwise shows the image with a countdown that task
 * drives through the WeakHandler. It also requests the current splash from the server.
 * onHttpFinished mostly rewrites those preferences and files for later launches, but it may also
 * resume or hide the video now and start a download service. The screen is left through video
 * completion, the skip button or the countdown, and each of these deletes the cached video when
 * the server's type is not "0".
 */
package com.tallania.news;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.igexin.sdk.PushManager;
import com.tallania.news.helper.FileUtils;
import com.tallania.news.helper.HttpHelper;
import com.tallania.news.helper.Parser;
import com.tallania.news.helper.Protocol;
import com.tallania.news.helper.Utils;
import com.tallania.news.helper.WeakHandler;
import com.tallania.news.qianxinan.R;
import com.tallania.news.service.DownloadFileServices;
import com.tallania.news.service.PushIntentService;
import com.tallania.news.service.PushService;
import com.tallania.news.view.VideoFullScreenView;
import com.ut.UT;

import org.fenvedor.library.debug.DEBUG;

public class FlashActivity extends BaseActivity implements HttpHelper.HttpListener {

    private static final String TAG = "FlashActivity";
    /**
     * Countdown start. The label begins at 4 and each tick lowers it, and reaching 1 leaves the
     * screen: 4, then 3, then 2, then exit, about three seconds in all.
     */
    private int mCount = 4;
    // 延时跳转时间 单位:ms
    private static final int DELAYTIME = 1000;
    private static final int REQUEST_PERMISSION = 0;
    private TextView mKeepBt;
    private ImageView mImageSplash;
    private String mImgUrl;
    private String mVideourl;
    private String mVideopath;
    private int currentType = -1;

    protected HttpHelper mHttpHelper;
    private VideoFullScreenView videoView;
    /**
     * Splash type from the server, "0" until a reply arrives; any other value makes every exit
     * path delete the cached video file.
     */
    private String type = "0";

    private WeakHandler handler = new WeakHandler();
    /**
     * Time of the last back press, used for the two-second double-press exit.
     */
    private long mExitTime = 0;
    /**
     * Service class handed to PushManager.initialize.
     */
    private Class userPushService = PushService.class;


    /**
     * Starts the splash screen from any context with an explicit intent.
     */
    public static void action(Context context) {
        Intent intent = new Intent(context, FlashActivity.class);
        if (intent != null) {
            String action = intent.getAction();            //获取Action
            String dataString = intent.getDataString();        //获取Data
            if (null != dataString) {
                Toast.makeText(context,"dataString",Toast.LENGTH_SHORT).show();
            }
        }
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash);
        mImgUrl = Utils.getPrefString(this, "splash_url");
        mVideourl = Utils.getPrefString(this, "splash_video_url");
        mVideopath = Utils.getPrefString(this, "splash_video_path");

        pushService();
        App.initUT(getApplicationContext());
        // 初始化view
        mImageSplash = (ImageView) findViewById(R.id.image);
        videoView = (VideoFullScreenView) findViewById(R.id.sp_play);
        mKeepBt = (TextView) findViewById(R.id.keep_bt);
        AnimationUtils.loadAnimation(FlashActivity.this, R.anim.text_animation);
        mKeepBt.setText("跳过" + mCount);

        // With no cached video path, image mode starts: the first countdown tick is scheduled one
        // second out and the cached image URL is loaded.
        if (mVideopath == null || mVideopath.equals("")) {
            handler.postDelayed(task, DELAYTIME);
            display(mImgUrl);
            currentType = 1;
        }
        // A cached path wins over the image; video mode schedules no countdown, so it ends on
        // completion or on skip.
        if (mVideopath != null && !mVideopath.equals("")) {
            displayVideo(mVideopath);
            currentType = 0;
        }
        // 网络请求图片
        getSplash();

        // If the video cannot play, the cached image is shown instead and the error is marked
        // handled.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                display(mImgUrl);
                return true;
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Playing to the end opens MainActivity, deleting the cached file first when the
                // server no longer reports a video.
                if (type != null && !type.equals("0")) {
                    FileUtils.deleteFile(mVideopath);
                }
                MainActivity.action(FlashActivity.this);
                finish();

            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                // When the first frame renders, the view's background is set to 0, which is fully
                // transparent, so the video shows through.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    videoView.setBackgroundColor(0);
                    return true;
                }
                return false;
            }
        });

        mKeepBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type != null && !type.equals("0")) {
                    FileUtils.deleteFile(mVideopath);
                }
                MainActivity.action(FlashActivity.this);
                finish();
                // Removing the pending tick keeps the countdown from launching MainActivity a
                // second time.
                handler.removeCallbacks(task);
            }
        });
    }

    private int getCount() {
        // Each call lowers mCount; at 1 or below it leaves for MainActivity and cancels further
        // ticks, and it still returns the new count for the label.
        mCount--;
        if (mCount <= 1) {
            if (type != null && !type.equals("0")) {
                FileUtils.deleteFile(mVideopath);
            }
            MainActivity.action(FlashActivity.this);
            finish();
            handler.removeCallbacks(task);
        }
        return mCount;
    }


    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            mKeepBt.setText("跳过" + getCount());
            // Reposts only while the count stays above 1, matching the exit condition in getCount.
            if (mCount > 1) {
                handler.postDelayed(task, DELAYTIME);
            }
        }
    };


    @Override
    protected void onPause() {
        // UT errors are caught so a reporting failure cannot interrupt the pause.
        try {
            UT.Page.leave(this, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Restarts the video view on every resume, with any exception only printed.
        try {
            videoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    private void getSplash() {
        // Requests the current splash; the reply arrives in onHttpFinished.
        mHttpHelper = new HttpHelper("getsplash", this, null, null, 0);
        String url = Protocol.genApiUrlServer("getsplash", null, null);
        mHttpHelper.request(url);
        DEBUG.e(TAG, url);
    }

    @Override
    public void onHttpFinished(String apiName, String content, int status,
                               int id) {
        // parseSplashImage yields the media URL in obj and the type in name.
        Parser.ParsedResult result = Parser.parseSplashImage(content,
                status);
        if (result.isSuccess()) {
            try {
                String imgurl = (String) result.obj;
                type = result.name;
            /*
             * 类型：0、表示视频，1、4 表示图片
			 */
                if (type.equalsIgnoreCase("0")) {
                    // Video type: the image URL pref is cleared, and the cached video is reused
                    // only if its stored URL matches and a path is stored.
                    if (imgurl != null) {
                        Utils.savePref(this, "splash_url", "");
                        if (mVideourl.equals(imgurl) && mVideopath != null && !mVideopath.equals("")) {
                            Utils.savePref(this, "splash_video_url", imgurl);
                            videoView.setVisibility(View.VISIBLE);
                            if (!videoView.isPlaying()) {
                                displayVideo(mVideopath);
                            }

                        } else {
                            // Otherwise the stale file and path are dropped, the new URL is saved,
                            // and DownloadFileServices is started with that URL and notify id 11
                            // to fetch it.
                            FileUtils.deleteFile(mVideopath);
                            Utils.savePref(this, "splash_video_path", "");
                            videoView.setVisibility(View.GONE);
                            Utils.savePref(this, "splash_video_url", imgurl);
                            Intent intent = new Intent(FlashActivity.this,
                                    DownloadFileServices.class);
                            intent.putExtra("url", imgurl);
                            intent.putExtra("notifyId", 11);
                            startService(intent);
                        }
                    }
                } else if (type.equals("4") || type.equals("1")) {
                    // Image types 1 and 4 clear both video prefs, and they store the new image URL
                    // only when it differs from the cached one.
                    Utils.savePref(this, "splash_video_url", "");
                    Utils.savePref(this, "splash_video_path", "");
                    if (imgurl != null && !mImgUrl.equals(imgurl)) {
                        Utils.savePref(this, "splash_url", imgurl);
                    }

                } else {
                    // Any other type clears all three splash prefs and deletes the cached video.
                    FileUtils.deleteFile(mVideopath);
                    Utils.savePref(this, "splash_url", "");
                    Utils.savePref(this, "splash_video_url", "");
                    Utils.savePref(this, "splash_video_path", "");
                }
            } catch (Exception e) {

            }
        }

    }

    /**
     * Video mode: hides the image, relabels the skip button and starts playback of the path.
     */
    private void displayVideo(String path) {
        mImageSplash.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        mKeepBt.setText("跳过广告");
        videoView.playVideo(path);
    }

    /**
     * Loads the URL into the image view with Glide without animation, using R.drawable.splash when
     * loading fails.
     */
    private void display(String url) {
        DEBUG.i(TAG, "splash " + url);
        mImageSplash.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
        Glide.with(this).load(url).apply(new RequestOptions().dontAnimate().error(R.drawable.splash)).into(mImageSplash);
    }

    @Override
    public void onBackPressed() {
        // A second back press within 2000 ms cancels the countdown and exits; otherwise a toast
        // prompts the user and the time is stored.
        if ((System.currentTimeMillis() - mExitTime) < 2000) {
            handler.removeCallbacks(task);
            super.onBackPressed();
        } else {
            Toast.makeText(this, R.string.press_to_exit, Toast.LENGTH_SHORT)
                    .show();
            mExitTime = System.currentTimeMillis();
        }
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
    }

    private void pushService() {
        boolean hasPermissionOfStorage = false;
        boolean hasPermissionOfPhone = false;
        PackageManager pkgMgr = getPackageManager();

        int state = pkgMgr.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                getPackageName());
        if (state == PackageManager.PERMISSION_GRANTED)
        {
            hasPermissionOfStorage = true;
        }

        state = pkgMgr.checkPermission(Manifest.permission.READ_PHONE_STATE,
                getPackageName());
        if (state == PackageManager.PERMISSION_GRANTED)
        {
            hasPermissionOfPhone = true;
        }


        // Permissions are requested when storage is missing on Android M or later, or when phone
        // state is missing on any version; push setup then waits for a launch where both are
        // granted.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermissionOfStorage) || !hasPermissionOfPhone) {
            requestPermission();
        } else {
            // Utils.isPush decides whether the push service is initialized, with the client id
            // logged when there is one, or stopped.
            if (Utils.isPush(this)) {
                PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
                if (PushManager.getInstance().getClientid(this.getApplicationContext()) != null) {
                    DEBUG.e(TAG, PushManager.getInstance().getClientid(this.getApplicationContext()));
                }
            } else {
                PushManager.getInstance().stopService(getApplicationContext());
            }
        }
        // The intent service is registered whether or not the permissions were granted.
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), PushIntentService.class);
    }

    /**
     * Asks for both permissions with request code REQUEST_PERMISSION.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE
                },
                REQUEST_PERMISSION);
    }


}
