/*
 * One round's choice: type, precision, and item and bonus names, which default to empty.
 */
package com.bridara.bridara.fight;

public class RoundChoice
{
	String mType;
	int precision;
	String item = "";
	String bonus = "";
}
