/*
 * Stand-in for the Spine 2.x runtime: an animation's name, length and keyed events. Its bone
 * timelines only set its length; they are not applied to the bones.
 */
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;

public class Animation {
	final String name;
	final float duration;
	final float[] eventTimes;
	final EventData[] events;

	Animation (String name, float duration, float[] eventTimes, EventData[] events) {
		this.name = name;
		this.duration = duration;
		this.eventTimes = eventTimes;
		this.events = events;
	}

	public String getName () {
		return name;
	}

	/** Adds the events keyed after lastTime and up to time, going round the end when looping. */
	void collectEvents (float lastTime, float time, boolean loop, Array<Event> out) {
		if (loop && duration > 0) {
			time %= duration;
			if (lastTime > 0) lastTime %= duration;
			if (lastTime > time) {
				collectEvents(lastTime, duration, false, out);
				lastTime = -1;
			}
		}
		for (int i = 0; i < eventTimes.length; i++)
			if (eventTimes[i] > lastTime && eventTimes[i] <= time) out.add(new Event(events[i]));
	}
}
