/*
 * Lists three agent topics, each with an icon and a title. Tapping a row opens AgentDetail with a
 * TYPE extra of position plus one, so rows 0, 1 and 2 become types 1, 2 and 3, which AgentDetail
 * maps to its texts.
 */
package com.valrotec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quaretra.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AgentActivity extends Activity {

	private CornerListView cornerListView = null;
	/**
	 * Parallel with menu_name_array1 by index; the two arrays must keep the same order and length.
	 */
	int menu_image_array1[] = { R.drawable.jiameng_fangfa,
			R.drawable.jiameng_zhengce, R.drawable.jiameng_zhuce };
	int menu_name_array1[] = { R.string.agent_fangfa, R.string.agent_zhengce,
			R.string.agent_zhuce };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agent);
		setupView();
	}

	/**
	 * Takes the image array first, unlike the matching helper in the account screen, and loops
	 * over its length.
	 */
	private SimpleAdapter getMenuAdapter(int[] menuImageArray, int[] menuNameArray) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < menuImageArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("title", getString(menuNameArray[i]));
			map.put("img", menuImageArray[i]);
			data.add(map);
		}
		SimpleAdapter simperAdapter = new SimpleAdapter(this, data,
				R.layout.more_list_item, new String[] { "title", "img" },
				new int[] { R.id.title, R.id.img });
		return simperAdapter;
	}

	private void setupView() {
		TextView tView = (TextView) findViewById(R.id.index_center_tx2);
		tView.setVisibility(View.VISIBLE);
		tView.setText(R.string.agent_tab);
		cornerListView = (CornerListView) findViewById(R.id.agent_list);
		cornerListView.setAdapter(getMenuAdapter(menu_image_array1,
				menu_name_array1));
		cornerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(AgentActivity.this, AgentDetail.class);
				// Row 2 sends TYPE 3, which AgentDetail renders with the agent id filled in.
				intent.putExtra("TYPE", position+1);
				startActivity(intent);
			}
		});
	}
}
