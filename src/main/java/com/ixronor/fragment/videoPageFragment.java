/*
 * Builds a video page with an image carousel of ads, a scrolling text line and a grid of videos.
 * initData runs three requests from one new thread. The video list goes through OkGo, and the
 * carousel ads and scrolling text come from the same ad endpoint through xUtils HttpUtils with
 * position 5 and position 2. Each success callback stores its parsed result in a field and posts a
 * message code, and the handler applies it to the views. Clicking a grid item or a carousel image
 * opens BrowserActivity with the matching stored URL.
 */
package com.ixronor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.PririVo.R;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.activity.BrowserActivity;
import com.ixronor.adapter.VideoListAdapter;
import com.ixronor.bean.AdverModel;
import com.ixronor.bean.VideoListBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.ixronor.ui.AutoScrollTextView;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;

import java.util.List;

import org.json.JSONObject;

public class videoPageFragment extends Fragment implements AdapterView.OnItemClickListener,AbSlidingPlayView.AbOnItemClickListener{

	/**
	 * Message codes shared by the network callbacks and the handler; each code says which stored
	 * field is ready to be shown.
	 */
	private static final int SET_AD=101;
	private static final int SET_VIDEO_LIST=100;
	private static final int SET_SCROLL_TEXT=102;
	private View mother_view;
	private AbSlidingPlayView video_playview;//轮播控件
	private AutoScrollTextView video_rolltext;//滚动文本
	private GridView video_gridview;
	/**
	 * Written in the network callbacks and read by the handler and the click handlers.
	 */
	protected VideoListBean video_list;
	protected List<AdverModel.Data> ad_list;//广告内容列表
	private AdverModel adverModel;
	protected String roll_text;
	
