/*
 * Contract for a compress action whose callback reports the LocalMedia list on success, or the
 * list plus a message on error.
 */
package thirdparty.leobert.pvselectorlib.compress;

import com.yalantis.ucrop.entity.LocalMedia;

import java.util.List;

public interface CompressInterface {
    void compress();

    interface CompressListener {
        void onCompressSuccess(List<LocalMedia> images);

        void onCompressError(List<LocalMedia> images, String msg);
    }
}
