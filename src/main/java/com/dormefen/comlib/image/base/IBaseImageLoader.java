package com.dormefen.comlib.image.base;

/**
 * The app's image engine (ImageLoaderHelper.init2 makes it).
 */
public interface IBaseImageLoader {
}
