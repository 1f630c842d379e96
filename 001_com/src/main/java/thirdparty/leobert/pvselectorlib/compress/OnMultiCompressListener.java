package thirdparty.leobert.pvselectorlib.compress;

import java.io.File;
import java.util.List;

/**
 * Same callback sequence as OnCompressListener, but a success delivers the whole list of output
 * files at once.
 */
public interface OnMultiCompressListener {
    /**
     * Fired when the compression is started, override to handle in your own code
     */
    void onStart();

    /**
     * Fired when a compression returns successfully, override to handle in your own code
     */
    void onSuccess(List<File> fileList);

    /**
     * Fired when a compression fails to complete, override to handle in your own code
     */
    void onError(Throwable e);
}
