/*
 * Plays a bundled intro video and closes itself when the video ends or when the close button is
 * tapped. setupCloseButton must run before playIntroVideo, because it is what looks up videoView.
 */
package com.raldeza.UBOT;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.VideoView;

public class AppIntroduction extends Activity {

    private VideoView videoView = null;
    private Button closeButton = null;

    private void setupCloseButton() {
        videoView = (VideoView) findViewById(R.id.video_view);
        closeButton = (Button) findViewById(R.id.intro_close);
        closeButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });
        RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        // Puts the button's top at three fifths of the screen height, using integer division: 1920
        // / 5 * 3 = 1152 pixels. AppUtils.screenHeight must already be set.
        parms.setMargins(0, (AppUtils.screenHeight / 5 * 3), 0, 0);
        this.closeButton.setLayoutParams(parms);
    }

    private void playIntroVideo() {
        String videoPath = "android.resource://" + getPackageName() + "/" + R.raw.ubot_app;
        // A null media controller means no playback controls appear over the video.
        videoView.setMediaController(null);
        videoView.setVideoURI(Uri.parse(videoPath));
        videoView.requestFocus();
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        videoView.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_introduction);
        setupCloseButton();
        playIntroVideo();
    }

}
