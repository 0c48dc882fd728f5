/*
 * Implements DlnaController by checking that a RemoteDevice2 and its jUPnP Device are present,
 * then handing the work to the DlnaManager singleton. Discovery, the three show methods,
 * playStart, pause, stop, both seek methods and the volume calls return whatever DlnaManager
 * reports. connect and disconnect return true once a background thread starts. The remaining
 * input, echo and state methods only log, some after validating, and return a fixed value. The
 * class keeps no state between calls, so its methods can be called in any order, and each one
 * brackets its work with debug log lines under TAG.
 */
package com.syreto.dispatch;

import android.util.Log;

import com.syreto.dlna.RemoteDevice2;
import com.syreto.dlna.control.DlnaManager;

import org.jupnp.model.meta.Device;

/**
 * Dlna接口实现
 * 
 */
public class DlnaClient implements DlnaController {

	/**
	 * Package-visible so that ConnectThread and DisconnectThread log under the same tag.
	 */
	static final String TAG = DlnaClient.class.getSimpleName();

	public DlnaClient() {
		Log.d(TAG, "Dlna() start");
		Log.d(TAG, "Dlna() end");
	}

	// 搜索设备的接口
	/**
	 * 
	 * 返回值: true: 接口调用成功; false: 接口调用失败
	 */
	@Override
	public boolean deviceDiscovery() {
		Log.d(TAG, "deviceDiscovery() start");
		// The boolean says only whether DlnaManager accepted the search request; no device list
		// comes back through this method.
		boolean ret = DlnaManager.getInstance().searchDevices();
		Log.d(TAG, "deviceDiscovery() end");
		return ret;
	}

	// 连接接口：对搜索到的设备进行连接，也可以连接已经建立的设备
	@Override
	public boolean connect(RemoteDevice2 info, String uid, String key) {
		Log.d(TAG, "connect() start");
		boolean ret = false;
		// Only info and uid must be non-null; key is not checked, so connect(info, "id", null)
		// still starts the thread.
		if (info == null || uid == null) {
			Log.e(TAG, "connect() info or name is null!");
		} else {
			// true is returned as soon as the thread starts, before it has looked at the device,
			// so true does not mean the device was reached.
			new ConnectThread(this, info).start();
			ret = true;
		}
		Log.d(TAG, "connect() end");
		return ret;
	}

	// 连接接口的回调函数
	/**
	 * result: true: 连接成功; false: 连接失败
	 */
	@Override
	public boolean connectEcho(RemoteDevice2 info, boolean result) {
		Log.d(TAG, "connectEcho() start");
		Log.d(TAG, "connectEcho() end");
		// Ignores both arguments and answers false for any input.
		return false;
	}

	@Override
	public boolean disconnect(RemoteDevice2 info) {
		Log.d(TAG, "disconnect() start");
		boolean ret = false;
		if (info == null) {
			Log.e(TAG, "disconnect(): info null!");
		} else {
			// As in connect, true means only that the checking thread was started.
			new DisconnectThread(this, info).start();
			ret = true;
		}
		Log.d(TAG, "disconnect() end");
		return ret;
	}

	/**
	 * key, touch, sensor, screenSnap and setRotation share one pattern: null info or a null Device
	 * is logged, nothing is forwarded to DlnaManager, and false is returned in every case.
	 */
	@Override
	public boolean key(RemoteDevice2 info, int key) {
		Log.d(TAG, "key() start");
		if (info == null) {
			Log.e(TAG, "key(): info null!");
		} else {
			Device device = info.getDevice();
			if (device == null) {
				Log.e(TAG, "key() device is null");
			}
		}
		Log.d(TAG, "key() end");
		return false;
	}

	@Override
	public boolean touch(RemoteDevice2 info, int type, double x, double y) {
		Log.d(TAG, "touch() start");
		if (info == null) {
			Log.e(TAG, "touch(): info null!");
		} else {
			Device device = info.getDevice();
			if (device == null) {
				Log.e(TAG, "touch() device is null");
			}
		}
		Log.d(TAG, "touch() end");
		return false;
	}

