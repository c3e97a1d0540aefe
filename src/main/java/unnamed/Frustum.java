package unnamed;

import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * The six clip planes (a, b, c, d) of the current view: a point (x, y, z) is inside a plane when
 * a * x + b * y + c * z + d > 0.
 */
public final class Frustum {
	public float[][] planes = new float[6][4];
	/**
	 * One shared instance: each getFrustum call overwrites its planes, so an earlier result
	 * changes too.
	 */
	private static Frustum frustum = new Frustum();
	private FloatBuffer matrix = BufferUtils.createFloatBuffer(16);

	/**
	 * Rebuilds the planes from the GL projection and modelview matrices.
	 */
	public static Frustum getFrustum() {
		float[] projection = frustum.readMatrix(GL11.GL_PROJECTION_MATRIX);
		float[] modelview = frustum.readMatrix(GL11.GL_MODELVIEW_MATRIX);
		// clip = projection * modelview, column-major: element (row, col) at col * 4 + row
		float[] clip = new float[16];

		for(int col = 0; col < 4; ++col) {
			for(int row = 0; row < 4; ++row) {
				for(int k = 0; k < 4; ++k) {
					// This sum relies on a new array starting at zero.
					clip[col * 4 + row] += projection[k * 4 + row] * modelview[col * 4 + k];
				}
			}
		}

		// Planes 0 to 5 are left, right, bottom, top, near and far: row 3 plus or minus row 0, 1, 2
		for(int i = 0; i < 6; ++i) {
			// Even planes add the row and odd planes subtract it. Plane 3 (top), for example, is
			// row 3 minus row 1.
			float sign = (i & 1) == 0 ? 1.0F : -1.0F;
			float[] plane = frustum.planes[i];

			for(int col = 0; col < 4; ++col) {
				plane[col] = clip[col * 4 + 3] + sign * clip[col * 4 + (i >> 1)];
			}

			// Dividing by the length of (a, b, c) makes plane values true distances. A zero-length
			// normal gives NaN or infinity.
			float length = (float)Math.sqrt(plane[0] * plane[0] + plane[1] * plane[1] + plane[2] * plane[2]);

			for(int col = 0; col < 4; ++col) {
				plane[col] /= length;
			}
		}

		return frustum;
	}

	private float[] readMatrix(int name) {
		float[] values = new float[16];
		// clear resets the position so each read starts at index 0.
		this.matrix.clear();
		GL11.glGetFloat(name, this.matrix);
		this.matrix.get(values);
		return values;
	}
}
