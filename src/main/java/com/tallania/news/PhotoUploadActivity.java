/*
 * Lets the user write a news post with a title, a body and up to MAX_NUM_ITEMS media files picked
 * through PictureSelector, then uploads it with HttpHelper. initView reads the "selectType" extra
 * to set the media kind and the cap. Picker results arrive in onActivityResult, which replaces
 * mItems and the grid adapter's list. onSend checks the text, opens a progress dialog and posts
 * form fields plus one file part per item. mProgress also marks an upload in flight: while it is
 * non-null a second send is ignored, and it is cleared on cancel, on the HTTP reply and in
 * onDestroy. onHttpFinished closes the screen on success, returns RESULT_OK for an expired user
 * and otherwise shows the error.
 */
package com.tallania.news;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tallania.news.adapter.GridImageAdapter;
import com.tallania.news.helper.CustomProgress;
import com.tallania.news.helper.ErrorMessage;
import com.tallania.news.helper.FlashAlert;
import com.tallania.news.helper.FullyGridLayoutManager;
import com.tallania.news.helper.HttpHelper;
import com.tallania.news.helper.Parser;
import com.tallania.news.helper.Protocol;
import com.tallania.news.helper.Utils;
import com.tallania.news.qianxinan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.fenvedor.library.debug.DEBUG;
import org.fenvedor.library.net.FlashHttp;

public class PhotoUploadActivity extends BaseActivity implements HttpHelper.HttpListener, View.OnClickListener {

	private static final String TAG = "PhotoUploadActivity";
	private CustomProgress mProgress;
	private GridImageAdapter mAdapter;
	/**
	 * The picked media in order. It is handed to the picker as the preselection and to the adapter
	 * for display, and it is replaced whole by picker results and by saved state.
	 */
	private ArrayList<LocalMedia> mItems = new ArrayList<LocalMedia>();
	private boolean mbVideo = false;
	private String IMAGE_FILE_LOCATION;
	protected HttpHelper mHttpHelper;

	@BindView(R.id.content_Et)
	EditText mContent;

	@BindView(R.id.title_Et)
	EditText mTitle;

	@BindView(R.id.titlebar_bt)
	ImageView mBackBt;

	@BindView(R.id.recyclerview)
	RecyclerView mRecyclerView;

	@BindView(R.id.titlebar_text)
	TextView mTitlebar_text;

	@BindView(R.id.toolbarRight_tv)
	TextView mTitlebar_rTv;

	@Override
	public int getLayoutId() {
		return R.layout.activity_photo_upload;
	}

