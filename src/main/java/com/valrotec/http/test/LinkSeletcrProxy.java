/*
 * Picks the fastest-reachable host among Common.TransitUrl when the network check returns 3, by
 * racing one TCP connect thread per parsed address. chooceUrl starts the threads and polls. Each
 * SocketTestThread times its connect, sets Common.g_IsOpenVPN on success and reports through the
 * synchronized saveBestUrl, which keeps only the first success. A shared counter of finished
 * threads lets the poll end when none succeed, and every attempt is appended to test.txt under the
 * run's random code.
 */
package com.valrotec.http.test;

import com.valrotec.Common;
import com.valrotec.VIVOApplication;
import com.valrotec.utils.DateUtil;
import com.valrotec.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class LinkSeletcrProxy {
	private SocketInfo bestSocket;

	/**
	 * Incremented in each thread's finally block on success or failure, so it reaches the thread
	 * count once every attempt has ended.
	 */
	private final AtomicInteger count = new AtomicInteger();

	String code = null;


	public String chooceUrl() {
		if (Common.isConnNetWork(VIVOApplication.getInstance()) == 3) {

			// key=SocketInfo value=url
			Map<SocketInfo, String> info_map = new HashMap<SocketInfo, String>();
			code = Common.randomCode();
			log("Try(" + code + ")" + DateUtil.getDate());

			// set socket address into info_map
			String url;

			for (String ss : Common.TransitUrl) {
				url = ss;
				SocketInfo info = split(url);
				if (info != null) {
					info_map.put(info, ss);
				}
			}
			// socket list
			List<SocketTestThread> socket_list = new ArrayList<SocketTestThread>();
			for (SocketInfo info : info_map.keySet()) {
				SocketTestThread stt = new SocketTestThread(info);
				socket_list.add(stt);
			}
			// start
			for (SocketTestThread stt : socket_list) {
				stt.start();
			}
			// wait until one connects or all have finished
			while (bestSocket == null && count.get() < socket_list.size()) {
				try {
					Thread.sleep(50);
				} catch (Exception e) {

				}
			}
			String best_url = null;
			try {
				// If nothing connected, bestSocket is null and the lookup gives null. split(null)
				// then returns null and getIp throws, and the catch leaves best_url null, so null
				// is returned.
				best_url = info_map.get(bestSocket);
				SocketInfo info = split(best_url);
				best_url = info.getIp();
			} catch (Exception e) {
				e.printStackTrace();
			}
			log("#IP:" + best_url);
			return best_url;
		}
		return null;

	}

	private SocketInfo split(String url) {
		SocketInfo info = null;
		if (url != null && !url.trim().equals("")) {
			if (!url.endsWith("/"))
				url += "/";
			url = url.substring("http://".length());
			String[] si = url.substring(0, url.indexOf("/")).split(":");
			info = new SocketInfo();
			info.setIp(si[0]);

			info.setPort(Common.g_ProxyPort);
		}
		return info;
	}

	/**
	 * Synchronized so that when several threads succeed together, only the first caller's info is
	 * stored.
	 */
	synchronized void saveBestUrl(SocketInfo info) {
		if (bestSocket == null) {
			bestSocket = info;
		}
	}

	class SocketTestThread extends Thread {

		SocketInfo info;

		public SocketTestThread(SocketInfo info) {
			this.info = info;
		}

		@Override
		public void run() {
			if (info != null) {
				String msg = "(" + code + ")|" + info.getIp() + ":"
						+ info.getPort();
				try {
					Date now = new Date();
					Socket sock = new Socket(info.getIp(),
							info.getPort());
					Common.g_IsOpenVPN=true;
					LogUtil.e("OpenVPN:"+Common.g_IsOpenVPN);
					Date connectedTime = new Date();
					long usetime = connectedTime.getTime() - now.getTime();
					msg += "/" + usetime;
					info.setUsetime(usetime);
					sock.close();
					saveBestUrl(info);
				} catch (Exception e) {
					Date now = new Date();
					msg += "|" + e;
				} finally {
					log(msg);
					count.incrementAndGet();
				}
			}
		}
	}

	void log(String msg) {
		File path = VIVOApplication.getInstance().getFilesDir();
		WriterFile(path + "/" + "test.txt", msg + "\r\n");
	}

	/**
	 * Appends Str at the end of fileName, creating the file if needed; writeBytes keeps only the
	 * low byte of each char. An IOException is printed and swallowed.
	 */
	public static void WriterFile(String fileName, String Str) {
		try {
			LogUtil.i("WriteStream...");
			RandomAccessFile randomFile = new RandomAccessFile(fileName, "rw");
			long fileLength = randomFile.length();
			randomFile.seek(fileLength);
			randomFile.writeBytes(Str);
			randomFile.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
