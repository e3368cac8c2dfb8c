/*
 * Integer form of boundsDef, with the same four public edges and the same in-place offset, inset,
 * union, intersect, addPoint, half-open containment and aspect-ratio fitting. Because every value
 * is an int, centres and halving steps truncate. getUsableBounds rounds the scaled side to the
 * nearest whole unit.
 */
package app.tools;

public class rectDef {

    public rectDef() {
        top = 0;
        left = 0;
        bottom = 0;
        right = 0;
    }

    public rectDef(int x1, int y1, int x2, int y2) {
        top = x1;
        left = y1;
        bottom = x2;
        right = y2;
    }

    // With rel set, x2 is the width and y2 the height; otherwise x2 is the right and y2 the bottom edge.
    public rectDef(int x1, int y1, int x2, int y2, boolean rel) {
        if (rel) {
            top = x1;
            left = y1;
            bottom = x1 + y2;
            right = y1 + x2;
        } else {
            top = x1;
            left = y1;
            bottom = y2;
            right = x2;
        }
    }

    public rectDef(rectDef rm) {
        top = rm.top;
        left = rm.left;
        bottom = rm.bottom;
        right = rm.right;
    }

    public void copyRect(rectDef rm) {
        top = rm.top;
        left = rm.left;
        bottom = rm.bottom;
        right = rm.right;
    }

    public void setRect(int x1, int y1, int x2, int y2) {
        top = x1;
        left = y1;
        bottom = x2;
        right = y2;
    }

    public int width() {
        return right - left;
    }

    public int height() {
        return bottom - top;
    }

    /**
     * Integer division truncates toward zero: left 1 and right 4 give 2, and left -3 and right 0
     * give -1.
     */
    public int centerX() {
        return (left + right) / 2;
    }

    public int centerY() {
        return (top + bottom) / 2;
    }

    public void offset(int dx, int dy) {
        top += dy;
        left += dx;
        bottom += dy;
        right += dx;
    }

    public void inset(int dx, int dy) {
        top += dy;
        left += dx;
        bottom -= dy;
        right -= dx;
    }

    public void union(rectDef rm) {
        if (rm.top < top) {
            top = rm.top;
        }
        if (rm.left < left) {
            left = rm.left;
        }
        if (rm.bottom > bottom) {
            bottom = rm.bottom;
        }
        if (rm.right > right) {
            right = rm.right;
        }
    }

    /**
     * The clipped edges are kept even when false is returned.
     */
    public boolean intersect(rectDef rm) {
        if (rm.top > top) {
            top = rm.top;
        }
        if (rm.left > left) {
            left = rm.left;
        }
        if (rm.bottom < bottom) {
            bottom = rm.bottom;
        }
        if (rm.right < right) {
            right = rm.right;
        }

        // Equal edges count as empty, so rectangles that only touch do not intersect.
        if (top >= bottom || left >= right) {
            return false;
        }
        return true;
    }

    public void addPoint(int x, int y) {

        if (y < top) {
            top = y;
        }
        if (x < left) {
            left = x;
        }
        if (y > bottom) {
            bottom = y;
        }
        if (x > right) {
            right = x;
        }
    }

    public boolean pointIsInside(int x, int y) {
        if (y < top || y >= bottom) {
            return false;
        }
        if (x < left || x >= right) {
            return false;
        }
        return true;
    }

    // Fits the bounds to the ar_w:ar_h aspect ratio about their centre;
    // tall == false keeps them inside the old bounds, true makes them cover the old bounds.
    public void getUsableBounds(int ar_w, int ar_h, boolean tall) {
        if (ar_w == 0 || ar_h == 0) {
            return;
        }

        int w = right - left;
        int h = bottom - top;

        // Adding half the divisor rounds to the nearest unit for non-negative values; h * ar_w
        // must fit in an int.
        int nw = (h * ar_w + ar_h / 2) / ar_h;
        int nh;

        // Example with top 0, left 0, bottom 200, right 100 and ratio 16:9. nw = (3200 + 4) / 9 =
        // 356, which is more than 100. With tall false, nh = (900 + 8) / 16 = 56, top becomes 0 +
        // 144 / 2 = 72 and bottom becomes 128.
        if ((nw > w) != tall) {
            nh = (w * ar_h + ar_w / 2) / ar_w;
            nw = w;
        } else {
            nh = h;
        }
        // A positive odd leftover splits unevenly: the truncated half goes above or to the left
        // and the rest below or to the right.
        top += (h - nh) / 2;
        left += (w - nw) / 2;
        bottom = top + nh;
        right = left + nw;
    }
    public int top;
    public int left;
    public int bottom;
    public int right;
}
