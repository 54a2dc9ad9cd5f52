/*
 * Stand-in for the support library's local broadcast manager under the name the app imports: it
 * hands each call on to android.support.v4.content.LocalBroadcastManager of
 * com.android.support:localbroadcastmanager.
 */
package android.support.v4.a;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class m {

	private final LocalBroadcastManager manager;

	private m(LocalBroadcastManager manager) {
		this.manager = manager;
	}

	public static m a(Context context) {
		return new m(LocalBroadcastManager.getInstance(context));
	}

	public boolean a(Intent intent) {
		return manager.sendBroadcast(intent);
	}
}
