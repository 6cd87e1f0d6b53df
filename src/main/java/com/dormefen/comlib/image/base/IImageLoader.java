package com.dormefen.comlib.image.base;

/**
 * An image loader bound to one Context.
 */
public interface IImageLoader {
}
