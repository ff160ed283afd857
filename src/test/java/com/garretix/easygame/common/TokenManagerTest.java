/*
 * Drives TokenManager through real ApiClient requests to StandIn, so token handling happens inside
 * the request path and not through direct calls. Each test resets the app, starts StandIn with its
 * own data and stops it afterwards. TokenManager is a shared singleton, so its state comes from
 * the TokenDao rows and from whatever the interceptor fetched during the test. The three tests
 * cover an anonymous first call followed by login, refresh after an unknown or expired access
 * token, and logout falling back to an anonymous token.
 */
package com.garretix.easygame.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.garretix.easygame.StandIn;
import com.garretix.easygame.base.BaseResponse;
import com.garretix.easygame.bean.Token;
import com.garretix.easygame.database.dao.TokenDao;
import com.garretix.easygame.net.ApiClient;
import com.garretix.easygame.net.api.AccountApi;
import com.garretix.easygame.util.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Token lifecycle through TokenManager, HeaderInterceptor, ApiClient and TokenDao. */
@RunWith(RobolectricTestRunner.class)
public class TokenManagerTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test so the singleton TokenManager and the token table start empty; the
        // first test relies on that for its empty access token.
        StandIn.resetApp();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    private static BaseResponse<?> accountDetail() {
        // blockingFirst makes the caller wait until the interceptor has finished any refresh and
        // retry, so the caller sees only the final response.
        return ApiClient.getInstance().createService(AccountApi.class).getAccountDetail(System.currentTimeMillis()).blockingFirst();
    }

    @Test
    public void firstCallGetsAnonymousTokenThenLoginSignsRequests() throws Exception {
        StandIn.start(null);
        TokenManager tm = TokenManager.getInstance();
        assertEquals("", tm.getAccessToken());

        // no token: the stand-in answers 10008, the interceptor fetches an anonymous token and retries
        assertEquals(10006, accountDetail().errcode);
        assertFalse(tm.getAccessToken().isEmpty());
        assertFalse(tm.isLogin());
        assertFalse(tm.getDeviceId().isEmpty());

        StandIn.login("13800000001");
        assertTrue(tm.isLogin());
        // The test expects the login to leave a single stored token row, not an anonymous row
        // beside the user's.
        assertEquals(1, new TokenDao(AppContext.getContext()).findAllNewestFirst().size());
        assertTrue(accountDetail().isSuccess());
    }

    @Test
    public void unknownOrExpiredTokenIsRefreshedAndRetried() throws Exception {
        // A token_expires_in of 2 lets the 2100 ms sleep below outlast the access token, so the
        // second call takes the expired path.
        StandIn.start(StandIn.data(d -> d.addProperty("token_expires_in", 2)));
        StandIn.login("13800000002");
        TokenManager tm = TokenManager.getInstance();

        Token bogus = new Token();
        bogus.accessToken = "forgotten";
        // Overwrites only the stored access token with one StandIn never issued, and loadToken
        // reloads the manager from the table, so the next request carries it while the refresh
        // token still works.
        new TokenDao(AppContext.getContext()).updateAccessToken(bogus);
        tm.loadToken();
        assertTrue(accountDetail().isSuccess()); // 10008 -> refresh with the refresh token -> retry
        assertNotEquals("forgotten", tm.getAccessToken());
        assertTrue(tm.isLogin());

        String before = tm.getAccessToken();
        Thread.sleep(2100);
        assertTrue(accountDetail().isSuccess()); // 10005 -> refresh -> retry
        assertNotEquals(before, tm.getAccessToken());
    }

    @Test
    public void logoutLeavesAnAnonymousToken() throws Exception {
        StandIn.start(null);
        StandIn.login("13800000003");
        TokenManager tm = TokenManager.getInstance();
        String userToken = tm.getAccessToken();

        tm.logout();
        // logout fetches the new anonymous token asynchronously, so the test polls until the
        // access token is neither empty nor the user's.
        StandIn.waitFor(() -> !tm.getAccessToken().isEmpty() && !tm.getAccessToken().equals(userToken));
        assertFalse(tm.isLogin());
        assertEquals("", tm.getUserId());
        assertEquals(10006, accountDetail().errcode); // the anonymous token is known, but is no login
    }
}
