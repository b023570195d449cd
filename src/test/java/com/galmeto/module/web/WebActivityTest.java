/*
 * Opens the web route with a WebTransportModel under the web_url_model key. It checks that the
 * activity title and the URL last loaded into its WebView both come from that model.
 */
package com.galmeto.module.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.moudule.user.UserCentreTest;
import com.talbevia.live.R;

import org.junit.Test;

public class WebActivityTest extends UserCentreTest {

    @Test
    public void theRouteShowsThePageUnderItsTitle() {
        WebTransportModel model = new WebTransportModel();
        model.setUrl(backend.host() + "/static/welfare.html");
        model.setTitle("新人福利");
        WebActivity page = open(ARouter.getInstance().build("/web/web").withSerializable("web_url_model", model));
        assertEquals("新人福利", page.getTitle().toString());
        // Robolectric's WebView shadow records the last URL passed to it, so the load can be
        // checked without rendering.
        assertEquals(backend.host() + "/static/welfare.html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
