/*
 * A libGDX Sprite with a visibility flag that tween engines can drive. render draws only when
 * visible and a texture is set, and dispose frees the current texture. The tween callbacks read
 * and write one value, chosen by the tween type.
 */
package app.ralrerix.sprite;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;

import aurelienribon.tweenengine.Tweenable;

/**
 * A picture in a libGDX scene, drawn while visible. Tweens drive its x (type 2), its scale (4) and
 * its alpha (5).
 */
public class PngSprite extends Sprite implements Tweenable {
	public static final int X = 2, SCALE = 4, ALPHA = 5;

	public boolean visible = true;

	/** The picture NAME.png of the app's assets. */
	public PngSprite(String name) {
		super(new Texture(Gdx.files.internal(name + ".png")));
	}

	/** A picture that is set later. */
	protected PngSprite() {
	}

	public void render(Batch batch) {
		// The protected constructor leaves no texture, so such a sprite draws nothing until a
		// region is set.
		if (visible && getTexture() != null) {
			draw(batch);
		}
	}

	public void dispose() {
		if (getTexture() != null) {
			// The sprite still refers to the freed texture; RalrerixPicture sets a new one right
			// after calling this.
			getTexture().dispose();
		}
	}

	@Override
	public int getTweenValues(int tweenType, float[] returnValues) {
		// Any type other than X or SCALE reads the color's alpha. Exactly one slot is filled,
		// hence the return value of 1.
		returnValues[0] = tweenType == X ? getX() : tweenType == SCALE ? getScaleX() : getColor().a;
		return 1;
	}

	@Override
	public void onTweenUpdated(int tweenType, float[] newValues) {
		if (tweenType == X) {
			setX(newValues[0]);
		} else if (tweenType == SCALE) {
			// setScale sets both axes, so a scale tween keeps the proportions.
			setScale(newValues[0]);
		} else {
			setAlpha(newValues[0]);
		}
	}
}
