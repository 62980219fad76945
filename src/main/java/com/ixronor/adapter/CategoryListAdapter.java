package com.ixronor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.PririVo.R;
import com.ixronor.bean.CategoryListBean;

import java.util.List;

/**
 * 商品分类名称的横向列表
 */
public class CategoryListAdapter extends BaseAdapter {

	private Context mContext;
	private List<CategoryListBean.Data> mCategories;

	public CategoryListAdapter(Context context, List<CategoryListBean.Data> categories) {
		this.mContext = context;
		this.mCategories = categories;
	}

	@Override
	public int getCount() {
		return mCategories == null ? 0 : mCategories.size();
	}

	@Override
	public Object getItem(int position) {
		return mCategories.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.hor2_list_item, parent, false);
			holder.mTvName = (TextView) convertView.findViewById(R.id.hor_list_item_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.mTvName.setText(mCategories.get(position).getName());
		return convertView;
	}

	private class Holder {
		TextView mTvName;
	}
}
