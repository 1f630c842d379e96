/*
 * Serializable description of one enclosure item used in the dynamic parameter lists: the ints
 * bizType and enclosureType, plus content, ratio, videoImg and voiceDuration, all kept as Strings.
 * Nothing is parsed or checked, and each value is returned exactly as it was set.
 */
package com.valvarel.teltetra.bean;

import java.io.Serializable;

public class DynamicEnclosureParam implements Serializable {
    int bizType;
    String content;
    int enclosureType;
    String ratio;
    String videoImg;
    String voiceDuration;

    public int getBizType() {
        return bizType;
    }

    public String getContent() {
        return content;
    }

    public int getEnclosureType() {
        return enclosureType;
    }

    public String getRatio() {
        return ratio;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public String getVoiceDuratio() {
        return voiceDuration;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEnclosureType(int enclosureType) {
        this.enclosureType = enclosureType;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public void setVoiceDuratio(String voiceDuration) {
        this.voiceDuration = voiceDuration;
    }
}
