// A small stand-in for the report server of the com.tencent.cloudsdk statistics SDK, written from this
// project's calls: it reads the frames exactly as AbsReportTool/PlainReportTool/ZipReportTool write them,
// keeps the records and acknowledges each frame.
package server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * TCP listener for report frames. A frame is a 2-byte big-endian unsigned length, then that many bytes
 * of payload: either plain text, or "gzip\0" followed by gzip data. The text holds one record per line
 * ("\n"-separated, as in a batch), each record "k=v&k=v" with keys and values percent-encoded, as a query
 * string. Every frame is answered with a 2-byte ack: the number of records kept from it. A connection may
 * carry several frames; it ends when the client closes.
 */
public class ReportListener {
	private static final byte[] GZIP_TAG = "gzip\0".getBytes(StandardCharsets.US_ASCII);

	private final List<Map<String, String>> records = new ArrayList<Map<String, String>>();
	private ServerSocket serverSocket;
	private Thread acceptThread;

	/** Listens on 127.0.0.1:port (0 picks a free port). */
	public synchronized ReportListener start(int port) throws IOException {
		if (serverSocket != null) {
			throw new IllegalStateException("already started on port " + port());
		}
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		final ServerSocket listening = serverSocket;
		acceptThread = new Thread(new Runnable() {
			public void run() {
				accept(listening);
			}
		}, "report-listener");
		acceptThread.setDaemon(true);
		acceptThread.start();
		return this;
	}

	public synchronized int port() {
		if (serverSocket == null) {
			throw new IllegalStateException("not started");
		}
		return serverSocket.getLocalPort();
	}

	/** A copy of the records received so far, in arrival order. */
	public List<Map<String, String>> records() {
		synchronized (records) {
			return new ArrayList<Map<String, String>>(records);
		}
	}

	public void stop() {
		Thread thread;
		synchronized (this) {
			if (serverSocket == null) {
				return;
			}
			try {
				serverSocket.close();
			} catch (IOException e) {
				// closing anyway
			}
			serverSocket = null;
			thread = acceptThread;
			acceptThread = null;
		}
		try {
			thread.join(5000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void accept(ServerSocket listening) {
		while (!listening.isClosed()) {
			final Socket socket;
			try {
				socket = listening.accept();
			} catch (IOException e) {
				return; // closed by stop()
			}
			Thread reader = new Thread(new Runnable() {
				public void run() {
					serve(socket);
				}
			}, "report-connection");
			reader.setDaemon(true);
			reader.start();
		}
	}

	private void serve(Socket socket) {
		try {
			socket.setSoTimeout(15000);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			while (true) {
				int length;
				try {
					length = in.readUnsignedShort();
				} catch (EOFException e) {
					return; // the client is done
				}
				byte[] payload = new byte[length];
				in.readFully(payload);
				int kept = 0;
				try {
					List<Map<String, String>> frame = parse(payload);
					synchronized (records) {
						records.addAll(frame);
					}
					for (Map<String, String> record : frame) System.out.println("[report] " + record);
					kept = frame.size();
				} catch (IOException | IllegalArgumentException e) {
					System.err.println("report listener: unreadable frame: " + e);
				}
				out.writeShort(kept);
				out.flush();
			}
		} catch (SocketException e) {
			// the client went away
		} catch (IOException e) {
			System.err.println("report listener: " + e);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
	}

	private static List<Map<String, String>> parse(byte[] payload) throws IOException {
		String text;
		if (payload.length >= GZIP_TAG.length
				&& Arrays.equals(Arrays.copyOf(payload, GZIP_TAG.length), GZIP_TAG)) {
			InputStream gz = new GZIPInputStream(new ByteArrayInputStream(payload, GZIP_TAG.length,
					payload.length - GZIP_TAG.length));
			ByteArrayOutputStream plain = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = gz.read(buf)) != -1) {
				plain.write(buf, 0, n);
			}
			text = new String(plain.toByteArray(), StandardCharsets.UTF_8);
		} else {
			text = new String(payload, StandardCharsets.UTF_8);
		}
		List<Map<String, String>> parsed = new ArrayList<Map<String, String>>();
		for (String line : text.split("\n")) {
			if (line.isEmpty()) {
				continue;
			}
			Map<String, String> record = new LinkedHashMap<String, String>();
			for (String pair : line.split("&")) {
				int eq = pair.indexOf('=');
				if (eq < 0) {
					record.put(URLDecoder.decode(pair, StandardCharsets.UTF_8), "");
				} else {
					record.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
			parsed.add(record);
		}
		return parsed;
	}
}
