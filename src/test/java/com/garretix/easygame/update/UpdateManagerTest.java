package com.garretix.easygame.update;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garretix.easygame.StandIn;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.net.ApiClient;
import com.garretix.easygame.net.ApiConfig;
import com.garretix.easygame.net.api.MiscApi;
import com.garretix.easygame.update.bean.UpdateInfo;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

/** Rules (LiveUpdateDialogTest has the screen): the version range, and which updates may be skipped. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    @Before
    public void setUp() throws Exception {
        StandIn.resetApp();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /** Serves the update file with these changes and applies it as the update dialog does. */
    private static UpdateManager check(Consumer<JsonObject> change) throws Exception {
        StandIn.stop();
        StandIn.start(StandIn.data(d -> change.accept(d.getAsJsonObject("update").getAsJsonObject("update_tencent.json"))));
        UpdateManager manager = new UpdateManager();
        manager.applyUpdateInfo(ApiClient.getInstance().createService(MiscApi.class)
                .getUpdateInfo(ApiConfig.updateUrl + "update_tencent.json").blockingFirst());
        return manager;
    }

    @Test
    public void onlyVersionsInRangeAreOfferedAndOnlyUnforcedOnesMayBeSkipped() throws Exception {
        check(u -> { u.addProperty("updateType", 3); u.addProperty("minVerCode", 358); }); // this app (358) is below the range
        assertFalse(TokenManager.getInstance().hasNewVersion());

        UpdateManager recommended = check(u -> { u.addProperty("ver", "0.4.400"); u.addProperty("updateType", 2); });
        assertTrue(TokenManager.getInstance().hasNewVersion());
        assertFalse(recommended.canSkipUpdate());
        recommended.ignoreUpdate();
        assertTrue(recommended.canSkipUpdate());

        // the same version made forced later: skipping it before no longer counts
        UpdateManager forced = check(u -> { u.addProperty("ver", "0.4.400"); u.addProperty("updateType", 3); });
        forced.ignoreUpdate();
        assertFalse(forced.canSkipUpdate());

        new UpdateManager().applyUpdateInfo(new UpdateInfo()); // an answer that carries no update
        assertFalse(TokenManager.getInstance().hasNewVersion());
    }
}
