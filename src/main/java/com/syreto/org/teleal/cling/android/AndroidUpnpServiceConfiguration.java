/*
 * Configures jupnp to use Jetty on both HTTP sides. createStreamClient makes a Jetty client that
 * runs on the synchronous protocol executor. createStreamServer makes a servlet stream server
 * whose container is a JettyContainer. jupnp then calls that container to add connectors, register
 * its servlet, and start or stop the Jetty server.
 */
package com.syreto.org.teleal.cling.android;

import android.net.wifi.WifiManager;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

import javax.servlet.Servlet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.transport.impl.ServletStreamServerConfigurationImpl;
import org.jupnp.transport.impl.ServletStreamServerImpl;
import org.jupnp.transport.impl.jetty.JettyStreamClientImpl;
import org.jupnp.transport.impl.jetty.StreamClientConfigurationImpl;
import org.jupnp.transport.spi.NetworkAddressFactory;
import org.jupnp.transport.spi.ServletContainerAdapter;
import org.jupnp.transport.spi.StreamClient;
import org.jupnp.transport.spi.StreamServer;

/**
 * UPnP configuration for the phone: HTTP client and server over Jetty. The network interfaces
 * come from jupnp's own system properties (org.jupnp.network.useInterfaces / useAddresses).
 */
public class AndroidUpnpServiceConfiguration extends
		DefaultUpnpServiceConfiguration {

	public AndroidUpnpServiceConfiguration(WifiManager wifiManager) {
		// any free stream port; no runtime check, which rejects every Android runtime
		super(0, 0, false);
	}

	@Override
	public StreamClient createStreamClient() {
		// The client shares the executor jupnp uses for synchronous protocol work.
		return new JettyStreamClientImpl(new StreamClientConfigurationImpl(
				getSyncProtocolExecutorService()));
	}

	@Override
	public StreamServer createStreamServer(
			NetworkAddressFactory networkAddressFactory) {
		return new ServletStreamServerImpl(
				new ServletStreamServerConfigurationImpl(
						new JettyContainer(),
						networkAddressFactory.getStreamListenPort()));
	}

	/**
	 * One Jetty server per stream server, listening on the address the router gives it.
	 */
	static class JettyContainer implements ServletContainerAdapter {
		final Server server = new Server();

		public void setExecutorService(ExecutorService executorService) {
		}

		public int addConnector(String host, int port) throws IOException {
			ServerConnector connector = new ServerConnector(server);
			connector.setHost(host);
			connector.setPort(port);
			// open binds at once, so getLocalPort returns the real port even when port is 0 and
			// before the server has started.
			connector.open();
			server.addConnector(connector);
			return connector.getLocalPort();
		}

		public void registerServlet(String contextPath, Servlet servlet) {
			ServletContextHandler handler = new ServletContextHandler(
					ServletContextHandler.NO_SESSIONS);
			if (contextPath != null && contextPath.length() > 0) {
				handler.setContextPath(contextPath);
			}
			handler.addServlet(new ServletHolder(servlet), "/*");
			// setHandler replaces any earlier handler, so only the last servlet registered is
			// served. It receives every path under the context path, and a null or empty path
			// leaves the root context.
			server.setHandler(handler);
		}

		public synchronized void startIfNotRunning() {
			try {
				// The state check and the synchronized methods make repeated calls start the
				// server only once.
				if (!server.isStarted() && !server.isStarting()) {
					server.start();
				}
			} catch (Exception ex) {
				// Jetty's checked exceptions are wrapped because the adapter methods declare none.
				throw new RuntimeException(ex);
			}
		}

		public synchronized void stopIfRunning() {
			try {
				server.stop();
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		}
	}
}
