/*
 * Stand-in for the Spine 2.x runtime: tracks of queued animations. update moves the time on and
 * starts the queued entry or clears a finished one; apply fires the events passed since the last
 * apply to the listeners.
 */
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;

/**
 * Holds tracks of queued animations and passes their events to listeners. In this stub, apply
 * never touches its skeleton argument, so the bones keep their pose, and setCurrent swaps entries
 * at once. Spine's runtime instead poses the skeleton in apply and fades from the previous entry
 * over the mix time set in AnimationStateData.
 */
public class AnimationState {
	final AnimationStateData data;
	final Array<TrackEntry> tracks = new Array<TrackEntry>();
	final Array<AnimationStateListener> listeners = new Array<AnimationStateListener>();
	final Array<Event> events = new Array<Event>();

	public AnimationState (AnimationStateData data) {
		this.data = data;
	}

	public void update (float delta) {
		for (int i = 0; i < tracks.size; i++) {
			TrackEntry current = tracks.get(i);
			if (current == null) continue;
			current.time += delta;
			TrackEntry next = current.next;
			if (next != null) {
				if (current.lastTime >= next.delay) {
					next.time = current.lastTime - next.delay;
					setCurrent(i, next);
				}
			} else if (!current.loop && current.lastTime >= current.animation.duration) {
				clearTrack(i);
			}
		}
	}

	public void apply (Skeleton skeleton) {
		for (int i = 0; i < tracks.size; i++) {
			TrackEntry current = tracks.get(i);
			if (current == null) continue;
			float endTime = current.animation.duration, lastTime = current.lastTime;
			float time = current.loop ? current.time : Math.min(current.time, endTime);
			events.clear();
			current.animation.collectEvents(lastTime, time, current.loop, events);
			for (Event event : events)
				for (AnimationStateListener listener : listeners)
					listener.event(i, event);
			boolean complete = current.loop ? endTime > 0 && (int)(time / endTime) > (int)(Math.max(lastTime, 0) / endTime)
				: lastTime < endTime && time >= endTime;
			if (complete) for (AnimationStateListener listener : listeners)
				listener.complete(i, (int)(time / Math.max(endTime, 0.0001f)));
			current.lastTime = current.time;
		}
	}

	public TrackEntry setAnimation (int trackIndex, String animationName, boolean loop) {
		TrackEntry entry = new TrackEntry(data.skeletonData.findAnimation(animationName), loop);
		setCurrent(trackIndex, entry);
		return entry;
	}

	/** A delay of 0 or less counts from the end of the entry it is queued after. */
	public TrackEntry addAnimation (int trackIndex, String animationName, boolean loop, float delay) {
		TrackEntry entry = new TrackEntry(data.skeletonData.findAnimation(animationName), loop);
		TrackEntry last = getCurrent(trackIndex);
		if (last == null) {
			setCurrent(trackIndex, entry);
			return entry;
		}
		while (last.next != null)
			last = last.next;
		last.next = entry;
		if (delay <= 0) delay += last.animation.duration - data.getMix(last.animation, entry.animation);
		entry.delay = delay;
		return entry;
	}

	public TrackEntry getCurrent (int trackIndex) {
		return trackIndex < tracks.size ? tracks.get(trackIndex) : null;
	}

	public void clearTracks () {
		for (int i = 0; i < tracks.size; i++)
			clearTrack(i);
		tracks.clear();
	}

	public void addListener (AnimationStateListener listener) {
		listeners.add(listener);
	}

	void clearTrack (int trackIndex) {
		if (tracks.get(trackIndex) == null) return;
		tracks.set(trackIndex, null);
		for (AnimationStateListener listener : listeners)
			listener.end(trackIndex);
	}

	void setCurrent (int trackIndex, TrackEntry entry) {
		while (tracks.size <= trackIndex)
			tracks.add(null);
		clearTrack(trackIndex);
		tracks.set(trackIndex, entry);
		for (AnimationStateListener listener : listeners)
			listener.start(trackIndex);
	}

	public static class TrackEntry {
		final Animation animation;
		final boolean loop;
		float time, lastTime = -1, delay;
		TrackEntry next;

		TrackEntry (Animation animation, boolean loop) {
			this.animation = animation;
			this.loop = loop;
		}

		public Animation getAnimation () {
			return animation;
		}
	}

	public interface AnimationStateListener {
		void event (int trackIndex, Event event);

		void complete (int trackIndex, int loopCount);

		void start (int trackIndex);

		void end (int trackIndex);
	}
}
