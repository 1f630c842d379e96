package com.yalantis.ucrop.entity;

import java.io.Serializable;

/**
 * Replacement for the picture selector's LocalMedia (not served here), written from its callers:
 * one picture or video picked or shown (path, compressed copy, position in the selection, type
 * 1 picture / 2 video, and the remote image/video addresses of a post's attachment).
 */
public class LocalMedia implements Serializable {
    private String path;
    private String compressPath;
    private boolean compressed;
    private int position;
    private boolean checked;
    private int type;
    private float ratio;
    private String imgUrl;
    private String videoUrl;
    private boolean video;

    public LocalMedia() {
    }

    public LocalMedia(String path, int type) {
        this.path = path;
        this.type = type;
    }

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getCompressPath() { return compressPath; }
    public void setCompressPath(String compressPath) { this.compressPath = compressPath; }
    public boolean isCompressed() { return compressed; }
    public void setCompressed(boolean compressed) { this.compressed = compressed; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public float getRatio() { return ratio; }
    public void setRatio(float ratio) { this.ratio = ratio; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    public boolean isVideo() { return video; }
    public void setVideo(boolean video) { this.video = video; }
}
