/*
 * Stand-in for the Spine 2.x runtime: reads skeleton.json (bones, slots, skins of region
 * attachments found in the atlas, events, and animations with their keyed events and length).
 */
package com.esotericsoftware.spine;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.SerializationException;

public class SkeletonJson {
	final TextureAtlas atlas;
	float scale = 1;

	public SkeletonJson (TextureAtlas atlas) {
		this.atlas = atlas;
	}

	public void setScale (float scale) {
		this.scale = scale;
	}

	public SkeletonData readSkeletonData (FileHandle file) {
		JsonValue root = new JsonReader().parse(file);
		SkeletonData data = new SkeletonData();
		for (JsonValue map = root.getChild("bones"); map != null; map = map.next) {
			SkeletonData.BoneData parent = null;
			if (map.has("parent")) {
				parent = data.findBone(map.getString("parent"));
				if (parent == null) throw new SerializationException("Parent bone not found: " + map.getString("parent"));
			}
			SkeletonData.BoneData bone = new SkeletonData.BoneData(map.getString("name"), parent);
			bone.x = map.getFloat("x", 0) * scale;
			bone.y = map.getFloat("y", 0) * scale;
			bone.rotation = map.getFloat("rotation", 0);
			bone.scaleX = map.getFloat("scaleX", 1);
			bone.scaleY = map.getFloat("scaleY", 1);
			data.bones.add(bone);
		}
		for (JsonValue map = root.getChild("slots"); map != null; map = map.next) {
			SkeletonData.BoneData bone = data.findBone(map.getString("bone"));
			if (bone == null) throw new SerializationException("Slot bone not found: " + map.getString("bone"));
			SkeletonData.SlotData slot = new SkeletonData.SlotData(map.getString("name"), bone);
			if (map.has("color")) slot.color.set(Color.valueOf(map.getString("color")));
			slot.attachmentName = map.getString("attachment", null);
			data.slots.add(slot);
		}
		for (JsonValue skinMap = root.getChild("skins"); skinMap != null; skinMap = skinMap.next) {
			SkeletonData.Skin skin = new SkeletonData.Skin();
			for (JsonValue slotMap = skinMap.child; slotMap != null; slotMap = slotMap.next) {
				int slotIndex = data.findSlotIndex(slotMap.name);
				if (slotIndex == -1) throw new SerializationException("Skin slot not found: " + slotMap.name);
				for (JsonValue map = slotMap.child; map != null; map = map.next)
					skin.put(slotIndex, map.name, readAttachment(map));
			}
			data.skins.put(skinMap.name, skin);
		}
		for (JsonValue map = root.getChild("events"); map != null; map = map.next)
			data.events.put(map.name, new EventData(map.name));
		for (JsonValue map = root.getChild("animations"); map != null; map = map.next)
			data.animations.put(map.name, readAnimation(map, data));
		return data;
	}

	/**
	 * Every entry is read as a region attachment and its type key is ignored, whereas Spine's
	 * reader also builds mesh, skinned-mesh and bounding-box attachments from that key.
	 */
	Attachment readAttachment (JsonValue map) {
		String path = map.getString("name", map.name);
		TextureRegion region = atlas.findRegion(path);
		if (region == null) throw new SerializationException("Region not found in atlas: " + path);
		Attachment attachment = new Attachment(map.name, region);
		attachment.x = map.getFloat("x", 0) * scale;
		attachment.y = map.getFloat("y", 0) * scale;
		attachment.rotation = map.getFloat("rotation", 0);
		attachment.scaleX = map.getFloat("scaleX", 1);
		attachment.scaleY = map.getFloat("scaleY", 1);
		attachment.width = map.getFloat("width", region.getRegionWidth()) * scale;
		attachment.height = map.getFloat("height", region.getRegionHeight()) * scale;
		return attachment;
	}

	/** The length is the time of the animation's last key, of any timeline. */
	Animation readAnimation (JsonValue map, SkeletonData data) {
		// Only event keys are kept here, and without their int, float or string values. Spine's
		// reader turns bone, slot, draw-order and event keys into timelines and throws on a bone
		// or slot it cannot find.
		JsonValue eventsMap = map.get("events");
		int count = eventsMap == null ? 0 : eventsMap.size;
		float[] times = new float[count];
		EventData[] events = new EventData[count];
		for (int i = 0; i < count; i++) {
			JsonValue key = eventsMap.get(i);
			events[i] = data.events.get(key.getString("name"));
			if (events[i] == null) throw new SerializationException("Event not found: " + key.getString("name"));
			times[i] = key.getFloat("time");
		}
		return new Animation(map.name, lastKeyTime(map), times, events);
	}

	float lastKeyTime (JsonValue map) {
		float time = map.isObject() ? map.getFloat("time", 0) : 0;
		for (JsonValue child = map.child; child != null; child = child.next)
			if (child.isObject() || child.isArray()) time = Math.max(time, lastKeyTime(child));
		return time;
	}
}
