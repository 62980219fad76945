package com.ixronor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.PririVo.R;
import com.bumptech.glide.Glide;
import com.ixronor.bean.CommdityBean;

import java.util.List;

/**
 * 商城首页的分类入口（图标 + 名称）
 */
public class HorizontalListViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<CommdityBean.Data.Model> mModels;

	public HorizontalListViewAdapter(Context context, List<CommdityBean.Data.Model> models) {
		this.mContext = context;
		this.mModels = models;
	}

	@Override
	public int getCount() {
		return mModels == null ? 0 : mModels.size();
	}

	@Override
	public Object getItem(int position) {
		return mModels.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.hor_list_item, parent, false);
			holder.mIvIcon = (ImageView) convertView.findViewById(R.id.hor_list_item_icon_iv);
			holder.mTvName = (TextView) convertView.findViewById(R.id.hor_list_item_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CommdityBean.Data.Model model = mModels.get(position);
		holder.mTvName.setText(model.getName());
		Glide.with(mContext.getApplicationContext()).load(model.getIcon())
				.placeholder(R.drawable.commdity_default).error(R.drawable.commdity_default)
				.into(holder.mIvIcon);
		return convertView;
	}

	private class Holder {
		ImageView mIvIcon;
		TextView mTvName;
	}
}
