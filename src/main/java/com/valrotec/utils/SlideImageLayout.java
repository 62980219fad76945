package com.valrotec.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.quaretra.R;

/**
 * 轮播广告的页面和底部圆点：每页一张广告图，点击打开当前页的链接
 */
public class SlideImageLayout {

	private Context mContext;
	private ImageView[] mCircleImageViews;
	private int mPageIndex = 0;
	private String mPageImageUrl;

	public SlideImageLayout(Context context) {
		mContext = context;
	}

	/**
	 * 生成一页广告
	 */
	public View getSlideImageLayout(Bitmap bitmap) {
		LinearLayout layout = new LinearLayout(mContext);
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ScaleType.FIT_XY);
		imageView.setImageBitmap(bitmap);
		imageView.setOnClickListener(new ImageOnClickListener());
		layout.addView(imageView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return layout;
	}

	/**
	 * 把一个圆点包进指定大小的布局
	 */
	public View getLinearLayout(ImageView view, int width, int height) {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setPadding(5, 0, 5, 0);
		layout.addView(view, new LinearLayout.LayoutParams(width, height));
		return layout;
	}

	/**
	 * 设置圆点个数
	 */
	public void setCircleImageLayout(int size) {
		mCircleImageViews = new ImageView[size];
	}

	/**
	 * 生成第 index 个圆点，第一个为选中状态
	 */
	public ImageView getCircleImageLayout(int index) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ScaleType.FIT_XY);
		imageView.setBackgroundResource(index == 0 ? R.drawable.dot_selected : R.drawable.dot_none);
		if (mCircleImageViews != null && index >= 0 && index < mCircleImageViews.length) {
			mCircleImageViews[index] = imageView;
		}
		return imageView;
	}

	public void setPageIndex(int index) {
		mPageIndex = index;
	}

	public void setPageImageUrl(String url) {
		mPageImageUrl = url;
	}

	private class ImageOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(mPageImageUrl)) {
				return;
			}
			String url = mPageImageUrl.trim();
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			} catch (Exception e) {
				LogUtil.e("SlideImageLayout page " + mPageIndex + " open failed: " + e);
			}
		}
	}
}
