package com.ixronor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.ixronor.bean.ModuleBeans;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.quaretra.R;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 模块主页：代理的模块配置（ModuleBeans）从服务器取来，存进 "contacts" 的 moduleConfig（各模块页也从那里读自己的设置），
 * 每个模块一个标签。mode_name 是 Fragment 类时显示在本页，是 Activity 类时打开它（mode_extra 形如 "charge_type=1" 时作为 extra）
 */
public class ModuleActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
	private SharedPreferences sharedPreferences;
	private RadioGroup main_radio;
	private ArrayList<ModuleBeans.Module> modules = new ArrayList<ModuleBeans.Module>();
	private HashMap<Integer, Fragment> fragment_set = new HashMap<Integer, Fragment>();
	private Fragment last_fragment;
	private int last_checked = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_top_tab);
		sharedPreferences = getSharedPreferences("contacts", Context.MODE_PRIVATE);
		main_radio = (RadioGroup) findViewById(R.id.main_radio);
		main_radio.setOnCheckedChangeListener(this);
		getModuleSetting();
	}

	/** 取模块配置存入 moduleConfig 后显示；取不到时显示已存的配置 */
	private void getModuleSetting() {
		try {
			String time = Long.toString(System.currentTimeMillis() / 1000);
			String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + time + CommonValues.iKey);
			OkGo.<String>post(CommonValues.ADBASEURL + "/api/agentmodule/index")
					.tag(this)
					.cacheKey("moduleConfig")
					.cacheMode(CacheMode.NO_CACHE)
					.params("agent_id", CommonValues.iAgentId)
					.params("time", time)
					.params("token", token)
					.execute(new StringCallback() {
						@Override
						public void onSuccess(Response<String> response) {
							try {
								if (new JSONObject(response.body()).getString("code").equals("1")) {
									sharedPreferences.edit().putString("moduleConfig", response.body()).commit();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							showModules();
						}

						@Override
						public void onError(Response<String> response) {
							super.onError(response);
							showModules();
						}
					});
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	/** 每个模块一个标签，选中第一个 */
	private void showModules() {
		String CONFIG = sharedPreferences.getString("moduleConfig", "");
		if (CONFIG.equals("")) return;
		modules = new Gson().fromJson(CONFIG, ModuleBeans.class).getData();
		for (int i = 0; i < modules.size(); i++) {
			RadioButton rb = (RadioButton) getLayoutInflater().inflate(R.layout.item_chongzhi_package, main_radio, false);
			rb.setId(i + 1);
			rb.setText(modules.get(i).getMode_title());
			main_radio.addView(rb);
		}
		if (modules.size() > 0) main_radio.check(1);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId <= 0 || checkedId == last_checked) return;
		ModuleBeans.Module module = modules.get(checkedId - 1);
		try {
			Class<?> screen = Class.forName(module.getMode_name());
			if (Activity.class.isAssignableFrom(screen)) {
				Intent intent = new Intent(this, screen);
				intent.putExtra("show_button", true);
				Uri extras = Uri.parse("?" + (module.getMode_extra() == null ? "" : module.getMode_extra()));
				for (String key : extras.getQueryParameterNames()) {
					String value = extras.getQueryParameter(key);
					if (value.matches("-?\\d+")) intent.putExtra(key, Integer.parseInt(value));
					else intent.putExtra(key, value);
				}
				startActivity(intent);
				if (last_checked > 0) group.check(last_checked);
				else group.clearCheck();
				return;
			}
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (last_fragment != null) transaction.hide(last_fragment);
			Fragment fragment = fragment_set.get(checkedId);
			if (fragment == null) {
				fragment = (Fragment) screen.newInstance();
				fragment_set.put(checkedId, fragment);
				transaction.add(R.id.fl_inner, fragment);
			} else {
				transaction.show(fragment);
			}
			transaction.commit();
			last_fragment = fragment;
			last_checked = checkedId;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
