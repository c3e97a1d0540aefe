/*
 * Receives generation progress as one-off messages, phase status lines and percentages.
 */
package unnamed;

public abstract class ProgressListener {
	public abstract void logMessage(String message);

	public abstract void setProgress(int percent);

	public abstract void logStatus(String message);
}
