/*
 * Lets the user title and upload a recorded or chosen video. It reads the video path, duration,
 * byte size, frame image path and a recorded flag from the launching Intent, shows the size in MB
 * and the duration, asks the media scanner to index the file and starts playback. Tapping the send
 * view calls onSend, which posts the title and the file as a multipart "postnews" request through
 * HttpHelper, and onHttpFinished receives the reply. mProgress doubles as the in-flight marker: it
 * is set when an upload starts and cleared on cancel, on success and on an ordinary failure.
 * Leaving with back, by button or key, deletes the frame image, and deletes the video file only
 * when isRecord is true.
 */
package com.tallania.news;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallania.news.helper.CustomProgress;
import com.tallania.news.helper.ErrorMessage;
import com.tallania.news.helper.HttpHelper;
import com.tallania.news.helper.Parser;
import com.tallania.news.helper.Protocol;
import com.tallania.news.helper.Utils;
import com.tallania.news.qianxinan.R;
import com.tallania.news.view.CommonVideoView;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.fenvedor.library.debug.DEBUG;
import org.fenvedor.library.net.FlashHttp;

/**
 * 编辑视频
 *
 */
@SuppressWarnings("deprecation")
public class EditVideoActivity extends BaseActivity implements HttpHelper.HttpListener {

    public static final String TAG = "EditVideoActivity";
    /**
     * Unit selectors for FormatFileSize; only SIZETYPE_MB is passed in this class.
     */
    public static final int SIZETYPE_B = 1;//获取文件大小单位为B的double值
    public static final int SIZETYPE_KB = 2;//获取文件大小单位为KB的double值
    public static final int SIZETYPE_MB = 3;//获取文件大小单位为MB的double值
    public static final int SIZETYPE_GB = 4;//获取文件大小单位为GB的double值

    /**
     * True when the video was recorded for this screen; backing out then deletes the video file,
     * while a chosen video is kept.
     */
    private boolean isRecord = false;

    private CommonVideoView videoView;

    private EditText edit_content;
    private TextView eimgxie;
    private TextView tvvideosize;
    private TextView tvlztime;

