// Stand-in for the Facebook SDK's CallbackManager (sign-in service, not rebuilt): hands activity results to the handler registered for their request code.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public class CallbackManager {

	private final Map<Integer, BiConsumer<Integer, Intent>> handlers = new HashMap<Integer, BiConsumer<Integer, Intent>>();

	public void register(int requestCode, BiConsumer<Integer, Intent> handler) {
		handlers.put(requestCode, handler);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		BiConsumer<Integer, Intent> handler = handlers.get(requestCode);
		if (handler == null) {
			return false;
		}
		handler.accept(resultCode, data);
		return true;
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}
}
