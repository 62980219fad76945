/*
 * Holds one address-book contact: phone number, nickname, pinyin, sort key, area, display name, id
 * and a head photo. Values come in through the constructors or setters and go out through getters.
 * Area has no setter, and nickname is set by no constructor. Because the head photo is transient,
 * default Java serialization leaves it null in a deserialized copy. Equality compares only the
 * ids.
 */
package com.valrotec.contacts;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 通讯录联系人类
 */
public class KaguPhones implements Serializable { 
	private static final long serialVersionUID = 1L;
	private String phoneNum;//电话号码
	private String nickName;//昵称
	private String pinYin;//拼音
	private String sort_key;//排序字符
	private String area;//城市、地区
	private String displayName;
	private String id;//联系人id
	/**
	 * Not serialized with the rest of the object, so a copy read back from a stream has no photo
	 * until setHeadPhoto is called.
	 */
	private transient Bitmap headPhoto;//联系人头像
	
	public KaguPhones() {
		super();
	}
	
	/**
	 * Leaves area and nickName null.
	 */
	public KaguPhones(String aDisplayName, String aId, String aPhoneNum,
			String aSort_key, String aPinYin, Bitmap aHeadPhoto) {
		super();
		displayName = aDisplayName;
		id = aId;
		phoneNum = aPhoneNum;
		sort_key = aSort_key;
		pinYin = aPinYin;
		headPhoto = aHeadPhoto;
	}

	/**
	 * The only code here that assigns area, since no setter exists for it.
	 */
	public KaguPhones(String aDisplayName, String aId, String aPhoneNum,
			String aSort_key, String aPinYin, Bitmap aHeadPhoto, String aArea) {
		super();
		displayName = aDisplayName;
		id = aId;
		phoneNum = aPhoneNum;
		sort_key = aSort_key;
		pinYin = aPinYin;
		headPhoto = aHeadPhoto;
		area = aArea;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public Bitmap getHeadPhoto() {
		return headPhoto;
	}

	public void setHeadPhoto(Bitmap headPhoto) {
		this.headPhoto = headPhoto;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	
	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	
	public String getSort_key() {
		return sort_key;
	}

	public void setSort_key(String sort_key) {
		this.sort_key = sort_key;
	}

	public String getPinYin() {
		return pinYin;
	}

	/**
	 * Writes the pinYin field that getPinYin returns.
	 */
	public void setPingYin(String pingYin) {
		this.pinYin = pingYin;
	}
	
	public String getArea() {
		return area;
	}
	
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public boolean equals(Object o) {
		// The argument is cast without a type check, and this contact's id is dereferenced.
		// Callers are expected to compare against KaguPhones objects whose ids are set.
		KaguPhones user = (KaguPhones)o;

		// Only the ids decide equality, so two objects with different names or numbers but the
		// same id are equal.
		return this.getId().equals(user.getId());

	}
	
	
}
