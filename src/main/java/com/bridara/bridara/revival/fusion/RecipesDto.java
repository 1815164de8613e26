/*
 * A plain holder with one public field, the list of fusion recipes, and no logic.
 */
package com.bridara.bridara.revival.fusion;

import com.bridara.mobblescommon.model.fusion.FusionRecipe;

import java.util.List;

/** The game server's answer of factory/fusion/recipes. */
public class RecipesDto {
	public List<FusionRecipe> recipes;
}
