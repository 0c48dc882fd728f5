/*
 * Turns playback and volume results into JSON event strings and pushes each one to the MessageSink
 * given at construction. Most senders build a Param object, serialize it to a string, and store
 * that string under "Param" beside an "Event" name from EventNames, then call send once.
 * sendShowMultiMedia sends only the Event key, and sendShowAudioEcho sends nothing. Any exception,
 * including one thrown inside the sink, is caught and printed, so callers never see an error.
 */
package com.syreto.event;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class EventManager implements EventCallback {
	private static final String TAG = EventManager.class.getSimpleName();
	/**
	 * May be null as passed in; send then throws NullPointerException, which the generic catch
	 * absorbs, so the event is dropped after a printed stack trace.
	 */
	private MessageSink listener = null;

	public EventManager(MessageSink listener) {
		Log.d(TAG, "EventManager() start");
		this.listener = listener;
		Log.d(TAG, "EventManager() end");
	}

	// 发送视频播放的回显事件
	@Override
	public void sendShowVideoEcho(String name, int time) {
		try {
			JSONObject jsonEvent = new JSONObject();

			JSONObject jsonParam = new JSONObject();
			// If name is null, org.json's put removes the key, so the event carries Time only.
			jsonParam.put("Name", name);

			jsonParam.put("Time", time);

			jsonEvent.put("Event", EventNames.ON_SHOW_VIDEO_ECHO);
			// Param holds a serialized string, not a nested object: sendShowVideoEcho("a", 7)
			// sends {"Event":"OnShowVideoEcho","Param":"{\"Name\":\"a\",\"Time\":7}"}, so
			// receivers must parse Param a second time.
			jsonEvent.put("Param", jsonParam.toString());
			listener.send(jsonEvent.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 音频播放的回显：仅打印日志
	@Override
	public void sendShowAudioEcho(String name, int time) {
		Log.d(TAG, "onShowAudioEcho() start");
		Log.d(TAG, "onShowAudioEcho() end");

	}

	// 返回播放进度
	@Override
	public void sendGetSeekEcho(int time) {
		try {
			JSONObject jsonEvent = new JSONObject();
			JSONObject jsonParam = new JSONObject();

			jsonParam.put("Time", time);

			jsonEvent.put("Event", EventNames.ON_GET_SEEK_ECHO);
			jsonEvent.put("Param", jsonParam.toString());
			// sendGetSeekEcho(42) produces {"Event":"OnGetSeekEcho","Param":"{\"Time\":42}"}.
			listener.send(jsonEvent.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 返回当前播放状态
	@Override
	public void sendGetPlayerStateEcho(int state) {
		Log.d(TAG, "onGetPlayerStateEcho() start");

		try {
			JSONObject jsonEvent = new JSONObject();
			JSONObject jsonParam = new JSONObject();

			jsonParam.put("State", state);

			jsonEvent.put("Event", EventNames.ON_GET_PLAYER_STATE_ECHO);
			jsonEvent.put("Param", jsonParam.toString());
			listener.send(jsonEvent.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(TAG, "onGetPlayerStateEcho() end");
	}

	// 返回最大音量值
	@Override
	public void sendGetVolumeRangeEcho(int maxVolume) {
		Log.d(TAG, "onGetVolumeRangeEcho() start");
		try {
			JSONObject jsonEvent = new JSONObject();
			JSONObject jsonParam = new JSONObject();

			// The key is MaxVolume, so only the upper bound reaches the sink and no minimum is
			// sent.
			jsonParam.put("MaxVolume", maxVolume);

			jsonEvent.put("Event", EventNames.ON_GET_VOLUME_RANGE_ECHO);
			jsonEvent.put("Param", jsonParam.toString());
			listener.send(jsonEvent.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(TAG, "onGetVolumeRangeEcho() end");
	}

	// 返回当前音量值
	@Override
	public void sendGetVolumeEcho(int currentVolume) {
		Log.d(TAG, "onGetVolumeEcho() start");
		try {
			JSONObject jsonEvent = new JSONObject();
			JSONObject jsonParam = new JSONObject();

			jsonParam.put("CurrentVolume", currentVolume);

			jsonEvent.put("Event", EventNames.ON_GET_VOLUME_ECHO);
			jsonEvent.put("Param", jsonParam.toString());
			listener.send(jsonEvent.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(TAG, "onGetVolumeEcho() end");
	}

	@Override
	public void sendShowMultiMedia(boolean result) {
		try {
			JSONObject jsonEvent = new JSONObject();

			// Success and failure differ only in the Event name, and no Param key is added in
			// either case.
			if (result) {
				jsonEvent.put("Event", EventNames.ON_SHOW_MULTI_MEDIA_SUCCESS);
			} else {
				jsonEvent.put("Event", EventNames.ON_SHOW_MULTI_MEDIA_FAILED);
			}
			listener.send(jsonEvent.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void sendPlayStateChange(String actionType, boolean result) {
		try {
			JSONObject jsonEvent = new JSONObject();
			JSONObject jsonParam = new JSONObject();

			// actionType goes into Param for both outcomes, while result chooses only the Event
			// name.
			jsonParam.put("ActionType", actionType);

			if (result) {
				jsonEvent.put("Event", EventNames.ON_PLAY_STATE_CHANGE_SUCCESS);
			} else {
				jsonEvent.put("Event", EventNames.ON_PLAY_STATE_CHANGE_FAILED);
			}
			jsonEvent.put("Param", jsonParam.toString());
			listener.send(jsonEvent.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
