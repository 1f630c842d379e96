package com.valvarel.citizencard.citizenpopwindow;

import android.view.View;

/**
 * 弹出窗内容分布view的接口
 *
 */
public interface CitizenPopViewInterface {

    // 设置弹窗
    void setPopWindow(CitizenPopWindow windowController);

    // 添加方法
    void addItemAction(CitizenPopItemAction citizenPopItemAction);

    // 是否可以显示
    boolean showAble();

    // 设置标题和内容消息
    void setTitleAndMessage(CharSequence title, CharSequence message);

    // 设置标题的颜色
    void setTitleColor(int color);

    // 设置内容文字的颜色
    void setMessageColor(int color);

    // 设置标题的尺寸
    void setTitleTextSize(int textSize);

    // 设置消息的尺寸
    void setMessageTextSize(int textSize);

    // 设置是否显示线
    void setIsShowLine(boolean isShowLine);

    // 设置是否显示背景
    void setIsShowCircleBackground(boolean isShowCircleBackground);

    // 刷新背景
    void refreshBackground();

    // 添加content 的view
    void addContentView(View view);
}
