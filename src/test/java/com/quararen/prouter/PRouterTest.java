/*
 * Tests PRouter's string navigation. A path with a query string starts the routed activity with
 * each query parameter as a string extra, and an unknown path starts nothing.
 */
package com.quararen.prouter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.galmeto.biz.login.UserAgreementActivity;
import com.talbevia.live.testing.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PRouterTest extends AppTest {

    @Test
    public void queryParametersBecomeExtrasAndThePathRoutes() {
        Application app = RuntimeEnvironment.getApplication();
        PRouter.navigate(app, "/login/UserAgreement?x=1&y=%E4%B8%AD&web_url=w&url=http%3A%2F%2Fh%2Fp%3Fq%3D1%26r%3D2");
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the first non-null Intent, because
        // getNextStartedActivity removes the Intent it returns.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        Intent started = next[0];
        assertEquals(UserAgreementActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("x"));
        assertEquals("中", started.getStringExtra("y"));
        assertEquals("w", started.getStringExtra("web_url"));
        assertEquals("http://h/p?q=1&r=2", started.getStringExtra("url"));
    }

    @Test
    public void unknownRouteStartsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        PRouter.navigate(app, "/nowhere/page");
        waitFor(() -> true);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
