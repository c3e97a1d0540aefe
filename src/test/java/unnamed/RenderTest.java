/*
 * Opens a 640 by 480 display with mouse and keyboard and generates one level for the class, then
 * runs chunk rendering, entity and camera movement, frustum culling and font and texture loading
 * against a real GL context. The camera is reset before each test so a target set in one test does
 * not carry into the next. Results are checked through GL state, read-back pixels and GL errors
 * rather than through drawn output alone.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

/**
 * Needs a display: run under xvfb-run.
 */
public class RenderTest {
	private static Level level;

	@BeforeClass
	public static void createDisplay() throws Exception {
		Display.setDisplayMode(new DisplayMode(640, 480));
		Display.create();
		Mouse.create();
		Keyboard.create();
		level = new Level(new ProgressListener() {
			public void logMessage(String message) {
			}

			public void setProgress(int percent) {
			}

			public void logStatus(String message) {
			}
		});
	}

	@AfterClass
	public static void destroyDisplay() {
		Display.destroy();
		Mouse.destroy();
		Keyboard.destroy();
	}

	@Before
	public void resetCamera() {
		Camera.reset();
		Camera.setTarget(null);
	}

	@Test
	public void rendererRebuildsTheNearestChunksFirstDrawsTheGroundAndDisposeFreesThem() {
		// The viewer sits at x and z of 256, on top of the level, so chunk distances are measured
		// from there.
		Entity viewer = new Entity(level);
		viewer.posX = 256.0F;
		viewer.posY = level.height;
		viewer.posZ = 256.0F;
		Camera.setTarget(viewer);
		LevelRenderer renderer = new LevelRenderer(level);
		// A new renderer starts with 256 chunks waiting to be built.
		assertEquals(256, renderer.dirtyChunks.size());
		// Sorting by distance to the camera here fixes the order, and the copy keeps every chunk
		// so the rebuilt ones can be found afterwards.
		Collections.sort(renderer.dirtyChunks, new DistanceComparator());
		ArrayList rebuilt = new ArrayList(renderer.dirtyChunks);
		Camera.applyView(640.0F / 480.0F);
		Frustum frustum = Frustum.getFrustum();
		Chunk.chunkUpdateCount = 0L;
		renderer.render(frustum);
		assertEquals(0, GL11.glGetError());
		// One render call builds 8 chunks, leaving 256 minus 8, or 248, still dirty.
		assertEquals(8L, Chunk.chunkUpdateCount);
		assertEquals(248, renderer.dirtyChunks.size());
		// Removing the still-dirty chunks from the full copy leaves exactly the 8 that were built.
		rebuilt.removeAll(renderer.dirtyChunks);
		assertEquals(8, rebuilt.size());
		for(int i = 0; i < rebuilt.size(); ++i) {
			Chunk near = (Chunk)rebuilt.get(i);
			for(int j = 0; j < renderer.dirtyChunks.size(); ++j) {
				Chunk far = (Chunk)renderer.dirtyChunks.get(j);
				// Every built chunk must be no farther than any unbuilt one, with a tolerance of 1
				// for near-equal distances.
				assertTrue(distance(near) <= distance(far) + 1.0F);
			}
		}

		// The display list of a built chunk is kept to check that disposing deletes it.
		int list = ((Chunk)rebuilt.get(0)).displayList;
		assertTrue(GL11.glIsList(list));
		((Renderer)level.disposables.remove(level.disposables.indexOf(renderer))).dispose();
		assertFalse(GL11.glIsList(list));
		assertTrue(renderer.dirtyChunks.isEmpty());

		// once all chunks are built, the ground fills the view below the horizon
		renderer = new LevelRenderer(level);
		// Rendering repeats until no chunk is dirty, so the final frame draws the full terrain.
		while(!renderer.dirtyChunks.empty()) {
			renderer.render(frustum);
		}

		GL11.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
		renderer.render(frustum);
		ByteBuffer pixel = BufferUtils.createByteBuffer(4);
		// Read-back rows start at the bottom of the window, so row 60 of 480 lies in the lower
		// part of the view, where ground is expected.
		GL11.glReadPixels(320, 60, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixel);
		assertTrue(pixel.get(0) != 0);
		renderer.dispose();
	}

	private static float distance(Chunk chunk) {
		return chunk.distanceSquaredTo(Camera.getX(), Camera.getZ());
	}

	@Test
	public void playerSpawnsOnTopAndTheCameraFollowsIt() {
		Player player = new Player(level);
		// A new player starts at the top of the level and somewhere within its x and z bounds.
		assertEquals(level.height, player.posY, 0.0F);
		assertTrue(player.posX >= 0 && player.posX < level.width && player.posZ >= 0 && player.posZ < level.depth);
		Camera.setTarget(player);
		float spawnX = player.posX;
		float spawnZ = player.posZ;
		player.spawn();
		// Respawning must move the player, and the camera is expected at the new x and z without a
		// camera update.
		assertTrue(player.posX != spawnX || player.posZ != spawnZ);
		assertEquals(player.posX, Camera.getX(), 0.0F);
		assertEquals(player.posZ, Camera.getZ(), 0.0F);

		Entity entity = new Entity(level);
		entity.spawn();
		Camera.setTarget(entity);
		float startX = entity.posX;
		float startY = entity.posY;
		float startZ = entity.posZ;
		entity.motionX = 8.0F;
		entity.motionY = -2.0F;
		entity.motionZ = -4.0F;
		// One update adds the motion once: x rises by 8, y falls by 2, z falls by 4.
		entity.update();
		assertEquals(startX + 8.0F, entity.posX, 0.0F);
		assertEquals(startY - 2.0F, entity.posY, 0.0F);
		assertEquals(startZ - 4.0F, entity.posZ, 0.0F);
		// one 60 Hz frame closes a quarter of the gap
		Camera.update(1.0F);
		// The target moved 8 in x and minus 4 in z, so a quarter of each gap moves the camera by 2
		// and minus 1.
		assertEquals(startX + 2.0F, Camera.getX(), 0.001F);
		assertEquals(startZ - 1.0F, Camera.getZ(), 0.001F);
	}

