/* Stand-in for the Spine 2.x runtime: the skeleton's animations and the mix times between them. */
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.ObjectFloatMap;

public class AnimationStateData {
	final SkeletonData skeletonData;
	final ObjectFloatMap<String> mixes = new ObjectFloatMap<String>();

	public AnimationStateData (SkeletonData skeletonData) {
		this.skeletonData = skeletonData;
	}

	public void setMix (String fromName, String toName, float duration) {
		mixes.put(skeletonData.findAnimation(fromName).name + "\n" + skeletonData.findAnimation(toName).name, duration);
	}

	float getMix (Animation from, Animation to) {
		return mixes.get(from.name + "\n" + to.name, 0);
	}
}
