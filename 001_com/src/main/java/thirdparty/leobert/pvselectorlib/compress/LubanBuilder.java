/*
 * Holds compression settings; the package-private constructor sets only the cache directory,
 * leaving JPEG format and gear 3 as defaults and the size limits at 0.
 */
package thirdparty.leobert.pvselectorlib.compress;

import android.graphics.Bitmap;

import java.io.File;

/**
 * 压缩参数设置类
 */
public class LubanBuilder {

    File cacheDir;
    int maxHeight;
    int maxWidth;
    Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    int maxSize;
    int gear = 3;
    LubanBuilder(File cacheDir){
        this.cacheDir = cacheDir;

    }
}
