/*
 * Gives shared access to Universal Image Loader plus two display option sets. Each set is built on
 * its first request and then reused.
 */
package com.quanotix.manager;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quanotix.BaseApplication;

/**
 * 图片加载(Universal Image Loader)的入口与显示参数。
 */
public class ImageManager {

	private static DisplayImageOptions newsHeadOptions;
	private static DisplayImageOptions viewsHeadOptions;

	/** 取得已初始化的 ImageLoader，应用尚未初始化时在这里初始化 */
	public static ImageLoader getInstance() {
		ImageLoader loader = ImageLoader.getInstance();
		// If BaseApplication has no instance yet, the loader is returned still uninitialized.
		if (!loader.isInited() && BaseApplication.getInstance() != null) {
			loader.init(ImageLoaderConfiguration.createDefault(BaseApplication.getInstance()));
		}
		return loader;
	}

	/** 头像、新闻图片：内存+磁盘缓存 */
	public static DisplayImageOptions getNewsHeadOptions() {
		if (newsHeadOptions == null) {
			// RGB_565 uses 2 bytes per pixel instead of 4, halving bitmap memory at the cost of
			// the alpha channel.
			newsHeadOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		return newsHeadOptions;
	}

	/** 列表里的小图标：加载前清空旧图，避免复用的行显示错图 */
	public static DisplayImageOptions getViewsHeadOptions() {
		if (viewsHeadOptions == null) {
			// Unlike the news options, this set leaves out considerExifParams, so EXIF rotation is
			// not applied to list icons.
			viewsHeadOptions = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(true)
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		return viewsHeadOptions;
	}
}
