/*
 * Shows another user's profile header, a paged list of that user's diary entries and a follow
 * button. initData, run from onActivityCreated, sends the author-info request and the first
 * diary-page request, and also a follow check when a user is logged in. All replies come back
 * through onHttpFinished and are routed by their cmd. Diary pages go through mergeList, which
 * replaces the list on the first page and appends after that as onLoadMore asks for mPage. The
 * follow button's selected state mirrors the server's answer, and a static reference to the live
 * instance is set in onCreateView and cleared in onDestroy for instance().
 */
package com.tallania.news.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tallania.news.App;
import com.tallania.news.adapter.OtherListAdapter;
import com.tallania.news.helper.ErrorMessage;
import com.tallania.news.helper.HttpHelper;
import com.tallania.news.helper.Parser;
import com.tallania.news.helper.Protocol;
import com.tallania.news.model.Author;
import com.tallania.news.model.Diary;
import com.tallania.news.model.News;
import com.tallania.news.model.User;
import com.tallania.news.qianxinan.R;
import com.tallania.news.view.CircleImageView;
import com.tallania.news.view.RecyclerViewWithFooter.OnLoadMoreListener;
import com.tallania.news.view.RecyclerViewWithFooter.RecyclerViewWithFooter;

import java.util.ArrayList;

import org.fenvedor.library.debug.DEBUG;

