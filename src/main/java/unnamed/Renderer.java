/*
 * Frees its resources on dispose; Level.disposables holds such objects until a reset.
 */
package unnamed;

public abstract class Renderer {
	public abstract void dispose();
}
