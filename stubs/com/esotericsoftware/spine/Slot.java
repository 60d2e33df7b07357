/*
 * Stand-in for the Spine 2.x runtime: a slot on a bone, with its colour and current attachment
 * (null shows nothing).
 */
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.Color;

public class Slot {
	final SkeletonData.SlotData data;
	final Bone bone;
	final Color color = new Color();
	Attachment attachment;

	Slot (SkeletonData.SlotData data, Bone bone) {
		this.data = data;
		this.bone = bone;
	}

	public Color getColor () {
		return color;
	}

	public void setAttachment (Attachment attachment) {
		this.attachment = attachment;
	}
}
