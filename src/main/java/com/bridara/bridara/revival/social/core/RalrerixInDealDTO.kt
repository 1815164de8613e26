package com.bridara.bridara.revival.social.core

/** A pet as a list of pets to pick or to confirm shows it: its picture's URL, its kind and level. */
data class RalrerixInDealDTO(
    val id: Int,
    val name: String,
    val image: String,
    val kindId: Int,
    val isTradable: Boolean,
    val level: Int
)
