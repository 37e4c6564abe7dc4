// Stand-in for the old-named classic load-more footer: the served ClassicsFooter 2.0.5
// (com.scwang.smart.refresh.footer.ClassicsFooter) under the name the app and its layouts use.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;

public class ClassicsFooter extends com.scwang.smart.refresh.footer.ClassicsFooter {

    public ClassicsFooter(Context context) {
        super(context);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
