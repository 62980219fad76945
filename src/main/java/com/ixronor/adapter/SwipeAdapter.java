/*
 * Backs an order-history list in which each row can be swiped. getView wraps an order card and a
 * delete menu in a SwipeItemLayout, then fills the card from one GoodData entry, whose nested
 * Goods record supplies the picture, title and fees. Tapping the menu's delete button passes that
 * order's id to deleteOrder. deleteOrder posts a signed delete request and, on a success code,
 * asks the hosting activity to reload its history. updateData swaps in a new list and redraws.
 */
package com.ixronor.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.PririVo.R;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.activity.OrderHistoryActivity;
import com.ixronor.bean.OrderHistoryBean;
import com.ixronor.bean.OrderHistoryBean.Data.GoodData;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.ui.GlideRoundTransform;
import com.ixronor.ui.SwipeItemLayout;
import com.ixronor.utils.MD5;

import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SwipeAdapter extends BaseAdapter {

	/**
	 * May be null; getCount then reports zero, so the list never asks for a row.
	 */
	private List<GoodData> orders; // 需要在控件上表现的数据对象集合
	private Context mContext; // 上下文对象
	private Resources res;

	/**
	 * Holds a row's child views, looked up once when the row is inflated, so recycled rows are
	 * rebound without findViewById. deleteIv is found in the menu view and the other bound fields
	 * in the content view.
	 */
	class ViewHolder {
		public ImageView touxiangIv;
		public TextView orderNumTv;
		TextView titleTv,priceTv,discountTv;
		ImageView typeIv,moreBtn;
		public TextView timeTv,castTv;

		public RelativeLayout deleteIv;
		
		public ImageView mIvLabel;
		public RelativeLayout moreRl;
	}

	public SwipeAdapter(Context context, List<OrderHistoryBean.Data.GoodData> orders) {
		this.orders = orders;
		this.mContext = context;
		res = context.getResources();
	}


	/**
	 * Replaces the list reference rather than appending, then tells the view to redraw every
	 * visible row from the new list.
	 */
	public void updateData(List<OrderHistoryBean.Data.GoodData> orders) {
		this.orders = orders;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orders != null ? orders.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A recycled convertView is the SwipeItemLayout built below, and its tag holds the holder,
		// so only a brand-new row inflates both layouts.
		if (null == convertView) {
			// 侧滑菜单（删除按钮）
			View menuView = LayoutInflater.from(mContext).inflate(
					R.layout.test2, parent, false);
			View contentView = LayoutInflater.from(mContext).inflate(R.layout.order_history_item_layout, parent, false);
			holder = new ViewHolder();
			holder.touxiangIv= (ImageView) contentView.findViewById(R.id.youhui_goodslist_item_icon_iv);
			holder.orderNumTv = (TextView) contentView.findViewById(R.id.order_list_order_num_tv);
			holder.titleTv = (TextView) contentView.findViewById(R.id.youhui_goodslist_item_title_tv);
			holder.priceTv= (TextView) contentView.findViewById(R.id.youhui_goodslist_item_teal_price_tv);
			holder.discountTv= (TextView) contentView.findViewById(R.id.order_list_discount_tv);
			holder.castTv= (TextView) contentView.findViewById(R.id.order_list_cast_tv);
			holder.timeTv = (TextView) contentView.findViewById(R.id.youhui_goodslist_item_discount_tv);
			holder.deleteIv = (RelativeLayout) menuView.findViewById(R.id.log_delete_iv);
			holder.mIvLabel=(ImageView) contentView.findViewById(R.id.youhui_goodslist_item_label_iv);
			// The holder is tagged on the wrapper, not on contentView, because the wrapper is what
			// the list later hands back as convertView.
			convertView = new SwipeItemLayout(contentView, menuView, null, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}



		final GoodData goodData = orders.get(position);
		GoodData.Goods g=goodData.getGoods();

		//图片
		Glide.with(mContext.getApplicationContext()).load(g.getItempic()).centerCrop()
				.placeholder(R.drawable.commdity_default).error(R.drawable.commdity_default)
				.transform( new GlideRoundTransform(mContext.getApplicationContext(), 15))
				.into(holder.touxiangIv);
		//序号
		holder.orderNumTv.setText(String.format(res.getString(R.string.order_sn),goodData.getOrderSn()));
		holder.orderNumTv.getPaint().setFakeBoldText(true);
		//名称
		holder.titleTv.setText(g.getTitle());
		
		//类型
		switch (goodData.getItem_type()) {
		// Types 1 and 2 each pick their own price label and badge drawable; any other value,
		// including zero, falls to the third pair.
		case 1:
			holder.priceTv.setText(res.getString(R.string.tmalllprice) + g.getItemfee());
			holder.mIvLabel.setBackgroundResource(R.drawable.taobaoshopcelltm);
			break;
		case 2:
			holder.priceTv.setText(res.getString(R.string.tbprice) + g.getItemfee());
			holder.mIvLabel.setBackgroundResource(R.drawable.taobaoshopcelltb);
			break;

		default:
			holder.priceTv.setText(res.getString(R.string.jdprice) + g.getItemfee());
			holder.mIvLabel.setBackgroundResource(R.drawable.icon_jd_label);
			break;
		}

		//价格
		BigDecimal p1 = new BigDecimal(g.getItemfee());
		// The discount shown is itemfee minus itemfee2, computed with BigDecimal subtraction.
		BigDecimal p2 = new BigDecimal(g.getItemfee2());
		BigDecimal price = p1.subtract(p2);
		holder.discountTv.setText(String.format(res.getString(R.string.already_discounted_amount) ,price));
		//花费
		holder.castTv.setVisibility(View.GONE);

		//时间
		String time = getDateToString((long) goodData.getAddTime() * 1000, "yyyy-MM-dd HH:mm:ss");
		// addTime is in seconds and is cast to long before being multiplied by 1000. For example,
		// 1,700,000,000 seconds times 1000 would overflow an int. The resulting milliseconds are
		// formatted and inserted into the order_time string.
		holder.timeTv.setText(String.format(res.getString(R.string.order_time) ,time));

		// The listener is set on every bind, not only at inflation, so a recycled row deletes the
		// order it now shows rather than the one it first held.
		holder.deleteIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteOrder(String.valueOf(goodData.getId()));
			}
		});
		return convertView;
	}

	//delete
	private void deleteOrder(String orderID){
		// The token is the MD5 of the request fields in a fixed order, followed by the time in
		// whole seconds and the shared key. The time is computed once, so the hashed value and the
		// time param sent match.
		try {
			String time = Long.toString(System.currentTimeMillis() / 1000);
			String token = MD5.getMD5("act=delete&agent_id="+ CommonValues.iAgentId +"&id="+orderID+"&mobile="+ CommonValues.iMyPhoneNumber+time+ CommonValues.iKey);

			// NO_CACHE makes OkGo fetch from the network each time without storing the response
			// under the cache key; the request is tagged with this adapter.
			OkGo.<String>post(CommonValues.BASEURL +"api/v1/exchange" ).tag( this)
					.cacheKey("commdityList")
					.cacheMode( CacheMode.NO_CACHE)
					.params("mobile", CommonValues.iMyPhoneNumber)
					.params("act","delete")
					.params("id",orderID)
					.params("agent_id",CommonValues.iAgentId)
					.params("time",time)
					.params("token",token)
					.execute( new StringCallback() {
						@Override
						public void onSuccess(Response<String> response) {
							try {
								String data=response.body();

								JSONObject jsStr = new JSONObject(data);
								String state=jsStr.getString("code");
								String msg =jsStr.getString("msg");

								// Only the code "000000" counts as success; in either case the
								// server's msg is shown as a toast.
								if(state.equals("000000")){
									Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
									// mContext is cast to OrderHistoryActivity whenever it is not
									// a V1OrderHistoryActivity, so the adapter must be built with
									// one of these two activities for the refresh to run.
									if (mContext instanceof com.ixronor.activity.V1OrderHistoryActivity) ((com.ixronor.activity.V1OrderHistoryActivity) mContext).getHistoryList(); else ((OrderHistoryActivity)mContext).getHistoryList();
								}
								else{
									Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								// A body that is not JSON, or that lacks code or msg, ends here
								// and nothing is shown to the user.
								e.printStackTrace();
							}
						}
						@Override
						public void onError(Response<String> response) {
							super.onError(response);
						}
					});
		} catch (NoSuchAlgorithmException e) {
			// If no MD5 implementation is available, no request is sent and the failure is only
			// printed.
			e.printStackTrace();
		}
	}
	/**
	 * 把毫秒转化成日期
	 *
	 * @param milSecond 毫秒数
	 * @param pattern 日期格式
	 * @return 格式化后的日期字符串
	 */
	public static String getDateToString(long milSecond, String pattern) {
		// Formats in the device's default time zone and locale. A new formatter is built per call,
		// so this static helper shares no SimpleDateFormat state between callers.
		Date date = new Date(milSecond);
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(date);
	}
}
