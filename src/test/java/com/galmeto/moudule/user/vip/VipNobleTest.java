/*
 * Checks the membership and noble screen, a ViewPager of web pages. It verifies which URLs the two
 * tabs load from the backend host, and that a recharge link tapped in the member page is handed to
 * a separate web activity.
 */
package com.galmeto.moudule.user.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.module.web.WebFragment;
import com.galmeto.moudule.user.UserCentreTest;
import com.talbevia.live.R;

import org.junit.Test;

public class VipNobleTest extends UserCentreTest {

    @Test
    public void theTabsShowTheMemberAndNoblePages() {
        loginAs(XIAOMING);
        VipNobleActivity page = open(ARouter.getInstance().build("/userCenter/VipNobleActivity").withInt("type", 5));
        ViewPager pager = page.findViewById(R.id.vpVipNoble);
        waitFor(() -> pager.getChildCount() > 0);
        WebView member = pager.getChildAt(0).findViewById(R.id.webView);
        // The type extra of 5 is passed on as the member page's type query parameter.
        assertEquals(backend.host() + "/small/memberpage?type=5", shadowOf(member).getLastLoadedUrl());

        pager.setCurrentItem(1);
        // The noble tab's fragment is taken from the adapter, and the test waits for its WebView,
        // which becomes available only some time after the tab switch.
        WebFragment nobleTab = (WebFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1);
        waitFor(() -> nobleTab.getWebView() != null);
        WebView noble = nobleTab.getWebView();
        assertEquals(backend.host() + "/small/vippage", shadowOf(noble).getLastLoadedUrl());
    }

    @Test
    public void aRechargeLinkOpensTheWebPage() {
        loginAs(XIAOMING);
        VipNobleActivity page = open("/userCenter/VipNobleActivity");
        ViewPager pager = page.findViewById(R.id.vpVipNoble);
        waitFor(() -> pager.getChildCount() > 0);
        WebView member = pager.getChildAt(0).findViewById(R.id.webView);
        String link = backend.host() + "/qymember?level=1";
        // shouldOverrideUrlLoading returning true means the WebView does not load the link itself.
        // Instead the page starts an activity carrying a WebTransportModel under "web_url_model",
        // holding the link and a fixed title.
        assertTrue(shadowOf(member).getWebViewClient().shouldOverrideUrlLoading(member, link));
        WebTransportModel model = (WebTransportModel) nextStarted().getSerializableExtra("web_url_model");
        assertEquals(link, model.getUrl());
        assertEquals("会员充值", model.getTitle());
    }
}
