/*
 * Maps world positions to tile indices on a layer set through setMapLayer and looks up tile
 * properties there; setMapLayer must run before any method except the overload that takes its own
 * layer.
 */
package com.briladex.mysterious.world.utils;

import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;

public class TiledHelper{
	TiledMapTileLayer mapLayer;
	
	public String getTilePropertyValue(int tileX, int tileY, String property){
		// Expects a cell with a tile at this position; check with tileContainsProperty first,
		// since an empty cell makes this chain throw.
		return mapLayer.getCell(tileX, tileY).getTile().getProperties().get(property, String.class);
	}
	
	public int getTileX(float x) {
		// Truncates toward zero: with 32-pixel tiles, x = 70 gives tile 2.
		return (int)(x/mapLayer.getTileWidth());
	}
	
	public int getTileY(float y) {
		return (int)(y/mapLayer.getTileHeight());
	}
	
	public void setMapLayer(TiledMapTileLayer mapLayer) {
		this.mapLayer = mapLayer;
	}
	
	public boolean tileContainsProperty(int tileX, int tileY, String property) {
		TiledMapTileLayer.Cell cell = mapLayer.getCell(tileX,tileY);
		return cell != null && cell.getTile() != null  && cell.getTile().getProperties().containsKey(property);
	}
	
	public boolean tileContainsProperty(float posX, float posY, String property) {
		TiledMapTileLayer.Cell cell = mapLayer.getCell(getTileX(posX), getTileY(posY));
		return cell != null && cell.getTile() != null  && cell.getTile().getProperties().containsKey(property);
	}
	
	public boolean tileContainsProperty(TiledMapTileLayer layer, int tileX, int tileY, String property) {
		TiledMapTileLayer.Cell cell = layer.getCell(tileX,tileY);
		return cell != null && cell.getTile() != null  && cell.getTile().getProperties().containsKey(property);
	}
	
}
