/*
 * Fixed-length float array read and written through coordinate, color and texture accessors that
 * share slots (x, r and u all use index 0). Each setter and copyFrom adds one to an atomic version
 * counter, so callers can compare versions to notice changes; writes through the array from
 * getValues do not count.
 */
package tv.garvoza.play.view.macwindowanim;

import java.util.concurrent.atomic.AtomicInteger;

public class FloatVector {
	private float[] values;
	private AtomicInteger version = new AtomicInteger(0);

	public FloatVector(int size) {
		values = new float[size];
	}

	/**
	 * Keeps the given array itself rather than a copy, and starts at version 1 while the sized
	 * constructor starts at 0.
	 */
	public FloatVector(float... v) {
		values = v;
		version.addAndGet(1);
	}

	/**
	 * Example: 0x80FF0000 gives r 1, g 0, b 0 and a 128/255, about 0.502; the alpha byte moves
	 * from first place to last.
	 */
	public void setArgb(int argb) {
		setRGBA(((argb >> 16) & 0xFF) / 255.0f, ((argb >> 8) & 0xFF) / 255.0f,
				((argb) & 0xFF) / 255.0f, ((argb >> 24) & 0xFF) / 255.0f);
	}
	
	public float[] getValues(){
		return values;
	}

	public void copyFrom(FloatVector v) {
		// Copies only as many values as the shorter array holds, and raises the version even when
		// no value changed.
		for (int i = 0; i < values.length && i <= v.getValues().length - 1; ++i) {
			values[i] = v.getValue(i);
		}
		version.addAndGet(1);
	}

	public float getX() {
		return values[0];
	}

	public float getY() {
		return values[1];
	}

	public float getZ() {
		return values[2];
	}

	public void setX(float x) {
		values[0] = x;
		version.addAndGet(1);
	}

	public void setY(float y) {
		values[1] = y;
		version.addAndGet(1);
	}

	public void setXY(float x, float y) {
		values[0] = x;
		values[1] = y;
		version.addAndGet(1);
	}

	public void setXYZ(float x, float y, float z) {
		values[0] = x;
		values[1] = y;
		values[2] = z;
		version.addAndGet(1);
	}

	public float getR() {
		return values[0];
	}

	public float getG() {
		return values[1];
	}

	public float getB() {
		return values[2];
	}

	public float getA() {
		return values[3];
	}

	public void setRGBA(float r, float g, float b, float a) {
		values[0] = r;
		values[1] = g;
		values[2] = b;
		values[3] = a;
		version.addAndGet(1);
	}

	public float getU() {
		return values[0];
	}

	public float getV() {
		return values[1];
	}

	public void setUV(float u, float v) {
		values[0] = u;
		values[1] = v;
		version.addAndGet(1);
	}

	public float getValue(int index) {
		return values[index];
	}

	public int getVersion() {
		return version.get();
	}

	void setVersion(int i) {
		version.set(i);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		for (float value : values) {
			builder.append(String.format("%f,", value));
		}
		if (builder.length() > 0)
			builder.delete(builder.length() - 1, builder.length());
		return builder.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof FloatVector)) {
			return false;
		}

		FloatVector v = (FloatVector) obj;
		if (v.getValues().length != getValues().length)
			return false;

		for (int i = 0; i < v.getValues().length; ++i) {
			// Compares with float !=, so NaN never matches itself and 0.0 matches -0.0; versions
			// are not compared.
			if (v.getValues()[i] != getValues()[i])
				return false;
		}
		
		return true;
	}
}
