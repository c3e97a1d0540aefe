/*
 * Holds one chunk's corner coordinates, display list and bounding box, and gives the squared
 * distance used to sort chunks.
 */
package unnamed;

import org.lwjgl.opengl.GL11;

public final class Chunk {
	public int chunkX;
	public int chunkZ;
	public BoundingBox box;
	public int displayList;
	Level level;
	/**
	 * Shared by all chunks; BlockBlaster reads it once a second and resets it to zero.
	 */
	public static long chunkUpdateCount = 0L;

	Chunk(int chunkX, int chunkZ, Level level) {
		this.displayList = GL11.glGenLists(1);
		this.chunkX = chunkX;
		this.chunkZ = chunkZ;
		this.level = level;
		// The box has a 32 by 32 footprint and spans the level's full height.
		this.box = new BoundingBox(chunkX, 0.0F, chunkZ, 32.0F, level.height, 32.0F);
	}

	/**
	 * Measured to the corner, not the centre: corner (32,0) and point (35,4) give 9+16=25.
	 */
	public final float distanceSquaredTo(float x, float z) {
		float dx = (float)((double)x-(double)this.chunkX);
		return dx*dx + (float)((double)z-(double)this.chunkZ)*(float)((double)z-(double)this.chunkZ);
	}
}
