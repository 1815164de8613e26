package com.bridara.bridara.revival.fusion;

/** The fusion recipes (the shop's service lists their path; the fusion room is not in the build). */
public class RecipesDto {
}
