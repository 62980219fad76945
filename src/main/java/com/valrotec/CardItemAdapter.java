/*
 * Shows a list of card face values as radio buttons and keeps at most one of them selected.
 * Clicking a button writes that card's face value and count into the hosting ChargeActivity's
 * mMoney and mCount, so mContext must be a ChargeActivity. The chosen index lives in
 * selectedPosition, and every redraw checks only that row.
 */
package com.valrotec;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.valrotec.http.CardListMode;
import com.valrotec.http.CardListMode.CardData;
import com.quaretra.R;

import java.util.List;

public class CardItemAdapter extends BaseAdapter {

	private String TAG = "CallLogAdapter";
	private List<CardData> arraylist = null;
	Context mContext;
	/**
	 * -1 means nothing is selected yet.
	 */
	private int selectedPosition = -1;
	
	public CardItemAdapter(List<CardListMode.CardData> data, Context pContext) {
		mContext = pContext;
		arraylist = data;
	}
	
	@Override
	public int getCount() 
	{
		return arraylist == null ? 0 : arraylist.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return arraylist == null ? null : arraylist.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		final CardData mData = arraylist.get(position);
		Holder holder;
		if (convertView == null) 
		{
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.card_item_layout, null);
			holder = new Holder();
			holder.mRadioButton = (RadioButton)convertView.findViewById(R.id.rd_btn);

			convertView.setTag(holder);
		} 
		else 
		{
			holder = (Holder) convertView.getTag();
		}
		
		holder.mRadioButton.setGravity(Gravity.CENTER);
		
		// The label is the face value followed by the yuan character.
		holder.mRadioButton.setText(mData.getFacevalue() + "元");
		
		final int currentPosition = position;
		
		holder.mRadioButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				((ChargeActivity)mContext).mMoney = mData.getFacevalue();
				((ChargeActivity)mContext).mCount = mData.getCount();
				
				// Storing the index and redrawing unchecks the previously chosen row.
				selectedPosition = currentPosition;
				
				notifyDataSetChanged();
			}
		});
		
		// Recycled views keep their old checked state, so each row is reset before the selected
		// one is checked.
		holder.mRadioButton.setChecked(false);
		if(selectedPosition != -1 && selectedPosition == position){
			holder.mRadioButton.setChecked(true);
		}
		
		
		return convertView;
	}
	
	/**
	 * Swaps in new data without resetting selectedPosition, so the same index stays checked in the
	 * new list.
	 */
	public void notifyDataSetChanged(List<CardListMode.CardData> data) {
		arraylist = data;
		super.notifyDataSetChanged();
	}
	
	public class Holder
	{
		public RadioButton mRadioButton;
	}


}
