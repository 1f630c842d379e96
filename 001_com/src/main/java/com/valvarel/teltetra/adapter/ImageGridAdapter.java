/*
 * Grid adapter for a post's images and videos: each cell shows a centre-cropped thumbnail and
 * shows the play icon only for video entries. Tapping a thumbnail rebuilds a LocalMedia list from
 * every entry, choosing a landscape or portrait style suffix from the entry's "width*height"
 * ratio. It then opens the external picture preview at the tapped index, or plays the video
 * directly when the grid holds a single video. The selectedMedia list is shared by all cells and
 * cleared on each tap.
 */
package com.valvarel.teltetra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.bean.JMSDKImage;
import com.valvarel.teltetra.utils.JMSDKUserManager;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import thirdparty.leobert.pvselectorlib.model.PictureConfig;

public class ImageGridAdapter extends BaseAdapter {
    private Context context;
    private List<JMSDKImage> images;
    private List<LocalMedia> selectedMedia = new ArrayList<>();

    public ImageGridAdapter(Context context, List<JMSDKImage> images) {
        this.context = context;
        this.images = images;

    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageViewHolder viewHolder;
        // A recycled cell carries its holder in its tag, which is set when the cell is first
        // inflated below, so each cell's views are looked up only once.
        if (convertView != null) {
            viewHolder = (ImageViewHolder) convertView.getTag();
        } else {
            viewHolder = new ImageViewHolder();
            convertView = View.inflate(context, R.layout.jmsdkhome_item_video, null);
            viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.jmsdkhome_item_video_img);
            viewHolder.playIcon = (ImageView) convertView.findViewById(R.id.jmsdkhome_item_video_arr);
            convertView.setTag(viewHolder);
        }
        if (!images.get(position).isVideo()) {
            viewHolder.playIcon.findViewById(R.id.jmsdkhome_item_video_arr).setVisibility(View.GONE);
        } else {
            viewHolder.playIcon.findViewById(R.id.jmsdkhome_item_video_arr).setVisibility(View.VISIBLE);
        }
        // The listener is replaced on every bind because recycled cells move to new positions, and
        // the handler must capture the current one.
        viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedMedia.clear();
                for (int i = 0; i < images.size(); i++) {
                    LocalMedia media = new LocalMedia();
                    // The defaults of 10 by 20 take the portrait branch when the ratio is missing
                    // or malformed; for "1280*720" the width 1280 exceeds 720, so the landscape
                    // suffix is used.
                    int width = 10;
                    int height = 20;
                    // ratio is given as "width*height"
                    try {
                        width = Integer.parseInt(images.get(i).getRatio().split("\\*")[0]);
                        height = Integer.parseInt(images.get(i).getRatio().split("\\*")[1]);
                    } catch (Exception e) {
                    }
                    if(width > height) {
                        media.setPath(images.get(i).getImgUrl() + OssStyle.STYLE_720_390_ALT);
                    } else {
                        media.setPath(images.get(i).getImgUrl() + OssStyle.STYLE_720_1280);
                    }
                    media.setPosition(i);
                    // For videos the path stays the styled cover image, and the compress path is
                    // set to the video URL.
                    if (images.get(i).isVideo()) {
                        if(width > height) {
                            media.setPath(images.get(i).getImgUrl() + OssStyle.STYLE_720_390_ALT);
                            media.setCompressPath(images.get(i).getVideoUrl());
                        } else {
                            media.setPath(images.get(i).getImgUrl() + OssStyle.STYLE_720_1280);
                            media.setCompressPath(images.get(i).getVideoUrl());
                        }
                    }
                    media.setChecked(true);
                    media.setType(1);
                    selectedMedia.add(media);
                }
                // Only a video in a grid of one entry is played straight away; a video among
                // several entries, and any image, goes to the preview together with the whole
                // list.
                if (images.get(position).isVideo()) {
                    if (images.size() == 1) {
                        JMSDKUserManager.getInstance().playVideo(context, images.get(position).getVideoUrl());
                    } else if (images.size() > 1) {
                        PictureConfig.getPictureConfig().externalPicturePreview(context, position, selectedMedia);
                    }
                } else {
                    PictureConfig.getPictureConfig().externalPicturePreview(context, position, selectedMedia);
                }
            }
        });
        // The thumbnail loads the URL with the thumbnail style suffix, falls back to the default
        // icon on error, and caches the transformed result on disk.
        Glide.with(context)
                .load(images.get(position).getImgUrl() + OssStyle.THUMBNAIL_STYLE)
                .error(R.drawable.jmsdk_icon_default_jmsdk)
                .centerCrop()
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(viewHolder.thumbnail);
        return convertView;
    }

    public class ImageViewHolder{
        ImageView thumbnail;
        ImageView playIcon;
    }
}
