/*
 * Describes one polygon of up to four points for drawing. Position, colour and texture coordinates
 * are kept per point in parallel fixed-size arrays, alongside the texture image, point count and
 * drawing flags. polyDefRect and polyDefPoly rewrite every slot and make a flat, filled 2D shape
 * coloured only at its first point. polyDefCopy copies another polygon's values into this object's
 * own arrays. The arrays are allocated once with the object and never resized, so every method
 * writes into them by index.
 */
package app.tools;

public class polyDef {

    public polyDef() {
        // Every point starts with four colour components of 1.0. Positions and texture coordinates
        // start at 0, as does numPoints.
        for (int n = 0; n < POLY_MAX_PTS; n++) {
            ptColor[n] = new float[4];
            for (int c = 0; c < 4; c++) {
                ptColor[n][c] = 1.0f;
            }
        }
    }

    /**
     * Drops the arrays, so any later copy or define call on this object throws
     * NullPointerException.
     */
    public void dispose() {
        if (ptX != null) {
            ptX = null;
        }
        if (ptY != null) {
            ptY = null;
        }
        if (ptZ != null) {
            ptZ = null;
        }
        if (ptColor != null) {
            ptColor = null;
        }
        if (ptTexX != null) {
            ptTexX = null;
        }
        if (ptTexY != null) {
            ptTexY = null;
        }
    }

    /**
     * Values are copied one element at a time, so the two polygons never share colour arrays, but
     * texture ends up as the same image reference. groupNum is not copied.
     */
    public void polyDefCopy(polyDef o) {
        for (int n = 0; n < POLY_MAX_PTS; n++) {
            ptX[n] = o.ptX[n];
            ptY[n] = o.ptY[n];
            ptZ[n] = o.ptZ[n];
            ptColor[n][0] = o.ptColor[n][0];
            ptColor[n][1] = o.ptColor[n][1];
            ptColor[n][2] = o.ptColor[n][2];
            ptColor[n][3] = o.ptColor[n][3];
            ptTexX[n] = o.ptTexX[n];
            ptTexY[n] = o.ptTexY[n];
        }
        texture = o.texture;
        numPoints = o.numPoints;
        drawFlags = o.drawFlags;
        texDecal = o.texDecal;
        multiColors = o.multiColors;
        lookingAtBack = o.lookingAtBack;
    }

    public void polyDefRect(double top, double left, double bottom, double right, float[] col) {

        // All four points are cleared first: depth and texture coordinates become 0 and colour
        // becomes 0, 0, 0, 1.0.
        for (int n = 0; n < POLY_MAX_PTS; n++) {
            ptZ[n] = 0;
            ptColor[n][0] = 0;
            ptColor[n][1] = 0;
            ptColor[n][2] = 0;
            ptColor[n][3] = 1.0f;
            ptTexX[n] = 0;
            ptTexY[n] = 0;
        }

        // Corners go top-left, top-right, bottom-right, bottom-left.
        ptX[0] = left;
        ptY[0] = top;
        ptX[1] = right;
        ptY[1] = top;
        ptX[2] = right;
        ptY[2] = bottom;
        ptX[3] = left;
        ptY[3] = bottom;

        // Only point 0 takes col, which needs at least four entries; the other points keep the
        // cleared colour.
        if (col != null) {
            ptColor[0][0] = col[0];
            ptColor[0][1] = col[1];
            ptColor[0][2] = col[2];
            ptColor[0][3] = col[3];
        }

        texture = null;
        numPoints = POLY_MAX_PTS;
        // Flag bits combine by OR, here 1 | 2 = 3.
        drawFlags = POLY_DRAW_2D | POLY_DRAW_FILL;
        texDecal = false;
        multiColors = false;
        lookingAtBack = false;
    }

    public void polyDefRect(int top, int left, int bottom, int right, float[] col) {
        polyDefRect((double) top, (double) left, (double) bottom, (double) right, col);
    }

    public void polyDefPoly(double[] polyList, int pts, float[] col) {

        // polyList holds x, y pairs, so it needs 2 * pts entries. Extra points are dropped: with
        // pts 6, only the first four pairs are read.
        if (pts > POLY_MAX_PTS) {
            pts = POLY_MAX_PTS;
        }
        for (int n = 0; n < POLY_MAX_PTS; n++) {

            // Slots past pts are zeroed so positions from an earlier shape do not remain.
            if (n < pts) {
                ptX[n] = polyList[n * 2];
                ptY[n] = polyList[n * 2 + 1];
            } else {
                ptX[n] = 0;
                ptY[n] = 0;
            }
            ptZ[n] = 0;
            ptColor[n][0] = 0;
            ptColor[n][1] = 0;
            ptColor[n][2] = 0;
            ptColor[n][3] = 1.0f;
            ptTexX[n] = 0;
            ptTexY[n] = 0;
        }

        if (col != null) {
            ptColor[0][0] = col[0];
            ptColor[0][1] = col[1];
            ptColor[0][2] = col[2];
            ptColor[0][3] = col[3];
        }

        texture = null;
        numPoints = pts;
        drawFlags = POLY_DRAW_2D | POLY_DRAW_FILL;
        texDecal = false;
        multiColors = false;
        lookingAtBack = false;
    }

    /**
     * Works like the double version, with the int coordinates widened to double.
     */
    public void polyDefPoly(int[] iPolyList, int pts, float[] col) {
        if (pts > POLY_MAX_PTS) {
            pts = POLY_MAX_PTS;
        }
        for (int n = 0; n < POLY_MAX_PTS; n++) {

            if (n < pts) {
                ptX[n] = iPolyList[n * 2];
                ptY[n] = iPolyList[n * 2 + 1];
            } else {
                ptX[n] = 0;
                ptY[n] = 0;
            }
            ptZ[n] = 0;
            ptColor[n][0] = 0;
            ptColor[n][1] = 0;
            ptColor[n][2] = 0;
            ptColor[n][3] = 1.0f;
            ptTexX[n] = 0;
            ptTexY[n] = 0;
        }

        if (col != null) {
            ptColor[0][0] = col[0];
            ptColor[0][1] = col[1];
            ptColor[0][2] = col[2];
            ptColor[0][3] = col[3];
        }

        texture = null;
        numPoints = pts;
        drawFlags = POLY_DRAW_2D | POLY_DRAW_FILL;
        texDecal = false;
        multiColors = false;
        lookingAtBack = false;
    }
    /**
     * Sets the length of every per-point array. polyDefRect writes index 3 and sets numPoints to
     * this value, so it must be at least 4.
     */
    public static final int POLY_MAX_PTS = 4;

    public static final int POLY_DRAW_2D = 1;
    public static final int POLY_DRAW_FILL = 2;
    public static final int POLY_DRAW_FRAME = 4;
    public static final int POLY_DRAW_NO_BLEND = 128;

    public double[] ptX = new double[POLY_MAX_PTS];
    public double[] ptY = new double[POLY_MAX_PTS];
    public double[] ptZ = new double[POLY_MAX_PTS];
    public float[][] ptColor = new float[POLY_MAX_PTS][];
    public float[] ptTexX = new float[POLY_MAX_PTS];
    public float[] ptTexY = new float[POLY_MAX_PTS];
    public image texture = null;
    public int numPoints;
    public int drawFlags;
    public boolean texDecal;
    public boolean multiColors;
    public boolean lookingAtBack;
    public int groupNum;
}
