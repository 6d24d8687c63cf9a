/*
 * Pins the edge rules of Rect: intersects is strict, so boxes that share only an edge do not
 * overlap, while contains counts both edges as inside, including the points right() and bottom()
 * return.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The overlap and inside tests that collisions, hits and the board edge rest on. */
public class RectTest {

    private static Rect rect(int x, int y, int w, int h) {
        Rect r = new Rect();
        r.set(x, y, w, h);
        return r;
    }

    @Test
    public void boxesThatOnlyTouchDoNotIntersect() {
        Rect a = rect(0, 0, 10, 10);
        // A 10-wide box from 0 covers 0 to 9, so a box starting at 9 shares a pixel, while one
        // starting at 10 only touches.
        assertTrue(a.intersects(rect(9, 9, 5, 5)));
        assertFalse(a.intersects(rect(10, 0, 5, 5)));
        assertFalse(a.intersects(rect(0, 10, 5, 5)));
        assertTrue(rect(-5, -5, 30, 30).intersects(a));
        Rect moved = rect(20, 0, 5, 5);
        // Moving by minus 11 and 2 puts the box at 9,2, one column inside a.
        moved.translate(-11, 2);
        assertTrue(a.intersects(moved));
    }

    @Test
    public void containsIncludesTheEdges() {
        Rect board = rect(10, 96, 176, 80);
        assertTrue(board.contains(10, 96));
        // The points right() and bottom() are inside, one step past bottom() is not.
        assertTrue(board.contains(board.right(), board.bottom()));
        assertFalse(board.contains(9, 100));
        assertFalse(board.contains(50, board.bottom() + 1));
    }
}
