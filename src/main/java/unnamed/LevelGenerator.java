/*
 * Fills a Level's block array in three phases. It builds byte noise maps from OctaveNoise, turns
 * them into a height per column with stone and grass layers, then carves caves by moving random
 * spheres. All randomness comes from the level's shared Random, so the order in which the noise
 * maps are built fixes the terrain.
 */
package unnamed;

public final class LevelGenerator {
	private Level level;
	private ProgressListener listener;

	public LevelGenerator(Level level) {
		this.level = level;
	}

	public final void generate(ProgressListener listener) {
		// Must be set before generateNoise, which reports progress through this field.
		this.listener = listener;
		listener.logMessage("Generating Level...");
		listener.logStatus("Raising...");
		byte[] coarse = this.generateNoise(8);
		byte[] fine = this.generateNoise(6);
		listener.logStatus("Cracking...");
		listener.setProgress(0);
		byte[] sign = this.generateNoise(8);

		LevelGenerator generator = this;
		OctaveNoise crackNoise = new OctaveNoise(6, generator.level.random);
		byte[] crackMap = new byte[generator.level.width * generator.level.depth];

		for(int z = 0; z < generator.level.depth; ++z) {
			for(int x = 0; x < generator.level.width; ++x) {
				// The int cast then byte cast keeps only the low 8 bits, so values land in
				// -128..127.
				crackMap[x + generator.level.width * z] = (byte)((int)crackNoise.noise((double)x, (double)z));
				generator.listener.setProgress((int)((float)(x + generator.level.width * z) / (float)(generator.level.depth * generator.level.width) * 100.0F));
			}
		}

		listener.setProgress(0);
		listener.logStatus("Tiling...");

		for(int y = 0; y < this.level.height; ++y) {
			for(int z = 0; z < this.level.depth; ++z) {
				for(int x = 0; x < this.level.width; ++x) {
					// Reported for every block, about 16.7 million calls; the listener in
					// BlockBlaster prints only changed multiples of 5.
					listener.setProgress((int)((float)(x + this.level.width * (z + this.level.depth * y)) / (float)(this.level.height * this.level.width * this.level.depth) * 100.0F));
					int tile = 0;
					// offset is the smaller of coarse/4 (range -32..31) and fine/10 (range
					// -12..12), and its sign flips where the sign map is below 32.
					int offset = coarse[x + this.level.width * z] / 4;
					if(offset > fine[x + this.level.width * z] / 10) {
						offset = fine[x + this.level.width * z] / 10;
					}

					if(sign[x + this.level.width * z] < 32) {
						offset = -offset;
					}

					// The surface sits around mid-height 32; a value above 63, such as 64, wraps
					// down by the height to 0.
					int surface = offset + this.level.height / 2;
					if(surface > this.level.height - 1) {
						surface -= this.level.height;
					}

					if(surface < 0) {
						surface = Math.max(1, coarse[x + this.level.width * z] / 8 + this.level.height / 2);
					}

					// Stone stops |crack|+1 blocks below the surface and grass fills the rest:
					// surface 40 with crack 3 gives stone at y 0..35 and grass at 36..39.
					if(y < surface - Math.abs(crackMap[x + this.level.width * z]) - 1) {
						tile = Tile.STONE.id;
					} else if(y < Math.max(1, surface)) {
						tile = Tile.GRASS.id;
					}

					this.level.blocks[x + this.level.width * (z + this.level.depth * y)] = (byte)tile;
				}
			}
		}

		listener.setProgress(100);
		listener.logStatus("Carving...");
		generator = this;

		// Dig caves by moving a randomly drifting sphere through the terrain
		for(int i = 0; i < 128; ++i) {
			generator.listener.setProgress((int)((float)i / 128.0F * 100.0F));
			// Each tunnel runs 150 to 299 steps from a random start, with an initial velocity of
			// -1, 0 or 1 per axis.
			int length = generator.level.random.nextInt(150) + 150;
			int x = generator.level.random.nextInt(generator.level.width);
			int y = generator.level.random.nextInt(generator.level.height);
			int z = generator.level.random.nextInt(generator.level.depth);
			int vx = generator.level.random.nextInt(3) - 1;
			int vy = generator.level.random.nextInt(3) - 1;
			int vz = generator.level.random.nextInt(3) - 1;

			while(length > 0) {
				--length;
				int r = generator.level.random.nextInt(8) + 4;

				// The bounds keep layer 0 and the top layer intact and stay off the outer x and z
				// rows. A centre outside the level gives empty ranges and carves nothing.
				for(int y2 = Math.max(1, y - r); y2 < Math.min(y + r, generator.level.height - 1); ++y2) {
					for(int z2 = Math.max(1, z - r); z2 < Math.min(z + r, generator.level.depth - 2); ++z2) {
						for(int x2 = Math.max(1, x - r); x2 < Math.min(x + r, generator.level.width - 2); ++x2) {
							// A cell is cleared only if all three axis-pair projections lie within
							// r/2, using integer division, so r 5 gives 2.
							if(withinRadius(x2, y2, x, y, r) && withinRadius(y2, z2, y, z, r) && withinRadius(z2, x2, z, x, r)) {
								generator.level.blocks[x2 + generator.level.width * (z2 + generator.level.depth * y2)] = 0;
							}
						}
					}
				}

				// The velocity is nudged by -1, 0 or 1 first, then the new velocity moves the
				// centre.
				x += vx += generator.level.random.nextInt(3) - 1;
				y += vy += generator.level.random.nextInt(3) - 1;
				z += vz += generator.level.random.nextInt(3) - 1;
			}
		}

		listener.setProgress(100);
	}

	private byte[] generateNoise(int octaves) {
		OctaveNoise noise = new OctaveNoise(octaves, this.level.random);
		byte[] result = new byte[this.level.width * this.level.depth];

		for(int z = 0; z < this.level.depth; ++z) {
			for(int x = 0; x < this.level.width; ++x) {
				result[(x + this.level.width * z)] = (byte)((int)noise.noise((double)x, (double)z));
				this.listener.setProgress((int)((float)(x + this.level.width * z) / (float)(this.level.depth * this.level.width) * 100.0F));
			}
		}

		return result;
	}

	private static boolean withinRadius(int x, int y, int cx, int cy, int radius) {
		return Math.sqrt(Math.pow((double)(x - cx), 2.0D) + Math.pow((double)(y - cy), 2.0D)) < (double)(radius / 2);
	}
}
