/*
 * Runs the cosmetic shop screen, where the player previews, buys and shows or hides glasses,
 * shirts, pupils, hats and skins on the player skeleton. update reads touches and the back key,
 * and draw renders the room, the player, the category icons and a bottom buy menu that slides in
 * with menuTween. Owned items are kept in wardrobe as {category, item} pairs, and prices are COSTS
 * entries times INFLATION. The shared fields currentCategory, currentItem and prevItemEquipped
 * link the category switches in changeItem, updateCost, itemEquipped and setItemVisibility.
 * loadData, run from postConstruct, restores outfit, score and wardrobe from preferences onto
 * main.player and main.game.
 */
package com.briladex.mysterious.world.screens;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.briladex.mysterious.world.Main;
import com.briladex.mysterious.world.utils.Assets;
import com.briladex.mysterious.world.utils.Tweenable;

import java.util.ArrayList;

public class Shop{ 

	Main main;
	SpriteBatch batch;
	Assets assets;
	Preferences prefs;
	/**
	 * exitIconTween's x is used as the exit icon's scale; menuTween's x goes from 0 (menu hidden)
	 * to 1 (menu shown), and menu taps are only accepted above 0.8.
	 */
	Tweenable exitIconTween, menuTween;

	float delta;

    public static float closePostionX = 5;
    public static float closePostionY = 379;

    /**
     * currentCategory stays -1 until a category icon is touched, and every category switch in the
     * class does nothing at -1. updateCost sets cost and currentItem for the previewed item.
     * source is the screen index that exit and back return to.
     */
    public int currentCategory = -1, cost, currentItem, source;
    private String costString = "0";
    /**
     * Item indices currently on the skeleton; -1 for glasses, shirt or hat means no item has been
     * chosen yet.
     */
    public int shirt = -1, glasses = -1, hat = -1, pupils, skin;
    /**
     * Item the current category falls back to when it is left: the one worn before browsing, or
     * the last owned item browsed to or bought.
     */
    public int prevItemEquipped = -1;
    /**
     * A hidden item keeps its index but is attached with suffix -1; showCategory highlights the
     * selected icon.
     */
    boolean hatVisible = true, shirtVisible = true, glassesVisible = true, showCategory;

    Rectangle exitRect = new Rectangle(closePostionX + 1, closePostionY + 1, 60, 60), buyRect = new Rectangle(230, 15, 338, 108);
    /**
     * Centers match the two arrows drawn in draw at x 175 and 625.
     */
    Circle prevCirc = new Circle(175, 60, 40), nextCirc = new Circle (625,60,40);
    Circle[] iconShopCirc = new Circle[5]; 
    
    /**
     * Category indices; they index COSTS, iconShopCirc and shopIconR, so all three must use this
     * order.
     */
    static final int GLASSES = 0, SHIRT = 1, PUPILS = 2, HAT = 3, SKIN = 4;

    /**
     * Multiplier on every base price, e.g. hat 2 costs 900 * 25 = 22500.
     */
    static int INFLATION = 25;

    protected static int[][] COSTS = null;
    protected static int[] GLASSES_COST = null;
    protected static int[] HAT_COST = null;
    protected static int[] PUPILS_COST = null;
    protected static int[] SHIRT_COST = null;
    protected static int[] SKIN_COST = null;

    static{
        SHIRT_COST = new int[]{200, 350, 700, 1400, 1650, 1900, 2000, 1750, 1650, 1800, 1850, 2400,
                            1500, 1500, 1500, 1500, 	2250, 3000, 3500, 3500, 
                            3500, 3500, 4000, 3000, 3000, 3000, 4000, };
        PUPILS_COST = new int[]{0, 500, 550, 600, 700, 650, 1000};
        GLASSES_COST = new int[]{450, 600, 550, 1250, 1750, 1100, 2000, 2500, 3000};
        HAT_COST = new int[]{450, 700, 900, 1150, 850, 1400, 1600, 1500, 1900, 1750, 2250, 2450, 2550, 2750, 3000};
        SKIN_COST = new int[]{0, 1000, 1000, 1000};
        // Rows follow the category order, so COSTS[HAT] is HAT_COST; each row's length is also
        // where that category's index wraps.
        COSTS = new int[][]{GLASSES_COST, SHIRT_COST, PUPILS_COST, HAT_COST, SKIN_COST};
    }

