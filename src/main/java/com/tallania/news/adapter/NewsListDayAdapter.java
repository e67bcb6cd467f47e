/*
 * Binds News items to a list where album entries get a row with up to three pictures and a title,
 * and every other entry gets a row with a picture, a type icon, a title and an optional day label.
 * getView branches on the item type first; other rows go through a tagged NewsHolder, so recycled
 * views skip the view lookups, and the title colour is set from the read flag before the holder
 * fills the rest.
 */
package com.tallania.news.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tallania.news.helper.Utils;
import com.tallania.news.model.News;
import com.tallania.news.qianxinan.R;

import java.util.ArrayList;

public class NewsListDayAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Activity mActivity;

    private ArrayList<News> mList;
    /**
     * Shared by every image load in this adapter: no fade animation, and the placeholder image
     * covers both loading and failed loads.
     */
    RequestOptions mImgOptions = new RequestOptions().dontAnimate()
        .placeholder(R.drawable.img_placeholder).error(R.drawable.img_placeholder);

    public NewsListDayAdapter(Activity activity, ArrayList<News> list, String cmd) {
        mInflater = LayoutInflater.from(activity);
        this.mList = list;
        mActivity = activity;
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
        return position;
    }

    /**
     * Always inflates a fresh album row, ignoring the passed convertView, and leaves its tag
     * unset, so when such a view is later offered for a non-album item the tag check in getView
     * fails and a new row is inflated.
     */
    private View getChildAlbum(News news, View convertView) {

        convertView = mInflater.inflate(R.layout.list_item_album, null);

        // Maps i = 0, 1, 2 to img0, img1, img2 and asks the item for the URL at the same index;
        // for example a News whose getImg(2) is empty shows two pictures, and the third slot is
        // INVISIBLE rather than GONE, so it keeps its space in the row.
        for (int i = 0; i < 3; i++) {

            int id = R.id.img0;
            switch (i) {
                case 0:
                    id = R.id.img0;
                    break;
                case 1:
                    id = R.id.img1;
                    break;
                case 2:
                    id = R.id.img2;
                    break;
            }

            ImageView imageView = (ImageView) convertView.findViewById(id);
            imageView.setVisibility(View.VISIBLE);

            String url = news.getImg(i);
            if (!TextUtils.isEmpty(url)) {
                Glide.with(mActivity).load(url).apply(mImgOptions).into(imageView);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        }

        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(news.getTitle());

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        News news = mList.get(position);

        // Checked before the holder logic because album rows use a different layout that carries
        // no NewsHolder tag.
        if (news.getType() == News.TYPE_ALBUM) {
            return getChildAlbum(news, convertView);
        }

        NewsHolder holder = null;
        if (convertView != null) {
            Object obj = convertView.getTag();

            if (obj instanceof NewsHolder) {
                holder = (NewsHolder) obj;
            }
        }

        if (holder == null) {
            convertView = mInflater.inflate(R.layout.list_item_news_by_day2, null);
            holder = new NewsHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.image);
            holder.type = (ImageView) convertView.findViewById(R.id.type);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.date = (TextView) convertView.findViewById(R.id.desc);
            holder.day = (TextView) convertView.findViewById(R.id.day);
            holder.month = (TextView) convertView.findViewById(R.id.month);

            convertView.setTag(holder);
        }

        // Both branches set a colour because the row may be recycled from an item with the other
        // read state; only a read flag of exactly 1 greys the title.
        if (news.getReaded() == 1) {
            holder.title.setTextColor(Color.parseColor("gray"));
        } else {
            holder.title.setTextColor(Color.parseColor("black"));
        }

        holder.setText(news);

        return convertView;
    }

    public class NewsHolder {

        ImageView img;
        ImageView type;
        TextView date;
        TextView day;
        TextView month;
        TextView title;

        public void setText(News news) {
            title.setText(news.getTitle());

            type.setVisibility(View.VISIBLE);

            // The day label is hidden with GONE when empty and shown otherwise, so a recycled row
            // never keeps the previous item's day.
            if (TextUtils.isEmpty(news.getDay())) {
                day.setVisibility(View.GONE);
            } else {
                day.setVisibility(View.VISIBLE);
                day.setText(news.getDay());
            }

            Glide.with(mActivity).load(news.getPicurl()).apply(mImgOptions).into(img);

            Utils.setNewsTypeImage(type, news.getType());
        }
    }
}
