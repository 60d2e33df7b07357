/*
 * Eases a game camera toward a target position and zoom, keeps its view inside set world bounds,
 * and moves a second parallax camera by 80 percent of the main camera's movement. setValues snaps
 * everything to a position and zoom and resets the easing and parallax state, while setTarget only
 * changes where easing heads. update, called each frame, eases, snaps to whole units, clamps, and
 * then moves the parallax camera by the clamped change.
 */
package com.briladex.mysterious.world.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class CamHandler 
{
	Vector2 lerp = new Vector2(), lerpZoom = new Vector2(), lerpTarget = new Vector2(), lerpZoomTarget = new Vector2(), pCamTarget = new Vector2();
	
	private OrthographicCamera cam, pCam;
	
	private float maxX, maxY, minX, minY, prevCamX, prevCamY, camDeltaX, camDeltaY, camOffsetX, camOffsetY;
	
	public CamHandler(OrthographicCamera c)
	{
		cam = c;
		
		pCam = new OrthographicCamera();
		pCam.setToOrtho(false, 800f, 480f);
		
		// Fractional leftover when the screen is not a multiple of 800x480; for example, a width
		// of 1280 gives 480 / 800 = 0.6. It is subtracted after positions are cut to whole
		// numbers.
		camOffsetX = Gdx.graphics.getWidth() % 800f / 800f;
		camOffsetY = Gdx.graphics.getHeight() % 480f / 480f;
	}
	
	public OrthographicCamera getCam()
	{
		return cam;
	}
	
	public OrthographicCamera getParallaxCam()
	{
		return pCam;
	}
	
	/**
	 * The limits stay at zero until set, so call this before update.
	 */
	public void setScreenLimits(float minX, float maxX, float minY, float maxY)
	{
		this.minX = minX; this.maxX = maxX; 
		this.minY = minY; this.maxY = maxY;
	}
	
	public void setTarget(float x, float y, float z)
	{	
		lerpTarget.x = x; lerpTarget.y = y; lerpZoomTarget.x = z; 
	}
	
	public void setValues(float x, float y, float z)
	{	
		cam.position.x = prevCamX = x;
		cam.position.y = prevCamY = y;

		camDeltaX = camDeltaY = 0;
		
		pCam.position.set(cam.position.x, cam.position.y, 0);
		pCamTarget.set(pCam.position.x, pCam.position.y);
		
		lerpTarget.x = lerp.x = x; 
		lerpTarget.y = lerp.y = y;
		cam.zoom = lerpZoomTarget.x = lerpZoom.x = z;
	}
	
	public void update()
	{
		// Each call covers 6.5 percent of the remaining gap, so easing speed depends on frame
		// rate; after 10 calls, about half the gap remains.
		lerp.lerp(lerpTarget, .065f);
		lerpZoom.lerp(lerpZoomTarget, .065f);

		cam.position.x = (int)lerp.x - camOffsetX;
		cam.position.y = (int)lerp.y - camOffsetY;
		cam.zoom = lerpZoom.x;
		
		limits();
		updateParallax();
		cam.update();
	}
	
	void limits()
	{
		float halfScreenWidth = (cam.viewportWidth / 2) * cam.zoom, halfScreenHeight = (cam.viewportHeight / 2) * cam.zoom;
		
		// Keeps the zoomed half-view inside the bounds. For example, an 800-wide viewport at zoom
		// 1 with minX 0 keeps x at or above 401 minus the offset.
		cam.position.x = MathUtils.clamp(cam.position.x, minX + halfScreenWidth - camOffsetX + 1, maxX - halfScreenWidth - camOffsetX);
		cam.position.y = MathUtils.clamp(cam.position.y, minY + halfScreenHeight - camOffsetY + 1, maxY - halfScreenHeight - camOffsetY);
	}
	
	void updateParallax()
	{
		camDeltaX = cam.position.x - prevCamX;
		camDeltaY = cam.position.y - prevCamY;
		
		prevCamX = cam.position.x;
		prevCamY = cam.position.y;
		
		// Only the clamped movement feeds the parallax camera, so when the main camera is held at
		// a limit, the background stops as well.
		pCamTarget.x += camDeltaX * 0.8f;
		pCamTarget.y += camDeltaY * 0.8f;
		
		pCam.position.x = (int)pCamTarget.x - camOffsetX;
		pCam.position.y = (int)pCamTarget.y - camOffsetY;
		
		pCam.update();
	}
}
