package com.galmeto.moudule.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.user.UserReposity;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.talbevia.live.testing.AppTest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The user centre's tests: a signed-in user of the backend stand-in, screens opened by their routes.
 */
public abstract class UserCentreTest extends AppTest {
    /** 小明: level 12, follows 主播小红, has 路人甲 on his blacklist */
    protected static final int XIAOMING = 100001;
    /** 主播小红: an authenticated anchor, live, in a family, with a room blacklist and a manager */
    protected static final int ANCHOR = 100002;

    /** Signs in as uid, with the profile read from the backend as the app keeps it. */
    protected void loginAs(int uid) {
        LoginModel login = new LoginModel();
        login.setUid(uid);
        login.setToken(backend.state().issueToken(uid));
        UserInfoManager.INSTANCE.onLogged(login);
        boolean[] loaded = {false};
        ReposityManager.getInstance().getRepository(UserReposity.class).getUserInfo(uid).subscribe(info -> {
            UserInfoManager.INSTANCE.updateUserInfo(info);
            loaded[0] = true;
        });
        waitFor(() -> loaded[0]);
    }

    /** Opens the route as the app does and brings up the activity it starts. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Postcard postcard) {
        postcard.navigation(RuntimeEnvironment.getApplication());
        return (T) start(nextStarted());
    }

    protected static <T extends Activity> T open(String path) {
        return open(ARouter.getInstance().build(path));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }
}
