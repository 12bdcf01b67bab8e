/*
 * Tests UserCardView, a card shown as an overlay window, with native graphics so that real bitmaps
 * can be read pixel by pixel. One test fills the card from a fixed IUserEntity whose avatar is
 * null, then waits for the photo: a placeholder cut into a circle. The other test shows the
 * window, drags it, and checks that a new card opens at the offset the drag left. After each test
 * the card's shared preferences are cleared and Glide is torn down, so neither the saved offset
 * nor Glide's state reaches the next test.
 */
package com.quaviro.app.phone_call;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import bingo.link.api.IUserEntity;
import com.bumptech.glide.Glide;
import com.quaviro.linkx.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserCardViewTest {
    Application app = RuntimeEnvironment.getApplication();
    WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
    /**
     * The shadow lists the views added to this window manager, which shows whether the card is
     * shown or removed.
     */
    ShadowWindowManagerImpl shadowWm = Shadow.extract(wm);

    static class User implements IUserEntity {
        public String getName() { return "Ann Lee"; }
        public String getUserId() { return "u-1"; }
        public String getOrgName() { return "Sales"; }
        public void loadAvatar() { }
        /**
         * A null avatar, so the card falls back to its placeholder.
         */
        public Bitmap getAvatar() { return null; }
    }

    @After
    public void cleanUp() {
        UserCardView.sp.edit().clear().commit();
        Glide.tearDown();
    }

    @Test
    public void showsUserWithRoundPlaceholderPhoto() throws Exception {
        UserCardView card = new UserCardView(app);
        card.setUser(new User());
        assertEquals("Linkx", ((TextView) card.findViewById(R.id.title_view)).getText().toString());
        assertEquals("Ann Lee", ((TextView) card.findViewById(R.id.name_view)).getText().toString());
        assertEquals("Sales", ((TextView) card.findViewById(R.id.org_view)).getText().toString());

        // Glide transforms on its own thread and sets the result through the main looper
        ImageView photo = card.findViewById(R.id.photo_view);
        // Polls for up to 5 seconds, idling the main looper so that the result Glide posts is
        // applied.
        long end = SystemClock.uptimeMillis() + 5000;
        while (photo.getDrawable() == null && SystemClock.uptimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap round = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        int size = round.getWidth();
        // the asset's grey in the middle, cut away in the corners
        assertEquals(Color.rgb(0x9E, 0x9E, 0x9E), round.getPixel(size / 2, size / 2));
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        assertEquals(0, Color.alpha(round.getPixel(size - 1, size - 1)));
    }

    @Test
    public void overlayIsDraggedAndKeepsItsOffset() {
        UserCardView card = new UserCardView(app);
        card.showWindow();
        assertTrue(shadowWm.getViews().contains(card));
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) card.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, lp.type);
        assertEquals(0, lp.x);
        assertEquals(0, lp.y);

        // A drag from (100,200) to (130,190) moves the window by the difference: x 0+30=30, y
        // 0-10=-10.
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 130, 190, 0));
        lp = (WindowManager.LayoutParams) card.getLayoutParams();
        assertEquals(30, lp.x);
        assertEquals(-10, lp.y);

        card.hide();
        // Removal is posted to the main looper, so the looper is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowWm.getViews().contains(card));

        // A new card reads the offset the drag saved, so it opens at (30,-10) instead of (0,0).
        UserCardView next = new UserCardView(app);
        next.showWindow();
        lp = (WindowManager.LayoutParams) next.getLayoutParams();
        assertEquals(30, lp.x);
        assertEquals(-10, lp.y);
        next.hide();
    }
}