	@Test
	public void frustumKeepsWhatIsAheadOfTheCameraAndDropsWhatIsBehind() throws Exception {
		Entity entity = new Entity(level);
		entity.spawn();
		Camera.setTarget(entity);
		Camera.applyView(640.0F / 480.0F);
		Frustum frustum = Frustum.getFrustum();
		// at yaw 0 the camera looks toward -z
		assertTrue(inside(frustum, entity.posX, entity.posY, entity.posZ - 10.0F));
		assertFalse(inside(frustum, entity.posX, entity.posY, entity.posZ + 10.0F));

		// the renderer calls the list of a chunk ahead and skips one behind; each list sets a mark
		entity.posX = 272.0F;
		entity.posZ = 272.0F;
		Camera.setTarget(entity);
		Camera.applyView(640.0F / 480.0F);
		LevelRenderer renderer = new LevelRenderer(level);
		// Clearing the dirty list stops render from rebuilding chunks, which would overwrite the
		// marked lists.
		renderer.dirtyChunks.clear();
		Field chunksField = LevelRenderer.class.getDeclaredField("chunks");
		chunksField.setAccessible(true);
		Chunk[] chunks = (Chunk[])chunksField.get(renderer);
		// A point size of 5 shows the list of the chunk ahead ran; the line-width check inside
		// shows the one behind did not.
		assertEquals(5.0F, marksAfterRender(renderer, Frustum.getFrustum(), chunks[8 + 4 * 16], chunks[8 + 12 * 16]), 0.0F);
		// looking straight down from low ground keeps the chunk underfoot
		GL11.glLoadIdentity();
		// Pitching down 90 degrees with the eye at height 24 over x and z of 272 makes the camera
		// look straight down.
		GL11.glRotatef(90.0F, 1.0F, 0.0F, 0.0F);
		GL11.glTranslatef(-272.0F, -24.0F, -272.0F);
		assertEquals(5.0F, marksAfterRender(renderer, Frustum.getFrustum(), chunks[8 + 8 * 16], chunks[8 + 12 * 16]), 0.0F);
		renderer.dispose();
	}

	private static float marksAfterRender(LevelRenderer renderer, Frustum frustum, Chunk inView, Chunk outOfView) {
		// Each list changes one GL state instead of drawing, so which lists ran can be read back
		// afterwards.
		GL11.glNewList(inView.displayList, GL11.GL_COMPILE);
		GL11.glPointSize(5.0F);
		GL11.glEndList();
		GL11.glNewList(outOfView.displayList, GL11.GL_COMPILE);
		GL11.glLineWidth(5.0F);
		GL11.glEndList();
		// Both states are reset to 1 after compiling, so any change afterwards can only come from
		// calling the lists.
		GL11.glPointSize(1.0F);
		GL11.glLineWidth(1.0F);
		renderer.render(frustum);
		assertEquals(1.0F, GL11.glGetFloat(GL11.GL_LINE_WIDTH), 0.0F);
		return GL11.glGetFloat(GL11.GL_POINT_SIZE);
	}

	private static boolean inside(Frustum frustum, float x, float y, float z) {
		for(int i = 0; i < 6; ++i) {
			float[] plane = frustum.planes[i];
			// A point on a plane or on its negative side counts as outside, matching the strict
			// greater-than of the plane test.
			if(plane[0] * x + plane[1] * y + plane[2] * z + plane[3] <= 0.0F) {
				return false;
			}
		}

		return true;
	}

	@Test
	public void hudFontLoadsOnceAndDrawsColourCodes() {
		TextureManager textures = new TextureManager();
		FontRenderer font = new FontRenderer(textures, "/font.png");
		// A texture id that GL recognises means the font image uploaded.
		int fontTexture = textures.loadTexture("/font.png");
		assertTrue(GL11.glIsTexture(fontTexture));
		int tilesTexture = textures.loadTexture("/tiles.png");
		// Loading the same path again must return the cached id, and a different path must get its
		// own texture.
		assertEquals(tilesTexture, textures.loadTexture("/tiles.png"));
		assertNotEquals(fontTexture, tilesTexture);
		font.drawString("&c60 fps, &a8 chunk updates", 2, 2, 16777215, true);
		font.drawString("&c60 fps, &a8 chunk updates", 1, 1, 16777215, false);
		// Drawing text with colour codes must leave no GL error.
		assertEquals(0, GL11.glGetError());
	}
}
