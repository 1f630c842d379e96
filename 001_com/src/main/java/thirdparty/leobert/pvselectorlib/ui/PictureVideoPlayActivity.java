package thirdparty.leobert.pvselectorlib.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

/** Plays the video at the "video_path" extra, full screen, once. */
public class PictureVideoPlayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView video = new VideoView(this);
        setContentView(video);
        String path = getIntent().getStringExtra("video_path");
        if (path != null) {
            video.setVideoURI(Uri.parse(path));
            video.start();
        }
    }
}
