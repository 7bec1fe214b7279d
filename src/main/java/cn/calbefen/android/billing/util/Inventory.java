package cn.calbefen.android.billing.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchases the user owns, filled by IabHelper.queryPurchases.
 */
public class Inventory {

	private final List<Purchase> mPurchases = new ArrayList<Purchase>();

	public List<Purchase> getAllPurchases() {
		// Returns a copy, so callers cannot change the stored list through it.
		return new ArrayList<Purchase>(mPurchases);
	}

	void addPurchase(Purchase p) {
		mPurchases.add(p);
	}
}
