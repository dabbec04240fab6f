/*
 * Builds a cols by rows grid of vertices centered on the origin and spanning width by height in
 * the z = 0 plane, with normals facing +z, white colors, texture coordinates from 0 to 1, and one
 * triangle-strip index list that zigzags through each pair of rows. rebuild fills every array and
 * uploads it; fillVertices later rewrites only the positions from getVertex, shifted by the
 * offset, and uploads those. drawElements can switch to a line strip over the same indices.
 */
package tv.garvoza.play.view.macwindowanim;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GridMesh extends AttributedMesh {
	private int cols;
	private int rows;
	private float width;
	private float height;
	private float textureWidth;
	private float textureHeight;
	private float[] texCoords;
	private FloatVector offset = new FloatVector(3);
	private boolean lineStrip = false;
	private boolean reuseGeometry = false;

	AttributeBuffer<FloatBuffer> texCoordAttr = new VertexAttribute(
			"a_tex_coord", 2, lock);

	GridMesh(int numColumns, int numRows, float width, float height) {
		super();

		cols = numColumns;
		rows = numRows;
		this.width = width;
		this.height = height;
		reuseGeometry = false;

		rebuild();
	}

	void copyOffsetTo(FloatVector out) {
		out.copyFrom(offset);
	}

	void setOffset(float x, float y, float z) {
		offset.setXYZ(x, y, z);
	}

	void setLineStrip(boolean lineStrip) {
		this.lineStrip = lineStrip;
	}

	void setGrid(int numColumns, int numRows, float width, float height) {
		cols = numColumns;
		rows = numRows;
		this.width = width;
		this.height = height;

		rebuild();
	}

	@Override
	void applyAttributes(ShaderProgram program) {

		super.applyAttributes(program);
		texCoordAttr.bind(program);
	}

	@Override
	void unbind() {
		if (!reuseGeometry) {
			super.unbind();
			texCoordAttr.unbind();
		}
	}

	/**
	 * Example: width 200 and cols 5 give a step of 50, so column 1 sits at 50 - 100 = -50 plus
	 * offset x; y decreases as the row number grows.
	 */
	public void getVertex(int y, int x, FloatVector out) {
		out.setXYZ(getWidth() / (cols - 1) * x - getWidth() / 2 + offset.getX(),
				-getHeight() / (rows - 1) * y + getHeight() / 2
						+ offset.getY(), 0);
	}


	void setVertexFrom(int y, int x, FloatVector in) {
		// Vertices are stored row by row, so row y, column x is vertex y * cols + x.
		setVertex(y * cols + x, in.getX(), in.getY(), in.getZ());
	}

	void setColorFrom(int y, int x, FloatVector in) {
		setColor(y * cols + x, in.getR(), in.getG(), in.getB(), in.getA());
	}

	void fillVertices() {
		FloatVector position = new FloatVector(3);
		for (int y = 0; y < getRows(); ++y) {
			for (int x = 0; x < getCols(); ++x) {
				getVertex(y, x, position);
				setVertexFrom(y, x, position);
			}
		}
		uploadPositions();
	}

	void uploadTexCoords() {
		try {
			lock.lock();
			if (texCoordAttr.getBuffer() == null) {
				FloatBuffer tcBuffer = ByteBuffer
						.allocateDirect(texCoords.length * 4)
						.order(ByteOrder.nativeOrder()).asFloatBuffer();
				texCoordAttr.setBuffer(tcBuffer);
			}
			texCoordAttr.getBuffer().put(texCoords).position(0);
			texCoordAttr.update();
		} finally {
			lock.unlock();
		}
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public int getCols() {
		return cols;
	}

	public int getRows() {
		return rows;
	}

	private void rebuild() {
		if (!reuseGeometry) {
			vertices = new float[cols * rows * 3];
			normals = new float[cols * rows * 3];
			// Each of the rows - 1 row pairs takes 2 indices per column, and each join between
			// pairs takes 2 more; 3 by 3 gives 2*6 + 1*2 = 14. rows and cols must be at least 2,
			// or the size goes negative or the step divides by zero.
			indices = new short[(rows - 1) * (cols * 2) + (rows - 2) * 2];
		}
		colors = new float[cols * rows * 4];
		texCoords = new float[cols * rows * 2];

		float left = -width / 2;

		float top = height / 2;

		float xstep = width / (cols - 1);

		float ystep = height / (rows - 1);

		int iIndex = 0;
		for (int row = 0; row < rows; ++row) {
			for (int col = 0; col < cols; ++col) {
				final int index = cols * row + col;
				float x = left + col * xstep;
				float y = top - row * ystep;

				if (!reuseGeometry) {
					setVertex(index, x, y, 0);
					setNormal(index, 0, 0, 1);

					int next;

					// indices
					if (row < rows - 1) {
						next = iIndex + 1;
						indices[iIndex] = (short) (index);
						indices[next++] = (short) (cols + index);
						iIndex = next;
					}

					// At a row's last column, the lower vertex and then the next row's first
					// vertex are repeated, adding zero-area triangles that join the strips; for 3
					// by 3 the order is 0,3,1,4,2,5,5,3,3,6,4,7,5,8.
					if (col == cols - 1 && row < rows - 2) {
						next = iIndex + 1;
						indices[iIndex] = (short) (cols + index);
						indices[next++] = (short) (index + 1);
						iIndex = next;
					}
				}
				setColor(index, 1, 1, 1, 1);

				if (reuseGeometry) {
					texCoords[index * 2] = (offset.getX() + x + textureWidth / 2)
							/ textureWidth;
					texCoords[index * 2 + 1] = 1.0f
							- (offset.getY() + y + textureHeight / 2)
							/ textureHeight;
				} else {
					// u runs from 0 at the left edge to 1 at the right and v from 0 at the top to
					// 1 at the bottom; width 200 maps x -100 to u 0.
					texCoords[index * 2] = (getWidth() / 2 + x) / getWidth();
					texCoords[index * 2 + 1] = 1.0f
							- (getHeight() / 2 + y) / getHeight();
				}

			}
		}

		if (!reuseGeometry) {
			uploadPositions();
			uploadIndices();
			uploadNormals();
			uploadColors();
			uploadTexCoords();
		}
	}

	@Override
	protected void drawElements() {
		// The line strip walks the same index order, so the repeated joining indices also draw
		// segments between row pairs.
		if (lineStrip)
			GLES20.glDrawElements(GLES20.GL_LINE_STRIP, indices.length,
					GLES20.GL_UNSIGNED_SHORT, indexBuffer);
		else
			super.drawElements();
	}
}
