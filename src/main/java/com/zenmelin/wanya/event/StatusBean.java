package com.zenmelin.wanya.event;

/**
 * Publishing a post failed: an image could not be compressed or uploaded, or the network failed.
 * Posted by UploadImageService.
 */
public class StatusBean {
}
