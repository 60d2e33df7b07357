/*
 * Stand-in for the Spine 2.x runtime: a region attachment, an atlas region placed on its slot's
 * bone.
 */
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Attachment {
	final String name;
	final TextureRegion region;
	float x, y, rotation, scaleX = 1, scaleY = 1, width, height;

	Attachment (String name, TextureRegion region) {
		this.name = name;
		this.region = region;
	}
}
