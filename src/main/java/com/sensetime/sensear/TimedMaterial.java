/*
 * MaterialInfo plus a path and a millisecond duration, filled by parseTimedMaterial.
 */
package com.sensetime.sensear;

public class TimedMaterial extends MaterialInfo {
    public String path;
    public long durationMs;
}
