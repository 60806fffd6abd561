/* Part of the Facebook sign-in stand-in (see login/LoginManager): routes sign-in results. */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		/** The stand-in answers without an activity result, so there is nothing to route. */
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					// Always false in this stub, with the result ignored; Facebook's
					// CallbackManager hands the result to the callback registered for that request
					// code.
					return false;
				}
			};
		}
	}
}
