/*
 * Turns a pet into a Ralrerix2Sprite backed by one picture. create wraps only the pet's kind id;
 * each setState then fetches the posing for that state and mood through FileService, swaps it in
 * as the texture and sizes it from the world width set earlier. setWorldSize must therefore come
 * before setState, or the width stays 0 and the sprite has no size.
 */
package app.core;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.bridara.bridara.core.RalrerixState;
import com.bridara.bridara.util.UrlImage;
import com.bridara.mobblescommon.core.RalrerixV2;
import com.esotericsoftware.spine.SkeletonRenderer;

import app.ralrerix.sprite.PngSprite;
import app.ralrerix.sprite.Ralrerix2Sprite;

/**
 * Makes a pet's sprite for a libGDX scene. The game's pets are pictures (its server's posings for
 * each expression): none is a skeleton, and a picture plays no sound, so the renderer and the sound
 * settings are not needed for them.
 */
public class RalrerixSpriteFactory {
	private final FileService mFileService;

	public RalrerixSpriteFactory(FileService fileService, SkeletonRenderer renderer, SoundSettings soundSettings) {
		mFileService = fileService;
	}

	public Ralrerix2Sprite create(RalrerixV2 ralrerix) {
		return new RalrerixPicture(mFileService, ralrerix.kindId);
	}

	/** The pet's posing for its state, half as wide as the world, fetched from the game server. */
	static class RalrerixPicture extends PngSprite implements Ralrerix2Sprite {
		private final FileService mFiles;
		private final int mKindId;
		private float mWorldWidth;

		RalrerixPicture(FileService files, int kindId) {
			mFiles = files;
			mKindId = kindId;
		}

		@Override
		public void setWorldSize(float width, float height) {
			mWorldWidth = width;
		}

		@Override
		public void setState(int state, int mood, boolean now) {
			int expression = RalrerixState.getSpriteExpression(mood, state);
			Texture picture;
			try {
				// FileService may download on this thread. If the fetch fails, or libGDX cannot
				// read the file, the call ends here and the previous picture stays shown.
				picture = new Texture(new FileHandle(mFiles.getFile(UrlImage.getUrlPosing(expression, mKindId, 0))));
			} catch (GdxRuntimeException | java.io.UncheckedIOException e) {
				e.printStackTrace();
				return;
			}
			// dispose frees the old texture before setRegion swaps in the new one; called after
			// setRegion, it would free the new texture instead.
			dispose();
			setRegion(picture);
			// The width is half the world's and the height keeps the picture's ratio: a world 800
			// wide and a 200x300 picture give 400 by 600.
			setSize(mWorldWidth / 2, mWorldWidth / 2 * picture.getHeight() / picture.getWidth());
			// Scaling and rotation then work around the middle of the new size.
			setOriginCenter();
		}

		@Override
		public void placeAt(float x, float y) {
			setPosition(x, y);
		}

		@Override
		public float getSpriteWidth() {
			return getWidth();
		}

		/**
		 * A still picture has nothing to advance per frame.
		 */
		@Override
		public void update(float delta) {
		}

		@Override
		public void render(PolygonSpriteBatch batch) {
			// PngSprite.render draws only while the sprite is visible and has a picture.
			super.render(batch);
		}
	}
}
