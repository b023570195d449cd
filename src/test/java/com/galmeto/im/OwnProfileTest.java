/*
 * Checks that edits on the user's own profile page carry through to the IM profile on the local
 * server. After logging in, the test opens the edit page by its router path, saves a new name, and
 * waits for both the IM nickname and the stored user name to change. It then uploads a small file
 * through the page's view model and waits until the backend's avatar and the IM face URL agree.
 */
package com.galmeto.im;

import android.arch.lifecycle.ViewModelProviders;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.moudule.user.edit.UserInfoEditActivity;
import com.galmeto.moudule.user.edit.UserInfoEditViewModel;
import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.talbevia.live.R;
import com.talbevia.live.testing.AppTest;
import com.tencent.imsdk.LocalIMServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The user's own IM profile follows the profile edits (others see it in their conversation lists). */
public class OwnProfileTest extends AppTest {

    @Test
    public void anEditedNameAndAvatarReachTheImProfile() throws Exception {
        IMStartTest.logIn();
        waitFor(() -> IMManager.getInstance().isLoggedIn());
        // The navigation yields a started intent, which start turns into the page under test.
        ARouter.getInstance().build("/userCenter/UserInfoEditActivity").navigation(RuntimeEnvironment.getApplication());
        UserInfoEditActivity page = start(nextStarted());
        ((EditText) page.findViewById(R.id.etName)).setText("小明同学");
        page.findViewById(R.id.btOk).performClick();
        waitFor(() -> "小明同学".equals(LocalIMServer.getProfile("100001").getNickName()));
        // the profile read back after the save
        waitFor(() -> "小明同学".equals(UserInfoManager.INSTANCE.getUserName()));

        // Only the path is passed on. A few bytes are written so the file is not empty.
        File picture = File.createTempFile("avatar", ".jpg");
        picture.deleteOnExit();
        Files.write(picture.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2});
        // ViewModelProviders returns one instance per owner and class, so this is the page's own
        // view model; its upload is called directly instead of through a picker.
        ViewModelProviders.of(page, BaseViewModel.factory(page.getApplication(), null)).get(UserInfoEditViewModel.class)
                .uploadAvatar(picture.getAbsolutePath());
        // the address the server keeps, not the local file
        waitFor(() -> backend.state().users.get(100001).avatar.startsWith("file:")
                && backend.state().users.get(100001).avatar.equals(LocalIMServer.getProfile("100001").getFaceUrl()));
    }
}
