/*
 * Runs audio playback in a background service: a MediaPlayer plays either a list built from
 * DlnaManager's audio adapter or a single path, and clients drive it through RemotePlayerStub.
 * Control calls become messages on handler, whose looper is one static HandlerThread shared by all
 * instances, so play, pause, stop, next, previous and seek run in send order; queries such as
 * duration, position and title read state directly on the calling thread. Playback changes go out
 * as broadcasts carrying an int "value" extra, and onCompletion chooses what plays next from
 * playMode. A partial wake lock is held from onCreate until onDestroy.
 */
package com.syreto.myremotecontrol.audioplayer;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.widget.ArrayAdapter;

import com.syreto.dlna.MediaEntry;
import com.syreto.dlna.control.DlnaManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

@SuppressLint("NewApi") 
public class AudioPlayerBackService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener{

    private static final String UNKNOWN_TITLE = "unknown";
    public static final String ACTION_PLAY_STATE_CHANGED = "com.syreto.hifimusic.playstatechanged";
    public static final String ACTION_META_CHANGED = "com.syreto.hifimusic.metachanged";
    public static final String ACTION_SPECTRUM_CHANGED = "com.syreto.hifimusic.spectrumchanged";
    public static final String ACTION_PLAY_MODE_CHANGED = "com.syreto.hifimusic.playmodechanged";

    /**
     * Values sent as "value" with ACTION_PLAY_STATE_CHANGED; they differ from the activity's own
     * STATE_ numbers, so receivers must compare against these.
     */
    public static final int STATE_ERROR     = 0;
    public static final int STATE_STOPPED   = 1;
    public static final int STATE_PLAYING   = 2;
    public static final int STATE_PAUSED    = 3;
    public static final int STATE_COMPLETED = 4;

    private static final int FOREGROUND_ID = 1024;

    /**
     * what codes posted to handler by the lifecycle methods and the stub; each is processed on the
     * shared handler thread.
     */
    static final int MSG_CREATE          = 0x01;
    static final int MSG_DESTROY         = 0x02;
    static final int MSG_UPDATE_PLAYLIST = 0x03;
    static final int MSG_PLAY            = 0x04;
    static final int MSG_PAUSE           = 0x05;
    static final int MSG_STOP            = 0x06;
    static final int MSG_NEXT            = 0x07;
    static final int MSG_PREVIOUS        = 0x08;
    static final int MSG_SEEK            = 0x09;

    /**
     * Values arrive unchecked through setMode; onCompletion has branches for sequential,
     * repeat-one and shuffle only, so with MODE_REPEAT_ALL nothing is started after a track ends.
     */
    private static final int MODE_SEQUENTIAL = 0;  //顺序循环
    private static final int MODE_REPEAT_ONE = 1;   //单占循环
    private static final int MODE_REPEAT_ALL = 3;    //全部循环
    private static final int MODE_SHUFFLE = 2;  //随机循环

    private static final HandlerThread handlerThread;
    static {
        handlerThread = new HandlerThread("remote-audio-player");
        handlerThread.start();
    }

    /**
     * Holds the service only through a WeakReference.
     */
    private RemotePlayerStub binder = new RemotePlayerStub(this);
    private final Handler handler = new PlayerBackHandler(this, handlerThread.getLooper());
    MediaPlayer mediaPlayer;  
    private PowerManager.WakeLock wakeLock;
    private int playMode = MODE_SEQUENTIAL;
    private ArrayList<HashMap<String, Object>> playList = null;
    /**
     * -1 means no list entry is selected; prepareMedia refuses any index outside 0..size-1.
     */
    private int playPosition = -1;
    private String fileToPlay = null;
    private final RandomIndexPicker shuffler = new RandomIndexPicker();
    /**
     * Set by pausePlayback and cleared by resumePlayback; getDuration, getCurrentPosition and
     * seekTo also accept this state, since a paused MediaPlayer reports isPlaying false.
     */
    boolean isPaused = false;
    
 
    @Override
    public IBinder onBind(Intent intent) {
        HifiLog.debug("HiFiMusicPlaybackService onBind return mBinder=" + binder);
        return binder;
    }

    
    @Override
    public void onCreate() {
        HifiLog.debug("HiFiMusicPlaybackService onCreate");
        super.onCreate();

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        // Not reference-counted, so the single release in onDestroy frees the lock however many
        // times it was acquired.
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();

        // Creation work is queued so it runs on the handler thread rather than here.
        handler.sendEmptyMessage(MSG_CREATE);
    }


