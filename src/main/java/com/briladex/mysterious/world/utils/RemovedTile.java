package com.briladex.mysterious.world.utils;

import com.badlogic.gdx.maps.tiled.TiledMapTile;

/**
 * Just a little helper class to remember removed tiles
 */
public class RemovedTile {

	public TiledMapTile tile;
	public int tileX,tileY;
	
	/**
	 * The arguments are x, then y, then the tile.
	 */
	public RemovedTile(int tileX, int tileY, TiledMapTile tile) {
		this.tile= tile;
		this.tileX = tileX;
		this.tileY = tileY;
	}

}
