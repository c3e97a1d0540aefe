package unnamed;

/**
 * An axis-aligned box given by its min corner and size; the max corner follows from the two.
 */
public final class BoundingBox {
	public float minX;
	public float minY;
	public float minZ;
	public float maxX;
	public float maxY;
	public float maxZ;
	public float sizeX;
	public float sizeY;
	public float sizeZ;

	public BoundingBox(float x, float y, float z, float sizeX, float sizeY, float sizeZ) {
		this.sizeX = sizeX;
		this.sizeY = sizeY;
		this.sizeZ = sizeZ;
		// Sizes are set before this call because moveTo derives the max corner from them.
		this.moveTo(x, y, z);
	}

	/**
	 * Puts the min corner at (x, y, z) and keeps the size.
	 */
	public final void moveTo(float x, float y, float z) {
		this.minX = x;
		this.minY = y;
		this.minZ = z;
		// A box at x 2 with sizeX 3 gets maxX 5.
		this.maxX = x + this.sizeX;
		this.maxY = y + this.sizeY;
		this.maxZ = z + this.sizeZ;
	}
}
