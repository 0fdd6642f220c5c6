/*
 * Renders two PNG snapshots from a Robolectric run with native graphics: the MainActivity window
 * into target/main.png and one wallpaper frame into target/wallpaper.png. At xxhdpi (3x), the 360
 * by 640 dp screen is 1080 by 1920 pixels, the same size as the wallpaper frame. The engine helper
 * builds a WallParer.FairyTailEngine that draws into a given bitmap through a proxy surface
 * holder. It then calls the engine's creation and surface-size callbacks and drains the main
 * looper. WallParerTest reuses this helper.
 */
package bpst.met.fairytaillivewallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.lang.reflect.Proxy;

/** The start (mvn test -Dtest=Start): see README. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        View screen = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which is known only after setup.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // PNG is lossless, so the quality of 100 has no effect; the path is relative to the
        // working directory.
        shot.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/main.png"));

        Bitmap frame = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        engine(Robolectric.setupService(WallParer.class), frame);
        frame.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/wallpaper.png"));
    }

    /** The engine on the host's surface, drawing into frame. */
    static WallParer.FairyTailEngine engine(WallParer service, Bitmap frame) {
        // Only lockCanvas returns a value, a new Canvas over frame, so every drawn frame lands in
        // that bitmap; every other method returns null.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(
                SurfaceHolder.class.getClassLoader(), new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(frame) : null);
        // The anonymous subclass overrides getSurfaceHolder so the engine works against the proxy
        // rather than the holder the base engine supplies.
        WallParer.FairyTailEngine engine = service.new FairyTailEngine() {
            @Override
            public SurfaceHolder getSurfaceHolder() {
                return holder;
            }
        };
        // Creation comes before the size change, as with the wallpaper framework.
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, frame.getWidth(), frame.getHeight());
        // Runs the work these calls posted to the main thread before the engine is handed back.
        ShadowLooper.idleMainLooper();
        return engine;
    }
}
