/*
 * Profile screen of the news app, showing the signed-in user's name, description, portrait and
 * background, plus rows for the user's posts, favourites and follows, cache clearing, a push
 * toggle and sign-out. Each resume asks the server for fresh user info through HttpHelper, and
 * onHttpFinished parses the reply into the App's user before redrawing through updateUI. Clicks
 * either open other activities or, when nobody is signed in, show a LoginFragment dialog. A
 * portrait upload runs in the Uploader task, which leaves the response body and code in mResult
 * and mCode and then sends a message that handleMessage reads. uploadPhoto opens the progress
 * dialog and handleMessage closes it, and the static instance is set in onCreateView and cleared
 * in onDestroy.
 */
package com.tallania.news.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.igexin.sdk.PushManager;
import com.tallania.news.AboutActivity;
import com.tallania.news.App;
import com.tallania.news.MainActivity;
import com.tallania.news.MainActivity2;
import com.tallania.news.PhotoUploadActivity1;
import com.tallania.news.UserEditorActivity;
import com.tallania.news.UserInfoActivity;
import com.tallania.news.helper.CustomProgress;
import com.tallania.news.helper.DataCleanManager;
import com.tallania.news.helper.ErrorMessage;
import com.tallania.news.helper.FilePoster;
import com.tallania.news.helper.FlashAlert;
import com.tallania.news.helper.HttpHelper;
import com.tallania.news.helper.MsgHandler;
import com.tallania.news.helper.Parser;
import com.tallania.news.helper.Protocol;
import com.tallania.news.helper.Utils;
import com.tallania.news.model.Config;
import com.tallania.news.model.User;
import com.tallania.news.qianxinan.R;
import com.tallania.news.service.PushService;
import com.tallania.news.view.CheckSwitchButton;
import com.tallania.news.view.CircleImageView;

import java.io.File;

import org.fenvedor.library.debug.DEBUG;
import org.json.JSONObject;

/**
 * Acts as its own click listener, HTTP callback and MsgHandler target, so every result of work
 * this class starts comes back into one of its own methods.
 */
public class UserFragment extends BaseFragment implements View.OnClickListener, HttpHelper.HttpListener,MsgHandler.MsgListener {

    public static final String TAG   = "UserFragment";

    public static final int TO_CHANGE_USERINFO = 22;
    /**
     * Set in onCreateView and reset in onDestroy, so instance() returns null before the first view
     * exists and after the fragment is destroyed.
     */
    private static UserFragment mUserFragment;
    protected HttpHelper mHttpHelper;
    protected PullToRefreshListView mList;
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean isGetting = false;
    private User mUser;
    private TextView mName;
    private TextView mDesc;
    private TextView mCacheSize;
    private View mInfo;
    private CircleImageView mPortrait;
    private ImageView mBgImage;
    private ImageView mUserEditor;
    private TextView my_postnews;
    private TextView my_favourite;
    private TextView my_attention;

