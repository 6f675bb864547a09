/*
 * Event carrying the outcome of publishing a post: a success flag and the server's response, both
 * final fields fixed at construction and read through getters.
 */
package com.zenmelin.wanya.event;

import com.zenmelin.wanya.http.result.CommentPostResponse;

/**
 * Server answer to publishing a post. Posted by UploadImageService.
 */
public class SuccessResult {

    private final boolean success;
    private final CommentPostResponse result;

    public SuccessResult(boolean success, CommentPostResponse result) {
        this.success = success;
        this.result = result;
    }

    public boolean isSuccess() {
        return success;
    }

    public CommentPostResponse getResult() {
        return result;
    }
}
