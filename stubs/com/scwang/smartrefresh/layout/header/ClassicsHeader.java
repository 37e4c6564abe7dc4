// Stand-in for the old-named classic refresh header: the served ClassicsHeader 2.0.5
// (com.scwang.smart.refresh.header.ClassicsHeader) under the name the app and its layouts use.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;

public class ClassicsHeader extends com.scwang.smart.refresh.header.ClassicsHeader {

    public ClassicsHeader(Context context) {
        super(context);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
