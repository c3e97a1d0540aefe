package unnamed;

import org.lwjgl.opengl.GL11;

/**
 * Sends textured, coloured quads to GL in immediate mode, so the vertices between begin and draw
 * also end up in a display list that is being compiled.
 */
public final class Tessellator {
	/**
	 * This is the only instance, since the constructor is private.
	 */
	public static final Tessellator instance = new Tessellator();

	private Tessellator() {
	}

	public final void begin() {
		// Vertices go in fours, one quad each.
		GL11.glBegin(GL11.GL_QUADS);
	}

	/**
	 * Applies to the vertices that follow.
	 */
	public final void setColor(float red, float green, float blue) {
		GL11.glColor3f(red, green, blue);
	}

	public final void addVertex(float x, float y, float z, float u, float v) {
		// glVertex3f uses the current texture coordinate, so the coordinate must be set first.
		GL11.glTexCoord2f(u, v);
		GL11.glVertex3f(x, y, z);
	}

	public final void draw() {
		GL11.glEnd();
	}
}
