/*
 * Loads the atlas, then the skeleton data that refers to its regions, then a skeleton and an
 * animation state built from that data. Kotlin initializes the properties in declaration order,
 * which each step relies on. Each frame, update advances and poses the skeleton and render draws
 * it; isInZone tests points against the pose last computed. One state listener forwards every
 * animation event to eventListeners by the event's name.
 */
package app.ralrerix.sprite

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.esotericsoftware.spine.AnimationState
import com.esotericsoftware.spine.AnimationStateData
import com.esotericsoftware.spine.Event
import com.esotericsoftware.spine.Skeleton
import com.esotericsoftware.spine.SkeletonBounds
import com.esotericsoftware.spine.SkeletonJson
import com.esotericsoftware.spine.SkeletonRenderer

/**
 * A Spine skeleton of the app's assets (NAME.atlas, NAME.json) in a libGDX scene: its animations
 * played by name, its events heard by name, its bounding boxes as zones that a point may fall in.
 */
class SpineSprite(private val renderer: SkeletonRenderer, name: String) {
    @JvmField val atlas = TextureAtlas(Gdx.files.internal("$name.atlas"))
    private val data = SkeletonJson(atlas).readSkeletonData(Gdx.files.internal("$name.json"))
    private val skeleton = Skeleton(data)
    private val state = AnimationState(AnimationStateData(data))
    private val bounds = SkeletonBounds()
    /**
     * Keyed by event name; an event whose name has no listener is ignored.
     */
    private val eventListeners = HashMap<String, () -> Unit>()
    @JvmField var visible = true

    init {
        state.addListener(object : AnimationState.AnimationStateAdapter() {
            override fun event(entry: AnimationState.TrackEntry, event: Event) {
                eventListeners[event.data.name]?.invoke()
            }
        })
    }

    fun getBaseWidth() = data.width

    /**
     * Scaling the root bone scales the whole skeleton.
     */
    fun setScale(scale: Float) = skeleton.rootBone.setScale(scale)

    /**
     * The scale is the wanted width over the skeleton's own width: a skeleton 200 wide set to 100
     * gets 0.5.
     */
    fun setWidth(width: Float) = setScale(width / data.width)

    /** Where the skeleton's origin stands in the scene. */
    fun setAnchorPosition(x: Float, y: Float) = skeleton.setPosition(x, y)

    /** Plays the animation on the track; onEnd is called each time it reaches its end. */
    fun playAnimation(name: String, speed: Float, loop: Boolean, track: Int = 0, onEnd: (() -> Unit)? = null) {
        // setAnimation replaces what this track was playing; other tracks keep going.
        val entry = state.setAnimation(track, name, loop)
        entry.timeScale = speed
        if (onEnd != null) {
            // The listener belongs to this entry, so a later playAnimation on the same track
            // starts without it.
            entry.setListener(object : AnimationState.AnimationStateAdapter() {
                override fun complete(entry: AnimationState.TrackEntry) = onEnd()
            })
        }
    }

    /** Called when an animation fires the event of that name (one listener a name). */
    fun addEventListener(name: String, listener: () -> Unit) {
        eventListeners[name] = listener
    }

    /** Whether the point of the scene lies in the skeleton's bounding box of that name. */
    fun isInZone(x: Float, y: Float, zone: String): Boolean {
        // Recomputes the box polygons from the current pose, so a point tested right after update
        // matches what was drawn.
        bounds.update(skeleton, true)
        // boundingBoxes and polygons are parallel: index i of one matches index i of the other.
        // With no box of that name the answer is false.
        for (i in 0 until bounds.boundingBoxes.size) {
            if (bounds.boundingBoxes[i].name == zone && bounds.containsPoint(bounds.polygons[i], x, y)) return true
        }
        return false
    }

    fun update(delta: Float) {
        // The order matters: time advances, the animations pose the bones, then the world
        // transform computes the bone positions that render and isInZone read.
        state.update(delta)
        state.apply(skeleton)
        skeleton.updateWorldTransform()
    }

    fun render(batch: PolygonSpriteBatch) {
        // A hidden skeleton keeps animating, because update does not check visible.
        if (visible) renderer.draw(batch, skeleton)
    }
}
