/*
 * Base for level objects that the game screen updates and draws; each takes the game's assets,
 * batch and debug renderer and starts active.
 */
package com.briladex.mysterious.world.blueprints;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.briladex.mysterious.world.screens.Game;
import com.briladex.mysterious.world.utils.Assets;

public abstract class DynamicObject {

    protected SpriteBatch batch;

    public int drawOrder;

    protected Game game;

    public boolean active;

    protected Assets assets;

    protected ShapeRenderer debug;

    public DynamicObject(Game game) {
        this.game = game;
        this.assets = game.a;
        this.batch = game.b;
        this.debug = game.debug;
        active = true;
    }

    /**
     * Subclasses here set active to false once the object leaves play.
     */
    public abstract void update(float delta);

    abstract public void draw();

    abstract public void drawDebug();
}
