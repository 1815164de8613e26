/*
 * Runs the fusion screen as a libGDX application on a fixed 6 by 10 world: it draws the machine
 * and its overlays, sends touches to named zones of the machine skeleton, and plays sounds when
 * animation events fire. create builds the batch, camera, viewport, touch handler and sprites,
 * tells the activity the surface is ready, and only then builds and loads the sound player. render
 * advances tweens and sprites by the frame time, then draws them, and dispose releases them.
 * showRalrerixSleeping and showSpermOvoSuccess post their work to the render thread, where render
 * reads the same sprite fields.
 */
package fusion.view;

import android.content.Context;
import android.os.Handler;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.bridara.bridara.revival.fusion.FusionGdxFragment;

import com.bridara.battle.SoundResourcePlayer;
import com.bridara.bridara.core.RalrerixState;
import com.bridara.bridara.core.RalrerixStatus;
import com.bridara.mobblescommon.core.RalrerixV2;
import app.core.FileService;
import app.core.RalrerixSpriteFactory;
import app.core.SoundSettings;
import app.ralrerix.sprite.Ralrerix2Sprite;
import app.ralrerix.sprite.PngSprite;
import app.ralrerix.sprite.SpineSprite;
import app.ui.input.TouchInputProcessor;
import aurelienribon.tweenengine.TweenManager;
import io.reactivex.disposables.CompositeDisposable;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;
import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

/**
 * libGDX scene for the fusion screen: a 6 x 10 world-unit stage holding the machine, an optional
 * sleeping ralrerix with its shadow, a full-screen color overlay and the fusion-complete animation.
 */
public final class FusionGdxView extends ApplicationAdapter implements KoinComponent {
    /**
     * FillViewport that maps the 6 by 10 world to the screen; touchDown uses it to convert touch
     * pixels into world units.
     */
    public Viewport viewport;
    public PolygonSpriteBatch batch;
    public OrthographicCamera camera;
    public SpineSprite machine;
    public PngSprite shadow;
    public SpineSprite fusionComplete;
    /**
     * Null until the runnable posted by showRalrerixSleeping has run, so render and dispose check
     * it before use.
     */
    public Ralrerix2Sprite ralrerixSprite;
    public PngSprite color;
    public SoundResourcePlayer soundPlayer;
    public final FusionGdxFragment fusionFragment;
    public final TweenManager tweenManager;
    public SkeletonRenderer skeletonRenderer;
    public final CompositeDisposable disposables;
    public final Lazy fileService$delegate;
    public final Lazy soundSettings$delegate;
    /**
     * Maps a machine zone name to its click callback; registering the same name again replaces the
     * earlier callback.
     */
    public final HashMap<String, Function0<Unit>> zoneClickListener;

    public FusionGdxView(FusionGdxFragment fusionFragment) {
        super();
        this.fusionFragment = fusionFragment;
        new Handler();
        tweenManager = new TweenManager();
        skeletonRenderer = new SkeletonRenderer();
        new Random();
        disposables = new CompositeDisposable();
        // Resolved from the Koin context on first use
        fileService$delegate = LazyKt.lazy(() -> {
            Koin koin = getKoin();
            return koin.get(Reflection.getOrCreateKotlinClass(FileService.class), null, null);
        });
        soundSettings$delegate = LazyKt.lazy(() -> {
            Koin koin = getKoin();
            return koin.get(Reflection.getOrCreateKotlinClass(SoundSettings.class), null, null);
        });
        zoneClickListener = new HashMap<>();
    }

    public final SpineSprite getMachine() {
        return machine;
    }

    public final PngSprite getShadow() {
        return shadow;
    }

