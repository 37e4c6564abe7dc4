/*
 * Binds each NewsAndInformListBean to an item_news_list row, showing its title, release date and
 * introduction. The inflater and the data list come from MBaseAdapter, and rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.melriza.njgjj.launcher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melriza.njgjj.launcher.Bean.NewsAndInformListBean;
import com.melriza.njgjj.launcher.R;

import java.util.List;

public class NewsListAdapter extends MBaseAdapter<NewsAndInformListBean>{

    /**
     * The list is untyped here, but every element must be a NewsAndInformListBean, since getView
     * reads each one as that type.
     */
    public NewsListAdapter(Context context, List datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and searched for its views; a recycled row takes its holder
        // from the tag, and its text is overwritten below.
        if (converView == null) {
            converView = mLayoutInflater.inflate(R.layout.item_news_list, null);
            holder = new ViewHolder();
            holder.newsImageView = (ImageView) converView
                    .findViewById(R.id.item_news_list_image);
            holder.newsTextViewTitle = (TextView) converView
                    .findViewById(R.id.item_news_list_title);
            holder.newsTextViewIntroduction = (TextView) converView
                    .findViewById(R.id.item_news_list_introduction);
            holder.newsTextViewTime = (TextView) converView
                    .findViewById(R.id.item_news_list_time);

            converView.setTag(holder);

        } else {
            holder = (ViewHolder) converView.getTag();

        }

        // The position indexes mDatas directly, so it must lie within the list the superclass
        // holds.
        NewsAndInformListBean newsandinformlistbean = mDatas.get(position);

        holder.newsTextViewTitle.setText(newsandinformlistbean.getTitle());
        holder.newsTextViewTime.setText(newsandinformlistbean.getReleaseDate());
        holder.newsTextViewIntroduction.setText(newsandinformlistbean.getIntroduction());

        return converView;
    }

    static class ViewHolder {
        TextView newsTextViewTitle;
        TextView newsTextViewIntroduction;
        TextView newsTextViewTime;
        ImageView newsImageView;
    }

}
