/*
 * Integer codes for the ralrerix: four STEP_ values numbered 100–103 and nine moods numbered 1–9,
 * so no value belongs to both sets.
 */
package com.bridara.bridara.core;

public class RalrerixStatus {
    public static final int STEP_WILD = 100;
    public static final int STEP_PLAYFUL = 101;
    public static final int STEP_LOYAL = 102;
    public static final int STEP_ADOPTED = 103;

    /**
     * Mood values compared against Ralrerix.mStatus.
     */
    public static final int HAPPY = 1;
    public static final int BORED = 2;
    public static final int TIRED = 3;
    public static final int HUNGRY = 4;
    public static final int SAD = 5;
    public static final int NORMAL = 6;
    public static final int DIRTY = 7;
    public static final int SICK = 8;
    public static final int DESPERATE = 9;
}
