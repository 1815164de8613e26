package app.ralrerix.sprite;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.media.MediaPlayer;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Timer;

import app.core.ConnectivityMonitor;
import app.core.ExerciseSound;
import app.core.FileService;
import app.core.SoundUrlBuilder;
import app.core.ThreadPools;

import app.core.model.ExerciceDTO;
import app.core.model.MobbleState;
import app.core.model.MobbleV2;
import app.core.model.Mood;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import kotlin.Metadata;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

@Metadata(d1 = "\0\u00a2\u0001\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000b\n\u0002\b\u000b\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u0007\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u000e\n\u0002\u0018\u0002\n\u0002\b+\u0018\u00002\u00020\u00012\u00020\u0002B\u0015\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u0012\u0006\u0010\u0005\u001a\u00020\u0006\u00a2\u0006\u0002\u0010\u0007J\u0018\u00106\u001a\u0002072\u0006\u00108\u001a\u0002092\u0006\u0010:\u001a\u000209H\u0016J\u0010\u0010;\u001a\u0002072\u0006\u0010<\u001a\u00020=H\u0016J\b\u0010>\u001a\u000207H\u0016J\u0010\u0010?\u001a\u0002072\u0006\u0010@\u001a\u00020AH\u0016J\b\u0010B\u001a\u000209H\u0016J\u0010\u0010C\u001a\n E*\u0004\u0018\u00010D0DH\u0016J\b\u0010F\u001a\u00020\u000bH\u0016J\u0018\u0010G\u001a\u00020H2\u0006\u0010I\u001a\u00020\r2\u0006\u0010$\u001a\u00020%H\u0002J\b\u0010J\u001a\u00020KH\u0016J\b\u0010L\u001a\u000209H\u0016J\b\u0010M\u001a\u000209H\u0016J\b\u0010N\u001a\u000209H\u0016J\b\u0010O\u001a\u000209H\u0016J\b\u0010P\u001a\u00020\rH\u0016J\b\u0010Q\u001a\u000209H\u0016J\b\u0010R\u001a\u000209H\u0016J\u0018\u0010S\u001a\u0002072\u0006\u0010T\u001a\u0002092\u0006\u0010U\u001a\u000209H\u0016J\b\u0010V\u001a\u00020\u0019H\u0016J\u0018\u0010W\u001a\u00020\u00192\u0006\u00108\u001a\u0002092\u0006\u0010:\u001a\u000209H\u0016J\u0012\u0010X\u001a\u0002072\b\u0010Y\u001a\u0004\u0018\u00010ZH\u0016J\b\u0010[\u001a\u000207H\u0002J\u0010\u0010\\\u001a\u0002072\u0006\u0010]\u001a\u000209H\u0016J\u0010\u0010^\u001a\u0002072\u0006\u0010_\u001a\u00020\u000bH\u0016J(\u0010^\u001a\u0002072\u0006\u0010`\u001a\u0002092\u0006\u0010a\u001a\u0002092\u0006\u0010b\u001a\u0002092\u0006\u0010c\u001a\u000209H\u0016J\u0010\u0010d\u001a\u0002072\u0006\u0010e\u001a\u00020\u0019H\u0016J\u0010\u0010f\u001a\u0002072\u0006\u0010g\u001a\u000209H\u0016J\b\u0010h\u001a\u000207H\u0016J\b\u0010i\u001a\u000207H\u0016J \u0010j\u001a\u0002072\u0006\u0010I\u001a\u00020\r2\u0006\u0010$\u001a\u00020%2\u0006\u0010k\u001a\u00020\u0019H\u0016J\u0010\u0010l\u001a\u0002072\u0006\u0010m\u001a\u00020\u0019H\u0016J\u0010\u0010n\u001a\u0002072\u0006\u0010o\u001a\u00020\u0019H\u0016J\u0010\u0010p\u001a\u0002072\u0006\u0010q\u001a\u00020HH\u0016J\u0018\u0010r\u001a\u0002072\u0006\u00108\u001a\u0002092\u0006\u0010:\u001a\u000209H\u0016J\u0010\u0010s\u001a\u0002072\u0006\u0010t\u001a\u000209H\u0016J\u0010\u0010u\u001a\u0002072\u0006\u0010v\u001a\u000209H\u0016J\u0010\u0010w\u001a\u0002072\u0006\u0010x\u001a\u00020=H\u0002J\u0010\u0010y\u001a\u0002072\u0006\u0010z\u001a\u00020\u0019H\u0016J\u0010\u0010{\u001a\u0002072\u0006\u0010|\u001a\u000209H\u0016J\u0010\u0010}\u001a\u0002072\u0006\u00108\u001a\u000209H\u0016J\u0010\u0010~\u001a\u0002072\u0006\u0010:\u001a\u000209H\u0016J\b\u0010\u007f\u001a\u000207H\u0002J\t\u0010\u0080\u0001\u001a\u000207H\u0016J\t\u0010\u0081\u0001\u001a\u000207H\u0002J\t\u0010\u0082\u0001\u001a\u000207H\u0016J\u0012\u0010\u0083\u0001\u001a\u0002072\u0007\u0010\u0084\u0001\u001a\u000209H\u0016J\b\u0010z\u001a\u00020\u0019H\u0016R\u000e\u0010\b\u001a\u00020\tX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u000bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u001a\u0010\f\u001a\u00020\rX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000e\u0010\u000f\"\u0004\b\u0010\u0010\u0011R\u0010\u0010\u0012\u001a\u0004\u0018\u00010\u0013X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0014\u001a\u00020\u0015X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0011\u0010\u0005\u001a\u00020\u0006\u00a2\u0006\b\n\0\u001a\u0004\b\u0016\u0010\u0017R\u001a\u0010\u0018\u001a\u00020\u0019X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001a\u0010\u001b\"\u0004\b\u001c\u0010\u001dR\u001a\u0010\u001e\u001a\u00020\u0019X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001f\u0010\u001b\"\u0004\b \u0010\u001dR\u000e\u0010!\u001a\u00020\u0019X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0011\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\"\u0010#R\u001a\u0010$\u001a\u00020%X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b&\u0010'\"\u0004\b(\u0010)R\u000e\u0010*\u001a\u00020+X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0011\u0010,\u001a\u00020-\u00a2\u0006\b\n\0\u001a\u0004\b.\u0010/R\u001c\u00100\u001a\u0004\u0018\u000101X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b2\u00103\"\u0004\b4\u00105\u00a8\u0006\u0085\u0001", d2 = {"Lcom/bridara/mobblescommon/graphics/Ralrerix2PngSprite;", "Lcom/bridara/mobblescommon/graphics/Ralrerix2Sprite;", "Lcom/bridara/mobblescommon/graphics/ExerciceDisplayer;", "ralrerix", "Lcom/bridara/mobblescommon/core/MobbleV2;", "fileService", "Lcom/bridara/mobblescommon/FileService;", "(Lcom/bridara/mobblescommon/core/MobbleV2;Lcom/bridara/mobblescommon/FileService;)V", "bitmapCast", "Landroid/graphics/Bitmap;", "colorTmp", "Lcom/badlogic/gdx/graphics/Color;", "currentState", "Lcom/bridara/mobblescommon/core/MobbleState;", "getCurrentState", "()Lcom/bridara/mobblescommon/core/MobbleState;", "setCurrentState", "(Lcom/bridara/mobblescommon/core/MobbleState;)V", "disposableIdle", "Lio/reactivex/disposables/Disposable;", "exerciceDisplayer", "Lcom/bridara/mobblescommon/graphics/ExercisePlayer;", "getFileService", "()Lcom/bridara/mobblescommon/FileService;", "hasBeenInitialized", "", "getHasBeenInitialized", "()Z", "setHasBeenInitialized", "(Z)V", "hasbeenInitialized", "getHasbeenInitialized", "setHasbeenInitialized", "isMirrored", "getRalrerix", "()Lcom/bridara/mobblescommon/core/MobbleV2;", "mood", "Lcom/bridara/mobblescommon/core/Mood;", "getMood", "()Lcom/bridara/mobblescommon/core/Mood;", "setMood", "(Lcom/bridara/mobblescommon/core/Mood;)V", "pngSprite", "Lcom/bridara/mobblescommon/graphics/PngSprite;", "timer", "Lcom/badlogic/gdx/utils/Timer;", "getTimer", "()Lcom/badlogic/gdx/utils/Timer;", "timerTaskEat", "Lcom/badlogic/gdx/utils/Timer$Task;", "getTimerTaskEat", "()Lcom/badlogic/gdx/utils/Timer$Task;", "setTimerTaskEat", "(Lcom/badlogic/gdx/utils/Timer$Task;)V", "centerAround", "", "x", "", "y", "displayImage", "bmpFile", "Ljava/io/File;", "dispose", "draw", "batch", "Lcom/badlogic/gdx/graphics/g2d/PolygonSpriteBatch;", "getAlpha", "getBounds", "Lcom/badlogic/gdx/math/Rectangle;", "kotlin.jvm.PlatformType", "getColor", "getExpressionFromState", "", "state", "getMouthPosition", "Landroid/graphics/PointF;", "getRotation", "getScale", "getScaledHeight", "getScaledWidth", "getState", "getX", "getY", "intializeSize", "screenWidth", "screenHeight", "isFlippedX", "isHit", "playExercice", "exercise", "Lcom/bridara/mobblescommon/core/ExerciceDTO;", "refreshOriginCenter", "setAlpha", "alpha", "setColor", "color", "a", "r", "g", "b", "setEating", "eat", "setExerciceSpeed", "speed", "setExerciceStarted", "setExerciceStopped", "setExpressionFromState", "forceRefresh", "setFlipped", "mirrored", "setFllipX", "flip", "setOutfit", "id", "setPos", "setRotation", "rotate", "setScale", "scale", "setTexture", "file", "setVisible", "visible", "setWidth", "width", "setX", "setY", "startIdle", "stopExercice", "stopIdle", "stopSounds", "update", "delta", "mobblescommon_release"}, mv = {1, 1, 13})
public final class Ralrerix2PngSprite implements Ralrerix2Sprite, ExerciceDisplayer {
    public Timer.Task timerTaskEat;
    public boolean hasBeenInitialized;
    public boolean hasStateSet;
    public j0.c.b0.c disposableIdle;
    public boolean isMirrored;
    public final MobbleV2 ralrerix;
    public final FileService fileService;
    public final ExercisePlayer exerciceDisplayer;
    public final Timer timer;
    public final PngSprite pngSprite;
    public final Bitmap bitmapCast;
    public Color colorTmp;
    public MobbleState currentState;
    public Mood mood;