	@Override
	public void initView() {
		// Image mode sets a cap of 8 and opens the picker at once. Type 11 also means images with
		// a cap of 8, but waits for the user to tap add. Any other type allows one item. The cap
		// is static, so the cap shown by PhotoSelectActivity changes too.
		selectType = getIntent().getIntExtra("selectType",
				PictureConfig.TYPE_IMAGE);
		if (selectType == PictureMimeType.ofImage()) {
			MAX_NUM_ITEMS = 8;
			selectPicture();
		} else if (selectType == 11) {
			MAX_NUM_ITEMS = 8;
			selectType = PictureMimeType.ofImage();
		} else {
			MAX_NUM_ITEMS = 1;
		}

		// Without mounted external storage, the screen shows a toast and closes, and the views are
		// never wired.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			IMAGE_FILE_LOCATION = "file://"
					+ Environment.getExternalStorageDirectory().getPath() + "/";

			mBackBt.setOnClickListener(this);
			mTitlebar_text.setText("现场发稿");
			mTitlebar_rTv.setText("发布");
			mTitlebar_rTv.setOnClickListener(this);
			// Picked media are shown in a 4-column grid whose add cell stops at the cap.
			FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4,
					GridLayoutManager.VERTICAL, false);
			mRecyclerView.setLayoutManager(manager);
			mAdapter = new GridImageAdapter(this, onAddPicClickListener);
			mAdapter.setSelectMax(MAX_NUM_ITEMS);
			mRecyclerView.setAdapter(mAdapter);
		} else {
			Toast.makeText(this, R.string.e_no_sdcard, Toast.LENGTH_LONG)
					.show();
			finish();
		}
	}

	/**
	 * 监听点击事件
	 */
	private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
		@Override
		public void onAddPicClick(int types, int post) {
			switch (types) {
			// Type 0 is the add cell and reopens the picker. Type 1 removes the item at position
			// post from mItems and animates its removal.
			case 0:
				// 添加图片
				selectPicture();
				break;
			case 1://删除
				Log.i("删除的下标---->", post+"");
				mItems.remove(post);
				mAdapter.notifyItemRemoved(post);
				break;
			default:
				break;
			}
		}
	};
	// 选择结果标识
	private int selectType = PictureMimeType.ofImage();

	/**
	 * Passing mItems as the preselection keeps the current picks checked when the picker opens
	 * again. The result comes back to onActivityResult under CHOOSE_REQUEST.
	 */
	private void selectPicture() {
		PictureSelector.create(PhotoUploadActivity.this)
				.openGallery(selectType)// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
				.theme(R.style.picture_default_style)// 主题样式设置 具体参考 values/styles
				.maxSelectNum(MAX_NUM_ITEMS)// 最大图片选择数量
				.minSelectNum(1)// 最小选择数量
				.imageSpanCount(4)// 每行显示个数
				.selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
																											// PictureConfig.MULTIPLE or
																											// PictureConfig.SINGLE
				.previewImage(true)// 是否可预览图片
				.previewVideo(true)// 是否可预览视频
				.enablePreviewAudio(true) // 是否可播放音频
				.compressGrade(3)// luban压缩档次，默认3档 Luban.FIRST_GEAR、Luban.
																					// THIRD_GEAR;
				.isCamera(true)// 是否显示拍照按钮
				.isZoomAnim(true)// 图片列表点击 缩放效果 默认true
				.enableCrop(false)// 是否裁剪
				.compress(false)// 是否压缩
				.compressMode(2)//系统自带 or 鲁班压缩 PictureConfig.SYSTEM_COMPRESS_MODE or LUBAN_COMPRESS_MODE
				.glideOverride(200, 200)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
				.withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
				.hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示
				.isGif(true)// 是否显示gif图片
				.freeStyleCropEnabled(false)// 裁剪框是否可拖拽
				.circleDimmedLayer(false)// 是否圆形裁剪
				.showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
				.showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
				.openClickSound(false)// 是否开启点击声音
				.selectionMedia(mItems)// 是否传入已选图片
				.forResult(PictureConfig.CHOOSE_REQUEST);
	}

	@Override
	public void onClick(View view) {
		// Logs memory on every click, before the button is handled.
		showMem();
		switch (view.getId()) {
		case R.id.toolbarRight_tv:
		case R.id.btn_send:
			onSend();
			break;
		case R.id.titlebar_bt:
			onBackPressed();
			break;
		}
	}

	// debug memory
	private void showMem() {
		// Logs the Dalvik PSS of this process, read through ActivityManager for its own pid.
		int pid = android.os.Process.myPid();
		int[] myMempid = new int[] { pid };
		ActivityManager mActivityManager = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		DEBUG.e(
				TAG,
				"dalvikPss (beginning) = "
						+ mActivityManager
								.getProcessMemoryInfo(myMempid)[0].dalvikPss);
	}

	private void onSend() {
		// An upload is already in progress while the dialog exists, so a repeated tap does
		// nothing.
		if (mProgress != null)
			return;
		Utils.hideSoftKeyboard(this, mContent);
		String content = mContent.getEditableText().toString();
		String title = mTitle.getEditableText().toString().trim();
		// Only the title is trimmed, so a body of only spaces passes the check while a title of
		// only spaces does not.
		if ((title.equals("")) || (title == null)) {
			Toast.makeText(this, R.string.e_no_title, Toast.LENGTH_LONG).show();
			return;
		}
		if ((content.equals("")) || (content == null)) {
			Toast.makeText(this, R.string.e_no_news, Toast.LENGTH_LONG).show();
			return;
		}
		mProgress = CustomProgress.show(this, "正在上传...", true, mCancelListener);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("title", title));

		// Each file part is named by media kind and 1-based position: two images become "img1" and
		// "img2" with EXIF handling on, and one video becomes "video1". Any other type leaves that
		// array slot null.
		int numOfImgs = mItems.size();
		FlashHttp.FileInfo[] fileInfos = new FlashHttp.FileInfo[numOfImgs];

		for (int i = 0; i < numOfImgs; ++i) {
			String uri = mItems.get(i).getPath();
			if(selectType==PictureConfig.TYPE_VIDEO){
				fileInfos[i] = new FlashHttp.FileInfo(new File(uri), "video" + (i+1));
				}else if(selectType==PictureConfig.TYPE_IMAGE){
				fileInfos[i] = new FlashHttp.FileInfo(new File(uri), "img" + (i+1));
				fileInfos[i].considerExif(true);
				}else if(selectType==PictureConfig.TYPE_AUDIO){
				fileInfos[i] = new FlashHttp.FileInfo(new File(uri), "audio" + (i+1));
				}
		}


		String postUrl = Protocol.genUserApiUrl("postnews", null, null);
		// The "postnews" command tags the request, and this activity receives the reply through
		// onHttpFinished.
		mHttpHelper = new HttpHelper("postnews", this, params, fileInfos, 0);
		mHttpHelper.request(postUrl);
	}

	

	private DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			cancelSend();
		}
	};

	/**
	 * Runs only from the progress dialog's cancel listener, so mProgress is set here. Clearing it
	 * allows another send.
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
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Anything entered (a picked item or any title or body text) triggers a discard prompt,
		// and only the dialog's btn_ok closes the screen.
		if (mItems.size() > 0 || mContent.getEditableText().toString().length() > 0 || mTitle.getEditableText().toString().length() > 0) {
			FlashAlert.showAsk(PhotoUploadActivity.this, "您确定要放弃编辑吗？", null, null, 0, 
				new View.OnClickListener() {
					public void onClick(View v) {
						if (v.getId() == R.id.btn_ok) {
							finish();
						}
					}
				}, null);
		} else
			super.onBackPressed();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Puts back the saved list. This runs after onCreate, so the adapter already exists when
		// storage was mounted.
		mItems = (ArrayList<LocalMedia>) savedInstanceState.getSerializable("items");
		if(mItems.size()>0){
			mAdapter.setList(mItems);
			mAdapter.notifyDataSetChanged();
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("items", mItems);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {

		DEBUG.i(TAG, "onDestroy...");
		if (mProgress != null) {
			mProgress.dismiss();
			mProgress = null;
		}
		// An upload still running would answer a screen that is gone.
		if (mHttpHelper != null) {
			mHttpHelper.cancel();
		}
		
		super.onDestroy();
	}

	@Override
	public void onHttpFinished(String cmd, String result, int status,
			int id) {
		final Parser.ParsedResult pr = Parser.parseCode(result, status);
		if (pr.isSuccess()) {
			mItems.clear();
			mTitle.setText("");
			mContent.setText("");
			finish();
			// Replaces the slide-out that the finish() override has just set, so a successful post
			// closes without animation.
			overridePendingTransition(0, 0);
		} else if (ErrorMessage.E_USER_EXPIRED == pr.code) {
			// An expired login is reported to the caller as RESULT_OK; the text and media are
			// kept.
			this.setResult(RESULT_OK);
			finish();
		} else {
			FlashAlert.showAlert(PhotoUploadActivity.this, pr.getErrorMessage(), null, 0, null, null);
		}

		// The dialog is dismissed on every outcome, which lets a failed post be sent again.
		if (mProgress != null) {
			mProgress.dismiss();
			mProgress = null;
		}
	}

	private void remove(View view, boolean touched) {
		mItems.remove(view.getTag());
	}
	
	public static final int TAKE_BIG_PICTURE = 1; // 拍照顶部照片
	public static final int CROP_BIG_PICTURE = 3;
	public static final int CHOOSE_BIG_PICTURE = 5; // 选择顶部照片
	public static final int PICK_IMAGE = 8;//选择图片
	public static final int PICK_VIDEO = 9;//选择视频
	private static final int TAKE_SMALL_PICTURE = 2; // 拍照底部照片
	private static final int CROP_SMALL_PICTURE = 4;
	private static final int CHOOSE_SMALL_PICTURE = 6; // 选择底部照片
	/**
	 * token过期，重新登录
	 */
	public static final int REQUEST_USER_EXPIRED = 7;
	/**
	 * Static and public, so PhotoSelectActivity reads the same cap; initView overwrites it each
	 * time this screen opens.
	 */
	public static int MAX_NUM_ITEMS = 8;

	/**
	 * The caller must be a FragmentActivity, because of the cast used to set the slide-in
	 * animation.
	 */
	public static void action(Activity activity, int requestCode, int selectType) {
		Intent intent = new Intent(activity, PhotoUploadActivity.class);
		intent.putExtra("selectType", selectType);
		activity.startActivityForResult(intent, requestCode);
		((FragmentActivity) activity).overridePendingTransition(R.anim.slide_in_right, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only picker results are handled here; the whole selection replaces mItems instead of
		// being added to it.
		if (resultCode == Activity.RESULT_OK && (requestCode == PictureConfig.CHOOSE_REQUEST)) {
			mItems = (ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data);
			if (mItems != null) {
				mAdapter.setList(mItems);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(0, R.anim.slide_out_right);
	}
}
