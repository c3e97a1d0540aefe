/*
 * Stores a 512 by 64 by 512 block grid as bytes and generates it on construction. It then builds a
 * per-column height map used to answer exposure queries.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Random;

public final class Level {
	public transient ArrayList disposables = new ArrayList();
	public ArrayList entities = new ArrayList();
	public short width;
	public short depth;
	public short height;
	public byte[] blocks;
	private short[] heightMap;
	public Random random = new Random();

	public Level(ProgressListener listener) {
		this.width = 512;
		this.height = 64;
		this.depth = 512;
		// Indexed x + width*(z + depth*y), so each y layer is one contiguous 512 by 512 slab.
		this.blocks = new byte[this.width * this.height * this.depth];
		this.heightMap = new short[this.width * this.depth];
		(new LevelGenerator(this)).generate(listener);
		// Must follow generation, because it scans the finished blocks.
		this.computeHeightMap();
	}

	public final void tick() {
		for(int i = 0; i < this.entities.size(); ++i) {
			((Entity)this.entities.get(i)).update();
		}
	}

	private void computeHeightMap() {
		for(short z = 0; z < this.depth; ++z) {
			for(short x = 0; x < this.width; ++x) {
				// Scan down from the top for the first non-empty block
				for(short y = (short)(this.height - 1); y >= 0; --y) {
					if(this.blocks[x + this.width * (z + this.depth * y)] != 0) {
						// Stores one below the top solid block: a top block at y 40 stores 39, so
						// isExposed reports y 40 as exposed. Columns with no blocks keep 0.
						this.heightMap[x + this.width * z] = (short)(y - 1);
						break;
					}
				}
			}
		}

	}

	public final boolean isExposed(int x, int y, int z) {
		// Coordinates outside the grid count as exposed.
		return x < this.width && y < this.height && z < this.depth && x >= 0 && y >= 0 && z >= 0 ? this.heightMap[(x + this.width * z)] < y : true;
	}

	public final int getBlock(int x, int y, int z) {
		// Reads outside the grid return 0, the empty value that Entity skips.
		return x < this.width && y < this.height && z < this.depth && x >= 0 && y >= 0 && z >= 0 ? this.blocks[(x + this.width * (z + this.depth * y))] : 0;
	}
}
