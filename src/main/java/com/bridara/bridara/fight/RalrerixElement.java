/*
 * Element names are kept as shared string constants so code compares against one value instead of
 * repeating literals. The values are capitalised words such as "Rock" and "Fire".
 */
package com.bridara.bridara.fight;

/**
 * Element names of bridara
 * 
 */
public class RalrerixElement {
	// Element types:

	public static final String ELEM_DIAMOND = "Diamond";

	public static final String ELEM_ROCK = "Rock";

	public static final String ELEM_EARTH = "Earth";

	public static final String ELEM_WODOD = "Wood";

	public static final String ELEM_WATER = "Water";

	/**
	 * The stored value is the plural "Plants", so comparisons must go through this constant.
	 */
	public static final String ELEM_PLANT = "Plants";

	public static final String ELEM_RADIOACTIVE = "Radioactive";

	public static final String ELEM_ICE = "Ice";

	public static final String ELEM_POISON = "Poison";

	public static final String ELEM_SAND = "Sand";

	public static final String ELEM_MAGNETIC = "Magnetic";

	public static final String ELEM_LIGHTNING = "Lightning";

	public static final String ELEM_AIR = "Air";

	public static final String ELEM_GAS = "Gas";

	public static final String ELEM_FIRE = "Fire";

	public static final String ELEM_SHADOW = "Shadow";

	public static final String ELEM_SPACE = "Space";

	public static final String ELEM_METAL = "Metal";

	public static final String ELEM_SPIRIT = "Spirit";

}
