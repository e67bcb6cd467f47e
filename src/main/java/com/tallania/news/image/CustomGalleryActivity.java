/*
 * Lets the user pick images from the device's media store. initView reads the extras set by
 * action, loads every image row into mItems once and binds them to a grid. Each PhotoItem's
 * isSelected flag is the only selection state, and selected() rebuilds the chosen list from those
 * flags on every call. Taps, the preview screen and the finish button all change or read the
 * flags, and finishWithSelection turns the chosen items into the result arrays in gallery order.
 */
package com.tallania.news.image;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tallania.news.BaseActivity;
import com.tallania.news.PhotoSelectActivity;
import com.tallania.news.PhotoUploadActivity;
import com.tallania.news.qianxinan.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The images of the MediaStore in a grid, newest first. A tap selects (or, single-select, returns)
 * an image; 预览 shows the selected ones in PhotoSelectActivity. Returns RESULT_OK with the paths
 * as "key_path" and their orientations as the parallel "key_orien".
 */
public class CustomGalleryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Every image from the query, newest first; this order is also the order of the returned
	 * paths.
	 */
	private ArrayList<PhotoItem> mItems = new ArrayList<>();
	private boolean mMultiSelect;
	/** Images the caller already has; they count towards PhotoUploadActivity.MAX_NUM_ITEMS. */
	private int mAlreadySelected;
	private TextView mFinish;
	private BaseAdapter mAdapter;

	/**
	 * The result arrives in the caller's onActivityResult under requestCode. alreadySelected
	 * should be the number of images the caller already holds, so the limit covers both.
	 */
	public static void action(Activity activity, int requestCode, boolean multiSelect, int alreadySelected) {
		Intent intent = new Intent(activity, CustomGalleryActivity.class);
		intent.putExtra("multiSelect", multiSelect);
		intent.putExtra("alreadySelected", alreadySelected);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_gallery;
	}

	@Override
	public void initView() {
		mMultiSelect = getIntent().getBooleanExtra("multiSelect", false);
		mAlreadySelected = getIntent().getIntExtra("alreadySelected", 0);
		((TextView) findViewById(R.id.titlebar_text)).setText(R.string.gallery_title);
		findViewById(R.id.titlebar_bt).setOnClickListener(this);
		findViewById(R.id.gallery_preview).setOnClickListener(this);
		mFinish = (TextView) findViewById(R.id.gallery_finish);
		mFinish.setOnClickListener(this);

		// No selection filter, so every image is read; the column indexes 0 to 2 used below follow
		// this projection's order.
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION },
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (c != null) {
			while (c.moveToNext()) {
				PhotoItem item = new PhotoItem();
				item.image_id = c.getInt(0);
				item.sdcardPath = c.getString(1);
				item.orientation = c.getInt(2);
				mItems.add(item);
			}
			c.close();
		}
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mItems.size();
			}

			@Override
			public Object getItem(int position) {
				return mItems.get(position);
			}

			@Override
			public long getItemId(int position) {
				return mItems.get(position).image_id;
			}

			@Override
			public View getView(int position, View view, ViewGroup parent) {
				// Cells are reused, and both the image and the check state are rebound each time,
				// so a reused cell never shows the previous item.
				if (view == null) {
					view = getLayoutInflater().inflate(R.layout.gallery_item, parent, false);
				}
				PhotoItem item = mItems.get(position);
				Glide.with(CustomGalleryActivity.this).load(new File(item.sdcardPath))
						.into((ImageView) view.findViewById(R.id.gallery_image));
				view.findViewById(R.id.gallery_check).setSelected(item.isSelected);
				return view;
			}
		};
		GridView grid = (GridView) findViewById(R.id.gallery_grid);
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(this);
		updateNum();
	}

	/**
	 * Built fresh from the flags in gallery order, not tap order.
	 */
	private ArrayList<PhotoItem> selected() {
		ArrayList<PhotoItem> list = new ArrayList<>();
		for (PhotoItem item : mItems) {
			if (item.isSelected) {
				list.add(item);
			}
		}
		return list;
	}

	private void updateNum() {
		// Example: with 2 images held by the caller and 3 picked here, the button shows the btn_ok
		// text followed by (5/MAX_NUM_ITEMS).
		mFinish.setText(getString(R.string.btn_ok) + "(" + (mAlreadySelected + selected().size()) + "/"
				+ PhotoUploadActivity.MAX_NUM_ITEMS + ")");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PhotoItem item = mItems.get(position);
		// In single-select mode, every tap ends the activity, so the tapped item is the only one
		// selected.
		if (!mMultiSelect) {
			item.isSelected = true;
			finishWithSelection();
			return;
		}
		// Only adding is capped. Once held plus picked reaches MAX_NUM_ITEMS, a new item is
		// refused, but tapping a picked item still unselects it.
		if (!item.isSelected && mAlreadySelected + selected().size() >= PhotoUploadActivity.MAX_NUM_ITEMS) {
			Toast.makeText(this, R.string.e_max_photos, Toast.LENGTH_SHORT).show();
			return;
		}
		item.isSelected = !item.isSelected;
		// The whole grid is rebound to redraw the one check that changed.
		mAdapter.notifyDataSetChanged();
		updateNum();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gallery_preview:
			ArrayList<PhotoItem> list = selected();
			// Nothing opens when no image is picked.
			if (!list.isEmpty()) {
				PhotoSelectActivity.action(this, list, 0, mAlreadySelected + list.size());
			}
			break;
		case R.id.gallery_finish:
			finishWithSelection();
			break;
		case R.id.titlebar_bt:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The preview flips isSelected on the same items; its finish button (cmd 1) ends the pick.
		mAdapter.notifyDataSetChanged();
		// The count is refreshed whatever the result, so it is correct even when the preview is
		// cancelled.
		updateNum();
		if (resultCode == RESULT_OK && data != null && data.getIntExtra("cmd", 0) == 1) {
			finishWithSelection();
		}
	}

	private void finishWithSelection() {
		ArrayList<PhotoItem> list = selected();
		// Parallel arrays: index i of key_orien is the orientation of the path at index i. An
		// empty selection still returns RESULT_OK with two empty arrays.
		String[] paths = new String[list.size()];
		int[] orientations = new int[list.size()];
		for (int i = 0; i < paths.length; i++) {
			paths[i] = list.get(i).sdcardPath;
			orientations[i] = list.get(i).orientation;
		}
		setResult(RESULT_OK, new Intent().putExtra("key_path", paths).putExtra("key_orien", orientations));
		finish();
	}
}
