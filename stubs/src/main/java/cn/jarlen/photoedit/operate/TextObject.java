package cn.jarlen.photoedit.operate;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

/**
 * Replacement for the photo-edit library's text item (not served here), written from its
 * callers: a line of text with a colour and a typeface name, drawn at its place on an
 * OperateView once committed.
 */
public class TextObject {
    private String text;
    private int x, y;
    private int color = Color.WHITE;
    private String typeface;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();

    public TextObject(String text, int x, int y) {
        this.text = text;
        this.x = x;
        this.y = y;
        paint.setTextSize(48);
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** The name of a typeface (a font asset name); an unknown one draws in the default face. */
    public void setTypeface(String typeface) {
        this.typeface = typeface;
    }

    public String getTypeface() {
        return typeface;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }

    /** Applies the colour, typeface and text to what is drawn. */
    public void commit() {
        paint.setColor(color);
        paint.setTypeface(Typeface.create(typeface == null ? null : typeface, Typeface.NORMAL));
        String t = text == null ? "" : text;
        paint.getTextBounds(t, 0, t.length(), bounds);
    }

    void draw(Canvas canvas) {
        canvas.drawText(text == null ? "" : text, x, y, paint);
    }

    boolean contains(float px, float py) {
        return px >= x + bounds.left && px <= x + bounds.right && py >= y + bounds.top && py <= y + bounds.bottom;
    }
}