	@Override
	public boolean sensor(RemoteDevice2 info, int type, double x, double y,
			double z) {
		Log.d(TAG, "sensor() start");
		if (info == null) {
			Log.e(TAG, "sensor() info is null");
		} else {
			Device device = info.getDevice();
			if (device == null) {
				Log.e(TAG, "sensor() device is null");
			}
		}
		Log.d(TAG, "sensor() end");
		return false;
	}

	@Override
	public boolean screenSnap(RemoteDevice2 info) {
		Log.d(TAG, "screenSnap() start");
		if (info == null) {
			Log.e(TAG, "screenSnap(): info null!");
		} else {
			Device device = info.getDevice();
			if (device == null) {
				Log.e(TAG, "screenSnap() device is null");
			}
		}
		Log.d(TAG, "screenSnap() end");
		return false;
	}

	@Override
	public boolean screenSnapEcho(RemoteDevice2 info, String result) {
		Log.d(TAG, "screenSnapEcho() start");
		if (info == null) {
			Log.e(TAG, "screenSnapEcho info is null");
		} else {
			Device device = info.getDevice();
			if (device == null) {
				Log.d(TAG, "screenSnapEcho error,device is null.");
			}
		}
		Log.d(TAG, "screenSnapEcho() end");
		return false;
	}

	@Override
	public boolean showPix(RemoteDevice2 info, String url, boolean isAdd) {
		Log.d(TAG, "showPix() start ");
		boolean ret = false;

		Log.d(TAG, "showPix  url ==== " + url);
		Log.d(TAG, "showPix  info == " + info);
		// A null info, a null Device, or a null or empty url each return false without calling
		// DlnaManager; for example, url "" fails the length check.
		if (info == null) {
			Log.e(TAG, "showPix(): info null!");
		} else {
			Device device = info.getDevice();
			if (device == null || url == null || url.length() <= 0) {
				Log.e(TAG, "showPix() device and url null");
			} else {
				String metaData = DlnaManager.getInstance().buildMetaData(url,
						"", "image/*");
				Log.d(TAG, "metaData = " + metaData);

				// The first argument is the literal 0 in all three show methods and in playStart.
				ret = DlnaManager.getInstance().showMultiMedia(
						0, device, url, metaData);
			}
		}
		Log.d(TAG, "showPix() end ");

		return ret;
	}

	@Override
	public boolean showVideo(RemoteDevice2 info, String url, String title) {
		Log.d(TAG, "showVideo() start");
		boolean ret = false;
		if (info == null) {
			Log.e(TAG, "showVideo(): info null!");
		} else {
			Device device = info.getDevice();
			if (device == null || url == null || url.length() <= 0) {
				Log.e(TAG, "showVideo() device and url null ");
			} else {
				// The third interface argument is used as the title, not as the URL.
				String metaData = DlnaManager.getInstance().buildMetaData(url,
						title, "video/*");
				Log.d(TAG, "showVideo() metaData = " + metaData);
				ret = DlnaManager.getInstance().showMultiMedia(
						0, device, url, metaData);
			}
		}
		Log.d(TAG, "showVideo() end");

		return ret;
	}

	@Override
	public boolean showVideoEcho(RemoteDevice2 info, String url, int state) {
		Log.d(TAG, "showVideoEcho() start");
		Log.d(TAG, "showVideoEcho() end");
		return true;
	}

	@Override
	public boolean showAudio(RemoteDevice2 info, String url, String title,
			String desc, String pic, int cnt, boolean isAdd) {
		Log.d(TAG, "showAudio() start");
		boolean ret = false;
		Log.d(TAG, "info = " + info);
		if (info == null) {
			Log.e(TAG, "showAudio(): info null!");
		} else {
			Device device = info.getDevice();
			Log.d(TAG, "device = " + device);
			if (device == null || url == null || url.length() <= 0) {
				Log.e(TAG, "showAudio() device and url null");
			} else {
				String metaData = DlnaManager.getInstance().buildMetaData(url,
						title, "audio/*");
				Log.d(TAG, "showAudio() metaData = " + metaData);

				ret = DlnaManager.getInstance().showMultiMedia(
						0, device, url, metaData);
				Log.d(TAG, "result = " + ret);
			}
		}
		Log.d(TAG, "showAudio() end");

		return ret;
	}

