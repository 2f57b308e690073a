/*
 * Walks the launcher screen's view tree depth-first from the decor view, printing only the text
 * views that are visible and whose ancestors are all visible.
 */
package com.ZalbeLio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start example: opens the launcher screen under Robolectric and prints each visible view's id and text. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        print(Robolectric.buildActivity(Login.class).setup().get().getWindow().getDecorView());
    }

    static void print(View view) {
        // A view that is not VISIBLE cuts off its whole subtree, because the recursion below is
        // never reached.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons extend TextView, so their labels are printed too.
        if (view instanceof TextView) {
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