    public Ralrerix2PngSprite(MobbleV2 ralrerix, FileService fileService) {
        Mood matchedMood = null;
        this.ralrerix = ralrerix;
        this.fileService = fileService;
        exerciceDisplayer = new ExercisePlayer(this.ralrerix, this);
        timer = new Timer();
        SoundUrlBuilder soundUrlBuilder = SoundUrlBuilder.INSTANCE;
        MobbleV2 m2 = this.ralrerix;
        String s = soundUrlBuilder.getExpressionUrl(3, m2.id, 0, m2.outfit);
        File file = ((ConnectivityMonitor) this.fileService).getFile(s);
        MobbleState[] states = MobbleState.values();
        int length = states.length;
        int i = 0;
        MobbleState state;
        while (true) {
            if (i >= length) {
                state = null;
                break;
            }
            state = states[i];
            if ((state.ordinal() == this.ralrerix.stateOrdinal ? 1 : 0) != 0) {
                break;
            }
            i++;
        }
        if (state == null) {
            state = MobbleState.STANDING;
        }
        for (Mood candidate : Mood.values()) {
            if ((candidate == this.ralrerix.mood ? 1 : 0) != 0) {
                matchedMood = candidate;
                break;
            }
        }
        int expression = getExpressionFromState(state, matchedMood == null ? Mood.NORMAL : matchedMood);
        SoundUrlBuilder soundUrlBuilder1 = SoundUrlBuilder.INSTANCE;
        MobbleV2 m3 = this.ralrerix;
        String s2 = soundUrlBuilder1.getExpressionUrl(expression, m3.id, 0, m3.outfit);
        File file1 = ((ConnectivityMonitor) this.fileService).getFile(s2);
        FileHandle handle = new FileHandle(file1);
        this.pngSprite = new PngSprite(handle, false, 2);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        bitmapCast = bitmap;
        this.pngSprite.setColor(Color.WHITE);
        colorTmp = new Color();
        currentState = MobbleState.STANDING;
        mood = Mood.NORMAL;
    }

