/*
 * Lists chosen local media in a RecyclerView with one trailing add tile while the count is below
 * maxCount. getItemCount and getItemViewType place that tile at index medias.size().
 * bindItemViewHolder either wires the tile up or loads a thumbnail with a delete area. Tapping the
 * add tile either reports straight to the OnActionListener or opens ShootSelectDialog, depending
 * on JmsdkStaticParameter.SisSendCoupon read at tap time. Media changes arrive only through
 * setMedias; the adapter never edits the list.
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
import com.valvarel.teltetra.dialog.ShootSelectDialog;
import com.valvarel.teltetra.utils.JmsdkStaticParameter;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectAdapter extends RecyclerView.Adapter{
    public final int TYPE_ADD = 1;
    public final int TYPE_IMAGE = 2;
    private List<LocalMedia> medias = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Default cap of 9 media; reaching it removes the add tile from the count.
     */
    private int maxCount = 9;
    private Context context;
    private OnActionListener actionListener;

    public ImageSelectAdapter(Context context, OnActionListener actionListener) {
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
            imageView = (ImageView) itemView.findViewById(R.id.fiv);
            deleteLayout = (LinearLayout) itemView.findViewById(R.id.ll_del);
            videoFlag = (ImageView) itemView.findViewById(R.id.img_flag_video);
        }
    }

    private boolean isAddPosition(int position) {
        // The add tile's index equals the number of media, so an empty list shows the add tile
        // alone at 0.
        int size = medias.size() == 0 ? 0 : medias.size();
        return position == size;
    }

    /**
     * Attached only inside createItemViewHolder, so setting it after holders exist leaves those
     * holders without a click handler.
     */
    protected OnItemClickListener itemClickListener;
    public ImageViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.gv_filter_image, parent, false);
        final ImageViewHolder holder = new ImageViewHolder(view);
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is looked up when clicked, not captured at creation, since
                    // holders are reused across positions.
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

    /**
     * 绑定
     */

    public void bindItemViewHolder(final ImageViewHolder holder, final int position) {
        // Chooses the branch by view type: the add tile gets the add drawable and tap handling,
        // and media tiles get a thumbnail and a delete area.
        boolean isAdd = getItemViewType(position) == TYPE_ADD;
        if (isAdd) {

            holder.imageView.setImageResource(R.drawable.jmsdk_addimg_1x);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // hasEdit becomes true when any media has type 2, the type that shows the
                    // video flag.
                    boolean hasEdit = false;
                    for (int i = 0; i < medias.size(); i++) {
                        LocalMedia media = medias.get(i);
                        if (media.getType() == 2) {
                            hasEdit = true;
                            break;
                        }
                    }
                    // The flag is read on each tap. When it is true, the dialog is skipped and the
                    // listener gets action 0, the current position and type 1; otherwise
                    // ShootSelectDialog receives the listener, the position and hasEdit.
                    if (JmsdkStaticParameter.SisSendCoupon){
                        actionListener.onAction(0, holder.getAdapterPosition(), 1);
                    }else {
                        new ShootSelectDialog(context, actionListener, holder.getAdapterPosition(), hasEdit).show();
                    }
                }
            });
            // Hidden with INVISIBLE so the add tile keeps the same footprint as a media tile.
            holder.deleteLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.deleteLayout.setVisibility(View.VISIBLE);
            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The delete area reports action 1 and type 0 with the holder's current
                    // position.
                    actionListener.onAction(1, holder.getAdapterPosition(), 0);
                }
            });

            // Only reached for positions below medias.size(), so get() stays in range.
            LocalMedia media = medias.get(position);
            int mediaType = media.getType();
            String path = media.getPath();
            switch (mediaType) {
                case 1://图片
                    holder.videoFlag.setVisibility(View.GONE);
                    if (media.isCompressed()) {
                    }
                    // Images load as center-cropped bitmaps with a color placeholder, cached on
                    // disk in both source and transformed form.
                    Glide.with(context).load(path).asBitmap().centerCrop()
                            .placeholder(R.color.color_f6).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);
                    break;
                case 2://原视频
                    holder.videoFlag.setVisibility(View.VISIBLE);
                    // Type 2 shows the video flag and loads the source with a half-size thumbnail
                    // first.
                    Glide.with(context).load(path).thumbnail(0.5f).into(holder.imageView);
                    break;
            }
        }
    }

    public void setMedias(List<LocalMedia> medias) {
        this.medias = medias;
    }

    /**
     * With the default cap, 0 media give 1 item (the add tile alone) and 9 media give 9 items.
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
        // The cast holds since onCreateViewHolder builds only ImageViewHolder.
        bindItemViewHolder((ImageViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    public interface OnActionListener {
        void onAction(int action, int position,int type);
    }

    public interface OnItemClickListener{
        void onItemClick(int position, View view);
    }
}
