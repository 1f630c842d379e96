package com.zejian.emotionkeyboard.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Replacement for the emotion keyboard library's input panel (not served here), written from its
 * callers: a bar (ll_top_bar) with an emotion button, a text field and a send button; send (the
 * button or the keyboard's send key) reaches the field's editor action listener as
 * IME_ACTION_SEND. No emotion pictures come with it.
 */
public class EmotionMainFragment extends Fragment {

    public LinearLayout ll_top_bar;
    public ImageView emotion_button;
    public EditText editText;
    /** The emotion pictures' panel below the bar; empty and hidden, as no pictures come with it. */
    public View mEmotionLayout;
    private View contentView;

    public static <T extends Fragment> T newInstance(Class<T> type, Bundle args) {
        try {
            T fragment = type.newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The content above the panel (the list), kept for the panel's layout. */
    public void bindToContentView(View contentView) {
        this.contentView = contentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        ll_top_bar = new LinearLayout(context);
        ll_top_bar.setOrientation(LinearLayout.HORIZONTAL);
        ll_top_bar.setGravity(Gravity.CENTER_VERTICAL);
        ll_top_bar.setBackgroundColor(0xFFF5F5F5);
        ll_top_bar.setVisibility(View.GONE);
        emotion_button = new ImageView(context);
        ll_top_bar.addView(emotion_button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        ll_top_bar.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.onEditorAction(EditorInfo.IME_ACTION_SEND);
            }
        });
        ll_top_bar.addView(send);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(ll_top_bar);
        mEmotionLayout = new View(context);
        mEmotionLayout.setVisibility(View.GONE);
        root.addView(mEmotionLayout);
        return root;
    }

    /** True while the panel is open, so a back press closes it instead of the screen. */
    public boolean isInterceptBackPress() {
        return ll_top_bar != null && ll_top_bar.getVisibility() == View.VISIBLE;
    }

    public void showSoftInput() {
        editText.requestFocus();
        imm().showSoftInput(editText, 0);
    }

    public void hideSoftInput() {
        imm().hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private InputMethodManager imm() {
        return (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** The release screens' own text fields the panel writes into, instead of its bar's field. */
    private EditText boundEdit, boundEdit2;

    /** Hides the bar with its own text field (the screen's fields are used instead). */
    public void setTopBarGone() {
        if (ll_top_bar != null) {
            ll_top_bar.setVisibility(View.GONE);
        }
    }

    public void bindToEditView(EditText edit) {
        this.boundEdit = edit;
    }

    public void bindToEditView2(EditText edit) {
        this.boundEdit2 = edit;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null && getArguments().getBoolean("hide bar's editText and btn")) {
            ll_top_bar.setVisibility(View.GONE);
        }
    }
}
