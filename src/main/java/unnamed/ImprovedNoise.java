/*
 * Produces smooth gradient noise from a 512-entry permutation table shuffled by the given Random.
 * It is sampled in two dimensions with the third held at zero.
 */
package unnamed;

import java.util.Random;

public final class ImprovedNoise extends NoiseBase {
	/**
	 * The upper half mirrors the lower half, so index sums up to 511 need no wrap.
	 */
	private int[] perm = new int[512];

	public ImprovedNoise(Random random) {
		int i = 0;
		while(i < 256) {
			this.perm[i] = i;
			i++;
		}

		// Shuffle the permutation and mirror it into the upper half
		for(int x = 0; x < 256; ++x) {
			// Fisher-Yates step: picks from the not-yet-placed range x..255.
			int swap = random.nextInt(256 - x) + x;
			int n = this.perm[x];
			this.perm[x] = this.perm[swap];
			this.perm[swap] = n;
			this.perm[x+256] = this.perm[x];
		}
	}

	private static double fade(double t) {
		return t * t * t * (t * (t * 6.0D - 15.0D) + 10.0D);
	}

	private static double lerp(double t, double a, double b) {
		return a + t * (b - a);
	}

	private static double grad(int hash, double x, double y, double z) {
		int h = hash & 15;
		double u = h < 8 ? x : y;
		double v = h < 4 ? y : (h == 12 || h == 14 ? x : z);
		return ((h & 1) == 0 ? u : -u) + ((h & 2) == 0 ? v : -v);
	}

	public final double noise(double x, double y) {
		double xx = x;
		double yy = y;
		int xi = (int)Math.floor(x) & 255;
		int yi = (int)Math.floor(y) & 255;
		// z is fixed at 0, so w is fade(0) = 0 and the outer lerp returns only its first half.
		int zi = (int)Math.floor(0.0D) & 255;
		// At integer x and y both fractions are 0, every gradient term is 0, and the result is 0.
		xx -= Math.floor(xx);
		yy -= Math.floor(yy);
		double zz = 0.0D - Math.floor(0.0D);
		double u = fade(xx);
		double v = fade(yy);
		double w = fade(zz);
		int aa = this.perm[xi] + yi;
		int ab = aa;
		aa = this.perm[ab] + zi;
		ab = this.perm[ab + 1] + zi;
		int ba = this.perm[xi + 1] + yi;
		int b = ba;
		ba = this.perm[b] + zi;
		b = this.perm[b + 1] + zi;
		return lerp(w, lerp(v, lerp(u, grad(this.perm[aa], xx, yy, zz), grad(this.perm[ba], xx - 1.0D, yy, zz)), lerp(u, grad(this.perm[ab], xx, yy - 1.0D, zz), grad(this.perm[b], xx - 1.0D, yy - 1.0D, zz))), lerp(v, lerp(u, grad(this.perm[aa+1], xx, yy, zz - 1.0D), grad(this.perm[ba+1], xx - 1.0D, yy, zz - 1.0D)), lerp(u, grad(this.perm[ab+1], xx, yy - 1.0D, zz - 1.0D), grad(this.perm[b+1], xx - 1.0D, yy - 1.0D, zz - 1.0D))));
	}
}
