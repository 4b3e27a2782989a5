package com.sollalor.photopicker;

/**
 * Limits on the pictures offered: smallest size in pixels and bytes, and the MIME types.
 */
public class ImageConfig {
    public int minWidth;
    public int minHeight;
    public String[] mimeType;
    public long minSize;
}
