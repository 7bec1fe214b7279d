// Stand-in for the MOL payment SDK's PaymentListener (com.mol.payment): receives the payment's result Bundle.
package com.mol.payment;

import android.os.Bundle;

public interface PaymentListener {
	void onBack(int action, Bundle outputBundle);
}
