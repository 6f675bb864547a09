package com.zenmelin.wanya.event;

/**
 * Publishing a post failed on the network. Posted by UploadImageService.
 */
public class StatusBean {
}
