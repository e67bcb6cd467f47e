/*
 * Feeds a pull-to-refresh news list in which each row is one of three things: a looping focus
 * image pager at the top, a horizontal strip of recommended authors after the fourth news item, or
 * a news item drawn by one of nine layouts. getCount, getItemViewType and getView share one
 * position mapping: they subtract the focus header, then the author row, before indexing mList, so
 * all three must change together. getItemViewType picks a layout from the request command, the
 * adapter type and each item's ad, pinned, type and image fields. getView then inflates or reuses
 * the matching holder, whose setText binds the item. The focus pager is built once and refilled by
 * setFocus, and its page callback updates the counter and title shown over it.
 */
package com.tallania.news.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tallania.news.App;
import com.tallania.news.MainActivity2;
import com.tallania.news.helper.Utils;
import com.tallania.news.model.Author;
import com.tallania.news.model.News;
import com.tallania.news.qianxinan.R;
import com.tallania.news.share.Share;
import com.tallania.news.view.CircleImageView;
import com.tallania.news.view.RecyclerViewWithFooter.RecyclerViewWithFooter;

import java.util.ArrayList;

/**
 * Implements the pager's page callback so the focus header's counter and title follow the visible
 * image.
 */
public class NewsListAdapter extends BaseAdapter implements ImagePagerAdapter.OnPageListener {

    /**
     * The caller's list is held as given, so changes made to it appear once the list is refreshed.
     */
    private ArrayList<News> mList;
    /**
     * setFocus clears and refills this same object, so the list passed to the constructor changes
     * too; hasFocus treats null or empty as "no header".
     */
    private ArrayList<News> mListFocus;
    private Context mContext;
    private NewsListAdapter1.onImageClickListener mListener;
    private final PullToRefreshListView mListView;
    private LayoutInflater mInflater;
    private TextView mCountText;
    private TextView mTitleView;
    /**
     * Created once in setFocusList and then kept; getImageAdapter exposes it to the touch listener
     * and to callers.
     */
    private ImagePagerAdapter mAdapter;
    /**
     * Replaced by a new adapter every time the author row is built in getAuthorView.
     */
    private UserRecListAdapter mRecListAdapter;
    private ArrayList<Author> mListAuthor;
    /**
     * Cached focus header: once set, getView returns this same view for the first row, and
     * setFocus only refills its pages.
     */
    private View mFocusView;
    private View mAuthorsview;
    private View mTopView;
    private int mType;
    /**
     * Chooses the layout family in getItemViewType and is compared with equals on every row, so it
     * must be non-null; the value "getmypost" turns off author clicks in the holders.
     */
    private String mCmd;
    private NewsListAdapter1.onTextClickListener mTextClickListener;
    private OtherListAdapter.onAttenClickListener mAttenClickListener;
    /**
     * Set in getFocusView; setFocusList reads it, so it can only run after that inflation.
     */
    private ViewPager mViewPager;

    /**
     * Must exceed the highest value getItemViewType returns: news types 0 to 8, 9 for the focus
     * header and 10 for the author row give 11 types.
     */
    final int VIEW_TYPE = 11;
    final int TYPE_ARTICLE0 = 0;
    final int TYPE_ARTICLE1 = 1;
    final int TYPE_ALBUM = 2;
    final int TYPE_VIDEO = 3;
    final int TYPE_VIDEO2 = 4;
    final int TYPE_THUMB = 5;
    final int TYPE_LIVE = 6;
    final int TYPE_AUDIO = 7;
    final int TYPE_REPORTER = 8;

    private static final String TAG = "NewsListAdapter1";
    /**
     * Pager pages built by getViewList; that method appends, so the list must be cleared before
     * any rebuild.
     */
    private ArrayList<View> mViewList = new ArrayList<View>();
    /**
     * Read by every holder's setText to show or hide the selection mark; setShowSelect only stores
     * it.
     */
    private boolean isShowSelect = false;
    /**
     * Shared Glide options: content images and avatars show their placeholder while loading and on
     * failure.
     */
    RequestOptions mImgOptions = new RequestOptions().dontAnimate().placeholder(R.drawable.img_placeholder).error(R.drawable.img_placeholder);
    RequestOptions mUserOptions = new RequestOptions().placeholder(R.drawable.icon_user).dontAnimate().error(R.drawable.icon_user);

    /**
     * With this constructor mAttenClickListener stays null, and that null is what the author strip
     * receives as its follow listener.
     */
    public NewsListAdapter(Context context, PullToRefreshListView listView, ArrayList<News> list, ArrayList<News> listFocus,
                           NewsListAdapter1.onImageClickListener listener, int type, String cmd, NewsListAdapter1.onTextClickListener textListener) {
        this.mListView = listView;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
        mListFocus = listFocus;
        mListener = listener;
        mType = type;
        mCmd = cmd;
        mTextClickListener = textListener;
    }

    /**
     * Same as the constructor above, but also keeps the follow listener that getAuthorView passes
     * to each author strip.
     */
    public NewsListAdapter(Context context, PullToRefreshListView listView, ArrayList<News> list, ArrayList<News> listFocus,
                           NewsListAdapter1.onImageClickListener listener, int type, String cmd, NewsListAdapter1.onTextClickListener textListener, OtherListAdapter.onAttenClickListener attenlistener) {
        this.mListView = listView;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
        mListFocus = listFocus;
        mListener = listener;
        mType = type;
        mCmd = cmd;
        mTextClickListener = textListener;
        mAttenClickListener = attenlistener;
    }

