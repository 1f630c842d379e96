/*
 * Shows a full-screen, swipeable gallery of zoomable photos for the image list passed in the
 * "infos" extra, opening on the page given by the "position" extra. onCreate builds one PhotoView
 * per entry and loads its URL with Glide, then hands that fixed list to a PagerAdapter that
 * attaches and detaches the same views as pages scroll. A "current/total" label is set once the
 * first page is chosen and again on every page change. Tapping on or outside a photo closes the
 * activity.
 */
package com.valvarel.citizencard.activity.goods;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.cycleviewpager.ADInfo;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.view.BigPhotoViewPager;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class CItizenGoodsImageViewActivity extends AppCompatActivity {

    private Context mContext;
    private BigPhotoViewPager viewPager;
    /**
     * One PhotoView per image, all created before the adapter exists; the adapter never creates
     * views, it only adds and removes these instances by index.
     */
    private List<PhotoView> imageViewList;
    private TextView tvPagerNum;

    @Override
    @TargetApi(23)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        setContentView(R.layout.activity_image_view);
        List<ADInfo> infos = (List<ADInfo>) getIntent().getSerializableExtra("infos");
        // The incoming position is reduced by one before it is used as the pager index; with no
        // extra, the default 1 gives index 0, the first image.
        int position = getIntent().getIntExtra("position",1)-1;
        viewPager =(BigPhotoViewPager) findViewById(R.id.viewpager);
        tvPagerNum = (TextView) findViewById(R.id.pagenum);
        //每个页面之间的间距
        viewPager.setPageMargin(20);

        imageViewList=new ArrayList<>();
        for (int i = 0; i < infos.size(); i++) {
            final PhotoView imageView =new PhotoView(mContext);
            //使用框架加载
            Glide.with(mContext).load(infos.get(i).getUrl()).into(imageView);
            imageViewList.add(imageView);
        }

        PagerAdapter pagerAdapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so an identity check is
                // enough to match a view to its key.
                return view == object;
            }

            @Override
            public int getCount() {
                // With no list the pager simply shows zero pages.
                return imageViewList != null ? imageViewList.size() : 0;
            }
            //移除图片
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
            //当图片滑动到该位置的时候执行
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The tap listener is set again each time a page is attached; a tap inside or
                // outside the photo finishes the activity.
                imageViewList.get(position).setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener(){

                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        finish();
                    }

                    @Override
                    public void onOutsidePhotoTap() {
                        finish();
                    }
                });
                //将要加载的图片添加给容器
                container.addView(imageViewList.get(position));
                return imageViewList.get(position);
            }
        };

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);
        // The label is 1-based, so index 2 of 5 images shows "3/5".
        tvPagerNum.setText((viewPager.getCurrentItem() + 1) + "/" + imageViewList.size());

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Rebuilds the same 1-based label for the newly selected page.
                tvPagerNum.setText((viewPager.getCurrentItem() + 1) + "/" + imageViewList.size());
            }
        });

    }
}
