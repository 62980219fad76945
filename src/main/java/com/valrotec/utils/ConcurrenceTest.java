package com.valrotec.utils;

import com.valrotec.Common;
import com.valrotec.http.HttpEngine;

/**
 * 查询本机的外网 IP（由服务端回显）
 */
public class ConcurrenceTest {

	/** @return 服务端看到的外网 IP，失败时返回 "" */
	public String getForeignIP() {
		HttpEngine engine = new HttpEngine("GET", Common.iUseUrl + "/getip.php", null);
		String result = engine.requestGet();
		return result == null ? "" : result.trim();
	}
}
