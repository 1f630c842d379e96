package com.example.cycleviewpager;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valvarel.citizencard.R;

/**
 * Makes the image views that the cycle view pager pages through.
 */
public class ViewFactory {

	/** An image view that fills its page with the picture at url. */
	public static ImageView getImageView(Context context, String url) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageResource(R.drawable.citizen_default_img);
		Glide.with(context).load(url).placeholder(R.drawable.citizen_default_img)
				.error(R.drawable.citizen_default_img).into(imageView);
		return imageView;
	}
}
