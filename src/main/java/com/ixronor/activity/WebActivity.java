package com.ixronor.activity;

/**
 * 网页商城中新开的页面（本地页面或网页链接，由 "url" 给出），与商品网页同一个浏览页
 */
public class WebActivity extends TaobaoWebViewActivity {
}
