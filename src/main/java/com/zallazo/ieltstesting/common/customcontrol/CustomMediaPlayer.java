/*
 * Extends MediaPlayer to remember the last data source path, an extra preventiveUrl and a coarse
 * play state. start, pause and release each update the state only after the platform call returns,
 * so a call that throws leaves the previous state. setDataSources sets the path and the second URL
 * together.
 */
package com.zallazo.ieltstesting.common.customcontrol;

import android.media.MediaPlayer;

import java.io.IOException;

public class CustomMediaPlayer extends MediaPlayer {
    String dataSource;

    public enum MediaState {None, Play, Pause}

    private MediaState mediaState = MediaState.None;

    public MediaState getMediaState() {
        return mediaState;
    }

    public void setMediaState(MediaState mediaState) {
        this.mediaState = mediaState;
    }

    private String preventiveUrl;

    public String getPreventiveUrl() {
        return preventiveUrl;
    }

    public void setPreventiveUrl(String preventiveUrl) {
        this.preventiveUrl = preventiveUrl;
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // The path is stored only after the platform accepts it, so a failed call keeps the
        // previous value.
        super.setDataSource(path);
        this.dataSource = path;
    }

    /**
     * An IOException from setDataSource is caught here, and preventiveUrl is then left unchanged.
     * Other exceptions still propagate.
     */
    public void setDataSources(String path, String preventiveUrl){
        try
        {
            this.setDataSource(path);
            this.setPreventiveUrl(preventiveUrl);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start() throws IllegalStateException {
        super.start();
        setMediaState(MediaState.Play);
    }

    @Override
    public void pause() throws IllegalStateException {
        super.pause();
        setMediaState(MediaState.Pause);
    }

    @Override
    public void release() {
        super.release();
        setMediaState(MediaState.None);
    }

    public String getDataSource(){
        return dataSource;
    }

}
