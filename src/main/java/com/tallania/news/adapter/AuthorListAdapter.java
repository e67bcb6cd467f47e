/*
 * Builds list rows for authors, each showing the author's avatar, name and latest date plus one
 * diary's title, view count and, depending on the diary, thumbnails. getView picks one of four row
 * layouts from the diary's type and image count. It reuses the recycled row only when its tag is
 * the matching holder, then has that holder fill the views. Avatars share one Glide option set
 * that falls back to a user icon, while thumbnails fall back to a placeholder. Diary clicks are
 * passed to the DiaryListener supplied at construction.
 */
package com.tallania.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tallania.news.helper.Utils;
import com.tallania.news.model.Author;
import com.tallania.news.model.Diary;
import com.tallania.news.model.News;
import com.tallania.news.qianxinan.R;

import java.util.ArrayList;

public class AuthorListAdapter extends BaseAdapter {
    public Context mContext;
    private LayoutInflater mInflater;
    /**
     * Every holder uses this for the avatar load, so a failed avatar shows the user icon.
     */
    RequestOptions options = new RequestOptions()
            .error(R.drawable.icon_user);
    private ArrayList<Author> mList;
    /**
     * Receives the diary clicks that onDiaryClick forwards.
     */
    private DiaryListAdapter.DiaryListener mListener;

