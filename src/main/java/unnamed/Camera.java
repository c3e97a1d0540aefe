/*
 * Static first-person camera whose shared position and rotation vectors stay null until reset()
 * runs, so reset() must be called before update or applyView. Each update(delta) turns grabbed
 * mouse motion into yaw and pitch, grabs or releases the mouse, then either flies freely from the
 * keyboard or eases toward a target Entity. applyView(aspectRatio) then rebuilds the projection
 * and modelview matrices from that same state. setTarget switches between the two modes.
 */
package unnamed;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.GLU;
import org.lwjgl.util.vector.Vector3f;

public final class Camera {
    private static float moveSpeed = 0.5F;
    private static float maxPitch = 90.0f;
    private static float mouseSensitivity = 0.05F;

    private static Vector3f position;
    private static Vector3f rotation;

    private static float fov = 70.0f;
    
    private static Entity target = null;

    public static void reset() {
        Camera.position = new Vector3f(0.0F, 0.0F, 0.0F);
        Camera.rotation = new Vector3f(0.0F, 0.0F, 0.0F);
    }

    public static void applyView(float aspectRatio) {
        // Wraps yaw by at most one turn per call, and only once it passes ±360: 370 becomes 10,
        // while 300 or -300 are left as they are.
        if(rotation.y / 360.0F > 1.0F) {
            rotation.y -= 360.0F;
        } else if(rotation.y / 360.0F < -1.0F) {
            rotation.y += 360.0F;
        }

        // setup projection matrix
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity(); // reset the projection matrix
        GLU.gluPerspective(fov, aspectRatio, 0.05F, 1000.0F); // multiply with perspective matrix

        // apply rotation and translation
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glLoadIdentity();
        // OpenGL applies the last call to vertices first, so the world is translated, then rolled,
        // yawed and finally pitched; this makes pitch tilt about the already-yawed view axis.
        GL11.glRotatef(rotation.x, 1.0F, 0.0F, 0.0F);
        GL11.glRotatef(rotation.y, 0.0F, 1.0F, 0.0F);
        GL11.glRotatef(rotation.z, 0.0F, 0.0F, 1.0F);
        GL11.glTranslatef(-position.x, -position.y, -position.z); // move the world opposite to the camera position
    }

    public static void update(float delta) {
        // Mouse movement
        if (Mouse.isGrabbed()) {
            float mouseDX = Mouse.getDX();
            // Vertical mouse motion is negated, so moving the mouse up lowers rotation.x.
            float mouseDY = -Mouse.getDY();
            
            // Example: a 20-pixel horizontal move times 0.05 adds 1 degree of yaw. Pitch is then
            // clamped to ±90 so the view cannot flip over.
            rotation.y += mouseDX * Camera.mouseSensitivity;
            rotation.x += mouseDY * Camera.mouseSensitivity;
            
            // Constraint rotation.x to within permitted range
            rotation.x = Math.max(-maxPitch, Math.min(maxPitch, rotation.x));
            
            // Update the player's yaw
            if (Camera.target != null) {
                // While following, the target's yaw is kept equal to the camera yaw.
                Camera.target.yaw = rotation.y;
            }
        }
        
        // Clicking inside the window grabs the mouse and Escape releases it; the grab state read
        // above only changes from the next update on.
        if (Mouse.isInsideWindow() && Mouse.isButtonDown(0)) {
            Mouse.setGrabbed(true);
        }
        
        if (Keyboard.isKeyDown(Keyboard.KEY_ESCAPE)) {
            Mouse.setGrabbed(false);
        }
        
        if (Camera.target == null) {
            handleFreeCameraEvent(delta);
        } else {
            handleTargetCameraEvent(delta);
        }
    }

