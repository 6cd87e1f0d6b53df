package com.dormefen.comlib.image.base;

/**
 * The app's image engine (ImageLoaderHelper.init makes it).
 */
public interface IBaseImageLoader {
}
