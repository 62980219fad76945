package com.ixronor.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 商城首页的滚动文字，与主程序的 {@link com.valrotec.utils.MarqueeTextView} 相同
 */
public class MarqueeTextView extends com.valrotec.utils.MarqueeTextView {

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
