/*
 * Runs a minimal HTTP/1.1 file server. The constructor binds the socket and starts an accept
 * thread, which hands each connection to a ConnectionHandler on its own thread. The handler reads
 * the request line and headers and looks up the path's object id in MediaRegistry. It then answers
 * 404, 200 with the whole file, or 206 for a single byte range. Every response says Connection:
 * close and its socket is closed after one request; stop closes only the listening socket.
 */
package com.syreto.dlna.device.stream;

import android.util.Log;

import com.syreto.dlna.control.stream.MediaRegistry;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTTP server of the local media server: GET /<objectId> answers with the file of that item in
 * MediaRegistry, a "Range: bytes=" request with that part of it.
 */
public class StreamServer {
	static final String TAG = StreamServer.class.getSimpleName();
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

	ServerSocket serverSocket;

	public StreamServer(InetAddress address, int port) throws IOException {
		// Allows a backlog of 50 pending connections and binds only to the given address; port 0
		// picks a free port.
		serverSocket = new ServerSocket(port, 50, address);
		new Thread(new ConnectionAcceptTask(this)).start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException ex) {
			Log.d(TAG, "close failed", ex);
		}
	}

	/**
	 * Serves one request on its own thread, then closes the connection.
	 */
	class ConnectionHandler implements Runnable {
		private final Socket socket;

		ConnectionHandler(Socket socket) {
			this.socket = socket;
			new Thread(this).start();
		}

		public void run() {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(
						socket.getInputStream(), "ISO-8859-1"));
				// String.valueOf turns a missing request line, as on a closed connection, into
				// "null", which splits into one token and so leads to the 404 answer.
				String[] request = String.valueOf(in.readLine()).split(" ");
				String range = null;
				// Headers end at the first blank line; only the last Range header is kept, and the
				// case of its name is ignored.
				for (String line = in.readLine(); line != null
						&& line.length() > 0; line = in.readLine()) {
					if (line.toLowerCase().startsWith("range:")) {
						range = line.substring(6).trim();
					}
				}
				OutputStream out = socket.getOutputStream();
				// The path without its leading slash is the object id; for example, "GET /12
				// HTTP/1.1" looks up "12".
				ContentEntry entry = request.length > 1 ? MediaRegistry
						.get(request[1].substring(1)) : null;
				File file = entry != null && entry.isItemEntry() ? new File(
						entry.getUri()) : null;
				if (file == null || !file.isFile()) {
					out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
							.getBytes("ISO-8859-1"));
					out.flush();
					return;
				}
				long length = file.length();
				// The default range is the whole file; for an empty file end is -1, and the count
				// below comes out 0.
				long start = 0, end = length - 1;
				Matcher m = range == null ? null : RANGE.matcher(range);
				String status = "200 OK", contentRange = "";
				// For a 1000-byte file, "bytes=-100" gives 900-999, "bytes=200-" gives 200-999,
				// and "bytes=200-5000" is clipped to 200-999.
				if (m != null && m.matches()) {
					if (m.group(1).length() == 0) {
						// bytes=-n: the last n bytes
						start = Math.max(0, length - Long.parseLong(m.group(2)));
					} else {
						start = Long.parseLong(m.group(1));
						if (m.group(2).length() > 0) {
							end = Math.min(end, Long.parseLong(m.group(2)));
						}
					}
					status = "206 Partial Content";
					contentRange = "Content-Range: bytes " + start + "-" + end
							+ "/" + length + "\r\n";
				}
				// A start past the end, such as "bytes=2000-" on a 1000-byte file, gives a
				// negative span, which is held at 0.
				long count = Math.max(0, end - start + 1);
				out.write(("HTTP/1.1 " + status + "\r\nContent-Type: "
						+ entry.getItem().getFirstResource().getProtocolInfo()
								.getContentFormat() + "\r\nContent-Length: "
						+ count + "\r\n" + contentRange
						+ "Accept-Ranges: bytes\r\nConnection: close\r\n\r\n")
						.getBytes("ISO-8859-1"));
				// Any other method, such as HEAD, gets the same headers and no body.
				if ("GET".equals(request[0])) {
					InputStream data = new LimitedFileInputStream(StreamServer.this, file,
							count);
					try {
						data.skip(start);
						byte[] buffer = new byte[8192];
						// Copies at most count bytes in 8192-byte chunks and stops early if the
						// file ends first.
						while (count > 0) {
							int n = data.read(buffer, 0,
									(int) Math.min(buffer.length, count));
							if (n < 0) {
								break;
							}
							out.write(buffer, 0, n);
							count -= n;
						}
					} finally {
						data.close();
					}
				}
				out.flush();
			} catch (IOException ex) {
				Log.d(TAG, "connection failed", ex);
			} finally {
				// Runs on every path, including the 404 return, so each connection is closed after
				// its one response.
				try {
					socket.close();
				} catch (IOException ex) {
				}
			}
		}
	}
}
