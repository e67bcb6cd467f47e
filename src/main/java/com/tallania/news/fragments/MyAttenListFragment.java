/*
 * Shows a pull-to-refresh list of authors fetched page by page for the command passed in as an
 * argument, and lets the user stop following one after a confirmation dialog. onActivityCreated
 * reads the command and calls loadListData, which either rebinds cached rows or calls
 * loadFromServer. Every response arrives in onHttpFinished, which picks a branch by command name,
 * merges or removes rows, and always ends by clearing the loading state. mPullingDown decides
 * whether a page replaces the rows or is appended, mPage and mTotal gate further pull-up loads,
 * and mState carries the list's scroll position across recreation and navigation.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tallania.news.MainActivity2;
import com.tallania.news.helper.FlashAlert;
import com.tallania.news.helper.HttpHelper;
import com.tallania.news.helper.Parser;
import com.tallania.news.helper.Protocol;
import com.tallania.news.helper.Utils;
import com.tallania.news.model.Author;
import com.tallania.news.qianxinan.R;
import com.tallania.news.view.CircleImageView;

import java.util.ArrayList;

import org.fenvedor.library.debug.DEBUG;
import org.fenvedor.library.net.Connectivity;

public class MyAttenListFragment extends BaseFragment implements HttpHelper.HttpListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	private static final String TAG = "MyAttenListFragment";

	protected static final int PAGE_SIZE = 20;
	protected static final int DEFAULT_PAGE = 1;

	private static final String LIST_STATE = "listState";

	protected HttpHelper mHttpHelper;

	/**
	 * Next page to request. After each successful list response it is set to the returned page
	 * plus one.
	 */
	protected int mPage = DEFAULT_PAGE;
	protected int mTotal = 0;
	protected ArrayList<Author> mListData = new ArrayList<Author>();

	/**
	 * True for the initial load and pull-down, where the result replaces the rows; false for
	 * pull-up, where it is appended.
	 */
	protected boolean mPullingDown = true;

	protected PullToRefreshListView mList;

	private View mViewLoading;

	private View mViewReload;
	private TextView mReloadTv;
	private View mReloadBt;

	private String mCmd;

	/**
	 * Blocks overlapping list loads. It is set before a request and cleared by setLoading(false)
	 * at the end of onHttpFinished.
	 */
	private boolean mIsLoading;

	private ItemAdapter mAdapter;

	/**
	 * Pending ListView scroll state. It is nulled once applied so it is restored only once.
	 */
	private Parcelable mState;

	public static MyAttenListFragment newInstance(String cmd) {
		MyAttenListFragment fragment = new MyAttenListFragment();
		// Calls the private String overload, which stores the command in a Bundle under "cmd".
		fragment.setArguments(cmd);
		return fragment;
	}

	private void setArguments(String cmd) {
		Bundle bundle = new Bundle();
		bundle.putString("cmd", cmd);
		this.setArguments(bundle);

	}

	private void processArguments() {

		Bundle bundle = getArguments();
		// Precondition: the fragment was built through newInstance, otherwise getArguments()
		// returns null.
		mCmd = bundle.getString("cmd");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View fragmentView = inflater.inflate(R.layout.fragment_news_list, null);
		mList = (PullToRefreshListView) fragmentView.findViewById(R.id.list);

		mViewLoading = fragmentView.findViewById(R.id.list_loading_view);

		mViewReload = fragmentView.findViewById(R.id.reload_layout);
		mReloadTv = (TextView) fragmentView.findViewById(R.id.reload_tv);
		mReloadBt = fragmentView.findViewById(R.id.reload_bt);
		mReloadBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reload only fires when a connection is present, and it always restarts from the
				// first page.
				if (Connectivity.isConnected(getActivity())) {
					showReload(false);
					setLoading(true);
					loadFromServer(DEFAULT_PAGE, PAGE_SIZE);
				} else {
					Utils.notifyNoNetwork(getActivity());
				}
			}
		});

		return fragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		processArguments();

		mList.setMode(PullToRefreshBase.Mode.BOTH);

		mList.setOnRefreshListener(this);

		mList.setOnItemClickListener(this);

		mList.getLoadingLayoutProxy().setLoadingDrawable(
				getResources().getDrawable(R.drawable.snow_progress));

		// Without a command no request is made, and both the loading and reload overlays are
		// hidden.
		if (TextUtils.isEmpty(mCmd)) {
			Toast.makeText(getActivity(), R.string.e_no_cmd, Toast.LENGTH_LONG)
					.show();

			showLoading(false);
			showReload(false);
		} else {
			showLoading(true);
			showReload(false);

			loadListData();
		}
	}

	public void showLoading(boolean show) {
		mViewLoading.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	private void showReload(boolean show) {
		mViewReload.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	protected void loadListData() {
		// Reuse cached data if present, otherwise fetch the first page
		if (mListData.size() > 0) {

			// Fields outlive the view, so a recreated view rebinds the cached rows and any saved
			// scroll state without a request.
			setListData(mListData);

			if (mState != null) {
				mList.getRefreshableView().onRestoreInstanceState(mState);
				mState = null;
			}

			setLoading(false);
		} else {
			// Only the flag is set here because onActivityCreated already showed the loading
			// overlay.
			mIsLoading = true;

			loadFromServer(DEFAULT_PAGE, PAGE_SIZE);
		}

	}

	protected void loadFromServer(int page, int count) {
		// A fresh helper per request replaces the previous reference, so onDestroyView and the
		// cancel check in onHttpFinished see only the latest request.
		mHttpHelper = new HttpHelper(mCmd, this, null, null, 0);
		String url = Protocol.genUserPageUrl(mCmd, null, page, count);
		DEBUG.e(TAG, "loadFromServer: " + url);
		mHttpHelper.request(url);
	}

	protected boolean isLoading() {
		return mIsLoading;
	}

	protected void setLoading(boolean loading) {
		mIsLoading = loading;

		// The pull header is closed only when loading ends, not when it starts.
		if (!loading) {
			mList.onRefreshComplete();
		}

		showLoading(loading);
	}

	protected void setListData(ArrayList<Author> list) {
		// getActivity() is null once detached, and then no adapter is bound.
		FragmentActivity act =  getActivity();
        if(act != null) {
            LayoutInflater inflater = LayoutInflater.from(act);

            mAdapter = new ItemAdapter(inflater, list);
            mList.setAdapter(mAdapter);
            mList.setVisibility(View.VISIBLE);
        }

	}

	@Override
	public void onDestroyView() {
		if (mHttpHelper != null) {
			// Cancelling here pairs with the isCancelled check in onHttpFinished, so a late
			// response does not touch a destroyed view.
			mHttpHelper.cancel(true);
		}

		super.onDestroyView();
	}

	@Override
	public void onHttpFinished(String cmd, String result, int respCode,
			int id) {

		if (mHttpHelper.isCancelled()) {
			return;
		}

		// The list branch runs only when the command is "getmyattention".
		if (cmd.equals("getmyattention")) {

			ArrayList<Author> list = new ArrayList<Author>();
			Parser.ParsedResult pr = Parser.parseAuthorList(result, respCode, list);

			if (pr.isSuccess()) {
				// Example: the server reports page 1 with total 3, so mPage becomes 2 and pull-up
				// can still fetch pages 2 and 3.
				mPage = pr.page + 1;
				mTotal = pr.total;

				mergeList(list);

				// An empty first page swaps in the shared empty view instead of a blank list.
				if (mListData.size() == 0) {
					Utils.setEmptyView(mList,
							getActivity().getLayoutInflater(), null);
				}

				Utils.setRefreshViewMessage(mList, PullToRefreshBase.Mode.BOTH, null);
			} else {
				String msg = pr.getErrorMessage();
				Utils.setRefreshViewMessage(mList, PullToRefreshBase.Mode.BOTH, msg);
				// An empty message keeps the reload text from the layout.
				if (!msg.equals("")) {
					mReloadTv.setText(msg);
				}

				// The reload panel is shown only when there are no rows to fall back on.
				if (mListData.size() == 0) {
					showReload(true);
				}
			}
		} else if (cmd.equals("delattention")) {
			Parser.ParsedResult pr = Parser.parseCode(result, respCode);

			if (pr.isSuccess()) {
				// mAuthor holds the row chosen in delAtten until the server confirms the delete.
				mListData.remove(mAuthor);
				mAuthor = null;
				
			    mAdapter.notifyDataSetChanged();
				
				if (mListData.size() == 0) {
					Utils.setEmptyView(mList,
							getActivity().getLayoutInflater(), null);
				}
			}
			else {
				Toast.makeText(getActivity(), pr.getErrorMessage(), Toast.LENGTH_SHORT).show();
			}
		}

		// Every branch ends here, which resets mIsLoading and closes the pull header.
		setLoading(false);

	}

	protected void mergeList(ArrayList<Author> list) {
		if (mPullingDown) {
			// A pull-down result gets a new adapter. On append, the adapter already holds this
			// same list object, so notifyDataSetChanged is enough.
			mListData = list;

			setListData(mListData);
		} else {
			mListData.addAll(list);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull while busy starts nothing but still closes the header, so the spinner does not
		// hang.
		if (!isLoading()) {
			mPullingDown = true;
			showReload(false);
			setLoading(true);
			loadFromServer(DEFAULT_PAGE, PAGE_SIZE);
		} else {
			endRefresh();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Continuing the example: after page 3 loads, mPage is 4, which exceeds mTotal 3, so
		// further pulls only close the header.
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
		// Posting defers the close until after the refresh callback has returned.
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

		// The bundle is null on first creation, so mState is left as is.
		if (savedInstanceState != null) {
			mState = savedInstanceState.getParcelable(LIST_STATE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// This can run when no view exists, and then there is no scroll state to save.
		if (mList == null || mList.getRefreshableView() == null) {
			return;
		}

		mState = mList.getRefreshableView().onSaveInstanceState();
		outState.putParcelable(LIST_STATE, mState);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (mState != null) {
			mList.getRefreshableView().onRestoreInstanceState(mState);
		}
		mState = null;
	}

	private class ItemAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		private ArrayList<Author> mList;

		public ItemAdapter(LayoutInflater inflater, ArrayList<Author> list) {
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
			// The row position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			final Author author = mList.get(position);

			NewsHolder holder = null;

			Object tag = null;
			// Only recycled views tagged with a NewsHolder are reused; anything else is inflated
			// fresh.
			if (view != null && (tag = view.getTag()) instanceof NewsHolder) {
				holder = (NewsHolder) tag;
			}

			if (holder == null) {
				view = mInflater.inflate(R.layout.list_item_my_post, null);
				holder = new NewsHolder(view);
				view.setTag(holder);

			}

			// The listener is rebound on every call because a recycled row would otherwise delete
			// the author it showed before.
			holder.del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					delAuthorAsk(author);
				}
			});
			
			holder.setText(author);

			return view;
		}

		public class NewsHolder {
			CircleImageView img;
			TextView name;
			TextView desc;
			View del;

			public NewsHolder(View view) {
				img = (CircleImageView) view.findViewById(R.id.image);
				name = (TextView) view.findViewById(R.id.name);
				desc = (TextView) view.findViewById(R.id.desc);
				del = view.findViewById(R.id.btn_del);
			}

			public void setText(Author author) {
				// The user icon stands in while the avatar loads and when loading fails.
				Glide.with(getContext())
						.load(author.getImage())
						.apply(new RequestOptions().dontAnimate()
								.placeholder(R.drawable.icon_user)
								.error(R.drawable.icon_user)).into(img);
				name.setText(author.getName());
				desc.setText(author.getDesc());
			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ListView list = mList.getRefreshableView();

		// The ListView's own adapter is used because the click position counts any header rows the
		// list adds, and that adapter accounts for them.
		Author author = (Author) list.getAdapter().getItem(position);

		// The scroll position is saved so that returning from the opened screen restores it in
		// onResume.
		mState = list.onSaveInstanceState();

		MainActivity2
				.action(getActivity(), "getotheruser", Integer.valueOf(author.getId()).intValue(), author.getName());
	}

	private void delAuthorAsk(final Author author) {
		String msg = "您确定不再关注" + author.getName() + "吗？";
		
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int id = v.getId();
				// Only the OK button triggers the delete; any other button just closes the dialog.
				if (id == R.id.btn_ok) {
					delAtten(author);
				}
			}
		};
		
		FlashAlert.showAsk(getActivity(), msg, null, null, 0, listener, null);
	}

	private Author mAuthor;

	private String mAttentionTitle;
	
	private void delAtten(Author author) {
		mAuthor = author;
		
		mHttpHelper = new HttpHelper("delattention", this, null, null, 0);
		String url = Protocol.genUserApiUrl("delattention", author.getId(), null);
		DEBUG.e(TAG, "delAtten: " + url);
		mHttpHelper.request(url);
		
	}
	
	public String getAttentionTitle() {
		return mAttentionTitle;
	}

	public void setAttentionTitle(String attentionTitle) {
		mAttentionTitle = attentionTitle;
	}

	@Override
	protected int getContentViewLayoutID() {
		return 0;
	}

	@Override
	protected void init() {
		
	}
	

}
