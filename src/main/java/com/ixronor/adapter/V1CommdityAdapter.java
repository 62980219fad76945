/*
 * Feeds a list of discounted goods from GoodsData entries. Each row shows the title in bold, the
 * sales count, a price line and badge chosen by the istmall flag, the difference between the two
 * fees as the discount, and a rounded, center-cropped picture loaded by Glide. updataData appends
 * a further batch of goods to the current list and redraws.
 */
package com.ixronor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.PririVo.R;
import com.bumptech.glide.Glide;
import com.ixronor.bean.V1CommdityBean.Data.Goods.GoodsData;
import com.ixronor.ui.GlideRoundTransform;

import java.math.BigDecimal;
import java.util.List;

/**
 * 优惠商品列表
 *
 */

public class V1CommdityAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * This is the very list the caller passed in; updataData adds to this same object, so the
	 * caller's list grows as well.
	 */
	private List<GoodsData> list;

	private LayoutInflater inflater;

	public V1CommdityAdapter(Context context,
			List<GoodsData> goodsData) {
		this.mContext = context;
		this.list = goodsData;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Appends rather than replaces, so earlier items keep their positions and the new ones follow;
	 * the list must be non-null here.
	 */
	public void updataData(List<GoodsData> goodsData) {
		list.addAll(goodsData);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return null == list ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only a new row inflates its layout and looks up its children; a recycled one reuses the
		// Holder stored in its tag.
		if (convertView == null) {
			holder = new Holder();
			// 产生缓存view
			convertView = LayoutInflater.from(mContext).inflate(R.layout.youhui_commdity_item_layout_v1, parent, false);
			// 设定缓存
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.youhui_goodslist_item_title_tv);
			holder.tvSales = (TextView) convertView
					.findViewById(R.id.youhui_goodslist_item_sales_tv);
			holder.tvRealPrice = (TextView) convertView
					.findViewById(R.id.youhui_goodslist_item_teal_price_tv);
			holder.tvDiscount = (TextView) convertView
					.findViewById(R.id.youhui_goodslist_item_discount_tv);
			holder.mIvIcon = (ImageView) convertView
					.findViewById(R.id.youhui_goodslist_item_icon_iv);
			holder.mIvLabel=(ImageView) convertView
					.findViewById(R.id.youhui_goodslist_item_label_iv);


			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		GoodsData bean = list.get(position);

		holder.tvTitle.setText(bean.getTitle());
		// The fake-bold flag lives on this row's own paint, so it stays in place when the view is
		// recycled.
		TextPaint tp = holder.tvTitle.getPaint();
		tp.setFakeBoldText(true);


		holder.tvSales.setText("销量为：" + bean.getItemmsell());
		// Zero selects the first price label and badge; every other value, not only 1, selects the
		// second pair.
		int pinkage=bean.getIstmall();//0 淘宝 1 天猫

		/***
		 * 商品图标显示
		 */

		if (pinkage==0){
			holder.tvRealPrice.setText("淘宝价格：" + bean.getItemfee());
			holder.mIvLabel.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.taobaoshopcelltb));
		}else{
			holder.tvRealPrice.setText("天猫价格：" + bean.getItemfee());
			holder.mIvLabel.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.taobaoshopcelltm));
		}

		// The discount shown is itemfee minus itemfee2, computed with BigDecimal subtraction.
		BigDecimal p1 = new BigDecimal(bean.getItemfee());
		BigDecimal p2 = new BigDecimal(bean.getItemfee2());
		BigDecimal price = p1.subtract(p2);
		holder.tvDiscount.setText("话费抵扣：" + price);


		// Loading through the application context ties the Glide request to the application's
		// lifecycle, and loading into a reused ImageView replaces any earlier request for that
		// view.
		Glide.with(mContext.getApplicationContext()).load(bean.getItempic()).centerCrop()
				.placeholder(R.drawable.commdity_default).error(R.drawable.commdity_default)
				.transform( new GlideRoundTransform(mContext.getApplicationContext(), 15))
				.into(holder.mIvIcon);

		return convertView;
	}


	private class Holder {
		ImageView mIvIcon;
		public ImageView mIvLabel;
		TextView tvBrands, tvTitle, tvSales;
		public TextView tvRealPrice, tvDiscount;
		public ImageView ivBuy;
	}

}
