/*
 * Builds a discount-mall screen inside a pull-to-refresh scroll view: an auto-playing ad banner, a
 * category grid, server-defined area blocks and a paged two-column product grid. onCreateView
 * inflates the layout and calls initView, initListener and initData in that order. initData starts
 * the product request (OkGo GET) and the ad request (xUtils POST), and it applies a module setting
 * stored in SharedPreferences. The network callbacks store parsed results in fields such as
 * commdityBean, goodsData, model, area, adverModel and ad_list, then post a message code to
 * mHandler, which updates the views. Clicks read those same fields to start activities with intent
 * extras.
 */
package com.ixronor.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.PririVo.R;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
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
import com.ixronor.activity.V3SearchHistoryActivity;
import com.ixronor.activity.V3SpecialCommdityCategoryActivity;
import com.ixronor.activity.V3SpecialCommdityDetailActivity;
import com.ixronor.adapter.HorizontalListViewAdapter;
import com.ixronor.adapter.V3CommdityAdapter;
import com.ixronor.bean.AdverModel;
import com.ixronor.bean.CommdityBean;
import com.ixronor.bean.ModuleBeans;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;

import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself the listener for banner clicks, view clicks, grid item clicks, scrolling
 * and pull-to-refresh, so onClick(View) and onItemClick tell their sources apart by view id.
 */
public class V3DiscountMallFragment extends Fragment implements AbSlidingPlayView.AbOnItemClickListener, View.OnClickListener, AdapterView.OnItemClickListener, MyScrollView.OnScrollListener, PullToRefreshBase.OnRefreshListener2<ScrollView>{

