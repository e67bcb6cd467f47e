/*
 * Shows a list of recommended authors, each with an avatar, a name and a follow button. A row
 * click goes to the item click listener with the holder's current position. A follow-button click
 * goes to the follow listener, and when a user is logged in the author is also removed from the
 * shared list and the rows are redrawn. When that removal empties the list, the news list adapter
 * passed in is notified as well.
 */
package com.tallania.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tallania.news.App;
import com.tallania.news.model.Author;
import com.tallania.news.qianxinan.R;
import com.tallania.news.view.CircleImageView;
import com.tallania.news.view.RecyclerViewWithFooter.RecyclerViewWithFooter;

import java.util.List;

public class UserRecListAdapter extends RecyclerView.Adapter {

    private NewsListAdapter mNewsListAdapter;
    private List<Author> mAuthorList;
    private RecyclerViewWithFooter.OnMyItemClickListener mItemClickListener;
    /**
     * Both listeners are used without null checks, so they must be set before the user taps a row
     * or a follow button.
     */
    private OtherListAdapter.onAttenClickListener mAttenClickListener;

    RequestOptions mUserOptions = new RequestOptions().placeholder(R.drawable.icon_user).dontAnimate().error(R.drawable.icon_user);
    private LayoutInflater mInflater;
    private Context mContext;

    public UserRecListAdapter(Context context, List<Author> list, NewsListAdapter adapter) {
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mNewsListAdapter = adapter;
        this.mAuthorList = list;
    }


    public void setOnMyItemClickListener(RecyclerViewWithFooter.OnMyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setAttenClickListener(OtherListAdapter.onAttenClickListener attenClickListener) {
        this.mAttenClickListener = attenClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_item_user, parent, false);
        final UserHolder userHolder = new UserHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemClickListener.onItemClick(view, userHolder.getAdapterPosition());
            }
        });
        return userHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((UserHolder) holder).setText(mAuthorList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mAuthorList.size();
    }

    public class UserHolder extends RecyclerView.ViewHolder {

        CircleImageView user_logo;
        TextView user_name;
        TextView attent_bt;

        public UserHolder(View view) {
            super(view);
            user_logo = (CircleImageView) view.findViewById(R.id.user_logo);

            user_name = (TextView) view.findViewById(R.id.user_name);
            attent_bt = (TextView) view.findViewById(R.id.attention_btn);
        }

        /**
         * The follow listener is replaced on every bind, so a recycled holder acts on the author
         * and position it now shows.
         */
        public void setText(final Author author, final int position) {
            Glide.with(mContext).load(author.getImage()).apply(mUserOptions).into(user_logo);
            user_name.setText(author.getName());
            attent_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAttenClickListener.onAttenClick(author.getId());
                    if (App.instance().getUser_2().isLogined()) {
                        // Removes the author from the list passed to the constructor, so its owner
                        // sees the change, and the full notifyDataSetChanged rebinds every row,
                        // which refreshes the captured positions. For example with three authors,
                        // following the one at position 1 leaves two, rebound at positions 0 and
                        // 1. When no user is logged in only the listener runs and the list is
                        // unchanged.
                        mAuthorList.remove(position);
                        notifyDataSetChanged();
                        // once the last recommended author is gone, let the news list refresh
                        if (mAuthorList.size() == 0) {
                            mNewsListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }
}
