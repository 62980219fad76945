package com.valrotec.mode;

import java.io.Serializable;

/**
 * 用户资料（getuserinfo 接口的 JSON）
 */
public class UserInfoMode implements Serializable {
	private static final long serialVersionUID = 1L;

	private String retCode;
	private String nickname;
	private String headimage;
	private String sex;
	private String birthday;

	public String getRetCode() {
		return retCode == null ? "" : retCode;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadimage() {
		return headimage;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}
}
