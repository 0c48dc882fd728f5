/*
 * Keeps one process-wide map from object id to ContentNode. The static initializer seeds it with
 * the restricted, non-writable root container, whose parent id is "-1". Browse and the HTTP server
 * read it through get, and the concurrent map lets those threads read while entries are being
 * added.
 */
package com.syreto.dlna.control.stream;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jupnp.support.model.DIDLObject;
import org.jupnp.support.model.WriteStatus;
import org.jupnp.support.model.container.Container;

/**
 * The local media server's content by object id: the root container "0", the media containers
 * and every item with its file. Filled on the main thread, read by the UPnP and HTTP threads.
 */
public class MediaRegistry {
	public static final String ROOT_ID = "0";

	private static final Map<String, ContentNode> nodes = new ConcurrentHashMap<String, ContentNode>();

	static {
		Container root = new Container(ROOT_ID, "-1", "GNaP MediaServer root directory",
				"GNaP MediaServer", new DIDLObject.Class("object.container"),
				Integer.valueOf(0));
		root.setRestricted(true);
		root.setWriteStatus(WriteStatus.NOT_WRITABLE);
		put(ROOT_ID, new ContentNode(ROOT_ID, root));
	}

	public static ContentNode getRoot() {
		return nodes.get(ROOT_ID);
	}

	public static boolean contains(String id) {
		return nodes.containsKey(id);
	}

	public static ContentNode get(String id) {
		return nodes.get(id);
	}

	public static void put(String id, ContentNode node) {
		// A duplicate id replaces the earlier node; ConcurrentHashMap rejects a null id or node
		// with a NullPointerException.
		nodes.put(id, node);
	}
}