    private View mother_view;//主界面的View
    private AbSlidingPlayView mAutoScrollBanner;//自动滾動圖片
    private GridView youhui_commodity_lv;//商品列表
    private GridView mCategoryGv;//产品分类列表
    private LinearLayout progressLl;//转菊花
    private LinearLayout commidy_area;//商品显示区域
    private V3CommdityAdapter commdityAdapter;//商品列表Adapter
    /**
     * One-based page number sent as the "page" parameter. Pull-down sets it to 1, pull-up
     * increments it, a failed request decrements it when above 1, and message 4 overwrites it with
     * the page the server reports.
     */
    private int current_page = 1;//当前页数
    private PullToRefreshScrollView selectScroll;//下拉刷新
    private SharedPreferences sharedPreferences;
    private Gson gson;
    /**
     * Set back to true by message 4 once a page response with the expected code has been handled.
     */
    private boolean isRefreshComplete = true;//是否刷新好了
    private AdverModel adverModel = new AdverModel();//广告模型
    private List<AdverModel.Data> ad_list;//广告列表
    private String rolltxt = "";//滚动文本
    private RelativeLayout mall_search_bg;//搜索背景
    /**
     * The adapter is built on this list and setList is called with it again. Each response appends
     * its page, and only a pull-down clears it, so it holds every page loaded since the last
     * refresh.
     */
    private ArrayList<CommdityBean.GoodData> goodsData = new ArrayList<>(); //商品列表数据
    private LayoutInflater layout_inflater;//系统Inflater
    private Resources res;//系统资源信息
    protected CommdityBean commdityBean = new CommdityBean();//商品列表
    private List<CommdityBean.Data.Model> model;//分类的Model
    private List<CommdityBean.Area> area;//分区数据
    /**
     * Once set to true it is never reset here, so area blocks are inflated only once. Later pages
     * and pull-down refreshes do not append them again.
     */
    protected boolean isAreaAdded = false;//分区是否已添加
    private LinearLayout mYhsc_search_ll;
    private Button mall_to_search;
    /**
     * Handles three message codes. Code 0 is posted after ads are parsed, code 3 after a product
     * page is parsed, and code 4 carries a CommdityBean in obj.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message arg0) {
            switch (arg0.what) {

                case 0:
                    //获取广告信息成功
                    setAdScroll();
                    break;
                case 3:
                    //获取商品数据成功
                    try {
                        // Stops the refresh indicator and hides the spinner before any views are
                        // bound, so they clear even if binding fails later.
                        selectScroll.onRefreshComplete();
                        progressLl.setVisibility(View.GONE);
                        // Created lazily because the area blocks below are the first thing that
                        // needs an inflater.
                        if (layout_inflater == null) {
                            layout_inflater = LayoutInflater.from(getActivity());
                        }

                        //设置产品分类列表
                        HorizontalListViewAdapter horizontalListViewAdapter = new HorizontalListViewAdapter(getActivity(), model);
                        mCategoryGv.setAdapter(horizontalListViewAdapter);
                        commdityAdapter.setList(goodsData);
                        // Area blocks are built only from the first response that has a non-empty
                        // area list.
                        if (area.size() != 0 && !isAreaAdded) {
                            for (CommdityBean.Area the_one : area) {
                                //根据服务器的返回来创建表格
                                View topView = layout_inflater.inflate(R.layout.v3_colum_top, null);//灰色间隔区
                                // Each area gets a grey spacer view whose top_iv shows that area's
                                // icon, followed by its item container.
                                Glide.with(getActivity()).load(the_one.getIcon()).into((ImageView) topView.findViewById(R.id.top_iv));
                                commidy_area.addView(topView);

                                List<CommdityBean.Area.AreaGoodData> good_data = the_one.getData();
                                if (good_data.size() != 0) {
                                    LinearLayout mother_layout;
                                    // The layout depends on the item count: exactly 3 items use
                                    // container1, any other count uses container2.
                                    // bindViewWithData looks up ids mode1 to modeN by name, so the
                                    // layout must hold ids for every index (3 items need mode1,
                                    // mode2 and mode3).
                                    switch (good_data.size()) {
                                        case 3:
                                            mother_layout = (LinearLayout) layout_inflater.inflate(R.layout.v3_colum_container1_new, null);
                                            break;
                                        default:
                                            mother_layout = (LinearLayout) layout_inflater.inflate(R.layout.v3_colum_container2_new, null);
                                            break;
                                    }
                                    bindViewWithData(mother_layout, good_data);
                                    commidy_area.addView(mother_layout);
                                }
                                //分区数据设置完毕
                            }
                            //补偿一个灰色
                            View topView = layout_inflater.inflate(R.layout.v3_colum_top, null);//灰色间隔区
                            Glide.with(getActivity()).load(commdityBean.getData().getIcon()).into((ImageView) topView.findViewById(R.id.top_iv));
                            commidy_area.addView(topView);
                            isAreaAdded = true;
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 4:
                    //刷新完毕
                    try {
                        // Expects obj to be a CommdityBean. Only a response whose code is the
                        // string "000000" updates the page number and ends the refresh.
                        CommdityBean commdityMoreBean = (CommdityBean) arg0.obj;
                        if (commdityMoreBean != null && commdityMoreBean.getCode().equals("000000")) {
                            List<CommdityBean.GoodData> dataList = commdityMoreBean.getData().getGoods().getData();
                            current_page = commdityMoreBean.getData().getGoods().getCurrentPage();
                            selectScroll.onRefreshComplete();
                            isRefreshComplete = true;
                        }
                    } catch (Exception e) {
                    }
                    break;

                default:
                    break;
            }
            return false;
        }

    });

    /**
     * 获取模块的设置信息
     */
    private void getModuleSetting() {
        // Opened lazily from the "contacts" preferences file the first time this runs.
        if (sharedPreferences == null) {
            sharedPreferences = getActivity().getSharedPreferences("contacts", Context.MODE_PRIVATE);
        }

        String CONFIG = sharedPreferences.getString("moduleConfig", "");

        // The empty-string default means no config has been stored, and then nothing is changed.
        if (!CONFIG.equals("")) {
            //已经在sharedprefence中获取到
            ModuleBeans modules = gson.fromJson(CONFIG, ModuleBeans.class);
            int size = modules.getData().size();

            for (ModuleBeans.Module the_one : modules.getData()) {
                // Matches the module whose mode_name equals this class's fully qualified name. Its
                // mode_extra is parsed into the global CommonValues.TRADING_FRAME_TYPE. A
                // non-numeric value is ignored by the catch, and if several modules match, the
                // last one that parses wins.
                if (the_one.getMode_name().equals(this.getClass().getName())) {
                    if (the_one.getMode_extra() != null && !the_one.getMode_extra().equals("")) {
                        try {
                            CommonValues.TRADING_FRAME_TYPE = Integer.valueOf(the_one.getMode_extra());
                        } catch (Exception e) {

                        }
                    }
                }
            }

        } else {
            //没有在shareprefence中获取到
        }
    }

    /**********************************************
     * handler发出消息后主动调用的方法
     **********************************************/
    // 设置广告轮播
    private void setAdScroll() {
        try {
            // Playback is stopped before the children are replaced. Banner child i is built from
            // ad i in list order, and onClick(int) relies on that when it indexes ad_list.
            mAutoScrollBanner.stopPlay();
            List<AdverModel.Data> mAdsData = adverModel.getData();
            if (mAdsData != null && mAdsData.size() > 0) {
                mAutoScrollBanner.removeAllViews();
                for (int i = 0; i < mAdsData.size(); i++) {
                    AdverModel.Data model = mAdsData.get(i);
                    ImageView imageView = new ImageView(getActivity());
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(getActivity()).load(model.getImg()).into(imageView);
                    mAutoScrollBanner.addView(imageView);
                }
                mAutoScrollBanner.startPlay();
            } else {
                // With null or empty ad data the banner is cleared and left stopped.
                mAutoScrollBanner.removeAllViews();
            }
        } catch (Exception ex) {
        }
    }


