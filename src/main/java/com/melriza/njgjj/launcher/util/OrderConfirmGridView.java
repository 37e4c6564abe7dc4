package com.melriza.njgjj.launcher.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在列表（RecyclerView/ScrollView）里的GridView：测量时展开到全部行的高度，自己不滚动。
 * isOnMeasure is true from the start of onMeasure until the next layout pass, so an adapter
 * can skip binding data while the grid only measures rows (see MainGridAdapter).
 */
public class OrderConfirmGridView extends GridView {

    public boolean isOnMeasure;

    public OrderConfirmGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        isOnMeasure = true;
        // AT_MOST with the largest size a spec can carry makes GridView add up every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        isOnMeasure = false;
        super.onLayout(changed, l, t, r, b);
    }
}
