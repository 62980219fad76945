/*
 * Binds CommdityBean goods into a list. Each row shows the picture, the title, a struck-through
 * original price with a type badge, the actual price, and a minus label followed by a third fee.
 * setList swaps in a new list while updataData appends to the current one, and both redraw. The
 * three-argument constructor also keeps a width and builds a layout parameter from it.
 */
package com.ixronor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PririVo.R;
import com.bumptech.glide.Glide;
import com.ixronor.bean.CommdityBean.GoodData;

import java.math.BigDecimal;
import java.util.List;

/**
 * 优惠商品列表
 */
public class V3CommdityAdapter extends BaseAdapter {

	private Context mContext;
	private List<GoodData> list;
	private LayoutInflater inflater;
	private Resources res;
	/**
	 * Spans the parent's width with a height equal to the width passed in; the two-argument
	 * constructor leaves it null.
	 */
	private RelativeLayout.LayoutParams p;

	public List<GoodData> getList() {
		return list;
	}

	/**
	 * Stores the caller's list itself, not a copy, then redraws.
	 */
	public void setList(List<GoodData> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	private int width;

	public V3CommdityAdapter(Context context, List<GoodData> goodsData, int width) {
		this.mContext = context;
		this.list = goodsData;
		this.width = width;
		inflater = LayoutInflater.from(context);
		res = context.getResources();
		p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, width);
	}
	public V3CommdityAdapter(Context context, List<GoodData> goodsData) {
		this.mContext = context;
		this.list = goodsData;
		inflater = LayoutInflater.from(context);
		res = context.getResources();
	}

	/**
	 * Adds to the current list object, so that list must be non-null here, and the list the caller
	 * supplied earlier grows too.
	 */
	public void updataData(List<GoodData> goodsData) {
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
		if (convertView == null) {
			holder = new Holder();
			// 产生缓存view
			convertView = LayoutInflater.from(mContext).inflate(R.layout.v3_item_layout, parent, false);
			// 设定缓存
			holder.mIvIcon = (ImageView) convertView
					.findViewById(R.id.youhui_goodslist_item_icon_iv);
			holder.item_label=(ImageView) convertView.findViewById(R.id.item_label);
			holder.item_pic_frame= (RelativeLayout) convertView.findViewById(R.id.item_pic_frame);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.youhui_goodslist_item_title_tv);
			// 实付金额
			holder.tvRealPrice = (TextView) convertView
					.findViewById(R.id.youhui_goodslist_item_teal_price_tv);
			// 原价（中划线）
			holder.tvDiscount = (TextView) convertView
					.findViewById(R.id.youhui_goodslist_item_discount_tv);
			// setFlags replaces the paint's flags with strike-through plus anti-aliasing. This is
			// done once per inflated row because the paint stays with the recycled TextView.
			holder.tvDiscount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.ivBuy = (TextView) convertView
					.findViewById(R.id.youhui_goodslist_item_buy_iv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		GoodData bean = list.get(position);
		holder.tvTitle.setText("      "+bean.getTitle());

		BigDecimal p1 = new BigDecimal(bean.getItemfee());
		BigDecimal p2 = new BigDecimal(bean.getItemfee2());
		BigDecimal price = p1.subtract(p2);

		holder.ivBuy.setText(res.getString(R.string.minus)+bean.getItemfee3());

		// No crop or rounding transform is applied here; the placeholder and the error image both
		// use the default commodity drawable.
		Glide.with(mContext.getApplicationContext()).load(bean.getItempic())
				.placeholder(R.drawable.commdity_default).error(R.drawable.commdity_default)
				.into(holder.mIvIcon);
		// Only types 1, 2 and 3 are matched; for any other type, neither the original-price text
		// nor the badge is set in this call.
		switch (bean.getItem_type()) {
			case 1:
				holder.tvDiscount.setText(res.getString(R.string.tmalllprice)+res.getString(R.string.dollar)
						+ bean.getItemfee());
				holder.item_label.setBackgroundResource(R.drawable.icon_tm);
				break;
			case 2:
				holder.tvDiscount.setText(res.getString(R.string.tbprice)+res.getString(R.string.dollar)
						+ bean.getItemfee());
				holder.item_label.setBackgroundResource(R.drawable.icon_tb);
				break;
			case 3:
				holder.tvDiscount.setText(res.getString(R.string.jdprice)+res.getString(R.string.dollar)
						+ bean.getItemfee());
				holder.item_label.setBackgroundResource(R.drawable.icon_jd);
				break;
		}
		// The actual price comes from itemfee2 and is set for every type, while the struck-through
		// line above shows itemfee.
		holder.tvRealPrice.setText(res.getString(R.string.actual_price_with_dot)+res.getString(R.string.dollar)
				+ bean.getItemfee2());

		return convertView;
	}


	/**
	 * Views looked up once per inflated row and kept in that row's tag for rebinding.
	 */
	private class Holder {
		ImageView mIvIcon;
		public ImageView item_label;
		public RelativeLayout item_pic_frame;
		TextView tvBrands, tvTitle;
		public TextView tvRealPrice, tvDiscount;
		public TextView ivBuy;
	}


}
