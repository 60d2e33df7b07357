/*
 * Stand-in for the Spine 2.x runtime: a bone's local pose and the world transform that
 * Skeleton.updateWorldTransform works out from its parents.
 */
package com.esotericsoftware.spine;

import com.badlogic.gdx.math.MathUtils;

public class Bone {
	final SkeletonData.BoneData data;
	final Bone parent;
	float x, y, rotation, scaleX, scaleY;
	float worldX, worldY, worldRotation, worldScaleX, worldScaleY;

	Bone (SkeletonData.BoneData data, Bone parent) {
		this.data = data;
		this.parent = parent;
		setToSetupPose();
	}

	void setToSetupPose () {
		x = data.x;
		y = data.y;
		rotation = data.rotation;
		scaleX = data.scaleX;
		scaleY = data.scaleY;
	}

	void updateWorldTransform () {
		if (parent == null) {
			worldX = x;
			worldY = y;
			worldRotation = rotation;
			worldScaleX = scaleX;
			worldScaleY = scaleY;
			return;
		}
		// This stub always takes rotation and scale from the parent, whereas Spine's runtime lets
		// a bone's data turn off inheriting either one.
		float cos = MathUtils.cosDeg(parent.worldRotation), sin = MathUtils.sinDeg(parent.worldRotation);
		float localX = x * parent.worldScaleX, localY = y * parent.worldScaleY;
		worldX = parent.worldX + localX * cos - localY * sin;
		worldY = parent.worldY + localX * sin + localY * cos;
		worldRotation = parent.worldRotation + rotation;
		worldScaleX = parent.worldScaleX * scaleX;
		worldScaleY = parent.worldScaleY * scaleY;
	}

	public void setX (float x) {
		this.x = x;
	}

	public void setY (float y) {
		this.y = y;
	}

	public float getRotation () {
		return rotation;
	}

	public void setRotation (float rotation) {
		this.rotation = rotation;
	}

	public void setScaleX (float scaleX) {
		this.scaleX = scaleX;
	}

	public void setScaleY (float scaleY) {
		this.scaleY = scaleY;
	}
}
