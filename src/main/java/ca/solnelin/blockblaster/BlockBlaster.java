/*
 * Opens a 640 by 480 LWJGL window on its own thread, builds a level with a player, and runs a loop
 * that alternates fixed 33 ms game ticks with rendered frames. The loop reads the shared Timer to
 * decide how many ticks are owed and runs them, each one handling keyboard events and calling
 * Level.tick. It then draws the chunks and an fps overlay and swaps buffers. Each drawing stage is
 * followed by a glGetError check that turns a nonzero code into a GLErrorException, which the
 * outer catch reports. Level generation reports its progress back through the ProgressListener
 * methods at the end.
 */
package ca.solnelin.blockblaster;

import java.util.Collections;

import javax.swing.JOptionPane;

import org.lwjgl.LWJGLException;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.PixelFormat;

import unnamed.Camera;
import unnamed.Chunk;
import unnamed.DistanceComparator;
import unnamed.FontRenderer;
import unnamed.Frustum;
import unnamed.GLErrorException;
import unnamed.Level;
import unnamed.LevelRenderer;
import unnamed.Player;
import unnamed.ProgressListener;
import unnamed.Renderer;
import unnamed.TextureManager;
import unnamed.Timer;

public class BlockBlaster extends ProgressListener implements Runnable {
	private int width;
	private int height;
	private boolean running = true;
	/**
	 * Read and written directly by run; it owes one game tick per 33 ms elapsed.
	 */
	private Timer timer = new Timer();
	private float[] clearColor = new float[]{0.5f, 0.75f, 1.0f, 0.0f};
	private Level level;
	private LevelRenderer chunkRenderer;
	private TextureManager textures = new TextureManager();
	private long tickCount = 0L;
	private int frameCount = 0;
	private int fps = 0;
	private long chunkUpdates = 0L;
	private long lastFpsTime = System.currentTimeMillis();
	private long lastFrameNanos = 0L;
	private long frameDeltaNanos = 0L;
	private FontRenderer font;
	/**
	 * Height of the overlay's virtual coordinate space; the overlay width follows the window's
	 * aspect ratio.
	 */
	private int orthoHeight = 240;
	private int lastPercent = 0;
	private Player player;
	private int glError = 0;

	private BlockBlaster() {
		this.width = 640;
		this.height = 480;
	}

	/**
	 * Disposes every renderer queued on the old level first. It then generates a new level
	 * synchronously, with progress coming back through this object, and attaches a fresh player
	 * and LevelRenderer.
	 */
	private void resetLevel() {
		Camera.setTarget(null);
		if(this.level != null) {
			Level oldLevel = this.level;

			while(!oldLevel.disposables.isEmpty()) {
				((Renderer)oldLevel.disposables.remove(0)).dispose();
			}
		}

		this.level = new Level(this);
		this.player = new Player(this.level);
		this.level.entities.add(this.player);
		Camera.setTarget(this.player);
		this.chunkRenderer = new LevelRenderer(this.level);
	}

	public static void main(String[] args) {
		(new Thread(new BlockBlaster())).start();
	}

	private void applyClearColor() {
		GL11.glClearColor(this.clearColor[0], this.clearColor[1], this.clearColor[2], this.clearColor[3]);
	}

