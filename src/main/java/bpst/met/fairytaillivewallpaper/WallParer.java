/*
 * Runs a live wallpaper that scrolls a fire background vertically behind a fixed character image.
 * Each surface change rescales both bitmaps from their decoded originals and restarts a runnable
 * on the engine's handler that reschedules itself. Every run advances the background offset by
 * speed and redraws. Visibility changes and surface destruction remove pending runs, and touches
 * change speed while a finger is down.
 */
package bpst.met.fairytaillivewallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class WallParer extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new FairyTailEngine();
    }

    class FairyTailEngine extends Engine {

        //屏幕宽高
        int sWidth, sHeight;
        //当前背景Y坐标
        int curBgY;
        int curBgX;

        //消息队列
        Handler handler = new Handler();

        /**
         * The src bitmaps keep the decoded originals, so each surface change scales from them
         * rather than from an earlier scaled copy.
         */
        Bitmap background, bmpNatsu, srcBackground, srcNatsu;
        float natsuX, natsuY;

        /**
         * Pixels the background window moves down per frame; touch switches it between 55 and 80.
         */
        int speed = 55;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            background = srcBackground = BitmapFactory.decodeResource(
                    WallParer.this.getResources(),
                    R.drawable.fire_background
            );
            bmpNatsu = srcNatsu = BitmapFactory.decodeResource(
                    WallParer.this.getResources(),
                    R.drawable.natsu
            );
            setTouchEventsEnabled(true);
            super.onCreate(surfaceHolder);
        }

        /**
         * Called immediately after the surface is first created.
         * Implementations of this should start up whatever rendering code
         * they desire.  Note that only one thread can ever draw into
         * a {@link android.view.Surface}, so you should not draw into the Surface here
         * if your normal rendering will be in another thread.
         *
         * @param holder The SurfaceHolder whose surface is being created.
         */
        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            sHeight = height;
            sWidth = width;
            curBgY = 0;
            // Height keeps the aspect ratio: a 1000x4000 source on a 1080-wide screen becomes
            // 1080x4320.
            background = scaleBmp(srcBackground, sWidth);
            bmpNatsu = scaleBmpToHeight(srcNatsu, Math.round(0.75f * height));
            // Centers the character horizontally and puts its bottom on the screen's bottom edge.
            natsuX = (width / 2 - bmpNatsu.getWidth() / 2);
            natsuY = (height - bmpNatsu.getHeight());

            // Removing first keeps a single drawing chain alive; posting without it would start a
            // second chain and scroll faster.
            handler.removeCallbacks(drawBack);
            handler.post(drawBack);

            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            handler.removeCallbacks(drawBack);
            if (visible) {
                handler.post(drawBack);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            handler.removeCallbacks(drawBack);
            super.onSurfaceDestroyed(holder);
        }

        Runnable drawBack = new Runnable() {
            @Override
            public void run() {

                // Wraps before the window would pass the bitmap's end. With height 4320, screen
                // 1920 and speed 55, offset 2310 moves to 2365; then 2365+1920+55=4340 triggers a
                // reset, and the next offset is 55. Because a reset still adds speed, the
                // background must be at least sHeight + speed tall.
                if (
                        curBgY + sHeight + speed >= background.getHeight()
                        ) {
                    curBgY = 0;
                }
                curBgY += speed;
                draw();
                // Reschedules itself every 5 ms until hidden.
                handler.postDelayed(this, 5);
            }
        };

        private void draw() {
            SurfaceHolder holder = this.getSurfaceHolder();
            //锁定绘画线程，获取画布对象
            Canvas canvas = holder.lockCanvas();

            // lockCanvas returns null when the surface is unavailable; the frame is then skipped,
            // while the runnable keeps rescheduling.
            if (canvas != null) {

                // Crops a screen-sized slice starting at the current offset. It is drawn 1:1 into
                // the full-screen rect, and the character is drawn over it.
                Bitmap tmp = Bitmap.createBitmap(
                        background,
                        0, curBgY,
                        sWidth, sHeight
                );
                canvas.drawBitmap(tmp, null,
                        new Rect(0, 0, sWidth, sHeight),
                        new Paint());
                canvas.drawBitmap(bmpNatsu, natsuX, natsuY, null);
                holder.unlockCanvasAndPost(canvas);
            }
        }

        private Bitmap scaleBmp(Bitmap bitmap, int newWidth) {
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();

            int newHeight = newWidth * height / width;
            return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        }

        private Bitmap scaleBmpToHeight(Bitmap bitmap, int newHeight) {
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();

            int newWidth = newHeight * width / height;
            return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // A press speeds up scrolling and a release restores the default; other actions, such
            // as moves, leave speed unchanged.
            if (MotionEvent.ACTION_DOWN == event.getAction()) {
                speed = 80;
            }
            if (MotionEvent.ACTION_UP == event.getAction()) {
                speed = 55;
            }
            super.onTouchEvent(event);
        }
    }
}
