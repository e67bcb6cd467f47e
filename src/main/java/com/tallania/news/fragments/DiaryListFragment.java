/*
 * Shows one author's diary entries in a pull-to-refresh list, fetched from the server in pages of
 * 20 through HttpHelper, and opens the tapped entry as a news item. The author comes from the
 * fragment arguments set by newInstance, and loadFromServer builds the page URL from that author's
 * id. onHttpFinished parses each response and merges it into mListData. A pull-down swaps in a
 * fresh first page, while a pull-up appends the next page. filterList then marks the first entry
 * of each calendar day so the adapter can show a date header. The list's scroll state is kept in
 * mState across rotation and across opening an entry, and it is reapplied when the list is rebuilt
 * or resumed.
 */
package com.tallania.news.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tallania.news.App;
import com.tallania.news.MainActivity2;
import com.tallania.news.adapter.DiaryListAdapter;
import com.tallania.news.helper.HttpHelper;
import com.tallania.news.helper.Parser;
import com.tallania.news.helper.Protocol;
import com.tallania.news.helper.Utils;
import com.tallania.news.model.Author;
import com.tallania.news.model.Diary;
import com.tallania.news.model.News;
import com.tallania.news.qianxinan.R;
import com.ut.UT;

import java.util.ArrayList;
import java.util.Calendar;

import org.fenvedor.library.debug.DEBUG;
import org.fenvedor.library.net.Connectivity;

/**
 * <h1>日记列表</h1>
 */