	@Override
	public boolean showAudioEcho(RemoteDevice2 info, String url, int state) {
		Log.d(TAG, "showAudioEcho() start");
		Log.d(TAG, "showAudioEcho() end");
		return false;
	}

	// 播放开始、暂停、停止、跳下一首，上一首
	@Override
	public boolean playStart(RemoteDevice2 info) {
		Log.d(TAG, "playStart() start");
		boolean ret = false;
		Log.d(TAG, "info = " + info);
		if (info == null) {
			Log.e(TAG, "playStart(): info null!");
		} else {
			Device device = info.getDevice();
			Log.d(TAG, "device = " + device);
			if (device == null) {
				Log.e(TAG, "device is null");
			} else {
				// The fixed string "1" is passed as the third argument in every call.
				ret = DlnaManager.getInstance().playStart(
						0, device, "1");
				Log.d(TAG, "result = " + ret);
			}
		}
		Log.d(TAG, "playStart() end");
		return ret;
	}

	@Override
	public boolean playPause(RemoteDevice2 info) {
		Log.d(TAG, "playPause() start");

		boolean ret = false;
		if (info == null) {
			Log.e(TAG, "playPause() : info is null!");
		} else {
			Device device = info.getDevice();
			if (device == null) {
				Log.e(TAG, "playPause() device is null");
			} else {
				// sendPause and sendStop take the jUPnP Device itself, while the volume calls pass
				// the RemoteDevice2.
				ret = DlnaManager.getInstance().sendPause(device);
			}
		}
		Log.d(TAG, "playPause() end");
		return ret;

	}

	@Override
	public boolean playStop(RemoteDevice2 info) {
		Log.d(TAG, "playStop() start");
		boolean ret = false;

		if (info == null) {
			Log.e(TAG, "playStop() : info is null!");
		} else {
			Device device = info.getDevice();
			if (device == null) {
				Log.e(TAG, "playStop() device is null");
			} else {
				ret = DlnaManager.getInstance().sendStop(device);
			}
		}
		Log.d(TAG, "playStop() end");
		return ret;
	}

	/**
	 * playNext and playPrevious never assign ret, so both return false for every input after the
	 * null checks and logs.
	 */
	@Override
	public boolean playNext(RemoteDevice2 info) {
		Log.d(TAG, "playNext() start");
		boolean ret = false;
		if (info == null) {
			Log.e(TAG, "playNext() info is null");
		} else {
			Device device = info.getDevice();
			if (device == null) {
				Log.e(TAG, "playNext() device is null");
			}
		}
		Log.d(TAG, "playNext() start");
		return ret;

	}

	@Override
	public boolean playPrevious(RemoteDevice2 info) {
		Log.d(TAG, "playPrevious() start");
		boolean ret = false;
		if (info == null) {
			Log.e(TAG, "playPrevious() info is null");
		} else {
			Device device = info.getDevice();
			if (device == null) {
				Log.e(TAG, "playPrevious() device is null");
			}
		}
		Log.d(TAG, "playPrevious() start");
		return ret;

	}

	@Override
	public boolean playSeek(RemoteDevice2 info, int seek) {
		Log.d(TAG, "playSeek() start");
		boolean ret = false;
		if (info == null) {
			Log.e(TAG, "playSeek(): info null!");
		} else {

			// seek is sent as its decimal text with no range check: 125 becomes "125" and -3
			// becomes "-3".
			String valueStr = String.valueOf(seek);
			Device device = info.getDevice();
			if (device == null) {
				Log.e(TAG, "playSeek() device is null");
			} else {
				ret = DlnaManager.getInstance().sendSeek(device, valueStr);
			}

		}
		Log.d(TAG, "playSeek() end");
		return ret;

	}

