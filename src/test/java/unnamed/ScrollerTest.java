package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScrollerTest {

    @Test
    public void motionsEndOnTheirTarget() throws InterruptedException {
        Scroller up = Scroller.spline(100, 0, 20);
        Scroller down = Scroller.spline(0, 100, 20);
        up.start();
        down.start();
        // Read right after start, the value may be anywhere along the way, but never outside
        // 0..100.
        int mid = down.getCurrentValue();
        assertTrue(mid >= 0 && mid <= 100);
        // 40 ms is twice the 20 ms duration, so both motions have ended by now.
        Thread.sleep(40);
        assertTrue(up.isFinished());
        assertEquals(0, up.getCurrentValue());
        assertEquals(100, down.getCurrentValue());
    }

    /** 1 px/ms slowing by 1/16 px/ms² stops after 16 ms at 8 px, and stays there. */
    @Test
    public void acceleratedMotionStaysWhereItStops() throws InterruptedException {
        Scroller fling = Scroller.friction(0, 1f, 0.0625f);
        fling.start();
        Thread.sleep(40);
        assertEquals(8, fling.getCurrentValue());
    }
}
