package com.ixletro.video.view.groupView;

/**
 * Geometry of a group avatar made of up to max() round member avatars inside a square of side
 * outSize. Two or more items sit evenly on a ring (for 3 and 5 one item is at the bottom, for 4
 * they form a square), each overlapping the next one; JoinBitmaps scales every item by size()[0],
 * moves it by offset() and cuts it towards rotation() to make room for its neighbour.
 */
public class JoinLayout {

    private static final int MAX = 5;
    /**
     * JoinBitmaps cuts each item where a circle of its own size, centred 0.85 item widths away,
     * lies (1.5 - 0.15 - 0.5); neighbours are placed that far apart so the cut fits them.
     */
    private static final float NEIGHBOUR_DISTANCE = 0.85f;

    public static int max() {
        return MAX;
    }

    /**
     * The item side as a share of outSize. Neighbours on a ring of radius R = (1 - s) / 2 are
     * 2R·sin(π/n) apart, which must equal 0.85·s, so s = sin(π/n) / (0.85 + sin(π/n)).
     * For 2..5 items: 0.54, 0.50, 0.45, 0.41.
     */
    public static float[] size(int count) {
        if (count <= 1) {
            return new float[]{1f};
        }
        float sin = (float) Math.sin(Math.PI / count);
        return new float[]{sin / (NEIGHBOUR_DISTANCE + sin)};
    }

    /**
     * Angle in degrees (0 = right, clockwise on screen) from each item towards the next one on
     * the ring; 360 means no cut. With two items only the first is cut, so the second lies on top
     * instead of both leaving a gap.
     */
    public static float[] rotation(int count) {
        float[] rotation = new float[Math.max(count, 1)];
        if (count <= 1) {
            rotation[0] = 360;
            return rotation;
        }
        for (int i = 0; i < count; i++) {
            double from = angle(count, i);
            double to = angle(count, (i + 1) % count);
            double dx = Math.cos(to) - Math.cos(from);
            double dy = Math.sin(to) - Math.sin(from);
            rotation[i] = (float) Math.toDegrees(Math.atan2(dy, dx));
        }
        if (count == 2) {
            rotation[1] = 360;
        }
        return rotation;
    }

    /**
     * Top-left corner {x, y} of item index inside the outSize square.
     */
    public static float[] offset(int count, int index, float outSize, float[] size) {
        float itemSize = outSize * size[0];
        if (count <= 1) {
            return new float[]{(outSize - itemSize) / 2f, (outSize - itemSize) / 2f};
        }
        float ring = (outSize - itemSize) / 2f;
        double a = angle(count, index);
        float cx = outSize / 2f + ring * (float) Math.cos(a);
        float cy = outSize / 2f + ring * (float) Math.sin(a);
        return new float[]{cx - itemSize / 2f, cy - itemSize / 2f};
    }

    /**
     * Position of item index on the ring, in radians, clockwise from the right. Starting at
     * -90° - 180°/n puts item 0 top-left and keeps the layout symmetric about the vertical axis.
     */
    private static double angle(int count, int index) {
        return Math.toRadians(-90.0 - 180.0 / count + 360.0 * index / count);
    }
}
