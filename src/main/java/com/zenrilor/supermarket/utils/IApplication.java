/*
 * Contract for an application object that builds its image loader configuration.
 */
package com.zenrilor.supermarket.utils;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * <Application 通用方法>.
 */
public interface IApplication {

	ImageLoaderConfiguration initImageLoader();

}
