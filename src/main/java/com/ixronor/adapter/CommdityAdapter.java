package com.ixronor.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.PririVo.R;
import com.bumptech.glide.Glide;
import com.ixronor.bean.CommdityBean.GoodData;
import com.ixronor.ui.GlideRoundTransform;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 优惠商品列表（首页、分类、搜索、咚咚抢）
 */
public class CommdityAdapter extends BaseAdapter {

	private Context mContext;
	private Resources res;
	/** 自己持有一份数据，调用方改动它的列表后须调用 setList 才会显示 */
	private List<GoodData> list = new ArrayList<GoodData>();

	public CommdityAdapter(Context context, ArrayList<GoodData> goodsData) {
		this.mContext = context;
		this.res = context.getResources();
		if (goodsData != null) {
			list.addAll(goodsData);
		}
	}

	public void setList(List<GoodData> goodsData) {
		list = new ArrayList<GoodData>();
		if (goodsData != null) {
			list.addAll(goodsData);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.youhui_commdity_item_layout_lib, parent, false);
			holder.mIvIcon = (ImageView) convertView.findViewById(R.id.youhui_goodslist_item_icon_iv);
			holder.mIvLabel = (ImageView) convertView.findViewById(R.id.youhui_goodslist_item_label_iv);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_title_tv);
			holder.tvSales = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_sales_tv);
			// 实付金额
			holder.tvRealPrice = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_teal_price_tv);
			// 原价（中划线）
			holder.tvDiscount = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_discount_tv);
			holder.tvDiscount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			// 抵扣金额
			holder.tvBuy = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_buy_iv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		GoodData bean = list.get(position);
		holder.tvTitle.setText(bean.getTitle());
		holder.tvSales.setText(String.format(res.getString(R.string.sales_to_be), bean.getItemmsell()));
		holder.tvRealPrice.setText(res.getString(R.string.actual_price_with_dot) + res.getString(R.string.dollar)
				+ bean.getItemfee2());
		holder.tvBuy.setText(res.getString(R.string.minus) + deduction(bean));

		// 1 天猫，2 淘宝，3 京东；没有 item_type 的接口（咚咚抢）按 istmall 区分天猫/淘宝
		int type = bean.getItem_type();
		if (type == 0) {
			type = bean.getIstmall() == 1 ? 1 : 2;
		}
		switch (type) {
		case 1:
			holder.tvDiscount.setText(res.getString(R.string.tmalllprice) + res.getString(R.string.dollar) + bean.getItemfee());
			holder.mIvLabel.setImageResource(R.drawable.icon_tm);
			break;
		case 3:
			holder.tvDiscount.setText(res.getString(R.string.jdprice) + res.getString(R.string.dollar) + bean.getItemfee());
			holder.mIvLabel.setImageResource(R.drawable.icon_jd);
			break;
		default:
			holder.tvDiscount.setText(res.getString(R.string.tbprice) + res.getString(R.string.dollar) + bean.getItemfee());
			holder.mIvLabel.setImageResource(R.drawable.icon_tb);
			break;
		}

		Glide.with(mContext.getApplicationContext()).load(bean.getItempic()).centerCrop()
				.placeholder(R.drawable.commdity_default).error(R.drawable.commdity_default)
				.transform(new GlideRoundTransform(mContext.getApplicationContext(), 5))
				.into(holder.mIvIcon);
		return convertView;
	}

	/** 抵扣金额：接口给出 itemfee3 时用它，否则为原价减实付 */
	private String deduction(GoodData bean) {
		if (bean.getItemfee3() != null && !bean.getItemfee3().equals("")) {
			return bean.getItemfee3();
		}
		try {
			return new BigDecimal(bean.getItemfee()).subtract(new BigDecimal(bean.getItemfee2())).toPlainString();
		} catch (RuntimeException e) {
			return "";
		}
	}

	private class Holder {
		ImageView mIvIcon;
		ImageView mIvLabel;
		TextView tvTitle, tvSales;
		TextView tvRealPrice, tvDiscount;
		TextView tvBuy;
	}
}
