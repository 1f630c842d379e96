/*
 * Shows one voice attachment as a play button, a duration label and a seek bar. initView inflates
 * the layout and gives the seek bar and play button to a MusicPlayer. Both bind methods and the
 * seek listener share that player. The button does nothing until a bind method runs, because the
 * click listener is only set there. Dragging the bar turns its position into a point in the
 * player's duration and seeks there when the finger lifts.
 */
package com.valvarel.teltetra.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valvarel.teltetra.R;
import com.valvarel.teltetra.bean.JMSDKHomeBean;
import com.valvarel.teltetra.player.MusicPlayer;

import thirdparty.leobert.pvselectorlib.jmsdkvideoeditlib.JMProUtils;

/**
 * 首页语音模块
 */

public class JMSDKIndexItemMusic extends LinearLayout{
    View rootView;
    private ImageView playButton;

    private MusicPlayer player;
    private TextView mediaLength;
    private JMSDKPlayerSeekBar playSeek;

    public JMSDKIndexItemMusic(Context context) {
        super(context);
    }

    public JMSDKIndexItemMusic(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public JMSDKIndexItemMusic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.jmsdkindex_item_music, this);
        playButton = (ImageView) rootView.findViewById(R.id.jmsdk_item_play_button);
        mediaLength = (TextView) rootView.findViewById(R.id.jmsdk_item_music_duration);
        playSeek = (JMSDKPlayerSeekBar) rootView.findViewById(R.id.skbProgress);
        playSeek.setOnSeekBarChangeListener(new SeekListener());
        // The bar starts disabled, so it ignores touches until something else enables it; the next
        // line gives it to the player.
        playSeek.setEnabled(false);

        player = new MusicPlayer(playSeek);
        player.setPlayButton(playButton);
    }

    /**
     * Points the play button at this enclosure's content and shows its length. A click is ignored
     * when the content is null or empty. A voiceDuration of "75" is parsed as seconds and
     * formatted by secToTimeRetain. If the value is null or not a number, parseInt throws and the
     * raw string is shown instead.
     */
    public void bindEnclosureResp(final JMSDKHomeBean.JMSDKHomeData.JMSDKChargeResp.JMSDKenclosureResp enclosureResp) {
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(enclosureResp.getEnclosureContent())) {
                    player.play(enclosureResp.getEnclosureContent());
                }
            }
        });
        try {
            mediaLength.setText(JMProUtils.secToTimeRetain(Integer.parseInt(enclosureResp.getVoiceDuration())));
        }catch (Exception e){
            mediaLength.setText(enclosureResp.getVoiceDuration());
        }
    }

    /**
     * Works like bindEnclosureResp for the other enclosure type, but first resets the shared
     * player before wiring the button and duration.
     */
    public void bindEnclosure(final JMSDKHomeBean.JMSDKHomeData.JMSDKEnclosure enclosure) {

        player.reset();
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(enclosure.getEnclosureContent())) {
                    player.play(enclosure.getEnclosureContent());
                }
            }
        });
        try {
            mediaLength.setText(JMProUtils.secToTimeRetain(Integer.parseInt(enclosure.getVoiceDuration())));
        }catch (Exception e){
            mediaLength.setText(enclosure.getVoiceDuration());
        }
    }

    class SeekListener implements SeekBar.OnSeekBarChangeListener{
        int position;
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Maps bar progress onto the player's duration. For example, a duration of 120000 with
            // progress 30 and max 100 gives 36000. This also runs for progress changes made in
            // code, but the value is only used when a drag ends.
            position = player.mediaPlayer.getDuration() * progress / seekBar.getMax();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks once, on release, rather than on every progress tick. It is skipped while the
            // player holds no media player.
            if(player.mediaPlayer != null) {
                player.mediaPlayer.seekTo(position);
            }
        }
    }

}
