package my.app.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import java.time.Duration;

import my.app.engine.view.Focus;
import my.app.engine.view.Tile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FocusTest {

    /** Runs the main looper while the tiles' grow and shrink threads work. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            // Idling the looper and sleeping in turn lets the tiles' threads post work and the
            // main thread run it, for about 400 ms in all.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static Tile tile(RelativeLayout layout, String tag, int left) {
        Tile tile = new Tile(layout.getContext());
        tile.setTag(tag);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(200, 100);
        lp.leftMargin = left;
        // Both tiles sit on one row, 400 px apart by their left edges.
        lp.topMargin = 300;
        layout.addView(tile, lp);
        return tile;
    }

    /** The frame sits on the tile: a growing tile keeps its centre. */
    private static void assertOn(Focus focus, Tile tile) {
        RelativeLayout.LayoutParams f = (RelativeLayout.LayoutParams) focus.getLayoutParams();
        RelativeLayout.LayoutParams t = (RelativeLayout.LayoutParams) tile.getLayoutParams();
        // Centres are compared, so a frame larger than the tile still passes.
        assertEquals(t.leftMargin + t.width / 2, f.leftMargin + f.width / 2);
        assertEquals(t.topMargin + t.height / 2, f.topMargin + f.height / 2);
    }

    @Test
    public void focusMovesBetweenTaggedTilesAndHighlightsThem() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RelativeLayout layout = new RelativeLayout(activity);
        Tile a = tile(layout, "t-1", 100);
        Tile b = tile(layout, "t-2", 500);
        activity.setContentView(layout);
        // Settled so the tiles are laid out before Focus measures them.
        settle();
        Focus focus = new Focus(activity);

        focus.moveToTag(layout, "t-1");
        settle();
        assertSame(layout, focus.getParent());
        assertTrue(a.isTileSelected());
        assertOn(focus, a);

        focus.moveToTag(layout, "t-2");
        // The frame is locked while it animates.
        assertTrue(focus.locked);
        focus.moveToTag(layout, "t-1"); // ignored while the frame moves
        settle();
        assertFalse(focus.locked);
        assertTrue(b.isTileSelected());
        assertFalse(a.isTileSelected());
        assertOn(focus, b);

        // A tag with no tile leaves the frame and the selection where they were.
        focus.tryMoveToTag(layout, 0, "t-9"); // no such tile
        settle();
        assertTrue(b.isTileSelected());
        assertOn(focus, b);

        focus.placeAtTag(layout, "t-1", false); // at once, without animation
        assertTrue(a.isTileSelected());
        assertFalse(b.isTileSelected());
        assertOn(focus, a);
        // With false, the frame is placed on the tile but stays INVISIBLE.
        assertEquals(View.INVISIBLE, focus.getVisibility());
        // Lets the tiles' threads finish before the test ends.
        settle();
    }
}