    /**
     * The row count depends on mListAuthor through hasAuthors, so a null or empty list removes the
     * author row and a filled one inserts it.
     */
    public void setAuthors(ArrayList<Author> listauth) {
        mListAuthor = listauth;
        notifyDataSetChanged(); // the author row changes getCount
        // The image pager adapter is notified as well when it exists; before the focus header is
        // built it is null and is skipped.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Expects mListFocus to be non-null. On the first call the header is built from the new items;
     * later calls keep the header view and pager adapter and rebuild only the pages.
     */
    public void setFocus(ArrayList<News> listFocus) {

        mListFocus.clear();
        mListFocus.addAll(listFocus);

        if (mFocusView == null) {
            getFocusView();
        } else {
            // Cleared first because getViewList appends; without this the old pages would stay in
            // front of the new ones.
            mViewList.clear();
            getViewList(mListFocus);
            setFocusList();
        }
    }

    @Override
    public int getCount() {
        // Example: 10 news items with focus items and at least one author give 12 rows: header,
        // four news items, author row, six news items.
        int count = mList.size();
        if (hasFocus())
            count += 1;
        if (hasAuthors())
            count += 1;
        return count;
    }

    @Override
    public Object getItem(int position) {
        if (hasFocus() && hasAuthors()) {
            if (position > 4) {
                return mList.get(position - 2);
            } else {
                return mList.get(position - 1);
            }
        } else if (hasFocus() && !hasAuthors()) {
            return mList.get(position - 1);
        } else if (!hasFocus() && hasAuthors()) {
            if (position > 4) {
                return mList.get(position - 1);
            } else {
                return mList.get(position);
            }
        } else {
            return mList.get(position);
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean hasFocus() {
        return mListFocus != null && mListFocus.size() > 0;
    }

    private boolean hasAuthors() {
        // the row sits after the fourth news item, so it shows only once there are four: the
        // author reply may come before the news list's
        return mListAuthor != null && mListAuthor.size() > 0 && mList.size() >= 4;
    }

    /**
     * A new author strip is inflated and a new UserRecListAdapter is created on every call. The
     * strip is rebuilt each time getView reaches the author row, and getUserAdapter returns the
     * most recent one.
     */
    private View getAuthorView() {

        // Inflated with no parent, like every row layout here.
        mAuthorsview = mInflater.inflate(R.layout.list_item_user_layout, null);
        RecyclerView recyclerView = (RecyclerView) mAuthorsview.findViewById(R.id.user_recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The strip adapter gets mListAuthor and this adapter; tapping an author opens that
        // author's page.
        mRecListAdapter = new UserRecListAdapter(mContext, mListAuthor, this);
        mRecListAdapter.setOnMyItemClickListener(new RecyclerViewWithFooter.OnMyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the tapped author through MainActivity2.action with the command
                // "getotheruser", passing the id through Integer.valueOf together with the
                // author's name.
                MainActivity2.action(mContext, "getotheruser", Integer.valueOf(mListAuthor.get(position).getId()), mListAuthor.get(position).getName());
            }
        });
        mRecListAdapter.setAttenClickListener(mAttenClickListener);
        recyclerView.setAdapter(mRecListAdapter);

        return mAuthorsview;
    }

    /**
     * Builds the header only once and returns the cache afterwards. It needs at least one focus
     * item, because getViewList reads the item at index size minus one.
     */
    private View getFocusView() {

        if (mFocusView != null)
            return mFocusView;

        View view = mInflater.inflate(R.layout.list_item_subject_focus, null);

        // The counter, title and pager views are stored here for setItemText and setFocusList,
        // which only work after this inflation.
        mCountText = (TextView) view.findViewById(R.id.itemCount);
        mTitleView = (TextView) view.findViewById(R.id.itemTitle);

        mViewPager = (ViewPager) view.findViewById(R.id.image_pager);

        getViewList(mListFocus);
        setFocusList();

        mFocusView = view;
        return mFocusView;
    }

    /**
     * Reads mViewPager, so getFocusView must have set it; setFocus calls this only once mFocusView
     * exists.
     */
    private void setFocusList() {

        // The adapter receives the mListFocus and mViewList objects only once; later rebuilds
        // refill those same lists instead of creating a new adapter.
        if (mAdapter == null) {
            mAdapter = new ImagePagerAdapter(mListFocus, mViewList, mContext, mListener, mViewPager, this);
        }

        // Page 1 is the first real image, because page 0 repeats the last one: for items A, B, C
        // the pages are C, A, B, C, A.
        mAdapter.setCurrentItem(1);

        mViewPager.setAdapter(mAdapter);

        mViewPager.setCurrentItem(1);


        // Down and move stop auto-advance while the user drags; up and every other action, cancel
        // included, restart it. Returning false leaves the event to the pager, so swiping still
        // works.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        getImageAdapter().cancelDelayPlay();
                        break;
                    case MotionEvent.ACTION_UP:
                        getImageAdapter().startDelayPlay();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        getImageAdapter().cancelDelayPlay();
                        break;
                    default:
                        getImageAdapter().startDelayPlay();
                        break;
                }
                return false;
            }
        });

        // Auto-advance starts after every setup, including the refills done by setFocus.
        mAdapter.startDelayPlay();
    }

    /**
     * Builds pictureNumber plus two ImageViews, loads each with Glide (placeholder on error) and
     * appends them to mViewList. With zero items the loop would read index minus one, so callers
     * need a non-empty list.
     */
    private ArrayList<View> getViewList(ArrayList<News> subjectBeans) {

        int pictureNumber = subjectBeans.size();
        ImageView imageview;
        String picurl;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View myview = mInflater.inflate(R.layout.focus_pager_item, null, false);

        // the first and last pages repeat the last and first image so the pager can loop
        for (int i = 0; i <= pictureNumber + 1; i++) {
            imageview = new ImageView(mContext);
            imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Example with three items: i 0 takes item 2, i 1 to 3 take items 0 to 2, and i 4
            // takes item 0.
            if (i == 0) {
                picurl = subjectBeans.get(pictureNumber - 1).getPicurl();
            } else if (i == pictureNumber + 1) {
                picurl = subjectBeans.get(0).getPicurl();
            } else {
                picurl = subjectBeans.get(i - 1).getPicurl();
            }
            Glide.with(mContext).load(picurl).apply(new RequestOptions().error(R.drawable.img_placeholder)).into(imageview);
            mViewList.add(imageview);
        }
        return mViewList;
    }

    /**
     * Called by ImagePagerAdapter on each page change so the header text matches the shown image.
     */
    @Override
    public void onPageChanged(int position) {
        setItemText(position);
    }

    /**
     * Treats position as a zero-based focus index, so position 0 of three items shows "1/3" and
     * the first title. Needs mCountText and mTitleView from getFocusView.
     */
    private void setItemText(int position) {
        mCountText.setText((position + 1) + "/" + mListFocus.size());
        mTitleView.setText(mListFocus.get(position).getTitle());
    }

    /**
     * Also used by the touch listener in setFocusList to pause and resume auto-play.
     */
    public ImagePagerAdapter getImageAdapter() {
        return mAdapter;
    }

    /**
     * Returns the adapter of the most recently built author strip, or null before one has been
     * built.
     */
    public UserRecListAdapter getUserAdapter() {
        return mRecListAdapter;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    /**
     * Works from the raw list position and does its own shifting, so getView must call it before
     * changing position.
     */
    @Override
    public int getItemViewType(int position) {

        if (hasFocus()) {
            // Type 9 is the header, which sits at position 0 whenever focus items exist.
            if (position == 0) {
                return 9;
            } else {
                position -= 1;
            }
        }

        // the author row sits at position 4
        if (hasAuthors()) {
            // Counted after the header is removed: with a header, raw position 5 is the author row
            // (type 10) and raw 6 maps to news index 4.
            if (position == 4) {
                return 10;
            } else if (position > 4) {
                position -= 1;
            }
        }

        News news = mList.get(position);

        // Command-wide layouts come first: for these commands every news row uses one layout
        // whatever its fields, and mType 3 forces the reporter layout.
        if (mCmd.equals("getvideolist") || mCmd.equals("getlist")) {
            return TYPE_VIDEO;
        } else if (mCmd.equals("getlivelist")) {
            return TYPE_LIVE;
        } else if (mType == 3) {
            return TYPE_REPORTER;
        } else {
            // Ads: a video, or an article or link with a third image, uses the thumb layout; one
            // with only a cover image uses ARTICLE1; any other ad uses ARTICLE0.
            if (news.getIsAd() == 1) {//广告
                switch (news.getType()) {
                    case News.TYPE_VIDEO:
                        return TYPE_THUMB;
                    case News.TYPE_ARTICLE:
                    case News.TYPE_LINK:
                        if (!news.getImg3().equals("")) {
                            return TYPE_THUMB;
                        } else if (!news.getPicurl().equals("") && news.getImg3().equals("")) {
                            return TYPE_ARTICLE1;
                        } else {
                            return TYPE_ARTICLE0;
                        }
                    default:
                        return TYPE_ARTICLE0;
                }
            } else {

                // Pinned items ignore their type and depend only on whether a cover image exists.
                if (news.getIsTop() == 1) {//置顶
                    if (news.getPicurl().equals("")) {
                        return TYPE_ARTICLE0;
                    } else {
                        return TYPE_ARTICLE1;
                    }
                } else {
                    switch (news.getType()) {
                        case News.TYPE_VIDEO:
                            // Videos vary with the news index, which already excludes the header
                            // and author row. Index 13 gives THUMB (13 % 10 is 3). Index 10 gives
                            // VIDEO2 and index 14 gives ALBUM, each only if a second image exists.
                            // Index 70 meets the 5 test before the 7 test. Index 0 always gets
                            // ARTICLE1.
                            if (position % 10 == 3 && position != 0) {
                                return TYPE_THUMB;
                            } else if (position % 5 == 0 && position != 0 && !news.getImg2().equals("")) {
                                return TYPE_VIDEO2;
                            } else if (position % 7 == 0 && position != 0 && !news.getImg2().equals("")) {
                                return TYPE_ALBUM;
                            } else {
                                return TYPE_ARTICLE1;
                            }
                        case News.TYPE_ARTICLE:
                        case News.TYPE_LINK:
                            // Lack of a cover image wins over a third image, so an article with
                            // img3 but no picurl still gets ARTICLE0.
                            if (news.getPicurl().equals("")) {
                                return TYPE_ARTICLE0;
                            } else if (!news.getImg3().equals("")) {
                                return TYPE_ALBUM;
                            } else
                                return TYPE_ARTICLE1;
                        case News.TYPE_ALBUM:
                            if (!news.getImg3().equals("")) {
                                return TYPE_ALBUM;
                            } else {
                                return TYPE_ARTICLE1;
                            }
                        case News.TYPE_LIVE:
                            return TYPE_LIVE;
                        case News.TYPE_AUDIO:
                            return TYPE_AUDIO;
                        // Unknown types fall through to the ARTICLE0 return at the end.
                        default:
                            break;
                    }
                }
            }
        }
        return TYPE_ARTICLE0;
    }

    /**
     * Header and author rows bypass recycling: position 0 returns the cached header and the author
     * row returns a freshly built strip. News rows inflate their layout when view is null and keep
     * the holder in the tag; ListView reuses views by the type from getItemViewType, so each cast
     * matches the holder stored there.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        VideoNewsHolder viewHolder1 = null;
        ArticleNewsHolder0 viewHolder2 = null;
        ArticleNewsHolder1 viewHolder3 = null;
        AlbumNewsHolder viewHolder4 = null;
        LiveHolder viewHolder6 = null;
        AudioHolder viewHolder7 = null;
        ReporterNewsHolder viewHolder8 = null;

        // Taken before the shifts below, since getItemViewType expects the raw position.
        int type = getItemViewType(position);

        if (hasFocus()) {
            if (position == 0) {

                return getFocusView();

            } else {
                position = position - 1;
            }
        }
        if (hasAuthors()) {

            if (position == 4) {
                return getAuthorView();
            } else if (position > 4) {
                position = position - 1;
            }

        }

        // position is now a news index; this mapping, the one in getItemViewType and the count in
        // getCount must stay in step.
        final News news = mList.get(position);

        switch (type) {
            // Video rows also receive mCmd so the holder can choose between the plain and the full
            // author bar.
            case TYPE_VIDEO:   //Video
                if (view == null) {
                    view = mInflater.inflate(R.layout.list_item_video, null);
                    viewHolder1 = new VideoNewsHolder(view);
                    view.setTag(viewHolder1);
                } else {
                    viewHolder1 = (VideoNewsHolder) view.getTag();
                }
                viewHolder1.setText(news, mCmd);
                break;
            case TYPE_ARTICLE0:
                if (view == null) {
                    view = mInflater.inflate(R.layout.list_item_author0, null);
                    viewHolder2 = new ArticleNewsHolder0(view);
                    view.setTag(viewHolder2);
                } else {
                    viewHolder2 = (ArticleNewsHolder0) view.getTag();
                }
                // Both colours are set on each bind because a recycled row may still carry the
                // other read state.
                if (news.getReaded() == 1) {
                    viewHolder2.title.setTextColor(mContext.getResources().getColor(R.color.common_text_gray));
                } else {
                    viewHolder2.title.setTextColor(mContext.getResources().getColor(R.color.common_text_black));
                }
                viewHolder2.setText(news);

                break;
            case TYPE_AUDIO:
                if (view == null) {
                    view = mInflater.inflate(R.layout.list_item_author_audio, null);
                    viewHolder7 = new AudioHolder(view);
                    view.setTag(viewHolder7);
                } else {
                    viewHolder7 = (AudioHolder) view.getTag();
                }
                if (news.getReaded() == 1) {
                    viewHolder7.title.setTextColor(mContext.getResources().getColor(R.color.common_text_gray));
                } else {
                    viewHolder7.title.setTextColor(mContext.getResources().getColor(R.color.common_text_black));
                }
                viewHolder7.setText(news);

                break;
            case TYPE_ARTICLE1:
                if (view == null) {
                    view = mInflater.inflate(R.layout.list_item_author1, null);
                    viewHolder3 = new ArticleNewsHolder1(view);
                    view.setTag(viewHolder3);
                } else {
                    viewHolder3 = (ArticleNewsHolder1) view.getTag();
                }
                if (news.getReaded() == 1) {
                    viewHolder3.title.setTextColor(mContext.getResources().getColor(R.color.common_text_gray));
                } else {
                    viewHolder3.title.setTextColor(mContext.getResources().getColor(R.color.common_text_black));
                }
                viewHolder3.setText(news);

                break;
            case TYPE_REPORTER:
                if (view == null) {
                    view = mInflater.inflate(R.layout.list_item_author_reporter, null);
                    viewHolder8 = new ReporterNewsHolder(view);
                    view.setTag(viewHolder8);
                } else {
                    viewHolder8 = (ReporterNewsHolder) view.getTag();
                }
                if (news.getReaded() == 1) {
                    viewHolder8.title.setTextColor(mContext.getResources().getColor(R.color.common_text_gray));
                } else {
                    viewHolder8.title.setTextColor(mContext.getResources().getColor(R.color.common_text_black));
                }
                viewHolder8.setText(news);

                break;
            case TYPE_ALBUM:
                if (view == null) {
                    view = mInflater.inflate(R.layout.list_item_author3, null);
                    viewHolder4 = new AlbumNewsHolder(view);
                    view.setTag(viewHolder4);
                } else {
                    viewHolder4 = (AlbumNewsHolder) view.getTag();
                }
                if (news.getReaded() == 1) {
                    viewHolder4.title.setTextColor(mContext.getResources().getColor(R.color.common_text_gray));
                } else {
                    viewHolder4.title.setTextColor(mContext.getResources().getColor(R.color.common_text_black));
                }
                viewHolder4.setText(news);
                break;
            // Unlike the cases above, the holder is bound inside both branches; the result is the
            // same, only the place the holder comes from differs.
            case TYPE_VIDEO2:
                if (view == null) {
                    view = mInflater.inflate(R.layout.list_item_author2, null);
                    VideoNewsHolder2 viewHolder5 = new VideoNewsHolder2(view);
                    view.setTag(viewHolder5);
                    if (news.getReaded() == 1) {
                        viewHolder5.title.setTextColor(mContext.getResources().getColor(R.color.common_text_gray));
                    } else {
                        viewHolder5.title.setTextColor(mContext.getResources().getColor(R.color.common_text_black));
                    }
                    viewHolder5.setText(news);
                } else {
                    VideoNewsHolder2 viewHolder5 = (VideoNewsHolder2) view.getTag();
                    if (news.getReaded() == 1) {
                        viewHolder5.title.setTextColor(mContext.getResources().getColor(R.color.common_text_gray));
                    } else {
                        viewHolder5.title.setTextColor(mContext.getResources().getColor(R.color.common_text_black));
                    }
                    viewHolder5.setText(news);
                }

                break;
            case TYPE_THUMB:
                if (view == null) {
                    view = mInflater.inflate(R.layout.list_item_author_thumb, null);
                    ThumbNewsAuthorHolder viewHolder5 = new ThumbNewsAuthorHolder(view);
                    view.setTag(viewHolder5);
                    if (news.getReaded() == 1) {
                        viewHolder5.title.setTextColor(mContext.getResources().getColor(R.color.common_text_gray));
                    } else {
                        viewHolder5.title.setTextColor(mContext.getResources().getColor(R.color.common_text_black));
                    }
                    viewHolder5.setText(news);
                } else {
                    ThumbNewsAuthorHolder viewHolder5 = (ThumbNewsAuthorHolder) view.getTag();
                    if (news.getReaded() == 1) {
                        viewHolder5.title.setTextColor(mContext.getResources().getColor(R.color.common_text_gray));
                    } else {
                        viewHolder5.title.setTextColor(mContext.getResources().getColor(R.color.common_text_black));
                    }
                    viewHolder5.setText(news);
                }
                break;
            // Live rows have no read colour or selection mark.
            case TYPE_LIVE:   //Live
                if (view == null) {
                    view = mInflater.inflate(R.layout.list_item_live, null);
                    viewHolder6 = new LiveHolder(view);
                    view.setTag(viewHolder6);
                } else {
                    viewHolder6 = (LiveHolder) view.getTag();
                }
                viewHolder6.setText(news);
                break;
            default:
                break;
        }
        return view;
    }

    /**
     * Only stores the flag; rows already on screen keep their old mark until they are bound again,
     * so callers must refresh the list after changing it.
     */
    public void setShowSelect(boolean select) {
        isShowSelect = select;
    }

    public boolean isShowSelect() {
        return isShowSelect;
    }

    /**
     * Layout without a cover image, used for text-only items.
     */
    public class ArticleNewsHolder0 {
        ImageView user_logo;
        ImageView select_bt;
        TextView title;
        TextView ad_type;
        TextView top_type;
        TextView date;
        TextView from;
        TextView visit;
        View author_info;

        public ArticleNewsHolder0(View view) {
            user_logo = (ImageView) view.findViewById(R.id.user_logo);
            select_bt = (ImageView) view.findViewById(R.id.select_bt);
            title = (TextView) view.findViewById(R.id.title);
            ad_type = (TextView) view.findViewById(R.id.ad_type);
            top_type = (TextView) view.findViewById(R.id.top_type);
            date = (TextView) view.findViewById(R.id.date);
            from = (TextView) view.findViewById(R.id.from);
            visit = (TextView) view.findViewById(R.id.visit);
            author_info = view.findViewById(R.id.author_info);
        }

        /**
         * Ads hide the author bar and show the ad label; pinned items swap the avatar for the
         * pinned label. Each branch sets both views so recycled rows don't keep the other state.
         */
        public void setText(final News news) {
            if (news.getIsAd() == 1) {
                ad_type.setVisibility(View.VISIBLE);
                author_info.setVisibility(View.GONE);
            } else {
                ad_type.setVisibility(View.GONE);
                author_info.setVisibility(View.VISIBLE);
            }

            if (news.getIsTop() == 1) {
                user_logo.setVisibility(View.GONE);
                top_type.setVisibility(View.VISIBLE);
            } else {
                user_logo.setVisibility(View.VISIBLE);
                top_type.setVisibility(View.GONE);
            }

            Glide.with(mContext)
                    .load(news.getAuthorLogo())
                    .apply(mUserOptions)
                    .into(user_logo);

            title.setText(news.getTitle());

            // When selection is off the mark is also unselected, so a recycled row never keeps an
            // earlier check.
            if (isShowSelect) {
                select_bt.setSelected(news.isChecked());
                select_bt.setVisibility(View.VISIBLE);
            } else {
                select_bt.setSelected(false);
                select_bt.setVisibility(View.GONE);
            }

            date.setText(Utils.getShortestDateString(news.getDate()));
            // An empty source falls back to the string resource TV_name.
            if (from != null && !news.getFrom().equals("")) {
                from.setText(news.getFrom());
            } else {
                from.setText(mContext.getText(R.string.TV_name));
            }

            if (visit != null) {
                // Shows the view count followed by a fixed suffix.
                visit.setText(news.getVisit() + "浏览");
            }

            // mCmd is fixed for the adapter's lifetime, so every row of this adapter gets the
            // handler or none does; a tap passes the item to mTextClickListener.
            if (!mCmd.equals("getmypost")) {
                author_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTextClickListener.onTextClick(news);
                    }
                });
            }
        }

        public TextView getTitle() {
            return title;
        }
    }

    /**
     * Layout with one cover image, a type icon and the author bar.
     */
    public class ArticleNewsHolder1 {
        ImageView select_bt;
        ImageView img;
        ImageView type;
        TextView title;
        TextView date;
        ImageView user_logo;
        TextView from;
        TextView visit;
        View author_info;
        TextView top_type;

        public ArticleNewsHolder1(View view) {
            select_bt = (ImageView) view.findViewById(R.id.select_bt);
            img = (ImageView) view.findViewById(R.id.image);
            type = (ImageView) view.findViewById(R.id.type);
            title = (TextView) view.findViewById(R.id.title);
            date = (TextView) view.findViewById(R.id.date);
            user_logo = (ImageView) view.findViewById(R.id.user_logo);
            from = (TextView) view.findViewById(R.id.from);
            visit = (TextView) view.findViewById(R.id.visit);
            author_info = view.findViewById(R.id.author_info);
            top_type = (TextView) view.findViewById(R.id.top_type);
        }

        public void setText(final News news) {

            if (isShowSelect) {
                select_bt.setVisibility(View.VISIBLE);
                select_bt.setSelected(news.isChecked());
            } else {
                select_bt.setSelected(false);
                select_bt.setVisibility(View.GONE);
            }

            if (news.getIsTop() == 1) {
                user_logo.setVisibility(View.GONE);
                top_type.setVisibility(View.VISIBLE);
            } else {
                user_logo.setVisibility(View.VISIBLE);
                top_type.setVisibility(View.GONE);
            }

            Glide.with(mContext)
                    .load(news.getAuthorLogo())
                    .apply(mUserOptions)
                    .into(user_logo);

            Glide.with(mContext)
                    .load(news.getPicurl())
                    .apply(mImgOptions)
                    .into(img);

            title.setText(news.getTitle());
            date.setText(Utils.getShortestDateString(news.getDate()));

            // The type icon is always made visible, and Utils.setNewsTypeImage picks its picture
            // from the item type.
            type.setVisibility(View.VISIBLE);
            Utils.setNewsTypeImage(type, news.getType());
            if (from != null && !news.getFrom().equals("")) {
                from.setText(news.getFrom());
            } else {
                from.setText(mContext.getText(R.string.TV_name));
            }

            if (visit != null) {
                visit.setText(news.getVisit() + "浏览");
            }

            if (!mCmd.equals("getmypost")) {
                author_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTextClickListener.onTextClick(news);
                    }
                });
            }
        }

        public TextView getTitle() {
            return title;
        }
    }

    /**
     * Layout with up to three images.
     */
    public class AlbumNewsHolder {
        ImageView select_bt;
        ImageView img0;
        ImageView img1;
        ImageView type;
        ImageView img2;
        TextView title;
        TextView ad_type;
        TextView date;
        ImageView user_logo;
        TextView from;
        TextView visit;
        View author_info;

        public AlbumNewsHolder(View view) {
            select_bt = (ImageView) view.findViewById(R.id.select_bt);
            img0 = (ImageView) view.findViewById(R.id.image0);
            img1 = (ImageView) view.findViewById(R.id.image1);
            type = (ImageView) view.findViewById(R.id.type);
            img2 = (ImageView) view.findViewById(R.id.image2);
            title = (TextView) view.findViewById(R.id.title);
            ad_type = (TextView) view.findViewById(R.id.ad_type);
            date = (TextView) view.findViewById(R.id.date);
            user_logo = (ImageView) view.findViewById(R.id.user_logo);
            from = (TextView) view.findViewById(R.id.from);
            visit = (TextView) view.findViewById(R.id.visit);
            author_info = view.findViewById(R.id.author_info);
        }

        public void setText(final News news) {

            if (news.getIsAd() == 1) {
                ad_type.setVisibility(View.VISIBLE);
                author_info.setVisibility(View.GONE);
            } else {
                ad_type.setVisibility(View.GONE);
                author_info.setVisibility(View.VISIBLE);
            }

            if (isShowSelect) {
                select_bt.setVisibility(View.VISIBLE);
                select_bt.setSelected(news.isChecked());
            } else {
                select_bt.setSelected(false);
                select_bt.setVisibility(View.GONE);
            }

            Glide.with(mContext)
                    .load(news.getAuthorLogo())
                    .apply(mUserOptions)
                    .into(user_logo);

            Glide.with(mContext)
                    .load(news.getImg(0))
                    .apply(mImgOptions)
                    .into(img0);

            // A missing second or third image shows the launcher icon, so a recycled row never
            // keeps its previous picture there.
            if (news.getImg(1) != null) {
                Glide.with(mContext)
                        .load(news.getImg(1))
                        .apply(mImgOptions)
                        .into(img1);
            } else {
                img1.setImageResource(R.drawable.ic_launcher);
            }

            if (news.getImg(2) != null) {
                Glide.with(mContext)
                        .load(news.getImg(2))
                        .apply(mImgOptions)
                        .into(img2);
            } else {
                img2.setImageResource(R.drawable.ic_launcher);
            }

            title.setText(news.getTitle());
            date.setText(Utils.getShortestDateString(news.getDate()));

            type.setVisibility(View.VISIBLE);
            Utils.setNewsTypeImage(type, news.getType());

            if (from != null && !news.getFrom().equals("")) {
                from.setText(news.getFrom());
            } else {
                from.setText(mContext.getText(R.string.TV_name));
            }

            if (visit != null) {
                visit.setText(news.getVisit() + "浏览");
            }

            if (!mCmd.equals("getmypost")) {
                author_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTextClickListener.onTextClick(news);
                    }
                });
            }
        }

        public TextView getTitle() {
            return title;
        }
    }

    /**
     * Inline video row with an author bar, a share button and a share-and-replay panel shown when
     * playback ends.
     */
    public class VideoNewsHolder {

        TextView btn_atten;

        CircleImageView author_logo;
        ImageView shareBt;
        TextView author_name;
        TextView date;

        View author_info;
        ImageView img;

        LinearLayout mShareLayout;
        ImageView mRetryBt;
        ImageView mbtnShareWeixin;
        ImageView mbtnShareToFriend;
        ImageView mbtnShareQQ;
        ImageView mbtnShareQzone;

        JZVideoPlayerStandard mPlayer;

        public VideoNewsHolder(View view) {
            mPlayer = (JZVideoPlayerStandard) view.findViewById(R.id.jc_videoplayer);
            btn_atten = (TextView) view.findViewById(R.id.btn_atten);
            date = (TextView) view.findViewById(R.id.date);
            author_logo = (CircleImageView) view.findViewById(R.id.author_logo);
            img = (ImageView) view.findViewById(R.id.image);
            author_name = (TextView) view.findViewById(R.id.author_name);
            shareBt = (ImageView) view.findViewById(R.id.btn_share);
            author_info = view.findViewById(R.id.author_info);
            mRetryBt = (ImageView) view.findViewById(R.id.retryBt);
            mbtnShareWeixin = (ImageView) view.findViewById(R.id.shareToWeixin);
            mbtnShareToFriend = (ImageView) view.findViewById(R.id.shareToFriend);
            mbtnShareQQ = (ImageView) view.findViewById(R.id.shareToQQ);
            mbtnShareQzone = (ImageView) view.findViewById(R.id.shareToQzone);
            mShareLayout = (LinearLayout) view.findViewById(R.id.shareLayout);
        }

        public void setText(final News news, String cmd) {

            // Each bind resets the player to this item's URL and hides the end panel, which a
            // recycled row may still show from a finished video.
            mPlayer.setUp(news.getUrl(), JZVideoPlayerStandard.SCREEN_WINDOW_LIST, news.getTitle());
            mShareLayout.setVisibility(View.GONE);
            mRetryBt.setVisibility(View.GONE);
            mPlayer.setShowTitle(true);

            // url is copied into videourl when it is present; the share handlers below receive
            // this same News object.
            if (!news.getUrl().equals("")) {
                news.setVideourl(news.getUrl());
            }
            Glide.with(mContext).load(news.getPicurl()).apply(new RequestOptions().placeholder(R.drawable.default_loading).error(R.drawable.default_loading)).into(mPlayer.thumbImageView);

            String from = news.getFrom();

            // In "getlist" mode the bar shows only the source name and the launcher icon, with no
            // date, avatar load or share button.
            if (mCmd.equals("getlist")) {
                if (from.equals("")) {
                    from = mContext.getString(R.string.TV_name);
                }

                author_name.setText(from);
                author_logo.setImageResource(R.drawable.ic_launcher);
                shareBt.setVisibility(View.GONE);
            } else {
                date.setText(Utils.getShortestDateString(news.getDate()));
                if (from.equals("")) {
                    from = mContext.getString(R.string.TV_name);
                }
                author_name.setText(from);

                Glide.with(mContext).load(news.getAuthorLogo()).apply(mUserOptions).into(author_logo);

                if (!cmd.equals("getlist")) {
                    shareBt.setVisibility(View.VISIBLE);
                } else {
                    shareBt.setVisibility(View.GONE);
                }
                shareBt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Share.shareVideo(mContext, App.instance().mWeixin, news, "", false);
                    }
                });


                if (!mCmd.equals("getmypost")) {
                    author_info.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mTextClickListener.onTextClick(news);
                        }
                    });
                }
            }

            // The listener is replaced on each bind so it acts on this holder's panel: finishing
            // playback hides the title and shows share and replay, and playing hides them again.
            mPlayer.setStateListener(new JZVideoPlayerStandard.onStateListener() {
                @Override
                public void onPlaying() {
                    if (mShareLayout != null) {
                        mShareLayout.setVisibility(View.GONE);
                    }
                    if (mRetryBt != null) {
                        mRetryBt.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onComplete() {
                    mPlayer.setShowTitle(false);
                    if (mShareLayout != null) {
                        mShareLayout.setVisibility(View.VISIBLE);
                    }
                    if (mRetryBt != null) {
                        mRetryBt.setVisibility(View.VISIBLE);
                    }
                }
            });

            // All four share buttons pass the link from Share.getShareurl(news); the two WeChat
            // buttons differ only in their final flag.
            mbtnShareWeixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Share.shareWX(mContext, App.instance().mWeixin, news, Share.getShareurl(news), false);
                }
            });

            mbtnShareToFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Share.shareWX(mContext, App.instance().mWeixin, news, Share.getShareurl(news), true);
                }
            });

            mbtnShareQQ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Share.shareToQQ(mContext, news, Share.getShareurl(news), App.instance().mTencent);
                }
            });

            mbtnShareQzone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Share.shareToQzone(mContext, news, Share.getShareurl(news), App.instance().mTencent);
                }
            });

            // Replay restores the title hidden on completion and restarts playback by clicking the
            // player's own start button.
            mRetryBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPlayer.setShowTitle(true);
                    mPlayer.startButton.performClick();
                }
            });

        }

    }

    /**
     * Layout with a single thumbnail image, chosen for ads and for some videos.
     */
    public class ThumbNewsAuthorHolder {
        ImageView select_bt;
        TextView ad_type;
        ImageView type;
        ImageView img;
        TextView title;
        TextView date;
        ImageView user_logo;
        TextView from;
        TextView visit;
        View author_info;

        public ThumbNewsAuthorHolder(View view) {
            select_bt = (ImageView) view.findViewById(R.id.select_bt);
            ad_type = (TextView) view.findViewById(R.id.ad_type);
            type = (ImageView) view.findViewById(R.id.type);
            img = (ImageView) view.findViewById(R.id.image);
            title = (TextView) view.findViewById(R.id.title);
            date = (TextView) view.findViewById(R.id.date);
            user_logo = (ImageView) view.findViewById(R.id.user_logo);
            from = (TextView) view.findViewById(R.id.from);
            visit = (TextView) view.findViewById(R.id.visit);
            author_info = view.findViewById(R.id.author_info);
        }

        public void setText(final News news) {
            if (news.getIsAd() == 1) {
                ad_type.setVisibility(View.VISIBLE);
                author_info.setVisibility(View.GONE);
            } else {
                ad_type.setVisibility(View.GONE);
                author_info.setVisibility(View.VISIBLE);
            }

            if (isShowSelect) {
                select_bt.setVisibility(View.VISIBLE);
                select_bt.setSelected(news.isChecked());
            } else {
                select_bt.setSelected(false);
                select_bt.setVisibility(View.GONE);
            }

            Glide.with(mContext).load(news.getAuthorLogo()).apply(mUserOptions).into(user_logo);

            Glide.with(mContext).load(news.getImg(0)).apply(mImgOptions).into(img);

            title.setText(news.getTitle());

            date.setText(Utils.getShortestDateString(news.getDate()));

            if (from != null && !news.getFrom().equals("")) {
                from.setText(news.getFrom());
            } else {
                from.setText(mContext.getText(R.string.TV_name));
            }

            // Only articles hide the type icon; no other item type changes its visibility here.
            if (news.getType() == News.TYPE_ARTICLE) {
                type.setVisibility(View.GONE);
            }

            if (visit != null) {
                visit.setText(news.getVisit() + "浏览");
            }

            if (!mCmd.equals("getmypost")) {
                author_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTextClickListener.onTextClick(news);
                    }
                });
            }
        }

        public TextView getTitle() {
            return title;
        }
    }

    /**
     * Audio layout: text and avatar only, with no cover image.
     */
    public class AudioHolder {
        ImageView select_bt;
        TextView title;
        TextView date;
        ImageView user_logo;
        TextView from;
        TextView visit;
        View author_info;

        public AudioHolder(View view) {
            select_bt = (ImageView) view.findViewById(R.id.select_bt);
            title = (TextView) view.findViewById(R.id.title);
            date = (TextView) view.findViewById(R.id.date);
            user_logo = (ImageView) view.findViewById(R.id.user_logo);
            from = (TextView) view.findViewById(R.id.from);
            visit = (TextView) view.findViewById(R.id.visit);
            author_info = view.findViewById(R.id.author_info);
        }

        public void setText(final News news) {

            if (isShowSelect) {
                select_bt.setVisibility(View.VISIBLE);
                select_bt.setSelected(news.isChecked());
            } else {
                select_bt.setSelected(false);
                select_bt.setVisibility(View.GONE);
            }

            Glide.with(mContext).load(news.getAuthorLogo()).apply(mUserOptions).into(user_logo);

            title.setText(news.getTitle());
            date.setText(Utils.getShortestDateString(news.getDate()));

            if (from != null && !news.getFrom().equals("")) {
                from.setText(news.getFrom());
            } else {
                from.setText(mContext.getText(R.string.TV_name));
            }

            if (visit != null) {
                visit.setText(news.getVisit() + "浏览");
            }

            if (!mCmd.equals("getmypost")) {
                author_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTextClickListener.onTextClick(news);
                    }
                });
            }
        }

        public TextView getTitle() {
            return title;
        }
    }

    /**
     * Layout with two images, chosen for some video items.
     */
    public class VideoNewsHolder2 {
        ImageView select_bt;
        ImageView img0;
        ImageView img1;
        ImageView type;
        TextView title;
        TextView date;
        ImageView user_logo;
        TextView from;
        TextView visit;
        View author_info;

        public VideoNewsHolder2(View view) {
            select_bt = (ImageView) view.findViewById(R.id.select_bt);
            img0 = (ImageView) view.findViewById(R.id.image0);
            img1 = (ImageView) view.findViewById(R.id.image1);
            type = (ImageView) view.findViewById(R.id.type);
            title = (TextView) view.findViewById(R.id.title);
            date = (TextView) view.findViewById(R.id.date);
            user_logo = (ImageView) view.findViewById(R.id.user_logo);
            from = (TextView) view.findViewById(R.id.from);
            visit = (TextView) view.findViewById(R.id.visit);
            author_info = view.findViewById(R.id.author_info);
        }

        public void setText(final News news) {

            if (isShowSelect) {
                select_bt.setVisibility(View.VISIBLE);
                select_bt.setSelected(news.isChecked());
            } else {
                select_bt.setSelected(false);
                select_bt.setVisibility(View.GONE);
            }

            Glide.with(mContext).load(news.getAuthorLogo()).apply(mUserOptions).into(user_logo);

            Glide.with(mContext).load(news.getImg(0)).apply(mImgOptions).into(img0);

            // A missing second image shows the launcher icon instead of the recycled row's
            // previous picture.
            if (news.getImg(1) != null) {
                Glide.with(mContext).load(news.getImg(1)).apply(mImgOptions).into(img1);
            } else {
                img1.setImageResource(R.drawable.ic_launcher);
            }

            title.setText(news.getTitle());
            date.setText(Utils.getShortestDateString(news.getDate()));

            type.setVisibility(View.VISIBLE);
            Utils.setNewsTypeImage(type, news.getType());
            if (from != null && !news.getFrom().equals("")) {
                from.setText(news.getFrom());
            } else {
                from.setText(mContext.getText(R.string.TV_name));
            }

            if (visit != null) {
                visit.setText(news.getVisit() + "浏览");
            }

            if (!mCmd.equals("getmypost")) {
                author_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTextClickListener.onTextClick(news);
                    }
                });
            }
        }

        public TextView getTitle() {
            return title;
        }
    }

    /**
     * Live row: cover image, title and an optional plain-text description.
     */
    public class LiveHolder {
        ImageView img;
        TextView title;
        TextView desc;

        public LiveHolder(View view) {
            img = (ImageView) view.findViewById(R.id.image);
            title = (TextView) view.findViewById(R.id.title);
            desc = (TextView) view.findViewById(R.id.desc);
        }

        public void setText(final News news) {
            Glide.with(mContext).load(news.getPicurl()).into(img);
            title.setText(news.getTitle());

            // HTML tags are removed from the description first; an empty result hides the
            // description view.
            String doc = Utils.stripHTMLTag(news.getDesc());
            if (!doc.equals("") && doc != null) {
                desc.setVisibility(View.VISIBLE);
                desc.setText(doc);
            } else {
                desc.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reporter layout, used for every row when mType is 3.
     */
    public class ReporterNewsHolder {
        ImageView user_logo;
        TextView title;
        ImageView image;
        TextView from;
        TextView date;
        TextView visit;
        View author_info;

        public ReporterNewsHolder(View view) {
            user_logo = (ImageView) view.findViewById(R.id.user_logo);
            title = (TextView) view.findViewById(R.id.title);
            image = (ImageView) view.findViewById(R.id.image);
            from = (TextView) view.findViewById(R.id.from);
            date = (TextView) view.findViewById(R.id.date);
            visit = (TextView) view.findViewById(R.id.visit);
            author_info = view.findViewById(R.id.author_info);
        }

        public void setText(final News news) {

            Glide.with(mContext).load(news.getAuthorLogo()).apply(mUserOptions).into(user_logo);

            // The cover is loaded through Utils.loadIntoUseFitWidth rather than with the shared
            // image options.
            Utils.loadIntoUseFitWidth(mContext, news.getPicurl(), image);

            title.setText(news.getTitle());
            if (from != null && !news.getFrom().equals("")) {
                from.setText(news.getFrom());
            } else {
                from.setText(mContext.getText(R.string.TV_name));
            }
            date.setText(Utils.getShortestDateString(news.getDate()));

            if (visit != null) {
                visit.setText(news.getVisit() + "浏览");
            }

            if (!mCmd.equals("getmypost")) {
                author_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTextClickListener.onTextClick(news);
                    }
                });
            }
        }

        public TextView getTitle() {
            return title;
        }
    }

}
