package thirdparty.leobert.pvselectorlib.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.util.List;

/**
 * The picture selector's settings and entry points; here the preview of pictures a post shows.
 */
public class PictureConfig {

    private static final PictureConfig INSTANCE = new PictureConfig();

    /** The settings of the next pick (init). */
    public static FunctionConfig config = new FunctionConfig();
    /** The screen that asked for the pick now under way. */
    static OnSelectResultCallback callback;

    /** What a pick gives back. */
    public interface OnSelectResultCallback {
        void onSelectSuccess(List<LocalMedia> resultList);
    }

    public static void init(FunctionConfig functionConfig) {
        config = functionConfig;
    }

    /** Opens the picker (PictureSelectorActivity) with the settings of init; the choice goes to the callback. */
    public void openPhoto(Context context, OnSelectResultCallback resultCallback) {
        callback = resultCallback;
        context.startActivity(new Intent(context, thirdparty.leobert.pvselectorlib.ui.PictureSelectorActivity.class)
                .putExtra("function_config", config));
    }

    /** Hands the picker's choice to the screen that asked for it. */
    public static void deliver(List<LocalMedia> chosen) {
        OnSelectResultCallback c = callback;
        callback = null;
        if (c != null) {
            c.onSelectSuccess(chosen);
        }
    }

    public static PictureConfig getPictureConfig() {
        return INSTANCE;
    }

    /** Shows the picture at position of the list in the phone's picture viewer. */
    public void externalPicturePreview(Context context, int position, List<LocalMedia> medias) {
        LocalMedia media = medias.get(position);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(media.getPath());
        if (uri.getScheme() == null) {
            uri = Uri.fromFile(new File(media.getPath()));
        }
        intent.setDataAndType(uri, media.getType() == 2 ? "video/*" : "image/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
