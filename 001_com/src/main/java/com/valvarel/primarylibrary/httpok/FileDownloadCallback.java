package com.valvarel.primarylibrary.httpok;

/**
 * Every hook is an empty no-op, so subclasses override only the events they need.
 */
public class FileDownloadCallback {
    /**
     * Start downloading the callback
     */
    public void onStart() {}

    /**
     * Download progress callback
     *
     * @param rate Download progress
     * @param networkSpeed Current network speed
     */
    public void onProgress(int rate , long networkSpeed) {}

    /**
     * Download completed callback
     */
    public void onDone() {}

    /**
     * Download failed callback
     */
    public void onFailure() {

    }
}
