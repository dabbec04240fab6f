/*
 * Base for GL meshes that keep per-vertex positions, normals and colors plus triangle-strip
 * indices as Java arrays and copy them into direct native-order buffers for drawing. Subclasses
 * fill the arrays through the setters and then call the upload methods; a draw needs
 * applyAttributes first, then draw, and unbind afterwards. Every upload and all three vertex
 * attributes share one ReentrantLock, so uploads do not interleave with other code holding that
 * lock. Each buffer is allocated on its first upload and reused afterwards.
 */
package tv.garvoza.play.view.macwindowanim;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.concurrent.locks.ReentrantLock;

public abstract class AttributedMesh extends MeshBase {
	protected float[] vertices;
	protected float[] colors;
	protected float[] normals;

	protected short[] indices;

	protected ShortBuffer indexBuffer;

	protected ReentrantLock lock = new ReentrantLock();
	protected AttributeBuffer<FloatBuffer> positionAttr = new VertexAttribute(
			"a_position", 3, lock);
	protected AttributeBuffer<FloatBuffer> normalAttr = new VertexAttribute(
			"a_normal", 3, lock);
	AttributeBuffer<FloatBuffer> colorAttr = new VertexAttribute("a_color", 4,
			lock);
	/**
	 * A 4x4 matrix stored as 16 floats and set to identity in the constructor; getMatrix returns
	 * this same array, so callers change it in place.
	 */
	private float matrix[] = new float[16];

	public AttributedMesh() {
		super();

		MatrixUtil.setIdentity(matrix);
	}

	void applyAttributes(ShaderProgram program) {
		positionAttr.bind(program);
		normalAttr.bind(program);
		colorAttr.bind(program);
	}

	float[] getMatrix() {
		return matrix;
	}

	@Override
	void unbind() {
		super.unbind();
		positionAttr.unbind();
		normalAttr.unbind();
		colorAttr.unbind();
	}

	void draw() {
		drawElements();
	}

	protected void drawElements() {

		// Draws all indices as one strip; it relies on uploadIndices having rewound the buffer to
		// position 0.
		GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, indices.length,
				GLES20.GL_UNSIGNED_SHORT, indexBuffer);
	}

	void uploadIndices() {
		try {
			lock.lock();
			// The buffer keeps the capacity of its first allocation (2 bytes per short), so a
			// later index array must not be longer than the first.
			if (indexBuffer == null) {
				// allocate buffer for draw indexs in the mesh
				indexBuffer = ByteBuffer.allocateDirect(indices.length * 2)
						.order(ByteOrder.nativeOrder()).asShortBuffer();
			}
			// copy index data into index buffer
			indexBuffer.put(indices).position(0);
		} finally {
			lock.unlock();
		}

	}

	void uploadPositions() {
		try {
			lock.lock();
			// 4 bytes per float, so 100 vertices need 300 floats and 1200 bytes; unlike the other
			// uploads, a failure here is caught and printed rather than thrown.
			if (positionAttr.getBuffer() == null) {
				// allocate buffer for vertex attribute data in the mesh
				FloatBuffer vertexBuffer = ByteBuffer
						.allocateDirect(vertices.length * 4)
						.order(ByteOrder.nativeOrder()).asFloatBuffer();
				positionAttr.setBuffer(vertexBuffer);
			}
			// copy vertex attribute data to vertex buffer
			positionAttr.getBuffer().put(vertices).position(0);
			positionAttr.update();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}

	}

	void uploadColors() {
		try {
			lock.lock();
			if (colorAttr.getBuffer() == null) {
				// allocate buffer for vertex attribute data in the mesh
				FloatBuffer vertexBuffer = ByteBuffer
						.allocateDirect(colors.length * 4)
						.order(ByteOrder.nativeOrder()).asFloatBuffer();
				colorAttr.setBuffer(vertexBuffer);
			}
			// copy vertex attribute data to vertex buffer
			colorAttr.getBuffer().put(colors).position(0);
			colorAttr.update();
		} finally {
			lock.unlock();
		}

	}

	void uploadNormals() {
		try {
			lock.lock();
			if (normalAttr.getBuffer() == null) {
				// allocate buffer for vertex attribute data in the mesh
				FloatBuffer vertexBuffer = ByteBuffer
						.allocateDirect(normals.length * 4)
						.order(ByteOrder.nativeOrder()).asFloatBuffer();
				normalAttr.setBuffer(vertexBuffer);
			}
			// copy vertex attribute data to vertex buffer
			normalAttr.getBuffer().put(normals).position(0);
			normalAttr.update();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Vertex i takes three consecutive floats starting at i * 3, so vertex 2 fills slots 6 to 8.
	 */
	void setVertex(int i, float x, float y, float z) {
		vertices[i * 3] = x;
		vertices[i * 3 + 1] = y;
		vertices[i * 3 + 2] = z;
	}

	/**
	 * Colors take four floats per vertex, so vertex 2 fills slots 8 to 11.
	 */
	void setColor(int i, float r, float g, float b, float a) {
		colors[i * 4] = r;
		colors[i * 4 + 1] = g;
		colors[i * 4 + 2] = b;
		colors[i * 4 + 3] = a;
	}

	void setNormal(int i, float x, float y, float z) {
		normals[i * 3] = x;
		normals[i * 3 + 1] = y;
		normals[i * 3 + 2] = z;
	}
}
