/*
 * Fluent styling contract: each setter returns T, so an implementation can return itself and chain
 * colors, text, drawables and span count.
 */
package thirdparty.leobert.pvselectorlib;

public interface ICustomStyle<T> {
    T setThemeColor(int themeColor);

    T setCompleteText(CharSequence content);

    T setPreviewColor(int themeColor);

    T setCompleteColor(int themeColor);

    T setBottomBgColor(int themeColor);

    T setCheckedBoxDrawable(int resId);

    T enableCheckNumMode();

    T setImageSpanCount(int imageSpanCount);
}
