/*
 * Builds a tabbed video browser from a category list fetched over HTTP. initData starts a thread
 * that posts a signed request. On success the JSON is parsed into video_list and SET_VIDEO_LIST
 * goes to the main-thread handler, which adds one radio button and one VideoPageTypeFragment per
 * category and attaches them to the ViewPager. The radio group and the pager are then kept in
 * step: each button's view id is its category id, so a page change checks the button by that id,
 * and a checked change finds the page with the same id. The back button is wired only when the
 * show_button extra is true.
 */
package com.valreno.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.PririVo.R;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.FragmentAdapter;
import com.ixronor.bean.AdverModel;
import com.ixronor.bean.NewVideoListBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.fragment.VideoPageTypeFragment;
import com.ixronor.utils.MD5;

import java.util.ArrayList;
import java.util.List;

public class newVideoPageActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	private static final int SET_VIDEO_LIST=100;
	private static final int SET_AD = 101;
	private static final int SET_SCROLL_TEXT = 102;
	private RadioGroup video_type_rg;
	private ViewPager video_type_vp;
	private LayoutInflater layoutinflater;
	protected NewVideoListBean video_list;
	private Gson gson;
	private ArrayList<Fragment> fragments = new ArrayList<>();
	private FragmentAdapter fragment_adapter;
	private GridView video_gridview;
	private TextView video_page_title;
	private boolean show_button;


	
	protected List<AdverModel.Data> ad_list;
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_VIDEO_LIST:
				// Reached only after onSuccess has set video_list.
				List<NewVideoListBean.Data> types=video_list.getData();
				int size=types.size();
				ViewGroup.LayoutParams params;
				// Tabs share the screen width up to four. At 1080 px, 3 categories get 360 px
				// each, while 6 categories get 270 px each, so tabs past the fourth run beyond the
				// screen. An empty list falls to the else branch and adds no tabs.
				if (size>0 && size<=4) {
					params = new ViewGroup.LayoutParams(CommonValues.iWidthPixels/size, ViewGroup.LayoutParams.MATCH_PARENT);
				}else {
					params = new ViewGroup.LayoutParams(CommonValues.iWidthPixels/4, ViewGroup.LayoutParams.MATCH_PARENT);
				}
				
				for (int i = 0; i < size; i++) {					
					RadioButton rb = (RadioButton) layoutinflater.inflate(R.layout.item_chongzhi_package, null);
					if (i==0) {//默认选中的是第一个
						rb.setChecked(true);
					}
					rb.setLayoutParams(params);
					rb.setText(types.get(i).getName());
					rb.setTag(types.get(i).getId());
					// The id is the link between tab and page that onPageSelected and
					// onCheckedChanged rely on, so category ids must be distinct.
					rb.setId(types.get(i).getId());
					video_type_rg.addView(rb);
					Fragment fragment=new VideoPageTypeFragment(types.get(i));
					fragments.add(fragment);
				}
				// Fragments are added in the same order as types, so page i shows category i.
				fragment_adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
				video_type_vp.setAdapter(fragment_adapter);
				video_type_vp.setCurrentItem(0);
				break;
				
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_page_new);
		initView();
		initListener();
		initData();
	}

	
	private void initData() {
		gson=new Gson();
		new Thread(){
			public void run() {
				getVideoType();
			};
		}.start();
	}

	private void getVideoType() {
		try {
			// Unix time in seconds. The same string is sent as the time parameter and folded into
			// the token, so both must come from this one value.
			String time=Long.toString(System.currentTimeMillis()/1000);
			// The token is the MD5 of the act and agent_id pairs, followed directly by time and
			// key with no separators.
			String token=MD5.getMD5("act=listsWithCat"+"&agent_id="+CommonValues.iAgentId+time+CommonValues.iKey);
			OkGo.<String>post(CommonValues.NEWBASEURL+"/api/video/lists")//请求接口
			.tag(this)
			.cacheKey("videoList")
			.cacheMode(CacheMode.NO_CACHE)//缓存形式--此处不用缓存
			.params("act", "listsWithCat")
			.params("agent_id", CommonValues.iAgentId)
			.params("time", time)
			.params("token", token)
			.execute(new StringCallback() {
				@Override
				public void onSuccess(Response<String> response) {
					try {
						// A parse failure is swallowed and the tabs are never built.
						video_list=gson.fromJson(response.body(),NewVideoListBean.class);
						handler.sendEmptyMessage(SET_VIDEO_LIST);
					} catch (Exception e) {
						System.out.println("Test Point");
					}
					
				}
				@Override
				public void onError(Response<String> response) {
					super.onError(response);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void initListener() {
		video_type_rg.setOnCheckedChangeListener(this);
		video_type_vp.setOnPageChangeListener(this);
	}

	private void initView() {
		// Defaults to false, so the back button stays inert unless the caller asks for it.
		show_button=getIntent().getBooleanExtra("show_button", false);
		if (show_button) {
			findViewById(R.id.btn_back).setOnClickListener(this);
		}
		layoutinflater=LayoutInflater.from(getApplicationContext());
		video_type_rg=(RadioGroup) findViewById(R.id.video_type_rg);
		video_type_vp=(ViewPager) findViewById(R.id.video_type_vp);
	}

	@Override
	public void onClick(View arg0) {
		finish();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		System.out.println("页面切换了");
		// RadioGroup.check does nothing when that id is already checked, and the pager ignores a
		// move to its current page, so the two listeners do not loop.
		video_type_rg.check(video_list.getData().get(position).getId());
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Linear scan for the category whose id equals the checked button's id; if ids repeated,
		// the last match would win.
		int size=video_list.getData().size();
		for (int i = 0; i < size; i++) {
			if (video_list.getData().get(i).getId()==checkedId) {
				video_type_vp.setCurrentItem(i);
			
			}
		}
		
	}
}
