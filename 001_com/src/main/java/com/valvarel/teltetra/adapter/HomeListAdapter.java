/*
 * Turns a list of home feed entries into rows for an AdapterView such as ListView, using one of
 * seven row layouts per entry. getItemViewType sorts each entry by its charge flag and by how many
 * picture, video and record attachments it has. getView uses that same type to either inflate the
 * matching layout or reuse a recycled row, then binds the day and month labels, the text and up to
 * four Glide-loaded thumbnails. Each layout has its own holder class, stored in the row's tag, so
 * a recycled row can be rebound without calling findViewById again. Each row compares its release
 * month and day with the entry before it and hides its date labels when they match, so consecutive
 * entries sit under one date.
 */
package com.valvarel.teltetra.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.bean.JMSDKHomeBean;
import com.zejian.emotionkeyboard.utils.SpanStringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Desc：主页列表adapter
 */
public class HomeListAdapter extends BaseAdapter {

    /**
     * Entries to display, held by reference and not copied. getCount, getItem and getView all read
     * this list directly, so a caller that changes it must call notifyDataSetChanged before the
     * next layout pass.
     */
    private List<JMSDKHomeBean.JMSDKHomeData> homeDataList;

    /**
     * Created once from the constructor's context and reused for every inflation in getView.
     */
    private LayoutInflater inflater;

    /**
     * Passed to Glide.with and to SpanStringUtils when images and text are bound.
     */
    private Context context;

    //有文字没图
    private final int viewTypeWord = 0;
    //有文字一张图
    private final int viewTypePic1 = 1;
    //有文字两张图
    private final int viewTypePic2 = 2;
    //有文字三张图
    private final int viewTypePic3 = 3;
    //有文字四张及以上图
    private final int viewTypePic4 = 4;
    //有文字没图有录音
    private final int viewTypeRecord = 5;
    //收费内容
    private final int viewTypeCharge = 6;
    /**
     * Must stay one more than the largest type constant (viewTypeCharge = 6). The list widget
     * requires getItemViewType to return a value from 0 to getViewTypeCount() - 1, and it keeps
     * one recycling pool per type.
     */
    private final int viewTypeCount = 7;

