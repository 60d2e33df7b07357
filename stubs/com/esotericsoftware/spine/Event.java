/* Stand-in for the Spine 2.x runtime: an event fired while an animation plays. */
package com.esotericsoftware.spine;

public class Event {
	final EventData data;

	Event (EventData data) {
		this.data = data;
	}

	public EventData getData () {
		return data;
	}
}
