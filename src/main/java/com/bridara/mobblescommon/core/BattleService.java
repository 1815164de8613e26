package com.bridara.mobblescommon.core;

/** The fights with friends, as the newer code asks for them (BattleServiceImpl). */
public interface BattleService {
}
