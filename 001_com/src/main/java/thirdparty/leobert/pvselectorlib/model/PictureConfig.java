package thirdparty.leobert.pvselectorlib.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.yalantis.ucrop.entity.LocalMedia;

import java.util.List;

/**
 * The picture selector's settings and entry points; here the preview of pictures a post shows.
 */
public class PictureConfig {

    private static final PictureConfig INSTANCE = new PictureConfig();

    public static PictureConfig getPictureConfig() {
        return INSTANCE;
    }

    /** Shows the picture at position of the list in the phone's picture viewer. */
    public void externalPicturePreview(Context context, int position, List<LocalMedia> medias) {
        LocalMedia media = medias.get(position);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(media.getPath()), media.getType() == 2 ? "video/*" : "image/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
