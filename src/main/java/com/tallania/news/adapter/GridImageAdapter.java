/*
 * Feeds a RecyclerView grid from a media list owned by the caller, plus one trailing add tile
 * while the list is below the limit. Taps are passed back through onAddPicClickListener; the
 * adapter itself never changes the list, so the caller removes items and then notifies.
 */
package com.tallania.news.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.tallania.news.qianxinan.R;

/**
 * Thumbnails of the picked media, each with a delete badge, followed by an add tile while fewer
 * than the maximum are picked.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.Holder> {

	/** type 0: the add tile was tapped; type 1: delete the item at position. */
	public interface onAddPicClickListener {
		void onAddPicClick(int type, int position);
	}

	private final Context mContext;
	private final onAddPicClickListener mListener;
	private List<LocalMedia> mList = new ArrayList<LocalMedia>();
	/**
	 * Zero until setSelectMax is called, and with zero no add tile is shown.
	 */
	private int mSelectMax;

	public GridImageAdapter(Context context, onAddPicClickListener listener) {
		mContext = context;
		mListener = listener;
	}

	public void setSelectMax(int selectMax) {
		mSelectMax = selectMax;
	}

	/** Keeps the caller's list, which the caller edits and then notifies. */
	public void setList(List<LocalMedia> list) {
		mList = list;
	}

	@Override
	public int getItemCount() {
		// E.g. with a maximum of 9 and 3 picked there are 4 items, position 3 being the add tile;
		// with 9 picked there are 9 items and no add tile.
		return mList.size() < mSelectMax ? mList.size() + 1 : mList.size();
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(mContext).inflate(R.layout.list_item_grid_image, parent, false));
	}

	@Override
	public void onBindViewHolder(final Holder holder, int position) {
		final boolean add = position == mList.size();
		if (add) {
			// Clearing first stops a pending load from a recycled holder from replacing the add
			// icon.
			Glide.with(mContext).clear(holder.image);
			holder.image.setImageResource(android.R.drawable.ic_input_add);
		} else {
			Glide.with(mContext).load(mList.get(position).getPath()).into(holder.image);
		}
		holder.del.setVisibility(add ? View.GONE : View.VISIBLE);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read at click time, because deletions can shift items after the
				// view was bound.
				mListener.onAddPicClick(add ? 0 : 1, holder.getAdapterPosition());
			}
		};
		// Only the add tile's image reacts to taps; null removes a listener left by a recycled add
		// tile. On the add tile the delete badge is hidden, so its listener cannot fire.
		holder.image.setOnClickListener(add ? click : null);
		holder.del.setOnClickListener(click);
	}

	static class Holder extends RecyclerView.ViewHolder {
		final ImageView image;
		final View del;

		Holder(View view) {
			super(view);
			image = (ImageView) view.findViewById(R.id.grid_image_item_img);
			del = view.findViewById(R.id.grid_image_item_del);
		}
	}
}
