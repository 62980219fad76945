package com.valrotec;

/**
 * 通话记录（或搜索结果）列表的一项
 */
public class CallLogData {
	public String number;
	public String name;
	public String date;
	public String type;
	public String area;
	/** 0 通话记录，1 联系人搜索结果 */
	public int itemType = 0;
	/** 1 为通讯录联系人，0 为陌生号码 */
	public int In_Phone = 1;
	/** 同一号码出现的次数 */
	public int times = 0;
	/** 通话时长（秒） */
	public int duration = 0;
	/** 姓名拼音对应的 T9 数字串 */
	private String t9num;

	public CallLogData() {
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setT9num(String t9num) {
		this.t9num = t9num;
	}
}
