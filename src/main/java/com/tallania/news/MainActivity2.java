/*
 * Hosts one content screen per launch and picks it from the intent extras. A news item chooses a
 * web, detail or list screen by its type; without one, a command string chooses a grid, video,
 * other-user or post list screen. The static action methods build the intent. onCreate reads the
 * extras, lets getFragment pick the fragment and set the title, and adds that fragment to the
 * fragment0 container only on a fresh start. Menu items other than home go to the BaseFragment in
 * that container, and back presses first let the video player consume them, then close with a
 * slide-out animation.
 */
package com.tallania.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.tallania.news.fragments.BaseFragment;
import com.tallania.news.fragments.NewsDetailFragment;
import com.tallania.news.fragments.NewsGridFragment;
import com.tallania.news.fragments.MyPostListFragment;
import com.tallania.news.fragments.NewsListFragment;
import com.tallania.news.fragments.OtherUserFragment2;
import com.tallania.news.fragments.VideoListMainFragment;
import com.tallania.news.fragments.WebViewFragment;
import com.tallania.news.model.News;
import com.tallania.news.qianxinan.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class MainActivity2 extends BaseActivity {

	private static final String TAG = "MainActivity2";
	/**
	 * Holds the most recently created instance; onCreate sets it and onDestroy of any instance
	 * clears it, so instance() returns null when no screen is alive.
	 */
	private static MainActivity2 sMainActivity2;
	private String mCmd;
	private String mId;
	private News mNews;
	private int mAuthorId;

	/**
	 * A null news passes the url check and leaves the choice to cmd. A link, ad or web item with
	 * an empty url returns without starting anything, so the caller gets no sign that nothing
	 * opened.
	 */
	public static void action(Context context, String cmd, News news,
			String keyId) {
		if (news != null) {
			int type = news.getType();
			// web-type items without a url have nothing to show
			if (type == News.TYPE_LINK || type == News.TYPE_AD || type == News.TYPE_WEB) {
				if (TextUtils.isEmpty(news.getUrl())) {
					return;
				}
			}
		}
		Intent intent = new Intent(context, MainActivity2.class);
		intent.putExtra("cmd", cmd);
		intent.putExtra("news", news);
		intent.putExtra("keyid", keyId);
		context.startActivity(intent);
	}

	/**
	 * Used for author screens: onCreate then reads keyid and news as null, so getFragment takes
	 * the cmd branch, and authorName becomes the starting title.
	 */
	public static void action(Context context, String cmd, int authorId,
			String authorName) {
		Intent intent = new Intent(context, MainActivity2.class);
		intent.putExtra("cmd", cmd);
		intent.putExtra("authorId", authorId);
		intent.putExtra("authorName", authorName);
		context.startActivity(intent);
	}

	public static MainActivity2 instance() {
		return sMainActivity2;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sMainActivity2 = this;

		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.activity_main2);
		findWidgets();

		mImageBt.setImageResource(R.drawable.ic_back_white);
		mImageBt.setClickable(true);

		// Extras the launching intent lacks read as defaults: getString and getParcelable give
		// null and getInt gives 0. So a launch from the news overload has mAuthorId 0, and one
		// from the author overload has mNews null.
		Bundle bundle = getIntent().getExtras();
		mCmd = bundle.getString("cmd");
		mId = bundle.getString("keyid");
		mNews = bundle.getParcelable("news");
		mAuthorId = bundle.getInt("authorId");
		mTitle = bundle.getString("authorName");
		// This runs even when the activity is recreated, because it also assigns mTitle. It must
		// come after authorName is read, so any branch that sets a title replaces the author name,
		// while getotheruser keeps it.
		Fragment fragment = getFragment(mCmd, mId, mNews);
		// A recreated activity gets its fragment back from the saved state.
		if (savedInstanceState == null) {
			showFragment(fragment);
		}

		// An empty title, for example after cmd updateuserinfo, which sets none, falls back to the
		// app name.
		if (!TextUtils.isEmpty(mTitle)) {
			mTitleTv.setText(mTitle);
		} else {
			setTitleText(R.string.app_name);
		}
		// The title-bar button goes through onBackPressed, so the video player check and the exit
		// animation apply to it too.
		mImageBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private View toolbar;
	private TextView mTitleTv;
	private String mTitle = null;
	private ImageButton mImageBt;

	private void findWidgets() {
		toolbar = findViewById(R.id.toolbar);
		mTitleTv = (TextView) findViewById(R.id.titlebar_text);
		mImageBt = (ImageButton) findViewById(R.id.titlebar_bt);
	}

	public void setTitleText(int id) {
		CharSequence s = getText(id);
		setCustomTitle(s);
	}

	public void setImageBt(int resId, boolean clickable) {
		mImageBt.setImageResource(resId);
		mImageBt.setClickable(clickable);
	}

	/**
	 * A null or empty title is replaced by the app name before it is shown.
	 */
	public void setCustomTitle(CharSequence title) {
		if (TextUtils.isEmpty(title)) {
			title = getText(R.string.app_name);
		}

		if (title == null || title.equals("")) {
			mTitleTv.setVisibility(View.GONE);
		} else {
			mTitleTv.setText(title);
			mTitleTv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets mTitle as a side effect. A non-null news decides by its type and ignores cmd; otherwise
	 * cmd decides. An unknown type, an unknown command or a null cmd yields null, which
	 * showFragment treats as nothing to add.
	 */
	private Fragment getFragment(String cmd, String id, News news) {
		Fragment result = null;

		if (news != null) {
			int type = news.getType();
			switch (type) {
			case News.TYPE_LINK:
			case News.TYPE_AD:
			case News.TYPE_WEB:
				mTitle = "正在阅读";
				result = WebViewFragment.newInstance(news.getUrl(), null);
				break;
			case News.TYPE_ARTICLE:
			case News.TYPE_CONTENT_DIARY:
				mTitle = "正在阅读";
				result = NewsDetailFragment.newInstance(news, id, cmd);
				break;
			// Opens a news list keyed by the item's own id and uses the item's title as the screen
			// title.
			case News.TYPE_VIDEO_LIST:
				mTitle = news.getTitle();
				result = NewsListFragment.newInstance(
						"getnewslist", news.getId(), 0);
				break;
			default:
				break;
			}

		} else if (cmd != null) {
			if (cmd.equals("getlivelist")) {
				mTitle = getString(R.string.action_live);
				result = NewsGridFragment.newInstance(cmd, null, 0);
			} else if (cmd.equals("getvideolist")) {
				mTitle = getString(R.string.action_video);
				result = VideoListMainFragment.newInstance();
			} else if (cmd.equals("getservicelist")) {
				mTitle = getString(R.string.action_service);
				result = NewsGridFragment.newInstance(cmd, null, 0);
			} else if (cmd.equals("getotherlist")) {
				mTitle = getString(R.string.action_other);
				result = NewsGridFragment.newInstance(cmd, null, 0);
			} else if (cmd.equals("getotheruser")) {
				// No title is set here, so the author name from the intent stays the title; the
				// numeric id is passed as text.
				result = OtherUserFragment2.newInstance("" + mAuthorId);
			} else if (cmd.equals("getmypost")) {
				mTitle = "我的稿件";
				result = MyPostListFragment.newInstance();
			} else if (cmd.equals("updateuserinfo")) {
				// no fragment is shown for a user info update
			}
		}

		return result;
	}

	/**
	 * Adds into fragment0, the same container getCurrFragment reads later; a null fragment leaves
	 * it empty.
	 */
	private void showFragment(Fragment fragment) {
		if (fragment != null) {
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = manager
					.beginTransaction();
			fragmentTransaction.add(R.id.fragment0, fragment);
			fragmentTransaction.show(fragment);
			fragmentTransaction.commit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sMainActivity2 = null;
	}

	/**
	 * Returns null when nothing was added; the cast expects whatever sits in fragment0 to extend
	 * BaseFragment.
	 */
	private BaseFragment getCurrFragment() {
		BaseFragment fragment = null;
		Fragment baseFragment = (BaseFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment0);
		if (baseFragment != null) {
			fragment = (BaseFragment) baseFragment;
		}

		return fragment;
	}

	/**
	 * Handed to Tencent.onActivityResultData, which delivers the result it extracts from a
	 * returning activity to these callbacks.
	 */
	public IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {
		}

		@Override
		public void onError(UiError e) {
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result to the Tencent SDK, which matches share results itself.
		Tencent.onActivityResultData(requestCode, resultCode, data,
				qqShareListener);
	}

	@Override
	public void onBackPressed() {
		// When the video player reports that it handled back, the activity neither closes nor
		// animates.
		if (JZVideoPlayer.backPress()) {
			return;
		}
		super.onBackPressed();
		// Sets a slide-to-the-right exit. finish applies the same animation, so closing from code
		// looks alike.
		overridePendingTransition(0, R.anim.slide_out_right);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.slide_out_right);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home acts as back; any other item goes to the current fragment's onMenuSelected. The
		// super result is returned in both cases.
		if (item.getItemId() != android.R.id.home) {
			BaseFragment fragment = getCurrFragment();
			if (fragment != null) {
				fragment.onMenuSelected(item.getItemId());
			}
		} else {
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public int getLayoutId() {
		// Matches the layout passed to setContentView in onCreate.
		return R.layout.activity_main2;
	}

	@Override
	public void initView() {

	}

}
