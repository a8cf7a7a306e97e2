/*
 * Static geometry helpers for the stretch effect: interpolation, distance, midpoint, and the pair
 * of circle points that bound the connecting shape.
 */
package com.telbetia.android.holly.uc.view.gooview;

import android.graphics.PointF;

public class GooMath {

    /**
     * A percent of 0 gives start and 1 gives end, and values outside that range extrapolate; for
     * example, lerp(1.5, 20, 5) gives -2.5.
     */
    public static float lerp(float percent, Number start, Number end) {
        return start.floatValue() + (end.floatValue() - start.floatValue()) * percent;
    }

    public static float distance(PointF p1, PointF p2) {
        return (float) (Math.sqrt(Math.pow((p1.y - p2.y), 2) + Math.pow((p1.x - p2.x), 2)));
    }

    /**
     * Returns the two points on the circle around {@code pointF} that lie perpendicular
     * to the line with the given slope.
     */
    public static PointF[] getTangentPoints(PointF pointF, float radius, Double slope) {
        // The points are center ± (sx, -sy) with sx = r·sin(atan(slope)) and sy =
        // r·cos(atan(slope)), so a slope of 0 gives points straight above and below the center. A
        // null slope means a vertical line, so the offset is purely horizontal.
        PointF[] pointFS = new PointF[2];

        float sx, sy;
        if (slope == null) {
            sx = radius;
            sy = 0;
        } else {
            float angle = (float) Math.atan(slope);
            sx = (float) (radius * Math.sin(angle));
            sy = (float) (radius * Math.cos(angle));
        }
        pointFS[0] = new PointF(pointF.x + sx, pointF.y - sy);
        pointFS[1] = new PointF(pointF.x - sx, pointF.y + sy);
        return pointFS;
    }

    public static PointF midPoint(PointF p1, PointF p2) {
        return new PointF((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
    }

    public static PointF interpolatePoint(PointF startPoint, PointF endPoint, float percent) {
        return new PointF(
                lerp(percent, startPoint.x, endPoint.x),
                lerp(percent, startPoint.y, endPoint.y)
        );
    }
}
