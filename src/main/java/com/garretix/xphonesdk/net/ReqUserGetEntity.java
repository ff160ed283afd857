/*
 * Reply body of the user request; HomeViewModel.loadUser stores its user in SdkManager when
 * present.
 */
package com.garretix.xphonesdk.net;

import com.garretix.xphonesdk.model.UserInfo;

public class ReqUserGetEntity {
    public static class RespEntity extends BaseRespEntity {
        private UserInfo user;

        public UserInfo getUser() {
            return user;
        }
    }
}
