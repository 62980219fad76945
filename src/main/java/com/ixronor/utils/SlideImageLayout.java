package com.ixronor.utils;

import android.app.Activity;

/**
 * 商城首页的广告图片与圆点，与主程序的 {@link com.valrotec.utils.SlideImageLayout} 相同
 */
public class SlideImageLayout extends com.valrotec.utils.SlideImageLayout {

    public SlideImageLayout(Activity activity) {
        super(activity);
    }
}
