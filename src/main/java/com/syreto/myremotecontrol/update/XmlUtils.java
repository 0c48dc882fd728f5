/*
 * Gives helpers for fetching a text body over HTTP, parsing it into a DOM, and reading one
 * element's text. Each returns null instead of throwing, so a chain of them needs a null check
 * after each step.
 */
package com.syreto.myremotecontrol.update;

import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

public class XmlUtils {

	private static final String TAG = "syreto XmlUtils";

	// GET url, the body as a string; null on any failure
	public static String fetchString(String url) {
		HttpURLConnection uc = null;
		try {
			uc = (HttpURLConnection) new URL(url).openConnection();
			// Connect and read timeouts of 15 seconds each; a timeout throws and so comes back as
			// null.
			uc.setConnectTimeout(15000);
			uc.setReadTimeout(15000);
			if (uc.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = uc.getInputStream();
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int numread;
			while ((numread = is.read(buffer)) > 0) {
				os.write(buffer, 0, numread);
			}
			is.close();
			// The body is decoded as UTF-8 whatever charset the response declares.
			return os.toString("UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "fetchString " + url + " failed: " + e);
			return null;
		} finally {
			if (uc != null) {
				uc.disconnect();
			}
		}
	}

	// null when xml does not parse
	public static Document parseDocument(String xml) {
		try {
			// A new factory with its default settings is made on every call; malformed XML throws
			// and gives null.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			Log.e(TAG, "parseDocument failed: " + e);
			return null;
		}
	}

	// trimmed text of the first element named tagName, null when absent
	public static String getTagValue(Element root, String tagName) {
		// getElementsByTagName searches all descendants in document order, so a nested element
		// with the same name can be the one found.
		NodeList list = root.getElementsByTagName(tagName);
		if (list.getLength() == 0) {
			return null;
		}
		// getTextContent joins the text of all descendants, and trim drops surrounding whitespace;
		// for example, <name> a </name> gives "a".
		return list.item(0).getTextContent().trim();
	}
}