    @Override
    public void create() {
        super.create();
        batch = new PolygonSpriteBatch();
        OrthographicCamera camera = new OrthographicCamera();
        // With y pointing up, this puts the world origin at the bottom-left and centers the camera
        // on (3, 5).
        camera.setToOrtho(false, 6.0F, 10.0F);
        this.camera = camera;
        // FillViewport keeps the aspect ratio and covers the whole screen, so on screens with
        // another ratio part of the world is cropped rather than letterboxed.
        viewport = new FillViewport(6.0F, 10.0F, this.camera);
        Gdx.input.setInputProcessor(new TouchInputProcessor() {
            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                // Screen y grows downward while world y grows upward; for example, on a 600 by
                // 1000 pixel screen, a touch at (300, 1000) unprojects to the world point (3, 0).
                Vector2 touch = viewport.unproject(new Vector2(screenX, screenY));
                // Every zone that contains the touch fires, so overlapping zones all run their
                // callbacks, in HashMap order; a name registered with a null callback throws on
                // the first touch.
                Iterator<String> iterator = zoneClickListener.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Function0<Unit> onClick = zoneClickListener.get(key);
                    if (onClick == null) {
                        throw new NullPointerException();
                    }
                    if (machine.isInZone(touch.x, touch.y, key)) {
                        onClick.invoke();
                    }
                }
                // Reports the touch as handled even when no zone matched.
                return true;
            }
        });
        shadow = new PngSprite("shadow");
        shadow.visible = false;
        machine = new SpineSprite(skeletonRenderer, "fusion");
        // Scales the skeleton so its base width spans the 6-unit stage; for example, a base width
        // of 600 gives a scale of 0.01.
        machine.setScale(6.0F / machine.getBaseWidth());
        // Places the anchor at the horizontal middle of the stage, on its bottom edge.
        machine.setAnchorPosition(3.0F, 0.0F);
        machine.playAnimation("idle_empty", 1.0F, true, 0, null);
        // Registers one listener for each FusionSound, keyed by that sound's event name in the
        // machine animation.
        for (FusionSound sound : FusionSound.values()) {
            // Play the matching sound when the animation fires the event
            machine.addEventListener(sound.getEventName(), () -> {
                sound.getEventName();
                soundPlayer.play(sound);
                return Unit.INSTANCE;
            });
        }
        fusionComplete = new SpineSprite(skeletonRenderer, "fusioncomplete");
        fusionComplete.setWidth(4.5F);
        // The completion animation is 4.5 units wide and anchored at x = 3, so it sits centered in
        // the upper part of the stage.
        fusionComplete.setAnchorPosition(3.0F, 6.5F);
        fusionComplete.visible = false;
        PngSprite whitePixel = new PngSprite("whitepx");
        // Stretching one white pixel to 6 by 10 makes it cover the whole stage when it is shown.
        whitePixel.setSize(6.0F, 10.0F);
        whitePixel.visible = false;
        color = whitePixel;
        color.visible = false;
        // The screen is told before soundPlayer exists; anything it triggers synchronously must
        // not play sounds.
        fusionFragment.getFusionActivity().onSurfaceViewInitialized();
        Context context = fusionFragment.getContext();
        // The fragment must have a context when create runs; otherwise this throws before the
        // sound player is built.
        if (context == null) {
            throw new NullPointerException();
        }
        soundPlayer = new SoundResourcePlayer(context, getSoundSettings());
        // Loads every FusionSound, so each event listener registered above has a sound to play.
        soundPlayer.load(ArraysKt.toList(FusionSound.values()), SoundsLoadedCallback.INSTANCE);
    }

    @Override
    public void dispose() {
        super.dispose();
        batch.dispose();
        // Sprites that own an atlas release it directly; the ralrerix sprite exists only after
        // showRalrerixSleeping has run.
        machine.atlas.dispose();
        Ralrerix2Sprite ralrerixSprite = this.ralrerixSprite;
        if (ralrerixSprite != null) {
            ralrerixSprite.dispose();
        }
        disposables.dispose();
        color.dispose();
        fusionComplete.atlas.dispose();
        shadow.dispose();
        // Kill every running tween, so none fires a callback after disposal.
        tweenManager.killAll();
        // Stops playing sounds before the player's resources are released.
        soundPlayer.stopAll();
        soundPlayer.release();
    }

    @Override
    public void render() {
        super.render();
        float deltaTime = Gdx.graphics.getDeltaTime();
        // Tweens advance first, so values they change are applied before the sprites update and
        // draw in this frame.
        tweenManager.update(deltaTime);
        machine.update(deltaTime);
        Ralrerix2Sprite ralrerixSprite = this.ralrerixSprite;
        if (ralrerixSprite != null) {
            ralrerixSprite.update(deltaTime);
        }
        fusionComplete.update(deltaTime);
        batch.setProjectionMatrix(camera.combined);
        camera.update();
        batch.begin();
        Gdx.gl.glClear(16640);
        // Drawing order sets layering: machine at the back, then shadow, ralrerix, overlay and
        // completion animation on top.
        machine.render(batch);
        PngSprite shadow = this.shadow;
        if (shadow != null) {
            shadow.render(batch);
        }
        Ralrerix2Sprite sleepingRalrerix = this.ralrerixSprite;
        if (sleepingRalrerix != null) {
            sleepingRalrerix.render(batch);
        }
        color.render(batch);
        fusionComplete.render(batch);
        batch.end();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // Recomputes the pixel-to-world mapping; without this call, both drawing and touch
        // unprojection would keep using the previous screen size.
        viewport.update(width, height);
    }

    public final void setZoneClickListener(String name, Function0<Unit> onClick) {
        zoneClickListener.put(name, onClick);
    }

    public final void showRalrerixSleeping(RalrerixV2 ralrerix) {
        // Posted to the render thread because sprite creation touches GL resources and the ralrerix
        // field is read in render.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public final void run() {
                FileService fileService = (FileService) fileService$delegate.getValue();
                // Builds the sprite on the render thread and assigns the field there, so render
                // never sees it half set up.
                ralrerixSprite = new RalrerixSpriteFactory(fileService, skeletonRenderer, getSoundSettings()).create(ralrerix);
                ralrerixSprite.setWorldSize(6.0F, 10.0F);
                ralrerixSprite.setState(RalrerixState.SLEEPING, RalrerixStatus.NORMAL, true);
                // Centers the ralrerix horizontally on x = 3 and sets it 2.2 units above the bottom.
                ralrerixSprite.placeAt(3.0F - ralrerixSprite.getSpriteWidth() / 2.0F, 2.2F);
                Sprite sprite = getShadow();
                // The shadow is 80% of the ralrerix width; the 0.4 offset below shifts it right
                // inside that width.
                sprite.setSize(ralrerixSprite.getSpriteWidth() * 0.8F, 0.5F);
                // Must follow setSize, because the origin is computed from the sprite's current
                // size.
                getShadow().setOriginCenter();
                Sprite shadowSprite = getShadow();
                // Continuing the example, a ralrerix at x = 2 spans 2 to 4, and the shadow spans
                // 2.4 to 4.0, with its bottom at the ralrerix's y.
                float x = ralrerixSprite.getX() + 0.4F;
                shadowSprite.setPosition(x, ralrerixSprite.getY());
                getShadow().visible = true;
            }
        });
    }

    /** Plays the fusion-complete animation over the scene, then hides it and calls onEnd. */
    public final void showSpermOvoSuccess(Function0<Unit> onEnd) {
        Gdx.app.postRunnable(() -> {
            // Made visible before the animation starts, so its first frame is drawn on the next
            // render.
            fusionComplete.visible = true;
            fusionComplete.playAnimation("animation", 1.0F, false, 0, () -> {
                // Hidden again before onEnd runs; onEnd's result is returned to the animation
                // callback.
                fusionComplete.visible = false;
                return onEnd.invoke();
            });
        });
    }

    public final SoundSettings getSoundSettings() {
        // The first call triggers the Koin lookup; later calls return the same instance.
        return (SoundSettings) soundSettings$delegate.getValue();
    }

    @Override
    public Koin getKoin() {
        // Uses the default KoinComponent lookup, which the lazy delegates above depend on.
        return KoinComponent.DefaultImpls.getKoin(this);
    }
}
