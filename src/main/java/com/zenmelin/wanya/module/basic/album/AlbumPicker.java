package com.zenmelin.wanya.module.basic.album;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens MultiImageSelectorActivity for a result; the chosen paths come back under
 * MultiImageSelectorActivity.EXTRA_SELECT_RESULT ("select_result"). Built as
 * create().count(n).authority(provider).camera(b)[.single()].build().start(activity, code).
 */
public class AlbumPicker {

    private int count = 9;
    private String authority;
    private boolean showCamera = true;
    private int mode = MultiImageSelectorActivity.MODE_MULTI;

    private AlbumPicker() {
    }

    public static AlbumPicker create() {
        return new AlbumPicker();
    }

    /**
     * Most images that can be chosen.
     */
    public AlbumPicker count(int count) {
        this.count = count;
        return this;
    }

    /**
     * FileProvider authority for the camera's output file.
     */
    public AlbumPicker authority(String authority) {
        this.authority = authority;
        return this;
    }

    public AlbumPicker camera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    /**
     * The first image tapped is the result.
     */
    public AlbumPicker single() {
        this.mode = MultiImageSelectorActivity.MODE_SINGLE;
        return this;
    }

    public AlbumPicker build() {
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_MAX_SELECT_COUNT, count);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT_MODE, mode);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_FILE_PROVIDER_NAME, authority);
        activity.startActivityForResult(intent, requestCode);
    }
}
