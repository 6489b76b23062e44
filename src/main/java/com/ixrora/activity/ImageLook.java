/*
 * A full-screen picture viewer built on a ViewPager. The adapter creates one ImageView per URL in
 * the imageArrayUrl list when it is needed, loads it through the shared ImageLoader, and removes
 * it once it scrolls out of range. Each image carries its own click listener, which finishes the
 * activity.
 */
package com.ixrora.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrora.util.ImageLoad;
import com.example.yunjiebid.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 查看大图: the post's pictures (extra "imageArrayUrl") full screen, swiped one by one; a tap
 * closes.
 */
public class ImageLook extends Activity {
	private ArrayList<String> urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagelook);
		// The list is read once and held for the adapter, and its size is the page count.
		urls = getIntent().getStringArrayListExtra("imageArrayUrl");
		((ViewPager) findViewById(R.id.imagelook_pager)).setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A new view is made on each instantiation, and destroyItem discards it, so
				// revisiting a page asks the loader again.
				ImageView image = new ImageView(ImageLook.this);
				ImageLoader.getInstance().displayImage(urls.get(position), image, ImageLoad.options());
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(image);
				// The view itself is returned as the page key, matching the identity test in
				// isViewFromObject.
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
}
