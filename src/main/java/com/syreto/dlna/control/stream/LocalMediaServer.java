/*
 * Builds a local UPnP MediaServer device. Its ContentDirectory answers Browse from MediaRegistry,
 * and its HTTP StreamServer serves item files on the given address. The constructor starts the
 * StreamServer first, binds the ContentDirectory and ConnectionManager services from their
 * annotations, and wraps both in a LocalDevice that getLocalDevice hands out for registration.
 * Browse results and HTTP responses both read the shared static MediaRegistry, so an item can be
 * browsed and streamed only once it has been put there.
 */
package com.syreto.dlna.control.stream;

import com.syreto.dlna.device.stream.StreamServer;

import java.io.IOException;
import java.net.InetAddress;
import java.util.UUID;

import org.jupnp.binding.annotations.AnnotationLocalServiceBinder;
import org.jupnp.model.DefaultServiceManager;
import org.jupnp.model.ValidationException;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.meta.ManufacturerDetails;
import org.jupnp.model.meta.ModelDetails;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;
import org.jupnp.support.connectionmanager.ConnectionManagerService;
import org.jupnp.support.contentdirectory.AbstractContentDirectoryService;
import org.jupnp.support.contentdirectory.ContentDirectoryErrorCode;
import org.jupnp.support.contentdirectory.ContentDirectoryException;
import org.jupnp.support.contentdirectory.DIDLParser;
import org.jupnp.support.model.BrowseFlag;
import org.jupnp.support.model.BrowseResult;
import org.jupnp.support.model.DIDLContent;
import org.jupnp.support.model.SortCriterion;
import org.jupnp.support.model.container.Container;
import org.jupnp.support.model.item.Item;

/**
 * The phone's UPnP MediaServer: a ContentDirectory over MediaRegistry, and a StreamServer on the
 * given address that serves the items' files.
 */
public class LocalMediaServer {

	private final LocalDevice localDevice;
	private final StreamServer streamServer;
	private final InetAddress address;

	@SuppressWarnings("unchecked")
	public LocalMediaServer(InetAddress address) throws ValidationException,
			IOException {
		this.address = address;
		// Port 0 lets the system choose a free port; getAddress reads the bound port back from the
		// socket, so URLs built from it use the real one.
		streamServer = new StreamServer(address, 0);

		AnnotationLocalServiceBinder binder = new AnnotationLocalServiceBinder();
		LocalService<ContentDirectory> contentDirectory = binder
				.read(ContentDirectory.class);
		// Each bound service needs a manager that creates and holds its implementation instance;
		// without one, its actions would have nothing to invoke.
		contentDirectory.setManager(new DefaultServiceManager<ContentDirectory>(
				contentDirectory, ContentDirectory.class));
		LocalService<ConnectionManagerService> connectionManager = binder
				.read(ConnectionManagerService.class);
		connectionManager
				.setManager(new DefaultServiceManager<ConnectionManagerService>(
						connectionManager, ConnectionManagerService.class));

		// a new identity for each server; jupnp's uniqueSystemIdentifier refuses Android
		localDevice = new LocalDevice(new DeviceIdentity(new UDN(
				UUID.randomUUID())),
				new UDADeviceType("MediaServer", 1), new DeviceDetails(
						"GNaP MediaServer", new ManufacturerDetails("GNaP"),
						new ModelDetails("GNaP MediaServer",
								"Videos, audios and images of this phone", "1")),
				new LocalService[] { contentDirectory, connectionManager });
	}

	public LocalDevice getLocalDevice() {
		return localDevice;
	}

	/**
	 * "ip:port" of the stream server; an item's URL is http://ip:port/objectId.
	 */
	public String getAddress() {
		// The port is read from the socket on each call, so it is the bound port, never the 0
		// passed at construction.
		return address.getHostAddress() + ":" + streamServer.getPort();
	}

	public StreamServer getStreamServer() {
		return streamServer;
	}

	public static class ContentDirectory extends AbstractContentDirectoryService {

		/**
		 * Answers from MediaRegistry. The root's children come in the order the containers were
		 * added (1 Videos, 2 Audios, 3 Images) whatever the sort criteria; the lists rely on it.
		 */
		@Override
		public BrowseResult browse(String objectID, BrowseFlag browseFlag,
				String filter, long firstResult, long maxResults,
				SortCriterion[] orderby) throws ContentDirectoryException {
			// The lookup sits outside the try so that an unknown id reports NO_SUCH_OBJECT instead
			// of being turned into CANNOT_PROCESS below.
			ContentNode node = MediaRegistry.get(objectID);
			if (node == null) {
				throw new ContentDirectoryException(
						ContentDirectoryErrorCode.NO_SUCH_OBJECT);
			}
			try {
				DIDLContent didl = new DIDLContent();
				// An item is returned as itself for both METADATA and DIRECT_CHILDREN, since it
				// has no children.
				if (node.isItemEntry()) {
					didl.addItem(node.getItem());
				} else if (browseFlag == BrowseFlag.METADATA) {
					didl.addContainer(node.getContainer());
				} else {
					// Child containers are listed before items, and firstResult and maxResults are
					// not applied, so the whole list is returned on every call.
					for (Container container : node.getContainer().getContainers()) {
						didl.addContainer(container);
					}
					for (Item item : node.getContainer().getItems()) {
						didl.addItem(item);
					}
				}
				// The same count is reported as both returned and total matches; for example, a
				// container with 2 subcontainers and 3 items reports 5 and 5.
				long count = didl.getCount();
				return new BrowseResult(new DIDLParser().generate(didl), count,
						count);
			} catch (Exception ex) {
				// Any failure while building or serializing the DIDL is reported as
				// CANNOT_PROCESS, carrying the exception's text.
				throw new ContentDirectoryException(
						ContentDirectoryErrorCode.CANNOT_PROCESS, ex.toString());
			}
		}
	}
}