    public HomeListAdapter(Context context, List<JMSDKHomeBean.JMSDKHomeData> homeDataList) {
        this.homeDataList = homeDataList;
        // A null list is stored as is and throws a NullPointerException at the first getCount
        // call, because size() is called on it directly.
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // The row count is the list size, so an empty list gives zero rows.
        return homeDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw entry. The position must be in 0..size-1, or List.get throws
        // IndexOutOfBoundsException.
        return homeDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when entries are inserted or removed and do
        // not follow an entry across data changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Returns 7, so the widget keeps separate recycled-view pools for the word, one-to-four
        // picture, record and charge layouts.
        return viewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Starts from the text-only layout. It is the fallback for every case not matched below,
        // including an entry with no attachments at all.
        int itemType = viewTypeWord;
        JMSDKHomeBean.JMSDKHomeData homeData = homeDataList.get(position);
        // A charge flag of 1 wins outright, whatever attachments the entry has, so paid entries
        // always get the charge layout.
        if (homeData.getCharge() == 1){
            itemType = viewTypeCharge;
        }else {
            int imgCount = 0;
            int recordCount = 0;
            // For uncharged entries the whole attachment list is walked. It must not be null here,
            // or the for-each loop throws a NullPointerException.
            for (JMSDKHomeBean.JMSDKHomeData.JMSDKEnclosure enclosure : homeData.getEnclosureList()) {
                // Types 0 and 2 both take a picture slot, so they are counted together. In
                // getView, type 2 is drawn from its video thumbnail with a play icon.
                if (enclosure.getEnclosureType() == 0 || enclosure.getEnclosureType() == 2) {
                    ++imgCount;
                }
                // Type 1 is counted separately as a record. Attachments of any other type are
                // counted in neither total.
                if (enclosure.getEnclosureType() == 1) {
                    ++recordCount;
                }
            }
            // Pictures take priority over records. With 2 pictures and 1 record, imgCount == 2
            // selects viewTypePic2, and the binding loops in getView skip the record.
            if (imgCount != 0 || recordCount != 0) {
                if (imgCount == 1) {
                    itemType = viewTypePic1;
                } else if (imgCount == 2) {
                    itemType = viewTypePic2;
                } else if (imgCount == 3) {
                    itemType = viewTypePic3;
                } else if (imgCount >= 4) {
                    itemType = viewTypePic4;
                } else if (imgCount == 0 && recordCount == 1) {
                    itemType = viewTypeRecord;
                }
            }
        }
        return itemType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder matching viewType is assigned below. The other six stay null and are not
        // touched in the binding switch.
        WordViewHolder wordViewHolder = null;
        Pic1ViewHolder pic1ViewHolder = null;
        Pic2ViewHolder pic2ViewHolder = null;
        Pic3ViewHolder pic3ViewHolder = null;
        Pic4ViewHolder pic4ViewHolder = null;
        RecordViewHolder recordViewHolder = null;
        ChargeViewHolder chargeViewHolder = null;
        // The type is computed once and used for both the inflate-or-reuse step and the binding
        // step, so both switches always agree on which holder is live.
        int viewType = getItemViewType(position);
        // A null convertView means there is no recycled row to reuse. The layout for this type is
        // inflated, and its child views are looked up once and stored in a new holder.
        if (convertView == null) {
            switch (viewType) {
                case viewTypeWord:
                    wordViewHolder = new WordViewHolder();
                    // Passing null as the root means the item layout's root layout_ attributes are
                    // not resolved against the list while inflating.
                    convertView = inflater.inflate(R.layout.item_jmsdk_word, null);
                    wordViewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
                    wordViewHolder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
                    // The text-only layout names its content view tv_word_content1, unlike the
                    // picture layouts, so this id must match item_jmsdk_word.
                    wordViewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_word_content1);
                    // Storing the holder in the tag is what lets the reuse branch below get these
                    // lookups back when the row is recycled.
                    convertView.setTag(wordViewHolder);
                    break;
                case viewTypePic1:
                    pic1ViewHolder = new Pic1ViewHolder();
                    convertView = inflater.inflate(R.layout.item_jmsdk_pic_1, null);
                    pic1ViewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
                    pic1ViewHolder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
                    pic1ViewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_word_content);
                    pic1ViewHolder.ivPic1 = (ImageView) convertView.findViewById(R.id.iv_pic_1);
                    // Each picture slot pairs an image with a play-icon overlay. The overlay's
                    // visibility marks the slot as a video thumbnail.
                    pic1ViewHolder.ivVideoPlay1 = (ImageView) convertView.findViewById(R.id.iv_video_play_1);
                    convertView.setTag(pic1ViewHolder);
                    break;
                case viewTypePic2:
                    pic2ViewHolder = new Pic2ViewHolder();
                    convertView = inflater.inflate(R.layout.item_jmsdk_pic_2, null);
                    pic2ViewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
                    pic2ViewHolder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
                    pic2ViewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_word_content);
                    pic2ViewHolder.ivPic1 = (ImageView) convertView.findViewById(R.id.iv_pic_1);
                    pic2ViewHolder.ivVideoPlay1 = (ImageView) convertView.findViewById(R.id.iv_video_play_1);
                    pic2ViewHolder.ivPic2 = (ImageView) convertView.findViewById(R.id.iv_pic_2);
                    pic2ViewHolder.ivVideoPlay2 = (ImageView) convertView.findViewById(R.id.iv_video_play_2);
                    convertView.setTag(pic2ViewHolder);
                    break;
                case viewTypePic3:
                    pic3ViewHolder = new Pic3ViewHolder();
                    convertView = inflater.inflate(R.layout.item_jmsdk_pic_3, null);
                    pic3ViewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
                    pic3ViewHolder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
                    pic3ViewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_word_content);
                    pic3ViewHolder.ivPic1 = (ImageView) convertView.findViewById(R.id.iv_pic_1);
                    pic3ViewHolder.ivVideoPlay1 = (ImageView) convertView.findViewById(R.id.iv_video_play_1);
                    pic3ViewHolder.ivPic2 = (ImageView) convertView.findViewById(R.id.iv_pic_2);
                    pic3ViewHolder.ivVideoPlay2 = (ImageView) convertView.findViewById(R.id.iv_video_play_2);
                    pic3ViewHolder.ivPic3 = (ImageView) convertView.findViewById(R.id.iv_pic_3);
                    pic3ViewHolder.ivVideoPlay3 = (ImageView) convertView.findViewById(R.id.iv_video_play_3);
                    convertView.setTag(pic3ViewHolder);
                    break;
                case viewTypePic4:
                    pic4ViewHolder = new Pic4ViewHolder();
                    convertView = inflater.inflate(R.layout.item_jmsdk_pic_4, null);
                    pic4ViewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
                    pic4ViewHolder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
                    pic4ViewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_word_content);
                    pic4ViewHolder.ivPic1 = (ImageView) convertView.findViewById(R.id.iv_pic_1);
                    pic4ViewHolder.ivVideoPlay1 = (ImageView) convertView.findViewById(R.id.iv_video_play_1);
                    pic4ViewHolder.ivPic2 = (ImageView) convertView.findViewById(R.id.iv_pic_2);
                    pic4ViewHolder.ivVideoPlay2 = (ImageView) convertView.findViewById(R.id.iv_video_play_2);
                    pic4ViewHolder.ivPic3 = (ImageView) convertView.findViewById(R.id.iv_pic_3);
                    pic4ViewHolder.ivVideoPlay3 = (ImageView) convertView.findViewById(R.id.iv_video_play_3);
                    pic4ViewHolder.ivPic4 = (ImageView) convertView.findViewById(R.id.iv_pic_4);
                    pic4ViewHolder.ivVideoPlay4 = (ImageView) convertView.findViewById(R.id.iv_video_play_4);
                    convertView.setTag(pic4ViewHolder);
                    break;
                case viewTypeRecord:
                    recordViewHolder = new RecordViewHolder();
                    convertView = inflater.inflate(R.layout.item_jmsdk_record, null);
                    recordViewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
                    recordViewHolder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
                    // The record layout uses its own content id, tv_word_content_rec.
                    recordViewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_word_content_rec);
                    convertView.setTag(recordViewHolder);
                    break;
                case viewTypeCharge:
                    chargeViewHolder = new ChargeViewHolder();
                    convertView = inflater.inflate(R.layout.item_jmsdk_pic_charge, null);
                    // Charge rows look up a charge image view in addition to the date, month and
                    // content views.
                    chargeViewHolder.ivPicCharge = (ImageView) convertView.findViewById(R.id.iv_pic_charge);
                    chargeViewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
                    chargeViewHolder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
                    chargeViewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_word_content);
                    convertView.setTag(chargeViewHolder);
                    break;
            }
        } else {
            // A recycled row is reused as is. The cast depends on the widget returning a
            // convertView built for the same view type; it does, because rows are pooled by
            // getItemViewType. A mismatch would throw ClassCastException.
            switch (viewType) {
                case viewTypeWord:
                    wordViewHolder = (WordViewHolder) convertView.getTag();
                    break;
                case viewTypePic1:
                    pic1ViewHolder = (Pic1ViewHolder) convertView.getTag();
                    break;
                case viewTypePic2:
                    pic2ViewHolder = (Pic2ViewHolder) convertView.getTag();
                    break;
                case viewTypePic3:
                    pic3ViewHolder = (Pic3ViewHolder) convertView.getTag();
                    break;
                case viewTypePic4:
                    pic4ViewHolder = (Pic4ViewHolder) convertView.getTag();
                    break;
                case viewTypeRecord:
                    recordViewHolder = (RecordViewHolder) convertView.getTag();
                    break;
                case viewTypeCharge:
                    chargeViewHolder = (ChargeViewHolder) convertView.getTag();
                    break;
            }
        }

        // The month label uses "M月", an unpadded month number followed by 月, and the day label
        // uses "dd", padded to two digits, so month 3 and day 7 give "3月" and "07". Date reads the
        // release time as milliseconds since the epoch, and the result is formatted in the
        // device's default time zone.
        String month = new SimpleDateFormat("M月").format(new Date(Long.valueOf(homeDataList.get(position).getReleaseTime())));
        String day = new SimpleDateFormat("dd").format(new Date(Long.valueOf(homeDataList.get(position).getReleaseTime())));
        // Null content becomes an empty string here, so every binding branch below sees either
        // empty text or real text.
        String content;
        if (homeDataList.get(position).getContent() == null) {
            content = "";
        } else {
            content = homeDataList.get(position).getContent();
        }
        // Read once for the picture layouts. This is the list that getItemViewType counted, so
        // while it stays unchanged between the two calls, the slot loops find as many type 0 and 2
        // entries as the layout was chosen for.
        List<JMSDKHomeBean.JMSDKHomeData.JMSDKEnclosure> enclosureList = homeDataList.get(position).getEnclosureList();
        switch (viewType) {
            // Text-only row. Labels and text are set on every bind because a recycled row still
            // shows the previous entry's values.
            case viewTypeWord:
                wordViewHolder.tvDate.setText(day);
                wordViewHolder.tvMonth.setText(month);
                // Empty text is set directly. Other text goes through
                // SpanStringUtils.getEmotionContent and is set as spannable text.
                if (content == null || TextUtils.isEmpty(content)) {
                    wordViewHolder.tvContent.setText(content);
                } else {
                    wordViewHolder.tvContent.setText(SpanStringUtils.getEmotionContent(1, context, wordViewHolder.tvContent, content), TextView.BufferType.SPANNABLE);
                }
                // For any row after the first, the date labels are hidden when the previous entry
                // gives the same month and day strings; two neighbouring entries that both render
                // "3月" and "07" leave the second row's labels invisible. Only month and day are
                // compared, so entries a year apart on the same day also hide the labels.
                // INVISIBLE keeps the labels' space, so the content column stays aligned.
                if (position - 1 >= 0) {
                    String preMonth = new SimpleDateFormat("M月").format(new Date(Long.valueOf(homeDataList.get(position - 1).getReleaseTime())));
                    String preDay = new SimpleDateFormat("dd").format(new Date(Long.valueOf(homeDataList.get(position - 1).getReleaseTime())));
                    if (month.equals(preMonth) && day.equals(preDay)) {
                        wordViewHolder.tvDate.setVisibility(View.INVISIBLE);
                        wordViewHolder.tvMonth.setVisibility(View.INVISIBLE);
                    } else {
                        wordViewHolder.tvDate.setVisibility(View.VISIBLE);
                        wordViewHolder.tvMonth.setVisibility(View.VISIBLE);
                    }
                }
                // Position 0 skips the check above because position - 1 is negative, so its labels
                // are forced visible here. Without this, a recycled row with hidden labels would
                // keep them hidden at the top of the list.
                if (position == 0) {
                    wordViewHolder.tvDate.setVisibility(View.VISIBLE);
                    wordViewHolder.tvMonth.setVisibility(View.VISIBLE);
                }
                break;
            // Single-picture row. The loop binds every type 0 or 2 entry into the one slot; the
            // layout was chosen for exactly one such entry, so exactly one load happens.
            case viewTypePic1:
                pic1ViewHolder.tvDate.setText(day);
                pic1ViewHolder.tvMonth.setText(month);
                if (content == null || TextUtils.isEmpty(content)) {
                    pic1ViewHolder.tvContent.setText("");
                } else {
                    pic1ViewHolder.tvContent.setText(SpanStringUtils.getEmotionContent(1, context, pic1ViewHolder.tvContent, content), TextView.BufferType.SPANNABLE);
                }
                for (JMSDKHomeBean.JMSDKHomeData.JMSDKEnclosure enclosure : enclosureList) {
                    // Type 0 loads getEnclosureContent and hides the play icon. Type 2 loads
                    // getVideoImg and shows the icon. Both append OssStyle.STYLE_240_240_ALT to
                    // the URL, show the default drawable if loading fails, center-crop,
                    // cross-fade, and cache the transformed result on disk
                    // (DiskCacheStrategy.RESULT).
                    if (enclosure.getEnclosureType() == 0) {
                        Glide.with(context).load(enclosure.getEnclosureContent() + OssStyle.STYLE_240_240_ALT).error(R.drawable.jmsdk_icon_default_jmsdk).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(pic1ViewHolder.ivPic1);
                        pic1ViewHolder.ivVideoPlay1.setVisibility(View.INVISIBLE);
                    } else if (enclosure.getEnclosureType() == 2) {
                        Glide.with(context).load(enclosure.getVideoImg() + OssStyle.STYLE_240_240_ALT).error(R.drawable.jmsdk_icon_default_jmsdk).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(pic1ViewHolder.ivPic1);
                        pic1ViewHolder.ivVideoPlay1.setVisibility(View.VISIBLE);
                    }
                }
                // Same date grouping as the text-only row, applied to this holder's labels.
                if (position - 1 >= 0) {
                    String preMonth = new SimpleDateFormat("M月").format(new Date(Long.valueOf(homeDataList.get(position - 1).getReleaseTime())));
                    String preDay = new SimpleDateFormat("dd").format(new Date(Long.valueOf(homeDataList.get(position - 1).getReleaseTime())));
                    if (month.equals(preMonth) && day.equals(preDay)) {
                        pic1ViewHolder.tvDate.setVisibility(View.INVISIBLE);
                        pic1ViewHolder.tvMonth.setVisibility(View.INVISIBLE);
                    } else {
                        pic1ViewHolder.tvDate.setVisibility(View.VISIBLE);
                        pic1ViewHolder.tvMonth.setVisibility(View.VISIBLE);
                    }
                }
                if (position == 0) {
                    pic1ViewHolder.tvDate.setVisibility(View.VISIBLE);
                    pic1ViewHolder.tvMonth.setVisibility(View.VISIBLE);
                }
                break;
            // Two-picture row. Text is bound the same way as in the other picture rows.
            case viewTypePic2:
                pic2ViewHolder.tvDate.setText(day);
                pic2ViewHolder.tvMonth.setText(month);
                if (content == null || TextUtils.isEmpty(content)) {
                    pic2ViewHolder.tvContent.setText("");
                } else {
                    pic2ViewHolder.tvContent.setText(SpanStringUtils.getEmotionContent(1, context, pic2ViewHolder.tvContent, content), TextView.BufferType.SPANNABLE);
                }
                // index2 is the next free slot and starts at 1. Each type 0 or 2 entry fills that
                // slot and moves it on, type 1 entries are skipped, and entries after index2
                // reaches 3 are ignored. For attachments [image, record, video], the image goes to
                // ivPic1 with its play icon hidden, the record is skipped, and the video thumbnail
                // goes to ivPic2 with its play icon shown.
                int index2 = 1;
                for (JMSDKHomeBean.JMSDKHomeData.JMSDKEnclosure enclosure : enclosureList) {
                    // A picture always hides its slot's play icon, which a recycled row may have
                    // left visible from an earlier video.
                    if (enclosure.getEnclosureType() == 0) {
                        if (index2 == 1) {
                            Glide.with(context).load(enclosure.getEnclosureContent() + OssStyle.STYLE_240_240_ALT).error(R.drawable.jmsdk_icon_default_jmsdk).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(pic2ViewHolder.ivPic1);
                            pic2ViewHolder.ivVideoPlay1.setVisibility(View.INVISIBLE);
                            ++index2;
                        } else if (index2 == 2) {
                            Glide.with(context).load(enclosure.getEnclosureContent() + OssStyle.STYLE_240_240_ALT).error(R.drawable.jmsdk_icon_default_jmsdk).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(pic2ViewHolder.ivPic2);
                            pic2ViewHolder.ivVideoPlay2.setVisibility(View.INVISIBLE);
                            ++index2;
                        }
                    } else if (enclosure.getEnclosureType() == 2) {
                        if (index2 == 1) {
                            Glide.with(context).load(enclosure.getVideoImg() + OssStyle.STYLE_240_240_ALT).error(R.drawable.jmsdk_icon_default_jmsdk).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(pic2ViewHolder.ivPic1);
                            pic2ViewHolder.ivVideoPlay1.setVisibility(View.VISIBLE);
                            ++index2;
                        } else if (index2 == 2) {
                            Glide.with(context).load(enclosure.getVideoImg() + OssStyle.STYLE_240_240_ALT).error(R.drawable.jmsdk_icon_default_jmsdk).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(pic2ViewHolder.ivPic2);
                            pic2ViewHolder.ivVideoPlay2.setVisibility(View.VISIBLE);
                            ++index2;
                        }
                    }
                }
                // The labels are hidden or shown against the previous entry, as in the other rows.
                if (position - 1 >= 0) {
                    String preMonth = new SimpleDateFormat("M月").format(new Date(Long.valueOf(homeDataList.get(position - 1).getReleaseTime())));
                    String preDay = new SimpleDateFormat("dd").format(new Date(Long.valueOf(homeDataList.get(position - 1).getReleaseTime())));
                    if (month.equals(preMonth) && day.equals(preDay)) {
                        pic2ViewHolder.tvDate.setVisibility(View.INVISIBLE);
                        pic2ViewHolder.tvMonth.setVisibility(View.INVISIBLE);
                    } else {
                        pic2ViewHolder.tvDate.setVisibility(View.VISIBLE);
                        pic2ViewHolder.tvMonth.setVisibility(View.VISIBLE);
                    }
                }
                if (position == 0) {
                    pic2ViewHolder.tvDate.setVisibility(View.VISIBLE);
                    pic2ViewHolder.tvMonth.setVisibility(View.VISIBLE);
                }
                break;
            // Three-picture row. Text, slots and date labels follow the same pattern with one more
            // slot.
            case viewTypePic3:
                pic3ViewHolder.tvDate.setText(day);
                pic3ViewHolder.tvMonth.setText(month);
                if (content == null || TextUtils.isEmpty(content)) {
                    pic3ViewHolder.tvContent.setText("");
                } else {
                    pic3ViewHolder.tvContent.setText(SpanStringUtils.getEmotionContent(1, context, pic3ViewHolder.tvContent, content), TextView.BufferType.SPANNABLE);
                }
                // index3 counts slots 1 to 3 in the same way. Entries that arrive when index3 == 4
                // are ignored.
                int index3 = 1;
                for (JMSDKHomeBean.JMSDKHomeData.JMSDKEnclosure enclosure : enclosureList) {
                    if (enclosure.getEnclosureType() == 0) {
                        if (index3 == 1) {
                            Glide.with(context).load(enclosure.getEnclosureContent() + OssStyle.STYLE_240_240_ALT).error(R.drawable.jmsdk_icon_default_jmsdk).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(pic3ViewHolder.ivPic1);
                            pic3ViewHolder.ivVideoPlay1.setVisibility(View.INVISIBLE);
                            ++index3;
                        } else if (index3 == 2) {
                            Glide.with(context).load(enclosure.getEnclosureContent() + OssStyle.STYLE_240_240_ALT).error(R.drawable.jmsdk_icon_default_jmsdk).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(pic3ViewHolder.ivPic2);
                            pic3ViewHolder.ivVideoPlay2.setVisibility(View.INVISIBLE);
                            ++index3;
                        } else if (index3 == 3) {
                            Glide.with(context).load(enclosure.getEnclosureContent() + OssStyle.STYLE_240_240_ALT).error(R.drawable.jmsdk_icon_default_jmsdk).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(pic3ViewHolder.ivPic3);
                            pic3ViewHolder.ivVideoPlay3.setVisibility(View.INVISIBLE);
                            ++index3;
                        }
                    } else if (enclosure.getEnclosureType() == 2) {
                        if (index3 == 1) {
                            Glide.with(context).load(enclosure.getVideoImg() + OssStyle.STYLE_240_240_ALT).error(R.drawable.jmsdk_icon_default_jmsdk).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(pic3ViewHolder.ivPic1);
                            pic3ViewHolder.ivVideoPlay1.setVisibility(View.VISIBLE);
                            ++index3;
                        } else if (index3 == 2) {
                            Glide.with(context).load(enclosure.getVideoImg() + OssStyle.STYLE_240_240_ALT).error(R.drawable.jmsdk_icon_default_jmsdk).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(pic3ViewHolder.ivPic2);
                            pic3ViewHolder.ivVideoPlay2.setVisibility(View.VISIBLE);
                            ++index3;
                        } else if (index3 == 3) {
                            Glide.with(context).load(enclosure.getVideoImg() + OssStyle.STYLE_240_240_ALT).error(R.drawable.jmsdk_icon_default_jmsdk).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(pic3ViewHolder.ivPic3);
                            pic3ViewHolder.ivVideoPlay3.setVisibility(View.VISIBLE);
                            ++index3;
                        }
                    }
                }
                // Same date grouping against the previous entry.
                if (position - 1 >= 0) {
                    String preMonth = new SimpleDateFormat("M月").format(new Date(Long.valueOf(homeDataList.get(position - 1).getReleaseTime())));
                    String preDay = new SimpleDateFormat("dd").format(new Date(Long.valueOf(homeDataList.get(position - 1).getReleaseTime())));
                    if (month.equals(preMonth) && day.equals(preDay)) {
                        pic3ViewHolder.tvDate.setVisibility(View.INVISIBLE);
                        pic3ViewHolder.tvMonth.setVisibility(View.INVISIBLE);
                    } else {
                        pic3ViewHolder.tvDate.setVisibility(View.VISIBLE);
                        pic3ViewHolder.tvMonth.setVisibility(View.VISIBLE);
                    }
                }
                if (position == 0) {
                    pic3ViewHolder.tvDate.setVisibility(View.VISIBLE);
                    pic3ViewHolder.tvMonth.setVisibility(View.VISIBLE);
                }
                break;
            // Row for four or more pictures. Text is bound the same way before the slots are
            // filled.
            case viewTypePic4:
                pic4ViewHolder.tvDate.setText(day);
                pic4ViewHolder.tvMonth.setText(month);
                if (content == null || TextUtils.isEmpty(content)) {
                    pic4ViewHolder.tvContent.setText("");
                } else {
                    pic4ViewHolder.tvContent.setText(SpanStringUtils.getEmotionContent(1, context, pic4ViewHolder.tvContent, content), TextView.BufferType.SPANNABLE);
                }
                // index runs from 1 to 4. With six pictures, the fifth and sixth arrive with index
                // == 5 and are not loaded, so only the first four in list order appear.
                int index = 1;
                for (JMSDKHomeBean.JMSDKHomeData.JMSDKEnclosure enclosure : enclosureList) {
                    if (enclosure.getEnclosureType() == 0) {
                        if (index == 1) {
                            Glide.with(context).load(enclosure.getEnclosureContent() + OssStyle.STYLE_240_240_ALT).error(R.drawable.jmsdk_icon_default_jmsdk).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(pic4ViewHolder.ivPic1);
                            pic4ViewHolder.ivVideoPlay1.setVisibility(View.INVISIBLE);
                            ++index;
                        } else if (index == 2) {
                            Glide.with(context).load(enclosure.getEnclosureContent() + OssStyle.STYLE_240_240_ALT).error(R.drawable.jmsdk_icon_default_jmsdk).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(pic4ViewHolder.ivPic2);
                            pic4ViewHolder.ivVideoPlay2.setVisibility(View.INVISIBLE);
                            ++index;
                        } else if (index == 3) {
                            Glide.with(context).load(enclosure.getEnclosureContent() + OssStyle.STYLE_240_240_ALT).error(R.drawable.jmsdk_icon_default_jmsdk).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(pic4ViewHolder.ivPic3);
                            pic4ViewHolder.ivVideoPlay3.setVisibility(View.INVISIBLE);
                            ++index;
                        } else if (index == 4) {
                            Glide.with(context).load(enclosure.getEnclosureContent() + OssStyle.STYLE_240_240_ALT).error(R.drawable.jmsdk_icon_default_jmsdk).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(pic4ViewHolder.ivPic4);
                            pic4ViewHolder.ivVideoPlay4.setVisibility(View.INVISIBLE);
                            ++index;
                        }
                    } else if (enclosure.getEnclosureType() == 2) {
                        if (index == 1) {
                            Glide.with(context).load(enclosure.getVideoImg() + OssStyle.STYLE_240_240_ALT).error(R.drawable.jmsdk_icon_default_jmsdk).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(pic4ViewHolder.ivPic1);
                            pic4ViewHolder.ivVideoPlay1.setVisibility(View.VISIBLE);
                            ++index;
                        } else if (index == 2) {
                            Glide.with(context).load(enclosure.getVideoImg() + OssStyle.STYLE_240_240_ALT).error(R.drawable.jmsdk_icon_default_jmsdk).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(pic4ViewHolder.ivPic2);
                            pic4ViewHolder.ivVideoPlay2.setVisibility(View.VISIBLE);
                            ++index;
                        } else if (index == 3) {
                            Glide.with(context).load(enclosure.getVideoImg() + OssStyle.STYLE_240_240_ALT).error(R.drawable.jmsdk_icon_default_jmsdk).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(pic4ViewHolder.ivPic3);
                            pic4ViewHolder.ivVideoPlay3.setVisibility(View.VISIBLE);
                            ++index;
                        } else if (index == 4) {
                            Glide.with(context).load(enclosure.getVideoImg() + OssStyle.STYLE_240_240_ALT).error(R.drawable.jmsdk_icon_default_jmsdk).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(pic4ViewHolder.ivPic4);
                            pic4ViewHolder.ivVideoPlay4.setVisibility(View.VISIBLE);
                            ++index;
                        }
                    }
                }
                // Same date grouping against the previous entry.
                if (position - 1 >= 0) {
                    String preMonth = new SimpleDateFormat("M月").format(new Date(Long.valueOf(homeDataList.get(position - 1).getReleaseTime())));
                    String preDay = new SimpleDateFormat("dd").format(new Date(Long.valueOf(homeDataList.get(position - 1).getReleaseTime())));
                    if (month.equals(preMonth) && day.equals(preDay)) {
                        pic4ViewHolder.tvDate.setVisibility(View.INVISIBLE);
                        pic4ViewHolder.tvMonth.setVisibility(View.INVISIBLE);
                    } else {
                        pic4ViewHolder.tvDate.setVisibility(View.VISIBLE);
                        pic4ViewHolder.tvMonth.setVisibility(View.VISIBLE);
                    }
                }
                // The first row again gets its labels forced visible.
                if (position == 0) {
                    pic4ViewHolder.tvDate.setVisibility(View.VISIBLE);
                    pic4ViewHolder.tvMonth.setVisibility(View.VISIBLE);
                }
                break;
            // Record row. Only the date labels and text are bound; this adapter never reads the
            // type 1 attachment itself.
            case viewTypeRecord:
                recordViewHolder.tvDate.setText(day);
                recordViewHolder.tvMonth.setText(month);
                // Only emptiness is tested here, which is enough because content was made non-null
                // above.
                if (TextUtils.isEmpty(content)) {
                    recordViewHolder.tvContent.setText("");
                } else {
                    recordViewHolder.tvContent.setText(SpanStringUtils.getEmotionContent(1, context, recordViewHolder.tvContent, content), TextView.BufferType.SPANNABLE);
                }
                // Same date grouping against the previous entry.
                if (position - 1 >= 0) {
                    String preMonth = new SimpleDateFormat("M月").format(new Date(Long.valueOf(homeDataList.get(position - 1).getReleaseTime())));
                    String preDay = new SimpleDateFormat("dd").format(new Date(Long.valueOf(homeDataList.get(position - 1).getReleaseTime())));
                    if (month.equals(preMonth) && day.equals(preDay)) {
                        recordViewHolder.tvDate.setVisibility(View.INVISIBLE);
                        recordViewHolder.tvMonth.setVisibility(View.INVISIBLE);
                    } else {
                        recordViewHolder.tvDate.setVisibility(View.VISIBLE);
                        recordViewHolder.tvMonth.setVisibility(View.VISIBLE);
                    }
                }
                if (position == 0) {
                    recordViewHolder.tvDate.setVisibility(View.VISIBLE);
                    recordViewHolder.tvMonth.setVisibility(View.VISIBLE);
                }
                break;
            // Charge row. Text is shown without going through SpanStringUtils.
            case viewTypeCharge:
                chargeViewHolder.tvDate.setText(day);
                chargeViewHolder.tvMonth.setText(month);
                if (content == null || TextUtils.isEmpty(content)) {
                    // Empty content shows the fixed text "收费内容" instead of a blank line.
                    chargeViewHolder.tvContent.setText("收费内容", TextView.BufferType.SPANNABLE);
                } else {
                    chargeViewHolder.tvContent.setText(content, TextView.BufferType.SPANNABLE);
                }
                // Same date grouping against the previous entry.
                if (position - 1 >= 0) {
                    String preMonth = new SimpleDateFormat("M月").format(new Date(Long.valueOf(homeDataList.get(position - 1).getReleaseTime())));
                    String preDay = new SimpleDateFormat("dd").format(new Date(Long.valueOf(homeDataList.get(position - 1).getReleaseTime())));
                    if (month.equals(preMonth) && day.equals(preDay)) {
                        chargeViewHolder.tvDate.setVisibility(View.INVISIBLE);
                        chargeViewHolder.tvMonth.setVisibility(View.INVISIBLE);
                    } else {
                        chargeViewHolder.tvDate.setVisibility(View.VISIBLE);
                        chargeViewHolder.tvMonth.setVisibility(View.VISIBLE);
                    }
                }
                // Position 0 has no previous entry, so its labels are forced visible.
                if (position == 0) {
                    chargeViewHolder.tvDate.setVisibility(View.VISIBLE);
                    chargeViewHolder.tvMonth.setVisibility(View.VISIBLE);
                }
                break;
        }
        // The inflated or recycled view is returned, so the widget can pass it back later as
        // convertView for a row of the same type.
        return convertView;
    }

    /**
     * Child views of the text-only layout, looked up once and kept in the row's tag by getView.
     */
    class WordViewHolder {
        TextView tvDate;
        TextView tvMonth;
        TextView tvContent;
    }

    /**
     * One picture slot with its play overlay, plus the date, month and content labels.
     */
    class Pic1ViewHolder {
        ImageView ivPic1;
        ImageView ivVideoPlay1;
        TextView tvDate;
        TextView tvMonth;
        TextView tvContent;
    }

    /**
     * Two picture slots, filled in list order by getView.
     */
    class Pic2ViewHolder {
        ImageView ivPic1;
        ImageView ivVideoPlay1;
        ImageView ivPic2;
        ImageView ivVideoPlay2;
        TextView tvDate;
        TextView tvMonth;
        TextView tvContent;
    }

    /**
     * Three picture slots, filled in list order by getView.
     */
    class Pic3ViewHolder {
        ImageView ivPic1;
        ImageView ivVideoPlay1;
        ImageView ivPic2;
        ImageView ivVideoPlay2;
        ImageView ivPic3;
        ImageView ivVideoPlay3;
        TextView tvDate;
        TextView tvMonth;
        TextView tvContent;
    }

    /**
     * Four picture slots. Only the first four picture or video attachments in list order are
     * shown.
     */
    class Pic4ViewHolder {
        ImageView ivPic1;
        ImageView ivVideoPlay1;
        ImageView ivPic2;
        ImageView ivVideoPlay2;
        ImageView ivPic3;
        ImageView ivVideoPlay3;
        ImageView ivPic4;
        ImageView ivVideoPlay4;
        TextView tvDate;
        TextView tvMonth;
        TextView tvContent;
    }

    /**
     * Same fields as the text-only holder, but looked up from the record layout, which has its own
     * content id.
     */
    class RecordViewHolder {
        TextView tvDate;
        TextView tvMonth;
        TextView tvContent;
    }

    /**
     * Holder for the charge layout. ivPicCharge is looked up when the row is inflated.
     */
    class ChargeViewHolder {
        ImageView ivPicCharge;
        TextView tvDate;
        TextView tvMonth;
        TextView tvContent;
    }
}
