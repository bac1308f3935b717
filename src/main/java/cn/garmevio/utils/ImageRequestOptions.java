package cn.garmevio.utils;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options ImageRequestManager keeps as its defaults (plain RequestOptions are copied
 * into one).
 */
public class ImageRequestOptions extends RequestOptions implements Cloneable
{
}
