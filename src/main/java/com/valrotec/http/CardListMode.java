package com.valrotec.http;

import java.io.Serializable;
import java.util.List;

/**
 * 代理商可用充值卡面值列表（payfacevaluelist 接口解密后的 JSON）
 */
public class CardListMode implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String msg;
	private List<CardData> data;

	public String getCode() {
		return code == null ? "" : code;
	}

	public String getMsg() {
		return msg;
	}

	public List<CardData> getData() {
		return data;
	}

	/** 一种面值及剩余张数 */
	public static class CardData implements Serializable {
		private static final long serialVersionUID = 1L;

		private String facevalue;
		private String count;

		public String getFacevalue() {
			return facevalue;
		}

		public String getCount() {
			return count;
		}
	}
}
