/*
 * Builds a ViewPager in code over the ImageEven list from the intent. Each page is an ImageView
 * that Glide loads from the item's imagePath, and the pager opens at the given position.
 */
package com.velbevio.hege.features.webview;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;

import java.util.List;

/**
 * Shows the images a page hands over ("extra:image_list"), from "extra:select_position"; swipe for
 * the others.
 */
public class ImagePreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<ImageEven> images = getIntent().getParcelableArrayListExtra("extra:image_list");
        ViewPager pager = new ViewPager(this);
        // The pager gets a generated id because view state is saved and restored by id.
        pager.setId(View.generateViewId());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                Glide.with(imageView).load(images.get(position).imagePath).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes pages the pager no longer keeps, so only nearby pages stay in the
                // container.
                container.removeView((View) object);
            }
        });
        // ViewPager clamps the position to the list, so position 5 with three images opens the
        // third. When the extra is missing, the pager opens at the first image.
        pager.setCurrentItem(getIntent().getIntExtra("extra:select_position", 0));
        setContentView(pager);
    }
}
