/*
 * Stand-in for the TV box that the app remote-controls: a plain program that lets the app's own
 * code run against a box on this machine, not a rebuilt device. It answers what the app sends and
 * prints every command it receives, one per line, on standard output (stubs/tvbox/tvbox.sh puts
 * that in target/tvbox.log):
 * - TCP 9999, text lines: "online" -> "online", "resolution" -> "resolution <W> <H>",
 *   "get_mapped_xy" and "open_mapped_xy" -> "mapped_key <i> <x> <y>" for keys 0..9 then
 *   "mapped_key 10 0 0";
 *   "mapped_key_event 2 <i> <dx> <dy>" moves key i. Other lines are only printed.
 * - UDP 8888, one command per datagram: printed (and a key map move applied); no answer.
 * - UPnP (jupnp): MediaRenderer "Syreto-DMR" (AVTransport, RenderingControl) and MediaServer
 *   "Syreto-DMS" (ContentDirectory over the folder given as the first argument), both with the
 *   box's IPv4 address as modelDescription. Each action is printed as "upnp <Action> ...".
 * Printed lines: a received command as it came; an answer as "> <answer>"; UPnP as above.
 */
package tvbox;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.binding.annotations.AnnotationLocalServiceBinder;
import org.jupnp.model.DefaultServiceManager;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.meta.ManufacturerDetails;
import org.jupnp.model.meta.ModelDetails;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;
import org.jupnp.support.lastchange.LastChangeAwareServiceManager;

public class TvBox {

	static final int TCP_PORT = 9999;
	static final int UDP_PORT = 8888;
	static final int WIDTH = 1920;
	static final int HEIGHT = 1080;

	/** Game key positions in screen pixels, indexed as the app's keys 0..9 (left, up, right, down,
	 *  start, select, A, B, C, D). */
	private final int[][] keys = { { 120, 800 }, { 200, 720 }, { 280, 800 }, { 200, 880 }, { 1040, 960 },
			{ 880, 960 }, { 1720, 800 }, { 1800, 720 }, { 1640, 720 }, { 1720, 640 } };

	static synchronized void print(String line) {
		System.out.println(line);
	}

	public static void main(String[] args) throws Exception {
		File folder = args.length > 0 ? new File(args[0]) : null;
		BoxUpnpServiceConfiguration configuration = new BoxUpnpServiceConfiguration(folder);
		final UpnpService upnpService = new UpnpServiceImpl(configuration);
		upnpService.startup();
		String host = configuration.jetty.host;
		if (host == null) {
			throw new IllegalStateException("UPnP stream server has no address (org.jupnp.network.useInterfaces?)");
		}
		upnpService.getRegistry().addDevice(renderer(host));
		upnpService.getRegistry().addDevice(mediaServer(host, configuration.jetty.port, folder));
		Runtime.getRuntime().addShutdownHook(new Thread(upnpService::shutdown));

		final TvBox box = new TvBox();
		final DatagramSocket udp = new DatagramSocket(UDP_PORT);
		ServerSocket tcp = new ServerSocket(TCP_PORT);
		new Thread(() -> box.receiveDatagrams(udp), "udp").start();
		print("tvbox ready at " + host + ": tcp " + TCP_PORT + ", udp " + UDP_PORT + ", upnp http port "
				+ configuration.jetty.port + ", media " + (folder == null ? "none" : folder));
		while (true) {
			final Socket client = tcp.accept();
			new Thread(() -> box.serve(client), "tcp").start();
		}
	}

	@SuppressWarnings("unchecked")
	private static LocalDevice renderer(String host) throws Exception {
		LocalService<BoxAVTransport> avTransport = new AnnotationLocalServiceBinder().read(BoxAVTransport.class);
		avTransport.setManager(new LastChangeAwareServiceManager<>(avTransport, BoxAVTransport.class, new BoxAVTransport.Parser()));
		LocalService<BoxRenderingControl> renderingControl = new AnnotationLocalServiceBinder()
				.read(BoxRenderingControl.class);
		renderingControl.setManager(
				new LastChangeAwareServiceManager<>(renderingControl, BoxRenderingControl.class,
				new BoxRenderingControl.Parser()));
		return new LocalDevice(new DeviceIdentity(UDN.uniqueSystemIdentifier("Syreto-DMR")),
				new UDADeviceType("MediaRenderer", 1), details("TV box", "Syreto-DMR", host),
				new LocalService[] { avTransport, renderingControl });
	}

	@SuppressWarnings("unchecked")
	private static LocalDevice mediaServer(final String host, final int port, final File folder) throws Exception {
		LocalService<BoxContentDirectory> contentDirectory = new AnnotationLocalServiceBinder()
				.read(BoxContentDirectory.class);
		contentDirectory.setManager(new DefaultServiceManager<BoxContentDirectory>(contentDirectory) {
			@Override
			protected BoxContentDirectory createServiceInstance() {
				return new BoxContentDirectory(folder, host, port);
			}
		});
		return new LocalDevice(new DeviceIdentity(UDN.uniqueSystemIdentifier("Syreto-DMS")),
				new UDADeviceType("MediaServer", 1), details("TV box media", "Syreto-DMS", host),
				new LocalService[] { contentDirectory });
	}

	private static DeviceDetails details(String friendlyName, String modelName, String host) {
		return new DeviceDetails(friendlyName + " (" + host + ")", new ManufacturerDetails("Syreto"),
				new ModelDetails(modelName, host, "1"));
	}

	private void serve(Socket client) {
		try (Socket socket = client;
				BufferedReader in = new BufferedReader(
						new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8)) {
			String line;
			while ((line = in.readLine()) != null) {
				print(line);
				String answer = answer(line);
				if (answer != null) {
					out.print(answer + "\n");
					out.flush();
					for (String a : answer.split("\n")) {
						print("> " + a);
					}
				}
			}
		} catch (Exception e) {
			print("tcp closed: " + e);
		}
	}

	private void receiveDatagrams(DatagramSocket socket) {
		byte[] buffer = new byte[2048];
		while (true) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				socket.receive(packet);
			} catch (Exception e) {
				print("udp closed: " + e);
				return;
			}
			String command = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
			print(command);
			answer(command);
		}
	}

	/** What the box answers to a command, null for none; keeps the key map. */
	synchronized String answer(String command) {
		String[] words = command.trim().split(" +");
		switch (words[0]) {
		case "online":
			return "online";
		case "resolution":
			return "resolution " + WIDTH + " " + HEIGHT;
		case "get_mapped_xy":
		case "open_mapped_xy":
			StringBuilder map = new StringBuilder();
			for (int i = 0; i < keys.length; i++) {
				map.append("mapped_key ").append(i).append(' ').append(keys[i][0]).append(' ').append(keys[i][1])
						.append('\n');
			}
			return map.append("mapped_key 10 0 0").toString();
		case "mapped_key_event":
			// <action> <index> <dx> <dy>: action 2 is a move by dx, dy; 0 (down) and 1 (up) carry 0 0.
			if (words.length == 5 && words[1].equals("2")) {
				int index = Integer.parseInt(words[2]);
				keys[index][0] += Integer.parseInt(words[3]);
				keys[index][1] += Integer.parseInt(words[4]);
			}
			return null;
		default:
			return null;
		}
	}
}