    @Override
    public void onDestroy() {
        HifiLog.debug("HiFiMusicPlaybackService onDestroy");
        super.onDestroy();
        // Queued after super.onDestroy, so it runs later on the handler thread while the wake lock
        // is already released.
        handler.sendEmptyMessage(MSG_DESTROY);

        wakeLock.release();
        stopForeground(true);
    }


    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
    	// 开启后台Notification
        Notification notification = new Notification();
        notification.flags |= Notification.FLAG_NO_CLEAR;
        startForeground(FOREGROUND_ID, notification);
        return START_STICKY;
    }


    @Override
    public void onRebind(Intent intent) {
        HifiLog.debug("HiFiMusicPlaybackService onRebind");
        super.onRebind(intent);
    }


    @Override
    public boolean onUnbind(Intent intent) {
        HifiLog.debug("HiFiMusicPlaybackService onUnbind");
        return super.onUnbind(intent);
    }

    class RemotePlayerStub extends AudioPlayerBackService2.Stub {
        WeakReference<AudioPlayerBackService> serviceRef;
        public RemotePlayerStub(AudioPlayerBackService service) {
            serviceRef = new WeakReference<AudioPlayerBackService>(service);
            HifiLog.debug("mService=" + serviceRef);
        }

        @Override
        public void setSource(String path) throws RemoteException {
            // Switches to single-path mode; setFileToPlay clears any list first.
            setFileToPlay(path);
            handler.sendEmptyMessage(MSG_UPDATE_PLAYLIST);
        }

        @Override
        public void setProgress(int progress) throws RemoteException {
            // loadAudioList can return null; then list and path are both unset and prepareMedia
            // fails, so nothing plays.
            setPlaylist(loadAudioList(), progress);
            handler.sendEmptyMessage(MSG_UPDATE_PLAYLIST);
        }

        @Override
        public boolean isPlaying() throws RemoteException {
            // Queries run on the binder thread and read player state directly, without going
            // through handler.
            return isPlayingNow();
        }

        @Override
        public int getDuration() throws RemoteException {
            return AudioPlayerBackService.this.getDuration();
        }

        @Override
        public int getPosition() throws RemoteException {
            return AudioPlayerBackService.this.getCurrentPosition();
        }

        @Override
        public void play() throws RemoteException {
            handler.sendEmptyMessage(MSG_PLAY);
        }

        @Override
        public void pause() throws RemoteException {
            handler.sendEmptyMessage(MSG_PAUSE);
        }

        @Override
        public void stop() throws RemoteException {
            handler.sendEmptyMessage(MSG_STOP);
        }

        @Override
        public void next() throws RemoteException {
            handler.sendEmptyMessage(MSG_NEXT);
        }

        @Override
        public void previous() throws RemoteException {
            handler.sendEmptyMessage(MSG_PREVIOUS);
        }

        @Override
        public void release() throws RemoteException {
        	// Only writes the current state to the log.
        	dumpState();
        }

        @Override
        public int getState() throws RemoteException {
            // Returns playPosition, or 0 when there is no list; the activity stores it as its
            // playIndex.
            return playList != null ? playPosition : 0;
        }

        @Override
        public boolean isPaused() throws RemoteException {
            return isPausedState();
        }

        @Override
        public void setVolume(int value) throws RemoteException {
            Message message = Message.obtain();
            message.what = MSG_SEEK;
            Bundle data = new Bundle();
            // The handler reading MSG_SEEK must use this exact key spelling.
            data.putInt("positon", value);
            message.setData(data);
            handler.sendMessage(message);
        }

        @Override
        public int getCount() throws RemoteException {
            // Returns playMode.
            return playMode;
        }

        @Override
        public void setMode(int value) throws RemoteException {
        	// Stores any int and broadcasts it with ACTION_PLAY_MODE_CHANGED.
        	playMode = value;
        	sendStateBroadcast(ACTION_PLAY_MODE_CHANGED, value); 
        }

        @Override
        public String getTitle() throws RemoteException {
            return getCurrentTrackName();
        }
    }
    

    /**
     * List and single path exclude each other: each setter clears the other source.
     */
    private void setPlaylist(ArrayList<HashMap<String, Object>> playList, int position) {
        this.playList = playList;
        this.playPosition = position;
        this.fileToPlay = null;
       
    }

    private void setFileToPlay(String media) {
        this.playList = null;
        this.playPosition = -1;
        this.fileToPlay = media;
     
    }
    /**
     * Resets the player and prepares synchronously from the current list entry or the single path;
     * any exception from setDataSource or prepare gives false, as do a null player, an index out
     * of range or no source.
     */
    private boolean prepareMedia() {
    	if (mediaPlayer == null) {
    		return false;
    	}
    	 if (playList != null) {  //播放列表
            if (playPosition < 0 || playPosition >= playList.size()) {
                return false;
            } else {
            	mediaPlayer.reset();
				try {
					mediaPlayer.setDataSource(playList.get(playPosition).get("playURI").toString());
					HifiLog.debug("client mPlayer.setDataSource:"+playList.get(playPosition).get("playURI").toString());
					mediaPlayer.prepare();
				} catch (Exception e) {
					HifiLog.debug("perpareMedia",e);
					return false;
				}
            }
        } else if (fileToPlay != null) { //直接启动播放
        	mediaPlayer.reset();
			try {
				mediaPlayer.setDataSource(fileToPlay);
				mediaPlayer.prepare();
			} catch (Exception e) {
				return false;
			}
        } else {
        	return false;
        }
		return true;
	}
   

    private void moveToNext() {
    	//顺序播放
    	 if (playList != null) {
             // Wraps to the first track: with 3 tracks, position 2 becomes 0, and the initial -1
             // becomes 0.
             playPosition = (playPosition + 1) % playList.size();
         }
         HifiLog.debug("++++++++++++++++++++++++++++mPlayPos:" + playPosition); 
    	
    }

    private void moveToPrevious() {
    	 if (playList != null) {	             
	    	 // Position 0 wraps to the last track; otherwise the position just drops by one,
	    	 // because for 1..size-1 the modulo leaves the value unchanged.
	    	 if(playPosition==0){
	    		 playPosition = (playList.size()-1);
	    	 }else{
			    playPosition = (playPosition - 1) % playList.size();
	    	 }
			HifiLog.debug("++++++++++++++++++++++++++++mPlayPos:" + playPosition);
    	 }
    }
    /* 随机播放部分 */
    private void pickRandomIndex() {
    	
        if (playList != null) {
             // Picks a random index different from the previous pick when the list has more than
             // one entry.
             playPosition = shuffler.nextRandomIndex(playList.size());
        }
    }

    private boolean playRandom() {
        if (mediaPlayer == null) {
        	
            return false;
        }

        pickRandomIndex();
        return playCurrent();
    }

    final boolean playNext() {
        if (mediaPlayer == null) {
            return false;
        }

        moveToNext();
        return playCurrent();
    }

    final boolean playPrevious() {
        if (mediaPlayer == null) {
            return false;
        }

        moveToPrevious();
        return playCurrent();
    }

    /**
     * Prepares the entry at playPosition, starts it and broadcasts STATE_PLAYING only when
     * preparation succeeded.
     */
    final boolean playCurrent() {
    	if (mediaPlayer == null) {
    		return false;
    	}
        boolean ret = false;
        
        boolean b = prepareMedia();
		HifiLog.debug("actionOpenPlay b=" + b);
		if (b) {
			mediaPlayer.start();
		    sendStateBroadcast(ACTION_PLAY_STATE_CHANGED, STATE_PLAYING);
			ret = true;
		}
        return ret;
    }


    final boolean seekTo(int value) {
        // Seeks only while playing or paused; the return value is always false.
        if (mediaPlayer != null && (isPlayingNow() || isPausedState())) { 
        	mediaPlayer.seekTo(value);
        }
        return false;
    }


    private boolean isPlayingNow() {
        boolean ret = false;
        // MediaPlayer.isPlaying can throw IllegalStateException in some player states; that is
        // reported here as not playing.
        try{
            ret = mediaPlayer != null && mediaPlayer.isPlaying();
        }catch(Exception ignore){
        }
        return ret;
    }


    private boolean isPausedState() {
        return this.isPaused;
    }

   

    final boolean pausePlayback() {
        boolean ret = false;
        // Only a player that is actually playing is paused, so a second pause changes nothing and
        // returns false.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
        	mediaPlayer.pause();
            sendStateBroadcast(ACTION_PLAY_STATE_CHANGED, STATE_PAUSED);
            isPaused = true;
            ret = true;
        }
        return ret;
    }

    final boolean resumePlayback() {
        boolean ret = false;
        // Resumes only when this service paused it, so a stopped or unprepared player is not
        // started here.
        if (mediaPlayer != null && isPaused) {
        	mediaPlayer.start();
            sendStateBroadcast(ACTION_PLAY_STATE_CHANGED, STATE_PLAYING);
            this.isPaused = false;
            ret = true;
        }
        return ret;
    }

  

    private int getDuration() {
    	int duration = 0;
        // Reports 0 unless playing or paused; the activity treats 0 as not loaded and asks again
        // on its next tick.
        if (mediaPlayer != null && (isPlayingNow() || isPausedState())) {
        	duration = mediaPlayer.getDuration();
        }
        return duration;
    }

    private int getCurrentPosition() {
    	int position = 0;
        if (mediaPlayer != null && (isPlayingNow() || isPausedState())) {
        	position = mediaPlayer.getCurrentPosition();
        }
        return position;
    }

    private String getDefaultTitle() {
        return UNKNOWN_TITLE;
    }

    private String getCurrentTrackName() {
    	String title = UNKNOWN_TITLE;
    	HifiLog.debug("+++++++++++++++++++++++++++++++++++++++++++getCurrentTrackName!");
        // Falls back to "unknown" in single-path mode or when the index is out of range.
        if (playList != null 
                && playPosition >= 0 
                && playPosition < playList.size()) {
        	title = playList.get(playPosition).get("audioTitle").toString();
        }
        return title;
    }

    private ArrayList<HashMap<String, Object>> getPlaylist() {
        return this.playList;
    }
    
    /** 添加监听函数 */
	final void attachListeners() {
		// Does nothing until mediaPlayer exists, so it must be called after the player is created.
		if (mediaPlayer != null) {
			mediaPlayer.setOnCompletionListener(this);  
		    mediaPlayer.setOnErrorListener(this);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		HifiLog.debug("MediaPlayer : " + mp + " onCompletion");
		 // STATE_COMPLETED is broadcast before the next track is chosen, so receivers see it ahead
		 // of any STATE_PLAYING.
		 sendStateBroadcast(ACTION_PLAY_STATE_CHANGED, STATE_COMPLETED);
		 if (playMode == MODE_SEQUENTIAL) {
			 // Tries at most one full pass: with 3 tracks at position 0, if track 1 fails to
			 // prepare and track 2 succeeds, the loop stops at 2; if all fail, playback stays
			 // stopped.
			 int len = playList == null ? 0 : playList.size();
	            for (int i = 0; i < len; i++) {
	                if (playNext()) {
	                    break;
	                }
	            }
		 }else if (playMode == MODE_REPEAT_ONE){
			    // Replays the same index from the start.
			    playCurrent();
		 }else if (playMode == MODE_SHUFFLE){
			 playRandom();
		 }
	}


	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		HifiLog.debug("MediaPlayer : "  + mp + " error : " + "(" + what +":" + extra + ")");
		sendStateBroadcast(ACTION_PLAY_STATE_CHANGED, STATE_ERROR);
        dumpState();
		// Returning true marks the error as handled, so MediaPlayer does not go on to call
		// onCompletion.
		return true;
	}
	
    private void dumpState()
    {
        HifiLog.debug("######## hifiMusicPlayer ########");
        HifiLog.debug("mPlayList = " + this.playList);
        if(this.playList != null) {
           for(int i = 0; i < this.playList.size(); i++) {
               HifiLog.debug("mPlayList[" + i + "]=" + this.playList.get(i));
           }
        }
        HifiLog.debug("mPlayPos = " + playPosition);
        HifiLog.debug("mFileToPlay = " + this.fileToPlay);
        HifiLog.debug("isPaused = " + this.isPaused);
        HifiLog.debug("isPlaying = " + isPlayingNow());
        HifiLog.debug("#################################");
    }

	final void sendStateBroadcast(String action,int value) {
		// Every broadcast carries its number in the "value" extra; the activity's state receiver
		// listens for ACTION_PLAY_STATE_CHANGED.
		Intent intent = new Intent(action);
		intent.putExtra("value", value);
        sendBroadcast(intent);
    }
	
	private void sendPositionBroadcast(String action,long value) {
		Intent intent = new Intent(action);
		intent.putExtra("value", value);
        sendBroadcast(intent);
    }
	
	
	// 获取当前MediaServer的播放列表
	private ArrayList<HashMap<String, Object>> loadAudioList() {                
		ArrayList<HashMap<String, Object>> audiosList = new ArrayList<HashMap<String, Object>>();
		ArrayAdapter<MediaEntry> audioAdapter = DlnaManager.getInstance().getAudioListAdapter();
		if (audioAdapter != null&&audioAdapter.getCount() > 0) {
			for (int i = 0; i < audioAdapter.getCount(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				MediaEntry mediaEntry = audioAdapter.getItem(i);
				map.put("audioTitle", mediaEntry.toString());
				map.put("playURI", mediaEntry.getItem().getFirstResource().getValue()); 
				audiosList.add(map);
			}
		} else {
			HifiLog.debug( "getAllAudios List err!");
			return null;
		}
		return audiosList;
	}
	
	 // 随机选取播放序号，避免与上一次相同
    private static class RandomIndexPicker {
        private Random rand = new Random();
        private int lastIndex;

        public int nextRandomIndex(int max) {
            int res = 0;
            do {
                res = rand.nextInt(max);
            } while (res == lastIndex && max > 1);
            lastIndex = res;
            return res;
        }
    }
	
}
