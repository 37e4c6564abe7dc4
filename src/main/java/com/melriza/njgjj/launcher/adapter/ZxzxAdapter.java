/*
 * Renders an online consultation chat. Each message becomes an incoming or outgoing bubble that
 * shows either text or a picture loaded by Picasso. A time header appears when enough time has
 * passed since the previous message, and taps on the picture go to the caller's listener.
 */
package com.melriza.njgjj.launcher.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.njgjj.launcher.Bean.OnImageViewClickListener;
import com.melriza.njgjj.launcher.Bean.ZxzxBean;
import com.melriza.njgjj.launcher.R;
import com.melriza.njgjj.launcher.util.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.List;

/**
 * 在线咨询adapter
 */
public class ZxzxAdapter extends BaseAdapter {

    private Context mContext;
    private List<ZxzxBean> mList;
    private LayoutInflater mInflater;
    /**
     * Called from every row's image view with a type code of 1 and the message text, which for
     * picture messages is the image URL.
     */
    private OnImageViewClickListener mImgViewClickListener;
    /**
     * Started while a picture loads and stopped when Picasso succeeds; each step is skipped when
     * it is null.
     */
    private AnimationDrawable anim;


    public ZxzxAdapter(Context context, List<ZxzxBean> list, OnImageViewClickListener listener) {
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(mContext);
        this.mImgViewClickListener = listener;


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

    @Override
    public View getView( final int position, View convertView, final ViewGroup parent) {
        // convertView is ignored, so each call inflates a new row, which lets the in or out layout
        // be chosen per message.
        View view = null;

        // Only a msgfrom of exactly "IN" gets the incoming layout; any other value, null included,
        // gets the outgoing one.
        if (!"IN".equals(mList.get(position).getMsgfrom())) {
            view = mInflater.inflate(R.layout.formclient_chat_out, null);
        } else {
            view = mInflater.inflate(R.layout.formclient_chat_in, null);
        }
        TextView dateView = (TextView) view.findViewById(R.id.formclient_row_date);
        TextView msgView = (TextView) view.findViewById(R.id.formclient_row_msg);
        ImageView imgView = (ImageView) view.findViewById(R.id.formclient_img_photo);

        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImgViewClickListener.onImageViewClick(1,mList.get(position).getMsg());
            }
        });

        //数据显示控件Adapter根据时间差显示日期
        LinearLayout dateLinearlayout = (LinearLayout) view.findViewById(R.id.linearlayout_date);
        // The first row skips the comparison, so its header keeps the visibility set in the
        // layout.
        if(position>0){
            // Both dates must have at least 16 characters or substring throws; seconds beyond that
            // prefix are ignored.
            Calendar calendarCurrent=Utils.strToZxzxCalendar(mList.get(position).getDate().substring(0, 16));
            Calendar calendarBefore=Utils.strToZxzxCalendar(mList.get(position-1).getDate().substring(0, 16));
            // The header shows when this message is in a later year, month, day or hour than the
            // previous one, or is in the same hour and more than two minutes later; otherwise it
            // is hidden. For example, 10:05 after 10:02 shows it (gap 3), 10:04 after 10:02 hides
            // it (gap 2), and 11:00 after 10:59 shows it because the hour changed.
            if (calendarCurrent.get(Calendar.YEAR)>calendarBefore.get(Calendar.YEAR)){
                dateLinearlayout.setVisibility(View.VISIBLE);
            }else{
                if(calendarCurrent.get(Calendar.YEAR)==calendarBefore.get(Calendar.YEAR)
                        && calendarCurrent.get(Calendar.MONTH)>calendarBefore.get(Calendar.MONTH)){
                    dateLinearlayout.setVisibility(View.VISIBLE);
                }else{
                    if(calendarCurrent.get(Calendar.YEAR)==calendarBefore.get(Calendar.YEAR)
                            && calendarCurrent.get(Calendar.MONTH)==calendarBefore.get(Calendar.MONTH)
                            && calendarCurrent.get(Calendar.DAY_OF_MONTH)>calendarBefore.get(Calendar.DAY_OF_MONTH)){
                        dateLinearlayout.setVisibility(View.VISIBLE);
                    }else {
                        if(calendarCurrent.get(Calendar.YEAR)==calendarBefore.get(Calendar.YEAR)
                                && calendarCurrent.get(Calendar.MONTH)==calendarBefore.get(Calendar.MONTH)
                                && calendarCurrent.get(Calendar.DAY_OF_MONTH)==calendarBefore.get(Calendar.DAY_OF_MONTH)
                                && calendarCurrent.get(Calendar.HOUR_OF_DAY)>calendarBefore.get(Calendar.HOUR_OF_DAY)){
                            dateLinearlayout.setVisibility(View.VISIBLE);
                        }else {
                            if(calendarCurrent.get(Calendar.YEAR)==calendarBefore.get(Calendar.YEAR)
                                    && calendarCurrent.get(Calendar.MONTH)==calendarBefore.get(Calendar.MONTH)
                                    && calendarCurrent.get(Calendar.DAY_OF_MONTH)==calendarBefore.get(Calendar.DAY_OF_MONTH)
                                    && calendarCurrent.get(Calendar.HOUR_OF_DAY)==calendarBefore.get(Calendar.HOUR_OF_DAY)
                                    && calendarCurrent.get(Calendar.MINUTE)- calendarBefore.get(Calendar.MINUTE)>2){
                                dateLinearlayout.setVisibility(View.VISIBLE);
                            }else{
                                dateLinearlayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }


        }
        dateView.setText(mList.get(position).getDate().substring(0, 16));

        // A "picture" cmd treats msg as an image URL: the text is hidden and Picasso loads the
        // image into imgView, while onError leaves the view as it is.
        if ("picture".equals(mList.get(position).getCmd())){
            msgView.setVisibility(View.GONE);
            imgView.setVisibility(View.VISIBLE);
            if (anim != null) {
                anim.start();
            }

            Picasso.with(mContext)
                    .load(mList.get(position).getMsg())
                    .into(imgView,new Callback() {
                @Override
                public void onSuccess() {
                    if (anim != null) {
                        anim.stop();
                    }
                }

                @Override
                public void onError() {

                }
            });
        }else{
            // Any other cmd shows msg as plain text and hides the image view, so image taps come
            // only from picture messages.
            msgView.setVisibility(View.VISIBLE);
            imgView.setVisibility(View.GONE);
            msgView.setText(mList.get(position).getMsg());
        }
        return view;
    }
}
