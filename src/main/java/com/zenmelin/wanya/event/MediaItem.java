package com.zenmelin.wanya.event;

import com.zenmelin.wanya.util.WatermarkUtil;

/**
 * Result of ShareService: download is true for the watermark download job, enabled tells
 * success, source is the watermarked share image, and selected asks for a download first.
 */
public class MediaItem {

    private final String platform;
    private final boolean download;
    private final boolean enabled;
    public final WatermarkUtil.WatermarkImage source;
    private final boolean selected;

    public MediaItem(String platform, boolean download, boolean enabled) {
        this(platform, download, enabled, null, false);
    }

    public MediaItem(String platform, boolean download, boolean enabled, WatermarkUtil.WatermarkImage source, boolean selected) {
        this.platform = platform;
        this.download = download;
        this.enabled = enabled;
        this.source = source;
        this.selected = selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelected() {
        return selected;
    }
}
