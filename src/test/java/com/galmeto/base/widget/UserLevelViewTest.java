/*
 * Checks that the small and big level badges hide their number text for high levels such as 102
 * and 105. It also checks that the same view, set to a lower level of 12 or 99, shows the number
 * again, as a recycled list cell would.
 */
package com.galmeto.base.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.talbevia.live.R;
import com.talbevia.live.testing.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UserLevelViewTest extends AppTest {

    @Test
    public void aReusedBadgeShowsTheNumberAgainBelow101() {
        SmallUserLevelView small = new SmallUserLevelView(RuntimeEnvironment.getApplication());
        small.setLevel("102");
        assertEquals(View.GONE, small.findViewById(R.id.tvLevel).getVisibility());
        small.setLevel("12");
        TextView level = small.findViewById(R.id.tvLevel);
        assertEquals(View.VISIBLE, level.getVisibility());
        // The text must be the new level, not the earlier one.
        assertEquals("12", level.getText().toString());

        BigUserLevelView big = new BigUserLevelView(RuntimeEnvironment.getApplication());
        big.setLevel("105");
        assertEquals(View.GONE, big.findViewById(R.id.tvLevel).getVisibility());
        big.setLevel("99");
        assertEquals(View.VISIBLE, big.findViewById(R.id.tvLevel).getVisibility());
    }
}
