package renbedor.hiroba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stubserver.HirobaServer;

@RunWith(RobolectricTestRunner.class)
public class HirobaApiTest {

    private HirobaServer server;
    private HirobaApi api;

    @Before
    public void startServer() throws Exception {
        server = new HirobaServer();
        System.setProperty("hiroba.baseUrl", server.start());
        api = ((AppController) RuntimeEnvironment.getApplication()).getApiService();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void activateThenInitGivesLoginKey() throws Exception {
        ArrayList<String> activated = AppUtils.splitTabFields(
                api.activateUser("ja", "JP", 1, "renbedor.hiroba", "device1", "ua", "").execute().body());
        assertEquals("SUCCESS", activated.get(0));
        assertEquals(2, activated.size());
        String uid = activated.get(1);

        ArrayList<String> login = AppUtils.splitTabFields(api.initUser(AppUtils.encodeRequestToken(uid, 4),
                "0.0", "0.0", "ja", "device1", "1.0.0", "ua", "renbedor.hiroba", "").execute().body());
        assertEquals("SUCCESS", login.get(0));
        assertTrue(login.get(1).length() > 0);
        assertEquals(login.get(1), server.usersByUid.get(uid).loginKey);
    }

    @Test
    public void unknownTokenIsRefused() throws Exception {
        ArrayList<String> login = AppUtils.splitTabFields(api.initUser(AppUtils.encodeRequestToken("99999999", 4),
                "0.0", "0.0", "ja", "device1", "1.0.0", "ua", "renbedor.hiroba", "").execute().body());
        assertEquals("FAILED", login.get(0));
    }
}
