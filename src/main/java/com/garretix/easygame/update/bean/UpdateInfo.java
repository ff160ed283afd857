/*
 * Server response carrying the live-update entry, if any.
 */
package com.garretix.easygame.update.bean;

import com.garretix.easygame.base.BaseResponse;

public class UpdateInfo extends BaseResponse {
    public LiveUpdate liveUpdate;
}
