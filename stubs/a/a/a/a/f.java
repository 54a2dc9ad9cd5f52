/*
 * Stand-in for the crash-reporting library's entry point, which no registry serves under this
 * name. It reports nothing anywhere: starting it only logs that it was started.
 */
package a.a.a.a;

import android.content.Context;
import android.util.Log;

import com.b.a.h;

public class f {

	public static void a(Context context, h kit) {
		Log.i("CrashReporting", "Started for " + context.getPackageName());
	}
}
