/*
 * A file input stream whose available() reports the fixed length given at construction instead of
 * the bytes actually left to read.
 */
package com.syreto.dlna.device.stream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

class LimitedFileInputStream extends FileInputStream {
	final StreamServer server;
	private final long length;

	LimitedFileInputStream(StreamServer server, File file, long length)
			throws FileNotFoundException {
		super(file);
		this.server = server;
		this.length = length;
	}

	@Override
	public int available() throws IOException {
		return (int) length;
	}
}
