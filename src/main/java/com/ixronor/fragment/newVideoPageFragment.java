/*
 * Loads the list of video categories from the server and turns it into a row of radio buttons plus
 * one VideoPageTypeFragment per category. initData starts the request on a new thread; the OkGo
 * callback parses the reply with Gson into video_list and posts SET_VIDEO_LIST to the handler,
 * which builds the buttons and fragments. Button i and fragments entry i describe the same
 * category, and each button's id is that category's id. Checking a button maps its id back to the
 * category index and shows that index's fragment in video_type_container, hiding the one shown
 * before.
 */
package com.ixronor.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.ixronor.utils.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class newVideoPageFragment extends Fragment implements ViewPager.OnPageChangeListener,RadioGroup.OnCheckedChangeListener,View.OnClickListener{
	private View mother_view;
	private RadioGroup video_type_rg;
	private FragmentManager fragment_manager;
	private LayoutInflater layoutinflater;
	private RelativeLayout video_type_container;
	private TextView video_page_title;
	private GridView video_gridview;
	/**
	 * Filled by the handler in category order, so index i here matches radio button i and
	 * video_list data entry i.
	 */
	private ArrayList<Fragment> fragments=new ArrayList<Fragment>();
	private Fragment last_fragment;
	/**
	 * Caches fragments already added to the transaction, keyed by category index, so each fragment
	 * is added once and afterwards only shown or hidden.
	 */
	private HashMap<Integer,Fragment> fragment_set=new HashMap<Integer,Fragment>();
	private static final int SET_VIDEO_LIST=100;
	private static final int SET_AD=101;
	private static final int SET_SCROLL_TEXT=102;
	protected List<AdverModel.Data> ad_list;//广告内容列表
	protected NewVideoListBean video_list;
	private Gson gson;
	private boolean show_button;
	private FragmentAdapter fragment_adapter;
	/**
	 * 将fragment加入activity
	 * @param id
	 */
	public void addOrReplaceFragment(int id){
		try{
			FragmentTransaction transaction = fragment_manager.beginTransaction();
			if(last_fragment!=null){
				transaction.hide(last_fragment);
			}
			Fragment fragment=fragment_set.get(id);
			
			if(fragment==null){
				fragment=fragments.get(id);//填充进fragment
				fragment_set.put(id, fragment);
				
				transaction.add(R.id.video_type_container,fragment);//注意是：在自身的R-video_type_container里面
			}else{
				transaction.show(fragment);
			}
			transaction.commit();
			last_fragment=fragment;
		}catch(Exception e){
			System.out.println("出错的原因="+e.getMessage());
			e.printStackTrace();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		Log.e("fragment_create", "DiscountMallFragment\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		// Passing false leaves attaching the view to the container to the fragment machinery.
		mother_view=inflater.inflate(R.layout.fragment_video_page_new, container,false);//第三个参数必须为false，否者报错
		// initView must run first because initListener and the later handler use the views and
		// inflater it stores.
		initView();
		initListener();
		initData();

		return mother_view;
	}

	/**
	 * 查询视频类型
	 */
	private void initData() {
		gson=new Gson();
		new Thread(){public void run() {
			getVideoType();//获取视频列表分类
		};
		}.start();
	}
	/**
	 * 获取视频分类列表
	 */
	private void getVideoType() {
		try{
			String time=Long.toString(System.currentTimeMillis()/1000);
			// With agent id A, time T and key K, the hashed string is
			// "act=listsWithCat&agent_id=A" followed directly by T and K, with no separators.
			String token=MD5.getMD5("act=listsWithCat&agent_id="+CommonValues.iAgentId+time+CommonValues.iKey);
			OkGo.<String>post(CommonValues.NEWBASEURL+"/api/video/lists")//
			.tag(this)//
			.cacheKey("videoList")//
			.cacheMode(CacheMode.NO_CACHE)//
			.params("act", "listsWithCat")//
			.params("agent_id", CommonValues.iAgentId)//
			.params("time", time)//
			.params("token", token)//
			.execute(new StringCallback() {
				@Override
				public void onSuccess(Response<String> arg0) {
					try {
						video_list=gson.fromJson(arg0.body(), NewVideoListBean.class);
						// UI work is handed to the handler. If parsing fails, video_list keeps its
						// previous value and no message is sent.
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
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 给控件设置监听
	 */
	private void initListener() {
		video_type_rg.setOnCheckedChangeListener(this);	
	}
	/**
	 * 查询视图相关控件
	 */
	private void initView() {
		fragment_manager=getFragmentManager();
		layoutinflater=LayoutInflater.from(getActivity().getApplicationContext());
		video_type_rg=(RadioGroup) mother_view.findViewById(R.id.video_type_rg);
		video_type_container=(RelativeLayout) mother_view.findViewById(R.id.video_type_container);
	}


	@Override
	public void onClick(View v) {
		
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Button ids were set to category ids, so the loop finds the index whose id equals
		// checkedId and shows that category's fragment.
		int size=video_list.getData().size();
		for(int i=0;i<size;i++){
			if(video_list.getData().get(i).getId()==checkedId){
				addOrReplaceFragment(i);
			}
		}
		
	}


	@Override
	public void onPageSelected(int position) {
		System.out.println("页面切换了");
		// A page position is a category index, so checking the matching button goes through
		// onCheckedChanged and shows the same category.
		video_type_rg.check(video_list.getData().get(position).getId());
	}


	@Override
	public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	/**
	 * The no-argument Handler runs messages on the looper of the thread that constructs this
	 * fragment.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case SET_VIDEO_LIST:
				try{
				List<NewVideoListBean.Data> types=video_list.getData();//获取所有视频类型
				int size=types.size();
				ViewGroup.LayoutParams text_params;
				System.out.println("test point");
				// With up to four categories, the screen width is shared among them; with more,
				// each button gets a quarter. For example, at 1080 pixels three buttons get 360
				// each and six get 270 each.
				if(size<=4)//显示4个
					text_params=new ViewGroup.LayoutParams(CommonValues.iWidthPixels/size,ViewGroup.LayoutParams.MATCH_PARENT);
				else
					text_params=new ViewGroup.LayoutParams(CommonValues.iWidthPixels/4,ViewGroup.LayoutParams.MATCH_PARENT);
				for(int i=0;i<size;i++){
					RadioButton rb=(RadioButton) layoutinflater.inflate(R.layout.item_chongzhi_package, null);
					// The first category starts checked so the selected button matches the
					// fragment shown by addOrReplaceFragment(0).
					if(i==0){
						rb.setChecked(true);
					}
					rb.setLayoutParams(text_params);
					rb.setText(types.get(i).getName());
					rb.setTag(types.get(i).getId());
					// Using the category id as the view id is what lets onCheckedChanged map a
					// checked id back to a category.
					rb.setId(types.get(i).getId());
					
					video_type_rg.addView(rb);//单选按钮组加入对应的按钮
					
					
					VideoPageTypeFragment instance=new VideoPageTypeFragment(types.get(i));
					fragments.add(instance);
				}	
				// Shows the first category's fragment; every fragment was already created in the
				// loop above.
				addOrReplaceFragment(0);//加载默认页面的Fragment
				}catch(Exception e){}
				break;
				
			default:
				break;
			}
			
		};
	};

	 
}
