/*
 * Stand-in for the Spine 2.x runtime (com.esotericsoftware.spine), which no registry serves with
 * the API this game calls. Setup data read by SkeletonJson: bones, slots, skins, events and
 * animations.
 */
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

public class SkeletonData {
	final Array<BoneData> bones = new Array<BoneData>();
	final Array<SlotData> slots = new Array<SlotData>();
	final ObjectMap<String, Skin> skins = new ObjectMap<String, Skin>();
	final ObjectMap<String, EventData> events = new ObjectMap<String, EventData>();
	final ObjectMap<String, Animation> animations = new ObjectMap<String, Animation>();

	BoneData findBone (String name) {
		for (BoneData bone : bones)
			if (bone.name.equals(name)) return bone;
		return null;
	}

	int findSlotIndex (String name) {
		for (int i = 0; i < slots.size; i++)
			if (slots.get(i).name.equals(name)) return i;
		return -1;
	}

	Animation findAnimation (String name) {
		Animation animation = animations.get(name);
		if (animation == null) throw new IllegalArgumentException("Animation not found: " + name);
		return animation;
	}

	static class BoneData {
		final String name;
		final BoneData parent;
		float x, y, rotation, scaleX = 1, scaleY = 1;

		BoneData (String name, BoneData parent) {
			this.name = name;
			this.parent = parent;
		}
	}

	static class SlotData {
		final String name;
		final BoneData bone;
		final Color color = new Color(1, 1, 1, 1);
		String attachmentName;

		SlotData (String name, BoneData bone) {
			this.name = name;
			this.bone = bone;
		}
	}

	/** Attachments of one skin, keyed by slot index and attachment name. */
	static class Skin {
		final ObjectMap<String, Attachment> attachments = new ObjectMap<String, Attachment>();

		Attachment get (int slotIndex, String name) {
			return attachments.get(slotIndex + ":" + name);
		}

		void put (int slotIndex, String name, Attachment attachment) {
			attachments.put(slotIndex + ":" + name, attachment);
		}
	}
}
