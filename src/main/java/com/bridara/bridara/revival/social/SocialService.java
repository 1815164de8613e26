package com.bridara.bridara.revival.social;

/** The newer screens' social calls, on the game's server (DealsRepositoryImpl). */
public interface SocialService {
}
