/*
 * Carries an OpenGL error code with GLU's description in its message.
 */
package unnamed;

import org.lwjgl.util.glu.GLU;

public final class GLErrorException extends RuntimeException {
	public GLErrorException(int errorCode) {
		super("Error #" + errorCode + ": " + GLU.gluErrorString(errorCode));
	}
}
