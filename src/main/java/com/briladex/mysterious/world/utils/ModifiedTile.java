/*
 * Records a map tile at a tile-grid position, together with a type code and a set of string
 * values. COIN_BOX, equal to 0, is the only type constant defined.
 */
package com.briladex.mysterious.world.utils;

import com.badlogic.gdx.maps.tiled.TiledMapTile;

public class ModifiedTile 
{
	public static int COIN_BOX = 0;
	
	public TiledMapTile tile;
	public int tileX, tileY, type;
	
	public String[] values;
	
	public ModifiedTile(TiledMapTile tile, int x, int y, int t, String[] values)
	{
		this.tile = tile;
		this.tileX = x;
		this.tileY = y;
		this.type = t;
		this.values = values;
	}
}
