package cn.jarlen.photoedit.scrawl;

/**
 * Replacement for the photo-edit library's drawing attributes (not served here), written from
 * its callers: the kinds of pen.
 */
public class DrawAttribute {
    public enum DrawStatus {
        PEN_WATER, PEN_STAMP, PEN_ERASER
    }
}
