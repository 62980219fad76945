package com.valrotec.http.test;

/**
 * 测速用的地址：IP、端口和连接耗时
 */
public class SocketInfo {
	private String ip;
	private int port;
	private long usetime;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setUsetime(long usetime) {
		this.usetime = usetime;
	}
}