    /**
     * Owned items as {category, item}; addItem does not check for duplicates.
     */
    ArrayList<int[]> wardrobe = new ArrayList<int[]>();

	public Shop(Main main) {
		this.main = main;
		batch = main.b;
		assets = main.a;
		prefs = main.prefs;
		exitIconTween = new Tweenable();
        menuTween = new Tweenable();

        // Icon centers indexed by category, 0 glasses through 4 skin.
        iconShopCirc[0] = new Circle(233, 330, 50);
        iconShopCirc[1] = new Circle(588, 180, 50);
        iconShopCirc[2] = new Circle(560, 330, 50);
        iconShopCirc[3] = new Circle(400, 420, 50);
        iconShopCirc[4] = new Circle(210, 180, 50);
	}

    public void changeGlasses(int newGlasses, boolean onlyVisible){
        glasses = newGlasses;
        // Past the end wraps to 0, e.g. 9 becomes 0 with nine glasses. Below 0 wraps to the last
        // index only when onlyVisible is true, so restores with false keep -1 (no glasses). When
        // hidden, the suffix is -1, the same name as no item.
        if (glasses >= GLASSES_COST.length) glasses = 0;
        if (glasses < 0 && onlyVisible) glasses = GLASSES_COST.length - 1; 
        main.player.skel.findSlot("Glasses").setAttachment(main.player.skel.getAttachment("Glasses", "glasses_" + (glassesVisible ? glasses : -1)));
    }

    public void changeHat(int newHat, boolean onlyVisible){
        hat = newHat;
        // Same wrap rules as changeGlasses, over HAT_COST.
        if (hat >= HAT_COST.length) hat = 0; if (hat < 0 && onlyVisible) hat = HAT_COST.length-1;
        main.player.skel.findSlot("Hat").setAttachment(main.player.skel.getAttachment("Hat", "hat_" + (hatVisible ? hat : -1)));
    }

    public void changeShirt(int newShirt, boolean onlyVisible){
        shirt = newShirt;
        // Same wrap rules as changeGlasses, over SHIRT_COST.
        if (shirt >= SHIRT_COST.length) shirt = 0; if (shirt < 0 && onlyVisible) shirt = SHIRT_COST.length-1;
        main.player.skel.findSlot("Clothes").setAttachment(main.player.skel.getAttachment("Clothes", "clothes_" + (shirtVisible ? shirt : -1)));
    }

	public void dispose() {

        // Puts the open category back to its last equipped item so an unbought preview is not left
        // on the player.
        updateLastEquipped(true);

		assets.loadShop(false);

	}

