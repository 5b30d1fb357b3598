/*
 * Animation that turns a view about the vertical axis while moving it along the depth axis, with
 * both changes linear in the interpolated time. initialize creates the Camera, so the framework's
 * call to it must come before applyTransformation.
 */
package com.torvenia.android.ui.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕Y轴的3D翻转动画：角度从fromDegrees转到toDegrees，深度从fromDepth变到toDepth，
 * 以(centerX, centerY)为中心
 */
public class Rotate3d extends Animation {
	private final float fromDegrees;
	private final float toDegrees;
	private final float fromDepth;
	private final float toDepth;
	private final float centerX;
	private final float centerY;
	private Camera camera;

	public Rotate3d(float fromDegrees, float toDegrees, float fromDepth,
			float toDepth, float centerX, float centerY) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.fromDepth = fromDepth;
		this.toDepth = toDepth;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear interpolation. Example: from 0 to 90 degrees at interpolatedTime 0.5 gives 45;
		// depth changes the same way.
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		float depth = fromDepth + (toDepth - fromDepth) * interpolatedTime;
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.translate(0.0f, 0.0f, depth);
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// The camera rotates about the origin. Translating by minus the centre before, and back
		// after, moves the pivot to (centerX, centerY).
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
