/*
 * Pairs a region name with its corner points and renders them as readable text, one label per
 * coordinate.
 */
package com.sensetime.sensear.detection;

import com.sensetime.sensear.detectResult.STPoint;

/**
 * 单个局部区域原始数据
 */
public class PartResult {
    public String partName;
    public STPoint[] points;

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("partName:").append(partName).append("\n");
        // Corners are read by position: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
        // With null or fewer than four points only the name line is printed, and points past the
        // fourth are ignored.
        if (points != null && points.length >= 4) {
            sb.append(" topLeftX:").append(points[0].getX())
                    .append(" topLeftY:").append(points[0].getY())
                    .append("\n")
                    .append(" topRightX:").append(points[1].getX())
                    .append(" topRightY:").append(points[1].getY())
                    .append("\n")
                    .append(" bottomLeftX:").append(points[2].getX())
                    .append(" bottomLeftY:").append(points[2].getY())
                    .append("\n")
                    .append(" bottomRightX:").append(points[3].getX())
                    .append(" bottomRightY:").append(points[3].getY())
                    .append("\n");
        }

        return sb.toString();
    }
}
