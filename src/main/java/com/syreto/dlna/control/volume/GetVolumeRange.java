/*
 * Builds a GetVolumeDBRange invocation for instance 0 and the Master channel at construction. On
 * success it parses the MaxValue output as an int and passes it to the subclass's received.
 */
package com.syreto.dlna.control.volume;

import org.jupnp.controlpoint.ActionCallback;
import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.meta.Service;
import org.jupnp.model.types.UnsignedIntegerFourBytes;

/**
 * RenderingControl GetVolumeDBRange of the Master channel, reporting the range's maximum.
 */
public abstract class GetVolumeRange extends ActionCallback {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public GetVolumeRange(Service service) {
		super(new ActionInvocation(service.getAction("GetVolumeDBRange")));
		getActionInvocation().setInput("InstanceID",
				new UnsignedIntegerFourBytes(0));
		getActionInvocation().setInput("Channel", "Master");
	}

	@Override
	public void success(ActionInvocation invocation) {
		// MaxValue is read through its string form; a value that is not a decimal int makes
		// parseInt throw NumberFormatException here.
		received(invocation, Integer.parseInt(invocation.getOutput("MaxValue")
				.getValue().toString()));
	}

	public abstract void received(ActionInvocation actionInvocation,
			int maxVolume);
}