public class OtherUserFragment2 extends BaseFragment implements View.OnClickListener,
		HttpHelper.HttpListener,OnLoadMoreListener {

	protected static final int DEFAULT_PAGE = 1;
	protected static final int PAGE_SIZE = 10;
	public static final String TAG = "UserFragment";
	public static final int VIEW_NORMAL = 0;
	protected HttpHelper mHttpHelper;
	private ImageView mBgImage;
	private ImageView mAttention_bt;
	private CircleImageView mUser_logo;
	private TextView mUser_name;
	private TextView mUser_desc;
	private String mAuthorId;
	/**
	 * Next diary page to request; starts at 1 and is set to the server's page plus one after each
	 * successful diary reply.
	 */
	protected int mPage = DEFAULT_PAGE;
	protected int mTotal = 0;
	private RecyclerViewWithFooter mRecyclerView;
	private OtherListAdapter mAdapter;
	/**
	 * Fixed diary-list command; it builds the page URL, routes replies in onHttpFinished, and is
	 * passed on to the adapter and openNews.
	 */
	private String mCmd="getdiarylist";
	private Author mAuthor;
	/**
	 * Null before the first onCreateView and after onDestroy, so callers of instance() must check
	 * for null.
	 */
	private static OtherUserFragment2 mOtherUserFragment;
	public static OtherUserFragment2 instance(){
		return mOtherUserFragment;
	}
	public static Fragment newInstance(String id) {
		OtherUserFragment2 f = new OtherUserFragment2();
		f.setArguments(id);
		return f;
	}

	private void setArguments(String id) {
		Bundle args = new Bundle();
		args.putString("authorId", id);
		setArguments(args);
	}

	protected ArrayList<News> mListData = new ArrayList<News>();// 列表数据
	/**
	 * Stays true until the first diary page succeeds, so the first page replaces the list and
	 * later pages append.
	 */
	private boolean mPullingDown = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mOtherUserFragment=this;
		View view = inflater.inflate(R.layout.fragment_other_user2, null);
		findWidgets(view);
		return view;
	}

	private void findWidgets(View view) {
		mRecyclerView=(RecyclerViewWithFooter) view.findViewById(R.id.other_list);
		mUser_logo = (CircleImageView) view.findViewById(R.id.user_logo);
		mBgImage= (ImageView) view.findViewById(R.id.user_bgimg);
		mUser_name=(TextView) view.findViewById(R.id.user_name);
		mUser_desc=(TextView) view.findViewById(R.id.user_desc);
		mAttention_bt=(ImageView) view.findViewById(R.id.attention_bt);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		mAttention_bt.setOnClickListener(this);

	}

	/**
	 * The author id comes from the "authorId" argument set by newInstance; each request creates
	 * its own HttpHelper and stores it in mHttpHelper, so only the last one remains reachable
	 * there.
	 */
	private void initData() {
		mAuthorId = getArguments().getString("authorId");
		mRecyclerView.setLoading();
		loadAuthor(mAuthorId);
		loadFromServer(mAuthorId, DEFAULT_PAGE, PAGE_SIZE);
		UserAttention("checkattention", mAuthorId);
	}

	/**
	 * load author info from server
	 */
	protected void loadAuthor(String id) {
		String cmd = "getotheruser";
		mHttpHelper = new HttpHelper(cmd, this, null, null, 0);
		String url = Protocol.genApiUrlServer(cmd, id, null);
		DEBUG.e(TAG, "loadFromServer: " + cmd + " " + url);
		mHttpHelper.request(url);
	}
	/**
	 * load the author's diary list
	 */
	protected void loadFromServer(String id,int page, int pageSize) {
		mHttpHelper = new HttpHelper(mCmd, this, null, null, 0);
		String url = Protocol.genPageUrl(mCmd, id, page, pageSize);
		DEBUG.e(TAG, "loadFromServer: " + mCmd + " " + url);
		mHttpHelper.request(url);
	}
	
	/**
	 * UserAttention
	 */
	protected void UserAttention(String cmd,String authorId) {
		User user = App.instance().getUser_2();
		String url="";
		if (null != user && user.isLogined()) {
			mHttpHelper = new HttpHelper(cmd, this, null, null, 0);
			url = Protocol.genUserApiUrl(cmd, authorId, null);
			mHttpHelper.request(url);
		} else {
			if(!cmd.equals("checkattention")){
			      showLoginDialog();
			}
		}
		DEBUG.e(TAG, "loadFromServer: " + cmd + " " + url);
	}
	/**
	 * 用户登录对话框
	 */
	private LoginFragment mLoginDialog;

	/**
	 * Any dialog already showing is dismissed first so only one login dialog is up; this needs an
	 * attached activity.
	 */
	public void showLoginDialog() {
		if (null != mLoginDialog) {
			mLoginDialog.dismiss();
		}
		mLoginDialog = LoginFragment.newInstance();
		FragmentActivity fa = getActivity();
		mLoginDialog.show(fa.getSupportFragmentManager(), "login");
	}
	/**
	 * Dismisses the dialog and re-checks the follow state so the button reflects the newly
	 * logged-in user.
	 */
	public void onUserLogined() {
		if (null != mLoginDialog) {
			mLoginDialog.dismiss();
			mLoginDialog = null;
		}
		// 校验当前的登录用户是否关注了该作者
		UserAttention("checkattention", mAuthorId);
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.attention_bt){
			// Selected means following, so a selected button sends a delete and an unselected one
			// sends an add; the button changes only when the reply arrives.
			if(mAttention_bt.isSelected()){
				UserAttention("delattention",mAuthorId);
			}else{
				UserAttention("addattention",mAuthorId);
			}
		}
	}
	private boolean mIsLoading;
	@Override
	protected int getContentViewLayoutID() {
		return 0;
	}

	@Override
	protected void init() {
	}

	@Override
	public void onDestroy() {
		if (null != mHttpHelper) {
			mHttpHelper.cancel(true);
		}
		super.onDestroy();
		// Cleared after super.onDestroy so instance() stops returning a destroyed fragment.
		mOtherUserFragment=null;
	}

	@Override
	public void onHttpFinished(String cmd, String result_string, int code,
			int flag) {
		// Replies to the earlier requests, which onDestroy does not cancel, come too late.
		if (!isAdded()) {
			return;
		}
		Parser.ParsedResult result;
		if (cmd.equals("getotheruser")) {
			mAuthor = new Author();
			result = Parser.parseAuthor(result_string, code, mAuthor);
			if (result.isSuccess()) {
				setAuthorInfo(mAuthor);
			} else {
				String errMsg = result.getErrorMessage();
				// A failed author request shows its error in the list footer as well.
				mRecyclerView.setEnd(errMsg);
			}
		}else if (cmd.equals(mCmd)) {
			ArrayList<Diary> listData = new ArrayList<Diary>();
			result = Parser.parseDiaryList(result_string, code, listData);
			// 更新或者显示失败信息
			if (result.isSuccess()) {// Success
				// For example, with total 3: page 1 gives mPage 2 and more loading; page 3 gives
				// mPage 4, 4 > 3, so the footer shows its end message.
				mPage = result.page + 1;
				mTotal = result.total;
				mergeList(DiaryToNews(listData));
				if(mPage>mTotal){
					mRecyclerView.setEnd("没有更多数据");
				}
				mPullingDown = false;
			} else { // Failed
				String errMsg = result.getErrorMessage();
				mRecyclerView.setEnd(errMsg);
			}
		}else if (cmd.equals("checkattention")) {
			result = Parser.parseCode(result_string, code);
			// Any other code leaves the button as it was.
			if (result.code == ErrorMessage.E_ATTENTION_NULL) {
				mAttention_bt.setSelected(false);
			} else if (result.code == ErrorMessage.E_ATTENTION_EXISTS) {
				mAttention_bt.setSelected(true);
			}
		}  else if (cmd.equals("addattention")) {
			result = Parser.parseCode(result_string, code);
			// "Already following" counts as success for add, and "not following" counts as success
			// for delete, so the button settles on the server's real state.
			if (result.isSuccess()||result.code==ErrorMessage.E_ATTENTION_EXISTS) { // Success
				mAttention_bt.setSelected(true);
			}
		}else if (cmd.equals("delattention")) {
			result = Parser.parseCode(result_string, code);
			if (result.isSuccess()||result.code==ErrorMessage.E_ATTENTION_NULL) { // Success
				mAttention_bt.setSelected(false);
			}
		}
	}
	/**
	 * Clearing and refilling, rather than assigning a new list, keeps the same list object that
	 * the adapter and the item-click handler read by position.
	 */
	protected void mergeList(ArrayList<News> listData) {
		if (mPullingDown) { // setList
			mListData.clear();
			mListData.addAll(listData);
			setListData(mListData);
		} else { // append
			mListData.addAll(listData);
			if (null != mAdapter) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * The avatar falls back to the default user icon while loading and on error; the background
	 * image has only an error fallback.
	 */
	private void setAuthorInfo(Author author) {    
		Glide.with(getActivity())
			.load(author.getImage())
			.apply(new RequestOptions()
			.dontAnimate()
    	    .placeholder(R.drawable.icon_user)
    	    .error(R.drawable.icon_user))
    	    .into(mUser_logo);
		Glide.with(getActivity())
			.load(author.getBgimg())
			.apply(new RequestOptions()
			.dontAnimate()
    	    .error(R.drawable.wallpaper_profile))
    	    .into(mBgImage);
		
		mUser_name.setText(author.getName());
		mUser_desc.setText(author.getDesc());
	}
	/**
	 * A new layout manager and adapter are installed each time the list is replaced, and the
	 * load-more listener is registered here, so paging starts only after the first page arrives.
	 */
	protected void setListData(ArrayList<News> listData) {
		FragmentActivity activity = getActivity();
		if (null != activity) {
			LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
			layoutManager.setSmoothScrollbarEnabled(true);
			layoutManager.setAutoMeasureEnabled(true);
			mRecyclerView.setLayoutManager(layoutManager);
			mRecyclerView.setHasFixedSize(true);

			mAdapter=new OtherListAdapter(getActivity(),mCmd, listData);

			mAdapter.setOnMyItemClickListener(new RecyclerViewWithFooter.OnMyItemClickListener() {
				@Override
				public void onItemClick(View v, int position) {
					News news = mListData.get(position);
					NewsListFragment.openNews(getActivity(), news, mCmd,mAuthorId);
				}
			});
			mRecyclerView.setAdapter(mAdapter);
			mRecyclerView.setOnLoadMoreListener(this);
		}
	}
	/**
	 * Converts each Diary through toNews and keeps the server's order.
	 */
	private ArrayList<News> DiaryToNews(ArrayList<Diary> list) {
        ArrayList<News> data=new ArrayList<News>();
		for (Diary diary : list) {
			data.add(diary.toNews());
		}
		return data;
	}
	@Override
	public void onLoadMore() {
		// Requests mPage, which onHttpFinished has already advanced past the last page that
		// loaded.
		loadFromServer(mAuthorId,mPage, PAGE_SIZE);
	}
}