	public void run() {
		try {
			Display.setDisplayMode(new DisplayMode(this.width, this.height));
			Display.setResizable(true);

			// If creating the window fails, waits one second and tries once more; a second failure
			// goes to the outer catch.
			try {
				Display.create((new PixelFormat()).withDepthBits(24));
			} catch (LWJGLException lwjglError) {
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException interrupted) {
					interrupted.printStackTrace();
				}

				lwjglError.printStackTrace();
				Display.create((new PixelFormat()).withDepthBits(24));
			}

			this.font = new FontRenderer(this.textures, "/font.png");
			this.applyClearColor();
			Camera.reset();
			Mouse.create();
			Keyboard.create();
			GL11.glEnable(GL11.GL_ALPHA_TEST);
			GL11.glAlphaFunc(GL11.GL_GREATER, 0.0f);
			this.resetLevel();
			this.glError = GL11.glGetError();
			if(this.glError != 0) {
				throw new GLErrorException(this.glError);
			}

			while(this.running) {
				// Run pending game ticks until the timer has caught up, then render one frame
				while(true) {
					// Each pass consumes one owed tick: with 3 owed, the loop ticks three times
					// and renders on the fourth pass.
					Timer timer = this.timer;
					if(timer.pendingTicks > 0L) {
						--timer.pendingTicks;
					}

					timer.currentTime = System.currentTimeMillis();

					// Owed ticks are recomputed once more than 33 ms have passed or the clock went
					// backwards. Resetting lastTime drops any remainder, so 100 ms gives 3 ticks
					// and loses 1 ms.
					if (timer.lastTime < timer.currentTime - 33L || timer.currentTime < timer.lastTime) {
						timer.pendingTicks = (timer.currentTime - timer.lastTime) / 33L;
						timer.lastTime = timer.currentTime;
					}

					// More than 200 owed ticks (over 6.6 s) or a negative count are dropped rather
					// than replayed.
					if (timer.pendingTicks > 200L) {
						System.out.println("Time moving too fast! Did the system time change or is the game overloaded?");
						System.out.println("Moving time forward " + timer.pendingTicks + " ticks");
						timer.pendingTicks = 0L;
					} else if (timer.pendingTicks < 0L) {
						System.out.println("Time moved backwards! Did the system time change?");
						System.out.println("Moving time backwards " + -timer.pendingTicks + " ticks");
						timer.pendingTicks = 0L;
					}

					if (timer.pendingTicks <= 0L) {
						if (Display.isCloseRequested()) {
							this.running = false;
						}

						if (Display.wasResized()) {
							this.applyClearColor();
							this.width = Display.getWidth();
							this.height = Display.getHeight();
						}

						Display.sync(60);
						this.frameDeltaNanos = System.nanoTime() - this.lastFrameNanos;
						this.lastFrameNanos = System.nanoTime();
						GL11.glViewport(0, 0, this.width, this.height);
						GL11.glEnable(GL11.GL_CULL_FACE);
						GL11.glEnable(GL11.GL_DEPTH_TEST);
						GL11.glDepthFunc(GL11.GL_LEQUAL);
						GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
						// Equals 1.0 at exactly 60 fps; a 33.3 ms frame gives 2.0.
						float frameDelta = this.frameDeltaNanos / 1.6666666E07F;
						Camera.update(frameDelta);
						Camera.applyView((float) this.width / this.height);
						this.glError = GL11.glGetError();

						if(this.glError != 0) {
							throw new GLErrorException(this.glError);
						}

						int tilesTexture = this.textures.loadTexture("/tiles.png");
						GL11.glEnable(GL11.GL_TEXTURE_2D);
						GL11.glBindTexture(GL11.GL_TEXTURE_2D, tilesTexture);
						Frustum frustum = Frustum.getFrustum();
						// Dirty chunks are ordered farthest first by camera distance before
						// rendering.
						if (this.chunkRenderer.dirtyChunks.size() > 0) {
							Collections.sort(this.chunkRenderer.dirtyChunks, new DistanceComparator());
						}

						this.chunkRenderer.render(frustum);
						this.glError = GL11.glGetError();

						if(this.glError != 0) {
							throw new GLErrorException(this.glError);
						}

						// Integer maths: a 640 by 480 window gives a 320 by 240 overlay space, and
						// the second value works out to orthoHeight.
						int orthoWidth = this.width * this.orthoHeight / this.height;
						int orthoHeight = this.height * this.orthoHeight / this.height;
						// Clearing depth keeps the overlay from being hidden behind world
						// geometry.
						GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT);
						GL11.glMatrixMode(GL11.GL_PROJECTION);
						GL11.glLoadIdentity();
						GL11.glOrtho(0.0D, orthoWidth, orthoHeight, 0.0D, 0.0D, 1.0D);
						GL11.glMatrixMode(GL11.GL_MODELVIEW);
						GL11.glLoadIdentity();

						String text = this.fps + " fps, " + this.chunkUpdates + " chunk updates";
						// The (2,2) copy is drawn first so the (1,1) draw lands on top of it.
						this.font.drawString(text, 2, 2, 0xFFFFFF, true);
						this.font.drawString(text, 1, 1, 0xFFFFFF, false);
						this.glError = GL11.glGetError();

						if(this.glError != 0) {
							throw new GLErrorException(this.glError);
						}

						GL11.glDisable(GL11.GL_TEXTURE_2D);
						GL11.glDisable(GL11.GL_CULL_FACE);
						GL11.glDisable(GL11.GL_DEPTH_TEST);
						++this.frameCount;

						// Once a second, publishes the frame count and the shared chunk update
						// counter, then resets both.
						if (this.lastFpsTime < System.currentTimeMillis() - 1000L) {
							this.chunkUpdates = Chunk.chunkUpdateCount;
							Chunk.chunkUpdateCount = 0L;
							this.fps = this.frameCount;
							this.lastFpsTime = System.currentTimeMillis();
							this.frameCount = 0;
						}

						Display.update();
						this.glError = GL11.glGetError();

						if(this.glError != 0) {
							throw new GLErrorException(this.glError);
						}

						break;
					}

					++this.tickCount;

					// Only key presses are handled; the loop stops at the first release event and
					// leaves later events for the next tick.
					while(Keyboard.next() && Keyboard.getEventKeyState()) {
						if(Keyboard.getEventKey() == Keyboard.KEY_R) {
							this.player.spawn();
						}

						if(Keyboard.getEventKey() == Keyboard.KEY_N) {
							this.resetLevel();
						}
					}

					this.level.tick();
				}
			}
		} catch (Throwable crash) {
			// Any throwable, including GLErrorException, ends the loop with a stack trace and a
			// dialog.
			crash.printStackTrace();
			destroyDisplay();
			JOptionPane.showMessageDialog(null, "BlockBlaster has crashed!");
		}

		// Runs both on normal exit and after a crash.
		destroyDisplay();
	}

	private static void destroyDisplay() {
		Display.destroy();
		Mouse.destroy();
		Keyboard.destroy();
	}

	@Override
	public final void logMessage(String message) {
		System.out.println(message);
	}

	@Override
	public final void setProgress(int percent) {
		// Prints only new multiples of 5. A sweep over 0..99 prints 5% through 95%, and a later
		// setProgress(0) then prints 0%.
		if (this.lastPercent != percent && percent % 5 == 0) {
			this.lastPercent = percent;
			System.out.println(percent + "%");
		}
	}

	@Override
	public final void logStatus(String message) {
		System.out.println(message);
	}
}
