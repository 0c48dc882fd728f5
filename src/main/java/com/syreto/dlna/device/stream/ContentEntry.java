/*
 * Holds one browse entry, either a folder backed by a Container or a playable Item with its URI,
 * and a flag recording which constructor made it.
 */
package com.syreto.dlna.device.stream;

import org.jupnp.support.model.container.Container;
import org.jupnp.support.model.item.Item;

public class ContentEntry {
	private String name;
	private Container container;
	private String uri;
	private boolean itemEntry;
	private Item item;

	public ContentEntry(String name, Container container) {
		this.name = name;
		this.container = container;
		uri = null;
		itemEntry = false;
	}

	public ContentEntry(String name, Item item, String uri) {
		this.name = name;
		this.item = item;
		this.uri = uri;
		itemEntry = true;
	}

	public String getName() {
		return name;
	}

	public Container getContainer() {
		return container;
	}

	public Item getItem() {
		return item;
	}

	public String getUri() {
		// Only item entries return a URI, so container entries always give null, as does an item
		// built with a null uri.
		return (itemEntry && uri != null) ? uri : null;
	}

	public boolean isItemEntry() {
		return itemEntry;
	}
}
