/*
 * Part of the stand-in for the TV box (see TvBox): the renderer's AVTransport. It keeps the URI
 * and metadata it is given, runs a play clock and prints every action; it decodes and shows
 * nothing. Not a rebuilt device.
 */
package tvbox;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.xml.transform.Source;

import org.jupnp.model.ModelUtil;
import org.jupnp.model.types.ErrorCode;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.avtransport.AVTransportErrorCode;
import org.jupnp.support.avtransport.AVTransportException;
import org.jupnp.support.avtransport.AbstractAVTransportService;
import org.jupnp.support.avtransport.lastchange.AVTransportLastChangeParser;
import org.jupnp.support.contentdirectory.DIDLParser;
import org.jupnp.support.lastchange.LastChange;
import org.jupnp.support.model.DIDLContent;
import org.jupnp.support.model.DeviceCapabilities;
import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.PlayMode;
import org.jupnp.support.model.PositionInfo;
import org.jupnp.support.model.SeekMode;
import org.jupnp.support.model.StorageMedium;
import org.jupnp.support.model.TransportAction;
import org.jupnp.support.model.TransportInfo;
import org.jupnp.support.model.TransportSettings;
import org.jupnp.support.model.TransportState;
import org.jupnp.support.model.item.Item;

public class BoxAVTransport extends AbstractAVTransportService {

	/** org.jupnp.support 2.7.1 ships no LastChange schema, so events are parsed without one. */
	public static class Parser extends AVTransportLastChangeParser {
		@Override
		protected Source[] getSchemaSources() {
			return null;
		}
	}

	private String uri = "";
	private String metaData = "";
	private TransportState state = TransportState.NO_MEDIA_PRESENT;
	private long durationSeconds;
	/** Play clock: position when last stopped/paused/sought, and when PLAYING began. */
	private long positionMillis;
	private long playingSince;

	public BoxAVTransport() {
		super(new LastChange(new Parser()));
	}

	@Override
	public synchronized void setAVTransportURI(UnsignedIntegerFourBytes instanceId, String currentURI,
			String currentURIMetaData) throws AVTransportException {
		TvBox.print("upnp SetAVTransportURI " + currentURI + " " + currentURIMetaData);
		uri = currentURI;
		metaData = currentURIMetaData == null ? "" : currentURIMetaData;
		state = TransportState.STOPPED;
		positionMillis = 0;
		durationSeconds = metaDataDuration(metaData);
		if (durationSeconds == 0) {
			fetchDuration(currentURI);
		}
	}

	/** The duration given by the first res of the DIDL metadata, 0 if it gives none. */
	private static long metaDataDuration(String didl) {
		if (didl.isEmpty()) {
			return 0;
		}
		try {
			DIDLContent content = new DIDLParser().parse(didl);
			List<Item> items = content.getItems();
			if (!items.isEmpty() && items.get(0).getFirstResource() != null
					&& items.get(0).getFirstResource().getDuration() != null) {
				return ModelUtil.fromTimeString(items.get(0).getFirstResource().getDuration());
			}
		} catch (Exception e) {
			TvBox.print("upnp metadata not read: " + e);
		}
		return 0;
	}

