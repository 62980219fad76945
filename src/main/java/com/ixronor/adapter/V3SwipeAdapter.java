/*
 * Binds a list of order records into swipeable rows and lets the user delete an order from the
 * menu each row reveals. getView wraps an inflated content view and a menu view in a
 * SwipeItemLayout, fills the content from the shared orders list, and wires the menu's delete
 * button to deleteOrder with that row's order id. deleteOrder signs a delete request and posts it
 * with OkGo. When the reply carries the success code, it asks the hosting V3OrderHistoryActivity
 * to reload, and the reloaded list can be passed back through updateData.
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
import com.ixronor.activity.V3OrderHistoryActivity;
import com.ixronor.bean.OrderHistoryBean;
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

public class V3SwipeAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Resources are cached once from the constructor's context and used for every string lookup in
     * getView.
     */
    private Resources res;

    /**
     * Held by reference, not copied; getCount treats null as empty, while getItem and getView
     * assume a non-null list and an in-range position.
     */
    private List<OrderHistoryBean.Data.GoodData> orders;

    public V3SwipeAdapter(Context mContext, List<OrderHistoryBean.Data.GoodData> orders) {
        super();
        this.orders = orders;
        this.mContext = mContext;
        res = mContext.getResources();
    }

    /**
     * Swaps in a new list reference and asks the attached list view to redraw; passing null shows
     * an empty list.
     */
    public void updateData(List<OrderHistoryBean.Data.GoodData> datas) {
        orders = datas;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View contentView;
        // A new row wraps the inflated content and menu views in a SwipeItemLayout and tags the
        // holder on that wrapper, so a recycled convertView is that wrapper and getTag returns its
        // holder.
        if (convertView == null) {
            // 第一个布局是订单条目内容，第二个是侧滑出现的删除布局
            View menuView = LayoutInflater.from(mContext).inflate(R.layout.test2, parent, false);
            contentView = LayoutInflater.from(mContext).inflate(R.layout.v3_order_history_item_layout, parent, false);
            holder = new ViewHolder();
            holder.touxiangIv = (ImageView) contentView.findViewById(R.id.youhui_goodslist_item_icon_iv);
            holder.orderNumTv = (TextView) contentView.findViewById(R.id.order_list_order_num_tv);
            holder.titleTv = (TextView) contentView.findViewById(R.id.youhui_goodslist_item_title_tv);
            holder.priceTv = (TextView) contentView.findViewById(R.id.youhui_goodslist_item_teal_price_tv);
            holder.discountTv = (TextView) contentView.findViewById(R.id.order_list_discount_tv);
            holder.castTv = (TextView) contentView.findViewById(R.id.order_list_cast_tv);
            holder.timeTv = (TextView) contentView.findViewById(R.id.youhui_goodslist_item_discount_tv);
            holder.deleteIv = (RelativeLayout) menuView.findViewById(R.id.log_delete_iv);
            holder.mIvLabel = contentView.findViewById(R.id.youhui_goodslist_item_label_iv);
            convertView = new SwipeItemLayout(contentView, menuView, null, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final OrderHistoryBean.Data.GoodData goodData = orders.get(position);

        OrderHistoryBean.Data.GoodData.Goods goods = goodData.getGoods();
        // Glide loads through the application context with the same drawable as placeholder and
        // error image, and a new rounded transform taking 15 as its argument is built on each
        // bind.
        Glide.with(mContext.getApplicationContext()).load(goods.getItempic()).centerCrop().placeholder(R.drawable.commdity_default).error(R.drawable.commdity_default).transform(new GlideRoundTransform(mContext.getApplicationContext(), 15)).into(holder.touxiangIv);
        holder.orderNumTv.setText(String.format(res.getString(R.string.order_sn), goodData.getOrderSn()));
        holder.orderNumTv.getPaint().setFakeBoldText(true);
        holder.titleTv.setText("      " + goods.getTitle());
        // Item type 1 selects the tmalllprice prefix and the icon_tm label, 2 selects tbprice and
        // icon_tb, and every other value, including 0, falls to jdprice and icon_jd.
        switch (goodData.getItem_type()) {
            case 1:
                holder.priceTv.setText(res.getString(R.string.tmalllprice) + goods.getItemfee());
                holder.mIvLabel.setBackgroundResource(R.drawable.icon_tm);
                break;
            case 2:
                holder.priceTv.setText(res.getString(R.string.tbprice) + goods.getItemfee());
                holder.mIvLabel.setBackgroundResource(R.drawable.icon_tb);
                break;
            default:
                holder.priceTv.setText(res.getString(R.string.jdprice) + goods.getItemfee());
                holder.mIvLabel.setBackgroundResource(R.drawable.icon_jd);
                break;
        }
        // Both fee strings are parsed as decimals, so a null fee throws NullPointerException and
        // non-numeric text throws NumberFormatException; for itemfee "19.90" and itemfee2 "15.00"
        // the discount passed to the format string is 4.90, kept at scale two with no float
        // rounding.
        BigDecimal b1 = new BigDecimal(goods.getItemfee());
        BigDecimal b2 = new BigDecimal(goods.getItemfee2());
        BigDecimal cost = b1.subtract(b2);
        holder.discountTv.setText(String.format(res.getString(R.string.already_discounted_amount), cost));
        // castTv is hidden on every bind, so a recycled row never shows it.
        holder.castTv.setVisibility(View.GONE);
        // addTime holds seconds; the 1000L literal widens the product to long before multiplying,
        // so 1,600,000,000 seconds becomes 1,600,000,000,000 ms instead of overflowing an int.
        String dateToString = getDateToString(goodData.getAddTime() * 1000L, "yyyy-MM-dd HH:mm:ss");
        holder.timeTv.setText(String.format(res.getString(R.string.order_time), dateToString));
        // The listener is replaced on every bind so that a recycled row deletes the order it now
        // shows, not the one it was first inflated for.
        holder.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteOrder(String.valueOf(goodData.getId()));
            }
        });
        return convertView;
    }


    /**
     * 删除单条订单记录
     */
    private void deleteOrder(String id) {
        // Runs asynchronously: the method returns right after queuing the POST, and any toast or
        // list refresh happens later in the callback.
        try {
            // The timestamp is in whole seconds, and this one string is both hashed into the token
            // and sent as the time parameter, so the two always match.
            String time = Long.toString(System.currentTimeMillis() / 1000L);
            // The signed string joins act, agent_id, id and mobile as key=value pairs in that
            // order, then appends time and CommonValues.iKey with no separator; any change to the
            // order or the values changes the MD5 token.
            String tokenStr = "act=delete&agent_id=" + CommonValues.iAgentId + "&id=" + id + "&mobile=" + CommonValues.iMyPhoneNumber + time + CommonValues.iKey;
            //MD5加密
            String token = MD5.getMD5(tokenStr);
            // tag(this) labels the request with this adapter, so OkGo can cancel it by that tag;
            // NO_CACHE sends every delete to the network.
            OkGo.<String>post(CommonValues.BASEURL + "api/v1/exchange")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("act", "delete")
                    .params("id", String.valueOf(id))
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String body = response.body();
                                JSONObject jsonObject = new JSONObject(body);
                                // getString throws JSONException if code or msg is missing; that
                                // is caught below and only printed, so no toast appears.
                                String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");
                                // Only the exact code string "000000" takes the success branch,
                                // which shows msg and then casts mContext to
                                // V3OrderHistoryActivity to reload; a context of any other type
                                // would throw ClassCastException at that cast.
                                if (code.equals("000000")) {
                                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                    //删除成功，给出Toast提示，并重新获取列表
                                    ((V3OrderHistoryActivity) mContext).getHistoryList();
                                } else {
                                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String body = response.body();
                        }

                    });

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the views looked up once when a row is inflated; deleteIv comes from the menu view
     * and the others from the content view.
     */
    class ViewHolder {
        //头像
        public ImageView touxiangIv;
        //订单编号
        public TextView orderNumTv;
        //标题
        TextView titleTv;
        //类型：天猫、淘宝
        ImageView typeIv;
        //现价
        TextView priceTv;
        //优惠金额
        TextView discountTv;
        //返还金额
        public TextView castTv;
        //购买时间
        public TextView timeTv;
        public RelativeLayout moreRl;
        //删除按钮
        public RelativeLayout deleteIv;
        ImageView moreBtn;
        public ImageView mIvLabel;

    }

    /**
     * 时间戳转换为指定格式的日期字符串
     * @param milSecond 毫秒为单位的时间戳
     * @param pattern 日期格式
     * @return String 日期字符串
     */
    public static String getDateToString(long milSecond, String pattern) {
        // Formats in the device's default time zone and locale and builds a new SimpleDateFormat
        // on each call, so no formatter instance is shared between callers.
        Date date = new Date(milSecond);
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

}
