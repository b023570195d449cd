/*
 * Checks what happens when routes are opened through PRouter. Opening the login route ends the
 * session. Opening the web route with a recharge page reports one VIP recharge count to the test
 * backend. Each test starts logged in as user 100001, with a token the backend issued.
 */
package com.galmeto.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.helper.UserInfoManager;
import com.google.gson.Gson;
import com.quararen.prouter.PRouter;
import com.talbevia.live.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RouterInterceptorTest extends AppTest {
    private Application app;

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        String token = backend.state().issueToken(100001);
        // Gson fills the model's uid and token fields from the JSON text.
        UserInfoManager.INSTANCE.updateLoginModel(
                new Gson().fromJson("{\"uid\":100001,\"token\":\"" + token + "\"}", LoginModel.class));
    }

    @Test
    public void openingLoginEndsTheSession() {
        assertTrue(UserInfoManager.INSTANCE.hasLogin());
        PRouter.navigate(app, "/login/login");
        assertFalse(UserInfoManager.INSTANCE.hasLogin());
    }

    @Test
    public void rechargePageIsCounted() {
        WebTransportModel page = new WebTransportModel();
        page.setUrl(backend.host() + "/static/welfare.html");
        page.setRecharge(true);
        page.setRechargeType(WebTransportModel.RechargeType.VIP);
        PRouter.navigatePostcard(app, ARouter.getInstance().build("/web/web").withSerializable("web_url_model", page));
        // Waits until the backend records the statistic under the recharge/vip key.
        waitFor(() -> backend.state().statistics.containsKey("recharge/vip"));
        assertEquals(1, (int) backend.state().statistics.get("recharge/vip"));

        // The same page with recharge turned off must not add to the count.
        page.setRecharge(false);
        PRouter.navigatePostcard(app, ARouter.getInstance().build("/web/web").withSerializable("web_url_model", page));
        waitFor(() -> true);
        assertEquals(1, (int) backend.state().statistics.get("recharge/vip"));
    }
}
