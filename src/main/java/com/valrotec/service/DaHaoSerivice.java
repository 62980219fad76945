/*
 * Binds phone numbers to numbers fetched from the server, in a background IntentService.
 * onHandleIntent first calls submitRequestDaHao (cmd 11) to get the list of numbers. It then adds
 * the device's contact numbers to the intent's phone list and posts a cmd 10 request pairing the
 * two lists by index. Only when that reply has rcode 1 does it replace the status-1 rows in the
 * dahao_db database and rebuild the shared Common.iDaHaoHashMap from the same pairs.
 */
package com.valrotec.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.valrotec.Common;
import com.valrotec.VIVOApplication;
import com.valrotec.contacts.KaguPhones;
import com.valrotec.db.DTMFDatabaseHelper;
import com.valrotec.http.HttpOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaHaoSerivice extends IntentService {
	private static String TAG = "DaHaoSerivice";

	public DaHaoSerivice() {
		super("DaHaoSerivice");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i(TAG, "start time = " + System.currentTimeMillis());
		Bundle _Bundle = intent.getExtras();
		// Contact numbers are later appended to this same list object.
		List<String> phoneList = _Bundle.getStringArrayList("phones");
		DTMFDatabaseHelper _DtmfDatabaseHelper = new DTMFDatabaseHelper(this,
				"dahao_db", null, 1);
		List<String> dahaoList = submitRequestDaHao();
		// Stops when there is no phones extra or the server returned no numbers.
		if (phoneList == null || dahaoList == null || dahaoList.size() <= 0) {
			Log.i(TAG, "don not bangding");
			return;
		}
		VIVOApplication app = VIVOApplication.getInstance();
		List<KaguPhones> mKaguPhones = app.contactList;
		for (int i = 0; i < mKaguPhones.size(); i++) {
			KaguPhones _KaguPhones = mKaguPhones.get(i);
			// Dashes and spaces are stripped from analysePhoneNumber's result, so the contains
			// check compares plain strings and skips numbers already listed.
			String phone = Common
					.analysePhoneNumber(_KaguPhones.getPhoneNum())
					.replace("-", "").replace(" ", "");
			if (!phoneList.contains(phone)) {
				phoneList.add(phone);
			}
		}
		JSONObject _SendJson = new JSONObject();
		JSONObject _BodyJson = new JSONObject();
		JSONObject _HeadJson = new JSONObject();
		try {
			_HeadJson.put("v", Common.iVersion);
			_HeadJson.put("time", System.currentTimeMillis());
			_HeadJson.put("cmd", 10);
			_HeadJson.put("mac", Common.iMac);
			_HeadJson.put("imsi", Common.iIMSI);
			_HeadJson.put("agentid", Common.iAgentId);
			_BodyJson.put("pnumber", Common.iMyPhoneNumber);
			_BodyJson.put("password", Common.iPassword);
			JSONArray _JsonArray = new JSONArray();
			// Pairs the lists by index and stops at the shorter one. With phones [A, B, C] and
			// numbers [X, Y], the entries are [0, A, X] and [1, B, Y], and C is left unbound.
			for (int i = 0; i < phoneList.size() && i < dahaoList.size(); i++) {
				JSONArray _EntryArray = new JSONArray();
				_EntryArray.put(i);
				_EntryArray.put(phoneList.get(i));
				_EntryArray.put(dahaoList.get(i));
				_JsonArray.put(_EntryArray);
			}
			_BodyJson.put("contant", _JsonArray);
			_SendJson.put("head", _HeadJson);
			_SendJson.put("body", _BodyJson);
			Log.i(TAG, "submitBangDingDaHao = " + _HeadJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String _Result = HttpOperation.postRequestJSONFormat(
				Common.iServiceUrlNormal, _SendJson.toString());
		// A null reply or the timeout marker string means nothing is stored locally.
		if (_Result == null || _Result.equals(Common.iHttpConnectOutTime)) {
			return;
		}
		try {
			JSONObject _JsonObject = new JSONObject(_Result);
			JSONObject _Head = _JsonObject.getJSONObject("head");
			JSONObject _Body = _JsonObject.getJSONObject("body");
			if (_Body.getInt("rcode") == 1) {
				Cursor _Cursor = _DtmfDatabaseHelper.getCursor();
				// Old bound rows (status 1) are deleted only when the helper's cursor reports
				// rows.
				if (_Cursor.getCount() > 0) {
					_DtmfDatabaseHelper.deleteByStatus(1);
				}
				_Cursor.close();
				// Created on first use and cleared otherwise, so the map holds only this binding's
				// pairs.
				if (Common.iDaHaoHashMap == null) {
					Common.iDaHaoHashMap = new HashMap<String, String>();
				} else {
					Common.iDaHaoHashMap.clear();
				}
				// Uses the same bounds as the request, so the stored pairs match exactly what was
				// sent.
				for (int i = 0; i < phoneList.size() && i < dahaoList.size(); i++) {
					_DtmfDatabaseHelper.insert(phoneList.get(i),
							dahaoList.get(i), 1);
					Common.iDaHaoHashMap.put(phoneList.get(i),
							dahaoList.get(i));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		_DtmfDatabaseHelper.close();
	}

	/**
	 * Asks the server with cmd 11 for the numbers available to this account and returns them in
	 * server order. It returns null when there is no response, rcode is not 1, or the reply fails
	 * to parse. The head carries version, time, command, mac, imsi and agent id; the body carries
	 * the account number and password.
	 */
	private List<String> submitRequestDaHao() {
		JSONObject _SendJson = new JSONObject();
		JSONObject _BodyJson = new JSONObject();
		JSONObject _HeadJson = new JSONObject();
		try {
			_HeadJson.put("v", Common.iVersion);
			_HeadJson.put("time", System.currentTimeMillis());
			_HeadJson.put("cmd", 11);
			_HeadJson.put("mac", Common.iMac);
			_HeadJson.put("imsi", Common.iIMSI);
			_HeadJson.put("agentid", Common.iAgentId);
			_BodyJson.put("pnumber", Common.iMyPhoneNumber);
			_BodyJson.put("password", Common.iPassword);
			_SendJson.put("head", _HeadJson);
			_SendJson.put("body", _BodyJson);
			Log.i(TAG, "submitRequestDaHao = " + _HeadJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String _Result = HttpOperation.postRequestJSONFormat(
				Common.iServiceUrlNormal, _SendJson.toString());
		if (_Result == null) {
			return null;
		}
		try {
			JSONObject _JsonObject = new JSONObject(_Result);
			JSONObject _Head = _JsonObject.getJSONObject("head");
			JSONObject _Body = _JsonObject.getJSONObject("body");
			if (_Body.getInt("rcode") == 1) {
				JSONArray _JsonArray = _Body.getJSONArray("didnum");
				List<String> dahaoList = new ArrayList<String>();
				for (int i = 0; i < _JsonArray.length(); i++) {
					dahaoList.add(_JsonArray.getString(i));
				}
				Log.i(TAG, "count = " + dahaoList.size());
				return dahaoList;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
