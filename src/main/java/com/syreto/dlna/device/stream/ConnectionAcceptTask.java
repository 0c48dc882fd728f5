package com.syreto.dlna.device.stream;

import java.io.IOException;

class ConnectionAcceptTask implements Runnable {

	final StreamServer server;

	ConnectionAcceptTask(StreamServer server) {
		this.server = server;
	}

	public void run() {
		try {
			while (true) {
				// Each accepted socket gets its own ConnectionHandler; nothing is kept here.
				server.new ConnectionHandler(server.serverSocket.accept());
			}
		} catch (IOException ex) {
			// the accept loop ends once the server socket is closed
			return;
		}
	}
}
