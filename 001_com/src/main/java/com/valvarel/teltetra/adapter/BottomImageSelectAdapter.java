/*
 * Shows chosen local media as a RecyclerView grid, followed by one add tile while fewer than
 * maxCount items are present. getItemCount adds that extra slot, and getItemViewType marks the
 * position just past the last media as the add tile. bindItemViewHolder either wires the add tile
 * to open ShootSelectDialogLegacy or loads a thumbnail and shows a delete area. Clicks go to the
 * OnActionListener given to the constructor. The adapter never edits medias itself, so the list
 * changes only through setMedias.
 */
package com.valvarel.teltetra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.dialog.ShootSelectDialogLegacy;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import thirdparty.leobert.pvselectorlib.Logger;

public class BottomImageSelectAdapter extends RecyclerView.Adapter {
    public final int TYPE_ADD = 1;
    public final int TYPE_IMAGE = 2;
    private List<LocalMedia> medias = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Cap on media tiles, 9 by default; once medias reaches it, getItemCount drops the add slot.
     */
    private int maxCount = 9;
    private Context context;
    private OnActionListener actionListener;

    public BottomImageSelectAdapter(Context context, OnActionListener actionListener) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.actionListener = actionListener;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        LinearLayout deleteLayout;
        ImageView videoFlag;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.fiv_bottom);
            deleteLayout = (LinearLayout) itemView.findViewById(R.id.ll_del_bottom);
            videoFlag = (ImageView) itemView.findViewById(R.id.img_flag_video_bottom);
        }
    }

    private boolean isAddPosition(int position) {
        // The add slot sits at index medias.size(): with 3 media, positions 0 to 2 are images and
        // 3 is the add tile.
        int size = medias.size() == 0 ? 0 : medias.size();
        return position == size;
    }

    /**
     * Read only when a holder is created, so it must be set before the list first lays out;
     * holders built earlier get no item click listener.
     */
    protected OnItemClickListener itemClickListener;

    public ImageViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.gv_filter_image_bottom, parent, false);
        final ImageViewHolder holder = new ImageViewHolder(view);
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time so the reported index reflects
                    // later insertions or removals.
                    itemClickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            });
        }
        return holder;
    }

    public void setMaxCount(int count) {
        this.maxCount = count;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {

        this.itemClickListener = itemClickListener;
    }


    public void bindItemViewHolder(final ImageViewHolder holder, final int position) {
        boolean isAdd = getItemViewType(position) == TYPE_ADD;
        if (isAdd) {
            holder.imageView.setImageResource(R.drawable.jmsdk_addimg_1x);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks whether any chosen media has type 2, the type drawn with the video
                    // flag below, and passes that to the dialog.
                    boolean hasEdit = false;
                    for (int i = 0; i < medias.size(); i++) {
                        LocalMedia media = medias.get(i);
                        if (media.getType() == 2) {
                            hasEdit = true;
                            break;
                        }
                    }
                    new ShootSelectDialogLegacy(context, actionListener, holder.getAdapterPosition(), hasEdit).show();

                }
            });
            // INVISIBLE rather than GONE keeps the add tile the same size as media tiles.
            holder.deleteLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.deleteLayout.setVisibility(View.VISIBLE);
            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reports action code 1 with the holder's current position and type 0; the
                    // adapter changes nothing itself.
                    actionListener.onAction(1, holder.getAdapterPosition(), 0);
                }
            });

            // position is below medias.size() here, because the only position equal to the size is
            // the add tile.
            LocalMedia media = medias.get(position);
            int mediaType = media.getType();
            String path = media.getPath();
            switch (mediaType) {
                case 1://图片
                    holder.videoFlag.setVisibility(View.GONE);
                    // For compressed images only the compressed file's size is logged, in whole
                    // kilobytes (204800 bytes logs "200k"); the thumbnail still loads from
                    // getPath().
                    if (media.isCompressed()) {//压缩
                        File file = new File(media.getCompressPath());
                        Logger.i("compress image result", file.length() / 1024 + "k");
                    }
                    // Decoded as a bitmap and center-cropped, with a flat color placeholder;
                    // DiskCacheStrategy.ALL caches both the source and the resized result.
                    Glide.with(context).load(path).asBitmap().centerCrop()
                            .placeholder(R.color.color_f6).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);
                    break;
                case 2://原视频
                    holder.videoFlag.setVisibility(View.VISIBLE);
                    // thumbnail(0.5f) shows a half-size load of the same source until the full
                    // image arrives.
                    Glide.with(context).load(path).thumbnail(0.5f).into(holder.imageView);
                    break;
            }

        }
    }

    public void setMedias(List<LocalMedia> medias) {
        this.medias = medias;
    }

    /**
     * With the default cap of 9, 8 media give 9 items including the add tile, and 9 media give 9
     * items with no add tile.
     */
    @Override
    public int getItemCount() {
        // extra slot for the add button while below the limit
        return medias.size() < maxCount ? medias.size() + 1 : medias.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isAddPosition(position) ? TYPE_ADD : TYPE_IMAGE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds ImageViewHolder; viewType
        // does not change the layout.
        bindItemViewHolder((ImageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public interface OnActionListener {
        /**
         * action is 1 from the delete area; other calls arrive from the shoot dialog, which is
         * handed this listener.
         */
        void onAction(int action, int position, int type);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
}
