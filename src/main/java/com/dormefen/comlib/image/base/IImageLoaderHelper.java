package com.dormefen.comlib.image.base;

/**
 * Marks the object that serves the app's image-loading housekeeping (the engine itself in this app).
 */
public interface IImageLoaderHelper {
}
