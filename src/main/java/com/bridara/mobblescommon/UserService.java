package com.bridara.mobblescommon;

/** The player, as the newer screens see the game's own; SessionStore implements it. */
public interface UserService {
}
