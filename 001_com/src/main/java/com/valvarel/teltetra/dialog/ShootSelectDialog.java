package com.valvarel.teltetra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvarel.teltetra.adapter.ImageSelectAdapter;

/**
 * The add-media choice of the release screens: pictures from the album (1), a video from the
 * album (2), take a photo (5) or record a video (6); the choice goes to the listener as action 0
 * with that code. With a video already added (hasEdit) only pictures are offered.
 */
public class ShootSelectDialog extends Dialog {
    final Context context;
    final int position;
    final boolean hasEdit;

    public ShootSelectDialog(Context context, final ImageSelectAdapter.OnActionListener listener, int position, boolean hasEdit) {
        this(context, position, hasEdit, new Choice() {
            @Override
            public void chosen(int position, int code) {
                listener.onAction(0, position, code);
            }
        });
    }

    interface Choice {
        void chosen(int position, int code);
    }

    private final Choice choice;

    ShootSelectDialog(Context context, int position, boolean hasEdit, Choice choice) {
        super(context);
        this.context = context;
        this.position = position;
        this.hasEdit = hasEdit;
        this.choice = choice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        add(list, "从相册选择图片", 1);
        if (!hasEdit) {
            add(list, "从相册选择视频", 2);
        }
        add(list, "拍照", 5);
        if (!hasEdit) {
            add(list, "录制视频", 6);
        }
        TextView cancel = row(list, "取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(list);
    }

    private void add(LinearLayout list, String text, final int code) {
        row(list, text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                choice.chosen(position, code);
            }
        });
    }

    private TextView row(LinearLayout list, String text) {
        TextView t = new TextView(context);
        t.setText(text);
        t.setTextColor(Color.rgb(0x22, 0x22, 0x22));
        t.setTextSize(16);
        t.setPadding(48, 36, 48, 36);
        list.addView(t);
        return t;
    }
}