    /**
     * 把商品数據填充到其中
     *
     * @param mother_layout 容器
     */
    @SuppressWarnings("rawtypes")
    protected void bindViewWithData(LinearLayout mother_layout, List<CommdityBean.Area.AreaGoodData> good_data) {
        // For item index i, the views are found by resource name with i+1. For example, i = 0
        // resolves mode1_title, mode1_name, mode1_item_pic, mode1_item_pic2 and mode1_child.
        try {
            ImageView mode1_title;//title的图片
            TextView mode1_name;//商品描述
            ImageView mode1_item_pic;//商品图片1
            ImageView mode1_item_pic2;//商品图片2
            LinearLayout mode1_child;//商品有效点击区域

            for (int i = 0; i < good_data.size(); i++) {

                //获取Title图片
                mode1_title = (ImageView) mother_layout.findViewById(res.getIdentifier("mode" + (i + 1) + "_title", "id", getActivity().getPackageName()));
                //获取商品说明
                mode1_name = (TextView) mother_layout.findViewById(res.getIdentifier("mode" + (i + 1) + "_name", "id", getActivity().getPackageName()));
                //获取商品图片1
                mode1_item_pic = (ImageView) mother_layout.findViewById(res.getIdentifier("mode" + (i + 1) + "_item_pic", "id", getActivity().getPackageName()));
                //获取商品图片2
                mode1_item_pic2 = (ImageView) mother_layout.findViewById(res.getIdentifier("mode" + (i + 1) + "_item_pic2", "id", getActivity().getPackageName()));
                //有效点击区
                mode1_child = (LinearLayout) mother_layout.findViewById(res.getIdentifier("mode" + (i + 1) + "_child", "id", getActivity().getPackageName()));

                // The title icon and description come from the area item itself. The pictures come
                // from its recommend list, where index 0 is always read.
                Glide.with(getActivity()).load(good_data.get(i).getIcon()).into(mode1_title);
                mode1_name.setText(good_data.get(i).getDescribe());

                //填充两个个商品的图片
                Glide.with(getActivity()).load(((CommdityBean.ItemPic) good_data.get(i).getRecommend().get(0)).getItempic()).centerCrop().placeholder(R.drawable.commdity_default).error(R.drawable.commdity_default).into(mode1_item_pic);
                // Layouts without a second picture view skip it, so the second recommend entry is
                // read only where the view exists.
                if (mode1_item_pic2 != null) {
                    Glide.with(getActivity()).load(((CommdityBean.ItemPic) good_data.get(i).getRecommend().get(1)).getItempic()).centerCrop().placeholder(R.drawable.commdity_default).error(R.drawable.commdity_default).into(mode1_item_pic2);
                }

                BigDecimal b1 = new BigDecimal(good_data.get(i).getGoods().getItemfee());
                BigDecimal b2 = new BigDecimal(good_data.get(i).getGoods().getItemfee2());
                BigDecimal b3 = b1.subtract(b2);

                // The item is stored as the click area's tag so that onClick can read its url,
                // method and flag.
                mode1_child.setTag(good_data.get(i));
                mode1_child.setOnClickListener(this);
            }

        } catch (Exception ex) {
            Log.e("错误提示", ex.getMessage());
        }
    }

