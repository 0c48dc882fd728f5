/*
 * Exposes the running stack's registry of known devices and the control point that sends actions
 * and searches.
 */
package com.syreto.org.teleal.cling.android;

import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.registry.Registry;

/**
 * The binder that AndroidUpnpServiceImpl hands to its clients: the running UPnP stack.
 */
public interface AndroidUpnpService {

	public Registry getRegistry();

	public ControlPoint getControlPoint();
}
