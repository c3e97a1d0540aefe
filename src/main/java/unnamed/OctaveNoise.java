/*
 * Sums several ImprovedNoise layers, where layer i samples at 1/2^i the frequency and is weighted
 * by 2^i: three layers give n0(x,y) + 2*n1(x/2,y/2) + 4*n2(x/4,y/4).
 */
package unnamed;

import java.util.Random;

public final class OctaveNoise extends NoiseBase {
	private ImprovedNoise[] octaves;

	public OctaveNoise(int octaveCount, Random random) {
		this.octaves = new ImprovedNoise[octaveCount];

		for(int i = 0; i < octaveCount; ++i) {
			this.octaves[i] = new ImprovedNoise(random);
		}

	}

	public final double noise(double x, double y) {
		double result = 0.0D;
		double amplitude = 1.0D;
		ImprovedNoise[] octs;
		int length = (octs = this.octaves).length;

		for(int i1 = 0; i1 < length; ++i1) {
			result += octs[i1].noise(x / amplitude, y / amplitude)*amplitude;
			amplitude *= 2.0D;
		}

		return result;
	}
}
