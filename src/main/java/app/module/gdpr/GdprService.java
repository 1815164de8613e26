/*
 * Holds a service's display name and the URL that GdprServiceClickListener opens.
 */
package app.module.gdpr;

/** A third-party service of a privacy category, with the address of its terms. */
public final class GdprService {
	public final String name;
	public final String url;

	public GdprService(String name, String url) {
		this.name = name;
		this.url = url;
	}
}
