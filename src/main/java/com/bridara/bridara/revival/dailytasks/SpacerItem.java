package com.bridara.bridara.revival.dailytasks;

/** The blank space that closes the calendar. */
public class SpacerItem {
}
