/*
 * Shows the photos from action() as a full-screen swipe pager with a page counter, a selection
 * checkbox and a finish button that reads the selected count against
 * PhotoUploadActivity.MAX_NUM_ITEMS. action() must store the list in a static field before the
 * screen starts, because the adapter, the counter and the click handler all read that field;
 * onCreate closes the screen at once if it is null, and onDestroy clears it. mNum starts from the
 * caller's "index" extra and each checkbox click moves it by one. Tapping the title returns
 * RESULT_OK with no data, and the finish button returns RESULT_OK with cmd=1.
 */
package com.tallania.news;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tallania.news.image.PhotoItem;
import com.tallania.news.qianxinan.R;
import com.ut.UT;

import java.util.ArrayList;

/**
 * Full-screen pager over the photos handed in by action(). Tapping the checkbox flips isSelected
 * directly on the shared PhotoItem objects, so the caller sees the new selection after this screen
 * closes.
 */
public class PhotoSelectActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnTouchListener, View.OnClickListener {
	private static final String TAG = "PhotoSelectActivity";
	private ViewPager mPager;
	private TextView mtvIndex, mtvFinish, mtvCheck;
	/**
	 * Selected count shown on the finish button; it is seeded from the "index" extra, not by
	 * counting isSelected flags, so the caller must pass a matching value.
	 */
	private int mNum;
	private static final String STATE_POSITION = "pos";

	private View mInfos;
	/**
	 * Holds the caller's list itself, handed over by action() rather than through the Intent; it
	 * is the only data source for the pager.
	 */
	private static ArrayList<PhotoItem> sListData;

	@Override
	public void initView() {

	}

	/**
	 * keyid becomes the first page shown, and only values above 0 move the pager. mSelectIndex is
	 * the count of items already selected. The result comes back under request code 0.
	 */
	public static void action(Activity activity,
			ArrayList<PhotoItem> listData,int keyid,int mSelectIndex) {
		Intent intent = new Intent(activity, PhotoSelectActivity.class);
		intent.putExtra("keyid", keyid);
		intent.putExtra("index", mSelectIndex);
		sListData = listData;
		activity.startActivityForResult(intent, 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo_select);
		// Null when the screen was started without action() or after onDestroy has cleared the
		// field, so there is nothing to show.
		if (null == sListData) {
			finish();
			return;
		}
		Intent intent = getIntent();
		int keyid = intent.getIntExtra("keyid", 0);
		mNum = intent.getIntExtra("index", 0);

		initControls();
		mPager = (ViewPager) findViewById(R.id.pager);

		ImagePagerAdapter adapter = new ImagePagerAdapter();

		mPager.setAdapter(adapter);
		mPager.setOnPageChangeListener(this);
		mPager.setOnClickListener(this);
		// Moving to page keyid relies on the page-change callback to fill in the counter. For page
		// 0 the pager does not move, so the counter and checkbox are filled directly.
		if(keyid>0){
			mPager.setCurrentItem(keyid);
		}else{
			updateIndex(0);
		}
		updateNum(mNum);
	}
	@Override
	protected void onPause() {
		UT.Page.leave(this, TAG);
		super.onPause();
	}
	@Override
	protected void onResume() {
		UT.Page.enter(this, TAG);
		super.onResume();
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void initControls() {
		mInfos = findViewById(R.id.infos);
		mtvIndex = (TextView) findViewById(R.id.title);
		mtvFinish = (TextView) findViewById(R.id.finish);
		mtvCheck = (TextView) findViewById(R.id.checkbox);
		mtvIndex.setOnClickListener(this);
		mtvFinish.setOnClickListener(this);
		mtvCheck.setOnClickListener(this);
	}

	@Override
	public int getLayoutId() {
		return 0;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	@Override
	protected void onDestroy() {
		// Drops the static reference so the list is not held after the screen is gone. A later
		// launch needs action() again.
		sListData = null;
		super.onDestroy();
	}

	private class ImagePagerAdapter extends PagerAdapter {

		private LayoutInflater inflater;

		ImagePagerAdapter() {
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return sListData.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.pager_album, view,
					false);
			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);
			View loadingView = imageLayout.findViewById(R.id.list_loading_view);

			String uri = "file://" + sListData.get(position).sdcardPath;
			Glide.with(PhotoSelectActivity.this).load(uri).into(imageView);

			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
		updateIndex(index);
	}

	private void updateIndex(int index) {
		// For example, index 2 of a five-photo list shows "3/5", and the checkbox mirrors that
		// photo's isSelected flag.
		mtvIndex.setText((index + 1) + "/" + sListData.size());
		mtvCheck.setSelected(sListData.get(index).isSelected);
	}

	private void toggleController() {
		if (mInfos.getVisibility() == View.VISIBLE) {
			mInfos.setVisibility(View.INVISIBLE);
		} else {
			mInfos.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent ev) {
		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title: {
			setResult(RESULT_OK);
			finish();
			break;
		}
		case R.id.finish: {
			Intent data = new Intent();
			data.putExtra("cmd", 1);
			setResult(RESULT_OK, data);
			finish();
			break;
		}
		case R.id.checkbox: {
			// Works on the visible page's item, so the flag and the counter change together.
			int index = mPager.getCurrentItem();
			PhotoItem listData = sListData.get(index);
			if (!listData.isSelected) {
				// The cap only blocks new selections: with mNum at 8 and a cap of 8, tapping an
				// unselected photo shows the toast and changes nothing, while tapping a selected
				// one still unselects it.
				if ( mNum == PhotoUploadActivity.MAX_NUM_ITEMS) {
					Toast.makeText(this, R.string.e_max_photos,
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
			if (listData.isSelected) {
				mNum--;
			} else {
				mNum++;
			}

			listData.isSelected = !listData.isSelected;
			view.setSelected(listData.isSelected);
			updateNum(mNum);
			break;
		}
		// A tap on the pager shows or hides the info bar.
		case R.id.pager:
			toggleController();
		default:
			break;
		}
	}

	protected void updateNum(int num) {
		// With 3 selected and a cap of 8, the button reads the btn_ok text followed by "(3/8)".
		String text = getString(R.string.btn_ok) + "(" + num + "/"
				+ PhotoUploadActivity.MAX_NUM_ITEMS + ")";
		mtvFinish.setText(text);

	}

}
