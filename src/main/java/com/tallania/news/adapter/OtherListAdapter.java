/*
 * Feeds a RecyclerView with News items using four row kinds: text only, one picture, three
 * pictures and audio. getItemViewType picks the kind from the item's type and image fields,
 * onCreateViewHolder inflates the matching layout and attaches a click handler that reports the
 * holder's current position, and onBindViewHolder hands the item to that holder's setText. All
 * holders read the adapter's selection flag, context and Glide options, and fill a source label,
 * short date and visit count the same way.
 */
package com.tallania.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tallania.news.helper.Utils;
import com.tallania.news.model.News;
import com.tallania.news.qianxinan.R;
import com.tallania.news.view.RecyclerViewWithFooter.RecyclerViewWithFooter;

import java.util.List;

public class OtherListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; a new
     * code needs a case in both, or onCreateViewHolder returns null for it.
     */
    public static final int TYPE_NEWS_IMAGE0 = 100;
    public static final int TYPE_NEWS_IMAGE1 = 101;
    public static final int TYPE_NEWS_IMAGE3 = 102;
    public static final int TYPE_NEWS_AUDIO = 103;
    private RecyclerViewWithFooter.OnMyItemClickListener mItemClickListener;
    /**
     * Read by every holder's setText: when true, select_bt is shown and selected according to
     * News.isChecked(); when false it is hidden and deselected.
     */
    private boolean isShowSelect;

    /**
     * Unlike the other adapters these options set no loading placeholder, only an error image.
     */
    RequestOptions mImgOptions = new RequestOptions().dontAnimate().error(R.drawable.img_placeholder);
    private LayoutInflater mInflater;
    private Context mContext;
    private String mCmd;
    private onAttenClickListener mAttenClickListener;
    /**
     * Holds the caller's list itself, not a copy; getItemCount and every bind read it directly, so
     * the caller must notify the adapter after changing it.
     */
    private List<News> mNewsList;

    public OtherListAdapter(Context context, String cmd, List<News> list) {
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        mCmd = cmd;

        mNewsList = list;
    }

    public void setAttenClickListener(onAttenClickListener attenClickListener) {
        this.mAttenClickListener = attenClickListener;
    }

    /**
     * Must be set before any row is clicked, because every click handler created in
     * onCreateViewHolder calls this listener without a null check.
     */
    public void setOnMyItemClickListener(RecyclerViewWithFooter.OnMyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        News news = mNewsList.get(position);

        // Videos always use the one-picture row, albums the three-picture row, audio the audio
        // row, and any unlisted type the text-only row.
        switch (news.getType()) {
            case News.TYPE_VIDEO:
                return TYPE_NEWS_IMAGE1;
            case News.TYPE_ARTICLE: {

                // Articles are sorted by their image fields: a non-empty img3 gives the
                // three-picture row, an empty img3 with an empty picurl gives the text row, and an
                // empty img3 with a non-empty picurl gives the one-picture row; for example picurl
                // "a.jpg" with img3 "" returns TYPE_NEWS_IMAGE1. Both fields are compared with
                // equals, so they must not be null.
                if (news.getImg3().equals("")) {
                    if (news.getPicurl().equals("") || !news.getImg3().equals("")) {
                        return TYPE_NEWS_IMAGE0;
                    }
                    return TYPE_NEWS_IMAGE1;
                }

                return TYPE_NEWS_IMAGE3;
            }
            case News.TYPE_ALBUM:
                return TYPE_NEWS_IMAGE3;
            case News.TYPE_AUDIO:
                return TYPE_NEWS_AUDIO;
            default:
                return TYPE_NEWS_IMAGE0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each case inflates against the parent without attaching, as RecyclerView requires, and
        // sets the click listener once when the holder is created rather than on every bind.
        switch (viewType) {
            case TYPE_NEWS_IMAGE0:
                View view = mInflater.inflate(R.layout.list_item_home, parent, false);
                final ArticleNewsHolder0 newsHolder0 = new ArticleNewsHolder0(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition is read at click time, so the reported index follows
                        // inserts and removals made after the row was bound; it can be
                        // RecyclerView.NO_POSITION while an update is pending.
                        mItemClickListener.onItemClick(view, newsHolder0.getAdapterPosition());
                    }
                });
                return newsHolder0;
            case TYPE_NEWS_IMAGE1:
                View view1 = mInflater.inflate(R.layout.list_item_home1, parent, false);
                final ArticleNewsHolder1 newsHolder1 = new ArticleNewsHolder1(view1);
                view1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mItemClickListener.onItemClick(view, newsHolder1.getAdapterPosition());
                    }
                });
                return newsHolder1;
            case TYPE_NEWS_IMAGE3:
                View view3 = mInflater.inflate(R.layout.list_item_album, parent, false);
                final ArticleNewsHolder3 newsHolder3 = new ArticleNewsHolder3(view3);
                view3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mItemClickListener.onItemClick(view, newsHolder3.getAdapterPosition());
                    }
                });
                return newsHolder3;
            case TYPE_NEWS_AUDIO:
                View audioView = mInflater.inflate(R.layout.list_item_audio, parent, false);
                final AudioHolder audioHolder = new AudioHolder(audioView);
                audioView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mItemClickListener.onItemClick(view, audioHolder.getAdapterPosition());
                    }
                });
                return audioHolder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatches by holder class rather than by view type; each holder class is created for
        // exactly one view type, so the two always agree.
        if (holder instanceof ArticleNewsHolder0) {
            ((ArticleNewsHolder0) holder).setText(mNewsList.get(position));
        } else if (holder instanceof ArticleNewsHolder1) {
            ((ArticleNewsHolder1) holder).setText(mNewsList.get(position));
        } else if (holder instanceof ArticleNewsHolder3) {
            ((ArticleNewsHolder3) holder).setText(mNewsList.get(position));
        } else if (holder instanceof AudioHolder) {
            ((AudioHolder) holder).setText(mNewsList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mNewsList.size();
    }

    /**
     * Text-only row, used for articles without pictures and for unknown types.
     */
    public class ArticleNewsHolder0 extends RecyclerView.ViewHolder {

        ImageView select_bt;
        TextView date;
        TextView from;
        TextView title;
        TextView visit;

        public ArticleNewsHolder0(View view) {
            super(view);

            select_bt = (ImageView) view.findViewById(R.id.select_bt);

            title = (TextView) view.findViewById(R.id.title);

            date = (TextView) view.findViewById(R.id.date);
            from = (TextView) view.findViewById(R.id.from);
            visit = (TextView) view.findViewById(R.id.visit);
        }

        public void setText(News news) {

            title.setText(news.getTitle());

            if (isShowSelect)
            {
                select_bt.setSelected(news.isChecked());
                select_bt.setVisibility(View.VISIBLE);
            }
            else
            {
                select_bt.setSelected(false);
                select_bt.setVisibility(View.GONE);
            }

            date.setText(Utils.getShortestDateString(news.getDate()));
            // The label falls back in three steps: the author name wins when non-empty, otherwise
            // the source, otherwise the TV_name string resource. For example source "" with author
            // "Desk" shows "Desk", source "Daily" with author "" shows "Daily", and both empty
            // shows the resource text.
            if (from != null && !news.getFrom().equals("")) {
                from.setText(news.getFrom());
            } else {
                from.setText(mContext.getText(R.string.TV_name));
            }
            if (from != null && !news.getAuthorName().equals("")) {
                from.setText(news.getAuthorName());
            }
            // visit may be absent from the layout and is then skipped; otherwise it shows the
            // visit count followed by a fixed suffix.
            if (visit != null) {
                visit.setText(news.getVisit() + "浏览");
            }
        }

        public TextView getTitle() {
            return title;
        }
    }

    /**
     * One-picture row; on top of the text row's fields it loads picurl into img and shows the type
     * icon.
     */
    public class ArticleNewsHolder1 extends RecyclerView.ViewHolder {

        ImageView select_bt;
        ImageView img;
        ImageView type;
        TextView date;
        TextView from;
        TextView title;
        TextView visit;

        public ArticleNewsHolder1(View view) {
            super(view);

            select_bt = (ImageView) view.findViewById(R.id.select_bt);

            img = (ImageView) view.findViewById(R.id.image);
            type = (ImageView) view.findViewById(R.id.type);
            title = (TextView) view.findViewById(R.id.title);

            date = (TextView) view.findViewById(R.id.date);
            from = (TextView) view.findViewById(R.id.from);
            visit = (TextView) view.findViewById(R.id.visit);
        }

        public void setText(News news) {

            if (isShowSelect)
            {
                select_bt.setVisibility(View.VISIBLE);
                select_bt.setSelected(news.isChecked());

            }else {
                select_bt.setSelected(false);
                select_bt.setVisibility(View.GONE);
            }

            // Loaded on every bind, so a recycled row requests this item's picture; a failed load
            // shows img_placeholder.
            Glide.with(mContext).load(news.getPicurl()).apply(mImgOptions).into(img);

            title.setText(news.getTitle());

            date.setText(Utils.getShortestDateString(news.getDate()));

            // Forced visible on every bind before Utils.setNewsTypeImage sets the icon for the
            // news type.
            type.setVisibility(View.VISIBLE);
            Utils.setNewsTypeImage(type, news.getType());

            if (from != null && !news.getFrom().equals("")) {
                from.setText(news.getFrom());
            } else {
                from.setText(mContext.getText(R.string.TV_name));
            }
            if (from != null && !news.getAuthorName().equals("")) {
                from.setText(news.getAuthorName());
            }
            if (visit != null) {
                visit.setText(news.getVisit() + "浏览");
            }
        }

        public TextView getTitle() {
            return title;
        }
    }

    /**
     * Audio row: no picture, just the selection marker, title, short date, source label and visit
     * count, filled the same way as the text-only row.
     */
    public class AudioHolder extends RecyclerView.ViewHolder {
        ImageView select_bt;
        TextView date;
        TextView from;
        TextView title;
        TextView visit;

        public AudioHolder(View view) {
            super(view);

            select_bt = (ImageView) view.findViewById(R.id.select_bt);
            title = (TextView) view.findViewById(R.id.title);

            date = (TextView) view.findViewById(R.id.date);
            from = (TextView) view.findViewById(R.id.from);
            visit = (TextView) view.findViewById(R.id.visit);
        }

        public void setText(News news) {

            if (isShowSelect)
            {
                select_bt.setVisibility(View.VISIBLE);
                select_bt.setSelected(news.isChecked());
            }else {
                select_bt.setSelected(false);
                select_bt.setVisibility(View.GONE);
            }

            title.setText(news.getTitle());

            date.setText(Utils.getShortestDateString(news.getDate()));
            if (from != null && !news.getFrom().equals("")) {
                from.setText(news.getFrom());
            } else {
                from.setText(mContext.getText(R.string.TV_name));
            }
            if (from != null && !news.getAuthorName().equals("")) {
                from.setText(news.getAuthorName());
            }
            if (visit != null) {
                visit.setText(news.getVisit() + "浏览");
            }
        }

        public TextView getTitle() {
            return title;
        }
    }

    public class ArticleNewsHolder3 extends RecyclerView.ViewHolder {

        ImageView select_bt;
        ImageView img0;
        ImageView img1;
        ImageView img2;
        ImageView type;
        TextView date;
        TextView from;
        TextView title;
        TextView visit;

        public ArticleNewsHolder3(View view) {
            super(view);

            select_bt = (ImageView) view.findViewById(R.id.select_bt);

            img0 = (ImageView) view.findViewById(R.id.image0);
            type = (ImageView) view.findViewById(R.id.type);
            img1 = (ImageView) view.findViewById(R.id.image1);
            img2 = (ImageView) view.findViewById(R.id.image2);
            title = (TextView) view.findViewById(R.id.title);

            date = (TextView) view.findViewById(R.id.date);
            from = (TextView) view.findViewById(R.id.from);
            visit = (TextView) view.findViewById(R.id.visit);
        }

        public void setText(News news) {

            if (isShowSelect)
            {
                select_bt.setVisibility(View.VISIBLE);
                select_bt.setSelected(news.isChecked());
            }else {
                select_bt.setSelected(false);
                select_bt.setVisibility(View.GONE);
            }

            // The first picture is always requested; the second and third fall back to the
            // launcher icon when getImg returns null, which also keeps a recycled row from showing
            // a previous item's pictures.
            Glide.with(mContext).load(news.getImg(0)).apply(mImgOptions).into(img0);

            if (news.getImg(1) != null) {
                Glide.with(mContext).load(news.getImg(1)).apply(mImgOptions).into(img1);
            } else {
                img1.setImageResource(R.drawable.ic_launcher);
            }

            if (news.getImg(2) != null) {
                Glide.with(mContext).load(news.getImg(2)).apply(mImgOptions).into(img2);
            } else {
                img2.setImageResource(R.drawable.ic_launcher);
            }

            title.setText(news.getTitle());

            date.setText(Utils.getShortestDateString(news.getDate()));

            type.setVisibility(View.VISIBLE);
            Utils.setNewsTypeImage(type, news.getType());
            if (from != null && !news.getFrom().equals("")) {
                from.setText(news.getFrom());
            } else {
                from.setText(mContext.getText(R.string.TV_name));
            }
            if (from != null && !news.getAuthorName().equals("")) {
                from.setText(news.getAuthorName());
            }
            if (visit != null) {
                visit.setText(news.getVisit() + "浏览");
            }
        }

        public TextView getTitle() {
            return title;
        }
    }

    /**
     * Callback carrying an author's id; UserRecListAdapter uses this type for its follow button.
     */
    public interface onAttenClickListener {
        void onAttenClick(String userId);
    }
}