	/** Fetches the media like a player and takes its duration from the bytes. */
	private void fetchDuration(final String mediaUri) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				long seconds;
				try (InputStream in = new URL(mediaUri).openStream()) {
					seconds = MediaDuration.seconds(in);
				} catch (Exception e) {
					TvBox.print("upnp fetch failed " + mediaUri + ": " + e);
					return;
				}
				TvBox.print("upnp fetched " + mediaUri + " duration " + seconds + " s");
				synchronized (BoxAVTransport.this) {
					if (mediaUri.equals(uri)) {
						durationSeconds = seconds;
					}
				}
			}
		}, "fetch").start();
	}

	/** Elapsed milliseconds; at the end of the media the transport stops. */
	private long elapsedMillis() {
		long elapsed = positionMillis
				+ (state == TransportState.PLAYING ? System.currentTimeMillis() - playingSince : 0);
		if (durationSeconds > 0 && elapsed >= durationSeconds * 1000) {
			state = TransportState.STOPPED;
			positionMillis = 0;
			return 0;
		}
		return elapsed;
	}

	@Override
	public synchronized void setNextAVTransportURI(UnsignedIntegerFourBytes instanceId, String nextURI,
			String nextURIMetaData) throws AVTransportException {
		TvBox.print("upnp SetNextAVTransportURI " + nextURI);
		throw new AVTransportException(ErrorCode.OPTIONAL_ACTION);
	}

	@Override
	public synchronized MediaInfo getMediaInfo(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
		TvBox.print("upnp GetMediaInfo");
		return new MediaInfo(uri, metaData, new UnsignedIntegerFourBytes(uri.isEmpty() ? 0 : 1),
				ModelUtil.toTimeString(durationSeconds), StorageMedium.NETWORK);
	}

	@Override
	public synchronized TransportInfo getTransportInfo(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
		elapsedMillis();
		TvBox.print("upnp GetTransportInfo " + state);
		return new TransportInfo(state);
	}

	@Override
	public synchronized PositionInfo getPositionInfo(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
		String elapsed = ModelUtil.toTimeString(elapsedMillis() / 1000);
		TvBox.print("upnp GetPositionInfo " + elapsed + " of " + ModelUtil.toTimeString(durationSeconds));
		// This stub keeps no counter positions and reports Integer.MAX_VALUE for both the relative
		// and the absolute counter, the value UPnP AVTransport uses to mean a counter that is not
		// implemented, so only the time fields carry the play clock.
		return new PositionInfo(uri.isEmpty() ? 0 : 1, ModelUtil.toTimeString(durationSeconds), metaData, uri,
				elapsed, elapsed, Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	@Override
	public DeviceCapabilities getDeviceCapabilities(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
		TvBox.print("upnp GetDeviceCapabilities");
		return new DeviceCapabilities(new StorageMedium[] { StorageMedium.NETWORK });
	}

	@Override
	public TransportSettings getTransportSettings(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
		TvBox.print("upnp GetTransportSettings");
		return new TransportSettings(PlayMode.NORMAL);
	}

	@Override
	public synchronized void stop(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
		TvBox.print("upnp Stop");
		needMedia();
		state = TransportState.STOPPED;
		positionMillis = 0;
	}

	@Override
	public synchronized void play(UnsignedIntegerFourBytes instanceId, String speed) throws AVTransportException {
		TvBox.print("upnp Play " + speed);
		needMedia();
		if (state != TransportState.PLAYING) {
			state = TransportState.PLAYING;
			playingSince = System.currentTimeMillis();
		}
	}

	@Override
	public synchronized void pause(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
		TvBox.print("upnp Pause");
		needMedia();
		positionMillis = elapsedMillis();
		if (state == TransportState.PLAYING) {
			state = TransportState.PAUSED_PLAYBACK;
		}
	}

	@Override
	public synchronized void seek(UnsignedIntegerFourBytes instanceId, String unit, String target)
			throws AVTransportException {
		TvBox.print("upnp Seek " + unit + " " + target);
		needMedia();
		// Only REL_TIME is accepted. Any other mode from jupnp's SeekMode, such as ABS_TIME or
		// TRACK_NR, is rejected with SEEKMODE_NOT_SUPPORTED. An unknown unit string already throws
		// from valueOrExceptionOf before this check.
		if (SeekMode.valueOrExceptionOf(unit) != SeekMode.REL_TIME) {
			throw new AVTransportException(AVTransportErrorCode.SEEKMODE_NOT_SUPPORTED, unit);
		}
		positionMillis = ModelUtil.fromTimeString(target) * 1000;
		playingSince = System.currentTimeMillis();
	}

	private void needMedia() throws AVTransportException {
		if (state == TransportState.NO_MEDIA_PRESENT) {
			throw new AVTransportException(AVTransportErrorCode.TRANSITION_NOT_AVAILABLE, "no media");
		}
	}

	@Override
	public void record(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
		TvBox.print("upnp Record");
		throw new AVTransportException(ErrorCode.OPTIONAL_ACTION);
	}

	@Override
	public void next(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
		TvBox.print("upnp Next");
		throw new AVTransportException(AVTransportErrorCode.TRANSITION_NOT_AVAILABLE, "one track");
	}

	@Override
	public void previous(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
		TvBox.print("upnp Previous");
		throw new AVTransportException(AVTransportErrorCode.TRANSITION_NOT_AVAILABLE, "one track");
	}

	@Override
	public void setPlayMode(UnsignedIntegerFourBytes instanceId, String newPlayMode) throws AVTransportException {
		TvBox.print("upnp SetPlayMode " + newPlayMode);
		throw new AVTransportException(ErrorCode.OPTIONAL_ACTION);
	}

	@Override
	public void setRecordQualityMode(UnsignedIntegerFourBytes instanceId, String newRecordQualityMode)
			throws AVTransportException {
		TvBox.print("upnp SetRecordQualityMode " + newRecordQualityMode);
		throw new AVTransportException(ErrorCode.OPTIONAL_ACTION);
	}

	@Override
	protected synchronized TransportAction[] getCurrentTransportActions(UnsignedIntegerFourBytes instanceId)
			throws Exception {
		switch (state) {
		case PLAYING:
			return new TransportAction[] { TransportAction.Stop, TransportAction.Pause, TransportAction.Seek };
		case PAUSED_PLAYBACK:
		case STOPPED:
			return new TransportAction[] { TransportAction.Play, TransportAction.Stop, TransportAction.Seek };
		default:
			return new TransportAction[0];
		}
	}

	@Override
	public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
		return new UnsignedIntegerFourBytes[] { getDefaultInstanceID() };
	}
}
