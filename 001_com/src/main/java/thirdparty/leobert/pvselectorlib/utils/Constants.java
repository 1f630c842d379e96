package thirdparty.leobert.pvselectorlib.utils;

import android.os.Environment;

/** Where the photo-edit screens keep the pictures they write. */
public class Constants {
    /** One folder level under external storage, ending with a separator (callers append names). */
    public static String filePath = Environment.getExternalStorageDirectory().getPath() + "/JMSDKPhotoEdit/";
}
