/*
 * Holds one privacy category for the screen: its title and description, its list of services and
 * the listener of its switch. The fields are final, and the list is kept as passed, not copied.
 */
package app.module.gdpr;

import java.util.List;

import unnamed.CheckChangeListener;

/** A category of the privacy screen: its text, its services and, when the player may turn it off, its switch. */
public final class GdprItem {
	public final String title;
	public final String description;
	public final List<GdprService> services;
	public final CheckChangeListener switchListener;

	public GdprItem(String title, String description, List<GdprService> services, CheckChangeListener switchListener) {
		this.title = title;
		this.description = description;
		this.services = services;
		this.switchListener = switchListener;
	}
}
