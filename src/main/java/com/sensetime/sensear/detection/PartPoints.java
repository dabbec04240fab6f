/*
 * Holds per-frame point lists keyed by region name; the constructor only creates an empty map.
 */
package com.sensetime.sensear.detection;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 单帧的多个区域的点原始数据
 */
public class PartPoints {
    private Map<String, ArrayList<PointF>> partPoints;

    public PartPoints() {
        partPoints = new HashMap<>();
    }
}
