/*
 * Serves a registered media file over HTTP and checks whole and partial responses. setUp writes a
 * ten-byte file, registers it in MediaRegistry under an item id and starts a StreamServer on
 * loopback. Each test then requests base plus an id through HttpURLConnection, and tearDown stops
 * the server. The registry entry must exist before a request for it; an id never registered
 * answers 404.
 */
package com.syreto.dlna.device.stream;

import static org.junit.Assert.assertEquals;

import com.syreto.dlna.control.stream.ContentNode;
import com.syreto.dlna.control.stream.MediaRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.jupnp.support.model.Res;
import org.jupnp.support.model.item.ImageItem;
import org.jupnp.util.MimeType;

public class StreamServerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private StreamServer server;
	private String base;

	@Before
	public void setUp() throws Exception {
		// Ten ASCII bytes, so every range below can be checked as text: byte n is the digit n.
		File file = folder.newFile("pic.png");
		FileOutputStream out = new FileOutputStream(file);
		out.write("0123456789".getBytes("US-ASCII"));
		out.close();
		ImageItem item = new ImageItem("image-item-42", "3", "pic", "me", new Res(
				new MimeType("image", "png"), 10L, "http://x/image-item-42"));
		// The node ties the item id to the file's path; requests go to base plus this id, not to
		// the URL held in the Res.
		MediaRegistry.put("image-item-42", new ContentNode("image-item-42", item,
				file.getPath()));
		// Port 0 lets the system choose a free port; getPort gives the one actually bound, and
		// base is built from it.
		server = new StreamServer(InetAddress.getByName("127.0.0.1"), 0);
		base = "http://127.0.0.1:" + server.getPort() + "/";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String body(HttpURLConnection connection) throws Exception {
		InputStream in = connection.getInputStream();
		StringBuilder text = new StringBuilder();
		// Each byte becomes one char, which only holds for the ASCII bodies served here.
		for (int c; (c = in.read()) >= 0;) {
			text.append((char) c);
		}
		in.close();
		return text.toString();
	}

	@Test
	public void servesTheItemsFileAndAByteRange() throws Exception {
		HttpURLConnection whole = (HttpURLConnection) new URL(base + "image-item-42")
				.openConnection();
		assertEquals(200, whole.getResponseCode());
		assertEquals("image/png", whole.getContentType());
		assertEquals("0123456789", body(whole));

		HttpURLConnection part = (HttpURLConnection) new URL(base + "image-item-42")
				.openConnection();
		// The range is inclusive: bytes 2 to 5 are four bytes, "2345", and the header reports the
		// total length 10.
		part.setRequestProperty("Range", "bytes=2-5");
		assertEquals(206, part.getResponseCode());
		assertEquals("bytes 2-5/10", part.getHeaderField("Content-Range"));
		assertEquals("2345", body(part));

		HttpURLConnection tail = (HttpURLConnection) new URL(base + "image-item-42")
				.openConnection();
		// With no end given, the range runs to the last byte, 7 to 9.
		tail.setRequestProperty("Range", "bytes=7-");
		assertEquals(206, tail.getResponseCode());
		assertEquals("789", body(tail));
	}

	@Test
	public void unknownIdIsNotFound() throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(base
				+ "video-item-404").openConnection();
		assertEquals(404, connection.getResponseCode());
	}
}
