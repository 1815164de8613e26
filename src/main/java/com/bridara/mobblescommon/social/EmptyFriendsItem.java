package com.bridara.mobblescommon.social;

/** The one row of a list of friends that has none (EmptyFriendsHolder). */
public class EmptyFriendsItem {
}
