/*
 * Stand-in for the Spine 2.x runtime: a posed instance of SkeletonData, with its bones, slots,
 * skin, position, flip and colour.
 */
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

public class Skeleton {
	final SkeletonData data;
	final Array<Bone> bones = new Array<Bone>();
	final Array<Slot> slots = new Array<Slot>();
	final Color color = new Color(1, 1, 1, 1);
	SkeletonData.Skin skin;
	float x, y;
	boolean flipX, flipY;

	public Skeleton (SkeletonData data) {
		this.data = data;
		for (SkeletonData.BoneData boneData : data.bones)
			bones.add(new Bone(boneData, boneData.parent == null ? null : bones.get(data.bones.indexOf(boneData.parent, true))));
		for (SkeletonData.SlotData slotData : data.slots)
			slots.add(new Slot(slotData, bones.get(data.bones.indexOf(slotData.bone, true))));
		setSlotsToSetupPose();
	}

	public Bone findBone (String name) {
		for (Bone bone : bones)
			if (bone.data.name.equals(name)) return bone;
		return null;
	}

	public Slot findSlot (String name) {
		int index = data.findSlotIndex(name);
		return index == -1 ? null : slots.get(index);
	}

	/** Looks in the current skin, then in the default skin; null when neither has it. */
	public Attachment getAttachment (String slotName, String attachmentName) {
		int index = data.findSlotIndex(slotName);
		if (index == -1) throw new IllegalArgumentException("Slot not found: " + slotName);
		return getAttachment(index, attachmentName);
	}

	Attachment getAttachment (int slotIndex, String attachmentName) {
		Attachment attachment = skin == null ? null : skin.get(slotIndex, attachmentName);
		SkeletonData.Skin defaultSkin = data.skins.get("default");
		if (attachment == null && defaultSkin != null) attachment = defaultSkin.get(slotIndex, attachmentName);
		return attachment;
	}

	/**
	 * Slots showing an attachment of the old skin take the new skin's attachment of the same name;
	 * with no skin before, slots take the new skin's setup attachments.
	 */
	public void setSkin (String skinName) {
		SkeletonData.Skin newSkin = data.skins.get(skinName);
		if (newSkin == null) throw new IllegalArgumentException("Skin not found: " + skinName);
		for (int i = 0; i < slots.size; i++) {
			Slot slot = slots.get(i);
			String name = slot.data.attachmentName;
			if (skin != null) {
				name = slot.attachment == null ? null : slot.attachment.name;
				if (name == null || skin.get(i, name) != slot.attachment) continue;
			}
			Attachment attachment = name == null ? null : newSkin.get(i, name);
			if (attachment != null) slot.setAttachment(attachment);
		}
		skin = newSkin;
	}

	public void setSlotsToSetupPose () {
		for (int i = 0; i < slots.size; i++) {
			Slot slot = slots.get(i);
			slot.color.set(slot.data.color);
			slot.attachment = slot.data.attachmentName == null ? null : getAttachment(i, slot.data.attachmentName);
		}
	}

	public void updateWorldTransform () {
		for (Bone bone : bones)
			bone.updateWorldTransform();
	}

	public Color getColor () {
		return color;
	}

	public void setFlipX (boolean flipX) {
		this.flipX = flipX;
	}

	public boolean getFlipY () {
		return flipY;
	}

	public void setFlipY (boolean flipY) {
		this.flipY = flipY;
	}

	public float getX () {
		return x;
	}

	public void setX (float x) {
		this.x = x;
	}

	public float getY () {
		return y;
	}

	public void setY (float y) {
		this.y = y;
	}
}
