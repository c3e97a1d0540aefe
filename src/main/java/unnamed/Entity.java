/*
 * Keeps a position, per-tick motion and a 1 by 1 by 1 bounding box for an object in the level.
 * update applies the motion, then gathers cube shapes for nearby solid blocks.
 */
package unnamed;

import java.util.ArrayList;

public class Entity {
	private BoundingBox box;
	public float posX;
	public float posY;
	public float posZ;
	public float motionX;
	public float motionY;
	public float motionZ;
	public float yaw;
	private Level level;

	public Entity(Level level) {
		this.level = level;
		// The position fields are still zero here, so the box starts at the origin until spawn
		// moves it.
		this.box = new BoundingBox(this.posX, this.posY, this.posZ, 1.0F, 1.0F, 1.0F);
	}

	private void setPosition(float x, float y, float z) {
		this.posX = x;
		this.posY = y;
		this.posZ = z;
		this.box.moveTo(x, y, z);
	}

	public void spawn() {
		// Places the entity in a random column at the level's full height, e.g. x in 0..511.
		this.setPosition((float)this.level.random.nextInt(this.level.width), (float)this.level.height, (float)this.level.random.nextInt(this.level.depth));
	}

	public void update() {
		float moveX = this.motionX;
		float moveY = this.motionY;
		float moveZ = this.motionZ;
		this.posX += moveX;
		this.posY += moveY;
		this.posZ += moveZ;
		this.box.moveTo(this.posX, this.posY, this.posZ);
		// Grown by one block on the low side of each axis: for minX 10.5 and sizeX 1, the x loop
		// visits 9, 10 and 11.
		BoundingBox expanded = new BoundingBox(this.box.minX - 1.0F, this.box.minY - 1.0F, this.box.minZ - 1.0F, this.box.sizeX + 1.0F, this.box.sizeY + 1.0F, this.box.sizeZ + 1.0F);
		ArrayList list = new ArrayList(64);

		// Collect the boxes of all solid blocks around the entity
		for(int x = (int)expanded.minX; x < expanded.minX + expanded.sizeX; ++x) {
			for(int y = (int)expanded.minY; y < expanded.minY + expanded.sizeY; ++y) {
				for(int z = (int)expanded.minZ; z < expanded.minZ + expanded.sizeZ; ++z) {
					if(this.level.getBlock(x, y, z) != 0) {
						list.add(Tile.createCube(x, y, z));
					}
				}
			}
		}

		for(Object collided : list) {
		}

		// Copies the box corner back into the position fields.
		this.setPosition(this.box.minX, this.box.minY, this.box.minZ);
	}
}
