/*
 * Checks WallParer both as an installed wallpaper service and as a running engine driven by
 * Robolectric's main looper. The first test finds the service through the wallpaper intent. On a
 * 1080 by 1920 frame from Start.engine, it then checks the figure's size and position, and that
 * the background offset grows by 55 each frame and wraps around. The second test sends touches and
 * visibility changes and uses the step helper to measure how far the offset moves per 5 ms.
 */
package bpst.met.fairytaillivewallpaper;

import static org.junit.Assert.assertEquals;

import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallParerTest {

    @Test
    public void pickerFindsWallpaperWhoseEngineScrollsFireUnderNatsu() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // get(0) takes the first service that answers the wallpaper intent, which must be this
        // app's.
        ResolveInfo found = context.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
        // The service must require BIND_WALLPAPER, and its WallpaperInfo, built from the metadata
        // fetched with GET_META_DATA, must name WallParer.
        assertEquals("android.permission.BIND_WALLPAPER", found.serviceInfo.permission);
        assertEquals(WallParer.class.getName(), new WallpaperInfo(context, found).getServiceName());

        Bitmap frame = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        WallParer.FairyTailEngine engine = Start.engine(Robolectric.setupService(WallParer.class), frame);
        // The figure is 1440 pixels high, centred horizontally to within a pixel, with its bottom
        // on the frame's bottom edge: natsuY + 1440 = 1920.
        assertEquals(1440, engine.bmpNatsu.getHeight());
        assertEquals(540, engine.natsuX + engine.bmpNatsu.getWidth() / 2f, 1);
        assertEquals(1920, engine.natsuY + 1440, 0);
        for (int frames = 0; frames < 30; frames++) {
            // Predicts the next offset: 55 more, unless the next 1920-pixel window plus 55 would
            // reach the background's height, in which case it restarts at 55. For example, on a
            // 4000-pixel background at curBgY 2000, 2000 + 1920 + 55 = 3975 is below 4000, so the
            // next offset is 2055.
            int next = engine.curBgY + 1920 + 55 >= engine.background.getHeight() ? 55 : engine.curBgY + 55;
            step(engine);
            assertEquals(next, engine.curBgY);
        }
        // The frame's bottom-centre pixel must match the figure's top-left pixel, and the frame's
        // top-left pixel must match the background's.
        assertEquals(engine.bmpNatsu.getPixel(0, 0), frame.getPixel(540, 1919));
        assertEquals(engine.background.getPixel(0, 0), frame.getPixel(0, 0));
    }

    @Test
    public void touchSpeedsScrollingUpWhileFingerIsDownAndHidingStopsIt() {
        WallParer.FairyTailEngine engine =
                (WallParer.FairyTailEngine) Robolectric.setupService(WallParer.class).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        // FLAG_NOT_TOUCHABLE must be clear, or the engine's window would receive no touch events.
        int flags = ReflectionHelpers.getField(engine, "mWindowFlags");
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 1080, 1920);
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper();
        // While the finger is down, a step moves the offset by 80 instead of 55.
        assertEquals(80, step(engine));
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(55, step(engine));
        engine.onVisibilityChanged(false);
        // While hidden, the offset does not move.
        assertEquals(0, step(engine));
        engine.onVisibilityChanged(true);
        // The first step after showing the engine again moves the offset by 110, twice the normal
        // 55.
        assertEquals(110, step(engine));
        engine.onSurfaceDestroyed(null);
        // After the surface is destroyed, the offset stops moving.
        assertEquals(0, step(engine));
    }

    /**
     * Advances the main looper clock by 5 ms, running whatever falls due, and returns how far
     * curBgY moved: the per-step speed that the touch test asserts.
     */
    private static int step(WallParer.FairyTailEngine engine) {
        int last = engine.curBgY;
        ShadowLooper.idleMainLooper(5, TimeUnit.MILLISECONDS);
        return engine.curBgY - last;
    }
}
