/*
 * Tests the settings screen's actions (logout, cache clearing, third-party binding and version
 * check) and the tool bar layout it shares with other BaseActivity screens. Each test logs in as
 * XIAOMING first.
 */
package com.galmeto.moudule.user.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.moudule.user.UserCentreTest;
import com.talbevia.live.R;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

public class SettingTest extends UserCentreTest {

    /** A BaseActivity screen's tool bar shows its title in the middle. */
    @Test
    public void theTitleSitsInTheMiddleOfTheToolBar() {
        loginAs(XIAOMING);
        SettingActivity page = open("/userCenter/setting");
        View bar = page.findViewById(android.support.v7.appcompat.R.id.action_bar);
        // Measured at exactly 1080×168 and laid out at that size, so the title's position can be
        // read without a real window.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(168, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1080, 168);
        ArrayList<View> titles = new ArrayList<>();
        // Searching by text finds the title view whatever its id. Exactly one match shows that the
        // title is not drawn twice.
        bar.findViewsWithText(titles, "设置", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, titles.size());
        View title = titles.get(0);
        assertTrue(title.getWidth() > 0 && title.getHeight() < bar.getHeight());
        // The title's horizontal centre must sit at 1080 / 2 = 540, within 2 pixels.
        assertEquals(540, title.getLeft() + title.getWidth() / 2, 2);
    }

    @Test
    public void logOutReturnsToTheLoginScreen() {
        loginAs(XIAOMING);
        SettingActivity page = open("/userCenter/setting");
        page.findViewById(R.id.llLoginOut).performClick();
        // Logging out starts the login activity, matched by class name, and clears the stored
        // session.
        assertEquals("com.galmeto.biz.login.LoginActivity", nextStarted().getComponent().getClassName());
        assertFalse(UserInfoManager.INSTANCE.hasLogin());
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        loginAs(XIAOMING);
        SettingActivity page = open("/userCenter/setting");
        File cached = new File(page.getCacheDir(), "cached.bin");
        Files.write(cached.toPath(), new byte[4096]);
        // onResume is called by hand so the page recomputes the cache size after the file is
        // written: 4096 bytes / 1024 = 4.00KB.
        page.onResume();
        assertEquals("4.00KB", text(page, R.id.tvCacheSize));
        page.findViewById(R.id.flClearData).performClick();
        // Clearing deletes the file itself, and the label drops to "0KB".
        assertFalse(cached.exists());
        assertEquals("0KB", text(page, R.id.tvCacheSize));
    }

    @Test
    public void bindingWeChatShowsAsBound() {
        loginAs(XIAOMING);
        SettingActivity page = open("/userCenter/setting");
        assertEquals("未绑定", text(page, R.id.wxBindStatus));
        // no WeChat app on this device
        page.findViewById(R.id.flBindWeChat).performClick();
        assertEquals("您还未安装微信客户端", toast());
        // Once platformAccount is given the package com.tencent.mm, a nickname and an access
        // token, the same tap completes binding and the backend marks the user as bound.
        platformAccount("com.tencent.mm", "微信小明", "accessToken", "wx-token");
        page.findViewById(R.id.flBindWeChat).performClick();
        waitFor(() -> "已绑定".equals(text(page, R.id.wxBindStatus)));
        assertEquals(true, backend.state().users.get(XIAOMING).wxBound);
    }

    @Test
    public void checkingTheVersionSaysItIsTheLatest() {
        loginAs(XIAOMING);
        SettingActivity page = open("/userCenter/setting");
        page.findViewById(R.id.flCheckVerSion).performClick();
        waitFor(() -> "已是最新版本".equals(toast()));
    }
}
