/*
 * Builds MainActivity under Robolectric and checks its view pager. The adapter must hold exactly
 * two pages, a natsu and then a gray_fragment, with the first on screen and the second off. A fake
 * drag to the left must then settle onto the second page, driven frame by frame.
 */
package bpst.met.fairytaillivewallpaper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;

import bpst.met.fairytaillivewallpaper.fragments.gray_fragment;
import bpst.met.fairytaillivewallpaper.fragments.natsu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void pagerShowsNatsuThenGrayAfterSwipe() {
        ViewPager pager = (ViewPager) Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.mainViewPager);
        MainActivity.FAdapter adapter = (MainActivity.FAdapter) pager.getAdapter();
        assertTrue(adapter.getCount() == 2 && adapter.getItem(0) instanceof natsu && adapter.getItem(1) instanceof gray_fragment);
        // The views come from getItem's results, so the visibility checks hold only if getItem
        // returns the fragments the pager attached.
        View natsuPage = adapter.getItem(0).getView(), grayPage = adapter.getItem(1).getView();
        assertTrue(onScreen(natsuPage));
        assertFalse(onScreen(grayPage));

        // A drag of -200 pixels moves the content left, towards page 1; ending the drag lets the
        // pager choose that page and start settling.
        pager.beginFakeDrag();
        pager.fakeDragBy(-200);
        pager.endFakeDrag();
        // The host's frames.
        for (int frame = 0; frame < 40; frame++) {
            // Each pass advances the clock by 16 ms, and computeScroll steps the scroller so the
            // settle moves; 40 passes give 640 ms.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            pager.computeScroll();
        }
        assertFalse(onScreen(natsuPage));
        assertTrue(onScreen(grayPage));
    }

    /**
     * False when no part of the view is visible in its window, as for the page scrolled off
     * screen.
     */
    private static boolean onScreen(View view) {
        return view.getGlobalVisibleRect(new Rect());
    }
}
