package unnamed;

/**
 * A 2D noise source sampled at (x, y).
 */
public abstract class NoiseBase {
	/**
	 * Each subclass decides the range and scale of the result.
	 */
	public abstract double noise(double x, double y);
}
