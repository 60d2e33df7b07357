/*
 * Runs Main headlessly: the constructor installs mocked Gdx backends whose answers read this
 * runner's fields, so touch position, held keys, event time and the installed input processor are
 * plain state that the touch and key methods change. Time moves only through frames(), a fixed
 * 1/60 s per render, which also clears the one-frame flags and advances the event clock. Positions
 * are given with y counted up from the bottom and flipped to libGDX's top-down y both for polling
 * and for the event processor. As the Communicator it records each platform request as a string in
 * calls and keeps the last ConfirmInterface for the test to answer.
 */
package com.briladex.mysterious.world;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.RETURNS_MOCKS;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl.LwjglFiles;
import com.badlogic.gdx.backends.lwjgl.LwjglPreferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.briladex.mysterious.world.interfaces.Communicator;
import com.briladex.mysterious.world.interfaces.ConfirmInterface;

import java.io.File;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs Main frame by frame on the test thread, as the phone or desktop backend would, with OpenGL,
 * the screen, audio and input replaced by Mockito mocks and real files and preferences. Touches and
 * keys are given in the game's 800x480 space; it records what the game asks of the platform.
 */
public class GameRunner implements Communicator {
	/**
	 * Every frame lasts exactly this long, so seconds(1) renders 60 frames.
	 */
	public static final float FRAME = 1 / 60f;

	public final List<String> calls = new ArrayList<String>();
	public final Main main;
	/**
	 * Read on every getType() call, so a test can switch the platform during a run.
	 */
	public Application.ApplicationType type = Application.ApplicationType.Desktop;
	public ConfirmInterface confirmed;

	/**
	 * keys holds the keys still down; justPressed only those pressed since the last render, and is
	 * cleared after each one.
	 */
	final Set<Integer> keys = new HashSet<Integer>(), justPressed = new HashSet<Integer>();
	float x, y;
	boolean touched, justTouched;
	/**
	 * Event clock in nanoseconds, moved on by one frame per render.
	 */
	long time;
	InputProcessor processor;

