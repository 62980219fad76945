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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 一类视频网站的宫格（图标 "pic" + 名称 "name"）
 */
public class VideoTypeAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<HashMap<String, Object>> data;

    public VideoTypeAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_videotype_module, parent, false);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        HashMap<String, Object> item = data.get(position);
        Object name = item.get("name");
        holder.tv_tag.setText(name == null ? "" : name.toString());
        Glide.with(context.getApplicationContext()).load((String) item.get("pic"))
                .placeholder(R.drawable.commdity_default).error(R.drawable.commdity_default)
                .into(holder.iv_icon);
        return convertView;
    }

    private class Holder {
        ImageView iv_icon;
        TextView tv_tag;
    }
}
