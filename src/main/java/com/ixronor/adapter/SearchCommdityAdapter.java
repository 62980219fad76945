package com.ixronor.adapter;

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
import com.ixronor.bean.SearchCommdityBean.Data.GoodData;
import com.ixronor.ui.GlideRoundTransform;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * v1 分类、搜索的商品列表
 */
public class SearchCommdityAdapter extends BaseAdapter {

	private Context mContext;
	private List<GoodData> list;

	public SearchCommdityAdapter(Context context, List<GoodData> goodsData) {
		this.mContext = context;
		this.list = goodsData == null ? new ArrayList<GoodData>() : goodsData;
	}

	/**
	 * 追加下一页的商品
	 */
	public void updataData(List<GoodData> goodsData) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.youhui_commdity_item_layout_v1, parent, false);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_title_tv);
			holder.tvSales = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_sales_tv);
			holder.tvRealPrice = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_teal_price_tv);
			holder.tvDiscount = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_discount_tv);
			holder.mIvIcon = (ImageView) convertView.findViewById(R.id.youhui_goodslist_item_icon_iv);
			holder.mIvLabel = (ImageView) convertView.findViewById(R.id.youhui_goodslist_item_label_iv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		GoodData bean = list.get(position);

		holder.tvTitle.setText(bean.getTitle());
		TextPaint tp = holder.tvTitle.getPaint();
		tp.setFakeBoldText(true);

		holder.tvSales.setText("销量为：" + bean.getItemmsell());
		// 0 淘宝 1 天猫
		if (bean.getIstmall() == 0) {
			holder.tvRealPrice.setText("淘宝价格：" + bean.getItemfee());
			holder.mIvLabel.setImageResource(R.drawable.taobaoshopcelltb);
		} else {
			holder.tvRealPrice.setText("天猫价格：" + bean.getItemfee());
			holder.mIvLabel.setImageResource(R.drawable.taobaoshopcelltm);
		}

		try {
			BigDecimal price = new BigDecimal(bean.getItemfee()).subtract(new BigDecimal(bean.getItemfee2()));
			holder.tvDiscount.setText("话费抵扣：" + price);
		} catch (RuntimeException e) {
			holder.tvDiscount.setText("");
		}

		Glide.with(mContext.getApplicationContext()).load(bean.getItempic()).centerCrop()
				.placeholder(R.drawable.commdity_default).error(R.drawable.commdity_default)
				.transform(new GlideRoundTransform(mContext.getApplicationContext(), 15))
				.into(holder.mIvIcon);
		return convertView;
	}

	private class Holder {
		ImageView mIvIcon;
		ImageView mIvLabel;
		TextView tvTitle, tvSales;
		TextView tvRealPrice, tvDiscount;
	}
}
