/*
 * Lets the user record a video with the camera app or pick one, copies it into the cache, and
 * starts EditVideoActivity with its details. Three request codes keep the steps apart: recording
 * and picking both lead to the editor, and the editor's result decides whether this screen closes.
 * Each new video overwrites the same cache file, so only one is held at a time.
 */
package com.tallania.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tallania.news.helper.Util;
import com.tallania.news.qianxinan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 发布视频: records a video with the camera or picks one, then hands it to EditVideoActivity and
 * closes once that has posted it.
 */
public class YWRecordVideoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes; RECORD_VIDEO versus PICK_VIDEO also decides the isRecord flag passed to the
	 * editor.
	 */
	private static final int RECORD_VIDEO = 1;
	private static final int PICK_VIDEO = 2;
	private static final int EDIT_VIDEO = 3;

	public static void action(Context context) {
		context.startActivity(new Intent(context, YWRecordVideoActivity.class));
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_pick_media;
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.titlebar_text)).setText(R.string.video_title);
		findViewById(R.id.titlebar_bt).setOnClickListener(this);
		Button record = (Button) findViewById(R.id.pick_camera);
		record.setText(R.string.video_record);
		record.setOnClickListener(this);
		Button pick = (Button) findViewById(R.id.pick_file);
		pick.setText(R.string.video_pick);
		pick.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pick_camera:
			// No output file is given, so the camera app returns the recorded video's uri in the
			// result data.
			startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), RECORD_VIDEO);
			break;
		case R.id.pick_file:
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("video/*");
			startActivityForResult(Intent.createChooser(pick, getString(R.string.video_pick)), PICK_VIDEO);
			break;
		case R.id.titlebar_bt:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a posted video, RESULT_OK from the editor, closes this screen; backing out of the
		// editor leaves it open for another try.
		if (requestCode == EDIT_VIDEO) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		} else if (resultCode == RESULT_OK) {
			// Camera and picker results are both copied to video.mp4 in the cache, so the editor
			// always gets a plain file path.
			edit(SelectPhotoAcitivty.toFile(this, data.getData(), "video.mp4"), requestCode == RECORD_VIDEO);
		}
	}

	/**
	 * Starts EditVideoActivity with the video's path, size, duration ("mm:ss") and first frame.
	 * What can't be read is left out: without a path EditVideoActivity says so itself.
	 */
	private void edit(File video, boolean record) {
		Intent intent = new Intent(this, EditVideoActivity.class);
		if (video != null) {
			intent.putExtra("videoPath", video.getPath());
			intent.putExtra("videoSize", (int) video.length());
			// A recorded video is deleted when EditVideoActivity is left without posting.
			intent.putExtra("isRecord", record);
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				retriever.setDataSource(video.getPath());
				// The duration metadata is a millisecond string, e.g. "83000", parsed to 83000
				// before formatting; a missing value leaves the extra out.
				String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				if (ms != null) {
					intent.putExtra("videoDuration", Util.stringForTime(Integer.parseInt(ms)));
				}
				Bitmap frame = retriever.getFrameAtTime();
				if (frame != null) {
					// The frame is written as frame.jpg at JPEG quality 80, overwriting the
					// previous one; a null frame leaves framePicPath out.
					File pic = new File(getCacheDir(), "frame.jpg");
					try (FileOutputStream out = new FileOutputStream(pic)) {
						frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
					}
					intent.putExtra("framePicPath", pic.getPath());
				}
				retriever.release();
			} catch (IOException | RuntimeException e) {
				e.printStackTrace();
			}
		}
		startActivityForResult(intent, EDIT_VIDEO);
	}
}
