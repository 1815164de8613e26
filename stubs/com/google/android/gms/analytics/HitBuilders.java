// Stand-in for the Google Analytics (play-services-analytics) calls that the game makes: builders of
// transaction and item hits, as maps of fields.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
	/**
	 * Keys here are plain field names and no hit type is set, unlike the library's builders, whose
	 * keys are Measurement Protocol parameters.
	 */
	public static class TransactionBuilder {
		private final Map<String, String> mFields = new HashMap<String, String>();

		public TransactionBuilder setTransactionId(String id) { mFields.put("transactionId", id); return this; }
		public TransactionBuilder setAffiliation(String affiliation) { mFields.put("affiliation", affiliation); return this; }
		public TransactionBuilder setRevenue(double revenue) { mFields.put("revenue", String.valueOf(revenue)); return this; }
		public TransactionBuilder setTax(double tax) { mFields.put("tax", String.valueOf(tax)); return this; }
		public TransactionBuilder setShipping(double shipping) { mFields.put("shipping", String.valueOf(shipping)); return this; }
		public TransactionBuilder setCurrencyCode(String code) { mFields.put("currencyCode", code); return this; }
		public Map<String, String> build() { return new HashMap<String, String>(mFields); }
	}

	public static class ItemBuilder {
		private final Map<String, String> mFields = new HashMap<String, String>();

		public ItemBuilder setTransactionId(String id) { mFields.put("transactionId", id); return this; }
		public ItemBuilder setName(String name) { mFields.put("name", name); return this; }
		public ItemBuilder setSku(String sku) { mFields.put("sku", sku); return this; }
		public ItemBuilder setCategory(String category) { mFields.put("category", category); return this; }
		public ItemBuilder setPrice(double price) { mFields.put("price", String.valueOf(price)); return this; }
		public ItemBuilder setQuantity(long quantity) { mFields.put("quantity", String.valueOf(quantity)); return this; }
		public ItemBuilder setCurrencyCode(String code) { mFields.put("currencyCode", code); return this; }
		public Map<String, String> build() { return new HashMap<String, String>(mFields); }
	}
}