    public static final void setTextureOf(Ralrerix2PngSprite ralrerixPngSprite, File file) {
        ralrerixPngSprite.setTexture(file);
    }

    public final void setTexture(File file) {
        hasBeenInitialized = true;
        final class MirrorCallback extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                flipSprite();
                return Unit.INSTANCE;
            }

            public final void flipSprite() {
                Ralrerix2PngSprite m1 = Ralrerix2PngSprite.this;
                m1.pngSprite.flip(m1.isMirrored, false);
            }

            public MirrorCallback() {
                super(0);
            }
        }
        pngSprite.loadTexture(file, new MirrorCallback());
        pngSprite.setOriginCenter();
    }

    @Override
    public void setPos(float f1, float f2) {
        setX(f1);
        pngSprite.setY(f2);
    }

    @Override
    public void setOutfit(int outfit) {
        ralrerix.outfit = outfit;
        setExpressionFromState(currentState, mood, true);
    }

    @Override
    public void dispose() {
        Timer.Task task = timerTaskEat;
        if (task != null) {
            task.cancel();
        }
        stopSounds();
        j0.c.b0.c disposable = disposableIdle;
        if (disposable != null) {
            disposable.dispose();
        }
        Bitmap bitmap = bitmapCast;
        if (bitmap != null) {
            bitmap.recycle();
        }
        pngSprite.dispose();
    }

    @Override
    public PointF getMouthPosition() {
        float x = getX();
        float mouthX = pngSprite.getWidth() * ralrerix.mouthX + x;
        float y = getY();
        float mouthY = pngSprite.getHeight() * ralrerix.mouthY + y;
        return new PointF(mouthX, mouthY);
    }

    @Override
    public boolean isVisible() {
        return pngSprite.visible;
    }

    public final FileService getFileService() {
        return fileService;
    }

    @Override
    public float getAlpha() {
        return pngSprite.alpha;
    }

    @Override
    public Rectangle getBounds() {
        return pngSprite.getBoundingRectangle();
    }

    @Override
    public Color getColor() {
        Color color = pngSprite.getColor();
        return color;
    }

    @Override
    public float getRotation() {
        return pngSprite.getRotation();
    }

    @Override
    public float getScale() {
        return pngSprite.getScaleX();
    }

    @Override
    public MobbleState getState() {
        return currentState;
    }

    @Override
    public float getX() {
        return pngSprite.getX();
    }

    @Override
    public float getY() {
        return pngSprite.getY();
    }

    @Override
    public void setAlpha(float alpha) {
        pngSprite.setAlpha(alpha);
    }

    @Override
    public void setColor(Color color) {
        this.pngSprite.setColor(color);
        Sprite sprite = this.pngSprite;
        sprite.setColor(sprite.getColor());
    }

    @Override
    public void setRotation(float rotate) {
        pngSprite.setRotation(rotate);
    }

    @Override
    public void setScale(float scale) {
        float scaleX = isMirrored ? -1 * scale : scale;
        pngSprite.setScale(scaleX, scale);
        pngSprite.setOriginCenter();
    }

    @Override
    public void setVisible(boolean visible) {
        this.pngSprite.visible = visible;
    }

    @Override
    public void setWidth(float width) {
        Sprite sprite = this.pngSprite;
        float spriteWidth = sprite.getWidth();
        Sprite sprite1 = this.pngSprite;
        float ratio = spriteWidth / sprite1.getHeight();
        this.pngSprite.setSize(width, width / ratio);
        this.pngSprite.setOriginCenter();
    }

    @Override
    public void setX(float x) {
        pngSprite.setX(x);
    }

    @Override
    public void setY(float y) {
        pngSprite.setY(y);
    }

    @Override
    public void stopSounds() {
        ExercisePlayer player = this.exerciceDisplayer;
        j0.c.b0.c playback = player.playback;
        if (playback != null) {
            playback.dispose();
        }
        try {
            MediaPlayer mediaPlayer = player.mediaPlayer;
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                MediaPlayer pausing = player.mediaPlayer;
                pausing.pause();
            }
            MediaPlayer stopping = player.mediaPlayer;
            if (stopping != null) {
                stopping.stop();
            }
            MediaPlayer releasing = player.mediaPlayer;
            if (releasing != null) {
                releasing.release();
            }
            player.mediaPlayer = null;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public float getScaledWidth() {
        return pngSprite.getScaledWidth();
    }

    @Override
    public void setFllipX(boolean flip) {
        pngSprite.flip(flip, false);
    }

    @Override
    public void setFlipped(boolean mirrored) {
        this.isMirrored = mirrored;
        pngSprite.flip(mirrored, false);
    }

    @Override
    public void centerAround(float x, float y) {
        setPos(x - pngSprite.getWidth() / 2.0F, y - pngSprite.getHeight() / 2.0F - 0.25F);
    }

    @Override
    public void setColor(float a, float r, float g, float b) {
        int rgba8888 = Color.rgba8888(r, g, b, a);
        colorTmp.set(rgba8888);
        pngSprite.setColor(colorTmp);
    }

    @Override
    public boolean isHit(float x, float y) {
        Bitmap bitmap = bitmapCast;
        boolean hit = false;
        if (bitmap != null) {
            Rectangle boundingRectangle = pngSprite.getBoundingRectangle();
            float localX = x - boundingRectangle.x;
            float localY = boundingRectangle.y + boundingRectangle.height - y;
            float pixelX = bitmap.getWidth() / boundingRectangle.width * localX;
            float pixelY = bitmap.getHeight() / boundingRectangle.height * localY;
            float zero = 0;
            if (pixelX > zero && pixelX < bitmap.getWidth() && pixelY > zero && pixelY < bitmap.getHeight()) {
                int pixelIndexX;
                if (!pngSprite.isFlipX()) {
                    pixelIndexX = (int) pixelX;
                } else {
                    pixelIndexX = bitmap.getWidth() - (int) pixelX;
                }
                if (pixelIndexX < bitmap.getWidth() && pixelY < bitmap.getHeight() && bitmap.getPixel(pixelIndexX, (int) pixelY) != 0) {
                    hit = true;
                }
            }
        }
        return hit;
    }

    public void displayImage(File bmpFile) {
        setTexture(bmpFile);
    }

    @Override
    public void draw(PolygonSpriteBatch batch) {
        if (isVisible() && hasBeenInitialized) {
            pngSprite.render(batch);
        }
    }

    @Override
    public void update(float delta) {
        pngSprite.update(delta);
    }

    @Override
    public float getScaledHeight() {
        return pngSprite.getScaledHeight();
    }

    @Override
    public void setEating(boolean eat) {
        if (!eat) {
            Timer.Task task = timerTaskEat;
            if (task != null) {
                task.cancel();
            }
        } else {
            Ref.IntRef counter = new Ref.IntRef();
            counter.element = 0;
            Timer.Task task = timerTaskEat;
            if (task != null) {
                task.cancel();
            }
            timerTaskEat = timer.scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    SoundUrlBuilder soundUrlBuilder = SoundUrlBuilder.INSTANCE;
                    MobbleV2 m1 = Ralrerix2PngSprite.this.ralrerix;
                    String s = soundUrlBuilder.getExpressionUrl(7, m1.id, counter.element++ % 2, m1.outfit);
                    File file = ((ConnectivityMonitor) Ralrerix2PngSprite.this.fileService).getFile(s);
                    Ralrerix2PngSprite.this.setTexture(file);
                }
            }, 0.0F, 0.35F, -1);
        }
    }

    @Override
    public void intializeSize(float screenWidth, float screenHeight) {
        setWidth(screenWidth * 0.65F);
    }

    public final int getExpressionFromState(MobbleState state, Mood mood) {
        int expression = 2;
        switch (state) {
            case STANDING:
                switch (mood) {
                    case DEPRESSED:
                    case SICK_POISON:
                    case HUNGRY:
                    case COLD:
                    case HOT:
                    case TIRED:
                        return expression;
                    default:
                        return 1;
                }
            case DIZZY:
            case HIT:
            case EATING_PEPPER:
                return 4;
            case DRAGGED:
            case JUMPING:
            case WASHED_PHASE_2:
                return 3;
            case MUNCHING:
                return 7;
            case PLAYING:
            case INCUBATING:
                break;
            case SLEEPING:
            case WASHED_PHASE_1:
                return 5;
            case WAITING_FOOD:
            case DANCING:
            case BOOSTING:
                return 6;
            case DEAD:
                return expression;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return 1;
    }

    @Override
    public void setExpressionFromState(MobbleState state, Mood mood, boolean forceRefresh) {
        this.mood = mood;
        if (this.currentState == state && hasStateSet && !forceRefresh) {
            return;
        }
        j0.c.b0.c disposable = disposableIdle;
        if (disposable != null) {
            disposable.dispose();
        }
        int expression = getExpressionFromState(state, mood);
        if (expression == 1) {
            Random random = new Random();
            disposableIdle = j0.c.n.a(0L, 250L, TimeUnit.MILLISECONDS).a(new IdleTicker(this, random), IdleErrorHandler.INSTANCE);
        } else {
            SoundUrlBuilder soundUrlBuilder = SoundUrlBuilder.INSTANCE;
            MobbleV2 m1 = ralrerix;
            String s = soundUrlBuilder.getExpressionUrl(expression, m1.id, 0, m1.outfit);
            setTexture(((ConnectivityMonitor) fileService).getFile(s));
        }
        this.currentState = state;
        hasStateSet = true;
    }

    @Override
    public void playExercice(ExerciceDTO exercise) {
        try {
            j0.c.b0.c disposable = disposableIdle;
            if (disposable != null) {
                disposable.dispose();
            }
            d0.y.w.a(this, MobbleState.PLAYING, mood, false, 4, null);
            ExercisePlayer player = this.exerciceDisplayer;
            MobbleV2 m1 = ralrerix;
            ((Ralrerix2PngSprite) player.sprite).stopExercice();
            FileService service = player.getFileService();
            String url = "https://www.assets.example/factory/getRalrerixSound/" + m1.id + "/5?exerciseId="
                    + exercise.getId();
            File file = ((ConnectivityMonitor) service).getFile(url);
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.prepare();
            player.mediaPlayer = mediaPlayer;
            ArrayList sounds;
            if ((exercise.getSoundSet().getOrder().length() > 0 ? 1 : 0) != 0 && !exercise.getSoundSet().getOrder().equals("random")) {
                Iterable iterable = k0.b0.n.a(exercise.getSoundSet().getOrder(), new String[]{","}, false, 0, 6);
                sounds = new ArrayList<>(j0.b.d.c.a(iterable, 10));
                for (String part : (Iterable<String>) iterable) {
                    sounds.add(Integer.parseInt(part));
                }
            } else {
                Iterable iterable = exercise.getSoundSet().getSounds();
                sounds = new ArrayList<>(j0.b.d.c.a(iterable, 10));
                for (ExerciseSound sound : (Iterable<ExerciseSound>) iterable) {
                    sounds.add(sound.getOrder());
                }
            }
            ArrayList orders = new ArrayList<>(j0.b.d.c.a((Iterable) sounds, 10));
            Iterator iterator = sounds.iterator();
            while (iterator.hasNext()) {
                int intValue = ((Number) iterator.next()).intValue();
                orders.add((ExerciseSound) exercise.getSoundSet().getSounds().get(intValue));
            }
            ArrayList urls = new ArrayList<>(j0.b.d.c.a((Iterable) orders, 10));
            for (ExerciseSound sound : (ArrayList<ExerciseSound>) orders) {
                urls.add(SoundUrlBuilder.INSTANCE.getExerciseUrl(m1.id, sound.getOrder(), 0, exercise.getId()));
            }
            Ref.IntRef counter = new Ref.IntRef();
            counter.element = 0;
            player.playback = j0.c.n.b(urls).b(new SoundFetchMapper(player, counter, urls)).a(new SoundPreparer(player, counter, orders, urls)).d().a(j0.c.a0.a.a.a())
                    .b(ThreadPools.INSTANCE.getIoScheduler()).a(new PlaybackStarter(player, counter), PlaybackErrorHandler.INSTANCE, new PlaybackCompleter(player, m1, orders));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void setExerciceSpeed(float speed) {
    }

    @Override
    public void setExerciceStarted() {
    }

    public void stopExercice() {
    }

    public void setExerciceStopped() {
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
