package com.bridara.mobblescommon.model

/** The generations of pet kinds, each with its icon. The game's kinds are all of one, which shows no icon. */
enum class Generation(val id: Int, val iconRes: Int)
