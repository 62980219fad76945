package com.ixronor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.PririVo.R;
import com.ixronor.bean.FlowratePackageBean;
import com.ixronor.bean.VideoPackageBean;

import java.util.List;

/**
 * 转充套餐列表：视频会员卡（一个视频网站的各个套餐）或流量包（一档流量的各个套餐）
 */
public class ChargePackageAdapter extends BaseAdapter {

	private Context mContext;
	private FlowratePackageBean.FlowrateType flowrate_package;
	private VideoPackageBean.VideoInfo video_package;
	/** 流量包：号码可以充值时才显示为可购买 */
	private boolean chargable = false;

	public ChargePackageAdapter(Context context, FlowratePackageBean.FlowrateType flowrate_package) {
		this.mContext = context;
		this.flowrate_package = flowrate_package;
	}

	public ChargePackageAdapter(Context context, VideoPackageBean.VideoInfo video_package) {
		this.mContext = context;
		this.video_package = video_package;
		this.chargable = true;
	}

	public void setChargable(boolean chargable) {
		this.chargable = chargable;
	}

	public FlowratePackageBean.FlowrateType getFlowrate_package() {
		return flowrate_package;
	}

	public void setFlowrate_package(FlowratePackageBean.FlowrateType flowrate_package) {
		this.flowrate_package = flowrate_package;
		this.video_package = null;
		notifyDataSetChanged();
	}

	public void setVideo_package(VideoPackageBean.VideoInfo video_package) {
		this.video_package = video_package;
		this.flowrate_package = null;
		this.chargable = true;
		notifyDataSetChanged();
	}

	private List<?> packages() {
		if (video_package != null) {
			return video_package.getPackages();
		}
		if (flowrate_package != null) {
			return flowrate_package.getPackages();
		}
		return null;
	}

	@Override
	public int getCount() {
		List<?> list = packages();
		return list == null ? 0 : list.size();
	}

	/**
	 * @return 视频套餐为 {@link VideoPackageBean.VideoPackages}，流量套餐为 {@link FlowratePackageBean.PackageDetail}
	 */
	@Override
	public Object getItem(int position) {
		return packages().get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_package, parent, false);
			holder.package_title = (TextView) convertView.findViewById(R.id.package_title);
			holder.package_content = (TextView) convertView.findViewById(R.id.package_content);
			holder.package_desc = (TextView) convertView.findViewById(R.id.package_desc);
			holder.package_purchase = (TextView) convertView.findViewById(R.id.package_purchase);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		String title;
		String charge;
		String money;
		Object item = getItem(position);
		if (item instanceof VideoPackageBean.VideoPackages) {
			VideoPackageBean.VideoPackages p = (VideoPackageBean.VideoPackages) item;
			title = p.getName();
			charge = p.getCharge();
			money = p.getMoney();
		} else {
			FlowratePackageBean.PackageDetail p = (FlowratePackageBean.PackageDetail) item;
			title = flowrate_package.getFlowrate_num() + " " + nonNull(flowrate_package.getProvince());
			charge = p.getCharge();
			money = p.getMoney();
		}
		holder.package_title.setText(nonNull(title));
		// 面值与实付金额
		holder.package_content.setText(nonNull(money));
		holder.package_desc.setText(nonNull(charge));
		holder.package_purchase.setEnabled(chargable);
		return convertView;
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	private class Holder {
		TextView package_title;
		TextView package_content;
		TextView package_desc;
		TextView package_purchase;
	}
}
