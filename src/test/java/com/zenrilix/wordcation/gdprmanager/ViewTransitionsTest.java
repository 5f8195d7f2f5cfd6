/*
 * Runs under Robolectric and checks that ViewTransitions.animateHide, given a vertical layout
 * whose one child is 50 px tall inside a parent measured at 300 px wide, leaves the layout's
 * height parameter at 50 rather than WRAP_CONTENT.
 */
package com.zenrilix.wordcation.gdprmanager;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewTransitionsTest {

    @Test
    public void layoutAnimatesFromTheHeightItHasAtItsParentsWidth() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(new View(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
        parent.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The exact width of 300 and the unbounded height give the layout a width to measure at,
        // so its height works out to the child's 50 px.
        parent.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        ViewTransitions.animateHide(layout, null);
        // WRAP_CONTENT is -2, so 50 means animateHide set an exact pixel height taken from that
        // measurement.
        assertEquals(50, layout.getLayoutParams().height);
    }
}
