// Stand-in for the AR engine SDK's point type (a closed class of the engine).
package com.sensetime.sensear.detectResult;

public class STPoint {
    private float x;
    private float y;

    public STPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
