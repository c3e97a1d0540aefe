/*
 * Turns held W, A, S, D, space and left shift into motion each tick before the Entity step, and
 * re-centres the camera whenever it spawns.
 */
package unnamed;

import org.lwjgl.input.Keyboard;

public final class Player extends Entity {
	public Player(Level level) {
		super(level);
		super.spawn();
		Camera.snapToTarget();
	}

	@Override
	public final void spawn() {
		super.spawn();
		Camera.snapToTarget();
	}

	@Override
	public final void update() {
		// Motion resets every tick, so the player moves only while keys are held, 0.5 per tick per
		// direction.
		this.motionZ = 0.0F;
		this.motionX = 0.0F;
		this.motionY = 0.0F;
		boolean forwardKey = Keyboard.isKeyDown(Keyboard.KEY_W);
		boolean backKey = Keyboard.isKeyDown(Keyboard.KEY_S);
		boolean rightKey = Keyboard.isKeyDown(Keyboard.KEY_D);
		boolean leftKey = Keyboard.isKeyDown(Keyboard.KEY_A);
		boolean upKey = Keyboard.isKeyDown(Keyboard.KEY_SPACE);
		boolean downKey = Keyboard.isKeyDown(Keyboard.KEY_LSHIFT);
		if(upKey) {
			this.motionY = 0.5F;
		}

		// Checked after space, so shift wins when both are held.
		if(downKey) {
			this.motionY = -0.5F;
		}

		if(backKey) {
			this.motionX += (float)(-Math.sin(Math.toRadians(this.yaw)) * 0.5D);
			this.motionZ += (float)(Math.cos(Math.toRadians(this.yaw)) * 0.5D);
		}

		if(forwardKey) {
			// Forward uses (sin yaw, -cos yaw), so yaw 0 gives motionZ -0.5. Strafing rotates the
			// same vector by 90 degrees and held keys add up, so forward plus right gives a length
			// of about 0.71.
			this.motionX += (float)(Math.sin(Math.toRadians(this.yaw)) * 0.5D);
			this.motionZ += (float)(-Math.cos(Math.toRadians(this.yaw)) * 0.5D);
		}

		if(leftKey) {
			this.motionX += (float)(Math.sin(Math.toRadians(this.yaw - 90.0F)) * 0.5D);
			this.motionZ += (float)(-Math.cos(Math.toRadians(this.yaw - 90.0F)) * 0.5D);
		}

		if(rightKey) {
			this.motionX += (float)(Math.sin(Math.toRadians(this.yaw + 90.0F)) * 0.5D);
			this.motionZ += (float)(-Math.cos(Math.toRadians(this.yaw + 90.0F)) * 0.5D);
		}

		super.update();
	}
}
