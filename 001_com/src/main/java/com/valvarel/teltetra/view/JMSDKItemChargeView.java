/*
 * Renders the paid-content part of a home feed item in a locked or an unlocked state. bindData
 * decides which state applies. An unlocked item shows its decoded text plus a voice player, one
 * large image or video, or a grid of several. A locked item shows the price and the up/down
 * counts, and tapping that panel opens the payment screen with the price and the item's
 * dynamicBusId. bindData relies on the views found in initView, which the two-argument (XML)
 * constructor runs.
 */
package com.valvarel.teltetra.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.activity.JMSDKPayMoneyActivity;
import com.valvarel.teltetra.adapter.ImageGridAdapter;
import com.valvarel.teltetra.adapter.OssStyle;
import com.valvarel.teltetra.bean.JMSDKHomeBean;
import com.valvarel.teltetra.bean.JMSDKImage;
import com.valvarel.teltetra.utils.JMSDKConvertUtils;
import com.valvarel.teltetra.utils.JMSDKUserManager;
import com.yalantis.ucrop.entity.LocalMedia;
import com.zejian.emotionkeyboard.utils.SpanStringUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import thirdparty.leobert.pvselectorlib.model.PictureConfig;

public class JMSDKItemChargeView extends RelativeLayout{

    private View openView;
    private View closeView;
    private JMSDKNestedGridView gridView;
    private JMSDKIndexItemMusic musicView;
    private ImageView singleImage;
    private ImageView singleImageWide;
    private View imageLayout;
    private ImageView videoIcon;
    private View payView;
    private TextView priceText;
    private TextView contentText;
    TextView upText;
    TextView downText;

    /**
     * Kept from initView for Glide, the previewer, video playback and the bound-user lookup in
     * bindData.
     */
    private Context context;

    public JMSDKItemChargeView(Context context) {
        super(context);
    }

