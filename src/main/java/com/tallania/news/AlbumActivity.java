/*
 * Shows the photos of a news album full screen, one per page, and lets the user like, collect,
 * share and comment on it. The News item arrives as an intent extra and drives everything. Every
 * server call (album detail, author info, collection status, like, comment) is started through the
 * one mHttpHelper field and tagged with an action string. Each reply comes back to onHttpFinished,
 * which dispatches on that string. On a successful album parse, setListData builds the pager from
 * the photo list, and onPageSelected keeps the "n/total title" caption in step with the page.
 * Tapping a photo toggles the caption panel and toolbar.
 */
package com.tallania.news;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.tallania.news.comment.CommentActivity;
import com.tallania.news.fragments.LoginFragment;
import com.tallania.news.helper.ErrorMessage;
import com.tallania.news.helper.FlashAlert;
import com.tallania.news.helper.HttpHelper;
import com.tallania.news.helper.Parser;
import com.tallania.news.helper.Parser.ParsedResult;
import com.tallania.news.helper.Protocol;
import com.tallania.news.helper.Utils;
import com.tallania.news.model.Author;
import com.tallania.news.model.Comment;
import com.tallania.news.model.MyLove;
import com.tallania.news.model.News;
import com.tallania.news.qianxinan.R;
import com.tallania.news.share.Share;
import com.tallania.news.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.fenvedor.library.db.DBHelper;
import org.fenvedor.library.debug.DEBUG;
import org.fenvedor.library.net.Connectivity;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Fullscreen Photo Browers
 * 
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, HttpHelper.HttpListener{
	/**
	 * Bundle key under which onSaveInstanceState stores the current pager index and onCreate reads
	 * it back.
	 */
	private static final String STATE_POSITION = "pos";

	private static final String TAG = "AlbumActivity";

	/**
	 * Each request method replaces this field, so it always refers to the most recently started
	 * request; onHttpFinished checks its cancelled flag.
	 */
	private HttpHelper mHttpHelper;

	private ViewPager 		albumBrowser;
	private TextView 		mTitle;
	private News 			mNews;
	private View 			album_toolbar;
	private CircleImageView mAuthorLogo;
	private TextView 		mAuthorName;
	
	/**
	 * True while the caption panel and toolbar are shown; hideControllerDelay flips it on every
	 * tap.
	 */
	private boolean 		showTilt = true;
	private View 			info;
	private Animation 		hidAnim;
	private Animation 		showAnim;
	private DBHelper mDB;
	private ImageView mBtnLove;
	private ImageView mBtnCollect;
	/**
	 * Mirrors the server's collection state for this item and decides whether the collect button
	 * sends delcollection or addcollection.
	 */
	private boolean isCollection = false;
	private LoginFragment mLoginDialog;
	/**
	 * Set from the local MyLove table in checkLove and after a successful postlove; while true,
	 * the like button only shows a toast and sends nothing.
	 */
	private boolean mLoved;
	
	private View mViewReload;
	private TextView mReloadTv;
	/**
	 * Keeps loadFromServer from starting a second album request while one is pending; it is
	 * cleared at the end of onHttpFinished for any action that reaches that line.
	 */
	private boolean mIsLoading;

	/**
	 * Passes the news item as the "news" parcelable extra that initData reads back, after calling
	 * setNew(false) on the App instance.
	 */
	public static void action(Context context, News news) {
		App.instance().setNew(false);
		Intent it = new Intent(context, AlbumActivity.class);
		it.putExtra("news", news);
		context.startActivity(it);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Published through instance() so other code can reach the live activity; onDestroy clears
		// it.
		sAlbumActivity  = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_album);

		mDB = App.instance().getmDB();
		initControls();
		initData();
		// initData() already finished the activity when no news was passed
		if (mNews == null) {
			return;
		}
		// Starts at the first photo unless a saved index exists from an earlier instance.
		int pos = 0;
		
		if (savedInstanceState != null) {
			pos = savedInstanceState.getInt(STATE_POSITION);
		}
		albumBrowser.setCurrentItem(pos);
		albumBrowser.setOnPageChangeListener(this);

		// Hides the reload panel before the first request; it reappears only when the album
		// request fails with no photos to show.
		showReload(false);
		checkLove();
		// Collection status is per user, so it is only requested when logged in; onUserLogined
		// asks again after a later login.
		if (App.instance().getUser_2().isLogined()) {
			checkCollect(mNews.getId());
		}
		loadFromServer();
	      mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	      
	}

	private void initData() {

		  mNews = getIntent().getParcelableExtra("news");
		
		if (mNews == null) {
			finish();
			return;
		} 
		
		String author = mNews.getFrom();
		// The logo and name carried in the news are used only when both are non-empty. With a
		// nonzero uid and an empty logo, the author is fetched instead and applied by
		// setAuthorInfo.
		if (!author.equals("") && !mNews.getAuthorLogo().equals("")) {
			Glide.with(this)
	            .load(mNews.getAuthorLogo())
	            .apply(new RequestOptions()
	            .error(R.drawable.icon_user))
	            .into(mAuthorLogo);
			mAuthorName.setText(author);
		}
		
		if (mNews.getUid() != 0 && mNews.getAuthorLogo().equals("")) {
			loadAuthorInfo(String.valueOf(mNews.getUid()));
		}
	}

	private void initControls() {
		final View author_info = findViewById(R.id.author_info);
		final View image_back = findViewById(R.id.image_back);
		mAuthorName = (TextView) findViewById(R.id.author_name);
		mAuthorLogo = (CircleImageView) findViewById(R.id.author_logo);
		album_toolbar = findViewById(R.id.album_toolbar);
		mTitle = (TextView) findViewById(R.id.album_title);
		mReloadTv = (TextView) findViewById(R.id.reload_tv);
		info = findViewById(R.id.info);
		hidAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		showAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);

		albumBrowser = (ViewPager) findViewById(R.id.album_image_browser);
		mBtnCollect = (ImageView) findViewById(R.id.btn_collect);

		mBtnLove = (ImageView) findViewById(R.id.btn_love);
		final View btnShare = findViewById(R.id.btn_share);
		final View btnComment = findViewById(R.id.btn_comment);
		final View btnPost = findViewById(R.id.post_comment);
		findViewById(R.id.loading);
		mViewReload = findViewById(R.id.reload_layout);
		View btnReload = findViewById(R.id.reload_bt);

		image_back.setOnClickListener(this);
		btnReload.setOnClickListener(this);

		author_info.setOnClickListener(this);
		mBtnLove.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		mBtnCollect.setOnClickListener(this);
		btnComment.setOnClickListener(this);
		btnPost.setOnClickListener(this);
		
		// Lets a long caption scroll inside the title view; setTitle scrolls it back to the top
		// for each photo.
		mTitle.setMovementMethod(ScrollingMovementMethod.getInstance()); 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_love:
			// A local like record means the item was already liked, so no second postlove request
			// is sent.
			if (mLoved) {
				Toast.makeText(this, "已赞", Toast.LENGTH_SHORT).show();
				break;
			} 
			love(mNews.getId());
			break;
		case R.id.author_info:
			// Opens the author's profile using the uid and name from the news item.
			MainActivity2.action(this, "getotheruser", mNews.getUid(), mNews.getFrom());
			break;
		case R.id.btn_share:
			Share.shareNews(this, mNews, true);
			break;
		case R.id.btn_collect:
			// Guests get the login dialog; logged-in users toggle collection according to
			// isCollection.
			if (App.instance().getUser_2().isLogined()) {
				if (isCollection) {
					collect("delcollection", mNews.getId());
				} else{
					collect("addcollection", mNews.getId());
				} 
			} else {
				showLoginDialog();
			}
				
			break;
		case R.id.btn_comment:
			CommentActivity.action(this, mNews.getId());
			break;
		case R.id.post_comment:
			if (App.instance().getUser_2().isLogined()) {
				Comment comment = new Comment();
				comment.setResid(mNews.getId());
				// The dialog hands back the typed text along with the Comment holding the resource
				// id; "0" is passed as the parent id for a top-level comment.
				FlashAlert.showPostCommentDialog(this, comment, new FlashAlert.OnPostComment() {
					
					@Override
					public void onSend(String comment, Comment params) {
						postComment(params.getResid(), "0", comment);
						
					}
				});
			} else {
				showLoginDialog();
			}
			
			break;
		case R.id.image_back:
			finish();
			break;
		case R.id.reload_bt:
			  // Reload only when connected: the panel is hidden first and then the album is
			  // requested again.
			  if (Connectivity.isConnected(this)) {
					showReload(false);
				  loadFromServer();
			  } else {
				  Utils.notifyNoNetwork(this);
			  }
			
			break;
		}

	}

	public void showLoginDialog() {
		// Dismisses any earlier dialog first, so only one login fragment is shown at a time.
		if (mLoginDialog != null) {
			mLoginDialog.dismiss();
		}
		mLoginDialog = LoginFragment.newInstance();
		mLoginDialog.show(getSupportFragmentManager(), "login");
		
	}
	
	/**
	 * Runs after a login completes: drops the dialog and re-queries the collection state now that
	 * a user is known.
	 */
	public void onUserLogined() {
		// dismiss login dialog
		if (mLoginDialog != null) {
			mLoginDialog.dismiss();
			mLoginDialog = null;
		}
		checkCollect(mNews.getId());
	}

	/**
	 * Toggles at once on each tap, despite the name. It fades the caption panel and toolbar out or
	 * in and sets their visibility to match showTilt.
	 */
	private void hideControllerDelay() {
		if (showTilt) {
			showTilt = false;
			info.startAnimation(hidAnim);
			album_toolbar.startAnimation(hidAnim);

			info.setVisibility(View.INVISIBLE);
			album_toolbar.setVisibility(View.INVISIBLE);
		} else {
			showTilt = true;
			info.startAnimation(showAnim);
			album_toolbar.setAnimation(showAnim);
			info.setVisibility(View.VISIBLE);
			album_toolbar.setVisibility(View.VISIBLE);
		}
	}

	

	/**
	 * The "getotheruser" tag routes the reply to the author branch of onHttpFinished, which calls
	 * setAuthorInfo on success.
	 */
	protected void loadAuthorInfo(String id) {
		mHttpHelper = new HttpHelper("getotheruser", this, null, null,
				0);
		String url = Protocol.genApiUrlServer("getotheruser", id, null);
		DEBUG.e(TAG, "loadFromServer: " + "getotheruser " + url);
		mHttpHelper.request(url);
	}
	

	/**
	 * The comment text and parent id travel as name/value pairs, and the resource id goes into the
	 * URL.
	 */
	private void postComment(String resId, String id, String comment) {
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("comment", comment));
		params.add(new BasicNameValuePair("parent_id", id));
			mHttpHelper = new HttpHelper("postcomment", this, params, null,
					0);
			String url = Protocol.genUserApiUrl("postcomment",
					resId, null);
			mHttpHelper.request(url);
			DEBUG.e(TAG, "genUserApi: " + "postcomment ***" + url);
			
	}
	
	/**
	 * Returns early while an album request is pending, so repeated reload taps start at most one
	 * request.
	 */
	private void loadFromServer() {
		if (isLoading()) return;
		
		setLoading(true);
		mHttpHelper = new HttpHelper("getalbum", this, null, null,
				0);
		// The news type is turned into a string and sent along with the id.
		String url = Protocol.genApiUrlServer("getalbum", mNews.getId(), mNews.getType() + "");
		mHttpHelper.request(url);
		DEBUG.e(TAG, "loadFromServer: " + "getalbum ***" + url);
	}

	/**
	 * action is addcollection or delcollection; the same string tags the reply so onHttpFinished
	 * can tell them apart.
	 */
	private void collect(String action, String resId) {
			mHttpHelper = new HttpHelper(action, this, null, null,
					0);
			String url = Protocol.genUserApiUrl(action,
					resId, null);
			mHttpHelper.request(url);

		
		DEBUG.e(TAG, "Collect: " + action + " ***" + url);
	}

	/**
	 * The reply is handled in the same branch as addcollection.
	 */
	private void checkCollect(String id) {
			mHttpHelper = new HttpHelper("checkcollection", this, null, null,
					0);
			String url = Protocol.genUserApiUrl(
					"checkcollection", id, null);
			mHttpHelper.request(url);

		DEBUG.e(TAG, "checkCollect: " + "checkcollection ***" + url);
	}

	/**
	 * Like state is stored only locally: a MyLove row whose id equals this news id means it is
	 * already liked.
	 */
	private void checkLove() {
			this.mDB.openDBHelper();
			Object report = mDB.queryBean(MyLove.class,
					"id='" + mNews.getId() + "'");

			if (report != null) {
				mBtnLove.setImageResource(R.drawable.digup_tabbar_pressed);
				mLoved = true;
			} else {
				mLoved = false;
				mBtnLove.setImageResource(R.drawable.icon_digup_album_normal);
			}
	}

	/**
	 * onHttpFinished stores the MyLove row only on success, so a failed like leaves no local
	 * record and can be retried.
	 */
	public void love(String params) {
		mHttpHelper = new HttpHelper("postlove", this, null, null, 0);
		String url = Protocol.genUserApiUrl("postlove", params, null);
		mHttpHelper.request(url);
	}

	@Override
	public void onHttpFinished(String action, String data, int code, int subCode) {
		
		// Drops the reply when the current helper has been cancelled.
		if (mHttpHelper.isCancelled()) return;
		 
		 if (action.equals("getotheruser")) {
			Author author = new Author();
			ParsedResult result = Parser.parseAuthor(data, code, author);
			if (result.isSuccess()) {
				setAuthorInfo(author);
			}
		} else if (action.equals("checkcollection")
				|| action.equals("addcollection")) {
			// For both actions, success or E_COLLECTION_EXISTS means the item is collected, and
			// only addcollection shows a toast. Any other result marks it as not collected.
			ParsedResult result = Parser.parseCode(data, code);

			if (result.isSuccess() || result.code == ErrorMessage.E_COLLECTION_EXISTS) {

					if (action.equals("addcollection")) {
						Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
					}
					mBtnCollect
							.setImageResource(R.drawable.icon_collect_pressed);
					isCollection = true;
			} else {
				mBtnCollect.setImageResource(R.drawable.icon_collect_album_normal);
				isCollection = false;
				result.getErrorMessage();
			}
		} else if (action.equals("delcollection")) {
			ParsedResult result = Parser.parseCode(data, code);
			if (result.isSuccess()) {
				isCollection = false;
				mBtnCollect
						.setImageResource(R.drawable.icon_collect_album_normal);
				Toast.makeText(this, "取消收藏", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, result.getErrorMessage(), Toast.LENGTH_SHORT).show();
			}
		} else if (action.equals("postcomment")) {
			Comment parsedComment = new Comment();
			ParsedResult result = Parser.parseComment(data, code, parsedComment);
			if (result.isSuccess()) {
				// On success the comment list for this news is opened.
				CommentActivity.action(this, mNews.getId());
			} else {
				String errorMessage = result.getErrorMessage();
				if (!errorMessage.equals("")) {
					Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
				}
			}
		} else if (action.equals("postlove")) {
			ParsedResult result = Parser.parseCode(data, code);
			if (result.isSuccess()) {
				mLoved = true;
				saveRecord(new MyLove(mNews.getId()));
				Toast.makeText(this, "已赞", Toast.LENGTH_SHORT).show();
				mBtnLove.setImageResource(R.drawable.digup_tabbar_pressed);
			} else {
				mBtnLove.setImageResource(R.drawable.icon_digup_album_normal);
				mLoved = false;
				String errorMessage = result.getErrorMessage();
				if (!errorMessage.equals("")) {
					Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			// Fallback for any action not matched above; getalbum is the only remaining action
			// this class sends.
			ParsedResult result = Parser.parseAlbumDetail(data, code, mNews);
			
			if (result.isSuccess()) {
				setListData(mNews);
			} else {
				String errorMessage = result.getErrorMessage();
				if (!errorMessage.equals("")) {
					mReloadTv.setText(errorMessage);
					mReloadTv.setText(errorMessage);
				}

				// The reload panel appears only when there is nothing to show, so photos already
				// on screen stay after a failed refresh.
				if (mNews.getPhotos().size() == 0) {
					showReload(true);
				}
			}
		}		
		// Clears the loading flag for every action that reaches here.
		setLoading(false);		
	}
	
	

	/**
	 * An insert failure is logged and not rethrown, so the like still shows as done for this
	 * session.
	 */
	private void saveRecord(Object obj) {
		try {
			mDB.insert(obj);
		} catch (Exception e) {
			e.printStackTrace();
			DEBUG.e(TAG, "error in saveRecord " + e.getMessage());
		}
	}

	private void setAuthorInfo(Author author) {
		Glide.with(this).load(author.getImage()).apply(new RequestOptions().dontAnimate().placeholder(R.drawable.icon_user).error(R.drawable.icon_user)).into(mAuthorLogo);
		mAuthorName.setText(author.getName());
		
	}

	/**
	 * Each call installs a new adapter. The caption shows the first photo because the pager starts
	 * at index 0. With an empty list the pager has no pages and the caption is left as it was.
	 */
	protected void setListData(News news) {
			List<News.Photo> newList = news.getPhotos();
			ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(news);
			albumBrowser.setAdapter(pagerAdapter);
			
			if (newList.size() > 0) {
				News.Photo s = newList.get(0);
				setTitle(1, newList.size(), s.getTitle());
			}
	}
	
	/**
	 * Builds "cur/total title" and gives the leading number text_size_mid and the rest text_size.
	 * Example: cur=3, total=12, s="Bridge" gives "3/12 Bridge"; the span 0–1 covers "3" and 1–11
	 * covers the rest. For cur=12 the first span covers "12". For three-digit numbers only the
	 * first two digits get the larger size.
	 */
	private void setTitle(int cur, int total, String s) {
		String t = cur + "/" + total + " " + s;
		int size;
		if (cur > 9) {
			size = 2;
		} else {
			size = 1;
		}
        int start=0, end=size, start2=end, end2=t.length();
        SpannableString ss = new SpannableString(t);
        ss.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.text_size_mid)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE );
        ss.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.text_size)), start2, end2, Spannable.SPAN_INCLUSIVE_INCLUSIVE );//这里是px  
        mTitle.setText(ss);
		mTitle.scrollTo(0, 0);
		
	}
	
	/**
	 * INVISIBLE keeps the panel's layout space, so other views do not shift when it toggles.
	 */
	private void showReload(boolean b) {
		mViewReload.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
	}
	
	private boolean isLoading() {
		return mIsLoading;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Saves the pager index under STATE_POSITION for onCreate to restore.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(STATE_POSITION, albumBrowser.getCurrentItem());
	}

	 private GoogleApiClient mClient;

	  /**
	   * Builds the app-indexing view action that onStart begins and onStop ends.
	   */
	  public Action getIndexApiAction() {
	    Thing object = new Thing.Builder()
	        .setName("Album Page")
	        .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
	        .build();
	    return new Action.Builder(Action.TYPE_VIEW)
	        .setObject(object)
	        .setActionStatus(Action.STATUS_TYPE_COMPLETED)
	        .build();
	  }

	  @Override
	  public void onStart() {
	    super.onStart();
	    // Connects before starting the indexing action; onStop ends the action before
	    // disconnecting, the reverse order.
	    mClient.connect();
	    AppIndex.AppIndexApi.start(mClient, getIndexApiAction());
	  }

	  @Override
	  public void onStop() {
	    super.onStop();
	    AppIndex.AppIndexApi.end(mClient, getIndexApiAction());
	    mClient.disconnect();
	  }
	  @Override
	  protected void onDestroy() {
	  	super.onDestroy();
	  	sAlbumActivity = null;
	  }

	/**
	 * One page per photo, each an inflated pager_album layout whose PhotoView supports pinch zoom.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		/**
		 * The News constructor replaces this with the news's own list, so the adapter and
		 * onPageSelected index the same photos.
		 */
		private ArrayList<News.Photo> photos = new ArrayList<News.Photo>();
		private LayoutInflater inflater;

		ImagePagerAdapter() {
			inflater = getLayoutInflater();
		}
		
		public ImagePagerAdapter(News news) {
			photos = news.getPhotos();
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Inflated without attaching, then added at index 0 and returned as the page key;
			// isViewFromObject matches pages by equality with this view.
			View imageLayout = inflater.inflate(R.layout.pager_album, view, false);
			PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.album_image);
			final View spinner = imageLayout.findViewById(R.id.img_loading);
			final PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(imageView);
            photoViewAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A minimum scale of 1 keeps the photo from shrinking below its fit-center size.
            photoViewAttacher.setMinimumScale(1.0f);

			News.Photo photo = photos.get(position);

			// Taps on the photo and taps on the empty area around it both toggle the controls.
			photoViewAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				
				@Override
				public void onPhotoTap(View tapped, float x, float y) {
					hideControllerDelay();
				}
			});
			
			photoViewAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				
				@Override
				public void onViewTap(View tapped, float x, float y) {
					hideControllerDelay();
				}
			});


	    	// The spinner shows while loading and hides on success or failure. update() makes the
	    	// attacher recompute its zoom matrix for the new drawable, and on failure the error
	    	// image is shown.
	    	Glide.with(AlbumActivity.this)
	    	.load(photo.getImg())
	    	.apply(new RequestOptions()
			.error(R.drawable.default_loading_big))
	    	.into(new DrawableImageViewTarget(imageView) {
	    		@Override
	    		public void onLoadStarted(Drawable placeholder) {
	    			super.onLoadStarted(placeholder);
	    			spinner.setVisibility(View.VISIBLE);
	    		}

	    		@Override
		    	public void onLoadFailed(@Nullable Drawable errorDrawable) {
		    		  super.onLoadFailed(errorDrawable);
		    		  if (photoViewAttacher != null) {
		    			  photoViewAttacher.update();
		    			  spinner.setVisibility(View.GONE);
		    		  }
		    	}
		    	@Override
		    	public void onResourceReady(Drawable drawable, @Nullable Transition<? super Drawable> transition) {
		    		  super.onResourceReady(drawable, transition);
		    		  if (photoViewAttacher != null) {
		    			  photoViewAttacher.update();
		    			  spinner.setVisibility(View.GONE);
		    		  }
		    	}
	    	});

			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void finishUpdate(View container) {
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
	}

	/**
	 * Empty, so setLoading changes only the flag and no loading view is shown.
	 */
	private void showLoading(boolean isLoading) {
	}
	private void setLoading(boolean isLoading) {
	      mIsLoading = isLoading; 
	      
	      showLoading(isLoading);
	  }

	@Override
	public int getLayoutId() {
		return 0;
	}

	@Override
	public void initView() {
	}

	private static AlbumActivity sAlbumActivity;
	public static AlbumActivity instance() {
		return sAlbumActivity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		News.Photo photo = mNews.getPhotos().get(position);
		setTitle(position + 1, mNews.getPhotos().size(), photo.getTitle());

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.fade_out);
	}
}
