package app.ui.input;

import com.badlogic.gdx.InputAdapter;

/** A libGDX input processor that handles only the events it overrides. */
public abstract class TouchInputProcessor extends InputAdapter {
}
