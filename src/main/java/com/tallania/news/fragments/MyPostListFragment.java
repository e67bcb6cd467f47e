/*
 * Shows a paged, pull-to-refreshable list of posts fetched with the "getmypost" command, and lets
 * the user delete a row after confirming. onActivityCreated reads the command from the arguments,
 * then loadListData either reuses rows already held in mListData or calls loadFromServer. Every
 * response returns to onHttpFinished, which branches on the command, merges the page (replacing on
 * pull-down, appending on pull-up) and clears the loading state. mIsLoading stops requests from
 * overlapping. mHttpHelper holds only the latest request and is cancelled when the view is
 * destroyed, while mState carries the scroll position across navigation and view recreation.
 */
package com.tallania.news.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tallania.news.App;
import com.tallania.news.helper.FlashAlert;
import com.tallania.news.helper.HttpHelper;
import com.tallania.news.helper.Parser;
import com.tallania.news.helper.Protocol;
import com.tallania.news.helper.Utils;
import com.tallania.news.model.News;
import com.tallania.news.qianxinan.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.fenvedor.library.debug.DEBUG;
import org.fenvedor.library.net.Connectivity;

public class MyPostListFragment extends BaseFragment implements HttpHelper.HttpListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    /**
     * Bundle key under which the ListView scroll state is saved.
     */
    private static final String LIST_STATE = "listState";
    protected static final int DEFAULT_PAGE = 1;// 默认起始页
    protected static final int PAGE_SIZE = 20; // 页的大小（每几成一页）
    /**
     * Next page to ask for on pull-up; after a successful load it becomes the server-reported page
     * plus one.
     */
    protected int mPage = DEFAULT_PAGE;
    /**
     * Server-reported total; pull-up only requests while mPage <= mTotal.
     */
    protected int mTotal = 0;

    /**
     * Row whose delete request is in flight; onHttpFinished removes it from mListData when the
     * delete succeeds.
     */
    private News mNews;
    private String mCmd; // 接口的数据源命令字;
    private static final String TAG = "NewsList";
    protected PullToRefreshListView mList;
    /**
     * Backing rows. A pull-down replaces this list and rebuilds the adapter, while a pull-up
     * appends to the same list object the adapter already holds.
     */
    protected ArrayList<News> mListData = new ArrayList<News>();
    protected boolean mPullingDown = true; // true = 下拉刷新 (默认), false = 上拉加载
    public static final int VIEW_NORMAL = 0; // 普通视图
    public static final int VIEW_BY_DAY_LEFT = 1; // 每日一瞥,左侧显示图像
    public static final int VIEW_BY_DAY_TOP = 2; // 每日一瞥,顶部显示图像
    public static final int VIEW_WIDE_THUMB = 3; // 宽幅缩略图

    /**
     * Reassigned for every request, so cancel and isCancelled checks always act on the most recent
     * one.
     */
    protected HttpHelper mHttpHelper;
    /**
     * True while a request runs; pull-down, pull-up and delete are all refused while it is set.
     */
    private boolean mIsLoading;
    private View mViewLoading;
    private TextView mReloadTv;
    /**
     * Saved ListView scroll state; it is set to null once restored so it is applied only once.
     */
    private Parcelable mState;
    private View mReloadBt;
    private View mViewReload;

    private ItemAdapter mAdapter;

    public MyPostListFragment() {

    }

    public static MyPostListFragment newInstance() {
        MyPostListFragment fragment = new MyPostListFragment();
        // Only the "cmd" key is written, and processArguments reads only that key back.
        fragment.setArguments("getmypost", null, VIEW_NORMAL);
        return fragment;
    }

    /**
     * 接口的型号
     */
    private void setArguments(String cmd, String api, int view) {
        Bundle bundle = new Bundle();
        bundle.putString("cmd", cmd);
        // Kept as fragment arguments so the command is available again after the fragment is
        // recreated.
        setArguments(bundle);
    }

    /**
     * 接口的数据源命令字
     */
    private void processArguments() {
        Bundle args = getArguments();
        // A missing key gives null, which onActivityCreated catches with TextUtils.isEmpty.
        mCmd = args.getString("cmd");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_news_list, null);
        mList = (PullToRefreshListView) v.findViewById(R.id.list);
        mViewLoading = v.findViewById(R.id.list_loading_view);
        mViewReload = v.findViewById(R.id.reload_layout);
        mReloadTv = (TextView) v.findViewById(R.id.reload_tv);
        mReloadBt = v.findViewById(R.id.reload_bt);
        mReloadBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry only with a connection; a retry always restarts from the first page.
                if (Connectivity.isConnected(getActivity())) {
                    showReload(false);
                    setLoading(true);
                    loadFromServer(DEFAULT_PAGE, PAGE_SIZE);
                } else {
                    Utils.notifyNoNetwork(getActivity());
                }
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        processArguments();

        // BOTH enables pull-down (refresh from page 1) and pull-up (next page), routed to the two
        // OnRefreshListener2 callbacks below.
        mList.setMode(PullToRefreshBase.Mode.BOTH);
        mList.setOnRefreshListener(this);
        mList.setOnItemClickListener(this);

        mList.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.snow_progress));
        // Without a command nothing is requested; a toast is shown and both overlays stay hidden.
        if (TextUtils.isEmpty(mCmd)) {
            Toast.makeText(getActivity(), R.string.e_no_cmd, Toast.LENGTH_LONG).show();
            showLoading(false);// 加载中...
            showReload(false); // 列表的空展示
        } else {
            showLoading(true);// 加载中...
            showReload(false); // 列表的空展示
            loadListData();
        }
    }

    /**
     * 显示加载中画面
     */
    public void showLoading(boolean show) {
        mViewLoading.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 显示重新加载画面
     *
     * @param show
     */
    private void showReload(boolean show) {
        mViewReload.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 加载列表数据（已有数据时直接显示，否则从服务器读取）
     */
    protected void loadListData() {
        // When the view is recreated but the rows survived, the adapter is rebuilt from memory
        // instead of being fetched again, and the saved scroll position is applied once.
        if (mListData.size() > 0) { // 检测数据是否存在
            setListData(mListData, null);
            if (mState != null) { // 滚动到上次所在的位置
                mList.getRefreshableView().onRestoreInstanceState(mState);
                mState = null;
            }
            setLoading(false);
        } else {
            // The flag is set directly because the caller has already shown the loading overlay.
            mIsLoading = true;
            loadFromServer(DEFAULT_PAGE, PAGE_SIZE);
        }
    }

    /**
     * 读取新闻列表（子类可继承修改）
     */
    protected void loadFromServer(int page, int pagesize) {
        String cmd = mCmd;
        mHttpHelper = new HttpHelper(cmd, this, null, null, 0);
        // Pages are 1-based, starting from DEFAULT_PAGE.
        String url = Protocol.genUserPageUrl(cmd, null, page, pagesize);
        DEBUG.e(TAG, "loadFromServer: " + url);
        mHttpHelper.request(url);
    }

    protected boolean isLoading() {
        return mIsLoading;
    }

    protected void setLoading(boolean loading) {
        mIsLoading = loading;
        if (!loading) {
            // Only when loading ends is the pull indicator dismissed.
            mList.onRefreshComplete();
        }
        showLoading(loading);
    }

    /**
     * List数据设定
     */
    protected void setListData(ArrayList<News> news, ArrayList<News> topNews) {
        FragmentActivity activity = getActivity();
        // Without an attached activity no inflater is available, so the adapter is left unchanged.
        if (activity != null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            mAdapter = new ItemAdapter(inflater, news);
            mList.setAdapter(mAdapter);
            mList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        if (mHttpHelper != null) {
            // A response arriving after this is dropped by the isCancelled check in
            // onHttpFinished.
            mHttpHelper.cancel(true);
        }
        super.onDestroyView();
    }

    @Override
    public void onHttpFinished(String cmd, String data, int status, int id) {

        if (mHttpHelper.isCancelled()) {
            return;
        }
        Parser.ParsedResult result;
        if (cmd.equals("getmypost")) {
            ArrayList<News> newsNormal = new ArrayList<News>();
            ArrayList<News> newsTop = new ArrayList<News>();
            // The parser fills two lists, but only newsNormal is merged into the visible rows.
            result = Parser.parseNewsList(data, status, newsNormal, newsTop);
            testData(result, newsNormal, newsTop);
            if (result.isSuccess()) {
                // For example, a reply for page 2 makes the next pull-up request page 3.
                mPage = result.page + 1;
                mTotal = result.total;
                DEBUG.i(TAG, "page: " + result.page + " total:" + result.total);
                mergeList(newsNormal);
                if (mListData.size() == 0) { // 列表的空展示
                    Utils.setEmptyView(mList, getActivity().getLayoutInflater(), null);
                }
                Utils.setRefreshViewMessage(mList, PullToRefreshBase.Mode.BOTH, null);
            } else {
                String msg = result.getErrorMessage();
                Utils.setRefreshViewMessage(mList, PullToRefreshBase.Mode.BOTH, msg);
                // An empty message keeps the reload text that is already shown.
                if (!msg.equals("")) {
                    mReloadTv.setText(msg);
                }
                // The reload overlay appears only when there is nothing to show, so a failed
                // append leaves the existing rows visible.
                if (mListData.size() == 0) {
                    showReload(true);
                }
            }
        }else if (cmd.equals("delmypost")) {
            result = Parser.parseCode(data, status);
            if (result.isSuccess()) {
                // Removed from the backing list, which the adapter shares, so the notify call
                // refreshes the rows.
                mListData.remove(mNews);
                mNews = null;
                mAdapter.notifyDataSetChanged();
                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
            } else {
                String msg = result.getErrorMessage();
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        }
        // Runs for both commands and for failures, clearing the flag and hiding the spinner; it is
        // skipped only when the request was cancelled.
        setLoading(false);
    }

    /**
     * 开发数据用.为加快开发速度,自动生成数据
     *
     * @param result
     * @param normal
     * @param top
     */
    protected void testData(Parser.ParsedResult result, ArrayList<News> normal, ArrayList<News> top) {
        // Returns immediately in release builds; otherwise generated rows are added for
        // "getmypost".
        if (App.RELEASE) {
            return;
        }
        if (mCmd.equals("getmypost")) {
            String[] titles = {"测试视频类型", "测试图文类型", "测试图集类型", "测试MAGMA"};
            int[] types = {News.TYPE_VIDEO, News.TYPE_ARTICLE, News.TYPE_ALBUM, News.TYPE_MAGMA};
            Calendar cal = Calendar.getInstance();
            String dateStr = Utils.YMD_HMS.format(cal.getTime());
            for (int i = 0; i < titles.length; i++) {
                News news = new News();
                news.setId("" + i);
                news.setDate(dateStr);
                news.setType(types[i]);
                news.setTitle(titles[i]);
                // Inserting at index 0 reverses the order: with four titles, normal starts with id
                // "3" and ends with id "0".
                normal.add(0, news);
                top.add(news);
            }
            result.code = 200;
        }
    }

    /**
     * 合并List
     *
     * @param list
     */
    protected void mergeList(ArrayList<News> list) {
        // Chosen by the last pull direction: pull-down replaces everything, pull-up appends the
        // new page.
        if (mPullingDown) {
            mListData = list;
            setListData(mListData, null);
        } else {
            mListData.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!isLoading()) {
            mPullingDown = true;
            showReload(false);
            setLoading(true);
            loadFromServer(DEFAULT_PAGE, PAGE_SIZE);
        } else {
            // A load is already running, so only the pull indicator is dismissed.
            endRefresh();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // For example, with mPage 3 and mTotal 2 no request is made and the indicator just closes.
        if (mPage <= mTotal) {
            if (!isLoading()) {
                mPullingDown = false;
                setLoading(true);
                loadFromServer(mPage, PAGE_SIZE);
            } else {
                endRefresh();
            }
        } else {
            endRefresh();
        }
    }

    private void endRefresh() {
        // Posted to the list's message queue so completion runs after the current refresh callback
        // has returned.
        mList.post(new Runnable() {

            @Override
            public void run() {
                mList.onRefreshComplete();
            }
        });
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Held until loadListData or onResume applies it.
            mState = savedInstanceState.getParcelable(LIST_STATE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mList != null && mList.getRefreshableView() != null) {
            // Also kept in mState, so the position can be restored without a Bundle.
            mState = mList.getRefreshableView().onSaveInstanceState();
            outState.putParcelable(LIST_STATE, mState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mState != null) {
            // Applies the position saved in onItemClick or onSaveInstanceState, then discards it.
            mList.getRefreshableView().onRestoreInstanceState(mState);
        }
        mState = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListView listView = mList.getRefreshableView();
        // Going through the ListView's own adapter keeps the click position aligned when the list
        // has header views.
        News news = (News) listView.getAdapter().getItem(position);
        // Saves the scroll position so it is restored when the user comes back from the opened
        // item.
        mState = listView.onSaveInstanceState();
        NewsListFragment.openNews(getActivity(), news, mCmd, null);
    }

    /**
     * 单位项目的Adapter
     */
    private class ItemAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        /**
         * Shadows the outer mList; it is the same object as mListData at construction, which is
         * why appends show up after notifyDataSetChanged.
         */
        private ArrayList<News> mList;

        public ItemAdapter(LayoutInflater inflater, ArrayList<News> list) {
            mInflater = inflater;
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; rows carry no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final News news = mList.get(position);
            NewsHolder holder = null;

            if (convertView != null) {
                Object obj = convertView.getTag();
                // A recycled view is reused only if it carries a NewsHolder tag; otherwise a fresh
                // row is inflated.
                if (obj instanceof NewsHolder) {
                    holder = (NewsHolder) obj;
                }
            }
            if (holder == null) {
                convertView = mInflater.inflate(R.layout.list_item_my_post, null);

                holder = new NewsHolder(convertView);
                convertView.setTag(holder);
            }
            // Rebound on every call because a recycled row may now show a different item.
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delNewsAsk(news);
                }
            });
            holder.setText(news);
            return convertView;
        }

        public class NewsHolder {
            ImageView img;
            ImageView type;
            TextView title;
            TextView desc;
            View del;

            public NewsHolder(View view) {
                img = (ImageView) view.findViewById(R.id.image);
                type = (ImageView) view.findViewById(R.id.type);
                title = (TextView) view.findViewById(R.id.title);
                desc = (TextView) view.findViewById(R.id.desc);
                del = view.findViewById(R.id.btn_del);
            }

            public void setText(News news) {
                // The placeholder is shown while the image loads and also when loading fails.
                Glide.with(getContext())
                        .load(news.getPicurl())
                        .apply(new RequestOptions()
                                .dontAnimate()
                                .placeholder(R.drawable.img_placeholder)
                                .error(R.drawable.img_placeholder))
                        .into(img);

                title.setText(news.getTitle());
                desc.setText(news.getDateString());
                type.setVisibility(View.VISIBLE);
                Utils.setNewsTypeImage(type, news.getType());
            }
        }
    }

    private void delNewsAsk(final News news) {
        String msg = "您确定要删除这条新闻吗？\n《" + news.getTitle() + "》";
        View.OnClickListener ok = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the OK button starts the delete; any other button in the prompt does
                // nothing.
                if (v.getId() == R.id.btn_ok) {
                    delNews(news);
                }
            }
        };
        FlashAlert.showAsk(getActivity(), msg, null, null, 0, ok, null);
    }

    /**
     * 删除新闻
     */
    private void delNews(News news) {
        // A tap while another request runs is ignored without feedback.
        if (!isLoading()) {
            setLoading(true);
            // Remembered so the success branch in onHttpFinished knows which row to remove.
            mNews = news;
            String cmd = "delmypost";
            mHttpHelper = new HttpHelper(cmd, this, null, null, 0);
            // The post id goes into the API URL for the "delmypost" command.
            String url = Protocol.genUserApiUrl(cmd, news.getId(), null);
            mHttpHelper.request(url);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        // Returns 0; this fragment inflates its own layout in onCreateView.
        return 0;
    }

    @Override
    protected void init() {

    }

    public interface NewsLoaderListener {

        void onNewsLoaded(ArrayList<News> data);

        void onNewsClick(News news);
    }
}
