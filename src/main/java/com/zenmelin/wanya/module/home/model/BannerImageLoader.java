/*
 * Supplies the banner library with image views and loads images into them, with behaviour picked
 * by the int mode given at construction. In mode 2, createImageView builds a zoomable PhotoView
 * whose taps reach the listener; in every other mode it builds the library's default view.
 * displayImage routes each image through loadImage, which picks an ImageLoader2 call by mode, so a
 * mode other than 0, 1 or 2 loads nothing.
 */
package com.zenmelin.wanya.module.home.model;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.OnViewTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.zenmelin.wanya.util.ImageLoader2;

public class BannerImageLoader extends com.youth.banner.loader.ImageLoader {

	public interface OnImageTapListener {
		void onImageTap();
	}

	@Override
	public void displayImage(Context context, Object path, View imageView) {
		// The cast relies on the banner passing back the view made by createImageView, which is
		// always an ImageView.
		loadImage(context, path, (ImageView) imageView);
	}

	/**
	 * Stays 0 with the no-arg constructor, so that loader uses loadAdaptiveImage and the default
	 * view.
	 */
	int mode;
	private OnImageTapListener tapListener;

	public BannerImageLoader() {

	}

	public BannerImageLoader(int mode, OnImageTapListener listener) {
		this.mode = mode;
		this.tapListener = listener;
	}

	@Override
	public ImageView createImageView(Context context) {
		ImageView view = null;
		if (mode == 2) {
			// Mode 2 uses a zoomable view that reports taps
			PhotoView photoView = new PhotoView(context);
			photoView.getAttacher().setOnViewTapListener(new OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					// The listener may be null, and then taps are ignored.
					if (tapListener != null) {
						tapListener.onImageTap();
					}
				}
			});
			view = photoView;
		} else {
			view = super.createImageView(context);
		}
		return view;
	}

	public void loadImage(Context context, Object path, ImageView imageView) {
		if (mode == 0) {
			ImageLoader2.loadAdaptiveImage(context, path, imageView);
		} else if (mode == 1) {
			ImageLoader2.loadAdaptiveImageSimple(context, path, imageView);
		} else if (mode == 2) {
			ImageLoader2.loadImageByData(context, path, imageView);
		}
	}
}
