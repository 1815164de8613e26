/*
 * Starts endless alpha pulses on a TweenImage through a TweenManager: each cycle fades to a low
 * value over mills ms, then back to 255 over mills ms.
 */
package com.bridara.bridara.fight;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenGroup;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;

import com.bridara.bridara.ui.TweenImage;

public class TweenUtil {
	
	// tween type 4 = alpha
	public static void blink(TweenImage tw, TweenManager helperTween, int mills ){
		// repeat(-1, 0) loops the fade-out/fade-in pair with no pause between cycles; nothing here
		// returns a handle to stop it.
		helperTween.add(TweenGroup
				.sequence(
						Tween.to(tw, 4, mills,
								Linear.INOUT).target(0).start(),
						Tween.to(tw, 4, mills,
								Linear.INOUT).target(255).start()).repeat(-1, 0));

		
	}
	/**
	 * Like blink, but the alpha dips only to 80, so the image never disappears.
	 */
	public static void blinkLight(TweenImage tw, TweenManager helperTween, int mills ){
		helperTween.add(TweenGroup
				.sequence(
						Tween.to(tw, 4, mills,
								Linear.INOUT).target(80).start(),
						Tween.to(tw, 4, mills,
								Linear.INOUT).target(255).start()).repeat(-1, 0));

		
	}
}
