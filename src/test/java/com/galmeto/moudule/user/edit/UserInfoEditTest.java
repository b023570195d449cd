/*
 * Tests the profile edit screen. It covers saving a new name and signature to the backend and to
 * the cached profile, and avatar uploads for an ordinary user, for an authenticated user whose
 * avatar waits for review, and for an empty file. Uploads call the screen's view model directly
 * with a temporary file path. Results are checked on the backend record, on the latest toast and
 * on UserInfoManager's cached profile.
 */
package com.galmeto.moudule.user.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.widget.EditText;

import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.moudule.user.UserCentreTest;
import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.talbevia.live.R;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class UserInfoEditTest extends UserCentreTest {

    /**
     * Asks ViewModelProviders for the activity's UserInfoEditViewModel through the BaseViewModel
     * factory. For the same activity and class this returns the instance the screen itself uses.
     */
    private static UserInfoEditViewModel viewModelOf(UserInfoEditActivity page) {
        return ViewModelProviders.of(page, BaseViewModel.factory(page.getApplication(), null)).get(UserInfoEditViewModel.class);
    }

    /**
     * Writes the bytes to a temporary .jpg that is deleted on JVM exit, and returns its absolute
     * path for uploadAvatar.
     */
    private static String picture(byte[] bytes) throws Exception {
        File file = File.createTempFile("avatar", ".jpg");
        file.deleteOnExit();
        Files.write(file.toPath(), bytes);
        return file.getAbsolutePath();
    }

    @Test
    public void anEditedNameShowsOnTheMeTab() {
        loginAs(XIAOMING);
        UserInfoEditActivity page = open("/userCenter/UserInfoEditActivity");
        assertEquals("小明", text(page, R.id.etName));
        assertFalse(page.findViewById(R.id.btOk).isEnabled());
        ((EditText) page.findViewById(R.id.etName)).setText("小明同学");
        ((EditText) page.findViewById(R.id.etSign)).setText("今天也要开心");
        page.findViewById(R.id.btOk).performClick();
        waitFor(() -> "小明同学".equals(backend.state().users.get(XIAOMING).nickname));
        assertEquals("今天也要开心", backend.state().users.get(XIAOMING).sign);
        waitFor(() -> "小明同学".equals(UserInfoManager.INSTANCE.getUserName()));

        Activity main = open("/main/main");
        main.findViewById(R.id.tvMainMe).performClick();
        waitFor(() -> main.findViewById(R.id.tvUserName) != null && "小明同学".equals(text(main, R.id.tvUserName)));
    }

    @Test
    public void anUploadedAvatarReplacesTheOldOne() throws Exception {
        loginAs(XIAOMING);
        UserInfoEditActivity page = open("/userCenter/UserInfoEditActivity");
        viewModelOf(page).uploadAvatar(picture(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2}));
        waitFor(() -> backend.state().users.get(XIAOMING).avatar.startsWith("file:"));
        waitFor(() -> "头像修改成功".equals(toast()));
        waitFor(() -> UserInfoManager.INSTANCE.getUserInfo().getAvatar().startsWith("file:"));
    }

    @Test
    public void anAuthenticatedUsersAvatarWaitsForReview() throws Exception {
        loginAs(ANCHOR);
        UserInfoEditActivity page = open("/userCenter/UserInfoEditActivity");
        viewModelOf(page).uploadAvatar(picture(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2}));
        waitFor(() -> backend.state().users.get(ANCHOR).pendingAvatar != null);
        waitFor(() -> "提交成功，运营人员正在加紧审核".equals(toast()));
        // For the anchor the upload lands in pendingAvatar, and the live avatar keeps its old
        // value.
        assertFalse(backend.state().users.get(ANCHOR).avatar.startsWith("file:"));
    }

    @Test
    public void aRefusedUploadIsNotTakenForSuccess() throws Exception {
        loginAs(XIAOMING);
        UserInfoEditActivity page = open("/userCenter/UserInfoEditActivity");
        // An empty array gives a zero-length file. The upload is refused with a prompt to choose
        // an avatar, tvCheck stays hidden, and neither the avatar nor the pending avatar is set.
        viewModelOf(page).uploadAvatar(picture(new byte[0]));
        waitFor(() -> "请选择头像".equals(toast()));
        assertFalse(backend.state().users.get(XIAOMING).avatar.startsWith("file:"));
        assertTrue(page.findViewById(R.id.tvCheck).getVisibility() != android.view.View.VISIBLE);
        assertNull(backend.state().users.get(XIAOMING).pendingAvatar);
    }
}
