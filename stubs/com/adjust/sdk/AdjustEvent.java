// Stand-in for the Adjust SDK's AdjustEvent (attribution service, not rebuilt): an event token with its revenue.
package com.adjust.sdk;

public class AdjustEvent {

	private final String eventToken;
	private Double revenue;
	private String currency;

	public AdjustEvent(String eventToken) {
		this.eventToken = eventToken;
	}

	public void setRevenue(double revenue, String currency) {
		this.revenue = revenue;
		this.currency = currency;
	}

	/** "token" or "token revenue currency", e.g. "abc123 150.0 TWD". */
	@Override
	public String toString() {
		return revenue == null ? eventToken : eventToken + " " + revenue + " " + currency;
	}
}