    private View mbtnSignout;
    private View mMyNews;
    private View mClearCache;
    private View mAbout;
    private View mFeedback;
    private View mMenuLoading;
    private View user_wallpaper;
    private CheckSwitchButton mPushButton;
    /**
     * Passed to PushManager.initialize when the push switch is turned on.
     */
    private Class userPushService = PushService.class;
    /**
     * 上传照片
     */
    Uploader mUploader;
    private CustomProgress mProgress;
    private Uri mImageUri;
    private File mFile;
    /**
     * A cancellable progress dialog uses this, so dismissing it by cancelling also cancels any
     * running Uploader.
     */
    private DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            cancelUpload();
        }
    };
    private LoginFragment mLoginDialog;
    /**
     * Routes messages to handleMessage below; Uploader sends message 0 once the file post returns.
     */
    private MsgHandler mHandler = new MsgHandler(this);
    /**
     * Written by Uploader off the main thread and read afterwards in handleMessage; a new builder
     * is made for each upload.
     */
    StringBuilder mResult = null;
    /**
     * First holds the HTTP status from FilePoster.post, then in handleMessage the "code" field of
     * the JSON body replaces it.
     */
    int mCode = 0;

    /**
     * Request code used when asking for camera and storage permissions together.
     */
    private static final int STORAGE_AND_CAMERA_PERMISSIONS = 2;
    /**
     * return the current UserFragment instance
     *
     * @return the UserFragment
     */
    public static UserFragment instance() {
        return mUserFragment;
    }

    public static Fragment newInstance(){
        UserFragment fragment = new UserFragment();
        return fragment;
    }

    public UserFragment() {
    }

    @Override
    protected void init() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registers this object as the instance that instance() returns to other classes.
        mUserFragment = this;
        View view = inflater.inflate(R.layout.fragment_user,null);
        findWidgets(view);
        initData();
        float width = Utils.px2dip(getActivity(), 607.5f);
        return view;
    }

    @Override
    protected int getContentViewLayoutID() {
        return 0;
    }

    public void initData() {
        //计算缓存大小
        try {
            // Adds the sizes of the external and internal cache folders and formats the total; if
            // anything throws, the label keeps its previous text.
            String cacheSize = DataCleanManager.getFormatSize(DataCleanManager.getFolderSize(getActivity().getExternalCacheDir())+DataCleanManager.getFolderSize(getActivity().getCacheDir()));
            mCacheSize.setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void findWidgets(View view) {
        mCacheSize = (TextView) view.findViewById(R.id.action_clear_size);
        mPortrait = (CircleImageView) view.findViewById(R.id.image_user);
        user_wallpaper = view.findViewById(R.id.user_wallpaper);
        mBgImage = (ImageView) view.findViewById(R.id.bgimg);
        mUserEditor = (ImageView) view.findViewById(R.id.user_editor);
        mPushButton = (CheckSwitchButton) view.findViewById(R.id.push_Button);
        mInfo = view.findViewById(R.id.info);
        mDesc = (TextView) view.findViewById(R.id.user_info);
        mName = (TextView) view.findViewById(R.id.name);
        my_postnews = (TextView) view.findViewById(R.id.my_postnews);
        my_favourite = (TextView) view.findViewById(R.id.my_favourite);
        my_attention = (TextView) view.findViewById(R.id.my_attention);
        mbtnSignout = view.findViewById(R.id.btn_signout);
        // Sign-out starts hidden; showLogined makes it visible again once a signed-in user is
        // drawn.
        mbtnSignout.setVisibility(View.GONE);
        mMyNews = view.findViewById(R.id.action_my_news);
        mClearCache = view.findViewById(R.id.action_clear_cache);
        mAbout = view.findViewById(R.id.action_about);
        mFeedback = view.findViewById(R.id.action_feedback);
        mFeedback.setVisibility(View.GONE);
        // The switch is set from the saved preference before the listener is attached, so this
        // initial state does not start or stop the push service.
        mPushButton.setChecked(Utils.isPush(getContext()));
        mPushButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is saved first, then the push service is started or stopped to
                // match the switch.
                if (isChecked) {
                    Utils.savePushStyle(getActivity(), true);
                    PushManager.getInstance().initialize(getActivity(), userPushService);
                } else {
                    Utils.savePushStyle(getActivity(), false);
                    PushManager.getInstance().stopService(getActivity());
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached here, after onCreateView has found the views, and updateUI then
        // draws the current user.
        my_favourite.setOnClickListener(this);
        mInfo.setOnClickListener(this);
        my_attention.setOnClickListener(this);
        my_postnews.setOnClickListener(this);
        mMyNews.setOnClickListener(this);
        mClearCache.setOnClickListener(this);
        mPortrait.setOnClickListener(this);
        user_wallpaper.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        mbtnSignout.setOnClickListener(this);

        updateUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume asks again for the user info; the reply arrives in onHttpFinished.
        loadUserInfo();
    }

    public void updateUI() {
        // Takes the current user from App; a null or signed-out user gets the default portrait and
        // wallpaper and no name fields.
        mUser = App.instance().getUser_2();
        if (mUser == null || !mUser.isLogined()) {
            mPortrait.setImageResource(R.drawable.log_in_register);
            mBgImage.setImageResource(R.drawable.wallpaper_profile);
            showLogined(false);
            // Also closes any progress dialog that is still showing.
            showLoading(false);
            clearNameFocus();
        } else  {
            showLogined(true);
            mName.setText(mUser.getName());
            mDesc.setText(mUser.getUserdesc());
            if (getActivity() != null) {
                Glide.with(getActivity())
                        .load(mUser.getImage())
                        .apply(new RequestOptions().dontAnimate()
                                .placeholder(R.drawable.icon_user)
                                .error(R.drawable.icon_user)
                        )
                        .into(mPortrait);
            }

            // The background is loaded only for a non-empty URL; otherwise the image already in
            // mBgImage stays.
            if (!mUser.getBgimage().equals("")) {
                Glide.with(getActivity())
                        .load(mUser.getBgimage())
                        .apply(new RequestOptions().dontAnimate()
                                .error(R.drawable.wallpaper_profile)
                        )
                        .into(mBgImage);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, instance() returns null, so callers must check before using it.
        mUserFragment = null;
    }

    /**
     * show logined or not
     */
    protected void showLogined(boolean logined) {
        if (logined) {
            mbtnSignout.setVisibility(View.VISIBLE);
            mName.setVisibility(View.VISIBLE);
            mDesc.setVisibility(View.VISIBLE);
            mUserEditor.setVisibility(View.VISIBLE);
        } else {
            mbtnSignout .setVisibility(View.GONE);
            mName.setVisibility(View.GONE);
            mDesc.setVisibility(View.GONE);
            mUserEditor.setVisibility(View.GONE);

        }
    }

    /**
     * start or stop loading animation
     *
     * @param loading start or stop
     */
    private void showLoading(boolean loading) {
        // The name view is disabled while loading and enabled again afterwards.
        mName.setEnabled(!loading);
        if (mMenuLoading != null) mMenuLoading.setVisibility(View.INVISIBLE);

        // The field is read into a local first, so the old dialog can be dismissed even though
        // mProgress is reassigned or cleared.
        CustomProgress progress = mProgress;
        if (loading) {
            // The dialog can be cancelled, and cancelling it goes to cancelUpload through
            // mCancelListener.
            mProgress = CustomProgress.show(getActivity(), null, true, mCancelListener);
        } else if (progress != null) {
            progress.dismiss();
            mProgress = null;
        }
    }

    /**
     * clear focus of name EditText
     */
    private void clearNameFocus() {
        mName.clearFocus();
        mName.setCursorVisible(false);
        // The keyboard is hidden through the MainActivity instance, not this fragment's own
        // activity.
        Utils.hideSoftKeyboard(MainActivity.instance(), mName);
    }

    /**
     * load more user information when the user is signed in
     */
    private void loadUserInfo() {
        // No request is made when nobody is signed in, so the screen keeps whatever updateUI drew.
        mUser = App.instance().getUser_2();
        if (mUser == null || !mUser.isLogined()) return; // not signed in
        // The name "getuserinfo" is what onHttpFinished matches on; each call replaces
        // mHttpHelper, so onDestroyView cancels only the latest request.
        mHttpHelper = new HttpHelper("getuserinfo", this, null, null, 0);
        String url = Protocol.genUserInfo();
        DEBUG.e(TAG, "loadUserInfo: " + url);
        mHttpHelper.request(url);
    }

    /**
     * start or stop loading animation
     *
     * @param loading start or stop
     */
    private void setLoading(boolean loading) {
        showLoading(loading);
    }

    private void cancelUpload() {
        // cancel(true) leads to Uploader.onCancelled, which aborts the file post.
        if (mUploader != null) mUploader.cancel(true);
    }

    public void uploadPhoto(File file) {
        // The dialog opened here is dismissed at the end of handleMessage once the post has
        // returned.
        mProgress = CustomProgress.show(getActivity(), "正在上传...", true, mCancelListener);
        mFile = file;
        mUploader = new Uploader();
        // The argument is ignored; doInBackground reads mFile instead.
        mUploader.execute("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info: {
                Intent intent = new Intent(getContext(), UserEditorActivity.class);
                // The current user is passed to the editor; when it returns with
                // UserEditorActivity.TO_CHANGE, onActivityResult redraws the screen.
                intent.putExtra("user",mUser);
                startActivityForResult(intent,TO_CHANGE_USERINFO);
            }
            break;
            // Portrait and wallpaper share this branch and pass 0 as the third argument, as
            // my_postnews does; favourites pass 1 and follows pass 2.
            case R.id.image_user:
            case R.id.user_wallpaper:
                // Checks sign-in on the App's user at click time, then reads the uid from mUser as
                // set by the last updateUI or loadUserInfo.
                if(App.instance().getUser_2().isLogined()){
                    UserInfoActivity.action(getActivity(), mUser.getUid(),0);
                }else {
                    showLoginDialog();
                }
                break;
            case R.id.my_favourite:
                if(App.instance().getUser_2().isLogined()){
                    UserInfoActivity.action(getActivity(), mUser.getUid(),1);
                }else {
                    showLoginDialog();
                }
                break;
            case R.id.my_attention:
                if(App.instance().getUser_2().isLogined()){
                    UserInfoActivity.action(getActivity(), mUser.getUid(),2);
                }else {
                    showLoginDialog();
                }
                break;
            case R.id.my_postnews:
                if(App.instance().getUser_2().isLogined()){
                    UserInfoActivity.action(getActivity(), mUser.getUid(),0);
                }else {
                    showLoginDialog();
                }
                break;
            case R.id.action_my_news:
                if(App.instance().getUser_2().isLogined()){
                    // Opens the list of the user's own posts by passing the "getmypost" request
                    // name.
                    MainActivity2.action(getActivity(), "getmypost", null, "");
                }else {
                    showLoginDialog();
                }
                break;
            case R.id.btn_signout:
                // Signs out without showing the expiry alert.
                userExpired(false);
                break;
            case R.id.action_clear_cache:
                // Clears the external cache and Glide's memory cache, and shows the toast only if
                // the internal cache clean reports success; initData then recomputes the size
                // label.
                DataCleanManager.cleanExternalCache(getActivity());
                Glide.get(getActivity()).clearMemory();
                if (DataCleanManager.cleanInternalCache(getActivity())) {
                    Toast.makeText(getActivity(), "清理成功", Toast.LENGTH_SHORT).show();
                }
                initData();
                break;
            case R.id.action_feedback:
                // Checks for camera and storage permissions before any photo action.
                checkForOpenOrGet(true);
                break;
            case R.id.action_about: {
                AboutActivity.action(getActivity(), "");
            }
            break;
        }
    }

    private void openOrGet(boolean open) {

    }

    private void checkForOpenOrGet(boolean open) {
        // openOrGet runs only when all three permissions are already granted; otherwise all three
        // are requested with code 2 through the host activity.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openOrGet(open);
        } else {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    STORAGE_AND_CAMERA_PERMISSIONS);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo and expiry results are acted on only when the launched activity returned
        // RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PhotoUploadActivity1.CHOOSE_BIG_PICTURE://选择照片后上传
                    DEBUG.i(TAG, "CHOOSE_BIG_PICTURE: data = " + data);
                    if (mImageUri != null) {
                        // The file path is taken from the Uri's string form, and nothing is
                        // uploaded while mImageUri is null.
                        uploadPhoto(new File(mImageUri.toString()));
                    }
                    break;
                case PhotoUploadActivity1.CROP_BIG_PICTURE://裁剪完成，上传照片
                    DEBUG.i(TAG, "CROP_BIG_PICTURE: data = " + data);
                    if (mImageUri != null) {
                        uploadPhoto(new File(mImageUri.toString()));
                    }
                    break;
                case PhotoUploadActivity1.TAKE_BIG_PICTURE://拍照完成，裁剪照片
                    // A new photo is first cropped to 400 by 400; the crop returns as
                    // CROP_BIG_PICTURE, which then uploads it.
                    cropImageUri(mImageUri, 400, 400, PhotoUploadActivity1.CROP_BIG_PICTURE);
                    break;
                case PhotoUploadActivity1.REQUEST_USER_EXPIRED://返回登陆
                    // Returning with REQUEST_USER_EXPIRED clears the user and shows the expiry
                    // alert.
                    userExpired(true);
                    break;
            }
        }
        //修改用户数据后返回
        if (resultCode == UserEditorActivity.TO_CHANGE) {
            updateUI();
        }

    }

    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
        // Asks a crop activity for a 1:1 square of the given size and writes the output back to
        // the same Uri; return-data false keeps the bitmap out of the result intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }
    @Override
    public void onHttpFinished(String name, String content, int statusCode, int extra) {
        // Only the user-info request is handled; replies under any other request name are ignored
        // here.
        if (name.equals("getuserinfo")) {
            mUser = App.instance().getUser_2();
            if (mUser != null) {
                // The parser fills the current user in place; on success the user is stored and
                // redrawn, and an expired session signs the user out with the alert.
                Parser.ParsedResult fr = Parser.parseUserInfo(content, statusCode, mUser);
                if (fr.isSuccess()) {
                    App.instance().setUser(mUser);
                    updateUI();
                } else if (fr.code == ErrorMessage.E_USER_EXPIRED) {
                    userExpired(true);
                }
            }
            // The progress state is cleared whatever the parse result was, including when no user
            // was present.
            setLoading(false);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        final MainActivity activity = MainActivity.instance();
        // Example: if the post returns HTTP 200 with body {"code":200,"img":"x"}, the portrait URL
        // becomes "x" and is reloaded; if the body code is E_USER_EXPIRED the user is signed out;
        // a body that is not valid JSON shows the upload-failed toast.
        if (mCode == 200) {
            try {
                JSONObject obj = new JSONObject(mResult.toString());
                mCode = obj.optInt("code");
                if (mCode == 200) {
                    String img = obj.optString("img");
                    User user = App.instance().getUser_2();
                    if (user != null) {
                        user.setImage(img);
                        updateUserImg();
                    }

                } else if (mCode == ErrorMessage.E_USER_EXPIRED) {
                    userExpired(true);
                }
            } catch (Exception e) {
                Toast.makeText(activity, "上传失败", Toast.LENGTH_LONG).show();
            }
        } else {
            // For a status other than 200, a message is looked up for the code and shown only if
            // the lookup returns a non-empty string.
            String err = ErrorMessage.getErrorMessage(mCode);
            if (!err.equals("")) {
                Toast.makeText(activity, err, Toast.LENGTH_SHORT).show();
            }
        }
        // anyway, you get it finished
        mProgress.dismiss();
    }

    public void updateUnReadNum() {
    }

    public void updateNewMark(Config config) {
    }

    public void updateArrangedNum() {
        App.instance().getArrangedMatchList().size();
    }

    /**
     * Reloads only the portrait from the App's user and leaves the name and background as they
     * are; with no user it shows the login image.
     */
    public void updateUserImg() {
        User user = App.instance().getUser_2();
        if (user != null) {

            Glide.with(getContext())
                    .load(user.getImage())
                    .apply(new RequestOptions().dontAnimate()
                            .placeholder(R.drawable.icon_user)
                            .error(R.drawable.icon_user)
                    )
                    .into(mPortrait);
        } else {
            mPortrait.setImageResource(R.drawable.log_in_register);
        }
    }

    public void decreaseFinished() {
        User user = App.instance().getUser_2();
        if (user != null && user.isLogined()) {
            // Lowers the stored unread count by one, only for a signed-in user.
            user.setUnreadNum(user.getUnreadNum() - 1);
            updateUnReadNum();
        }
    }

    @Override
    public boolean isFinishing() {
        // Reports the finishing state of the MainActivity instance rather than this fragment's own
        // activity.
        return MainActivity.instance().isFinishing();
    }

    public void showLoginDialog() {
        // Any earlier login dialog is dismissed first, so at most one is tracked in mLoginDialog.
        if (mLoginDialog != null)
            mLoginDialog.dismiss();

        mLoginDialog = LoginFragment.newInstance();
        mLoginDialog.show(getActivity().getSupportFragmentManager(), "login");
    }

    public void onDialogDis() {
        if (mLoginDialog != null) {
            mLoginDialog.dismiss();
            mLoginDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending user-info request before the views it would update go away.
        if (mHttpHelper != null) {
            mHttpHelper.cancel(true);
        }
        super.onDestroyView();
    }

    public void userExpired(boolean showTip) {
        if (showTip) {
            try {

                // With showTip, the user is cleared and the screen redrawn before the expiry alert
                // is shown.
                String message = (String) getText(R.string.user_expired);

                App.instance().setUser(null);
                updateUI();

                FlashAlert.showAlert(getActivity(), message, null, R.layout.alert_dialog_brasil, null,
                        null);
            } catch (Exception ew) {
                ew.printStackTrace();
            }
        }
        // Runs for both values of showTip, so signing out from the button clears the user and
        // redraws the screen without an alert.
        try {

            App.instance().setUser(null);
            updateUI();
        } catch (Exception ew) {
            ew.printStackTrace();
        }

    }


    /**
     * Background task that posts mFile to the portrait API and hands the outcome to handleMessage
     * through mHandler.
     */
    private class Uploader extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            String url = Protocol.genUserApiUrl("changeportrait", null, null);
            mResult = new StringBuilder();
            // Blocks until the post ends, fills mResult with the response body and returns the
            // status code.
            mCode = FilePoster.post(url, mFile, mResult);
            // Sent once the post returns, and only after mResult and mCode have both been set.
            mHandler.sendEmptyMessage(0);
            return null;
        }

        @Override
        protected void onCancelled() {
            // Aborts the ongoing file post when the task is cancelled from cancelUpload.
            FilePoster.cancel();
            super.onCancelled();
        }
    }


}
