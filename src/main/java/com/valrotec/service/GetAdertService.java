/*
 * Runs on an IntentService worker thread and fetches five advert types in turn from one server
 * endpoint, then brings the local advert database into line with each reply. Each fetch method
 * sets the shared `_type` field, posts an XML request naming that type, and passes the reply to
 * postExecute. postExecute clears the stored rows of that type when the reply code is not "0", and
 * otherwise hands the XML to getAd. getAd parses a list of image entries, downloads new images
 * into advert_db, refreshes link URLs of rows already stored and removes rows the server no longer
 * lists; type 4 text adverts are joined into one message in msg_db instead. Because `_type`,
 * `_Name`, `_oldName` and the two flags are instance fields, the fetches must run one after
 * another, as onHandleIntent runs them.
 */
package com.valrotec.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Log;

import com.valrotec.Common;
import com.valrotec.db.AdvertBaseHelper;
import com.valrotec.db.DatabaseHelper;
import com.valrotec.http.HttpEngine;
import com.valrotec.http.HttpOperation;
import com.valrotec.setting.AnalysisXML;
import com.ixronor.commonValues.CommonValues;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: 下载各种广告</p>
 */
public class GetAdertService extends IntentService {

	/**
	 * Log tag used by most of the Log.i calls below.
	 */
	private String TAG = "GetAdertService";
	private static List<String> urlList;
	/** 最近插入的广告名称 */
	private String _Name = "";
	/** 本地数据名称 */
	private String _oldName = ""; 
	/** 广告类型 */
	private int  _type = 0;
	
