/*
 * Lists the MIME types that album queries treat as GIF images.
 */
package cn.garmevio.paging;

class GifMimeTypes {
    static final String[] gifMimeTypes = new String[]{
            "image/gif"
    };
}
