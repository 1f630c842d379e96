/*
 * Holds one media entry: an image URL, an is-video flag with its own video URL, and a ratio
 * string, set and read through plain accessors with no checks.
 */
package com.valvarel.teltetra.bean;

import java.io.Serializable;

public class JMSDKImage implements Serializable {

    String imgUrl;
    boolean isVideo;//是否为视频
    String videoUrl;
    String ratio;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getRatio() {
        return ratio;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    /**
     * Writes isVideo; the flag and videoUrl are independent, so setting one leaves the other
     * unchanged.
     */
    public void setVideo(boolean video) {
        isVideo = video;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