    /**********************************************
     * 网络请求
     **********************************************/
    private void getAdert() {
        // Posts position, user, mobile, agent and a time in seconds. The token is the MD5 of these
        // fields in the form agent_id=A&mobile=M&position=11&user_id=U, with the time and
        // CommonValues.iKey appended directly and no separator.
        HttpUtils http = new HttpUtils();
        String position = "11";
        RequestParams params = new RequestParams();
        params.addBodyParameter("position", position);
        params.addBodyParameter("user_id", CommonValues.iUID);
        params.addBodyParameter("mobile", CommonValues.iMyPhoneNumber);
        params.addBodyParameter("agent_id", CommonValues.iAgentId);
        String time = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(time);
        params.addBodyParameter("time", time);
        params.addBodyParameter("token", AppUtils.md5("agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&position=" + position + "&user_id=" + CommonValues.iUID + time + CommonValues.iKey));
        http.send(HttpRequest.HttpMethod.POST, CommonValues.ADBASEURL+"/api/agentad/index", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                System.out.println("************-----------" + arg1);
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                // Returns early if the fragment is no longer attached, because both the toast and
                // the later banner update need the activity.
                if (getActivity() == null) return;
                try {
                    JSONObject obj = new JSONObject(info.result);
                    System.out.println(info.result);
                    // A code of 1 stores the parsed model, keeps its list in ad_list for banner
                    // clicks and posts message 0. Any other code shows the server's msg.
                    if (obj.getInt("code") == 1) {
                        adverModel = gson.fromJson(info.result, AdverModel.class);
                        ad_list = adverModel.getData();
                        mHandler.sendEmptyMessage(0);
                    } else {
                        Toast.makeText(getActivity(), obj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取推荐商品列表
     *
     * @param category_id 分类ID
     * @param page        页数
     */
    private void getCommdityList(String category_id, final String page) {
        // Signs the request with the MD5 of "agent_id=...&page=..." followed by the time in
        // seconds and CommonValues.iKey. MD5.getMD5 declares NoSuchAlgorithmException, so that is
        // caught around the whole call.
        try {
            final String time = Long.toString(System.currentTimeMillis() / 1000);
            final String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&page=" + page + time + CommonValues.iKey);
            // NO_CACHE makes every call go to the network. The tag ties the request to this
            // fragment instance in OkGo.
            OkGo.<String>get(CommonValues.BASEURL+CommonValues.JDHOMAPAGE)//
                    .tag(this)//
                    .cacheKey("commdityList")//
                    .cacheMode(CacheMode.NO_CACHE)//
                    .params("agent_id", CommonValues.iAgentId)
                    .params("page", page)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> arg0) {
                            String body = arg0.body();
                            try {
                                // The parse and the field updates run before message 3 is posted,
                                // so the handler reads goodsData, model and area as already set.
                                commdityBean = gson.fromJson(body, CommdityBean.class);
                                goodsData.addAll(commdityBean.getData().getGoods().getData());

                                model = commdityBean.getData().getModel();
                                area = commdityBean.getData().getArea();
                                System.out.println("测试信息" + commdityBean.toString());

                                mHandler.sendEmptyMessage(3);
                            }catch (Exception ex){
                                // Any parse or structure failure is routed to the same error path
                                // as a network failure.
                                onError(arg0);
                            }
                        }
                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            if (getActivity() == null) return;
                            // Steps the page back so the next pull-up asks for the same page
                            // again. For example, a failure on page 3 leaves current_page at 2,
                            // and the next pull-up requests 3. A failure on page 1 leaves it at 1.
                            if (current_page > 1) current_page--;
                            progressLl.setVisibility(View.GONE);
                            selectScroll.onRefreshComplete();
                            Toast.makeText(getActivity(),R.string.network_problem,Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**********************************************
     * 系統創建方法
     **********************************************/
    private void initData() {
        // All three calls start here, but both requests are asynchronous, so their handler
        // messages can arrive in either order. getModuleSetting needs the gson created in
        // initView.
        getCommdityList("", String.valueOf(current_page));
        getAdert();
        getModuleSetting();
    }

    private void initListener() {
        // Must run after initView, because every view used here is assigned there.
        mAutoScrollBanner.setOnItemClickListener(this);
        youhui_commodity_lv.setOnItemClickListener(this);
        mCategoryGv.setOnItemClickListener(this);
        selectScroll.setOnRefreshListener(this);
        selectScroll.setOnMyScrollListener(this);
        mall_to_search.setOnClickListener(this);
    }

    private void initView() {
        // res and gson are needed later by bindViewWithData and by the response callbacks.
        res = getResources();
        gson = new Gson();

        //取屏幕分辨率
        WindowManager manager = getActivity().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        // Half the screen width is used for each of the two columns and passed to the adapter. For
        // example, a 1080 px screen gives 540 px per column.
        int width = outMetrics.widthPixels;

        //设置数据
        youhui_commodity_lv = (GridView) mother_view.findViewById(R.id.youhui_commodity_lv);
        youhui_commodity_lv.setNumColumns(2);
        youhui_commodity_lv.setColumnWidth(width / 2);
        commdityAdapter = new V3CommdityAdapter(getActivity(), goodsData, width / 2);
        youhui_commodity_lv.setAdapter(commdityAdapter);

        mall_search_bg =(RelativeLayout) mother_view.findViewById(R.id.mall_search_bg);
        mAutoScrollBanner = (AbSlidingPlayView) mother_view.findViewById(R.id.scroll_ad_playview);//广告滚动
        // 轮播图导航点布局位置
        mAutoScrollBanner.setNavHorizontalGravity(Gravity.CENTER);

        progressLl = (LinearLayout) mother_view.findViewById(R.id.commdity_progress_bar_ll);//菊花文件
        commidy_area = (LinearLayout) mother_view.findViewById(R.id.commidy_area);//商品区域
        mCategoryGv = (GridView) mother_view.findViewById(R.id.youhui_category_gv);//产品分类列表
        selectScroll = (PullToRefreshScrollView) mother_view.findViewById(R.id.select_scroll);//PullScrollView
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        selectScroll.setMode(PullToRefreshBase.Mode.BOTH);//上拉和下拉都
        mYhsc_search_ll = (LinearLayout) mother_view.findViewById(R.id.yhsc_search_ll);

        mall_to_search =(Button) mother_view.findViewById(R.id.mall_to_search);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("fragment_create", "DiscountMallFragment\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        // The order of the three calls below matters: initView assigns the views that initListener
        // and initData use.
        mother_view = inflater.inflate(R.layout.fragment_v3discountmall, container, false);
        //初始化View
        initView();
        //开始监听
        initListener();
        //初始化数据
        initData();
        return mother_view;
    }

    @Override
    public void onClick(View arg0) {
        int id = arg0.getId();
        //Title搜索界面
        if (id == R.id.mall_to_search) {
            Intent intent = new Intent(getActivity(), V3SearchHistoryActivity.class);
            startActivity(intent);
        } else {
            // Any clicked view other than the search button is treated as an area block's click
            // area tagged in bindViewWithData.
            CommdityBean.Area.AreaGoodData item = (CommdityBean.Area.AreaGoodData) arg0.getTag();
            Intent category_intent = new Intent(getActivity(), V3SpecialCommdityCategoryActivity.class);
            category_intent.putExtra("url", item.getUrl());
            category_intent.putExtra("method", item.getMethod());
            category_intent.putExtra("order_type", item.getFlag());
            startActivity(category_intent);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The two grids share this callback and are told apart by their id. The banner reports
        // clicks through onClick(int) instead.
        int id = arg0.getId();
        //特价商品显示
        if (id == R.id.youhui_commodity_lv) {
            Intent intent = new Intent(getActivity(), V3SpecialCommdityDetailActivity.class);
            CommdityBean.GoodData goodsData = (CommdityBean.GoodData) commdityAdapter.getItem(arg2);
            if (goodsData != null) {
                intent.putExtra("id", goodsData.getId());
                intent.putExtra("url", goodsData.getUrl());
                intent.putExtra("item_type", goodsData.getItem_type());
                startActivity(intent);
            }
        //底部分类标签
        } else if (id == R.id.youhui_category_gv) {
            Intent category_intent = new Intent(getActivity(), V3SpecialCommdityCategoryActivity.class);
            CommdityBean.Data.Model category=model.get(arg2);
            category_intent.putExtra("url", category.getUrl());
            category_intent.putExtra("method", category.getMethod());
            category_intent.putExtra("order_type",category.getFlag());

            // The type extra comes from the first matching substring in the url: "hot" gives 1,
            // "price" gives 2, "news" gives 3. A url containing both "hot" and "price" gets 1, and
            // a url matching none gets no type extra.
            if (category.getUrl().contains("hot")) {
                category_intent.putExtra("type", 1);
            } else if (category.getUrl().contains("price")) {
                category_intent.putExtra("type", 2);
            } else if (category.getUrl().contains("news")) {
                category_intent.putExtra("type", 3);
            }
            startActivity(category_intent);
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Clears the shared product list and restarts at page 1. The area blocks and the ad banner
        // are not rebuilt.
        goodsData.clear();
        current_page = 1;
        getCommdityList("", String.valueOf(current_page));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The page is incremented before the request, and onError undoes this when the request
        // fails.
        current_page++;
        getCommdityList("", String.valueOf(current_page));
    }

    @Override
    public void onScroll(int scrollY) {
        // The search background fades in across the first 600 px: scrollY 0 gives alpha 0, 300
        // gives 0.5, and 600 gives 1. Beyond 600 no update happens, so the last alpha set stays.
        if(scrollY<=600){
            mall_search_bg.setAlpha(scrollY/600f);
        }
    }

    @Override
    public void onClick(int position) {
        // position indexes ad_list in the same order the banner images were added. An empty url
        // opens nothing.
        String url = ad_list.get(position).getUrl();
        if (!url.equals("")) {
            Intent intent = new Intent(getActivity(), BrowserActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }
}
