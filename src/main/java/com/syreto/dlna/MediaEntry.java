/*
 * Wraps one content-directory node, either a Container or an Item, with the Service it was browsed
 * from, so one list can hold both kinds. The constructor used fixes isContainer, and getContainer
 * and getItem read that flag to cast the shared object or return null. Equality looks only at the
 * id taken from the node when the entry is built.
 */
package com.syreto.dlna;

import org.jupnp.model.meta.Device;
import org.jupnp.model.meta.Service;
import org.jupnp.support.model.DIDLObject;
import org.jupnp.support.model.container.Container;
import org.jupnp.support.model.item.Item;

public class MediaEntry
{
	private Device device;
	private Service service;
	private DIDLObject object;
	private String id;
	/**
	 * Set only by the constructors, true for a Container and false for an Item, so the casts in
	 * getContainer and getItem match what object holds.
	 */
	private Boolean isContainer;
	
	
	public MediaEntry(Container container, Service service)
	{
		this.service = service;
		this.object = container;
		this.id = container.getId(); 
		this.isContainer = true;
	}
	
	public MediaEntry(Item item, Service service)
	{
		this.service = service;
		this.object = item;
		this.id = item.getId();
		this.isContainer = false;
	}

	
	public Container getContainer()
	{
		return this.isContainer ? (Container) this.object : null;
	}
	
	public Item getItem()
	{
		return this.isContainer ? null : (Item) this.object;
	}
	
	public Service getService()
	{
		return this.service;
	}
	
	public Boolean isContainer()
	{
		return this.isContainer;
	}
	
	/**
	 * Two entries of the same class are equal when their ids match; object and service are not
	 * compared, so a container and an item sharing an id count as equal.
	 */
	public boolean equals(Object other)
	{
		boolean result = true;
		if (this != other)
		{
			if ((other != null) && (getClass() == other.getClass()))
			{
				MediaEntry entry = (MediaEntry)other;
				if (!this.id.equals(entry.id))
					result = false;
			}
			else
			{
				result = false;
			}
		}
		return result;
	}
	
	public int hashCode()
	{
		return this.object.hashCode();
	}
	
	public String toString()
	{
		// The title is the text SongListAdapter shows as each row's title.
		return object.getTitle();
	}
	
	public String getCreator()
	{
		return object.getCreator();
	}
}
