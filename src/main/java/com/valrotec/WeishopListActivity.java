/*
 * Shop picker screen: each of four clickable rows stores a fixed address in Common.iWeiShopUrl and
 * opens WeishopActivity, which loads that address.
 */
package com.valrotec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaretra.R;

public class WeishopListActivity extends Activity implements View.OnClickListener {
	private LinearLayout mlay58;
	private LinearLayout mlayMy;
	private LinearLayout mlayTaobao;
	private LinearLayout mlaySuning;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weishop_list);
		mlay58 = (LinearLayout) findViewById(R.id.lay_58);
		mlay58.setOnClickListener(this);
		mlayMy = (LinearLayout) findViewById(R.id.lay_weidian_download);
		mlayMy.setOnClickListener(this);
		mlayTaobao = (LinearLayout) findViewById(R.id.lay_taobao);
		mlayTaobao.setOnClickListener(this);
		mlaySuning = (LinearLayout) findViewById(R.id.lay_suning);
		mlaySuning.setOnClickListener(this);
		TextView mtxTabLeft = (TextView) findViewById(R.id.index_left_tx2);
		// Hides the left tab title and shows the centre one with fixed text.
		mtxTabLeft.setVisibility(View.GONE);
		TextView mtvTabCenter = (TextView) findViewById(R.id.index_center_tx2);
		mtvTabCenter.setVisibility(View.VISIBLE);
		mtvTabCenter.setText("\u951f\u6559\u7b79\u62f7");
	}

	@Override
	public void onClick(View v) {

		// The address must be stored before startActivity, because WeishopActivity reads
		// Common.iWeiShopUrl in its onCreate. Clicks on any other view do nothing.
		switch (v.getId()) {
		case R.id.lay_taobao:
			Common.iWeiShopUrl = "http://www.taobao.com/";
			Intent taobaoIntent = new Intent(this, WeishopActivity.class);
			startActivity(taobaoIntent);
			break;
		case R.id.lay_58:
			Common.iWeiShopUrl = "http://fs.58.com/";
			Intent intent = new Intent(this, WeishopActivity.class);
			startActivity(intent);
			break;
		case R.id.lay_weidian_download:
			Common.iWeiShopUrl = "http://weidian.koudai.com/weidian_offical_PC";
			Intent myWebIntent = new Intent(this, WeishopActivity.class);
			startActivity(myWebIntent);
			break;
		case R.id.lay_suning:
			Common.iWeiShopUrl = "http://www.suning.com/";
			Intent suningIntent = new Intent(this, WeishopActivity.class);
			startActivity(suningIntent);
			break;
		default:
			break;
		}
	}

}
