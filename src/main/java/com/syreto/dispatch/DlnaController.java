/*
 * Declares the boolean operations a client performs on a RemoteDevice2: discovery, connection,
 * input events, showing media, playback control, player state and volume. The Echo methods take a
 * result back for the same device, each paired with its request method. In DlnaClient a true
 * return usually means the request was accepted or forwarded, not that the device has finished
 * acting on it.
 */
package com.syreto.dispatch;

import com.syreto.dlna.RemoteDevice2;

/**
 * Dlna控制接口定义
 * 
 */
public interface DlnaController {

	// 搜索设备的接口：搜索附近的DLNA设备
	public boolean deviceDiscovery();

	// 连接的接口，对搜索到的设备进行连接，也可以连接已经建立的设备
	public boolean connect(RemoteDevice2 info, String uid, String key);

	// 连接echo接口
	public boolean connectEcho(RemoteDevice2 info, boolean result);

	// 断开设备连接
	public boolean disconnect(RemoteDevice2 info);

	// 按键事件
	public boolean key(RemoteDevice2 info, int keyCode);

	// 触屏事件
	public boolean touch(RemoteDevice2 info, int action, double x, double y);

	// 传感器事件
	public boolean sensor(RemoteDevice2 info, int type, double x, double y,
			double z);

	// 截屏事件
	public boolean screenSnap(RemoteDevice2 info);

	// 截屏回显
	public boolean screenSnapEcho(RemoteDevice2 info, String url);

	// 显示类
	public boolean showPix(RemoteDevice2 info, String url, boolean isAdd);

	/**
	 * In DlnaClient the third argument becomes the title in the built metadata.
	 */
	public boolean showVideo(RemoteDevice2 info, String url, String title);

	/**
	 * The Echo methods in this group carry the device's reply for the same url.
	 */
	public boolean showVideoEcho(RemoteDevice2 info, String url, int result);

	public boolean showAudio(RemoteDevice2 info, String url, String title,
			String desc, String pic, int duration, boolean isAdd);

	public boolean showAudioEcho(RemoteDevice2 info, String url, int result);

	// Play控制类
	public boolean playStart(RemoteDevice2 info);

	public boolean playPause(RemoteDevice2 info);

	public boolean playStop(RemoteDevice2 info);

	public boolean playNext(RemoteDevice2 info);

	public boolean playPrevious(RemoteDevice2 info);

	/**
	 * DlnaClient sends seek as its decimal string, with no range check.
	 */
	public boolean playSeek(RemoteDevice2 info, int seek);

	/**
	 * The matching request method, getSeek, exists only on DlnaClient and is not declared here.
	 */
	public boolean getSeekEcho(RemoteDevice2 info, int result);

	// 播放器与屏幕控制
	public boolean getPlayerState(RemoteDevice2 info);

	public boolean getPlayerStateEcho(RemoteDevice2 info, int state);

	/**
	 * DlnaClient only validates info here and returns false.
	 */
	public boolean setRotation(RemoteDevice2 info, int rotation);

	// Volume 控制
	public boolean getVolumeRange(RemoteDevice2 info);

	public boolean getVolume(RemoteDevice2 info);

	public boolean setVolume(RemoteDevice2 info, int volume);

}
