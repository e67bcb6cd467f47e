/*
 * Binds a list of News items to a grid of views, each showing one picture loaded by Glide and a
 * title. getView reuses a recycled view when its tag holds a NewsHolder, otherwise it inflates one
 * of two layouts chosen by the command string, then lets the holder fill in the picture and title.
 */
package com.tallania.news.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tallania.news.model.News;
import com.tallania.news.qianxinan.R;

import java.util.ArrayList;

public class NewsGridAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Activity mActivity;

    /**
     * Set at construction; only the exact value "getservicelist" selects the service layout and
     * any other value gives the news layout, so every cell of one adapter uses the same layout and
     * recycled views always match.
     */
    private final String mCmd;

    private ArrayList<News> mList;

    public NewsGridAdapter(Activity activity, ArrayList<News> list, String cmd) {
        mInflater = LayoutInflater.from(activity);
        mActivity = activity;
        mCmd = cmd;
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
        // The id is simply the position, so it changes whenever items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        News news = mList.get(position);

        NewsHolder holder = null;
        // A recycled view is reused only if its tag is a NewsHolder; a null view or any other tag
        // falls through to inflation below.
        if (convertView != null) {
            Object obj = convertView.getTag();

            if (obj instanceof NewsHolder) {
                holder = (NewsHolder) obj;
            }
        }

        if (holder == null) {
            if (mCmd.equals("getservicelist")) {
                convertView = mInflater.inflate(R.layout.list_item_service_grid, null);
            } else {
                convertView = mInflater.inflate(R.layout.list_item_news_grid, null);
            }
            holder = new NewsHolder(convertView);

            convertView.setTag(holder);
        }

        holder.setText(news);

        return convertView;
    }

    public class NewsHolder {

        ImageView img;
        TextView title;

        public NewsHolder(View view) {

            img = (ImageView) view.findViewById(R.id.image);

            title = (TextView) view.findViewById(R.id.title);
        }

        public void setText(News news) {

            // The placeholder image shows while loading and also stands in for a failed load.
            Glide.with(mActivity).load(news.getPicurl())
                .apply(new RequestOptions().dontAnimate()
                    .placeholder(R.drawable.img_placeholder).error(R.drawable.img_placeholder))
                .into(img);
            title.setText(news.getTitle());
        }

        public TextView getTitle() {
            return title;
        }
    }

}