	public void draw(){
		batch.setColor(1, 1, 1, 1);
		batch.begin();

        // The full-screen background is drawn with blending off; blending is turned back on for
        // everything drawn over it.
        batch.disableBlending();
        batch.draw(assets.shopR, 0, 0, 800, 480);
        batch.enableBlending();
        
        // The player is animated here with the delta stored by update, so update must run before
        // draw each frame.
        main.player.moveEyesRandomly(delta);
        main.player.updateEyes();
        main.player.state.update(delta);
        main.player.draw(400, 237, delta);

        // Exit icon is scaled about its center by exitIconTween, growing from 0 to 1 after load.
        batch.draw( assets.exitR, closePostionX, closePostionY, assets.w(assets.exitR) / 2, assets.h(assets.exitR) / 2, 
                    assets.w(assets.exitR), assets.h(assets.exitR), exitIconTween.getX(), exitIconTween.getX(), 0);

        // Menu slide offset: tween 0 gives -130 (below the screen), 1 gives 0, and easeOutBack can
        // briefly push it past 0.
        float menuOffset = menuTween.getX() * 130 - 130;

        // Owned items show the owned panel, plus the equipped badge when itemEquipped; unowned
        // items show the buy panel and, further down, the price.
        if (itemAvailable(currentCategory, currentItem)) {   
            batch.draw(assets.shopOwnedR, 400 - assets.w(assets.shopOwnedR) / 2, 15 + menuOffset);
            if (itemEquipped()) 
                batch.draw(assets.shopEquippedR, 400 - assets.w(assets.shopEquippedR) / 2, 36 + menuOffset);
        } else 
            batch.draw(assets.shopBuyR, 400 - assets.w(assets.shopBuyR) / 2, 15 + menuOffset);

		batch.draw(assets.arrowR, 175 - assets.w(assets.arrowR) / 2, 27 + menuOffset, 
					assets.w(assets.arrowR) / 2, assets.h(assets.arrowR) / 2, 
					assets.w(assets.arrowR), assets.h(assets.arrowR), 1, 1, 0);

        // Same arrow image mirrored with x scale -1 to point right.
        batch.draw(assets.arrowR, 625 - assets.w(assets.arrowR) / 2, 27 + menuOffset, 
                    assets.w(assets.arrowR) / 2, assets.h(assets.arrowR) / 2,
                    assets.w(assets.arrowR), assets.h(assets.arrowR), -1, 1, 0);

        for (int i = 0; i < 5; i++){ 

            // The selected frame is used only while the menu is meant to be shown.
            if (showCategory && currentCategory == i) 
                batch.draw(assets.shopCatSelectedR, iconShopCirc[i].x - assets.w(assets.shopCatSelectedR) / 2, iconShopCirc[i].y - assets.h(assets.shopCatSelectedR) / 2);
            else 
                batch.draw(assets.shopCatR, iconShopCirc[i].x - assets.w(assets.shopCatR) / 2, iconShopCirc[i].y - assets.h(assets.shopCatR) / 2);

            batch.draw(assets.shopIconR[i], iconShopCirc[i].x - assets.w(assets.shopIconR[i]) / 2, iconShopCirc[i].y - assets.h(assets.shopIconR[i]) / 2);       
        }

        assets.font.setColor(1, 1, 1, 1);
        // Score is drawn smaller at the top left, then the scale is reset for the price text.
        assets.font.setScale(.75f);
        assets.font.drawWrapped(batch, main.game.scoreString, 4, 480, 396, BitmapFont.HAlignment.LEFT);
        assets.font.setScale(1f);

        if (!itemAvailable(currentCategory, currentItem)) 
            assets.font.drawWrapped(batch, costString, 0, 78 + menuOffset, 800, BitmapFont.HAlignment.CENTER);

		batch.end();
	}

	public void load(){
		assets.loadShop(true);

		main.player.setSize(1);
		main.player.setAnimation("timber_idle", true);
		main.player.skel.getColor().a = 1;
		main.player.skel.setFlipY(false);
        menuTween.setX(0);
        // No category is selected and menuTween is 0, so the menu stays away until an icon is
        // touched.
        currentCategory = -1;

        // Exit icon pops in after 0.7 s, overshooting slightly with easeOutBack.
        Tween.to(exitIconTween, 0, 1f).target(1).delay(.7f).ease(TweenEquations.easeOutBack).start(main.tweenManager);        

        // With currentCategory -1 this only turns the existing cost into costString.
        updateCost();
	}

    public void postConstruct(){
        loadData();
    }

    /**
     * Each wardrobe pair is stored under "wardrobe" + i as "category,item", the format loadData
     * splits on the comma.
     */
    public void saveData(){
        prefs.putInteger("shirt", shirt);
        prefs.putInteger("hat", hat);
        prefs.putInteger("glasses", glasses);
        prefs.putInteger("pupils", pupils);
        prefs.putInteger("skin", skin);
        prefs.putInteger("score", main.game.score);   

        prefs.putBoolean("hatVisible", hatVisible);
        prefs.putBoolean("shirtVisible", shirtVisible);
        prefs.putBoolean("glassesVisible", glassesVisible);  

        prefs.putInteger("wardrobeSize", wardrobe.size());

        for(int i = 0; i < wardrobe.size(); i++){
            prefs.putString("wardrobe" + i, wardrobe.get(i)[0] + "," + wardrobe.get(i)[1]);
        }
    }

	public void setSource(int source){
		this.source = source;
	}

	public void update(float delta) {
		this.delta = delta;

		// backDelay is set to 0.5, and the back key only acts again once it is below 0.
		if (Gdx.input.isKeyPressed(Input.Keys.BACK) && main.backDelay < 0){
			main.backDelay = .5f;
			main.changeScreen(source);
		}

        if (main.justTouched){	

    		if (exitRect.contains(main.x, main.y))
    			main.changeScreen(source);
    		

            // Menu buttons are checked only once the slide-in passes 0.8, and at most one of next,
            // previous or buy acts per tap.
            if (menuTween.getX() > .8f){
                if (nextCirc.contains(main.x, main.y))
                    changeItem(1);
                else if (prevCirc.contains(main.x, main.y))
                    changeItem(-1);
                else if (buyRect.contains(main.x, main.y))
                    equipItem();     
            }
                
            for (int i = 0; i < 5; i++) {
                if (iconShopCirc[i].contains(main.x, main.y)){

                    // Order matters: revert the old category to its equipped item, switch
                    // category, then record the new category's worn item as its fallback.
                    updateLastEquipped(true);
                    currentCategory = i;
                    updateLastEquipped(false);                  

                    updateCost();

                    setMenuVisible(true);
                }
            }
        }
	}

