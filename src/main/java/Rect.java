/**
 * A mutable rectangle of ints: the hit, board and pick-up boxes of the fight.
 */
public class Rect {
    int x;
    int y;
    int width;
    int height;

    void set(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    void translate(int dx, int dy) {
        x += dx;
        y += dy;
    }

    int right() {
        return x + width;
    }

    int bottom() {
        return y + height;
    }

    boolean intersects(Rect r) {
        return x < r.right() && r.x < right() && y < r.bottom() && r.y < bottom();
    }

    boolean contains(int px, int py) {
        return px >= x && px <= right() && py >= y && py <= bottom();
    }
}
