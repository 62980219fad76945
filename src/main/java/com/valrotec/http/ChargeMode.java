package com.valrotec.http;

import java.io.Serializable;

/**
 * 代理商给用户充值的结果（payfacevalue 接口解密后的 JSON）
 */
public class ChargeMode implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String msg;
	private ChargeData data;

	public String getCode() {
		return code == null ? "" : code;
	}

	public String getMsg() {
		return msg;
	}

	public ChargeData getData() {
		return data;
	}

	/** 充值后用户的余额和有效期 */
	public static class ChargeData implements Serializable {
		private static final long serialVersionUID = 1L;

		private String balance;
		private String valid;

		public String getBalance() {
			return balance;
		}

		public String getValid() {
			return valid;
		}
	}
}
