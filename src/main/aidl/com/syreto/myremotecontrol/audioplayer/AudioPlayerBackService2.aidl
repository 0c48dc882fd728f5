package com.syreto.myremotecontrol.audioplayer;

/**
 * Binder interface of AudioPlayerBackService (RemotePlayerStub), used by AudioPlayerActivity.
 */
interface AudioPlayerBackService2 {
    void setSource(String path);
    void setProgress(int progress);
    boolean isPlaying();
    int getDuration();
    int getPosition();
    void play();
    void pause();
    void stop();
    void next();
    void previous();
    void release();
    int getState();
    boolean isPaused();
    void setVolume(int value);
    int getCount();
    void setMode(int value);
    String getTitle();
}
