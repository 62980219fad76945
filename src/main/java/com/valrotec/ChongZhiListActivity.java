/*
 * Shows the recharge card menu and opens ChongZhiActivity with the type and name of the tapped
 * row. When Common.iRechargSetting is 1, the menu has four rows mapped to types 1, 2, 4 and 3. Any
 * other value gives a single row of type 3. onResume rebuilds the menu, so a changed setting
 * appears on return. Users without a bound phone number get a toast instead.
 */
package com.valrotec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotec.setting.NewFavourableActivity;
import com.quaretra.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ChongZhiListActivity extends Activity {
	private CornerListView mCornerListView;
	private TextView mTitileView;
	private Button mbtnBack;
	private Button mbtnOk;
	
	private long mLastSystime = 0;
	
	
	/**
	 * pImages and pText are parallel arrays indexed together. pText must be at least as long as
	 * pImages.
	 */
	private SimpleAdapter getMenuAdapter(int [] pImages, int [] pText){
		ArrayList<HashMap<String, Object>> _ArrayList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < pImages.length; i++){
			HashMap<String, Object> _HashMap =  new HashMap<String, Object>();
			_HashMap.put("title", getString(pText[i]));
			_HashMap.put("img", pImages[i]);
			_ArrayList.add(_HashMap);
		}
		return new SimpleAdapter(this, _ArrayList, 
				R.layout.more_list_item, 
				new String[]{"title", "img"}, 
				new int[]{R.id.title, R.id.img});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chongzhilist);
		
		// Loads user data before bindData reads iRechargSetting and the click handler reads
		// iMyPhoneNumber.
		Common.getUserInfo(this);
		
		initView();
		bindData();
		initListener();
		
	}	
	
	private void initView(){
		mTitileView = (TextView) findViewById(R.id.app_title_center);
		mTitileView.setText(R.string.chongzhi_zhcz);
		mTitileView.setVisibility(View.VISIBLE);
		mCornerListView = (CornerListView) findViewById(R.id.chongzhi_list);
		mbtnOk = (Button) findViewById(R.id.title_btn4);
		mbtnOk.setVisibility(View.INVISIBLE);
		mbtnBack = (Button) findViewById(R.id.title_btn1);
		mbtnBack.setVisibility(1);
		mbtnBack.setText(R.string.app_back_tip);
		mbtnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});		
	}
	
	private void bindData(){
		
		// Each branch pairs images and titles in the same order, which the position switch in
		// initListener relies on.
		if (Common.iRechargSetting == 1){
			int[] menu_image_array = { R.drawable.ka_icon_14,
	                R.drawable.ka_icon_15, R.drawable.ka_icon_3, R.drawable.yaloeka };
			mCornerListView.setAdapter(getMenuAdapter(menu_image_array, 
					new int[]{R.string.app_chongzhika_1, R.string.app_chongzhika_2, R.string.app_chongzhika_4, R.string.app_chongzhika_3}));			
		}else{
			int[] menu_image_array = {R.drawable.yaloeka};
			int[] menu_name_array = {R.string.app_chongzhika_3};		
			mCornerListView.setAdapter(getMenuAdapter(menu_image_array, menu_name_array));			
		}
	}
	
	private void initListener(){
		mCornerListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {				
				// A tap on rows 0 to 3 needs a bound phone number. Position 4 opens
				// NewFavourableActivity.
				if (position < 4){ // 充值方案
					if (Common.iMyPhoneNumber.length() == 0){
						Toast.makeText(ChongZhiListActivity.this, R.string.app_tip_bangding, 3000).show();
						return;
					}else{
						String _Name = "";
						int type = 0;
						// Position 0 depends on the setting. With setting 1 it is type 1,
						// otherwise it is the lone type-3 row. Positions 1 to 3 map to types 2, 4
						// and 3.
						switch (position) {
						case 0:
							if (Common.iRechargSetting == 1){
								type = 1;
								_Name = getString(R.string.app_chongzhika_1);
							}else{
								type = 3;
								_Name = getString(R.string.app_chongzhika_3);
							}							
							break;
						case 1:
							type = 2;
							_Name = getString(R.string.app_chongzhika_2);
							break;
						case 2:
							type = 4;
							_Name = getString(R.string.app_chongzhika_4);
							break;	
						case 3:
							type = 3;
							_Name = getString(R.string.app_chongzhika_3);
							break;
						default:
							break;
						}
						
						// The "KEY" bundle with "TYPE" and "NAME" matches what
						// ChongZhiActivity.initVarible reads.
						Bundle _Bundle = new Bundle();
						_Bundle.putInt("TYPE", type);
						_Bundle.putString("NAME", _Name);
						Intent _Intent = new Intent();
						_Intent.putExtra("KEY", _Bundle);
						_Intent.setClass(ChongZhiListActivity.this, ChongZhiActivity.class);
						startActivity(_Intent);
					}
				}else if (position == 4){ // 特惠充值
					Intent _Intent = new Intent();
					_Intent.setClass(ChongZhiListActivity.this, NewFavourableActivity.class);					
					startActivity(_Intent);
				}
			}
		
		});		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onCreate also calls bindData, so the first display builds the adapter twice.
		bindData();
	}
	

}