    /**
     * With true, re-applies prevItemEquipped to the current category (onlyVisible false, so -1 is
     * kept); with false, stores the category's current item in prevItemEquipped.
     */
    public void updateLastEquipped(boolean beforeCatChange){
        switch (currentCategory){
            case GLASSES:
                if (beforeCatChange) changeGlasses(prevItemEquipped, false);
                else prevItemEquipped = glasses;
                break;
            case SHIRT:
                if (beforeCatChange) changeShirt(prevItemEquipped, false);
                else prevItemEquipped = shirt;
                    break;
            case PUPILS:
                if (beforeCatChange) changePupils(prevItemEquipped);
                else prevItemEquipped = pupils;
                break;
            case HAT:
                if (beforeCatChange) changeHat(prevItemEquipped, false);
                else prevItemEquipped = hat;
                break;
            case SKIN:
                if (beforeCatChange) changeSkin(prevItemEquipped);
                else prevItemEquipped = skin;
                break;
        }
    }

    void addItem(int mainType, int article){
        wardrobe.add(new int[]{mainType, article});
    }

	/**
	 * Steps the item by change (+1 or -1) with wrap-around, then refreshes price and currentItem.
	 * Browsing onto an owned item makes it the fallback, so it stays on after leaving; unowned
	 * ones remain previews.
	 */
	void changeItem(int change){        
        
        switch (currentCategory){
            case GLASSES:
                changeGlasses(glasses + change, true);
                break;
            case SHIRT:
                changeShirt(shirt + change, true);
                break;
            case PUPILS:
                changePupils(pupils + change);
                break;
            case HAT:
                changeHat(hat +change, true);
                break;
            case SKIN:
                changeSkin(skin + change);
                break;
        }

        updateCost();
        if (itemAvailable(currentCategory, currentItem)) 
            prevItemEquipped = currentItem;
	}

    /**
     * Pupils always wrap both ways, e.g. -1 becomes 6 with seven pupils.
     */
    void changePupils(int newPupils){
        pupils = newPupils;

        if (pupils >= PUPILS_COST.length) pupils = 0;
        if (pupils < 0) pupils = PUPILS_COST.length-1;

        main.player.skel.findSlot("Pupils").setAttachment(main.player.skel.getAttachment("Pupils", "pupils_" + pupils));
    }

    /**
     * Wraps both ways like changePupils, then swaps the whole skeleton skin named "body" + index.
     */
    void changeSkin(int newSkin){
        skin = newSkin;
        if (skin >= SKIN_COST.length) skin = 0; if (skin < 0) skin = SKIN_COST.length-1;

        main.player.skel.setSkin("body" + skin);
    }

    /**
     * Owned item: toggles visibility, so an equipped one is hidden and the menu slides away.
     * Unowned: bought only if score covers cost, e.g. score 12000 buys glasses 0 at 11250 and
     * leaves 750; the bought item becomes the fallback.
     */
    void equipItem(){
        if (itemAvailable(currentCategory, currentItem))
            setItemVisibility(!itemEquipped());
        else if (main.game.score >= cost){
            main.game.playSound(assets.purchaseS, 1);
            prevItemEquipped = currentItem;
            addItem(currentCategory, currentItem);
            main.game.score -= cost;
            main.game.scoreString = main.convertScore(main.game.score);
        }
    }

    /**
     * True as soon as any element equals index, scanning in order.
     */
    boolean isIndexOf(int[] intArr, int index){
        for (int i = 0; i < intArr.length; i++)
            if (intArr[i] == index) return true;
        
        return false;
    }

    /**
     * Linear scan of wardrobe for an exact {category, item} match.
     */
    boolean itemAvailable(int mainType, int article){
        for(int[] ward : wardrobe)
            if (ward[0] == mainType && ward[1] == article) return true;

        return false;
    }

