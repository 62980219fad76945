/*
 * Shows video list entries as grid cells, each one an icon loaded with Glide plus a name label.
 * The list is taken from a VideoListBean at construction and can be replaced later with setData,
 * which refreshes the grid.
 */
package com.ixronor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.PririVo.R;
import com.bumptech.glide.Glide;
import com.ixronor.bean.VideoListBean;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {
    private Context context;
    private List<VideoListBean.Data> data;
    private LayoutInflater inflater;

    /**
     * Takes the list out of the bean once, so a null bean throws here and later changes to the
     * bean's own list field are not seen.
     */
    public VideoListAdapter(Context context, VideoListBean data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data.getData();
    }

    public void setData(List<VideoListBean.Data> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero cells, which keeps the grid from asking for any item.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Each new cell looks up its two views once and stores them as the view's tag for recycled
        // calls.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_grid_layout, parent, false);
            holder.iv_icon = convertView.findViewById(R.id.iv_icon);
            holder.tv_tag = convertView.findViewById(R.id.tv_tag);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        VideoListBean.Data goodsData = data.get(position);

        Glide.with(context.getApplicationContext()).load(goodsData.getIcon()).placeholder(R.drawable.commdity_default).error(R.drawable.commdity_default).into(holder.iv_icon);
        holder.tv_tag.setText(goodsData.getName());
        return convertView;
    }

    /**
     * Only getView creates or reads this holder.
     */
    private class Holder {
        ImageView iv_icon;
        TextView tv_tag;
    }
}
