package thirdparty.leobert.pvselectorlib.model;

import java.io.Serializable;

/**
 * The picture selector's settings for one pick (what PictureConfig.init keeps for openPhoto):
 * pictures (1) or videos (2), single (2) or multiple (1) choice, how many at most and how many are
 * already chosen; the look and compression settings are kept as given.
 */
public class FunctionConfig implements Serializable {
    private int type = 1;
    private int copyMode;
    private boolean compress;
    private boolean enablePixelCompress;
    private boolean enableQualityCompress;
    private int maxSelectNum = 9;
    private int selectMode = 1;
    private boolean showCamera;
    private boolean enablePreview;
    private boolean enableCrop;
    private boolean previewVideo;
    private int recordVideoDefinition;
    private int recordVideoSecond;
    private int cropW, cropH;
    private boolean checkNumMode;
    private int compressQuality;
    private int imageSpanCount;
    private int selectMedia_num_xy;
    private int compressFlag;
    private int compressW, compressH;
    private int themeStyle, previewColor, completeColor, previewBottomBgColor, bottomBgColor;
    private int checkedBoxDrawable;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public void setCopyMode(int copyMode) { this.copyMode = copyMode; }
    public void setCompress(boolean compress) { this.compress = compress; }
    public void setEnablePixelCompress(boolean v) { this.enablePixelCompress = v; }
    public void setEnableQualityCompress(boolean v) { this.enableQualityCompress = v; }
    public int getMaxSelectNum() { return maxSelectNum; }
    public void setMaxSelectNum(int maxSelectNum) { this.maxSelectNum = maxSelectNum; }
    public int getSelectMode() { return selectMode; }
    public void setSelectMode(int selectMode) { this.selectMode = selectMode; }
    public void setShowCamera(boolean showCamera) { this.showCamera = showCamera; }
    public void setEnablePreview(boolean enablePreview) { this.enablePreview = enablePreview; }
    public void setEnableCrop(boolean enableCrop) { this.enableCrop = enableCrop; }
    public void setPreviewVideo(boolean previewVideo) { this.previewVideo = previewVideo; }
    public void setRecordVideoDefinition(int v) { this.recordVideoDefinition = v; }
    public void setRecordVideoSecond(int v) { this.recordVideoSecond = v; }
    public void setCropW(int cropW) { this.cropW = cropW; }
    public void setCropH(int cropH) { this.cropH = cropH; }
    public void setCheckNumMode(boolean checkNumMode) { this.checkNumMode = checkNumMode; }
    public void setCompressQuality(int v) { this.compressQuality = v; }
    public void setImageSpanCount(int v) { this.imageSpanCount = v; }
    public int getSelectMedia_num_xy() { return selectMedia_num_xy; }
    public void setSelectMedia_num_xy(int v) { this.selectMedia_num_xy = v; }
    public void setCompressFlag(int v) { this.compressFlag = v; }
    public void setCompressW(int v) { this.compressW = v; }
    public void setCompressH(int v) { this.compressH = v; }
    public void setThemeStyle(int v) { this.themeStyle = v; }
    public void setPreviewColor(int v) { this.previewColor = v; }
    public void setCompleteColor(int v) { this.completeColor = v; }
    public void setPreviewBottomBgColor(int v) { this.previewBottomBgColor = v; }
    public void setBottomBgColor(int v) { this.bottomBgColor = v; }
    public void setCheckedBoxDrawable(int v) { this.checkedBoxDrawable = v; }
}
