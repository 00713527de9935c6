/*
 * Pages through images, one ImageView per URL, each loaded by Picasso. Tapping a page reports its
 * index to the ClickListener given at construction. instantiateItem adds the view to the container
 * and returns that view as the page key, which isViewFromObject compares by identity and
 * destroyItem removes again.
 */
package com.crm.tigris.tigcrm_offline.Util.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ViewPagerAdapter extends PagerAdapter {

    private Context context;
    private String[] imageUrls;
    ClickListener clickListener;
    public ViewPagerAdapter(Context context, String[] imageUrls, ClickListener listener) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.clickListener =listener;

    }

    @Override
    public int getCount() {
        // imageUrls must not be null, because its length is the page count.
        return imageUrls.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        Picasso.get().load(imageUrls[position]).into(imageView);
        container.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickListener must be non-null, or the tap fails; position is the page index
                // fixed when the page was created.
                clickListener.onImageClick(position);
            }
        });
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }



    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface ClickListener {
        void onImageClick(int position);
    }

}
