/*
 * Supplies the rows of one post's reply list, each a clickable user name followed by fixed reply
 * text. Only the list's size matters, because getView builds the name from the row position and
 * never reads the entries. Tapping the name opens JMSDKIndexInfoActivity with that name as the
 * "username" extra. IndexAdapter creates one of these per bound post, with three empty entries.
 */
package com.valvarel.teltetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.valvarel.teltetra.R;
import com.valvarel.teltetra.activity.JMSDKIndexInfoActivity;
import com.valvarel.teltetra.view.JMSDKFixConsumeTextView;

import java.util.List;

public class ReplyAdapter2 extends BaseAdapter {

	private List replies;
	private Context context;
	
	
	/**
	 * This constructor leaves context and replies null. getCount and getView need both, so only
	 * the two-argument form gives a usable adapter.
	 */
	public ReplyAdapter2(){};
	
	public ReplyAdapter2(Context context,List replies){
		this.context   = context;
		this.replies = replies;
	}
	
	@Override
	public int getCount() {
		return replies.size();
	}

	@Override
	public Object getItem(int position) {
		return replies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReplyViewHolder holder;
		if(convertView!=null){
			holder = (ReplyViewHolder) convertView.getTag();
		}else{
			holder = new ReplyViewHolder();
			convertView = View.inflate(context, R.layout.jmsdkindex_item_reply, null);
			holder.text = (JMSDKFixConsumeTextView) convertView.findViewById(R.id.jmsdk_item_pinglun_text);
			holder.container = (LinearLayout) convertView.findViewById(R.id.ll_item_pinglun_item);
			convertView.setTag(holder);
		}
		
		// The name is the label plus the row position, so rows 0, 1 and 2 read as users 0, 1 and
		// 2. It is final so the span's onClick can capture it.
		final String username = "市民卡用户 "+position;
		String content = ": 可以哦！说的太好了，我们需要多多这样的人~";
		
		//通过SpannableStringBuilder把多个SpannableString进行组合，达到不同的span有不同的事件响应
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		SpannableString sp1 = new SpannableString(username);
		SpannableString sp2 = new SpannableString(content);

		// The span covers only the name. Because sp1 is appended first, it keeps offsets 0 to the
		// name's length inside the builder, and the reply body is left untouched.
		sp1.setSpan(new ClickableSpan() {
			
			@Override
			public void onClick(View widget) {
				System.out.println(username);
				Intent intent = new Intent(context,JMSDKIndexInfoActivity.class);
				intent.putExtra("username", username);
				context.startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// This sets the name's color and drops the underline that ClickableSpan draws by
				// default.
				ds.setColor(Color.parseColor("#2B5D8F"));//设置颜色为蓝色
				ds.setUnderlineText(false);
			}
		}, 0, username.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		
		ssb.append(sp1);
		ssb.append(sp2);
		holder.text.setText(ssb);
		// A ClickableSpan only receives taps when the TextView has a link-style movement method.
		// The one used here comes from JMSDKFixConsumeTextView.
		holder.text.setMovementMethod(JMSDKFixConsumeTextView.LinkMovementFactory.getInstance());
		// Setting any listener makes the container clickable, so taps on it are handled here and
		// do nothing.
		holder.container.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}
	
	public class ReplyViewHolder{
		/**
		 * The outer class assigns these private fields directly, which Java allows within nested
		 * classes.
		 */
		private JMSDKFixConsumeTextView text;
		private LinearLayout container;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	

}
