/*
 * Feeds a grid of function shortcuts: each row shows an item's icon and name and, when tapped,
 * sends a signed-out user to the login screen or opens the item's link through
 * OfflineUtils.goToH5. Rows are reused through a ViewHolder kept in the view's tag, and binding is
 * done only when the parent grid is not in a measuring pass.
 */
package com.melriza.njgjj.launcher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melriza.njgjj.launcher.Bean.FunctionItemSub;
import com.melriza.njgjj.launcher.MockLauncherActivityAgent;
import com.melriza.njgjj.launcher.Offline.OfflineUtils;
import com.melriza.njgjj.launcher.R;
import com.melriza.njgjj.launcher.activity.login.LoginActivity;
import com.melriza.njgjj.launcher.util.OrderConfirmGridView;
import com.melriza.njgjj.launcher.util.Utils;
import com.melriza.njgjj.launcher.util.store.StoreUtils;

import java.util.List;

/**
 * 钱包大厅主页面功能的gridview的adapter
 */
public class MainGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference from the constructor; count, items, icons and click links are all read
     * from it at call time.
     */
    private List<FunctionItemSub> list;

    public MainGridAdapter(Context context, List<FunctionItemSub> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and searched for its two views; a recycled row takes its
        // holder from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_gridview, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.item_title);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        /**matchparet 不再进行测量*/
        if (!((OrderConfirmGridView) parent).isOnMeasure) {
            // An icon value containing "/img" is a server path and is loaded after prefixing
            // H5AddressString; any other value is looked up as a mipmap name in the app package,
            // where an unknown name gives resource id 0.
            if (list.get(position).getFuncicon2().contains("/img")) {
                Utils.loadImage(context, MockLauncherActivityAgent.H5AddressString + list.get(position).getFuncicon2(), holder.icon);
            } else {
                holder.icon.setBackgroundResource(context.getResources().getIdentifier(list.get(position).getFuncicon2(), "mipmap", "com.melriza.njgjj.launcher"));
            }
            holder.title.setText(list.get(position).getFuncname());
            // The listener keeps the position this row was bound for, and login is checked at tap
            // time rather than at bind time.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StoreUtils.isUserIdEmpty()) {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    } else {
                        OfflineUtils.goToH5(list.get(position).getFunclink());
                    }
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        TextView title;
        ImageView icon;
    }
}