    /**
     * Kept in a field so cancelSend can abort the running upload.
     */
    protected HttpHelper mHttpHelper;
    private CustomProgress mProgress;
    private String videoPath;//视频路径
    private String framePicPath;//视频关键帧
    private ImageView imageviewvideo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editvideo);
        videoView = (CommonVideoView) findViewById(R.id.vv_play);
        ImageView backButton= (ImageView) findViewById(R.id.backtv);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discards temporaries: a recorded video is removed only when isRecord is set, and
                // the frame image is removed whenever a path was given.
                if (!TextUtils.isEmpty(videoPath)) {
                    if (isRecord) {
                        File videoFile = new File(videoPath);
                        videoFile.delete();
                    }
                }
                if (!TextUtils.isEmpty(framePicPath)) {
                    File imageFile = new File(framePicPath);
                    imageFile.delete();
                }

                finish();
            }
        });
        String videoTime = getIntent().getStringExtra("videoDuration");//视频时长
        // The size arrives as an int byte count that defaults to 0, so a missing extra is shown as
        // 0.0MB.
        int videoBytes = getIntent().getIntExtra("videoSize", 0);
        double videoSize = FormatFileSize(videoBytes, SIZETYPE_MB);//格式为MB的视频大小

        videoPath = getIntent().getStringExtra("videoPath");
        isRecord = getIntent().getBooleanExtra("isRecord", false);
        framePicPath = getIntent().getStringExtra("framePicPath");
        tvvideosize = (TextView) findViewById(R.id.tvvideosize);
        tvlztime = (TextView) findViewById(R.id.tvlztime);
        // Concatenating a double prints at least one decimal, so 4.0 shows as "4.0MB" and 4.77
        // shows as "4.77MB".
        tvvideosize .setText(videoSize + "MB");
        tvlztime .setText(videoTime);
        DEBUG.e(TAG, videoPath);

        InitView();
        //通知媒体库更新文件夹
        if (!TextUtils.isEmpty(videoPath)) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(videoPath))));
        }
        // Without a path nothing plays and only a toast appears; the send view refuses to upload
        // in that case too.
        if (!TextUtils.isEmpty(videoPath)) {
            videoView.start(videoPath);
        } else {
            Toast.makeText(this, "视频路径无效", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wires the title field and the send view; sending is blocked with a toast while videoPath is
     * empty, so onSend never builds a File from a missing path.
     */
    private void InitView(){
        this.edit_content = findViewById(R.id.et_sendmessage);
        this.eimgxie = findViewById(R.id.eimgxie);
        eimgxie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(videoPath)) {
                    Toast.makeText(EditVideoActivity.this, "获取视频失败，请重新录制或选择", Toast.LENGTH_SHORT).show();
                    return;
                }
                onSend();
            }
        });
    }

    /**
     * 将视频文件大小由B转换为KB、MB、GB
     */
    private static double FormatFileSize(long fileS, int sizeType) {
        // Locale.US keeps the decimal separator a period so Double.valueOf can parse the formatted
        // text, which a comma form like "4,77" would fail. The "#.00" pattern rounds to two
        // places: 5000000 bytes / 1048576 = 4.768..., formatted as "4.77", parsed as 4.77.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        double fileSizeLong = 0;
        switch (sizeType) {
            case SIZETYPE_B:
                fileSizeLong = Double.valueOf(df.format((double) fileS));
                break;
            case SIZETYPE_KB:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1024L));
                break;
            case SIZETYPE_MB:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1048576L));
                break;
            case SIZETYPE_GB:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1073741824L));
                break;
            // An unknown sizeType leaves the result at 0.
            default:
                break;
        }
        return fileSizeLong;
    }

    private void onSend() {
        // A non-null mProgress means an upload is running, so repeated taps do nothing until it
        // ends or is cancelled.
        if (mProgress == null) {
            Utils.hideSoftKeyboard(this, edit_content);
            // Blank or whitespace-only titles are rejected with a long toast before any request is
            // made.
            String title = edit_content.getEditableText().toString().trim();
            if(title.equals("") || title==null){
                Toast.makeText(this,R.string.e_no_title,Toast.LENGTH_LONG).show();
                return;
            }
            // The progress dialog is cancelable, and cancelling it reaches cancelSend through
            // mCancelListener.
            mProgress = CustomProgress.show(this, "正在上传...",
                    true, mCancelListener);

            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("title", title));

            // The video goes out as a file part named "video1", next to the "title" form value.
            FlashHttp.FileInfo[] fileInfos = {new FlashHttp.FileInfo(new File(videoPath), "video1")};
            String url = Protocol.genUserApiUrl("postnews", null, null);
            mHttpHelper = new HttpHelper("postnews", this, params, fileInfos, 0);
            mHttpHelper.request(url);
        }
    }




    /**
     * Aborts the request if one exists and clears mProgress so another send can start. It is
     * reached only through the dialog's cancel listener, so mProgress is set whenever it runs.
     */
    private void cancelSend() {
        if (mHttpHelper != null) {
            mHttpHelper.cancel();
        }
        mProgress.dismiss();
        mProgress = null;
        Toast.makeText(this, R.string.canceled, Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key repeats the title-bar back button's cleanup and consumes the event; other
        // keys get the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(videoPath)) {
                if (isRecord) {
                    File videoFile = new File(videoPath);
                    videoFile.delete();
                }
            }
            if (!TextUtils.isEmpty(framePicPath)) {
                File imageFile = new File(framePicPath);
                imageFile.delete();
            }
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onHttpFinished(String api, String content, int statusCode, int flag) {
        // Parser.parseCode turns the body and the HTTP status into a success flag, a code and a
        // message.
        Parser.ParsedResult pr = Parser.parseCode(content, statusCode);
        if (pr.isSuccess()) {
            mProgress.dismiss();
            mProgress = null;
            // On success the frame image is removed but the video stays, and RESULT_OK tells the
            // caller the post went through.
            if (!TextUtils.isEmpty(framePicPath)) {
                File imageFile = new File(framePicPath);
                imageFile.delete();
            }
            setResult(RESULT_OK);
            finish();
            // Called after finish, this replaces the slide-out transition set in the overridden
            // finish, so the screen closes without animation.
            overridePendingTransition(0, 0);
        }else {
            // An expired login shows the message, drops the frame image and closes the screen;
            // other errors keep the screen open so the user can retry.
            if(pr.code == ErrorMessage.E_USER_EXPIRED) {
                Toast.makeText(this, pr.getErrorMessage(), Toast.LENGTH_SHORT).show();
                if (!TextUtils.isEmpty(framePicPath)) {
                    File imageFile = new File(framePicPath);
                    imageFile.delete();
                }
                mProgress.dismiss();
                finish();
            }else {
                mProgress.dismiss();
                mProgress = null;
                Toast.makeText(this, pr.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            cancelSend();
        }
    };

    @Override
    public void finish() {
        super.finish();
        // Every finish path, including back and a successful upload, gets this slide-out-right
        // exit animation unless another transition is set afterwards.
        overridePendingTransition(0, R.anim.slide_out_right);
    }

}
