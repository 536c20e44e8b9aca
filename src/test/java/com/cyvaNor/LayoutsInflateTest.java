/*
 * Inflates each layout whose XML file sits under the app's own res/layout folder, using the app
 * theme, then measures it at exactly 480 by 800 pixels and lays it out. Any runtime exception in
 * either step fails the test with the layout's name.
 */
package com.cyvaNor;

import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyAppLayoutInflatesAndLaysOut() throws Exception {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (Field layout : R.layout.class.getFields()) {
            // the app's own layouts; the libraries' come with their own classes
            if (!new File("src/main/res/layout/" + layout.getName() + ".xml").exists()) {
                continue;
            }
            try {
                // With attachToRoot true the returned view is the new FrameLayout itself, which
                // gives the layout's root params a parent to resolve against.
                View view = inflater.inflate(layout.getInt(null), new FrameLayout(context), true);
                view.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
                // The height spec is EXACTLY, so the measured height is 800 and the box laid out
                // is 480 by 800.
                view.layout(0, 0, 480, view.getMeasuredHeight());
            } catch (RuntimeException e) {
                fail(layout.getName() + " does not inflate and lay out: " + e);
            }
        }
    }
}
