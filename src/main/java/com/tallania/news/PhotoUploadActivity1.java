/*
 * Composes a field news post with a title, body text and either up to five photos or a single
 * video, then uploads it as one multipart request. Attachments come from the camera (written to
 * numbered temp files), from a custom gallery picker, or from the system video chooser.
 * onActivityResult adds each result to mItems and shows a removable thumbnail. onSend turns mItems
 * into upload files named by position, and onHttpFinished handles the server reply. mItems,
 * mbVideo and mIndex are saved and restored across recreation, and mProgress doubles as the
 * in-flight flag for the upload.
 */
package com.tallania.news;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tallania.news.helper.CustomProgress;
import com.tallania.news.helper.ErrorMessage;
import com.tallania.news.helper.FlashAlert;
import com.tallania.news.helper.HttpHelper;
import com.tallania.news.helper.Parser;
import com.tallania.news.helper.Protocol;
import com.tallania.news.helper.Utils;
import com.tallania.news.image.CustomGalleryActivity;
import com.tallania.news.qianxinan.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.fenvedor.library.debug.DEBUG;
import org.fenvedor.library.net.FlashHttp;

/**
 * Serves as the click handler for its own buttons and as the HTTP callback target, so every upload
 * result returns to onHttpFinished on this instance.
 */
public class PhotoUploadActivity1 extends BaseActivity implements HttpHelper.HttpListener ,View.OnClickListener{
    private static final String TAG = "PhotoUploadActivity";

    /**
     * Request codes passed to startActivityForResult and dispatched in onActivityResult;
     * MAX_NUM_ITEMS caps how many entries mItems may hold for photos.
     */
    public static final int TAKE_BIG_PICTURE = 1;
    private static final int TAKE_SMALL_PICTURE = 2;
    public static final int CROP_BIG_PICTURE = 3;
    private static final int CROP_SMALL_PICTURE = 4;
    public static final int CHOOSE_BIG_PICTURE = 5;
    private static final int CHOOSE_SMALL_PICTURE = 6;
    public static final int REQUEST_USER_EXPIRED = 7;
    public static final int PICK_IMAGE = 8;
    public static final int PICK_VIDEO = 9;
    public static final int MAX_NUM_ITEMS = 5;

    /**
     * Target file of the latest camera capture, or the last temp name built while importing picked
     * images; rebuilt from mIndex after recreation.
     */
    private Uri imageUri;
    private String IMAGE_FILE_LOCATION;
    /**
     * Next temp-file number; it grows with each capture and each picked image and is reset to 0
     * only after a successful post.
     */
    private long mIndex = 0;
    private EditText mContent;
    private TextView mTitle;
    /**
     * Absolute file paths of the current attachments in display order; each thumbnail view's tag
     * holds the same string, which is how remove finds the entry.
     */
    private ArrayList<String> mItems = new ArrayList<String>();
    /**
     * True when mItems holds a video; photo adding is refused while this is set and mItems is
     * non-empty, and onSend uses it to name upload fields.
     */
    private boolean mbVideo = false;
    private LinearLayout mAttachments;

    /**
     * Non-null exactly while an upload is showing progress; onSend returns early while it is set,
     * which blocks double submission.
     */
    private CustomProgress mProgress;
    private TextView mTitlebar_text;
    private ImageView mBackBt;