	/**
	 * This method is not declared in DlnaController, so callers reach it only through a DlnaClient
	 * reference.
	 */
	public boolean getSeek(RemoteDevice2 info) {
		Log.d(TAG, "getSeek() start");
		boolean ret = false;
		if (info == null) {
			Log.e(TAG, "getSeek() info is null");
		} else {
			// The Device from this lookup is not kept, and DlnaManager receives the RemoteDevice2,
			// so a null Device does not stop the call.
			info.getDevice();
			ret = DlnaManager.getInstance().getSeek(info);
		}
		Log.d(TAG, "getSeek() end");
		return ret;
	}

	@Override
	public boolean getSeekEcho(RemoteDevice2 info, int result) {
		Log.d(TAG, "getSeekEcho() start");
		if (info == null) {
			Log.e(TAG, "getSeekEcho info is null");
		} else {
			Device device = info.getDevice();
			if (device == null) {
				Log.d(TAG, "getSeekEcho error,device is null.");
			}
		}
		Log.d(TAG, "getSeekEcho() end");
		return false;
	}

	/**
	 * Only info is checked; false is returned whether or not it is null.
	 */
	@Override
	public boolean getPlayerState(RemoteDevice2 info) {

		Log.d(TAG, "getPlayerState() start");
		if (info == null) {
			Log.e(TAG, "getPlayerState() info is null");
		}
		Log.d(TAG, "getPlayerState() end");
		return false;
	}

	@Override
	public boolean getPlayerStateEcho(RemoteDevice2 info, int state) {
		Log.d(TAG, "getPlayerStateEcho() start");
		Log.d(TAG, "getPlayerStateEcho() end");
		return false;
	}

	@Override
	public boolean setRotation(RemoteDevice2 info, int rotation) {
		Log.d(TAG, "setRotation() start");
		if (info == null) {
			Log.e(TAG, "setRotation(): info null!");
		} else {
			Device device = info.getDevice();
			if (device == null) {
				Log.e(TAG, "setRotation() device is null");
			}
		}
		Log.d(TAG, "setRotation() end");
		return false;
	}

	// volume 控制
	@Override
	public boolean getVolumeRange(RemoteDevice2 info) {
		Log.d(TAG, "getVolumeRange() start");
		boolean ret = false;

		if (info == null) {
			Log.e(TAG, "getVolumeRange(): info null!");
		} else {
			Device device = info.getDevice();
			if (device == null) {
				Log.e(TAG, "getVolumeRange() device is null");
			} else {
				// The Device is checked here, but DlnaManager receives the RemoteDevice2 rather
				// than the Device, as in getVolume and setVolume.
				ret = DlnaManager.getInstance().getVolumeDBRange(info);
			}
		}
		Log.d(TAG, "getVolumeRange() end");
		return ret;

	}

	@Override
	public boolean getVolume(RemoteDevice2 info) {
		Log.d(TAG, "getVolume() start");
		boolean ret = false;

		if (info == null) {
			Log.e(TAG, "getVolume(): info null!");
		} else {
			Device device = info.getDevice();
			if (device == null) {
				Log.e(TAG, "getVolume() device is null");
			} else {
				ret = DlnaManager.getInstance().getVolume(info);
			}
		}
		Log.d(TAG, "getVolume() end");

		return ret;
	}

	@Override
	public boolean setVolume(RemoteDevice2 info, int volume) {
		Log.d(TAG, "setVolume() start");
		boolean ret = false;

		if (info == null) {
			Log.e(TAG, "setVolume(): info null!");
		} else {
			Device device = info.getDevice();
			if (device == null) {
				Log.e(TAG, "setVolume() device is null");
			} else {
				// volume is forwarded as given, with no clamping to the range reported by
				// getVolumeRange.
				ret = DlnaManager.getInstance().setVolume(info, volume);
			}
		}
		Log.d(TAG, "setVolume() end");

		return ret;
	}

}