    /**
     * Moves a fraction min(alpha/4, 1) of the remaining gap to the target each call. Example:
     * alpha 1 with the target 8 units away moves 2, leaving 6; alpha of 4 or more lands exactly on
     * the target.
     */
    private static void handleTargetCameraEvent(float alpha) {
        // get current position
        float currentX = Camera.position.x;
        float currentY = Camera.position.y;
        float currentZ = Camera.position.z;
        
        // interpolation
        float factor = Math.min(alpha / 4.0F, 1.0F);
        float deltaMoveX = (Camera.target.posX - currentX) * factor;
        float deltaMoveY = (Camera.target.posY - currentY) * factor;
        float deltaMoveZ = (Camera.target.posZ - currentZ) * factor;
        
        // update position
        Camera.position.x = currentX + deltaMoveX;
        Camera.position.y = currentY + deltaMoveY;
        Camera.position.z = currentZ + deltaMoveZ;
    }

    private static void handleFreeCameraEvent(float alpha) {
        float moveDistance = alpha;
        boolean keyW = Keyboard.isKeyDown(Keyboard.KEY_W);
        boolean keyS = Keyboard.isKeyDown(Keyboard.KEY_S);
        boolean keyD = Keyboard.isKeyDown(Keyboard.KEY_D);
        boolean keyA = Keyboard.isKeyDown(Keyboard.KEY_A);
        boolean keyQ = Keyboard.isKeyDown(Keyboard.KEY_Q);
        boolean keyE = Keyboard.isKeyDown(Keyboard.KEY_E);
        boolean keySpace = Keyboard.isKeyDown(Keyboard.KEY_SPACE);
        boolean keyLShift = Keyboard.isKeyDown(Keyboard.KEY_LSHIFT);
        
        float normalSpeed;
        // Q takes precedence over E when both are held. Example: 0.5 × 5 with delta 1 moves 2.5
        // units per update.
        if (keyQ) {
        	normalSpeed = Camera.moveSpeed * 5.0f; // current speed * 5
        } else if (keyE) {
        	normalSpeed = Camera.moveSpeed / 2.0f;
        } else {
        	normalSpeed = Camera.moveSpeed;
        }
        
        // This local shadows the static moveSpeed field; it is the distance for this update.
        float moveSpeed = normalSpeed * moveDistance;
        if (keySpace) {
            Camera.position.y += moveSpeed;
        }
        
        if (keyLShift) {
            Camera.position.y -= moveSpeed;
        }
        
        if (keyS) {
            // Forward is (sin yaw, -cos yaw) on x and z, so yaw 0 faces -z and yaw 90 faces +x. S
            // is the exact opposite, A and D use yaw ∓ 90 for strafing, and opposing keys cancel.
            Camera.position.x -= Math.sin(Math.toRadians(rotation.y)) * moveSpeed;
            Camera.position.z += Math.cos(Math.toRadians(rotation.y)) * moveSpeed;
        }
        
        if (keyW) {
            Camera.position.x += Math.sin(Math.toRadians(rotation.y)) * moveSpeed;
            Camera.position.z -= Math.cos(Math.toRadians(rotation.y)) * moveSpeed;
        }
        
        if (keyA) {
            Camera.position.x += Math.sin(Math.toRadians(rotation.y - 90.0f)) * moveSpeed;
            Camera.position.z -= Math.cos(Math.toRadians(rotation.y - 90.0f)) * moveSpeed;
        }
        
        if (keyD) {
            Camera.position.x += Math.sin(Math.toRadians(rotation.y + 90.0f)) * moveSpeed;
            Camera.position.z -= Math.cos(Math.toRadians(rotation.y + 90.0f)) * moveSpeed;
        }
    }

    /**
     * Passing null returns to free flight; snapToTarget then leaves the position unchanged.
     */
    public static void setTarget(Entity target) {
        Camera.target = target;
        snapToTarget();
    }

    public static void snapToTarget() {
        if (Camera.target != null) {
            Camera.position.x = Camera.target.posX;
            Camera.position.y = Camera.target.posY;
            Camera.position.z = Camera.target.posZ;
        }
    }

    public static float getX() {
        return Camera.position.x;
    }

    public static float getZ() {
        return Camera.position.z;
    }
}
