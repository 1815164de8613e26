/*
 * A single-method contract that returns the list of pet kinds as an RxJava Observable, which
 * callers subscribe to.
 */
package com.bridara.mobblescommon;

import java.util.List;

import app.core.PediaDto;
import io.reactivex.Observable;

/** The pedia of the newer screens: every kind of pet (PediaServiceImpl, from the game server's pedia). */
public interface MobPediaService {

	Observable<List<PediaDto>> getBridara();
}
