/*
 * Serializable holder for an update description: an info code, a version string, a note and a
 * download URL. It can also give the file name taken from that URL.
 */
package com.syreto.myremotecontrol;

import java.io.File;
import java.io.Serializable;

public class UpdateMessage implements Serializable {
	private int info;
	private String version;
	private String note;
	private String url;

	public int getInfo() {
		return info;
	}

	public void setInfo(int info) {
		this.info = info;
	}

	public void setVersion(String string) {
		this.version = string;
	}

	public String getVersion() {
		return this.version;
	}

	public void setNote(String string) {
		this.note = string;
	}

	public String getNote() {
		return this.note;
	}

	public void setUrl(String string) {
		this.url = string;
	}

	public String getUrl() {
		return this.url;
	}

	public String getFileName() {
		// Returns the text after the last separator, e.g. "/files/app.apk" gives "app.apk". With
		// no separator the index is -1, so the whole URL comes back.
		int index = this.url.lastIndexOf(File.separatorChar);
		return this.url.substring(index + 1);
	}

	@Override
	public String toString() {
		return "UpdateMessage [info=" + info + ", version=" + version
				+ ", note=" + note + ", url=" + url + "]";
	}
}
