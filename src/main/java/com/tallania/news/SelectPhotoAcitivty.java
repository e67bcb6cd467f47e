package com.tallania.news;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tallania.news.qianxinan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks the new portrait or background ("cmd") from the camera or the system picker and returns
 * result code 11 with the image file's path as "tempPath". No cropping.
 */
public class SelectPhotoAcitivty extends BaseActivity implements View.OnClickListener {

	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;

	/**
	 * A copy of the content behind uri in the cache dir under name (the caller may delete it);
	 * null when it can't be read.
	 */
	static File toFile(Context ctx, Uri uri, String name) {
		File file = new File(ctx.getCacheDir(), name);
		try (InputStream in = ctx.getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_pick_media;
	}

	@Override
	public void initView() {
		boolean portrait = "changeportrait".equals(getIntent().getStringExtra("cmd"));
		((TextView) findViewById(R.id.titlebar_text)).setText(portrait ? R.string.photo_portrait : R.string.photo_bg);
		findViewById(R.id.titlebar_bt).setOnClickListener(this);
		Button camera = (Button) findViewById(R.id.pick_camera);
		camera.setText(R.string.photo_take);
		camera.setOnClickListener(this);
		Button pick = (Button) findViewById(R.id.pick_file);
		pick.setText(R.string.photo_pick);
		pick.setOnClickListener(this);
	}

	private File cameraFile() {
		return new File(getCacheDir(), "camera.jpg");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pick_camera:
			// The camera writes the photo through the app's FileProvider into the cache dir.
			Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			capture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".files", cameraFile()));
			capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			startActivityForResult(capture, TAKE_PHOTO);
			break;
		case R.id.pick_file:
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(Intent.createChooser(pick, getString(R.string.photo_pick)), PICK_PHOTO);
			break;
		case R.id.titlebar_bt:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		File file = requestCode == TAKE_PHOTO ? cameraFile() : toFile(this, data.getData(), "picked.jpg");
		if (file == null) {
			Toast.makeText(this, R.string.photo_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		setResult(11, new Intent().putExtra("tempPath", file.getPath()));
		finish();
	}
}
