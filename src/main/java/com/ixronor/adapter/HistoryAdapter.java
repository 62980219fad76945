package com.ixronor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.PririVo.R;

/**
 * 搜索历史列表
 */
public class HistoryAdapter extends BaseAdapter {

	private Context mContext;
	private String[] mDatas;

	public HistoryAdapter(Context context, String[] datas) {
		this.mContext = context;
		this.mDatas = datas;
	}

	/**
	 * 更新历史记录，datas 为 null 时清空
	 */
	public void updataData(String[] datas) {
		this.mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.length;
	}

	@Override
	public Object getItem(int position) {
		return mDatas[position];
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.history_item_layout, parent, false);
			holder.tvKey = (TextView) convertView.findViewById(R.id.history_item_text_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tvKey.setText(mDatas[position]);
		return convertView;
	}

	private class Holder {
		TextView tvKey;
	}
}
