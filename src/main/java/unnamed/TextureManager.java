/*
 * Loads a classpath image, repacks its pixels as RGBA bytes and uploads them to a new GL 2D
 * texture with nearest-neighbour filtering, returning the GL texture id. Ids are cached by path in
 * a map, so a second call with the same path returns the first id without reading the image or
 * creating another texture. Calls need a current GL context, since the texture is generated and
 * bound on it.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * Loads PNG images from the classpath into GL textures, once per path.
 */
public final class TextureManager {
	/**
	 * Maps each path string to its boxed texture id; a path never loaded gives null from get,
	 * which is what triggers a load.
	 */
	private HashMap textureIds = new HashMap();

	public final int loadTexture(String path) {
		Integer loaded = (Integer)this.textureIds.get(path);
		if(loaded != null) {
			return loaded.intValue();
		}

		BufferedImage image;
		try {
			image = ImageIO.read(TextureManager.class.getResource(path));
		} catch (IOException e) {
			throw new RuntimeException("Failed to load texture " + path, e);
		}

		int width = image.getWidth();
		int height = image.getHeight();
		// Each int packs one pixel as ARGB, read row by row with a row stride equal to the width.
		int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
		ByteBuffer buffer = BufferUtils.createByteBuffer(width * height * 4);

		// ARGB ints become RGBA bytes
		for(int i = 0; i < pixels.length; ++i) {
			// For example, 0x80FF2010 is put as the bytes FF, 20, 10, 80: red, green, blue, then
			// alpha taken from the top byte.
			buffer.put((byte)(pixels[i] >> 16)).put((byte)(pixels[i] >> 8)).put((byte)pixels[i]).put((byte)(pixels[i] >>> 24));
		}

		// Flipping sets the limit to the bytes written and the position to zero, so GL reads the
		// pixels from the start.
		buffer.flip();
		int id = GL11.glGenTextures();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
		GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, width, height, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buffer);
		// The id is cached only after the upload, so a failed read caches nothing for that path.
		this.textureIds.put(path, Integer.valueOf(id));
		return id;
	}
}