    public AuthorListAdapter(Context context, ArrayList<Author> list, DiaryListAdapter.DiaryListener listener) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mList = list;
        this.mListener = listener;
    }

    public int getCount() {
        return this.mList.size();
    }

    public Object getItem(int position) {
        return this.mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Author item = this.mList.get(position);
        // Only the holder matching the recycled row's tag is set and the others stay null, which
        // tells the inflate step below that this row type has no reusable view.
        ItemHolder0 holder0 = null;
        ItemHolder1 holder1 = null;
        ItemHolder3 holder3 = null;
        ItemHolderAudio holderAudio = null;
        int type = -1;
        if (convertView != null) {
            Object tag = convertView.getTag();
            if (tag instanceof ItemHolder0) {
                holder0 = (ItemHolder0) tag;
            } else if (tag instanceof ItemHolder1) {
                holder1 = (ItemHolder1) tag;
            } else if (tag instanceof ItemHolder3) {
                holder3 = (ItemHolder3) tag;
            } else if (tag instanceof ItemHolderAudio) {
                holderAudio = (ItemHolderAudio) tag;
            }
        }
        // Type 3 (audio) is tested first, so it wins whatever images the diary has. Null or no
        // images give type 0, one or two images give type 1, and three or more give type 2.
        if (item.getDiary().getType() == News.TYPE_AUDIO) {
            type = 3;
        } else if (item.getDiary().getImages() == null || item.getDiary().getImages().length == 0) {
            type = 0;
        } else if (item.getDiary().getImages().length > 0 && item.getDiary().getImages().length < 3) {
            type = 1;
        } else if (item.getDiary().getImages().length >= 3) {
            type = 2;
        }
        // A recycled row of another type is dropped: a new layout is inflated with no parent and
        // tagged with its holder, so the next reuse can recognise it. For example, a text-only row
        // offered to a three-image diary is replaced by list_item_author3.
        switch (type) {
            case 0:
                if (holder0 == null) {
                    convertView = this.mInflater.inflate(R.layout.list_item_author0, null);
                    holder0 = new ItemHolder0(convertView);
                    convertView.setTag(holder0);
                }
                break;
            case 1:
                if (holder1 == null) {
                    convertView = this.mInflater.inflate(R.layout.list_item_author1, null);
                    holder1 = new ItemHolder1(convertView);
                    convertView.setTag(holder1);
                }
                break;
            case 2:
                if (holder3 == null) {
                    convertView = this.mInflater.inflate(R.layout.list_item_author3, null);
                    holder3 = new ItemHolder3(convertView);
                    convertView.setTag(holder3);
                }
                break;
            case 3:
                if (holderAudio == null) {
                    convertView = this.mInflater.inflate(R.layout.list_item_author_audio, null);
                    holderAudio = new ItemHolderAudio(convertView);
                    convertView.setTag(holderAudio);
                }
                break;
        }
        // By this point the holder for the chosen type is set, either reused or just created, so
        // binding goes through it.
        switch (type) {
            case 0:
                holder0.setText(item);
                break;
            case 1:
                holder1.setText(item);
                break;
            case 2:
                holder3.setText(item);
                break;
            case 3:
                holderAudio.setText(item);
                break;
        }
        return convertView;
    }

    /**
     * Passes the clicked view and diary straight to the listener given to the constructor.
     */
    protected void onDiaryClick(View v, Diary diary) {
        this.mListener.onDiaryClick(v, diary);
    }

    /**
     * Row holder for audio diaries; it binds the same fields as ItemHolder0 and loads no
     * thumbnails, whatever images the diary has.
     */
    public class ItemHolderAudio {
        private ImageView user_logo;
        private TextView from;
        private TextView title;
        private TextView date;
        private TextView visit;

        public ItemHolderAudio(View view) {
            this.user_logo = view.findViewById(R.id.user_logo);
            from = view.findViewById(R.id.from);
            date = view.findViewById(R.id.date);
            title = view.findViewById(R.id.title);
            visit = view.findViewById(R.id.visit);

        }

        public void setText(final Author author) {
            from.setText(author.getName());
            title.setText(author.getDiary().getTitle());
            date.setText(author.getLatestDate());
                // The view count string is followed by the word for views.
                visit.setText(author.getDiary().getViewedString() + "浏览");

            Glide.with(mContext).load(author.getImage()).apply(options).into(user_logo);
        }

    }

    /**
     * Row holder for diaries with no images: it shows only the avatar, name, title, latest date
     * and view count.
     */
    public class ItemHolder0 {
        private ImageView user_logo;
        private TextView from;
        private TextView title;
        private TextView date;
        private TextView visit;

        public ItemHolder0(View view) {
            this.user_logo = view.findViewById(R.id.user_logo);
            from = view.findViewById(R.id.from);
            date = view.findViewById(R.id.date);
            title = view.findViewById(R.id.title);
            visit = view.findViewById(R.id.visit);

        }

        public void setText(final Author author) {
            from.setText(author.getName());
            title.setText(author.getDiary().getTitle());
            date.setText(author.getLatestDate());
            visit.setText(author.getDiary().getViewedString() + "浏览");
            Glide.with(mContext).load(author.getImage()).apply(options).into(user_logo);
        }

    }

    /**
     * Row holder for diaries with one or two images; only the first thumbnail is shown, next to a
     * type icon.
     */
    public class ItemHolder1 {
        private ImageView user_logo;
        private ImageView image;
        private ImageView type;
        private TextView from;
        private TextView title;
        private TextView date;
        private TextView visit;

        public ItemHolder1(View view) {
            this.user_logo = view.findViewById(R.id.user_logo);
            type = view.findViewById(R.id.type);
            image = view.findViewById(R.id.image);
            from = view.findViewById(R.id.from);
            title = view.findViewById(R.id.title);
            date = view.findViewById(R.id.date);
            visit = view.findViewById(R.id.visit);

        }

        public void setText(final Author author) {
            Glide.with(mContext).load(author.getImage()).apply(options).into(user_logo);
            String diaryThumb = author.getDiaryThumb(0);
            // A null or empty first thumbnail hides the image with GONE so the text takes its
            // space. Visibility is set on both branches because a recycled row may hold either
            // state.
            if (diaryThumb == null || diaryThumb.equals("")) {
                image.setVisibility(View.GONE);
            } else {
                image.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(diaryThumb).apply(new RequestOptions().error(R.drawable.img_placeholder)).into(image);
            }
            // Utils.setNewsTypeImage picks the icon from the diary's type.
            Utils.setNewsTypeImage(type, author.getDiary().getType());
            from.setText(author.getName());
            title.setText(author.getDiary().getTitle());
            date.setText(author.getLatestDate());
            visit.setText(author.getDiary().getViewedString() + "浏览");

        }
    }

    /**
     * Row holder for diaries with three or more images, showing up to NUM thumbnails in a row
     * beside a type icon.
     */
    public class ItemHolder3 {
        private static final int NUM = 3;
        private ImageView user_logo;
        private ImageView image;
        private ImageView type;
        private TextView from;
        private TextView title;
        private TextView date;
        private TextView visit;
        private View images_layout;
        private ImageView[] images;

        public ItemHolder3(View view) {
            images = new ImageView[NUM];
            user_logo = view.findViewById(R.id.user_logo);
            image = view.findViewById(R.id.image);
            from = view.findViewById(R.id.from);
            title = view.findViewById(R.id.title);
            date = view.findViewById(R.id.date);
            type = view.findViewById(R.id.type);
            visit = view.findViewById(R.id.visit);
            images_layout = view.findViewById(R.id.images);
            // Each thumbnail view is found by adding the index to R.id.image0, so the three ids
            // looked up are image0, image0 + 1 and image0 + 2.
            for (int i = 0; i < NUM; i++) {
                images[i] = view.findViewById(R.id.image0 + i);
            }
        }

        public void setText(final Author author) {
            Glide.with(mContext).load(author.getImage()).apply(options).into(user_logo);
            int i;
            // Thumbnails are shown in order up to the first null or empty one, so i ends as the
            // number shown, from 0 to NUM.
            for (i = 0; i < NUM; i++) {
                String diaryThumb = author.getDiaryThumb(i);
                if (diaryThumb == null || diaryThumb.equals("")) {
                    break;
                }
                images[i].setVisibility(View.VISIBLE);
                Glide.with(mContext).load(diaryThumb).apply(new RequestOptions().error(R.drawable.img_placeholder)).into(images[i]);
            }
            // With no thumbnails the whole strip is removed with GONE. Otherwise the unused slots
            // become INVISIBLE and keep their width: thumbnails a, b and an empty third give i =
            // 2, so images[2] is hidden while the strip stays visible.
            if (i == 0) {
                images_layout.setVisibility(View.GONE);
            } else {
                images_layout.setVisibility(View.VISIBLE);
                for (int index = i; index < NUM; index++) {
                    images[index].setVisibility(View.INVISIBLE);
                }
            }
            String diaryThumb1 = author.getDiaryThumb(i);
            ImageView view;
            if (diaryThumb1 == null || diaryThumb1.equals("")) {
                view = type;
            } else {
                view = type;
            }
            // The type icon is made visible on every bind and then set from the diary's type.
            view.setVisibility(View.VISIBLE);
            Utils.setNewsTypeImage(type, author.getDiary().getType());
            from.setText(author.getName());
            title.setText(author.getDiary().getTitle());
            date.setText(author.getLatestDate());
            visit.setText(author.getDiary().getViewedString() + "浏览");
        }
    }
}