	private Gson gson;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mother_view=inflater.inflate(R.layout.activity_video_page, container,false);
		initView();
		initListener();
		initData();
		return mother_view;
		
	}

	/**
	 * Rebuilds the carousel from adverModel, which getAdvert sets before posting SET_AD. It adds
	 * one image per ad, then restarts playback; an empty or null list only clears the views. Any
	 * exception is ignored.
	 */
	protected void setAvert() {//设置广告
		try{
		// Playback is stopped before the child views are removed and replaced.
		video_playview.stopPlay();
		List<AdverModel.Data> mAdsData = adverModel.getData();
		if (mAdsData != null && mAdsData.size() > 0) {
			video_playview.removeAllViews();
			for (int i = 0; i < mAdsData.size(); i++) {
				AdverModel.Data model = mAdsData.get(i);
				// 广告信息
				ImageView imageView = new ImageView(getActivity());
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// Loading with the application context ties the Glide request to the application's
				// lifecycle, not to this fragment's.
				Glide.with(getActivity().getApplicationContext()).load(model.getImg()).into(imageView);
				// 添加视图
				video_playview.addView(imageView);
			}
			video_playview.startPlay();
		}else{
			video_playview.removeAllViews();
		}
		}catch(Exception e){
			
		}
	}

	private void initData() {
		gson=new Gson();
		new Thread(){public void run() {
			getVideoType();//获取视频列表分类
			getAdvert();//获取广告板
			getScrollText();
		};
		}.start();
		
		
	}
	/**
	 * Requests the ad entries for position 2 and uses only the text of the first entry, and only
	 * when the reply's code is 1.
	 */
	private void getScrollText() {
		HttpUtils http=new HttpUtils();
		String position = 2+"";
		RequestParams params = new RequestParams();
		params.addBodyParameter("position", position);
		params.addBodyParameter("mobile", CommonValues.iMyPhoneNumber);
		params.addBodyParameter("agent_id", CommonValues.iAgentId);
		String time=Long.toString(System.currentTimeMillis()/1000);
		System.out.println(time);
		params.addBodyParameter("time", time);
		// With agent A, mobile M, time T and key K, the hashed string is
		// "agent_id=A&mobile=M&position=2" followed directly by T and K.
		String md5 = AppUtils.md5("agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&position=" + position  + time + CommonValues.iKey);
		params.addBodyParameter("token", md5);
		http.send(HttpRequest.HttpMethod.POST, CommonValues.ADBASEURL+"/api/agentad/index", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println("************-----------"+arg1);
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject object=new JSONObject(arg0.result);
					System.out.println(arg0.result);
					if(object.getInt("code") == 1){
						// An empty data list throws here and is caught below, so no text update is
						// posted.
						roll_text=gson.fromJson(arg0.result, AdverModel.class).getData().get(0).getText();
						handler.sendEmptyMessage(SET_SCROLL_TEXT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		
	}

	/**
	 * 获取视频广告内容
	 */
	private void getAdvert() {
		// Same request as getScrollText but with position 5. The full entry list is kept in
		// ad_list so carousel clicks can look up URLs by index.
		HttpUtils http=new HttpUtils();
		String position = 5+"";
		RequestParams params = new RequestParams();
		params.addBodyParameter("position", position);
		params.addBodyParameter("mobile", CommonValues.iMyPhoneNumber);
		params.addBodyParameter("agent_id", CommonValues.iAgentId);
		String time=Long.toString(System.currentTimeMillis()/1000);
		System.out.println(time);
		params.addBodyParameter("time", time);
		String md5 = AppUtils.md5("agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&position=" + position  + time + CommonValues.iKey);
		params.addBodyParameter("token", md5);
		http.send(HttpRequest.HttpMethod.POST, CommonValues.ADBASEURL+"/api/agentad/index", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println("************-----------"+arg1);
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject object=new JSONObject(arg0.result);
					System.out.println(arg0.result);
					if(object.getInt("code") == 1){
						adverModel=gson.fromJson(arg0.result, AdverModel.class);
						ad_list=adverModel.getData();
						handler.sendEmptyMessage(SET_AD);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}

	/**
	 * 获取视频分类列表
	 */
	private void getVideoType() {
		try{

			String time=Long.toString(System.currentTimeMillis()/1000);
			// Here the hashed string is "agent_id=A" followed directly by the time and the key.
			String token=MD5.getMD5("agent_id="+CommonValues.iAgentId+time+CommonValues.iKey);
			OkGo.<String>post(CommonValues.NEWBASEURL+"/api/video/lists")//
			.tag(this)//
			.cacheKey("videoList")//
			.cacheMode(CacheMode.NO_CACHE)//
			.params("agent_id", CommonValues.iAgentId)//
			.params("time", time)//
			.params("token", token)//
			.execute(new StringCallback() {
				@Override
				public void onSuccess(Response<String> arg0) {
					try {
						// If parsing fails, the exception is swallowed, video_list stays unchanged
						// and the grid is not updated.
						video_list=gson.fromJson(arg0.body(), VideoListBean.class);
						handler.sendEmptyMessage(SET_VIDEO_LIST);
					} catch (Exception e) {
						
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

	private void initListener() {
		// This fragment handles both grid item clicks and carousel clicks.
		video_gridview.setOnItemClickListener(this);
		video_playview.setOnItemClickListener(this);
	}

	private void initView() {
		video_playview=(AbSlidingPlayView) mother_view.findViewById(R.id.video_playview);//轮播
		video_playview.setNavHorizontalGravity(Gravity.CENTER);
		video_rolltext=(AutoScrollTextView) mother_view.findViewById(R.id.video_rolltext);//滚动文本
		// The scrolling text is initialised with the activity's window manager here and again
		// after each text change.
		video_rolltext.init(getActivity().getWindowManager());
		video_gridview=(GridView) mother_view.findViewById(R.id.video_gridview);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try{
			// The grid adapter is built from video_list, so a grid position is an index into its
			// data. Entries with an empty URL open nothing, and any exception is ignored.
			String s = video_list.getData().get(position).getUrl();
			if(!s.equals("")){
				Intent intent = new Intent(getActivity(), BrowserActivity.class);
				intent.putExtra("url", s);
				intent.putExtra("title", video_list.getData().get(position).getName());
				intent.putExtra("regex", video_list.getData().get(position).getRegex());
				intent.putExtra("video_id", video_list.getData().get(position).getId());
				startActivity(intent);
			}
		}catch(Exception e){
		}
	}
	/**
	 * 更新视频列表、广告轮播和滚动文本
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A message can arrive after the fragment has left its activity; the views are then
			// left untouched.
			if (getActivity() == null) return;
			switch (msg.what) {
			case SET_VIDEO_LIST:
				if (video_list != null) {
					VideoListAdapter adapter=new VideoListAdapter(getActivity(), video_list);
					video_gridview.setAdapter(adapter);
				}
				break;
			case SET_AD:
				ViewGroup.LayoutParams params = video_playview.getLayoutParams();
				// Gives the carousel a 2:1 shape from its current width; for example, a width of
				// 1080 sets the height to 540.
				params.height = video_playview.getWidth()/2;
				video_playview.setLayoutParams(params);
				System.out.println("高="+params.height+"另一种"+video_playview.getHeight());
				System.out.println("宽="+params.width+"另一种"+video_playview.getWidth());
				setAvert();
				break;
			case SET_SCROLL_TEXT:
				video_rolltext.setText(roll_text);
				// Initialised again after the new text is set.
				video_rolltext.init(getActivity().getWindowManager());
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void onClick(int position) {
		try{
			String s = ad_list.get(position).getUrl();
			if(s!=null&&!s.equals("")){
				Intent intent = new Intent(getActivity(), BrowserActivity.class);
				intent.putExtra("url", s);
				startActivity(intent);
			}
		}catch(Exception e){
		}
	}
}
