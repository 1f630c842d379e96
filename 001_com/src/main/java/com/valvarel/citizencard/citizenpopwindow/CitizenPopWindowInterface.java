/*
 * Contract for a pop window that hosts a content view and item rows, with settings for margins,
 * divider lines and a circle background. Two nested listener types report when showing or
 * dismissing starts, and each passes the window itself.
 */
package com.valvarel.citizencard.citizenpopwindow;

import android.view.View;

/**
 * 弹出窗的接口
 *
 */
public interface CitizenPopWindowInterface {

    interface OnStartDismissListener {
        void onStartDismiss(CitizenPopWindowInterface citizenPopWindowInterface);
    }

    interface OnStartShowListener {
        void onStartShow(CitizenPopWindowInterface citizenPopWindowInterface);
    }

    // 设置窗口
    void setView(View v);

    // 在外围内容区域window里面加个框内容view
    void addContentView(View view);

    // 添加条目
    void addItemAction(CitizenPopItemAction popItemAction);

    // 设置边框间距
    void setPopWindowMargins(int leftMargin, int topMargin, int rightMargin,
                             int bottomMargin);

    // 设置是否显示线
    void setIsShowLine(boolean isShowLine);

    // 设置是否显示背景circle
    void setIsShowCircleBackground(boolean isShowCircleBackground);

}
