package com.briladex.mysterious.world.blueprints;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.briladex.mysterious.world.screens.Game;
import com.briladex.mysterious.world.utils.Assets;

/**
 * Base for objects that Game updates and draws. It copies Game's assets, batch and debug renderer
 * on construction, so Game must set those first.
 */
public abstract class DynamicObject {

    protected SpriteBatch b;

    public int drawOrder;

    protected Game g;

    public boolean active;

    protected Assets a;

    protected ShapeRenderer debug;

    protected Game game;

    protected Assets assets;

    protected SpriteBatch batch;

    public DynamicObject(Game game) {
        this.game = this.g = game;
        this.assets = this.a = g.a;
        this.batch = this.b = g.b;
        this.debug = g.debug;
        active = true;
    }

    public abstract void update(float delta);

    abstract public void draw();

    abstract public void drawDebug();
}
