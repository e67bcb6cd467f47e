/*
 * Drives a four-tab bottom toolbar. The constructor finds each tab's icon, label and badge,
 * listens for clicks on the four tab containers and starts with the home tab selected.
 * setSelectedView moves the selected state between icon and label pairs and records the current
 * tab. onClick compares each click against that tab to decide whether to forward it to
 * MainActivity or, on home, reload news. Badges follow Config flags or an update count kept in
 * mUpdateNum.
 */
package com.tallania.news.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallania.news.MainActivity;
import com.tallania.news.model.Config;
import com.tallania.news.qianxinan.R;

public class ToolbarMgr implements View.OnClickListener
{
	private ImageView mImg_news_main;
	private ImageView mImg_news_author;
	private ImageView mImg_reporter;
	private ImageView mImg_news;
	
	private TextView mTv_news_main;
	private TextView mTv_news_author;
	private TextView mTv_reporter;
	private TextView mTv_news;

	private View mToolbar;
	private View mViewHome;
	/**
	 * The clicked tab container, or null after clearSelection; onClick compares it by identity,
	 * while mCurrentImage and mCurrentTv keep the highlighted pair so the next selection can clear
	 * it.
	 */
	private View mCurrView;
	private ImageView mCurrentImage;
	private TextView mCurrentTv;
	
	private TextView mbadgeHome;
	private View mbadgeAuthor;
	private View mbadgeReporter;
	private View mbadgeHot;
	/**
	 * Last count given to updateArrangedNum, reused by showArrangedNum.
	 */
	private int mUpdateNum;
	
