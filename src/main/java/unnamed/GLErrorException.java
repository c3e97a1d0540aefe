package unnamed;

import org.lwjgl.util.glu.GLU;

public final class GLErrorException extends RuntimeException {
	/**
	 * The message carries the numeric GL error code and its GLU description.
	 */
	public GLErrorException(int errorCode) {
		super(new StringBuilder("Error #").append(errorCode).append(": ").append(GLU.gluErrorString(errorCode)).toString());
	}
}
