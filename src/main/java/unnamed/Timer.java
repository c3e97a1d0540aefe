/*
 * Tick clock fields, read and updated directly by BlockBlaster's main loop.
 */
package unnamed;

public final class Timer {
	public long lastTime = 0L;
	public long currentTime = 0L;
	public long pendingTicks = 0L;

	public Timer() {
		this.currentTime = System.currentTimeMillis();
		this.lastTime = this.currentTime;
	}
}
