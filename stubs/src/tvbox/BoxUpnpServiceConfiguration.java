/*
 * Part of the stand-in for the TV box (see TvBox): the jupnp 2.7.1 configuration the box runs
 * with. Not a rebuilt device; it only lets the app's own code run against a box on this machine.
 */
package tvbox;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;

import javax.servlet.Servlet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.DefaultServlet;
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
 * jupnp's default configuration with the workarounds 2.7.1 needs: a stream client built here (the
 * default one fails on a field it never sets), a Jetty stream server that really listens, and no
 * runtime check. The same Jetty server also serves the media folder under /media/.
 */
class BoxUpnpServiceConfiguration extends DefaultUpnpServiceConfiguration {

	final JettyAdapter jetty;

	BoxUpnpServiceConfiguration(File mediaFolder) {
		super(0, 0, false);
		jetty = new JettyAdapter(mediaFolder);
	}

	@Override
	public StreamClient createStreamClient() {
		return new JettyStreamClientImpl(new StreamClientConfigurationImpl(getSyncProtocolExecutorService()));
	}

	@Override
	public StreamServer createStreamServer(NetworkAddressFactory networkAddressFactory) {
		return new ServletStreamServerImpl(new ServletStreamServerConfigurationImpl(jetty,
				networkAddressFactory.getStreamListenPort()));
	}

	/** One Jetty server: the UPnP servlet on /*, the media folder's files on /media/*. */
	static class JettyAdapter implements ServletContainerAdapter {
		final Server server = new Server();
		final File mediaFolder;
		/** Address and port of the last connector opened; the box advertises these. */
		volatile String host;
		volatile int port;

		JettyAdapter(File mediaFolder) {
			this.mediaFolder = mediaFolder;
		}

		@Override
		public void setExecutorService(ExecutorService executorService) {
			// Jetty keeps its own thread pool.
		}

		@Override
		public synchronized int addConnector(String host, int port) throws IOException {
			ServerConnector connector = new ServerConnector(server);
			connector.setHost(host);
			connector.setPort(port);
			connector.open();
			server.addConnector(connector);
			this.host = host;
			this.port = connector.getLocalPort();
			return this.port;
		}

		@Override
		public synchronized void registerServlet(String contextPath, Servlet servlet) {
			if (server.getHandler() != null) {
				return;
			}
			ServletContextHandler context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
			context.setContextPath(contextPath.isEmpty() ? "/" : contextPath);
			ServletHolder upnp = new ServletHolder(servlet);
			upnp.setAsyncSupported(true);
			context.addServlet(upnp, "/*");
			if (mediaFolder != null) {
				ServletHolder media = new ServletHolder(new DefaultServlet());
				media.setInitParameter("resourceBase", mediaFolder.getAbsolutePath());
				media.setInitParameter("pathInfoOnly", "true");
				media.setInitParameter("dirAllowed", "false");
				context.addServlet(media, "/media/*");
			}
			server.setHandler(context);
		}

		@Override
		public synchronized void startIfNotRunning() {
			if (!server.isStarted() && !server.isStarting()) {
				try {
					server.start();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}

		@Override
		public synchronized void stopIfRunning() {
			if (!server.isStopped() && !server.isStopping()) {
				try {
					server.stop();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}