public class DiaryListFragment extends BaseFragment implements HttpHelper.HttpListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,
		DiaryListAdapter.DiaryListener {
	private static final String TAG = "DiaryList";

	protected static final int DEFAULT_PAGE = 1;
	protected static final int PAGE_SIZE = 20;
	/**
	 * mPage is the next page to ask for and mTotal the total reported by the server;
	 * onPullUpToRefresh compares the two to decide whether more pages exist.
	 */
	protected int mPage = DEFAULT_PAGE, mTotal = 0;

	private final static String LIST_STATE = "listState";

	protected ArrayList<Diary> mListData = new ArrayList<Diary>();

	protected PullToRefreshListView mList;
	private DiaryListAdapter mAdapter;
	private View mViewLoading;
	private View mViewReload;

	private boolean mIsLoading;
	private Parcelable mState;

	protected HttpHelper mHttpHelper;

	public interface NewsLoaderListener {
		public void onNewsLoaded(ArrayList<News> list);

		public void onNewsClick(News newsItem);
	}

	/**
	 * True when the next response should replace the list (first load or pull-down), false when it
	 * should be appended (pull-up); mergeList branches on it.
	 */
	protected boolean mPullingDown = true;
	private Author mAuthor;
	private String mId;

	public DiaryListFragment() {
	}

	/**
	 * The author is stored under the key "news", which onCreateView reads back, so the fragment
	 * must be created here or given the same argument.
	 */
	public static DiaryListFragment newInstance(Author author) {
		DiaryListFragment f = new DiaryListFragment();

		Bundle args = new Bundle();
		args.putParcelable("news", author);
		f.setArguments(args);

		return f;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getArguments() is null unless newInstance was used, so other construction paths fail
		// here.
		mAuthor = (Author) getArguments().getParcelable("news");

		View v = inflater.inflate(R.layout.fragment_diary_list, null);
		mList = (PullToRefreshListView) v.findViewById(R.id.list);
		mList.getRefreshableView().setSelector(
				android.R.color.transparent);
		mList.getRefreshableView().setDividerHeight(0);
		mViewLoading = v.findViewById(R.id.list_loading_view);
		mViewReload = v.findViewById(R.id.reload_layout);

		// The retry button reloads page 1 only when a connection exists; otherwise it just tells
		// the user there is no network and keeps the reload view showing.
		v.findViewById(R.id.reload_bt).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (Connectivity.isConnected(getActivity())) {
							showReload(false);
							loadFromServer(DEFAULT_PAGE, PAGE_SIZE);
						} else {
							Utils.notifyNoNetwork(getActivity());
						}
					}
				});

		return v;
	}

	@Override
	protected int getContentViewLayoutID() {
		return 0;
	}

	@Override
	protected void init() {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState); 

		mList.setMode(PullToRefreshBase.Mode.BOTH); 
		mList.setOnRefreshListener(this); 
		mList.setOnItemClickListener(this); 
		
		mList.getLoadingLayoutProxy().setLoadingDrawable(
				getResources().getDrawable(R.drawable.snow_progress));
		
		showLoading(true);
		showReload(false);

		loadListData();
	}

	public void showLoading(boolean show ) {
		mViewLoading.setVisibility(show  ? View.VISIBLE : View.INVISIBLE);
	}

	private void showReload(boolean show) {
		mViewReload.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * When the view is recreated but the fragment kept its data, the cached entries are rebound
	 * and the saved scroll position is reapplied with no network call. Otherwise an adapter is
	 * bound to the empty list and page 1 is requested.
	 */
	protected void loadListData() {
		if (mListData.size() > 0) {
			setListData(mListData);
			if (mState != null) {
				mList.getRefreshableView().onRestoreInstanceState(mState);
				mState = null;
			}
			setLoading(false);
		} else {
			mAdapter = new DiaryListAdapter(getActivity(), mAuthor, mListData
					,this);
			mList.setAdapter(mAdapter);

			mIsLoading = true;
			loadFromServer(DEFAULT_PAGE, PAGE_SIZE);
		}
	}

	protected void setListData(ArrayList<Diary> list) {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			mAdapter = new DiaryListAdapter(activity, mAuthor, list
				,this);
			mList.setAdapter(mAdapter);
		}
	}

	/**
	 * A new HttpHelper is made for every request and replaces the previous one, so onDestroyView
	 * cancels only the latest request and onHttpFinished checks only the latest helper.
	 */
	protected void loadFromServer(int page, int count) {
		mHttpHelper = new HttpHelper("getdiarylist", this, null,
				null, 0);

		mId = mAuthor.getId();
		String url = Protocol.genPageUrl("getdiarylist", mId,
				page, count);

		DEBUG.e(TAG, "loadFromServer: getdiarylist "
				+ url);

		mHttpHelper.request(url);
	}

	protected boolean isLoading() {
		return mIsLoading;
	}

	/**
	 * Passing false ends the pull-to-refresh animation and hides the loading view, which allows
	 * onPullDownToRefresh to start another request.
	 */
	protected void setLoading(boolean loading) {
		mIsLoading = loading;

		if (!mIsLoading) {
			mList.onRefreshComplete();
		}
		showLoading( loading);
	}

	@Override
	public void onDestroyView() {
		if (mHttpHelper != null) {
			mHttpHelper.cancel(true);
		}

		super.onDestroyView();
	}

	@Override
	public void onHttpFinished(String cmd, String jsonStr, int code, int id) {
		// onDestroyView cancels the helper, so a late response is dropped here rather than
		// touching views that no longer exist.
		if (mHttpHelper.isCancelled()) {
			return;
		}

		ArrayList<Diary> list = new ArrayList<Diary>();

		Parser.ParsedResult result = Parser.parseDiaryList(jsonStr, code, list);
		
		// Runs before isSuccess is checked, so in non-release builds a failed response can be
		// turned into generated entries.
		testData(result, list);
		
		if (result.isSuccess()) {
			mPage = result.page + 1; // 把返回结果中的page加1存为下次要翻的页码
			mTotal = result.total; // *下次拉过来要检查一下这个page有没有超过总页数

			// The parsed result's value is stored as the author's background image before the list
			// is rebuilt, so a new adapter created in mergeList gets the updated author.
			mAuthor.setBgimg(result.value);
			
			mergeList(list);
			Utils.setRefreshViewMessage(mList, PullToRefreshBase.Mode.BOTH, null);

		} else {
			String error = result.getErrorMessage();

			Utils.setRefreshViewMessage(mList, PullToRefreshBase.Mode.BOTH, error);
			// The reload view appears only when nothing is listed; a failed pull on a filled list
			// leaves the old entries and shows the error in the refresh header.
			if (mListData.size() == 0) {
				showReload(true);
			}
		}

		setLoading(false);
	}

	/**
	 * In release builds this returns at once. Otherwise, on a failed parse, it appends 15 entries
	 * with ids "0" to "14", each dated a random 0 to 119 minutes after the one before, with random
	 * view and love counts. It then sets result.code to 200.
	 */
	protected void testData(Parser.ParsedResult result, ArrayList<Diary> list) {
		if (App.RELEASE)
			return;

		if (!result.isSuccess()) {
			Calendar c = Calendar.getInstance();

			int size = 15;

			for (int i = 0; i < size; i++) {

				Diary item = new Diary();

				item.setId("" + i);
				c.add(Calendar.MINUTE, (int) (Math.random() * 120));
				item.setDate(c.getTimeInMillis());

				item.setViewedNum("" + (int) (Math.random() * 10000));
				item.setLoveNum("" + (int) (Math.random() * 10000));
				item.setContent("\u610f\u5927\u5229\u9009\u624b\u610f\u5916\u6454\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012");
				item.setTitle("\u610f\u5927\u5229\u9009\u624b\u610f\u5916\u6454\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012");

				list.add(item);

			}

			result.code = 200;
		}

	}

	/**
	 * On a pull-up, the day markers of the entries already shown are cleared and the whole merged
	 * list is marked again. If page 1 ends with an entry on 3 May and page 2 starts with another 3
	 * May entry, only the first one keeps the date header.
	 */
	protected void mergeList(ArrayList<Diary> list) {
		if (mPullingDown) {
			mListData = filterList(list);
			setListData(mListData);
		} else {

			ArrayList<Diary> diaryList = mListData;
			clearShowDay(diaryList);
			diaryList.addAll(list);
			filterList(diaryList);

			mAdapter.notifyDataSetChanged();
		}
	}

	private void clearShowDay(ArrayList<Diary> diaryList) {

		for (int i = 0; i < diaryList.size(); i++) {
			Diary item = diaryList.get(i);
			item.clearShowDay();
		}
	}

	// 同一天的第一条日记显示日期
	private ArrayList<Diary> filterList(ArrayList<Diary> list) {

		Calendar c = Calendar.getInstance();

		int curYear = 0;
		int curMonth = 0;
		int curDayOfMonth = 0;

		int byear = 0;
		int bmonth = 0;
		int bdayOfMonth = 0;

		for (int i = 0; i < list.size(); i++) {
			Diary item = list.get(i);

			long timeInMillis = item.getDate();
			c.setTimeInMillis(timeInMillis);

			curDayOfMonth = c.get(Calendar.DAY_OF_MONTH);
			curMonth = c.get(Calendar.MONTH);
			curYear = c.get(Calendar.YEAR);

			if (byear != curYear || bmonth != curMonth
					|| curDayOfMonth != bdayOfMonth) {
				item.showDay(curYear, curMonth + 1, curDayOfMonth);

				bdayOfMonth = curDayOfMonth;
				bmonth = curMonth;
				byear = curYear;
			}

		}
		// The same list is returned after being marked in place; the pull-up branch ignores the
		// return value for that reason.
		return list;

	}

	@Override
	public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {

		mPullingDown = true;

		// A pull-down during a request in progress starts no second request; the pending response
		// still lands with mPullingDown set to true.
		if (!isLoading()) {
			setLoading(true);
			loadFromServer(DEFAULT_PAGE, PAGE_SIZE);
		}
	}

	@Override
	public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
		// After a response with page 1 and total 3, mPage is 2, so pages 2 and 3 are fetched. Once
		// mPage reaches 4, no request is made.
		if (mPage <= mTotal) {
			mPullingDown = false;
			loadFromServer(mPage, PAGE_SIZE);
		} else {
			// The refresh completion is posted to the view's queue so it runs after this refresh
			// callback returns.
			mList.post(new Runnable() {
				@Override
				public void run() {
					mList.onRefreshComplete();
				}
			});
		}
	}

	// 这里处理横屏变竖屏后列表界面的恢复
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
			mState = savedInstanceState.getParcelable(LIST_STATE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mList != null && mList.getRefreshableView() != null) {
			// Kept in mState as well as in the bundle, so loadListData or onResume can reapply it
			// when the fragment instance survives.
			mState = mList.getRefreshableView().onSaveInstanceState();
			outState.putParcelable(LIST_STATE, mState);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reapplies a position saved by onItemClick or restored in onViewStateRestored, then
		// clears it so later resumes do not jump back.
		if (mState != null)
			mList.getRefreshableView().onRestoreInstanceState(mState);
		mState = null;
		
		UT.Ext.commitEvent(123, TAG);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListView list = mList.getRefreshableView();
		// Position 1 also opens the author's own page before the entry is opened; the author id
		// must be numeric text for Integer.valueOf.
		if (position ==  1){
			MainActivity2.action(getActivity(), "getotheruser",Integer.valueOf(mAuthor.getId()).intValue(),mAuthor.getName());
		}
		Diary item = (Diary) list.getAdapter()
				.getItem(position);

		if (item != null) {
			// The scroll position is saved before leaving, so onResume can return the list to the
			// tapped entry.
			mState = list.onSaveInstanceState();
			NewsListFragment.openNews(getActivity(), item.toNews(), "getdiarylist", mId);
		}
	}

	@Override
	public void onDiaryClick(View v, Diary item) {
		// Only the love button reacts, with a short toast; clicks on other child views of a row do
		// nothing here.
		if ( v.getId() == R.id.btn_love  ){
			Toast.makeText(getActivity(), R.string.great, Toast.LENGTH_SHORT).show();
		}
	}

}
