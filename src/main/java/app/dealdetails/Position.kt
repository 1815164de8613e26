package app.dealdetails

/** The side of a deal a list of pets shows: the player's (LEFT) or the other one's. */
enum class Position { LEFT, RIGHT }
