package standin.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * Stand-in for the phone's video decoder (a device; none here): MediaMetadataRetriever under
 * Robolectric (registered in robolectric.properties). A recording of the stand-in camera
 * (JCameraView: its frames as JPEGs one after another) gives its first frame as the frame at time
 * 0, as a phone's decoder gives a video's; other sources are Robolectric's (frames registered
 * with addFrame).
 */
@Implements(MediaMetadataRetriever.class)
public class RecordingRetriever extends ShadowMediaMetadataRetriever {

    @Implementation
    @Override
    protected void setDataSource(String path) {
        super.setDataSource(path);
        Bitmap first = BitmapFactory.decodeFile(path);
        if (first != null) {
            addFrame(path, 0, first);
        }
    }
}
