/*
 * Backs a pull-to-refresh list of News items, with an optional image carousel as the first row
 * whenever the focus list is non-empty. getCount, getItem and getView shift every list index by
 * one to make room for that header. getView picks one of several row layouts from the command
 * string, the type code, the ad flag and which image fields are filled. It reuses a recycled view
 * only when its tag already holds the matching holder class, then binds the row through that
 * holder's setText. The shared isShowSelect flag and the shared image options are read by every
 * holder at bind time. The carousel is built once, cached, and keeps its page counter in step
 * through onPageChanged callbacks from its pager adapter.
 */
package com.tallania.news.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tallania.news.App;
import com.tallania.news.helper.Utils;
import com.tallania.news.model.News;
import com.tallania.news.qianxinan.R;
import com.tallania.news.share.Share;
import com.tallania.news.view.CircleImageView;

import java.util.ArrayList;

/**
 * Implements the carousel adapter's page listener so the "current/total" counter text follows the
 * pager as it scrolls.
 */
public class NewsListAdapter1 extends BaseAdapter implements
		ImagePagerAdapter.OnPageListener {
	private static final String TAG = "NewsListAdapter1";
	// 是否显示选择按钮
	private boolean isShowSelect = false;
	/**
	 * Called only from the author area of a video row; it is not null-checked, so a row that binds
	 * author info needs a non-null listener before that area is tapped.
	 */
	private onTextClickListener mTextClickListener;

	/**
	 * Holder for the text-only row (list_item_home), stored as the view tag so getView can
	 * recognise and rebind a recycled view of this kind.
	 */
	public class ArticleNewsHolder0 {
		TextView title;
		TextView desc;
		TextView date;
		TextView from;
		TextView visit;
		// 底部的已选按钮框
		ImageView select_bt;
		// 广告类型
		TextView ad_type;

		public ArticleNewsHolder0(View v) {
			ad_type = (TextView) v.findViewById(R.id.ad_type);
			select_bt = (ImageView) v.findViewById(R.id.select_bt);
			title = (TextView) v.findViewById(R.id.title);
			desc = (TextView) v.findViewById(R.id.desc);
			date = (TextView) v.findViewById(R.id.date);
			from = (TextView) v.findViewById(R.id.from);
			visit = (TextView) v.findViewById(R.id.visit);
		}

		/**
		 * Reads the adapter-wide isShowSelect flag on every bind, so toggling it only changes rows
		 * as they are bound again; when hidden, the selected state is also cleared so a recycled
		 * view does not keep a stale check.
		 */
		public void setText(News news) {
			title.setText(news.getTitle());
			if (isShowSelect) {
				select_bt.setSelected(news.isChecked());
				select_bt.setVisibility(View.VISIBLE);
			} else {
				select_bt.setSelected(false);
				select_bt.setVisibility(View.GONE);
			}
			if (news.getIsAd() == 1) {
				ad_type.setVisibility(View.VISIBLE);
			} else {
				ad_type.setVisibility(View.GONE);
			}

			date.setText(Utils.getShortestDateString(news.getDate()));
			// Source label rule: use getFrom when non-empty, else the app's TV_name string, then
			// let a non-empty author name override both; for example from "" and author "Li" shows
			// "Li". getFrom and getAuthorName must not be null, because equals is called on them.
			if (from != null && !news.getFrom().equals("")) {
				from.setText(news.getFrom());
			} else {
				from.setText(mContext.getText(R.string.TV_name));
			}
			if (from != null && !news.getAuthorName().equals("")) {
				from.setText(news.getAuthorName());
			}
			// The visit count is shown with the 浏览 suffix, so 120 visits displays as "120浏览".
			if (visit != null)
				visit.setText(news.getVisit() + "浏览");
		}

		public TextView getTitle() {
			return title;
		}
	}

	/**
	 * Holder for the single-image row (list_item_home1), used for video and live items and for
	 * articles or links with a cover picture but no third image.
	 */
	public class ArticleNewsHolder1 {
		ImageView img;
		TextView title;
		TextView date;
		TextView from;
		TextView visit;
		ImageView type;
		// 底部的已选按钮框
		ImageView select_bt;
		// 广告类型
		TextView ad_type;

		public ArticleNewsHolder1(View v) {
			ad_type = (TextView) v.findViewById(R.id.ad_type);
			select_bt = (ImageView) v.findViewById(R.id.select_bt);
			img = (ImageView) v.findViewById(R.id.image);
			type = (ImageView) v.findViewById(R.id.type);
			title = (TextView) v.findViewById(R.id.title);
			date = (TextView) v.findViewById(R.id.date);
			from = (TextView) v.findViewById(R.id.from);
			visit = (TextView) v.findViewById(R.id.visit);
		}

		public void setText(News news) {
			if (isShowSelect) {
				select_bt.setVisibility(View.VISIBLE);
				select_bt.setSelected(news.isChecked());
			} else {
				select_bt.setSelected(false);
				select_bt.setVisibility(View.GONE);
			}
			if (news.getIsAd() == 1) {
				ad_type.setVisibility(View.VISIBLE);
			} else {
				ad_type.setVisibility(View.GONE);
			}
			// Uses the shared mImgOptions, so the placeholder shows while loading and also
			// replaces a failed load instead of leaving the previous row's picture in a recycled
			// view.
			Glide.with(mContext).load(news.getPicurl()).apply(mImgOptions).into(img);

			title.setText(news.getTitle());
			date.setText(Utils.getShortestDateString(news.getDate()));
			// The type icon is made visible on every bind before Utils picks its image from the
			// news type code.
			type.setVisibility(View.VISIBLE);
			Utils.setNewsTypeImage(type, news.getType());
			if (from != null && !news.getFrom().equals("")) {
				from.setText(news.getFrom());
			} else {
				from.setText(mContext.getText(R.string.TV_name));
			}
			if (from != null && !news.getAuthorName().equals("")) {
				from.setText(news.getAuthorName());
			}
			if (visit != null) {
				visit.setText(news.getVisit() + "浏览");
			}
		}

		public TextView getTitle() {
			return title;
		}
	}

	/**
	 * Holder for the three-picture row (list_item_album), used for album items and for articles or
	 * links whose third image field is non-empty.
	 */
	public class AlbumNewsHolder {
		ImageView img0;
		ImageView img1;
		ImageView img2;
		TextView title;
		TextView date;
		TextView from;
		TextView visit;
		// 底部的已选按钮框
		ImageView select_bt;
		// 广告类型
		TextView ad_type;

		public AlbumNewsHolder(View v) {
			ad_type = (TextView) v.findViewById(R.id.ad_type);
			select_bt = (ImageView) v.findViewById(R.id.select_bt);
			img0 = (ImageView) v.findViewById(R.id.image0);
			img1 = (ImageView) v.findViewById(R.id.image1);
			img2 = (ImageView) v.findViewById(R.id.image2);
			title = (TextView) v.findViewById(R.id.title);
			date = (TextView) v.findViewById(R.id.date);
			from = (TextView) v.findViewById(R.id.from);
			visit = (TextView) v.findViewById(R.id.visit);
		}

		public void setText(News news) {
			if (isShowSelect) {
				select_bt.setVisibility(View.VISIBLE);
				select_bt.setSelected(news.isChecked());
			} else {
				select_bt.setSelected(false);
				select_bt.setVisibility(View.GONE);
			}
			if (news.getIsAd() == 1) {
				ad_type.setVisibility(View.VISIBLE);
			} else {
				ad_type.setVisibility(View.GONE);
			}
			// The first image is always requested, while the second and third fall back to the
			// launcher icon when null, so a recycled row never shows pictures left over from
			// another item.
			Glide.with(mContext).load(news.getImg(0)).apply(mImgOptions).into(img0);
			if (news.getImg(1) != null) {
				Glide.with(mContext).load(news.getImg(1)).apply(mImgOptions).into(img1);
			} else {
				img1.setImageResource(R.drawable.ic_launcher);
			}
			if (news.getImg(2) != null) {
				Glide.with(mContext).load(news.getImg(2)).apply(mImgOptions).into(img2);

			} else {
				img2.setImageResource(R.drawable.ic_launcher);
			}
			title.setText(news.getTitle());
			date.setText(Utils.getShortestDateString(news.getDate()));
			if (from != null && !news.getFrom().equals("")) {
				from.setText(news.getFrom());
			} else {
				from.setText(mContext.getText(R.string.TV_name));
			}
			if (from != null && !news.getAuthorName().equals("")) {
				from.setText(news.getAuthorName());
			}
			if (visit != null)
				visit.setText(news.getVisit() + "浏览");
		}

		public TextView getTitle() {
			return title;
		}
	}

	/**
	 * Holder for the audio row; unlike the other article holders it has no ad label and no
	 * picture.
	 */
	public class AudioHolder {
		TextView title;
		TextView date;
		TextView from;
		TextView visit;
		// 底部的已选按钮框
		ImageView select_bt;

		public AudioHolder(View v) {
			select_bt = (ImageView) v.findViewById(R.id.select_bt);
			title = (TextView) v.findViewById(R.id.title);
			date = (TextView) v.findViewById(R.id.date);
			from = (TextView) v.findViewById(R.id.from);
			visit = (TextView) v.findViewById(R.id.visit);
		}

		public void setText(News news) {
			if (isShowSelect) {
				select_bt.setVisibility(View.VISIBLE);
				select_bt.setSelected(news.isChecked());
			} else {
				select_bt.setSelected(false);
				select_bt.setVisibility(View.GONE);
			}
			title.setText(news.getTitle());
			date.setText(Utils.getShortestDateString(news.getDate()));
			if (from != null && !news.getFrom().equals("")) {
				from.setText(news.getFrom());
			} else {
				from.setText(mContext.getText(R.string.TV_name));
			}
			if (from != null && !news.getAuthorName().equals("")) {
				from.setText(news.getAuthorName());
			}
			if (visit != null) {
				visit.setText(news.getVisit() + "浏览");
			}
		}

		public TextView getTitle() {
			return title;
		}
	}

	/**
	 * Holder for rows shown when the command is "getlivelist"; its image load uses no placeholder
	 * options.
	 */
	public class LiveHolder {
		ImageView img;
		TextView title;
		TextView desc;

		public LiveHolder(View v) {
			img = (ImageView) v.findViewById(R.id.image);
			title = (TextView) v.findViewById(R.id.title);
			desc = (TextView) v.findViewById(R.id.desc);
		}

		public void setText(News news) {
			Glide.with(mContext).load(news.getPicurl()).into(img);

			title.setText(news.getTitle());
			// HTML tags are stripped from the description first; an empty result hides the
			// description view, otherwise it is shown with the stripped text.
			String desc_str = Utils.stripHTMLTag(news.getDesc());
			if (desc_str.equals("") || desc_str == null) {
				desc.setVisibility(View.GONE);
			} else {
				desc.setVisibility(View.VISIBLE);
				desc.setText(desc_str);
			}
		}
	}

	public class VideoHolder {
		ImageView img;
		ImageView type;
		TextView title;
		TextView date;
		TextView from;
		TextView visit;

		public VideoHolder(View v) {
			img = (ImageView) v.findViewById(R.id.image);
			type = (ImageView) v.findViewById(R.id.type);
			title = (TextView) v.findViewById(R.id.title);
			date = (TextView) v.findViewById(R.id.date);
			from = (TextView) v.findViewById(R.id.from);
			visit = (TextView) v.findViewById(R.id.visit);
		}

		public void setText(News news) {
			Glide.with(mContext).load(news.getPicurl()).apply(mImgOptions).into(img);

			title.setText(news.getTitle());
			date.setText(Utils.getShortestDateString(news.getDate()));

			type.setVisibility(View.VISIBLE);
			Utils.setNewsTypeImage(type, news.getType());

			if (from != null && !news.getFrom().equals("")) {
				from.setText(news.getFrom());
			} else {
				from.setText(mContext.getText(R.string.TV_name));
			}
			if (from != null && !news.getAuthorName().equals("")) {
				from.setText(news.getAuthorName());
			}
			if (visit != null) {
				visit.setText(news.getVisit() + "浏览");
			}
		}

		public TextView getTitle() {
			return title;
		}
	}

	/**
	 * Holder for the reporter layout used when mType is 3; it has no date, and its picture is
	 * loaded through Utils.loadIntoUseFitWidth rather than Glide options.
	 */
	public class ReporterNewsHolder {
		ImageView image;
		TextView title;
		TextView from;
		TextView visit;

		public ReporterNewsHolder(View v) {
			title = (TextView) v.findViewById(R.id.title);
			image = (ImageView) v.findViewById(R.id.image);
			from = (TextView) v.findViewById(R.id.from);
			visit = (TextView) v.findViewById(R.id.visit);
		}

		public void setText(News news) {

			Utils.loadIntoUseFitWidth(mContext, news.getPicurl(), image);

			title.setText(news.getTitle());

			if (from != null && !news.getFrom().equals("")) {
				from.setText(news.getFrom());
			} else {
				from.setText(mContext.getText(R.string.TV_name));
			}
			if (from != null && !news.getAuthorName().equals("")) {
				from.setText(news.getAuthorName());
			}
			if (visit != null) {
				visit.setText(news.getVisit() + "浏览");
			}
		}

		public TextView getTitle() {
			return title;
		}
	}

	/**
	 * Holder for rows that embed a JZ video player, used when the command is "getvideolist" or
	 * "getlist".
	 */
	public class VideoNewsHolder {
		TextView btn_atten;
		TextView date;
		CircleImageView author_logo;
		ImageView shareBt;
		JZVideoPlayerStandard mPlayer;
		ImageView img;
		TextView author_name;
		View video_info;
		View author_info;

		public VideoNewsHolder(View v) {
			mPlayer = (JZVideoPlayerStandard) v.findViewById(R.id.jc_videoplayer);
			btn_atten = (TextView) v.findViewById(R.id.btn_atten);
			date = (TextView) v.findViewById(R.id.date);
			author_logo = (CircleImageView) v.findViewById(R.id.author_logo);
			img = (ImageView) v.findViewById(R.id.image);
			author_name = (TextView) v.findViewById(R.id.author_name);
			shareBt = (ImageView) v.findViewById(R.id.btn_share);
			author_info = v.findViewById(R.id.author_info);
		}

		/**
		 * The player is set up for list-window mode with the item's url and title; the thumbnail
		 * comes from the cover picture, with default_loading used both while loading and on error.
		 */
		public void setText(final News news, String cmd) {
			mPlayer.setUp(news.getUrl()
					, JZVideoPlayerStandard.SCREEN_WINDOW_LIST, news.getTitle());
			// A non-empty url is copied into the item's videourl field, which Share.shareVideo
			// receives later along with the same News object.
			if (!news.getUrl().equals("")) {
				news.setVideourl(news.getUrl());
			}
			Glide.with(mContext).load(news.getPicurl()).apply(new RequestOptions().placeholder(R.drawable.default_loading).error(R.drawable.default_loading)).into(mPlayer.thumbImageView);


			String author = news.getFrom();
			// Branches on the adapter's own mCmd, not on the cmd argument. For "getlist" only the
			// author name (or TV_name when empty) and the launcher logo are shown and sharing is
			// hidden. Other commands also fill the date and the remote author logo and attach the
			// click listeners.
			if (mCmd.equals("getlist")) {
				if (author.equals("")) {
					author = mContext.getString(R.string.TV_name);
				}
				author_name.setText(author);
				author_logo.setImageResource(R.drawable.ic_launcher);
				shareBt.setVisibility(View.GONE);
			} else {
				date.setText(Utils.getShortestDateString(news.getDate()));
				if (author.equals("")) {
					author = mContext.getString(R.string.TV_name);
				}
				author_name.setText(author);
				Glide.with(mContext).load(news.getAuthorLogo()).apply(new RequestOptions().error(R.drawable.default_loading_big)).into(author_logo);

				if (!cmd.equals("getlist")) {
					shareBt.setVisibility(View.VISIBLE);
				} else {
					shareBt.setVisibility(View.GONE);
				}

				// Sharing passes the App instance's Weixin object with this row's news, an empty
				// string and false.
				shareBt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Share.shareVideo(mContext,
								App.instance().mWeixin,news,"",false);

					}
				});
				// A tap on the author block hands this row's News to the text-click listener given
				// to the constructor.
				author_info.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mTextClickListener.onTextClick(news);
					}
				});

			}

		}
	}

	/**
	 * Callback for carousel image taps; it is passed on to ImagePagerAdapter together with the
	 * focus list.
	 */
	public interface onImageClickListener {
		public void onImageClick(News news);
	}

	/**
	 * Callback used when the author area of a video row is tapped.
	 */
	public interface onTextClickListener {
		public void onTextClick(News news);
	}

	/**
	 * Items for the normal rows. The list is kept by reference, so a caller's later changes show
	 * on the next getCount or getView.
	 */
	private ArrayList<News> mList;
	/**
	 * Items for the carousel header; a null or empty list removes the header row and the
	 * one-position shift.
	 */
	private ArrayList<News> mListFocus;
	private final PullToRefreshListView mListView;

	private ViewPager mViewPager;
	/**
	 * Created by setFocusList and reached through getmAdapter, which the pager's touch listener
	 * uses to pause and resume auto-play.
	 */
	private ImagePagerAdapter mAdapter;

	private onImageClickListener mListener;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Cached carousel row, built on first request and then returned for every later position 0.
	 */
	private View mFocusView;
	private TextView mCountText;
	/**
	 * A value of 3 selects the reporter layout, unless the command has already chosen the video or
	 * live layout.
	 */
	private int mType;
	/**
	 * Command string that outranks the type rules: "getvideolist" and "getlist" give video rows,
	 * and "getlivelist" gives live rows.
	 */
	private String mCmd;

	public NewsListAdapter1(Context context, PullToRefreshListView listView,
			ArrayList<News> list, ArrayList<News> listFocus,
			onImageClickListener listener, int type, String cmd,
			onTextClickListener listener1) {
		mListView = listView;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mList = list;
		mListFocus = listFocus;
		mListener = listener;
		mType = type;
		mCmd = cmd;
		mTextClickListener = listener1;
	}

	/**
	 * With a header the count is one more than the list size; for example 10 items plus any
	 * non-empty focus list gives 11.
	 */
	public int getCount() {
		if (hasFocus()) {
			return mList.size() + 1;
		}
		return mList.size();
	}

	/**
	 * Undoes the header shift, so position 5 maps to mList index 4 when a header exists.
	 */
	public Object getItem(int position) {
		if (hasFocus()) {
			return mList.get(position - 1);
		}
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Works in three steps: return the carousel at position 0 when there is a header; otherwise
	 * pull a matching holder from the recycled view's tag. Then inflate a new view only if no
	 * matching holder was found, and finally bind the item through the chosen holder.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Example: with a header, position 5 becomes list index 4 after the decrement; position 0
		// never reaches the list.
		if (hasFocus()) {
			if (position == 0) {
				convertView = getFocusView();
				return convertView;
			}
			position--;
		}

		News news = mList.get(position);
		ArticleNewsHolder0 holder0 = null;
		ArticleNewsHolder1 holder1 = null;
		AlbumNewsHolder holder2 = null;
		AudioHolder holder3 = null;
		ReporterNewsHolder holder5 = null;
		LiveHolder holder6 = null;
		VideoNewsHolder holder7 = null;

		// 查找缓存中是否有符合本view类型的view
		if (view != null) {
			Object o = view.getTag();
			if (o instanceof ArticleNewsHolder0) {
				holder0 = (ArticleNewsHolder0) o;
			} else if (o instanceof ArticleNewsHolder1) {
				holder1 = (ArticleNewsHolder1) o;
			} else if (o instanceof AlbumNewsHolder) {
				holder2 = (AlbumNewsHolder) o;
			} else if (o instanceof AudioHolder) {
				holder3 = (AudioHolder) o;
			} else if (o instanceof LiveHolder) {
				holder6 = (LiveHolder) o;
			} else if (o instanceof ReporterNewsHolder) {
				holder5 = (ReporterNewsHolder) o;
			} else if (o instanceof VideoNewsHolder) {
				holder7 = (VideoNewsHolder) o;
			}

		}

		// 缓存中没有适合的view，创建view
		if (mCmd.equals("getvideolist") || mCmd.equals("getlist")) {
			if (holder7 == null) {
				view = mInflater.inflate(R.layout.list_item_video, null);
				holder7 = new VideoNewsHolder(view);
				view.setTag(holder7);
			}
		}else if (mCmd.equals("getlivelist")) {
			if (holder6 == null) {
				view = mInflater.inflate(R.layout.list_item_live, null);
				holder6 = new LiveHolder(view);
				view.setTag(holder6);
			}
		} else if (mType == 3) {
			view = mInflater.inflate(R.layout.list_item_home_reporter, null);
			holder5 = new ReporterNewsHolder(view);
			view.setTag(holder5);
		} else if (news.getIsAd() == 1) {
			switch (news.getType()) {
			case News.TYPE_VIDEO:
				if (holder1 == null) {
					view = mInflater.inflate(R.layout.list_item_home1, null);
					holder1 = new ArticleNewsHolder1(view);
					view.setTag(holder1);
				}
				break;
			case News.TYPE_ARTICLE:
			case News.TYPE_LINK:
				if (!news.getImg3().equals("")) {
					if (holder2 == null) {
						view = mInflater.inflate(R.layout.list_item_album, null);
						holder2 = new AlbumNewsHolder(view);
						view.setTag(holder2);
					}
				} else if (!news.getPicurl().equals("")
						&& news.getImg3().equals("")) {
					if (holder1 == null) {
						view = mInflater.inflate(R.layout.list_item_home1, null);
						holder1 = new ArticleNewsHolder1(view);
						view.setTag(holder1);
					}
				} else {
					if (holder0 == null) {
						view = mInflater.inflate(R.layout.list_item_home, null);
						holder0 = new ArticleNewsHolder0(view);
						view.setTag(holder0);
					}
				}
				break;
			}
		} else {
			// Non-ad items: video and live share the single-image row, album and audio have their
			// own layouts, and article and link pick from three layouts based on the third image
			// and the cover picture.
			switch (news.getType()) {
			case News.TYPE_VIDEO:
			case News.TYPE_LIVE:
				if (holder1 == null) {
					view = mInflater.inflate(R.layout.list_item_home1, null);
					holder1 = new ArticleNewsHolder1(view);
					view.setTag(holder1);
				}
				break;
			case News.TYPE_ARTICLE:
			case News.TYPE_LINK:
				if (!news.getImg3().equals("")) {
					if (holder2 == null) {
						view = mInflater.inflate(R.layout.list_item_album, null);
						holder2 = new AlbumNewsHolder(view);
						view.setTag(holder2);
					}
				} else if (!news.getPicurl().equals("")
						&& news.getImg3().equals("")) {
					if (holder1 == null) {
						view = mInflater.inflate(R.layout.list_item_home1, null);
						holder1 = new ArticleNewsHolder1(view);
						view.setTag(holder1);
					}
				} else {
					if (holder0 == null) {
						view = mInflater.inflate(R.layout.list_item_home, null);
						holder0 = new ArticleNewsHolder0(view);
						view.setTag(holder0);
					}
				}
				break;
			case News.TYPE_ALBUM:
				if (holder2 == null) {
					view = mInflater.inflate(R.layout.list_item_album, null);
					holder2 = new AlbumNewsHolder(view);
					view.setTag(holder2);
				}
				break;
			case News.TYPE_AUDIO:
				if (holder3 == null) {
					view = mInflater.inflate(R.layout.list_item_audio, null);
					holder3 = new AudioHolder(view);
					view.setTag(holder3);
				}
				break;
			}
		}

		// 取出view设置内容
		if (mCmd.equals("getvideolist")||mCmd.equals("getlist")) {
			holder7.setText(news, mCmd);
		}else if (mCmd.equals("getlivelist")) {
			holder6.setText(news);
		} else if (mType == 3) {
			// A read flag of 1 turns the title gray; any other value sets it back to black,
			// because a recycled view may still carry the gray colour.
			if (news.getReaded() == 1) {
				holder5.title.setTextColor(mContext.getResources().getColor(R.color.common_text_gray));
			} else {
				holder5.title.setTextColor(mContext.getResources().getColor(R.color.common_text_black));
			}
			holder5.setText(news);

		} else if (news.getIsAd() == 1) {
			switch (news.getType()) {
			case News.TYPE_VIDEO:
				if (news.getReaded() == 1) {
					holder1.title.setTextColor(mContext.getResources().getColor(R.color.common_text_gray));
				} else {
					holder1.title.setTextColor(mContext.getResources().getColor(R.color.common_text_black));
				}
				holder1.setText(news);
				break;
			case News.TYPE_ARTICLE:
			case News.TYPE_LINK:
				if (!news.getImg3().equals("")) {
					if (news.getReaded() == 1) {
						holder2.title.setTextColor(mContext.getResources()
								.getColor(R.color.common_text_gray));
					} else {
						holder2.title.setTextColor(mContext.getResources()
								.getColor(R.color.common_text_black));
					}
					holder2.setText(news);
				} else if (!news.getPicurl().equals("")
						&& news.getImg3().equals("")) {
					if (news.getReaded() == 1) {
						holder1.title.setTextColor(mContext.getResources()
								.getColor(R.color.common_text_gray));
					} else {
						holder1.title.setTextColor(mContext.getResources()
								.getColor(R.color.common_text_black));
					}
					holder1.setText(news);
				} else {
					if (news.getReaded() == 1) {
						holder0.title.setTextColor(mContext.getResources()
								.getColor(R.color.common_text_gray));
					} else {
						holder0.title.setTextColor(mContext.getResources()
								.getColor(R.color.common_text_black));
					}
					holder0.setText(news);
				}
				break;
			}
		} else {
			switch (news.getType()) {
			case News.TYPE_VIDEO:
			case News.TYPE_LIVE:
				if (news.getReaded() == 1) {
					holder1.title.setTextColor(mContext.getResources().getColor(R.color.common_text_gray));
				} else {
					holder1.title.setTextColor(mContext.getResources().getColor(R.color.common_text_black));
				}
				holder1.setText(news);
				break;
			case News.TYPE_ARTICLE:
			case News.TYPE_LINK:
				if (!news.getImg3().equals("")) {
					if (news.getReaded() == 1) {
						holder2.title.setTextColor(mContext.getResources()
								.getColor(R.color.common_text_gray));
					} else {
						holder2.title.setTextColor(mContext.getResources()
								.getColor(R.color.common_text_black));
					}
					holder2.setText(news);
				} else if (!news.getPicurl().equals("")
						&& news.getImg3().equals("")) {
					if (news.getReaded() == 1) {
						holder1.title.setTextColor(mContext.getResources()
								.getColor(R.color.common_text_gray));
					} else {
						holder1.title.setTextColor(mContext.getResources()
								.getColor(R.color.common_text_black));
					}
					holder1.setText(news);
				} else {
					if (news.getReaded() == 1) {
						holder0.title.setTextColor(mContext.getResources()
								.getColor(R.color.common_text_gray));
					} else {
						holder0.title.setTextColor(mContext.getResources()
								.getColor(R.color.common_text_black));
					}
					holder0.setText(news);
				}
				break;
			case News.TYPE_ALBUM:
				if (news.getReaded() == 1) {
					holder2.title.setTextColor(mContext.getResources()
							.getColor(R.color.common_text_gray));
				} else {
					holder2.title.setTextColor(mContext.getResources()
							.getColor(R.color.common_text_black));
				}
				holder2.setText(news);
				break;
			case News.TYPE_AUDIO:
				if (news.getReaded() == 1) {
					holder3.title.setTextColor(mContext.getResources()
							.getColor(R.color.common_text_gray));
				} else {
					holder3.title.setTextColor(mContext.getResources()
							.getColor(R.color.common_text_black));
				}
				holder3.setText(news);
				break;
			}
		}

		return view;
	}

	/**
	 * 是否有焦点图
	 */
	private boolean hasFocus() {
		// A null focus list counts as having no header.
		return mListFocus != null && mListFocus.size() > 0;
	}

	/**
	 * Built only once; after that the cached view is returned without inflating it again or
	 * reloading its images.
	 */
	private View getFocusView() {
		if (mFocusView != null) {
			return mFocusView;
		}

		View view = mInflater.inflate(R.layout.list_item_subject_focus, null);
		mViewPager = (ViewPager) view.findViewById(R.id.image_pager);
		mCountText = (TextView) view.findViewById(R.id.itemCount);

		// The counter view is looked up before this call, which shows "1/N" for the first real
		// page.
		setItemText(0);

		// Needs mViewPager, so it runs after the pager is looked up, and before the view is
		// cached.
		setFocusList(mListFocus);

		mFocusView = view;
		return mFocusView;
	}

	/**
	 * Pages for the carousel; it is only appended to, once, when the header is built.
	 */
	private ArrayList<View> mViewList = new ArrayList<View>();

	/**
	 * Builds size+2 pages so the carousel can wrap: page 0 repeats the last item and page size+1
	 * repeats the first. For size 3 the pages are items 2,0,1,2,0. An empty list would fail on
	 * list.get(size-1), so this relies on hasFocus having been checked.
	 */
	private void setFocusList(ArrayList<News> list) {
		String url;
		int size = list.size();
		for (int i = 0; i <= (size + 1); i++) {
			View pagerView = mInflater.inflate(R.layout.focus_pager_item, null,
					false);
			ImageView img = (ImageView) pagerView.findViewById(R.id.image);
			if (i == 0) {
				url = list.get(size - 1).getPicurl();
			} else if (i == size + 1) {
				url = list.get(0).getPicurl();
			} else {
				url = list.get(i - 1).getPicurl();
			}
			Glide.with(mContext).load(url).apply(new RequestOptions().error(R.drawable.img_placeholder)).into(img);

			mViewList.add(pagerView);
		}

		// The adapter receives this object as its page listener, and it is what routes page
		// changes back to onPageChanged.
		mAdapter = new ImagePagerAdapter(list, mViewList, mContext, mListener,
				mViewPager, this);
		mViewPager.setAdapter(mAdapter);
		// Starts on page 1, the first real item, because page 0 is the wrap-around copy of the
		// last item.
		mViewPager.setCurrentItem(1);
		// Auto-play is cancelled while a finger is down or moving and restarted on release or any
		// other action. Returning false leaves the touch events to the ViewPager, so swiping still
		// works.
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					getmAdapter().startDelayPlay();
					break;
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_DOWN:
					getmAdapter().cancelDelayPlay();
					break;
				default:
					getmAdapter().startDelayPlay();
					break;
				}
				return false;
			}
		});
		// Starts auto-play as soon as the carousel is built.
		mAdapter.startDelayPlay();
	}

	@Override
	public void onPageChanged(int position) {
		// The position comes from ImagePagerAdapter and is used as given for the counter text.
		setItemText(position);
	}

	private void setItemText(int position) {
		// Shows a one-based index over the focus list size, so position 2 with 5 focus items
		// displays "3/5".
		mCountText.setText((position + 1) + "/" + mListFocus.size());
	}

	/**
	 * Used by the pager's touch listener; it is null until the carousel has been built.
	 */
	public ImagePagerAdapter getmAdapter() {
		return mAdapter;
	}

	/**
	 * Affects the selection buttons of the holders that have one, starting with the next bind of
	 * each row.
	 */
	public void setShowSelect(boolean isShowSelect) {
		this.isShowSelect = isShowSelect;
	}

	public boolean isShowSelect() {
		return isShowSelect;
	}
	/**
	 * Shared options for row pictures: no fade animation, with img_placeholder shown while loading
	 * and on error.
	 */
	RequestOptions mImgOptions = new RequestOptions().dontAnimate().placeholder(R.drawable.img_placeholder).error(R.drawable.img_placeholder);
	RequestOptions mUserOptions = new RequestOptions().placeholder(R.drawable.icon_user).dontAnimate().error(R.drawable.icon_user);
}
