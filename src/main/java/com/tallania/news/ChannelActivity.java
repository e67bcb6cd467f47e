package com.tallania.news;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.tallania.news.fragments.HomeMainFragment2;
import com.tallania.news.helper.ChannelManage;
import com.tallania.news.model.ChannelItem;
import com.tallania.news.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道管理: a tap moves a channel between the user's and the other channels. The first channel
 * (推荐, the home tab with the arranged count) stays; a tap on it goes back to its tab. Leaving
 * saves a changed list and tells HomeMainFragment2 through the result code.
 */
public class ChannelActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private GridView mUserGrid;
	private GridView mOtherGrid;
	private List<ChannelItem> mUserList;
	private List<ChannelItem> mOtherList;
	private boolean mChanged = false;

	@Override
	public int getLayoutId() {
		return R.layout.activity_channel;
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.titlebar_text)).setText(R.string.channel_title);
		findViewById(R.id.titlebar_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Copies: getUserChannel/getOtherChannel may hand out ChannelManage's default lists. The
		// user channels are read first, as getOtherChannel expects.
		ChannelManage manage = ChannelManage.getManage();
		mUserList = new ArrayList<>(manage.getUserChannel());
		mOtherList = new ArrayList<>(manage.getOtherChannel());
		mUserGrid = (GridView) findViewById(R.id.channel_user_grid);
		mOtherGrid = (GridView) findViewById(R.id.channel_other_grid);
		mUserGrid.setOnItemClickListener(this);
		mOtherGrid.setOnItemClickListener(this);
		show(mUserGrid, mUserList);
		show(mOtherGrid, mOtherList);
	}

	private void show(GridView grid, List<ChannelItem> channels) {
		List<String> names = new ArrayList<>();
		for (ChannelItem item : channels) {
			names.add(item.getName());
		}
		grid.setAdapter(new ArrayAdapter<>(this, R.layout.channel_item, names));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == mOtherGrid) {
			mUserList.add(mOtherList.remove(position));
		} else if (position > 0) {
			mOtherList.add(0, mUserList.remove(position));
		} else {
			close(mChanged ? HomeMainFragment2.CHANNELRESULT_POSITION : HomeMainFragment2.NO_CHANNELRESULT);
			return;
		}
		mChanged = true;
		show(mUserGrid, mUserList);
		show(mOtherGrid, mOtherList);
	}

	@Override
	public void onBackPressed() {
		// Unchanged, nothing is returned and the current tab stays.
		close(mChanged ? HomeMainFragment2.CHANNELRESULT : RESULT_CANCELED);
	}

	/**
	 * Saves a changed list (saveList only inserts, so the rows are deleted first) and returns
	 * resultCode with position 0, the fixed first tab.
	 */
	private void close(int resultCode) {
		if (mChanged) {
			ChannelManage manage = ChannelManage.getManage();
			manage.deleteAllChannel();
			manage.saveUserChannel(mUserList);
			manage.saveOtherChannel(mOtherList);
		}
		setResult(resultCode, new Intent().putExtra("position", 0));
		finish();
	}
}
