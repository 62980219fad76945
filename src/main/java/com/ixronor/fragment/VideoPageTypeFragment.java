/*
 * Builds one category page of video links plus an ad banner, from a NewVideoListBean.Data entry.
 * onCreateView restores that entry from the fragment arguments and inflates a ScrollView. It then
 * creates Gson, finds the views and builds the link grids, registers the banner click listener,
 * and finally posts the ad request. A successful ad response is parsed into top_adverModel, and a
 * SET_TOP_AD message makes the handler call initBanner to rebuild the slides. Grid clicks and
 * banner clicks open BrowserActivity. Grid clicks locate their item again from the same data and
 * in the same order that initGridView used to build the grids.
 */
package com.ixronor.fragment;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.PririVo.R;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixronor.adapter.VideoTypeAdapter;
import com.ixronor.bean.AdverModel;
import com.ixronor.bean.NewVideoListBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.ixronor.ui.MyGridView;
import com.ixronor.utils.AppUtils;
import com.ixronor.activity.BrowserActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPageTypeFragment extends Fragment implements AdapterView.OnItemClickListener, AbSlidingPlayView.AbOnItemClickListener {
    /**
     * Category entry shown by this page; when getHasChild() is 1 its items are split into groups
     * by getCateName().
     */
    private NewVideoListBean.Data data;
    private AbSlidingPlayView videopage_ad_view;
    /**
     * Distinct category names in the order they first appear; each one is the title and the tag of
     * one grid.
     */
    private ArrayList<String> group_header;
    private static final int SET_TOP_AD = 100;
    private LinearLayout video_type_container;
    private ScrollView mother_view;
    protected AdverModel top_adverModel;
    private Gson gson;
    /**
     * Banner rebuilds go through this handler, so initBanner runs on the looper of the thread that
     * created the fragment rather than inside the HTTP callback.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
               case SET_TOP_AD:
                   initBanner();
                   break;
            }
        }
    };
    /**
     * A public no-argument constructor lets the framework re-create the fragment; data is then
     * read back from the arguments in onCreateView.
     */
    public VideoPageTypeFragment(){
    }
    /**
     * The entry is kept in the field and also stored as the Serializable argument "data", so it is
     * still available after the fragment is re-created.
     */
    public VideoPageTypeFragment(NewVideoListBean.Data data){
        this.data = data;
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        setArguments(args);
    }
    /**
     * Requires data and video_type_container to be set. Every grid it adds uses four columns and
     * has this fragment as its click listener.
     */
    private void initGridView() {
        LinearLayout.LayoutParams child_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The 20-pixel bottom margin separates the stacked cards.
        child_params.setMargins(0, 0, 0, 20);
        MyGridView child_grid_view;
        List<NewVideoListBean.Detail> child_data = data.getData();
        int size = child_data.size();
        if (data.getHasChild() == 1) {
            group_header = new ArrayList<>();
            int group_size;
            for (int i = 0; i < size; i++) {
                // The contains check removes duplicates while keeping first-seen order; for names
                // A, B, A the headers are [A, B].
                if (!group_header.contains(child_data.get(i).getCateName())) group_header.add(child_data.get(i).getCateName());
            }
            // This return is only reached when the item list is empty, so no cards are added.
            if (group_header == null || group_header.size()==0) return;
            group_size = group_header.size();
            for (int i = 0; i < group_size; i++) {
                LinearLayout child_layout = new LinearLayout(getActivity());
                child_layout.setOrientation(LinearLayout.VERTICAL);
                child_layout.setBackground(getResources().getDrawable(R.drawable.shape_12dp_corners));
                child_layout.setLayoutParams(child_params);
                child_layout.setPadding(20, 20, 20, 20);
                TextView child_title = new TextView(getActivity());
                child_title.setTextColor(getResources().getColor(R.color.black));
                child_title.setPadding(30 ,0 ,0 ,0);
                child_title.setText(group_header.get(i));
                child_layout.addView(child_title);
                child_grid_view = new MyGridView(getActivity());
                child_grid_view.setBackgroundColor(getResources().getColor(R.color.white));
                child_grid_view.setSelector(new ColorDrawable(Color.TRANSPARENT));
                child_grid_view.setLayoutParams(new ActionBar.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                child_grid_view.setNumColumns(4);
                // Each row map carries the "pic", "name" and "url" keys that are handed to
                // VideoTypeAdapter.
                ArrayList<HashMap<String, Object>> child_map = new ArrayList<>();
                // Every item is scanned again for each header, so the rows in a grid keep their
                // order from child_data; onItemClick depends on that order.
                for (int j = 0; j < size; j++) {
                    if (child_data.get(j).getCateName().equals(group_header.get(i))) {
                        HashMap<String, Object> single_item_map = new HashMap<String, Object>();
                        single_item_map.put("pic", child_data.get(j).getIcon());
                        single_item_map.put("name", child_data.get(j).getName());
                        single_item_map.put("url", child_data.get(j).getUrl());
                        child_map.add(single_item_map);
                        System.out.println("Test Point");
                    }
                }
                child_grid_view.setAdapter(new VideoTypeAdapter(getActivity(), child_map));
                child_grid_view.setOnItemClickListener(this);
                // The header name is stored as the tag so onItemClick can tell which group a
                // clicked grid belongs to.
                child_grid_view.setTag(group_header.get(i));
                child_layout.addView(child_grid_view);
                video_type_container.addView(child_layout);
            }
            return;
        } else {
            LinearLayout child_layout = new LinearLayout(getActivity());
            child_layout.setOrientation(LinearLayout.VERTICAL);
            child_layout.setBackground(getResources().getDrawable(R.drawable.shape_12dp_corners));
            child_layout.setLayoutParams(child_params);
            child_layout.setPadding(20, 20, 20, 20);
            child_grid_view = new MyGridView(getActivity());
            child_grid_view.setBackgroundColor(getResources().getColor(R.color.white));
            child_grid_view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            child_grid_view.setLayoutParams(new ActionBar.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            child_grid_view.setNumColumns(4);
            ArrayList<HashMap<String, Object>> child_map = new ArrayList<>();
            for (int j = 0; j < size; j++) {
                HashMap<String, Object> single_item_map = new HashMap<String, Object>();
                single_item_map.put("pic", child_data.get(j).getIcon());
                single_item_map.put("name", child_data.get(j).getName());
                single_item_map.put("url", child_data.get(j).getUrl());
                child_map.add(single_item_map);
                System.out.println("Test Point");
            }
            child_grid_view.setAdapter(new VideoTypeAdapter(getActivity(), child_map));
            child_grid_view.setOnItemClickListener(this);
            child_layout.addView(child_grid_view);
            video_type_container.addView(child_layout);
        }
    }
    /**
     * Stops the slideshow and replaces its slides with one image per ad. Any exception is caught
     * and ignored, for example when no ad model has arrived yet.
     */
    protected void initBanner() {
       try  {
            videopage_ad_view.stopPlay();
            List<AdverModel.Data> mAdsData = top_adverModel.getData();
            if(mAdsData != null && mAdsData.size() > 0){
                // Old slides are removed first so that repeated calls do not add duplicate images.
                videopage_ad_view.removeAllViews();
                for (int i = 0; i < mAdsData.size(); i++) {
                    AdverModel.Data model = mAdsData.get(i);
                    ImageView imageView = new ImageView(getActivity());
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Glide loads each image asynchronously into its ImageView after the view has
                    // been added.
                    Glide.with(getActivity()).load(model.getImg()).into(imageView);
                    videopage_ad_view.addView(imageView);
                }
                // Playback restarts only when there are ads; with none, the banner is left empty
                // and stopped.
                videopage_ad_view.startPlay();
            }else {
                videopage_ad_view.removeAllViews();
            }
        }catch (Exception e){
        }

    }

    /**
     * Posts the ad request for this category's ad position. On a response whose code is 1, the ad
     * model is stored and a banner rebuild is scheduled.
     */
    private void getTopAd() {
        String positon = this.data.getAd_position();
        RequestParams r = new RequestParams();
        r.addBodyParameter("position", positon);
        r.addBodyParameter("agent_id", CommonValues.iAgentId);
        r.addBodyParameter("mobile", CommonValues.iMyPhoneNumber);
        // Time is sent in whole seconds since the epoch.
        String time = Long.toString(System.currentTimeMillis()/1000);
        System.out.println(time);
        r.addBodyParameter("time",time);
        // The token is the MD5 of "agent_id=…&mobile=…&position=…" followed directly by the time
        // and the key, with no separators. For example, position p, time 1000 and key k give
        // "…&position=p1000k". The server has to build the same string.
        r.addBodyParameter("token",AppUtils.md5("agent_id="+CommonValues.iAgentId+"&mobile="+CommonValues.iMyPhoneNumber+"&position="+positon + time+CommonValues.iKey));
        HttpUtils httputils = AppUtils.getHttpUtils();
        httputils.send(HttpRequest.HttpMethod.POST, CommonValues.ADBASEURL+"/api/agentad/index", r, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Failure is only logged, so the banner keeps whatever it showed before.
                System.out.println("************-----------" + arg1);
            }
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // A response that arrives after the fragment has detached is dropped.
                if (getActivity() == null) return;
                try {
                    JSONObject obj = new JSONObject(arg0.result);
                    System.out.println(arg0.result);
                    boolean success = obj.getInt("code") == 1;
                    if (success) {
                        // Once the code check passes, the whole body is parsed again with Gson
                        // into the ad model.
                        top_adverModel = gson.fromJson(arg0.result, AdverModel.class);
                        handler.sendEmptyMessage(SET_TOP_AD);
                    } else {
                        // Any other code shows the server's "msg" text in a toast.
                        Toast.makeText(getActivity(),
                                obj.getString("msg"), Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) data = (NewVideoListBean.Data) getArguments().getSerializable("data");
        mother_view = (ScrollView) inflater.inflate(R.layout.fragment_videopage_type,container,false);
        // Order matters: initView sets the ad view that initListener uses, and creates the Gson
        // that the ad response needs.
        initView();
        initListener();
        initData();
        return mother_view;
    }

    private void initData() {
        getTopAd();
    }

    private void initListener() {
        videopage_ad_view.setOnItemClickListener(this);
    }

    private void initView() {
        gson = new Gson();
        videopage_ad_view = (AbSlidingPlayView) mother_view.findViewById(R.id.videopage_ad_view);
        videopage_ad_view.setNavHorizontalGravity(Gravity.CENTER);
        video_type_container = (LinearLayout) mother_view.findViewById(R.id.video_type_container);
        initGridView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Finds the clicked item again from data. In grouped mode the grid's tag filters
        // child_data in the same order initGridView used. For items [A1, B1, A2], position 1 in
        // grid A gives group_data [A1, A2] and selects A2.
        List<NewVideoListBean.Detail> child_data = data.getData();
        NewVideoListBean.Detail the_one;
        if(data.getHasChild() == 1){
            String tag = (String) parent.getTag();
            ArrayList<NewVideoListBean.Detail> group_data = new ArrayList<>();
            for(NewVideoListBean.Detail detail:child_data){
                if(detail.getCateName().equals(tag)){
                    group_data.add(detail);
                }
            }
            the_one = group_data.get(position);
        }else{
            the_one = child_data.get(position);
        }
        // The item's url, name, regex and video id are passed to BrowserActivity as extras.
        Intent intent = new Intent(getActivity(), BrowserActivity.class);
        intent.putExtra("url", the_one.getUrl());
        intent.putExtra("title", the_one.getName());
        intent.putExtra("regex",the_one.getRegex());
        intent.putExtra("video_id", the_one.getVideo_id());
        startActivity(intent);
    }

    @Override
    public void onClick(int position) {
        try  {
            String url = top_adverModel.getData().get(position).getUrl();
            if(url != null && !url.equals("")){
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        }catch (Exception e){
        }
    }
}
