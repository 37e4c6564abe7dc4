// Stand-in for the antui line progress bar: a horizontal android ProgressBar from 0 to 100.
package com.alipay.mobile.antui.load;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AULineProgressBar extends ProgressBar {

    public AULineProgressBar(Context context) {
        this(context, null);
    }

    public AULineProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        setMax(100);
    }
}