    /**
     * Cancelling the progress dialog aborts the request through cancelSend.
     */
    private DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            cancelSend();
        }
    };
    protected HttpHelper mHttpHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_upload1);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
        String state = Environment.getExternalStorageState();

        // Without mounted external storage there is nowhere for camera temp files, so the screen
        // closes before any view is bound.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            IMAGE_FILE_LOCATION = "file://" + Environment
                    .getExternalStorageDirectory().getPath() + "/";
        } else {
            Toast.makeText(this, R.string.e_no_sdcard, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        mAttachments = (LinearLayout) findViewById(R.id.attachments);
        mAttachments.setVisibility(View.GONE);
        mBackBt = (ImageView) findViewById(R.id.titlebar_bt);
        mBackBt.setOnClickListener(this);
        mTitlebar_text = (TextView) findViewById(R.id.titlebar_text);
        mTitlebar_text.setText("现场发稿");

        findViewById(R.id.btn_take_pic).setOnClickListener(this);
        findViewById(R.id.btn_choose_pic).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
        findViewById(R.id.btn_choose_video).setOnClickListener(this);
        mContent = (EditText) findViewById(R.id.content);
        mTitle = (TextView) findViewById(R.id.title );
    }

    @Override
    public void onClick(View v) {
        // Logs Dalvik memory use on every click; it has no effect on behaviour.
        showMem();
        switch (v.getId()) {
            case R.id.btn_take_pic:
                if (mItems.size() >= MAX_NUM_ITEMS) {
                    Toast.makeText(this, R.string.e_max_photos, Toast.LENGTH_LONG).show();
                    return;
                }
                // A photo can't join a video, as in onChoosePicture.
                if (mItems.size() > 0 && mbVideo) {
                    FlashAlert.showAlert(
                            this, "图片和视频不能共存，请先删除视频文件", null, 0, null, null
                    );
                    return;
                }
                // Each capture gets its own numbered temp file
                imageUri = Uri.parse(IMAGE_FILE_LOCATION + "temp" + mIndex + ".jpg");
                // The index is advanced after the URI is built, so the saved mIndex minus one
                // names the capture in progress; onRestoreInstanceState depends on this.
                mIndex++;
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, TAKE_BIG_PICTURE);
                break;
            case R.id.btn_choose_pic:
                onChoosePicture();
                break;
            case R.id.btn_choose_video:
                onChooseVideo();
                break;
            case R.id.btn_send:
                onSend();
                break;
            case R.id.titlebar_bt://返回
                onBackPressed();
                break;

        }
    }

    /**
     * Queries the Dalvik PSS of this process only and writes it to the error log.
     */
    private void showMem() {
        int[] pids = new int[]{android.os.Process.myPid()};
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo mi = am.getProcessMemoryInfo(pids)[0];
        DEBUG.e(TAG, "dalvikPss (beginning) = " + mi.dalvikPss);
    }

    private void onChoosePicture() {
        // Same guards as the camera button: at most MAX_NUM_ITEMS entries and no photos beside a
        // video.
        if (mItems.size() >= MAX_NUM_ITEMS) {
            Toast.makeText(this, R.string.e_max_photos, Toast.LENGTH_LONG).show();
            return;
        }
        if (mItems.size() > 0 && mbVideo) {
            FlashAlert.showAlert(
                    this, "图片和视频不能共存，请先删除视频文件", null, 0, null, null
            );
            return;
        }
        // Passes the current attachment count along with PICK_IMAGE, and the picked paths return
        // to onActivityResult.
        CustomGalleryActivity.action(this, PICK_IMAGE, true, mItems.size()
        );
    }

    private void onChooseVideo() {
        // A video is only allowed on an empty list, so mItems never holds more than one video or a
        // video next to photos.
        if (mItems.size() > 0) {
            FlashAlert.showAlert(
                    this, "只能选择一个视频文件，请删除已选择的图片或视频文件", null, 0, null, null
            );
            return;
        }
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "选择视频"), PICK_VIDEO);
    }

    private void onSend() {
        // A send already in progress is ignored.
        if (mProgress != null) return;

        Utils.hideSoftKeyboard(this, mContent);
        // The body is checked without trimming, so only an empty body is rejected; the title is
        // trimmed and may be empty.
        String content = mContent.getEditableText().toString();
        String title = mTitle.getEditableText().toString().trim();
        if (content.equals("")) {
            Toast.makeText(this, R.string.e_no_news, Toast.LENGTH_LONG).show();
            return;
        }
        mProgress = CustomProgress.show(this, "正在上传...", true, mCancelListener);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("content", content));
        params.add(new BasicNameValuePair("title", title));

        // Field names follow list position, e.g. three photos upload as img1, img2, img3 and a
        // video as video1; only photos ask for EXIF handling.
        int count = mItems.size();
        FlashHttp.FileInfo[] fileInfos = new FlashHttp.FileInfo[count];
        for (int i = 0; i < count; ++i) {
            String item = mItems.get(i);
            if (mbVideo) {
                fileInfos[i] = new FlashHttp.FileInfo(new File(item), "video" + (i + 1));
            } else {
                fileInfos[i] = new FlashHttp.FileInfo(new File(item), "img" + (i + 1));
                fileInfos[i].considerExif(true);
            }
        }
        String url = Protocol.genUserApiUrl("postnews", null, null);
        // The "postnews" tag comes back as the first argument of onHttpFinished.
        mHttpHelper = new HttpHelper("postnews", this, params, fileInfos, 0);
        mHttpHelper.request(url);
    }

    /**
     * Clearing mProgress here lets onSend start again after a cancel.
     */
    private void cancelSend() {
        if (mHttpHelper != null) {
            mHttpHelper.cancel();
        }
        mProgress.dismiss();
        mProgress = null;
        Toast.makeText(PhotoUploadActivity1.this, R.string.canceled,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Resolves the chosen content URI to a file path through the media DATA column, then adds a
     * tagged thumbnail view and the path. Any exception shows a toast, and if it happens before
     * mItems.add, no path is recorded.
     */
    private void displayVideo(Uri selectedImageUri) {
        try {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null,
                    null);
            if (cursor != null) {
                // Only the first row of the query is read.
                cursor.moveToFirst();
                String path = cursor.getString(0);
                cursor.close();
                mAttachments.setVisibility(View.VISIBLE);
                final View view = getLayoutInflater().inflate(R.layout.attachment, null);
                mAttachments.addView(view);
                view.setTag(path);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        remove(view, false);
                    }
                });
                mItems.add(path);
                ImageView imageView = (ImageView) view.findViewById(R.id.image);
                // Builds the small MICRO_KIND thumbnail directly from the video file path.
                Bitmap bitMap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
                imageView.setImageBitmap(bitMap);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "添加视频异常\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finds the capture's orientation by scanning images added in the last ten minutes, newest
     * first, and returns the ORIENTATION of the first row whose SIZE equals the file length. For
     * example, a 2,345,678-byte capture matches the first recent row of that size; if none
     * matches, or the query throws, it returns -1.
     */
    private int queryOrientation(Uri uri) {
        File f = new File(uri.getPath());
        long filesize = f.length();
        int orientation = -1;
        try {
            // DATE_ADDED is stored in seconds, so the window is now in seconds minus 600.
            long time = System.currentTimeMillis() / 1000 - 600;
            Cursor cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns.ORIENTATION,
                            MediaStore.Images.Media.SIZE}

                    , MediaStore.Images.Media.DATE_ADDED + ">=?"
                    , new String[]{String.valueOf(time)}
                    , MediaStore.Images.ImageColumns.DATE_ADDED + " desc");

            if (cursor != null && time != 0 && cursor.getCount() != 0) {
                // Match the captured file against recent images by size
                while (cursor.moveToNext()) {
                    long fs = cursor.getLong(1);
                    if (fs == filesize) {
                        orientation = cursor.getInt(0);
                        break;
                    }
                }

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orientation;
    }

    /**
     * Starts this screen for a result; the caller receives RESULT_OK when the server reports an
     * expired user session.
     */
    public static void action(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PhotoUploadActivity1.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // The superclass still sees the home item after the discard prompt is shown.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Any attachment or body text triggers a confirmation, and only its OK button finishes;
        // the title alone does not count.
        if (mItems.size() > 0 || mContent.getEditableText().toString().length() > 0) {
            FlashAlert.showAsk(this, "您确定要放弃编辑吗？", null, null, 0,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.btn_ok) {
                                finish();
                            }
                        }
                    }, null
            );
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        DEBUG.i(TAG, "onRestoreInstanceState ");
        // Rebuilds the pending capture URI so a camera result that arrives after recreation still
        // finds its file, e.g. a saved index of 3 gives temp2.jpg.
        mIndex = savedInstanceState.getLong("index");
        if (mIndex > 0) {
            imageUri = Uri.parse(IMAGE_FILE_LOCATION + "temp" + (mIndex - 1) + ".jpg");
        }

        // restore only rebuilds views, so the restored list is not added to mItems a second time.
        mItems = savedInstanceState.getStringArrayList("items");
        mbVideo = savedInstanceState.getBoolean("video");
        for (int i = 0; i < mItems.size(); ++i) {
            String path = mItems.get(i);
            restore(path);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        DEBUG.i(TAG, "onSaveInstanceState ");
        // The keys written here must match those read in onRestoreInstanceState.
        outState.putLong("index", mIndex);
        outState.putStringArrayList("items", mItems);
        outState.putBoolean("video", mbVideo);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        DEBUG.i(TAG, "onDestroy...");
        // Dismisses a still-open progress dialog before the activity goes away.
        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }
        super.onDestroy();
    }

    @Override
    public void onHttpFinished(String what, String result, int status, int id) {
        // Success clears all draft state and offers to close. An expired session returns RESULT_OK
        // to the caller. Any other result shows the parsed error while keeping the draft.
        Parser.ParsedResult r = Parser.parseCode(result, status);
        if (r.isSuccess()) {
            // Numbering of temp files starts over for the next post.
            mIndex = 0;
            mAttachments.removeAllViews();
            mItems.clear();
            mTitle.setText("");
            mContent.setText("");
            FlashAlert.showAsk(this, getString(R.string.e_post_news_success), null, null, 0,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.btn_ok) {
                                finish();
                            }
                        }
                    }, null
            );
        } else if (r.code == ErrorMessage.E_USER_EXPIRED) {
            setResult(RESULT_OK);
            finish();
        } else {
            FlashAlert.showAlert(
                    this, r.getErrorMessage(), null, 0, null, null
            );
        }

        // Runs for every outcome, so a new send becomes possible again.
        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }
    }

    /**
     * Adds a thumbnail view tagged with the path and loads it through Glide from a file URI; it
     * never changes mItems, so callers add the path themselves when needed.
     */
    private void restore(String path) {
        mAttachments.setVisibility(View.VISIBLE);
        final View view = getLayoutInflater().inflate(R.layout.attachment, null);
        view.setTag(path);
        mAttachments.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove(view, true);
            }
        });
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        String file = "file://" + path;
        Glide.with(PhotoUploadActivity1.this).load(file).into(imageView);
    }

    /**
     * Converts the URI to a path and delegates with orientation -1.
     */
    private void display(Uri uri, String s) {
        display(uri, s, -1);
    }

    private void display(Uri uri, String path, int orientation) {
        String s = uri.getPath();
        // An empty or null second path falls back to the URI's own path.
        display(s, (TextUtils.isEmpty(path))?s:path, orientation);
    }

    /**
     * Appends path to mItems, then shows it through restore, logging memory and elapsed
     * milliseconds around the work.
     */
    private void display(String path, String new_path,
            int rotation) {

        int[] pids = new int[]{android.os.Process.myPid()};
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo mi = am.getProcessMemoryInfo(pids)[0];

        long ts = System.currentTimeMillis();
        mItems.add(path);

        restore(path);

        pids = new int[]{android.os.Process.myPid()};
        am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        mi = am.getProcessMemoryInfo(pids)[0];
        DEBUG.e(TAG, "dalvikPss (after all) = " + mi.dalvikPss + " time = " + (
                System.currentTimeMillis() - ts));
    }

    // Reads the EXIF orientation of the image at the given path, -1 if unavailable
    public int getRotationForImage(String path) {
        int orientation = -1;
        try {
            // ExifInterface throws IOException when the file can't be read, which leaves -1.
            ExifInterface exif = new ExifInterface(path);
            orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, -1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return orientation;
    }

    /**
     * List.remove(Object) drops the first entry equal to the tag string, and the view is then
     * taken out of the layout.
     */
    private void remove(View view, boolean mbRestore) {
        mItems.remove(view.getTag());
        mAttachments.removeView(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are only logged, so no state changes.
        if (resultCode != Activity.RESULT_OK) {
            DEBUG.i(TAG, "requestCode = " + requestCode);
            DEBUG.i(TAG, "resultCode = " + resultCode);
            DEBUG.i(TAG, "data = " + data);
            return;
        }

        switch (requestCode) {
            case TAKE_BIG_PICTURE:
                DEBUG.i(TAG, "TAKE_BIG_PICTURE: imageUri = " + imageUri);
                // A captured photo always marks the list as photos.
                mbVideo = false;
                if (imageUri != null) {
                    int rotation = queryOrientation(imageUri);
                    display(imageUri, null, rotation);
                }
                break;
            case TAKE_SMALL_PICTURE:
                DEBUG.i(TAG, "TAKE_SMALL_PICTURE: data = " + data);
                // Crops to 260x200, writing back into the same URI, and the result returns as
                // CROP_SMALL_PICTURE.
                cropImageUri(imageUri, 260, 200, CROP_SMALL_PICTURE);
                break;
            case CROP_BIG_PICTURE:
                DEBUG.i(TAG, "CROP_BIG_PICTURE: data = " + data);
                if (imageUri != null) {
                    display(imageUri, null);
                }
                break;
            case CROP_SMALL_PICTURE:

                if (imageUri == null) {
                    DEBUG.e(TAG, "CROP_SMALL_PICTURE: data = " + data);
                    break;
                }
                display(imageUri, null);

                break;
            case CHOOSE_BIG_PICTURE:
                DEBUG.i(TAG, "CHOOSE_BIG_PICTURE: data = " + data);
                if (imageUri != null) {
                    display(imageUri, null);
                }
                break;
            case CHOOSE_SMALL_PICTURE:

                if (data == null) {
                    DEBUG.i(TAG, "CHOOSE_SMALL_PICTURE: data = " + data);
                    break;
                }

                break;
            case PICK_IMAGE:
                mbVideo = false;
                // key_path and key_orien are read as parallel arrays. Beyond five picks, a toast
                // is shown and only the first five are used, e.g. seven picks add paths 0 to 4.
                int count = MAX_NUM_ITEMS;
                String[] paths = data.getStringArrayExtra("key_path");
                int[] orientations = data.getIntArrayExtra("key_orien");
                if (paths.length > MAX_NUM_ITEMS) {
                    Toast.makeText(this,"只能选择"+MAX_NUM_ITEMS+"张图片",Toast.LENGTH_SHORT).show();
                    count = MAX_NUM_ITEMS;
                } else {
                    count = paths.length;
                }
                for (int i = 0; i < count; ++i) {
                    // Each picked image consumes a temp index, and its temp path is passed along
                    // as the second display argument.
                    imageUri = Uri.parse(IMAGE_FILE_LOCATION + "temp" + mIndex + ".jpg");
                    mIndex++;
                    display(Uri.parse(paths[i]), imageUri.getPath(), orientations[i]);
                }
                break;
            case PICK_VIDEO:
                // Without an Intent there is no URI to resolve, so the result is dropped.
                if (data == null) {
                    break;
                }
                mbVideo = true;
                DEBUG.i(TAG, "choose video " + data);
                displayVideo(data.getData());
                break;
        }
    }

    /**
     * Asks the system crop activity to write its output back into the input URI as JPEG, with
     * return-data false so no bitmap comes back in the result Intent.
     */
    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Returns null when the stream can't be opened; BitmapFactory.decodeStream also returns null
     * for undecodable data.
     */
    protected Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    @Override
    public int getLayoutId() {
        // Same layout that onCreate sets directly.
        return R.layout.activity_photo_upload1;
    }

    @Override
    public void initView() {

    }
}
