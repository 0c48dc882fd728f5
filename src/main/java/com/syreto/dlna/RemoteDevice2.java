/*
 * Wraps a discovered UPnP Device, with optional extra strings and an icon, for the renderer and
 * media-server adapters. Identity is the device's UDN, read once in the constructor, so equals and
 * hashCode treat two wrappers of the same device as one entry. ArrayAdapter.getPosition and remove
 * match by equals, which is how the add and remove runnables find a device already listed.
 */
package com.syreto.dlna;

import android.graphics.drawable.Drawable;

import org.jupnp.model.meta.Device;
import org.jupnp.model.types.UDN;

public class RemoteDevice2
{
	private Device device;
    private UDN udn;
    private String[] extras;
	private Drawable icon;//设备对应的图标
	
	public RemoteDevice2(Device dev) {
        this.udn = dev.getIdentity().getUdn();
        this.device = dev;
    }
	
	public RemoteDevice2(Device dev, String... ex) {
        this.udn = dev.getIdentity().getUdn();
        this.device = dev;
        this.extras = ex;
    }
	
	public UDN getUdn() {
        return udn;
    }
	
	public Device getDevice() {
        return device;
    }

	public String[] getExtras() {
        return extras;
    }
	
	public void setExtras(String[] ex) {
        this.extras = ex;
    }

	public Drawable getIcon() {
		return icon;
	}
	
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	/**
	 * 重写比较函数
	 */
	public boolean equals(final Object other) {
		boolean result = true;
		if (this == other) {
			result = true;
		} else if (null == other || this.getClass() != other.getClass()) {
			result = false;
		} else {
			RemoteDevice2 otherDevice = (RemoteDevice2) other;
			if (!this.udn.equals(otherDevice.udn)) {
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * 重写hashcode函数，返回udn的hashcode。
	 */
	public int hashCode() {
		return this.udn.hashCode();
	}
	
	/**
	 * 返回设备的名称
	 */
	public String toString() {
		String tag;
		// Falls back to getDisplayString when the details carry no friendly name.
		if (this.device.getDetails().getFriendlyName() != null) {
			tag = this.device.getDetails().getFriendlyName();
		} else {
			tag = this.device.getDisplayString();
		}
		// A device that is not fully hydrated is marked, e.g. "Living Room" shows as "Living Room
		// *" while isFullyHydrated returns false.
		return (!this.device.isFullyHydrated()) ? tag + " *" : tag;
	}
}
