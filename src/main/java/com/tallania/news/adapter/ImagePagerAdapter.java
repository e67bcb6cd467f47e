/*
 * Drives a looping image banner in a ViewPager over a list of News. Pages 1 to n show the n items,
 * and pages 0 and n+1 are wraparound slots. When the pager settles or is dragged on a wraparound
 * slot, onPageScrollStateChanged jumps without animation to the matching real page, and
 * toRealPosition maps any page back to a news index for clicks and page callbacks. Autoplay is a
 * Runnable on a WeakHandler that advances currentItem after DELAYTIME, and both it and the scroll
 * callback read and write currentItem. Only the second constructor stores the ViewPager and
 * registers the listener, so autoplay and page callbacks need it.
 */
package com.tallania.news.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.tallania.news.helper.WeakHandler;
import com.tallania.news.model.News;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter implements
		ViewPager.OnPageChangeListener {

	private ArrayList<News> mNewsList;
	private ArrayList<View> mViewList;
	private Context mContext;
	
	private NewsListAdapter1.onImageClickListener mListener;
	private OnPageListener pageListener;
	private ViewPager viewPager;
	private int count = 0;
	/**
	 * Starts on page 1, the first real item.
	 */
	private int currentItem = 1;
	
	private WeakHandler handler;
	
	 private static final long DELAYTIME = 4000;
	 private static final int MSG_NEXT = 1;
	
	public interface OnPageListener{
		/**
		 * 位置改变
		 * @param position 是实际位置
		 */
		public void onPageChanged(int position);
	}
	
	public ImagePagerAdapter(ArrayList<News> list,ArrayList<View> viewlist, Context context, 
			NewsListAdapter1.onImageClickListener listener) {
		handler = new WeakHandler();
		count = list.size();
		this.mNewsList = list;
		this.mViewList = viewlist;
		this.mContext = context;
		this.mListener = listener;
	}

	public ImagePagerAdapter(ArrayList<News> list,ArrayList<View> viewlist, Context context,
			NewsListAdapter1.onImageClickListener listener, ViewPager pg,OnPageListener pageListener) {
		handler = new WeakHandler();
		count = list.size();
		this.mNewsList = list;
		this.mViewList = viewlist;
		this.mContext = context;
		this.viewPager = pg;
		this.mListener = listener;
		this.pageListener = pageListener;
		viewPager.addOnPageChangeListener(this);
	}

	@Override
	public int getCount() {
		return mViewList.size();
	}
	
	public void setCurrentItem(int item){
		this.currentItem = item;
	}
	
	public void startDelayPlay() {
		// With fewer than two items there is nothing to rotate, so no task is posted.
		if ( mNewsList == null || mNewsList.size() < 2 ){
			return;
		}
		// Removing first keeps repeated calls from stacking several pending tasks.
		handler.removeCallbacks(task);
		handler.postDelayed(task, DELAYTIME);
	}
	
	public void cancelDelayPlay() {
		handler.removeCallbacks(task);
	}
	
	/**
     * 释放轮播
     */
    public void releaseBanner(){
        handler.removeCallbacksAndMessages(null);
    }


	private final Runnable task = new Runnable() {

		@Override
		public void run() {
			if ( mNewsList.size() > 1 ) {
				// With three items the page goes 1, 2, 3, 4, then (4 % 4) + 1 = 1, where it jumps
				// back without animation and posts again at once to move on to 2.
				currentItem = (currentItem % (mNewsList.size() + 1)) + 1;
				if (currentItem == 1) {
					viewPager.setCurrentItem(currentItem, false);
					handler.post(task);
				} else {
					viewPager.setCurrentItem(currentItem);
					handler.postDelayed(task, DELAYTIME);
				}
			}
		}
	};
	 

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		container.addView(mViewList.get(position));
		View v = mViewList.get(position);
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// position is the page index, so a wraparound slot opens the same news as the real
				// page it mirrors.
				mListener.onImageClick(mNewsList.get(toRealPosition(position)));
			}
		});
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Syncing here lets autoplay resume from the page the user left.
		currentItem = viewPager.getCurrentItem();
		switch (state) {
		case ViewPager.SCROLL_STATE_IDLE://No operation
			if (currentItem == 0) {
				viewPager.setCurrentItem(mNewsList.size(), false);
			} else if (currentItem == mNewsList.size() + 1) {
				viewPager.setCurrentItem(1, false);
			}
			break;
		case ViewPager.SCROLL_STATE_DRAGGING://start Sliding
			if (currentItem == mNewsList.size() + 1) {
				viewPager.setCurrentItem(1, false);
			} else if (currentItem == 0) {
				viewPager.setCurrentItem(mNewsList.size(), false);
			}
			break;
		case ViewPager.SCROLL_STATE_SETTLING://end Sliding
			break;
		}
	}

	@Override
	public void onPageSelected(int position) {
		if(pageListener != null){
			pageListener.onPageChanged(toRealPosition(position));
		}
	}
	
	public int toRealPosition(int position) {
        // With three items, page 0 gives -1, raised to 2, the last item; page 4 gives 0, the
        // first.
        int realPosition = (position - 1) % mNewsList.size();
        if (realPosition < 0)
            realPosition += mNewsList.size();
        return realPosition;
    }

	@Override
	public void startUpdate(View container) {
	
	}

}
