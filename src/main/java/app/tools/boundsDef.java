/*
 * Holds an axis-aligned rectangle as four public double edges and changes it in place. Width is
 * right minus left and height is bottom minus top, and nothing here puts the edges back in order.
 * Union, intersect and addPoint grow or clip the edges against another rectangle or a point, and
 * pointIsInside tests a half-open area. getUsableBounds reshapes the box to an aspect ratio about
 * its centre.
 */
package app.tools;

public class boundsDef {

    public boundsDef() {
        top = 0.0;
        left = 0.0;
        bottom = 0.0;
        right = 0.0;
    }

    /**
     * Arguments are stored as top, left, bottom, right, so the first one sets a vertical edge.
     */
    public boundsDef(double x1, double y1, double x2, double y2) {
        top = x1;
        left = y1;
        bottom = x2;
        right = y2;
    }

    // With rel set, x2 is the width and y2 the height; otherwise x2 is the right and y2 the bottom edge.
    public boundsDef(double x1, double y1, double x2, double y2, boolean rel) {
        // Example: (10, 20, 30, 40, true) gives top 10, left 20, bottom 50 and right 50.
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

    public boundsDef(boundsDef rm) {
        top = rm.top;
        left = rm.left;
        bottom = rm.bottom;
        right = rm.right;
    }

    public void copyRect(boundsDef rm) {
        top = rm.top;
        left = rm.left;
        bottom = rm.bottom;
        right = rm.right;
    }

    public void setRect(double x1, double y1, double x2, double y2) {
        top = x1;
        left = y1;
        bottom = x2;
        right = y2;
    }

    public double width() {
        return right - left;
    }

    public double height() {
        return bottom - top;
    }

    public double centerX() {
        return (left + right) / 2.0;
    }

    public double centerY() {
        return (top + bottom) / 2.0;
    }

    public void offset(double dx, double dy) {
        top += dy;
        left += dx;
        bottom += dy;
        right += dx;
    }

    /**
     * Positive values shrink every side, so width drops by 2*dx and height by 2*dy; negative
     * values grow the box.
     */
    public void inset(double dx, double dy) {
        top += dy;
        left += dx;
        bottom -= dy;
        right -= dx;
    }

    /**
     * Takes the smaller top and left and the larger bottom and right, so a default-constructed
     * rectangle keeps the origin inside the result.
     */
    public void union(boundsDef rm) {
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
     * The clipped edges are kept even when the overlap is empty. The result is true only if width
     * and height both stay positive, so rectangles that only touch return false.
     */
    public boolean intersect(boundsDef rm) {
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

        return top < bottom && left < right;
    }

    public void addPoint(double x, double y) {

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

    /**
     * Top and left count as inside and bottom and right do not: with left 0 and right 10, x = 0 is
     * inside and x = 10 is not.
     */
    public boolean pointIsInside(double x, double y) {
        return y >= top && y < bottom && x >= left && x < right;
    }

    // Fits the bounds to the ar_w:ar_h aspect ratio about their centre;
    // tall == false keeps them inside the old bounds, true makes them cover the old bounds.
    public void getUsableBounds(double ar_w, double ar_h, boolean tall) {
        // A zero ratio term would divide by zero below, so the bounds stay unchanged.
        if (ar_w == 0.0 || ar_h == 0.0) {
            return;
        }

        double w = right - left;
        double h = bottom - top;

        double nw = h * ar_w / ar_h;
        double nh;

        // Example with top 0, left 0, bottom 200, right 100 and ratio 16:9. nw is about 355.6,
        // which is wider than 100. With tall false the width stays 100, nh becomes 56.25 and the
        // box is centred at top 71.875, bottom 128.125. With tall true the height stays 200 and
        // left and right spread to about -127.8 and 227.8.
        if ((nw > w) != tall) {
            nh = w * ar_h / ar_w;
            nw = w;
        } else {
            nh = h;
        }
        top += (h - nh) / 2;
        left += (w - nw) / 2;
        bottom = top + nh;
        right = left + nw;
    }
    public double top;
    public double left;
    public double bottom;
    public double right;
}
