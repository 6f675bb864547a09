package com.zenmelin.wanya.event;

import com.zenmelin.wanya.http.result.UpdateResponse;

/**
 * Result of a version check, posted sticky by AppUpdateManager. hasUpdate tells whether update
 * information came with it; update.updateAvailable tells whether it is newer.
 */
public class UpdateState {

    public final boolean hasUpdate;
    public final UpdateResponse.Update update;

    public UpdateState(UpdateResponse.Update update) {
        this.update = update;
        this.hasUpdate = update != null;
    }
}