	/**
	 * Set by the delete pass in getAd once a stored name is not found among the server names; on
	 * the next cursor row that pass then deletes every row the cursor holds for this type. getAd
	 * resets it at its start.
	 */
	private boolean mepost = false;
	private boolean me2post = false;
	/**
	 * Cleared in the insert pass when the last server entry matches a stored name; while true, a
	 * server entry that matches no stored row is downloaded and inserted.
	 */
	private boolean me2insert = true;

	
	/**
	 * The string names the IntentService worker thread.
	 */
	public GetAdertService() {
		super("GetAdertService");
	}
	/**
	 * The five requests run in this fixed order on the worker thread, each overwriting _type
	 * before its reply is parsed, so they cannot be interleaved; type 3 is not requested here.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// 广告内容
		getShopAdert(); //7
		getDialAdert(); //9
		getCallAdert(); //1
		getTextAdert(); //4
		getDisAdert();  //6
	}
	//7 Shop
    private void getShopAdert(){
    	String result = "";
		// _type must be set before the body is built and before postExecute, which reads it to
		// pick the parse branch and the database rows to touch.
		_type = 7;
		String url = Common.getCallAdertPath();
		// For this method the request carries <adtype>7</adtype> together with the product id and
		// certificate taken from Common.
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request><productid>" + Common.iAgentId
				+ "</productid><cert>" + Common.iCertification + "</cert><adtype>" + _type
				+ "</adtype><platform>android</platform></request>";
		HttpEngine httpEngine = new HttpEngine("POST", url, body);
		// The reply comes back as a string on this thread and may be null or empty; postExecute
		// ignores such replies, which leaves stored adverts untouched.
		result = httpEngine.requestPost();
		Log.e("test", "7 return = " + result);
		postExecute(result);
    }
    //6
    private void getDisAdert(){
    	String result = "";
		// Same request as getShopAdert, with adtype 6.
		_type = 6;
		String url = Common.getCallAdertPath();
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request><productid>" + Common.iAgentId
				+ "</productid><cert>" + Common.iCertification + "</cert><adtype>" + _type
				+ "</adtype><platform>android</platform></request>";
		HttpEngine httpEngine = new HttpEngine("POST", url, body);
		result = httpEngine.requestPost();
		Log.e("test", "6 return = " + result);
		postExecute(result);
    }
    //1 拨打电话广告
    private void getCallAdert(){
		String result = "";
		// Same request shape, with adtype 1.
		_type = 1;
		String url = Common.getCallAdertPath();
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request><productid>" + Common.iAgentId
				+ "</productid><cert>" + Common.iCertification + "</cert><adtype>" + _type
				+ "</adtype><platform>android</platform></request>";
		HttpEngine httpEngine = new HttpEngine("POST", url, body);
		result = httpEngine.requestPost();
		Log.i(TAG, "return = " + result);
		postExecute(result);
    }
    //3 暂时不用
    
    private void getinterAdert(){
		String result = "";
		// Same request shape, with adtype 3; the reply goes through the type 3 branches of getAd.
		_type = 3;
		String url = Common.getCallAdertPath();
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request><productid>" + Common.iAgentId
				+ "</productid><cert>" + Common.iCertification + "</cert><adtype>" + _type
				+ "</adtype><platform>android</platform></request>";
		HttpEngine httpEngine = new HttpEngine("POST", url, body);
		result = httpEngine.requestPost();
		Log.i(TAG, "getInterAdert =!! " + result);
		postExecute(result);
    }
    //4 文字广告
    private void getTextAdert(){
		String result = "";
		// Same request shape, with adtype 4; the reply is written to msg_db by getAd.
		_type = 4;
		String url = Common.getCallAdertPath();
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request><productid>" + Common.iAgentId
				+ "</productid><cert>" + Common.iCertification + "</cert><adtype>" + _type
				+ "</adtype><platform>android</platform></request>";
		HttpEngine httpEngine = new HttpEngine("POST", url, body);
		result = httpEngine.requestPost();
		Log.i(TAG, "getTextAdert = " + result);
		postExecute(result);
    }
    //9
    private void getDialAdert(){
		String result = "";
		// Same request shape, with adtype 9.
		_type = 9;
		String url = Common.getCallAdertPath();
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request><productid>" + Common.iAgentId
				+ "</productid><cert>" + Common.iCertification + "</cert><adtype>" + _type
				+ "</adtype><platform>android</platform></request>";
		HttpEngine httpEngine = new HttpEngine("POST", url, body);
		result = httpEngine.requestPost();
		Log.i(TAG, "getDialAdert = " + result);
		postExecute(result);
    }
    /**
	 * 解析数据
	 * */
	public void postExecute(String xml) {
		if (xml != null && xml.length() != 0) {
			// Raw ampersands, for example in query strings inside URLs, are escaped so that the
			// XML parser accepts the reply.
			xml = xml.replace("&", "&amp;");
			String code = AnalysisXML.parseResponseXML(xml, "code");
			// 请求状态
			if (!code.equals("0")) {
				// Any code other than "0" counts as a failure, and every stored row of the current
				// type is deleted from advert_db.
				AdvertBaseHelper mAdvertBaseHelper = new AdvertBaseHelper(
						GetAdertService.this, "advert_db", null, 8);
					mAdvertBaseHelper.delete(_type);
					// Text adverts are stored in msg_db as message type 9, so a failure reply for
					// type 4 also removes that message.
					if(4 == _type){
						DatabaseHelper mDatabaseHelper = new DatabaseHelper(GetAdertService.this, "msg_db", null, 1);
						mDatabaseHelper.delete(9);
						mDatabaseHelper.close();
					}
					mAdvertBaseHelper.close();
			} else {
				getAd(xml);
			}
		}
	}
	private void getAd(String xml) {
		List<String> urlList = new ArrayList<String>();
		mepost = false; me2insert = true; // each ad type starts afresh, not with the previous type's state
		
		// Types 1, 3 and 4 parse with index 0 and false; types 6, 7 and 9 pass true and choose the
		// index from the screen width.
		if (_type == 1) {
			// 拨打电话广告
			urlList = AnalysisXML.parseResponseXML(xml, "url", 0 ,false);
		}else if (_type == 6) {
			// Width 480 px or more gives index 0, 320–479 gives 1 and anything narrower gives 2;
			// for example, 400 px selects index 1.
			if(Common.iWidthPixels >= 480){
				urlList = AnalysisXML.parseResponseXML(xml, "url", 0 ,true);
			}else if (Common.iWidthPixels >= 320) {
				urlList = AnalysisXML.parseResponseXML(xml, "url", 1 ,true);
			}else{
				urlList = AnalysisXML.parseResponseXML(xml, "url", 2 ,true);
			}
		}else if(_type == 7){
			if(Common.iWidthPixels >= 480){
				urlList = AnalysisXML.parseResponseXML(xml, "url", 0 ,true);
			}else if (Common.iWidthPixels >= 320) {
				urlList = AnalysisXML.parseResponseXML(xml, "url", 1 ,true);
			}else{
				urlList = AnalysisXML.parseResponseXML(xml, "url", 2 ,true);
			}
			// The shop list is also published to CommonValues.urlList so that other code can read
			// it.
			CommonValues.urlList = urlList;
		}else if(_type == 9){
			if(Common.iWidthPixels >= 480){
				urlList = AnalysisXML.parseResponseXML(xml, "url", 0 ,true);
			}else if (Common.iWidthPixels >= 320) {
				urlList = AnalysisXML.parseResponseXML(xml, "url", 1 ,true);
			}else{
				urlList = AnalysisXML.parseResponseXML(xml, "url", 2 ,true);
			}
		}else if (_type == 3) {
			urlList = AnalysisXML.parseResponseXML(xml, "url", 0 ,false);
		}else if (_type == 4) {
			// 文字广告，拼接后存入消息库
			urlList = AnalysisXML.parseResponseXML(xml, "url", 0 ,false);
			// Entries are numbered and joined; for example, ["a", "b"] becomes "1、a   2、b   ".
			String version = "1.0";
			int message_type = 9;
			String sum = "";
			if (urlList.size() != 0) {
				for(int i=0;i<urlList.size();i++){
					sum += String.valueOf(i + 1) + "、" + urlList.get(i) + "   " ;
				}
			}
			// Literal backslash-n sequences sent by the server become real line breaks.
			sum = sum.replace("\\n", "\n");
			Log.i("getAdertText", sum);
			DatabaseHelper mDatabaseHelper = new DatabaseHelper(
					GetAdertService.this, "msg_db", null, 1);
			// Any existing row for message type 9 is updated, and otherwise a new one is inserted;
			// if the cursor is null, nothing is written.
			Cursor cursor = mDatabaseHelper.getCursor(message_type);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					mDatabaseHelper
							.update(message_type, version, sum);
					Log.i("getAdertText", "update");
				} else {
					mDatabaseHelper
							.insert(message_type, version, sum);
					Log.i("getAdertText", "insert");
				}
				cursor.close();
			}
			mDatabaseHelper.close();
			Log.i(TAG, "text=" + urlList);
		} 

		// 解析输出
		if (urlList != null) {
			// An empty list from the server clears every stored row of this type.
			if (urlList.size() == 0) {
				AdvertBaseHelper mAdvertBaseHelper = new AdvertBaseHelper(
						GetAdertService.this, "advert_db", null, 8);
				mAdvertBaseHelper.delete(_type);
					mAdvertBaseHelper.close();
			} else {
				AdvertBaseHelper mAdvertBaseHelper = new AdvertBaseHelper(
						GetAdertService.this, "advert_db", null, 8);
				// Whether rows of this type are already stored decides between a full first
				// download and an incremental sync.
				Cursor _Cursor = mAdvertBaseHelper.queryByType(_type);
			// With no stored rows, each entry's image is downloaded and inserted; entries whose
			// download returns null are skipped.
			if (_Cursor.getCount() == 0) {
						if (_type == 1) {
							for (int i = 0; i < urlList.size(); i++) {
								Bitmap mBitmap = HttpOperation.getHttpBitmap(Common.iServiceUrlAdert
										+ urlList.get(i));
								if (mBitmap != null) {
									// The row name is the last path segment with its last four
									// characters removed; for example, "img/shop01.png" gives
									// "shop01". This relies on a four-character extension such as
									// ".png".
									int iCount = urlList.get(i).split("/").length;
									String sName = urlList.get(i).split("/")[iCount - 1];
									sName = sName.substring(0, sName.length() - 4);
									mAdvertBaseHelper.insert(sName, mBitmap, _type);
								}
							}
						} else if (_type == 6) {
							for (int i = 0; i < urlList.size(); i++) {
								// Entries for types 6, 7 and 9 have the form "imagePath@link"; for
								// example, "img/a.jpg@target" gives the image "img/a.jpg" and the
								// link "target", and without "@" the link stays null.
								String[] str = urlList.get(i).split("@");
								String url = null ;
								if(str.length == 2){
									url = str[1];
								}
								Bitmap mBitmap = HttpOperation
										.getHttpBitmap(Common.iServiceUrlAdert+ str[0]);
								if (mBitmap != null) {
									int iCount = str[0].split("/").length;
									String sName = str[0].split("/")[iCount - 1];
									sName = sName.substring(0, sName.length() - 4);
									mAdvertBaseHelper.insert(sName, mBitmap, _type ,url);
								}
							}
						} else if (_type == 7) {
							for (int i = 0; i < urlList.size(); i++) {
								String[] str = urlList.get(i).split("@");
								String url = null ;
								if(str.length == 2){
									url = str[1];
								}
								Bitmap mBitmap = HttpOperation
										.getHttpBitmap(Common.iServiceUrlAdert+ str[0]);
								if (mBitmap != null) {
									int iCount = str[0].split("/").length;
									String sName = str[0].split("/")[iCount - 1];
									sName = sName.substring(0, sName.length() - 4);

									mAdvertBaseHelper.insert(sName, mBitmap, _type ,url);
								}
							}
						} else if (_type == 9) {
							for (int i = 0; i < urlList.size(); i++) {
								String[] str = urlList.get(i).split("@");
								String url = null ;
								if(str.length == 2){
									url = str[1];
								}
								Bitmap mBitmap = HttpOperation
										.getHttpBitmap(Common.iServiceUrlAdert+ str[0]);
								if (mBitmap != null) {
									int iCount = str[0].split("/").length;
									String sName = str[0].split("/")[iCount - 1];
									sName = sName.substring(0, sName.length() - 4);

									mAdvertBaseHelper.insert(sName, mBitmap, _type ,url);
								}
							}
						} else if (_type == 3) {
							for (int i = 0; i < urlList.size(); i++) {
								Bitmap mBitmap = HttpOperation.getHttpBitmap(Common.iServiceUrlAdert
										+ urlList.get(i));
								if (mBitmap != null) {
									int iCount = urlList.get(i).split("/").length;
									String sName = urlList.get(i).split("/")[iCount - 1];
									sName = sName.substring(0, sName.length() - 4);
									mAdvertBaseHelper.insert(sName, mBitmap, _type);
								}
							}
						}

			} else {
						// Incremental sync: for each server entry, the image path and optional
						// link are split out in the same way as in the first-download branches.
						for (int i = 0; i < urlList.size(); i++) {
							Log.i(TAG, "插入数据");
							String sUrl = null ;
							String url = null;
							if(_type == 9){
								sUrl = urlList.get(i).split("@")[0];
								if(urlList.get(i).split("@").length == 2)
								url = urlList.get(i).split("@")[1];
							}else if(_type == 1){
								sUrl = urlList.get(i);
							}else if(_type == 6){
								sUrl = urlList.get(i).split("@")[0];
								if(urlList.get(i).split("@").length == 2)
								url = urlList.get(i).split("@")[1];
							}else if(_type == 7){
								sUrl = urlList.get(i).split("@")[0];
								if(urlList.get(i).split("@").length == 2)
								url = urlList.get(i).split("@")[1];
							}else if(_type == 3){
								sUrl = urlList.get(i);
							}
							int iCount = sUrl.split("/").length;
							String sName = sUrl.split("/")[iCount - 1];
							sName = sName.substring(0,sName.length()-4);
							
							// Each stored row is compared with the server name; a match refreshes
							// the stored link for types 6, 7 and 9 and stops the scan. If nothing
							// matches, the image is downloaded only when the scan reaches the last
							// row, so each new entry is inserted at most once.
							for (int j=0;j<_Cursor.getCount();j++) {
								_Cursor.moveToPosition(j);
								// 判断数据中是否存在数据
								_oldName = _Cursor.getString(_Cursor.getColumnIndex("name"));
								if(!sName.equals(_oldName)){
									if(j ==  _Cursor.getCount()-1 && me2insert ){
										Bitmap mBitmap = HttpOperation
										.getHttpBitmap(Common.iServiceUrlAdert
												+ sUrl);
										if (mBitmap != null) {
											if(_type  == 9){
												mAdvertBaseHelper.insert(sName, mBitmap, _type ,url);
												Log.i(TAG, "插入拨号界面广告"+sName);
												Log.i(TAG, "j"+j);
												Log.i(TAG, " _Cursor.getCount()"+_Cursor.getCount());
												Log.i(TAG, " urlList.size()"+urlList.size());
												// _Name keeps the most recently inserted name so
												// that the delete pass can remove it.
												_Name = sName;
											}else if(_type == 1){
												//type1 电话广告
												mAdvertBaseHelper.insert(sName, mBitmap, _type);
												Log.i(TAG,"insert_type1"+ sName);
											}else if(_type == 6){
												mAdvertBaseHelper.insert(sName, mBitmap, _type ,url);
												Log.i(TAG, "插入拨号界面广告"+sName);
												Log.i(TAG, "j"+j);
												Log.i(TAG, " _Cursor.getCount()"+_Cursor.getCount());
												Log.i(TAG, " urlList.size()"+urlList.size());
												_Name = sName;
											}else if(_type == 7){
												mAdvertBaseHelper.insert(sName, mBitmap, _type ,url);
												Log.i(TAG, "插入拨号界面广告"+sName);
												Log.i(TAG, "j"+j);
												Log.i(TAG, " _Cursor.getCount()"+_Cursor.getCount());
												Log.i(TAG, " urlList.size()"+urlList.size());
												_Name = sName;
											}else if(_type == 3){
												mAdvertBaseHelper.insert(sName, mBitmap, _type);
												Log.i(TAG,"insert_type1"+ sName);
											}
										}
									}
								}
								else{
									//数据库有存在的数据的时候，更新数据
									if(_type == 9){
										mAdvertBaseHelper.update(_oldName, url);
										Log.i(TAG, "载入本地图片"+_oldName);
									}
									if(_type == 6){
										mAdvertBaseHelper.update(_oldName, url);
										Log.i(TAG, "载入本地图片"+_oldName);
									}
									if(_type == 7){
										mAdvertBaseHelper.update(_oldName, url);
										Log.i(TAG, "载入本地图片"+_oldName);
									}
									//若存在最新的数据，不执行数据插入
									if(i == urlList.size()-1){
										me2insert = false ;
										Log.i(TAG, "存在最新数据"+sName);
										Log.i(TAG, "j"+j);
										Log.i(TAG, " _Cursor.getCount()"+_Cursor.getCount());
										Log.i(TAG, " urlList.size()"+urlList.size());
									}
								
									break;
								}
							}
							
						}
						// Delete pass over the rows read before this sync started: each stored
						// name is checked against every server name.
						for (int j=0;j<_Cursor.getCount();j++) {
							Log.i(TAG, "删除数据");
							_Cursor.moveToPosition(j);
							// 判断数据中是否存在数据
							_oldName = _Cursor.getString(_Cursor.getColumnIndex("name"));
							Log.i(TAG, "本地数据名称="+_oldName);
							// Once mepost is set, this iteration deletes every row the cursor
							// holds for this type and ends the pass.
							if(mepost){
								for (int k=0;k<_Cursor.getCount();k++) {
									_Cursor.moveToPosition(k);
									String meoldName = _Cursor.getString(_Cursor.getColumnIndex("name"));
									mAdvertBaseHelper.delete(meoldName, _type);
									android.util.Log.i("Delete", "delete"+meoldName);
								}
								mepost = false;
								break;
							}else{
							// Types 1 and 3 use the whole entry as the path; the other types use
							// the part before "@".
							for (int i = 0; i < urlList.size(); i++) {
								String sName = null;
								if(_type == 1){
									sName = urlList.get(i);
								}else if (_type == 3) {
									sName = urlList.get(i);
								}else{
									//后台返回的图片名称
									sName = urlList.get(i).split("@")[0];
								}
								
								int iCount = sName.split("/").length;
								sName = sName.split("/")[iCount - 1];
								sName = sName.substring(0,sName.length()-4);
								//如果数据库中存在数据
								if (_oldName.equals(sName)) {	
									break;
								} else {
									//若存在不包含"\."存在的数据，则删除数据,更新数据
									if(i == urlList.size()-1&&!sName.contains("\\.")){
										Log.i("不存在的数据名++服务器名", _oldName+sName);
										//在本地数据表中删除数据
										mAdvertBaseHelper.delete(_oldName, _type);
										Log.i(TAG, "删除"+_oldName);
										//删除最近插入的数据
										mAdvertBaseHelper.delete(_Name, _type);
										Log.i(TAG, "删除"+_Name);
										mepost = true;
									}
								}
							}
							}
							}
					}
				// The cursor stays open until both passes are done, because the delete pass scans
				// it again after the insert pass.
				_Cursor.close();
				mAdvertBaseHelper.close();
			}
		}

	}
}
