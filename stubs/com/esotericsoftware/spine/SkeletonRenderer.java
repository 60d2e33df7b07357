/*
 * Stand-in for the Spine 2.x runtime's renderer: a plain one that draws each slot's region
 * attachment on its bone, with the bone's rotation and scale, the skeleton's flip and the slot and
 * skeleton colours.
 */
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;

public class SkeletonRenderer {
	final Color previous = new Color();

	public void draw (SpriteBatch batch, Skeleton skeleton) {
		previous.set(batch.getColor());
		for (Slot slot : skeleton.slots) {
			Attachment attachment = slot.attachment;
			if (attachment == null) continue;
			Bone bone = slot.bone;
			float cos = MathUtils.cosDeg(bone.worldRotation), sin = MathUtils.sinDeg(bone.worldRotation);
			float localX = attachment.x * bone.worldScaleX, localY = attachment.y * bone.worldScaleY;
			float x = bone.worldX + localX * cos - localY * sin, y = bone.worldY + localX * sin + localY * cos;
			float rotation = bone.worldRotation + attachment.rotation;
			float scaleX = bone.worldScaleX * attachment.scaleX, scaleY = bone.worldScaleY * attachment.scaleY;
			if (skeleton.flipX) {
				x = -x;
				rotation = -rotation;
				scaleX = -scaleX;
			}
			if (skeleton.flipY) {
				y = -y;
				rotation = -rotation;
				scaleY = -scaleY;
			}
			Color skeletonColor = skeleton.color, slotColor = slot.color;
			batch.setColor(skeletonColor.r * slotColor.r, skeletonColor.g * slotColor.g, skeletonColor.b * slotColor.b,
				skeletonColor.a * slotColor.a);
			float width = attachment.width, height = attachment.height;
			batch.draw(attachment.region, skeleton.x + x - width / 2, skeleton.y + y - height / 2, width / 2, height / 2, width,
				height, scaleX, scaleY, rotation);
		}
		batch.setColor(previous);
	}
}
