/*
 * Checks joining a family by invite code on the family screen. A known code finishes the screen
 * and sets the family name both on the backend and in the cached profile, and a reopened screen
 * then shows the joined state. An unknown code only raises a toast and leaves the screen open.
 */
package com.galmeto.moudule.user.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.moudule.user.UserCentreTest;
import com.talbevia.live.R;

import org.junit.Test;

public class MyFamilyTest extends UserCentreTest {

    @Test
    public void joiningByCodeNamesTheFamily() {
        loginAs(XIAOMING);
        MyFamilyActivity page = open("/userCenter/MyFamily");
        assertEquals(View.VISIBLE, page.findViewById(R.id.clToJoin).getVisibility());
        ((EditText) page.findViewById(R.id.etJoinCode)).setText("666666");
        page.findViewById(R.id.btOK).performClick();
        waitFor(page::isFinishing);
        assertEquals("月影家族", backend.state().users.get(XIAOMING).familyname);
        assertEquals("月影家族", UserInfoManager.INSTANCE.getUserInfo().getFamilyname());

        // A fresh screen shows clJoined with the family name in place of the join form.
        MyFamilyActivity again = open("/userCenter/MyFamily");
        assertEquals(View.VISIBLE, again.findViewById(R.id.clJoined).getVisibility());
        assertEquals("月影家族", text(again, R.id.tvJoined));
    }

    @Test
    public void anUnknownCodeJoinsNothing() {
        loginAs(XIAOMING);
        MyFamilyActivity page = open("/userCenter/MyFamily");
        ((EditText) page.findViewById(R.id.etJoinCode)).setText("123");
        page.findViewById(R.id.btOK).performClick();
        waitFor(() -> "家族邀请码不存在".equals(toast()));
        assertFalse(page.isFinishing());
        // An empty familyname shows that the refused code left the user without a family.
        assertEquals("", backend.state().users.get(XIAOMING).familyname);
    }
}