	public ToolbarMgr(View toolbar)
	{
		mToolbar = toolbar;

		mImg_news_main = (ImageView) toolbar.findViewById(R.id.img_news_main);
		mImg_news_author = (ImageView) toolbar.findViewById(R.id.img_news_author);
		mImg_reporter = (ImageView) toolbar.findViewById(R.id.img_reporter);
		mImg_news = (ImageView) toolbar.findViewById(R.id.img_news);
		
		mTv_news_main = (TextView) toolbar.findViewById(R.id.tv_news_main);
		mTv_news_author = (TextView) toolbar.findViewById(R.id.tv_news_author);
		mTv_reporter = (TextView) toolbar.findViewById(R.id.tv_reporter);
		mTv_news = (TextView) toolbar.findViewById(R.id.tv_news);
		
		
		View viewMain = toolbar.findViewById(R.id.action_main);
		viewMain.setOnClickListener(this);
		// Runs before mViewHome is assigned, which works because setSelectedView never reads
		// mViewHome.
		setSelectedView(viewMain);
		mViewHome = viewMain;
		
		View viewAuthors = toolbar.findViewById(R.id.action_authors);
		viewAuthors.setOnClickListener(this);
		
		View viewReporter = toolbar.findViewById(R.id.action_reporters);
		viewReporter.setOnClickListener(this);
		
		View viewNews = toolbar.findViewById(R.id.action_news);
		viewNews.setOnClickListener(this);
		
		mbadgeHome = (TextView)toolbar.findViewById(R.id.img_badge_main);
		// Badges start INVISIBLE, so they keep their layout space until updateNewMark or
		// updateArrangedNum changes them.
		mbadgeHome.setVisibility(View.INVISIBLE);
		mbadgeAuthor = toolbar.findViewById(R.id.img_badge_author);
		mbadgeAuthor.setVisibility(View.INVISIBLE);
		mbadgeReporter = toolbar.findViewById(R.id.img_badge_reporter);
		mbadgeReporter.setVisibility(View.INVISIBLE);
		mbadgeHot = toolbar.findViewById(R.id.img_badge_news);
		mbadgeHot.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The old pair is cleared first, so at most one icon and label stay selected; a null view or
	 * an id outside the four tabs leaves nothing highlighted but is still stored as the current
	 * view.
	 */
	public void setSelectedView(View view)
	{
		if(mCurrentImage != null)
			mCurrentImage.setSelected(false);
		if(mCurrentTv != null)
			mCurrentTv.setSelected(false);
		if(view != null)
		{
			switch(view.getId())
			{
			case R.id.action_main:
				mCurrentImage = mImg_news_main;
				mCurrentTv = mTv_news_main;
				mCurrentImage.setSelected(true);
				mCurrentTv.setSelected(true);
				break;
			case R.id.action_authors:
				mCurrentImage = mImg_news_author;
				mCurrentTv = mTv_news_author;
				mCurrentImage.setSelected(true);
				mCurrentTv.setSelected(true);
				break;
			case R.id.action_reporters:
				mCurrentImage = mImg_reporter;
				mCurrentTv = mTv_reporter;
				mCurrentImage.setSelected(true);
				mCurrentTv.setSelected(true);
				break;
			case R.id.action_news:
				mCurrentImage = mImg_news;
				mCurrentTv = mTv_news;
				mCurrentImage.setSelected(true);
				mCurrentTv.setSelected(true);
				break;
			}
		}
        mCurrView = view;
	}
	
	@Override
	public void onClick(View v)
	{
		// A tap on a different tab selects it and passes its id to MainActivity; a repeat tap does
		// nothing unless it is the home tab.
		if(mCurrView != v)
		{
			setSelectedView(v);
			MainActivity.instance().onToolbarClick(v.getId());
		}
		else
		{
			// tapping the already selected home tab reloads the news
			if(mCurrView == mViewHome)
				MainActivity.instance().onLoadNews();
		}
		
	}
	
	public void showSelectedTitle()
	{
		// After clearSelection nothing is current, so the title is left unchanged.
		if(mCurrView == null)
			return;
		switch(mCurrView.getId())
		{
		case R.id.action_main:
			MainActivity.instance().setTitleText(R.string.action_main);
			break;
		case R.id.action_authors:
			MainActivity.instance().setTitleText(R.string.action_authors);
			break;
		case R.id.action_reporters:
			MainActivity.instance().setTitleText(R.string.action_reporters);
			break;
		case R.id.action_news:
			MainActivity.instance().setTitleText(R.string.action_news);
			break;
		}
		
	}
	
	/**
	 * With mCurrView null, the next tap on any tab counts as a change, including home.
	 */
	public void clearSelection()
	{
		setSelectedView(null);
	}

	public void selectDefault()
	{
		setSelectedView(mViewHome);
	}
	
	public void show(boolean show)
	{
		mToolbar.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	public void updateNewMark(Config config)
	{
		// mbadgeHome is also driven by updateArrangedNum, so whichever call runs last decides its
		// visibility.
		mbadgeHome.setVisibility(config.hasNew("date_main") ? View.VISIBLE : View.INVISIBLE);
		mbadgeAuthor.setVisibility(config.hasNew("date_author") ? View.VISIBLE : View.INVISIBLE);
		mbadgeReporter.setVisibility(config.hasNew("date_reporter") ? View.VISIBLE : View.INVISIBLE);
		mbadgeHot.setVisibility(config.hasNew("date_news") ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * For example, 3 shows "3" on the home badge; 0 or a negative number hides it with GONE, which
	 * frees its layout space.
	 */
	public void updateArrangedNum(int num){
		mUpdateNum = num;
		if(mUpdateNum>0){
			mbadgeHome.setVisibility(View.VISIBLE);
			mbadgeHome.setText(mUpdateNum+"");
		}else{
			mbadgeHome.setVisibility(View.GONE);
		}
	}
	
	/**
	 * With a stored count of 0 the badge stays hidden even when show is true; the text keeps the
	 * last number set.
	 */
	public void showArrangedNum(boolean show){
		if(show&&mUpdateNum>0){
			mbadgeHome.setVisibility(View.VISIBLE);
		}else{
			mbadgeHome.setVisibility(View.GONE);
		}
	}
	
}
