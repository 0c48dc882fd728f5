package com.syreto.event;

/**
 * Event发送接口定义
 * 
 */
public interface EventCallback {

	// 返回启动模拟图片及视频的结果：true--成功，false--失败
	public void sendShowMultiMedia(boolean result);

	// 返回播放状态改变的结果
	public void sendPlayStateChange(String actionType, boolean result);

	// 返回启动播放视频的结果
	public void sendShowVideoEcho(String name, int time);

	// 返回启动播放音频的结果
	public void sendShowAudioEcho(String name, int time);

	// 返回播放位置
	public void sendGetSeekEcho(int time);

	// 返回播放器状态
	public void sendGetPlayerStateEcho(int state);

	// 返回音量的范围
	public void sendGetVolumeRangeEcho(int maxVolume);

	// 返回当前音量
	public void sendGetVolumeEcho(int currentVolume);

}
