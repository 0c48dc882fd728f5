/*
 * Part of the stand-in for the TV box (see TvBox): the renderer's RenderingControl, keeping the
 * volume and mute it is given and printing every action. Not a rebuilt device.
 */
package tvbox;

import javax.xml.transform.Source;

import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.model.types.UnsignedIntegerTwoBytes;
import org.jupnp.support.lastchange.LastChange;
import org.jupnp.support.model.Channel;
import org.jupnp.support.model.VolumeDBRange;
import org.jupnp.support.renderingcontrol.AbstractAudioRenderingControl;
import org.jupnp.support.renderingcontrol.RenderingControlException;
import org.jupnp.support.renderingcontrol.lastchange.RenderingControlLastChangeParser;

public class BoxRenderingControl extends AbstractAudioRenderingControl {

	/** org.jupnp.support 2.7.1 ships no LastChange schema, so events are parsed without one. */
	public static class Parser extends RenderingControlLastChangeParser {
		@Override
		protected Source[] getSchemaSources() {
			return null;
		}
	}

	static final int MAX_VOLUME = 100;

	private long volume = 50;
	private boolean mute;

	public BoxRenderingControl() {
		super(new LastChange(new Parser()));
	}

	@Override
	public synchronized boolean getMute(UnsignedIntegerFourBytes instanceId, String channelName)
			throws RenderingControlException {
		TvBox.print("upnp GetMute " + channelName + " " + mute);
		return mute;
	}

	@Override
	public synchronized void setMute(UnsignedIntegerFourBytes instanceId, String channelName, boolean desiredMute)
			throws RenderingControlException {
		TvBox.print("upnp SetMute " + channelName + " " + desiredMute);
		mute = desiredMute;
	}

	@Override
	public synchronized UnsignedIntegerTwoBytes getVolume(UnsignedIntegerFourBytes instanceId, String channelName)
			throws RenderingControlException {
		TvBox.print("upnp GetVolume " + channelName + " " + volume);
		return new UnsignedIntegerTwoBytes(volume);
	}

	@Override
	public synchronized void setVolume(UnsignedIntegerFourBytes instanceId, String channelName,
			UnsignedIntegerTwoBytes desiredVolume) throws RenderingControlException {
		TvBox.print("upnp SetVolume " + channelName + " " + desiredVolume.getValue());
		volume = Math.min(desiredVolume.getValue(), MAX_VOLUME);
	}

	@Override
	public VolumeDBRange getVolumeDBRange(UnsignedIntegerFourBytes instanceId, String channelName)
			throws RenderingControlException {
		TvBox.print("upnp GetVolumeDBRange " + channelName + " 0 " + MAX_VOLUME);
		// This stub returns its 0 to MAX_VOLUME volume scale as the dB range, whereas UPnP
		// RenderingControl gives VolumeDB limits in 1/256 dB units.
		return new VolumeDBRange(0, MAX_VOLUME);
	}

	@Override
	protected Channel[] getCurrentChannels() {
		return new Channel[] { Channel.Master };
	}

	@Override
	public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
		return new UnsignedIntegerFourBytes[] { getDefaultInstanceID() };
	}
}