    /**
     * Equipped means the previewed item is the fallback and, for glasses, shirts and hats, is also
     * visible; no category gives false.
     */
    boolean itemEquipped(){
        switch (currentCategory){
            case GLASSES:
                return (glasses == prevItemEquipped) && glassesVisible;
            case SHIRT:
                return (shirt == prevItemEquipped) && shirtVisible;
            case PUPILS:
                return pupils == prevItemEquipped;
            case HAT:
                return (hat == prevItemEquipped) && hatVisible;
            case SKIN:
                return skin == prevItemEquipped;
        }

        return false;
    }

    void loadData(){
        // The "shirt" key marks saved data; without it, the free pupils 0 and skin 0 (price 0) are
        // granted.
        if (prefs.contains("shirt")){
            shirt = prefs.getInteger("shirt");
            hat = prefs.getInteger("hat");
            glasses = prefs.getInteger("glasses");
            pupils = prefs.getInteger("pupils");
            skin = prefs.getInteger("skin");
            main.game.score = prefs.getInteger("score");    

            hatVisible = prefs.getBoolean("hatVisible");
            shirtVisible = prefs.getBoolean("shirtVisible");
            glassesVisible = prefs.getBoolean("glassesVisible");

            main.game.scoreString = main.convertScore(main.game.score);

            // Applied with onlyVisible false so a saved -1 (no item) is kept.
            changeShirt(shirt, false);
            changeGlasses(glasses, false);
            changeHat(hat, false);
            changePupils(pupils);
            changeSkin(skin);
        }
        else{
            addItem(PUPILS, 0);
            addItem(SKIN, 0);
        } 

        // Preferences getInteger gives 0 for a missing key, so with no saved data the loop does
        // not run.
        for (int i = 0; i < prefs.getInteger("wardrobeSize"); i++){
            String[] parts = prefs.getString("wardrobe" + i).split(",");
            addItem(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        }
    }

    /**
     * Only glasses, shirts and hats can be hidden; for pupils and skin nothing changes. Hiding
     * also slides the menu away.
     */
    void setItemVisibility(boolean visible){
        switch (currentCategory){
            case GLASSES:
                glassesVisible = visible;
                main.player.skel.findSlot("Glasses").setAttachment(main.player.skel.getAttachment("Glasses", "glasses_" + (visible ? glasses : -1)));
                if (!visible) setMenuVisible(false);
                break;
            case SHIRT:
                shirtVisible = visible;
                main.player.skel.findSlot("Clothes").setAttachment(main.player.skel.getAttachment("Clothes", "clothes_" + (visible ? shirt : -1)));
                if (!visible) setMenuVisible(false);
                break;
            case HAT:
                hatVisible = visible;
                main.player.skel.findSlot("Hat").setAttachment(main.player.skel.getAttachment("Hat", "hat_" + (visible ? hat : -1)));
                if (!visible) setMenuVisible(false);
                break;
        }
    }

    void setMenuVisible(boolean visible){
        // Slides the menu over 1 second; showing it also makes the current category visible again,
        // e.g. a hidden hat reappears when its icon is touched.
        Tween.to(menuTween, 0, 1f).target(visible ? 1 : 0).ease(TweenEquations.easeOutBack).start(main.tweenManager); 
        showCategory = visible;
        
        if (visible) setItemVisibility(true);   
    }

    /**
     * Glasses, shirt or hat at -1 first preview item 0 so there is a price. Example: shirt 3 costs
     * 1400 * 25 = 35000.
     */
    void updateCost(){
        switch (currentCategory){
            case GLASSES:
                if (glasses == -1) changeGlasses(0, true);
                cost = COSTS[currentCategory][glasses] * INFLATION;
                currentItem = glasses;        
                break;
            case SHIRT:
                if (shirt == -1) changeShirt(0, true);
                cost = COSTS[currentCategory][shirt] * INFLATION;
                currentItem = shirt;  
                break;
            case PUPILS:
                cost = COSTS[currentCategory][pupils] * INFLATION;
                currentItem = pupils;
                break;
            case HAT:
                if (hat == -1) changeHat(0, true);
                cost = COSTS[currentCategory][hat] * INFLATION;
                currentItem = hat;
                break;
            case SKIN:
                cost = COSTS[currentCategory][skin] * INFLATION;
                currentItem = skin;
                break;
        }

        costString = main.convertScore(cost);
    }
}
