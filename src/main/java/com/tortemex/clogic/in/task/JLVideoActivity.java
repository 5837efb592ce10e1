/*
 * Builds a VideoView in code, points it at the "videoUrl" of TaskExecutor's init data and starts
 * playback. Completion and error both go to done, so the caller gets RESULT_OK either way and
 * cannot tell a finished video from a failed one.
 */
package com.tortemex.clogic.in.task;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.tortemex.miaole.device.TaskExecutor;

/**
 * Plays the init answer's video once; when it ends or fails, it returns RESULT_OK to the game.
 */
public class JLVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                done();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                done();
                // Returning true marks the error as handled, so the player does not also call the
                // completion listener and done runs only once.
                return true;
            }
        });
        videoView.setVideoURI(Uri.parse(TaskExecutor.getInstance().getInitData().optString("videoUrl")));
        videoView.start();
    }

    private void done() {
        setResult(RESULT_OK);
        finish();
    }
}
