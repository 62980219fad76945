/*
 * Shows call-related switches as check boxes, seeds them from shared fields in Common and from an
 * autoanswer preference, and writes each toggle back. onCreate attaches this activity as listener
 * to every box before seeding their states, so seeding itself can run onCheckedChanged. That
 * handler updates Common or the preference, persists with Common.saveUserInfo, and for mCkZhuoMian
 * also starts or stops FloatWindowService. Private builders offer the same settings as
 * single-choice dialogs, plus an area-code entry dialog that validates what is typed.
 */
package com.valrotec.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.valrotec.Common;
import com.valrotec.floatwindow.FloatWindowService;
import com.valrotec.utils.PreferencesWrapper;
import com.quaretra.R;

public class CallSettingActivity extends Activity implements
		CompoundButton.OnCheckedChangeListener {
	private CheckBox mCkBoHao;
	private CheckBox mCkZhuoMian;
	private CheckBox mCkAnJian;
	private CheckBox mCkXianHao;
	private CheckBox mCkZiDong;
	private CheckBox mCkZiTi;
	private CheckBox mCkQuHao;
	/**
	 * Created in onCreate before any box is seeded, because seeding mCkZiDong and the ck_zidong
	 * case in onCheckedChanged both go through it.
	 */
	private PreferencesWrapper mPreferencesWrapper;

	private ImageButton title_btn_back;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_settings);
		mPreferencesWrapper = new PreferencesWrapper(this);

		title_btn_back = (ImageButton) findViewById(R.id.btn_back);
		// The back button is hidden but still wired to finish(), so it only acts if made visible
		// again.
		title_btn_back.setVisibility(View.INVISIBLE);
		title_btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		mCkBoHao = (CheckBox) this.findViewById(R.id.ck_bohao);
		mCkZhuoMian = (CheckBox) this.findViewById(R.id.ck_zhuomian);
		mCkAnJian = (CheckBox) this.findViewById(R.id.ck_anjian);
		mCkXianHao = (CheckBox) this.findViewById(R.id.ck_xianhao);
		mCkZiDong = (CheckBox) this.findViewById(R.id.ck_zidong);
		mCkZiTi = (CheckBox) this.findViewById(R.id.ck_ziti);
		mCkQuHao = (CheckBox) this.findViewById(R.id.ck_quhao);
		// Listeners are attached before the setChecked calls below, so any seeding that changes a
		// box's state fires onCheckedChanged. For example, with Common.iDesktopFloat at 0 and the
		// box starting unchecked, setChecked(true) writes 0 back, saves, and starts
		// FloatWindowService.
		mCkBoHao.setOnCheckedChangeListener(this);
		mCkZhuoMian.setOnCheckedChangeListener(this);
		mCkAnJian.setOnCheckedChangeListener(this);
		mCkXianHao.setOnCheckedChangeListener(this);
		mCkZiDong.setOnCheckedChangeListener(this);
		mCkZiTi.setOnCheckedChangeListener(this);
		mCkQuHao.setOnCheckedChangeListener(this);
		// For iCallTip, iDesktopFloat and iDialerTipSound, 0 means checked and 1 unchecked; any
		// other value leaves the box in its layout state.
		if (Common.iCallTip == 0) {
			mCkBoHao.setChecked(true);
		} else if (Common.iCallTip == 1) {
			mCkBoHao.setChecked(false);
		}

		if (Common.iDesktopFloat == 0) {

			mCkZhuoMian.setChecked(true);
		} else if (Common.iDesktopFloat == 1) {
			mCkZhuoMian.setChecked(false);
		}

		if (Common.iDialerTipSound == 0) {

			mCkAnJian.setChecked(true);
		} else if (Common.iDialerTipSound == 1) {
			mCkAnJian.setChecked(false);
		}

		// This flag runs the other way, with 1 checked and 0 unchecked, matching the writes in
		// onCheckedChanged.
		if (Common.iShowOrHidePhone == 0) {

			mCkXianHao.setChecked(false);
		} else if (Common.iShowOrHidePhone == 1) {
			mCkXianHao.setChecked(true);
		}

		// Auto-answer comes from preferences, not Common; mCkZiTi and mCkQuHao get no seeded
		// state.
		mCkZiDong.setChecked(mPreferencesWrapper
				.getPreferenceBooleanValue("autoanswer"));

	}

	/**
	 * Tapping an item stores its index in Common.iCallTip at once, and only OK persists it with
	 * saveUserInfo, so dismissing after a tap leaves the new value in memory unsaved.
	 */
	private void dialShow() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.more_bhfs)
				.setSingleChoiceItems(R.array.call_setting2, Common.iCallTip,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Common.iCallTip = which;
							}
						})
				.setPositiveButton(getString(R.string.app_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Common.saveUserInfo(CallSettingActivity.this);
							}
						}).create().show();
	}

	/**
	 * Same pattern for iDesktopFloat, but OK also applies the choice: index 1 stops
	 * FloatWindowService, any other index starts it.
	 */
	private void desktopFloatShow() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.more_zmfb)
				.setSingleChoiceItems(R.array.call_setting2, Common.iDesktopFloat,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Common.iDesktopFloat = which;
							}
						})
				.setPositiveButton(getString(R.string.app_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Common.saveUserInfo(CallSettingActivity.this);

								if (Common.iDesktopFloat == 1) {
									Intent _Intent = new Intent(
											CallSettingActivity.this,
											FloatWindowService.class);
									CallSettingActivity.this
											.stopService(_Intent);
								} else {
									Intent _Intent = new Intent(
											CallSettingActivity.this,
											FloatWindowService.class);
									CallSettingActivity.this
											.startService(_Intent);
								}
							}
						}).create().show();
	}

	/**
	 * Same tap-then-save-on-OK pattern, for iDialerTipSound.
	 */
	private void dialSound() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.more_jpsy)
				.setSingleChoiceItems(R.array.call_setting2,
						Common.iDialerTipSound,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Common.iDialerTipSound = which;
							}
						})
				.setPositiveButton(getString(R.string.app_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Common.saveUserInfo(CallSettingActivity.this);
							}
						}).create().show();
	}

	/**
	 * Stores the index from R.array.call_show_setting directly, so item 1 corresponds to a checked
	 * mCkXianHao.
	 */
	private void showOrHidePhone() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.more_showorhide)
				.setSingleChoiceItems(R.array.call_show_setting,
						Common.iShowOrHidePhone,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Common.iShowOrHidePhone = which;
							}
						})
				.setPositiveButton(getString(R.string.app_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Common.saveUserInfo(CallSettingActivity.this);
							}
						}).create().show();
	}

	/**
	 * Maps the boolean preference to an index (true is item 0, false item 1) and writes it back on
	 * every tap as which == 0; OK needs no action because the preference is already written and
	 * Common is not involved.
	 */
	private void autoanswerSetting() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.more_autoanswer)
				.setSingleChoiceItems(
						R.array.call_setting2,
						mPreferencesWrapper
								.getPreferenceBooleanValue("autoanswer") ? 0
								: 1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								mPreferencesWrapper.setPreferenceBooleanValue(
										"autoanswer", which == 0);
							}
						})
				.setPositiveButton(getString(R.string.app_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create().show();
	}

	/**
	 * Stores the chosen font index in Common.iCallRecFont and logs it; OK persists it.
	 */
	private void fontSetting() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.more_fontsetting)
				.setSingleChoiceItems(R.array.call_rec_fontsetting,
						Common.iCallRecFont, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Common.iCallRecFont = which;
								String s = String.valueOf(which);
								Log.i("font setting", s);
							}
						})
				.setPositiveButton(getString(R.string.app_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Common.saveUserInfo(CallSettingActivity.this);
							}
						}).create().show();
	}

	/**
	 * Builds but does not show the dialog, so the caller must call show(); the field is prefilled
	 * from the stored area_code.
	 */
	private AlertDialog zone() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(
				R.layout.alert_dialog_zone, null);

		final EditText etZone = (EditText) textEntryView
				.findViewById(R.id.et_zone_edit);

		etZone.setText(mPreferencesWrapper.getPreferenceStringValue("area_code"));

		return new AlertDialog.Builder(this)
				.setTitle(R.string.more_zone)
				.setView(textEntryView)
				.setPositiveButton(R.string.app_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								String zone = etZone.getText().toString();
								// Accepts empty input, which clears the code, or 3 to 4 characters
								// starting with 0. For example, "0755" and "010" pass, while "755"
								// and "07551" fail; only length and the first character are
								// checked.
								if (zone.length() == 0
										|| ((zone.length() == 3 || zone
												.length() == 4) && zone
												.startsWith("0"))) {
									// Writes to preferences and Common.iZone, then saves Common,
									// so both stores hold the same code.
									mPreferencesWrapper
											.setPreferenceStringValue(
													"area_code", zone);
									Common.iZone = zone;
									Common.saveUserInfo(CallSettingActivity.this);
								} else {
									Toast.makeText(
											CallSettingActivity.this,
											"\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u786e\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7",
											Toast.LENGTH_LONG).show();

									// On rejection a new dialog is built and shown, prefilled from
									// the stored area_code, so the rejected text is not kept.
									zone().show();
								}

							}
						})
				.setNegativeButton(R.string.app_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).create();
	}

	/**
	 * Each box maps its state to Common or preferences, then saveUserInfo runs for every box,
	 * including ids with no case such as mCkZiTi and mCkQuHao, which fall to default and only
	 * trigger the save.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.ck_bohao:
			if (isChecked)
				Common.iCallTip = 0;
			else
				Common.iCallTip = 1;
			break;
		// Toggling this box also takes effect at once: unchecked (1) stops FloatWindowService,
		// checked (0) starts it.
		case R.id.ck_zhuomian:
			if (isChecked)
				Common.iDesktopFloat = 0;
			else
				Common.iDesktopFloat = 1;
			if (Common.iDesktopFloat == 1) {
				Intent _Intent = new Intent(CallSettingActivity.this,
						FloatWindowService.class);
				CallSettingActivity.this.stopService(_Intent);
			} else {
				Intent _Intent = new Intent(CallSettingActivity.this,
						FloatWindowService.class);
				CallSettingActivity.this.startService(_Intent);
			}
			break;
		case R.id.ck_anjian:
			if (isChecked)
				Common.iDialerTipSound = 0;
			else
				Common.iDialerTipSound = 1;
			break;
		// Inverted mapping: checked stores 1, unchecked 0.
		case R.id.ck_xianhao:
			if (isChecked)
				Common.iShowOrHidePhone = 1;
			else
				Common.iShowOrHidePhone = 0;
			break;
		// Written to preferences; this case changes nothing in Common, though saveUserInfo still
		// runs after the switch.
		case R.id.ck_zidong:
			if (isChecked) {
				mPreferencesWrapper.setPreferenceBooleanValue("autoanswer",
						true);
			} else {
				mPreferencesWrapper.setPreferenceBooleanValue("autoanswer",
						false);
			}
			break;
		default:
			break;
		}
		Common.saveUserInfo(this);
	}
}
