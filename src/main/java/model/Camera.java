/*
 * Camera as a lazily created shared instance: the constructor fills the perspective projection
 * matrix once, and update, given the Game, eases position and angles toward the player before
 * rebuilding the view matrix through updateMatrices. Top-down mode hovers 128 above the player,
 * offset 50 in z, at a fixed 70 pitch; otherwise it sits at the player's height, following its
 * angles.
 */
package model;

import helpers.Input;
import helpers.Maths;

import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector3f;

public class Camera {

	private static Camera instance;
	public int drawRange;

	public float x, y, z, ax, ay, az, wouldBeAY, topAx;
	public Matrix4f projectionMatrix = new Matrix4f();
	public Matrix4f viewMatrix;
	public Vector3f camPos;

	public static Camera getInstance() {
		if (instance == null) {
			instance = new Camera();
		}
		return instance;
	}

	private Camera() {
		float fieldOfView = 70f;
		float aspectRatio = 400/300f;
		float nearPlane = 0.1f;
		float farPlane = 1000f;

		// With aspect 400/300 ≈ 1.333, xScale comes out smaller than yScale, keeping the
		// horizontal field wider.
		float yScale = (float) (1f / Math.tan((fieldOfView / 2f) * Maths.getInstance().radVald));
		float xScale = yScale / aspectRatio;
		float frustumLength = farPlane - nearPlane;

		projectionMatrix.m00 = xScale;
		projectionMatrix.m11 = yScale;
		projectionMatrix.m22 = -((farPlane + nearPlane) / frustumLength);
		projectionMatrix.m23 = -1f;
		projectionMatrix.m32 = -((2 * nearPlane * farPlane) / frustumLength);
		projectionMatrix.m33 = 0;

		camPos = new Vector3f(0, 0, 0);
		x = 0;
		y = 0;
		z = -10;
	}

	public void update(Game gameHandle) {
		Player player = gameHandle.player;

		if (gameHandle.topDown) {
			// Each call closes one fifth of the remaining gap: x = 0 with player.x = 10 gives 2,
			// then 3.6.
			x += (player.x - x) / 5;
			y += (player.y + 128 - y) / 5;
			z += (player.z + 50 - z) / 5;
			ax = 70;
			ay = 0;
			topAx = ax / 4;
		} else {
			x += (player.x - x) / 5;
			y += (player.y + player.height - y) / 5;
			z += (player.z - z) / 5;
			if (Input.getInstance().mouseSmoothing) {
				ax += (player.ax - ax) / 5;
				// Unwraps by 360 so easing takes the short way: ay 10 toward 350 becomes 370, then
				// moves to 366.
				if (player.ay > ay + 180) {
					ay += 360;
				}
				if (player.ay < ay - 180) {
					ay -= 360;
				}
				ay += (player.ay - ay) / 5;
			} else {
				ax = player.ax;
				ay = player.ay;
			}
			// Eased on every non-top-down update regardless of mouseSmoothing.
			if (player.ay > wouldBeAY + 180) {
				wouldBeAY += 360;
			}
			if (player.ay < wouldBeAY - 180) {
				wouldBeAY -= 360;
			}
			wouldBeAY += (player.ay - wouldBeAY) / 5;

			topAx = 0;
		}
		az += (player.az - az) / 5;
		updateMatrices();
	}

	public void updateMatrices() {
		// Rebuilt each call, rotating about x, then z, then y, then translating by the negated
		// position.
		viewMatrix = new Matrix4f();
		camPos.x = -x;
		camPos.y = -y;
		camPos.z = -z;
		Matrix4f.rotate(ax * Maths.getInstance().radValf, new Vector3f(1f, 0f, 0f), viewMatrix, viewMatrix);
		Matrix4f.rotate(az * Maths.getInstance().radValf, new Vector3f(0f, 0f, 1f), viewMatrix, viewMatrix);
		Matrix4f.rotate(ay * Maths.getInstance().radValf, new Vector3f(0f, 1f, 0f), viewMatrix, viewMatrix);
		Matrix4f.translate(camPos, viewMatrix, viewMatrix);
	}
}
