/*
 * The contract a pet sprite meets in a scene: sizing to the world, showing a state, placement,
 * per-frame update and render, and disposal. getX and getY match Sprite's own methods, so a Sprite
 * subclass such as RalrerixPicture meets them without extra code.
 */
package app.ralrerix.sprite;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import aurelienribon.tweenengine.Tweenable;

/** A pet in a libGDX scene whose world is of the given size; tweens drive its x (type 2). */
public interface Ralrerix2Sprite extends Tweenable {

	void setWorldSize(float width, float height);

	/** Shows the pet in the game's state and mood (core.RalrerixState, core.RalrerixStatus). */
	void setState(int state, int mood, boolean now);

	void placeAt(float x, float y);

	float getSpriteWidth();

	float getX();

	float getY();

	void update(float delta);

	void render(PolygonSpriteBatch batch);

	void dispose();
}