	/** Starts the game with its preferences in the given folder, which a later run can reuse. */
	public GameRunner(File prefsFolder) {
		// Loads the libGDX native libraries before any Gdx object is built.
		GdxNativesLoader.load();
		Gdx.files = new LwjglFiles();
		// Preferences live in the file "platformer" inside the folder, so a second runner on the
		// same folder reads what the first saved on pause.
		final Preferences prefs = new LwjglPreferences(new FileHandle(new File(prefsFolder, "platformer")));
		Application app = mock(Application.class);
		when(app.getType()).thenAnswer(i -> type);
		when(app.getPreferences(anyString())).thenReturn(prefs);
		Gdx.app = app;
		Graphics graphics = mock(Graphics.class);
		when(graphics.getWidth()).thenReturn(800);
		when(graphics.getHeight()).thenReturn(480);
		when(graphics.getDeltaTime()).thenReturn(FRAME);
		Gdx.graphics = graphics;
		GL20 gl = mock(GL20.class);
		// Every shader query writes 1 into the buffer's first slot, so compile status reports
		// success.
		doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
		// Program queries report 1 only for GL_LINK_STATUS and 0 for anything else, so linking
		// succeeds while counts such as active uniforms come back as zero.
		doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, i.getArgument(1).equals(GL20.GL_LINK_STATUS) ? 1 : 0))
				.when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
		// Non-zero handles, since OpenGL uses 0 for a failed creation.
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		Gdx.gl = Gdx.gl20 = gl;
		// RETURNS_MOCKS hands out mocks for sounds and other audio objects; only music gets tracks
		// that keep state.
		Audio audio = mock(Audio.class, RETURNS_MOCKS);
		when(audio.newMusic(any())).thenAnswer(i -> music());
		Gdx.audio = audio;
		Input input = mock(Input.class);
		when(input.getX()).thenAnswer(i -> (int) x);
		// libGDX counts y from the top, so the runner's bottom-up y is flipped: y 440 reads as 40.
		when(input.getY()).thenAnswer(i -> (int) (480 - y));
		when(input.isTouched()).thenAnswer(i -> touched);
		when(input.justTouched()).thenAnswer(i -> justTouched);
		when(input.isKeyPressed(anyInt())).thenAnswer(i -> keys.contains(i.getArgument(0)));
		when(input.isKeyJustPressed(anyInt())).thenAnswer(i -> justPressed.contains(i.getArgument(0)));
		when(input.getCurrentEventTime()).thenAnswer(i -> time);
		// Captures the processor the game installs so touchDown, drag and touchUp can forward
		// events to it.
		doAnswer(i -> processor = i.getArgument(0)).when(input).setInputProcessor(any());
		when(input.getInputProcessor()).thenAnswer(i -> processor);
		Gdx.input = input;
		// create() only starts loading; start() renders until it has finished.
		main = new Main(this);
		main.create();
	}

	/** A track that keeps its volume and whether it plays. */
	static Music music() {
		Music music = mock(Music.class);
		// One-element arrays let the lambdas change the track's state; pause and stop both clear
		// playing.
		final float[] volume = {0};
		final boolean[] playing = {false};
		doAnswer(i -> volume[0] = i.getArgument(0)).when(music).setVolume(anyFloat());
		when(music.getVolume()).thenAnswer(i -> volume[0]);
		doAnswer(i -> playing[0] = true).when(music).play();
		doAnswer(i -> playing[0] = false).when(music).pause();
		doAnswer(i -> playing[0] = false).when(music).stop();
		when(music.isPlaying()).thenAnswer(i -> playing[0]);
		return music;
	}

	/** Starts a level as its box in the grid does, or as Next does when a level is on. */
	public void play(int level) {
		// During play the level is swapped in place and one frame shows it; from the menu,
		// levelToLoad is set and the screen change gets 1.2 s, 72 frames, to finish.
		if (main.screen == Main.SCREEN_GAME) {
			main.game.loadLevel(level);
			frames(1);
			return;
		}
		main.menu.levelToLoad = level;
		main.changeScreen(Main.SCREEN_GAME);
		seconds(1.2f);
	}

	public void frames(int count) {
		for (int i = 0; i < count; i++) {
			main.render();
			// The one-frame flags reset after each render, so a touch or key press is seen as new
			// by exactly one frame.
			justTouched = false;
			justPressed.clear();
			// About 16.7 ms of nanoseconds per frame.
			time += (long) (FRAME * 1e9);
		}
	}

	public void seconds(float seconds) {
		// Rounded to whole frames: 1.5 s gives 90, and FRAME itself gives exactly 1.
		frames(Math.round(seconds / FRAME));
	}

	/** Renders until loading has ended and the menu has faded in. */
	public void start() {
		while (!main.gameLoaded) frames(1);
		// A further 90 frames for the menu to fade in.
		seconds(1.5f);
	}

	public void touchDown(float x, float y, int pointer) {
		this.x = x;
		this.y = y;
		touched = justTouched = true;
		// Events carry the flipped y and button 0; polling sees the same position through x and y.
		if (processor != null) processor.touchDown((int) x, (int) (480 - y), pointer, 0);
	}

	public void drag(float x, float y, int pointer) {
		this.x = x;
		this.y = y;
		if (processor != null) processor.touchDragged((int) x, (int) (480 - y), pointer);
	}

	public void touchUp(int pointer) {
		// touched clears before the event, so a poll made while touchUp is handled sees no touch.
		touched = false;
		if (processor != null) processor.touchUp((int) x, (int) (480 - y), pointer, 0);
	}

	/** A tap: down for one frame, then up for one. */
	public void tap(float x, float y) {
		// The down frame sees justTouched, the up frame sees the release.
		touchDown(x, y, 0);
		frames(1);
		touchUp(0);
		frames(1);
	}

	public void press(int key) {
		keys.add(key);
		// justPressed lasts one render; keys keeps the key until release().
		justPressed.add(key);
	}

	public void release(int key) {
		keys.remove(key);
	}

	@Override
	public void openURL(String url) {
		calls.add("openURL " + url);
	}

	@Override
	public String getPackage() {
		return "com.briladex.mysterious.world";
	}

	@Override
	public void showAdList() {
		calls.add("showAdList");
	}

	@Override
	public void showToast(String text) {
		calls.add("toast " + text);
	}

	@Override
	public void confirm(ConfirmInterface con) {
		calls.add("confirm");
		// Kept so the test can answer yes or no later, as the dialog's buttons would.
		confirmed = con;
	}

	@Override
	public void showBanner() {
		calls.add("showBanner");
	}

	@Override
	public void showInterstitial() {
		calls.add("showInterstitial");
	}
}
