package com.talbevia.live.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talbevia.live.R;
import com.talbevia.live.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start (README): the manifest's Application and launcher activity with the backend
 * stand-in, going on by themselves as a user would see them; each screen is printed and saved as
 * target/screens/NN-Name.png. With -Dstart.account and -Dstart.password the login screen logs in.
 * Run with: mvn -q test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram extends AppTest {
    private int shown;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the user allows the storage and location permissions when asked
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = show(launch);
        for (int step = 0; step < 8; step++) {
            Intent[] next = new Intent[1];
            try {
                waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
            } catch (AssertionError idle) {
                if (!logIn(activity)) {
                    break;
                }
                continue;
            }
            activity = show(next[0]);
        }
        System.out.println("START: the program waits on " + activity.getClass().getName());
    }

    private Activity show(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        waitFor(() -> true);
        System.out.println("START: shows " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shown, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START: screenshot " + file);
        return activity;
    }

    /**
     * With -Dstart.account: accepts the protocol dialog, picks the phone login, then types the account and
     * presses login. False when there is nothing a user would do here.
     */
    private boolean logIn(Activity activity) {
        String account = System.getProperty("start.account");
        if (account == null || activity.isFinishing()) {
            return false;
        }
        if (activity instanceof FragmentActivity) {
            Fragment protocol = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("ProtocolDialog");
            if (protocol != null && protocol.getView() != null) {
                return protocol.getView().findViewById(R.id.btnConfirm).performClick();
            }
        }
        View login = activity.findViewById(R.id.btn_login);
        if (login == null) {
            View phone = activity.findViewById(R.id.btnPhone);
            return phone != null && phone.performClick();
        }
        ((EditText) activity.findViewById(R.id.etUserId)).setText(account);
        ((EditText) activity.findViewById(R.id.etPassWord)).setText(System.getProperty("start.password", ""));
        return ((Button) login).performClick();
    }
}
