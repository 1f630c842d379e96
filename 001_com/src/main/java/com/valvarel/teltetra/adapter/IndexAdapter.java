/*
 * Feeds a ListView with six kinds of feed rows (text, single image, multi-image, coupon, HTML and
 * video), picking each row's kind from its position alone, not from its data. getView inflates the
 * layout for that kind, keeps its child views in a matching ViewHolder subclass stored as the
 * view's tag, and reuses both when the ListView recycles a row of the same kind. Body text,
 * pictures and click toasts are fixed per kind. Only the user name and avatar come from the
 * JMSDKIndexData at that position. Every row then gets a three-entry ReplyAdapter2 for its
 * replies, and tapping the avatar opens JMSDKIndexInfoActivity with the shown user name.
 */
package com.valvarel.teltetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.activity.JMSDKIndexInfoActivity;
import com.valvarel.teltetra.bean.JMSDKImage;
import com.valvarel.teltetra.bean.JMSDKIndexBean;
import com.valvarel.teltetra.view.JMSDKMoreTextView;
import com.valvarel.teltetra.view.JMSDKNestedGridView;
import com.valvarel.teltetra.view.JMSDKNestedListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class IndexAdapter extends BaseAdapter{

	/**
	 * Held by reference, not copied. Its size sets the row count, and the header binding in
	 * getView reads the entry at each position, so every position below getCount must have one.
	 */
	private List<JMSDKIndexBean.JMSDKIndexData> items;
	private LayoutInflater inflater;
	/**
	 * Shared by Glide, the toasts and the avatar Intent. startActivity is called on it without
	 * FLAG_ACTIVITY_NEW_TASK, so it is expected to be an Activity.
	 */
	Context context;
	
	/**
	 * The six codes run 0 to 5 with no gaps, which keeps them inside the range ListView accepts, 0
	 * to getViewTypeCount() - 1. They also serve as the case labels in getView.
	 */
	private final int typeText = 0;
	private final int typeSingleImage = 1;
	private final int typeMultiImage = 2;
	private final int typeCoupon =3;
	private final int typeHtml =4;
	private final int typeVideo =5;
	
	
	
	/**
	 * This is a scratch value that each getItemViewType call overwrites. It holds only the most
	 * recent result, so reading it between calls gives another position's type.
	 */
	private int viewType;

	

	public IndexAdapter(Context context,List<JMSDKIndexBean.JMSDKIndexData> indexBean) {
		this.items = indexBean;
		this.inflater = LayoutInflater.from(context);	
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public int getViewTypeCount() {
		// This must equal the number of distinct codes getItemViewType returns. The ListView keeps
		// one recycle pool per code and only passes back a convertView of the same kind.
		return 6;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getItemViewType(int position) {
		// The checks run in order and the first match wins. For example, 3 and 9 map to video, 0, 6
		// and 12 to HTML, 4 and 8 to multi-image, 5 and 10 to coupon, 7 to text, and 1, 2 and 11 to
		// single image.
		viewType = typeText;
		// Multiples of 3 that are not multiples of 6 become video. Multiples of 6 fall through: 0,
		// 12 and 24 stop at the %4 test as multi-image, 30 stops at the %5 test as coupon, and 6
		// and 18 reach the %6 test as HTML.
		if(position%3 == 0 && position%6 != 0){
			viewType = typeVideo;
		}else if(position%4 == 0){
			viewType = typeMultiImage;
		}else if(position%5 == 0){
			viewType = typeCoupon;
		}else if(position%6 == 0){
			viewType = typeHtml;
		}else if(position%7 == 0){
			viewType = typeText;
		}else{
			viewType = typeSingleImage;
		}
		return viewType;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null ;  
        // Each case reuses convertView only when it is non-null. Casting its tag to that case's
        // holder is valid because the ListView only recycles a view with the same type code, and
        // that view was built by the same case.
        switch (getItemViewType(position)) {  
        // 文本 有可能取值为0，即typeText  
        case typeText:  
            TextViewHolder text = null ;  
            if(convertView == null){  
            	text = new TextViewHolder() ;  
                // Inflating with a null parent means the layout root's layout_* attributes are not
                // applied, and the ListView gives the row default layout params instead.
                view = inflater.inflate(R.layout.jmsdkindex_item_text, null);  
                text.content = (JMSDKMoreTextView) view.findViewById(R.id.jmsdkindex_item_common_content);
    			text.avatar = (ImageView)view.findViewById(R.id.jmsdkindex_item_common_userimg);
    			text.username = (TextView)view.findViewById(R.id.jmsdkindex_item_common_username);
    			text.publishTime = (TextView) view.findViewById(R.id.jmsdkindex_item_status_publishtime);
    			text.praised = (TextView) view.findViewById(R.id.jmsdkindex_item_status_praised);
    			text.publishTime = (TextView) view.findViewById(R.id.jmsdkindex_item_status_publishtime);
    			text.replyLayout = (LinearLayout) view.findViewById(R.id.jmsdkindex_item_status_replylayout);
    			text.listView = (JMSDKNestedListView) view.findViewById(R.id.jmsdkindex_item_status_listview);
    			// The holder goes into the tag so that later binds, and the shared header code
    			// after the switch, can skip findViewById.
    			view.setTag(text);  
            }else{  
                view = convertView ;  
                text = (TextViewHolder) view.getTag() ;  
            }  
            
            // The body is a fixed string for every text row and is not taken from items.
            text.content.setText("新出炉的优惠券，价值100元，数量有限，凭券到店消费满100抵用一张，赶紧抢吧！纯文本广告~~~");
            break ;  
              
        case typeVideo:
        	VideoViewHolder video = null ;  
            if(convertView == null){  
                view = inflater.inflate(R.layout.jmsdkindex_item_video, null);   
                video = new VideoViewHolder();
                video.content = (JMSDKMoreTextView) view.findViewById(R.id.jmsdkindex_item_common_content);
    			video.avatar = (ImageView)view.findViewById(R.id.jmsdkindex_item_common_userimg);
    			video.username = (TextView)view.findViewById(R.id.jmsdkindex_item_common_username);
    			video.publishTime = (TextView) view.findViewById(R.id.jmsdkindex_item_status_publishtime);
    			video.praised = (TextView) view.findViewById(R.id.jmsdkindex_item_status_praised);
    			video.publishTime = (TextView) view.findViewById(R.id.jmsdkindex_item_status_publishtime);
    			video.videoImage = (ImageView) view.findViewById(R.id.jmsdkindex_item_video_img);
    			video.replyLayout = (LinearLayout) view.findViewById(R.id.jmsdkindex_item_status_replylayout);
    			video.listView = (JMSDKNestedListView) view.findViewById(R.id.jmsdkindex_item_status_listview);
    			view.setTag(video);  
            }else{  
                view = convertView ;  
                video = (VideoViewHolder) view.getTag() ;  
            }  
            
            // xUtils binds the same fixed picture URL into the preview image of every video row.
            x.image()
            .bind(video.videoImage,"http://img0.imgtn.bdimg.com/it/u=4060059369,1235884813&fm=23&gp=0.jpg"); 
            video.content.setText("走在遍布竹林的柏油路上...~");
            break ;  
        case typeSingleImage:  
            SingleImageViewHolder image = null ;  
            if(convertView == null){  
            	image = new SingleImageViewHolder() ;  
                view = inflater.inflate(R.layout.jmsdkindex_item_singleimg, null);  
                image.content = (JMSDKMoreTextView) view.findViewById(R.id.jmsdkindex_item_common_content);
    			image.avatar = (ImageView)view.findViewById(R.id.jmsdkindex_item_common_userimg);
    			image.username = (TextView)view.findViewById(R.id.jmsdkindex_item_common_username);
    			image.publishTime = (TextView) view.findViewById(R.id.jmsdkindex_item_status_publishtime);
    			image.praised = (TextView) view.findViewById(R.id.jmsdkindex_item_status_praised);
    			image.publishTime = (TextView) view.findViewById(R.id.jmsdkindex_item_status_publishtime);
    			image.singleImage = (ImageView) view.findViewById(R.id.jmsdkindex_item_simgleimg_img);
    			image.replyLayout = (LinearLayout) view.findViewById(R.id.jmsdkindex_item_status_replylayout);
    			image.listView = (JMSDKNestedListView) view.findViewById(R.id.jmsdkindex_item_status_listview);
    			view.setTag(image);    
            }else{  
                view = convertView ;  
                image =  (SingleImageViewHolder) view.getTag() ;  
            }  
            if(position%6==0){
            	x.image()
            	.bind(image.singleImage,"https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1507602303,2188535105&fm=23&gp=0.jpg"); 
            }else{
            	x.image()
            	.bind(image.singleImage,"https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=389137408,1660088190&fm=117&gp=0.jpg"); 
            }
            
            image.content.setText("新出炉的优惠券，价值100元，数量有限，凭券到店消费满100抵用一张，赶紧抢吧！单图广告~~~");
            // Each bind sets a new listener that replaces the previous one, so a recycled view
            // only ever has one.
            image.singleImage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast.makeText(context, "单张图片广告~", Toast.LENGTH_SHORT).show();
				}
			});
            break ;  
              
        case typeMultiImage:  
        	MultiImageViewHolder imagegrid = null ;  
            if(convertView == null){  
            	imagegrid = new MultiImageViewHolder() ;  
                view = inflater.inflate(R.layout.jmsdkindex_item_muliimg, null);  
                imagegrid.content = (JMSDKMoreTextView) view.findViewById(R.id.jmsdkindex_item_common_content);
    			imagegrid.avatar = (ImageView)view.findViewById(R.id.jmsdkindex_item_common_userimg);
    			imagegrid.username = (TextView)view.findViewById(R.id.jmsdkindex_item_common_username);
    			imagegrid.publishTime = (TextView) view.findViewById(R.id.jmsdkindex_item_status_publishtime);
    			imagegrid.praised = (TextView) view.findViewById(R.id.jmsdkindex_item_status_praised);
    			imagegrid.publishTime = (TextView) view.findViewById(R.id.jmsdkindex_item_status_publishtime);
    			imagegrid.imageGrid = (JMSDKNestedGridView) view.findViewById(R.id.jmsdkindex_item_muliimg_img);
    			imagegrid.replyLayout = (LinearLayout) view.findViewById(R.id.jmsdkindex_item_status_replylayout);
    			imagegrid.listView = (JMSDKNestedListView) view.findViewById(R.id.jmsdkindex_item_status_listview);
    			view.setTag(imagegrid);  
            }else{  
                view = convertView ;  
                imagegrid =  (MultiImageViewHolder) view.getTag() ;  
            }  
            imagegrid.content.setText("新出炉的优惠券，价值100元，数量有限，凭券到店消费满100抵用一张，赶紧抢吧！单图广告~~~");
            // Each bind builds a fresh ImageGridAdapter over a new, empty JMSDKImage list. The
            // grid therefore gets no pictures from the row's data.
            ArrayList<JMSDKImage> lonrList = new ArrayList<>();
            ImageGridAdapter adapter = new ImageGridAdapter(view.getContext(),lonrList);
            imagegrid.imageGrid.setAdapter(adapter );
            break ;  
              
        case typeCoupon:  
        	CouponViewHolder coupon = null ;  
            if(convertView == null){  
            	coupon = new CouponViewHolder() ;  
                view = inflater.inflate(R.layout.jmsdkindex_item_coupon, null);  
                coupon.content = (JMSDKMoreTextView) view.findViewById(R.id.jmsdkindex_item_common_content);
    			coupon.avatar = (ImageView)view.findViewById(R.id.jmsdkindex_item_common_userimg);
    			coupon.username = (TextView)view.findViewById(R.id.jmsdkindex_item_common_username);
    			coupon.publishTime = (TextView) view.findViewById(R.id.jmsdkindex_item_status_publishtime);
    			coupon.praised = (TextView) view.findViewById(R.id.jmsdkindex_item_status_praised);
    			coupon.publishTime = (TextView) view.findViewById(R.id.jmsdkindex_item_status_publishtime);
    			coupon.couponImage = (ImageView) view.findViewById(R.id.jmsdkindex_item_coupon_img);
    			coupon.couponTitle = (TextView) view.findViewById(R.id.jmsdkindex_item_coupon_title);
    			// setFlags replaces all of the title's paint flags with underline plus
    			// anti-aliasing. Doing it once at creation is enough, because the Paint stays with
    			// the TextView when the row is recycled.
    			coupon.couponTitle.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG); //加下划线 
    			coupon.replyLayout = (LinearLayout) view.findViewById(R.id.jmsdkindex_item_status_replylayout);
    			coupon.listView = (JMSDKNestedListView) view.findViewById(R.id.jmsdkindex_item_status_listview);
    			view.setTag(coupon);    
            }else{  
                view = convertView ;  
                coupon =  (CouponViewHolder) view.getTag() ;  
            } 
            coupon.content.setText("新出炉的优惠券，价值100元，数量有限，凭券到店消费满100抵用一张，赶紧抢吧！单图广告~~~");
            coupon.couponTitle.setText("领取优惠券");;
            x.image()
        	.bind(coupon.couponImage,"https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=1795399752,2802848095&fm=23&gp=0.jpg");
            coupon.couponTitle.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast.makeText(context, "领取优惠券", Toast.LENGTH_SHORT).show();
				}
			});
            break ;  
        case typeHtml:
        	HtmlViewHolder html = null ;  
            if(convertView == null){  
            	html = new HtmlViewHolder() ;  
                view = inflater.inflate(R.layout.jmsdkindex_item_html, null);  
                html.content = (JMSDKMoreTextView) view.findViewById(R.id.jmsdkindex_item_common_content);
    			html.avatar = (ImageView)view.findViewById(R.id.jmsdkindex_item_common_userimg);
    			html.username = (TextView)view.findViewById(R.id.jmsdkindex_item_common_username);
    			html.publishTime = (TextView) view.findViewById(R.id.jmsdkindex_item_status_publishtime);
    			html.praised = (TextView) view.findViewById(R.id.jmsdkindex_item_status_praised);
    			html.publishTime = (TextView) view.findViewById(R.id.jmsdkindex_item_status_publishtime);
    			html.htmlImage = (ImageView) view.findViewById(R.id.jmsdkindex_item_html_img);
    			html.htmlTitle = (TextView) view.findViewById(R.id.jmsdkindex_item_html_title);
    			html.replyLayout = (LinearLayout) view.findViewById(R.id.jmsdkindex_item_status_replylayout);
    			html.listView = (JMSDKNestedListView) view.findViewById(R.id.jmsdkindex_item_status_listview);
    			view.setTag(html);    
            }else{  
                view = convertView ;  
                html =   (HtmlViewHolder) view.getTag() ;  
            }  
            // The HTML row shows the same fixed passage as both body and title. Tapping the title
            // only shows a toast.
            html.content.setText("竹林是由竹类植物组成的单优势种群落，在全市分布广泛，而且种类众多，有毛竹、哺鸡竹、淡竹、早竹等。分布面积最大的是毛竹林，一般多分布于海拔900米以下的低山丘陵上，植株一般高10～12米，秆径6～13厘米，盖度为75～95%。");
            html.htmlTitle.setText("竹林是由竹类植物组成的单优势种群落，在全市分布广泛，而且种类众多，有毛竹、哺鸡竹、淡竹、早竹等。分布面积最大的是毛竹林，一般多分布于海拔900米以下的低山丘陵上，植株一般高10～12米，秆径6～13厘米，盖度为75～95%。");
            x.image()
        	.bind(html.htmlImage,"https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=1795399752,2802848095&fm=23&gp=0.jpg");
            html.htmlTitle.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast.makeText(context, "打开新网页,X5WebView,param=url", Toast.LENGTH_SHORT).show();
				}
			});
            break;
        default:  
            break ;  
        }  
        
        //加载公用头部数据
		final     ViewHolder holder = (ViewHolder) view.getTag();
		// The tag holds one of the ViewHolder subclasses, so the shared fields are there whatever
		// case ran. holder is final so that the avatar listener below can capture it.
		holder.username.setText(items.get(position).getIndexBeanUserName());
		// Glide loads the avatar URL, shows the default icon if the load fails, center-crops with
		// a cross-fade, and caches the transformed result on disk. with(context) ties the request
		// to that context's lifecycle.
		Glide.with(context)
		.load(items.get(position).getIndexBeanUserImg())
		.error(R.drawable.jmsdk_icon_default_jmsdk)
		.centerCrop().crossFade()
		.diskCacheStrategy(DiskCacheStrategy.RESULT)
		.into(holder.avatar);
		
		//加载公用底部数据
		List<String> replies = new ArrayList<String>();
		// The three entries are empty placeholders. ReplyAdapter2 builds each row from its
		// position only, so every post shows three replies, from users numbered 0, 1 and 2.
		for(int i=0;i<3;i++){
			replies.add("");
        }
	    // A new ReplyAdapter2 is made on every bind, replacing the one left from the row's
	    // previous position.
	    ReplyAdapter2 adapter = new ReplyAdapter2(context,replies);
       holder.listView.setAdapter(adapter);
	       
		// The name sent to the activity is read from the TextView at tap time and trimmed. It is
		// therefore whatever this row bound last.
		holder.avatar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,JMSDKIndexInfoActivity.class);
				intent.putExtra("username", holder.username.getText().toString().trim());
				context.startActivity(intent);
			}
		});
             
        
        // view is assigned in every case, and getItemViewType returns only the six handled codes.
        return view ;  
	}
	
	//单图文字集合
		public  class SingleImageViewHolder extends ViewHolder  {
			/**
			 * Code in the outer class reads and writes these private fields directly, which Java
			 * allows for members of nested classes.
			 */
			private ImageView singleImage;
		}
		
		//多图文字集合
		public  class MultiImageViewHolder extends ViewHolder {
			private JMSDKNestedGridView imageGrid;
		}
		
		//优惠券集合
		public  class CouponViewHolder extends ViewHolder {
			/**
			 * The coupon picture and its underlined, tappable title.
			 */
			private ImageView couponImage;
			private TextView couponTitle;
		}
		
		//文本集合
		public  class TextViewHolder extends ViewHolder {
		}
		
		//html集合
		public  class HtmlViewHolder extends ViewHolder {
			private ImageView htmlImage;
			private TextView htmlTitle;
		}
		
		//视频集合
		public  class VideoViewHolder extends ViewHolder {
			private ImageView videoImage;
		}
		
		//公用集合
		public  class ViewHolder{
			/**
			 * These fields are shared by all six row kinds. Every layout must contain these ids,
			 * because the header code reads username, avatar and listView after any case.
			 */
			protected JMSDKMoreTextView content;//正文
			protected TextView username;//用户名
			protected ImageView avatar;//用户头像
			protected TextView publishTime;//信息发布时间
			protected TextView praised;//信息点赞数
			protected LinearLayout replyLayout;//评论layout
			protected JMSDKNestedListView listView;//评论列表
		}
}
