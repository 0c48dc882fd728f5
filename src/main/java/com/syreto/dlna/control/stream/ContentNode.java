/*
 * Wraps a container, or an item together with its file path, under an object id by passing them
 * straight to ContentEntry's constructors, adding no state of its own.
 */
package com.syreto.dlna.control.stream;

import com.syreto.dlna.device.stream.ContentEntry;

import org.jupnp.support.model.container.Container;
import org.jupnp.support.model.item.Item;

/**
 * A container, or an item with the path of its file, as kept in MediaRegistry.
 */
public class ContentNode extends ContentEntry {

	public ContentNode(String id, Container container) {
		super(id, container);
	}

	public ContentNode(String id, Item item, String filePath) {
		super(id, item, filePath);
	}
}