    public JMSDKItemChargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public JMSDKItemChargeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.jmsdkindex_item_charge_view, this);
        openView = rootView.findViewById(R.id.jmsdk_item_charge_open);
        closeView = rootView.findViewById(R.id.jmsdk_item_charge_close);
        gridView = (JMSDKNestedGridView) rootView.findViewById(R.id.jmsdkhome_charged_grid);
        musicView = (JMSDKIndexItemMusic)rootView.findViewById(R.id.jmsdkhome_charged_music);
        singleImage = (ImageView) rootView.findViewById(R.id.jmsdkhome_charged_singleimg);
        singleImageWide = (ImageView) rootView.findViewById(R.id.jmsdkhome_charged_singleimg_heng);
        imageLayout = rootView.findViewById(R.id.jmsdkhome_charged_imglayout);
        videoIcon = (ImageView) rootView.findViewById(R.id.jmsdkhome_charged_video);

        payView = rootView.findViewById(R.id.jmsdk_item_charge_pay);
        priceText = (TextView) rootView.findViewById(R.id.jmsdk_item_charge_price);
        contentText = (TextView) findViewById(R.id.jmsdkhome_charged_content);
        upText = (TextView) findViewById(R.id.jmsdk_index_item_charge_up);
        downText = (TextView) findViewById(R.id.jmsdk_index_item_charge_down);

        this.context = context;

    }

    public void bindData(final JMSDKHomeBean.JMSDKHomeData data, int position) {
        // All attachment areas are hidden first and only the matching ones are shown again below,
        // so nothing from an earlier bind stays visible.
        musicView.setVisibility(GONE);
        gridView.setVisibility(GONE);
        imageLayout.setVisibility(GONE);
        // The item counts as unlocked when position is 1 or when the post's author is the bound
        // user; every other case takes the locked branch.
        if (position == 1 || data.getUser().getUserId() == JMSDKUserManager.getInstance().getBindUserInfo(context).getUserId()) {
            openView.setVisibility(View.VISIBLE);
            closeView.setVisibility(View.GONE);
            // 已解锁，进行图片或者语音视频的展示
            if(data.getChargeResp().getEnclosureRespList() != null && data.getChargeResp().getEnclosureRespList().size() > 0) {
                // Images and videos enter this list in enclosure order. Voice entries go to
                // musicView and are not added. Types other than 0, 1 and 2 are dropped.
                final List<JMSDKImage > images = new ArrayList<>();
                for (int i = 0; i < data.getChargeResp().getEnclosureRespList().size(); i++) {
                    JMSDKImage image = new JMSDKImage();
                    image.setVideo(false);
                    image.setImgUrl(data.getChargeResp().getEnclosureRespList().get(i).getEnclosureContent());
                    if (data.getChargeResp().getEnclosureRespList().get(i).getEnclosureType() == 0) {//0图片
                        images.add(image);
                    } else if (data.getChargeResp().getEnclosureRespList().get(i).getEnclosureType() == 1) {//1语音
                        image.setImgUrl(data.getChargeResp().getEnclosureRespList().get(i).getEnclosureContent());
                        // With several voice entries, each bind replaces the one before, so the
                        // last voice entry is the one shown.
                        musicView.bindEnclosureResp(data.getChargeResp().getEnclosureRespList().get(i));
                        musicView.setVisibility(VISIBLE);
                    } else if (data.getChargeResp().getEnclosureRespList().get(i).getEnclosureType() == 2) {//2视频
                        image.setVideo(true);
                        image.setVideoUrl(data.getChargeResp().getEnclosureRespList().get(i).getEnclosureContent());//添加视频播放
                        // For a video, the picture shown is its cover image and the playable URL
                        // is kept separately.
                        image.setImgUrl(data.getChargeResp().getEnclosureRespList().get(i).getVideoImg());
                        images.add(image);
                    }
                }

                // Exactly one image or video is shown large. Its shape comes from the ratio of
                // enclosure 0 in the response list.
                if(images.size() == 1){
                    // The defaults give a tall 1:2 shape, so a missing ratio picks the narrow
                    // view.
                    int ratioX = 10;
                    int ratioY = 20;
                    try {
                        // Expects "W*H". A missing, absent or non-numeric part keeps the defaults.
                        ratioX = Integer.parseInt(data.getChargeResp().getEnclosureRespList().get(0).getRatio().split("\\*")[0]);
                        ratioY = Integer.parseInt(data.getChargeResp().getEnclosureRespList().get(0).getRatio().split("\\*")[1]);
                    }catch (ArrayIndexOutOfBoundsException | NullPointerException | NumberFormatException e){

                    }
                    imageLayout.setVisibility(VISIBLE);
                    // Only a shape strictly wider than tall, such as "16*9", uses the wide view.
                    // "1*1" or "9*16" use singleImage.
                    if(ratioX > ratioY){
                        singleImage.setVisibility(GONE);
                        singleImageWide.setVisibility(VISIBLE);
                        if (images.get(0).isVideo()) {
                            videoIcon.setVisibility(VISIBLE);
                            singleImageWide.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping a single video plays its stored video URL rather
                                    // than the cover image.
                                    JMSDKUserManager.getInstance().playVideo(context, images.get(0).getVideoUrl());
                                }
                            });
                        } else {
                            videoIcon.setVisibility(GONE);
                            singleImageWide.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the shared picture previewer with a one-item list,
                                    // starting at index 0. The path is the image URL with an
                                    // OssStyle suffix appended.
                                    LocalMedia media = new LocalMedia();
                                    media.setPath(images.get(0).getImgUrl()+ OssStyle.STYLE_720_390_ALT);
                                    media.setPosition(0);
                                    media.setChecked(true);
                                    media.setType(1);
                                    ArrayList<LocalMedia> list = new ArrayList<>();
                                    list.add(media);
                                    PictureConfig.getPictureConfig().externalPicturePreview(context, 0, list);
                                }
                            });
                        }
                        // Loads with the 720x1280 style suffix and centre-crops the result. A
                        // failed load shows the default icon, and the transformed result is
                        // disk-cached.
                        Glide.with(context).load(images.get(0).getImgUrl()+OssStyle.STYLE_720_1280).error(R.drawable.jmsdk_icon_default_jmsdk).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(singleImageWide);
                    }else {
                        singleImage.setVisibility(VISIBLE);
                        singleImageWide.setVisibility(GONE);
                        if (images.get(0).isVideo()) {
                            videoIcon.setVisibility(VISIBLE);
                            singleImage.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    JMSDKUserManager.getInstance().playVideo(context, images.get(0).getVideoUrl());
                                }
                            });
                        } else {
                            videoIcon.setVisibility(GONE);
                            singleImage.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LocalMedia media = new LocalMedia();
                                    media.setPath(images.get(0).getImgUrl()+ OssStyle.STYLE_720_1280);
                                    media.setPosition(0);
                                    media.setChecked(true);
                                    media.setType(1);
                                    ArrayList<LocalMedia> list = new ArrayList<>();
                                    list.add(media);
                                    PictureConfig.getPictureConfig().externalPicturePreview(context, 0, list);
                                }
                            });
                        }
                        Glide.with(context).load(images.get(0).getImgUrl()+OssStyle.STYLE_720_1280).error(R.drawable.jmsdk_icon_default_jmsdk).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(singleImage);
                    }
                }

                // Two or more items go to the grid. The nested grid measures all of its rows, so
                // the whole set shows inside the scrolling feed.
                if(images.size() > 1){
                    gridView.setVisibility(VISIBLE);
                    gridView.setAdapter(new ImageGridAdapter(context, images));
                }
            }
            // The charge word is URL-decoded before emoji spans are built. This runs even when
            // there are no attachments.
            contentText.setText(SpanStringUtils.getEmotionContent(1, context, contentText, URLDecoder.decode(data.getChargeResp().getChargeWord())));

        } else {
            closeView.setVisibility(View.VISIBLE);
            openView.setVisibility(View.GONE);
            // The price is stored in fen and shown in yuan.
            priceText.setText(JMSDKConvertUtils.fenToYuan(data.getChargeResp().getChargePrice()));
            // Concatenating with "" produces a string, so setText never reads the count as a
            // resource id.
            upText.setText(data.getCommentGoodNum()+"");
            downText.setText(data.getCommentBadNum()+"");
        }
        // Set again on every bind so the captured data matches the current entry. In the unlocked
        // state closeView is hidden and receives no clicks.
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getContext() != null) {
                    Intent intent = new Intent(getContext(), JMSDKPayMoneyActivity.class);
                    intent.setAction("com.jmsdk.pay");
                    // The payment screen gets the price already converted to yuan, plus the item's
                    // id, under these two extra keys.
                    intent.putExtra("payMoney", JMSDKConvertUtils.fenToYuan(data.getChargeResp().getChargePrice()));
                    intent.putExtra("dynamicBusId", data.getDynamicBusId());
                    getContext().startActivity(intent);
                }
            }
        });
    }
}
