/* Stand-in for the Spine 2.x runtime: an event named in skeleton.json. */
package com.esotericsoftware.spine;

public class EventData {
	final String name;

	EventData (String name) {
		this.name = name;
	}

	public String getName () {
		return name;
	}
}
