/*
 * Logs each extra of an intent as a key=value line between dashed rules under the IntentDump tag;
 * intents without extras log nothing.
 */
package com.lorvirex.swifi.utils;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Set;

public class IntentDumper {

	public static void dumpIntent(Intent intent){

		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			Set<String> keys = bundle.keySet();
			StringBuilder intentDump = new StringBuilder();
			intentDump.append("IntentDump \n\r");
			intentDump.append("-------------------------------------------------------------\n\r");
			for (String key : keys) {
				// append turns each value into text with String.valueOf, so null extras print as
				// null.
				intentDump.append(key).append("=").append(bundle.get(key)).append("\n\r");
			}
			intentDump.append("-------------------------------------------------------------\n\r");

			Log.i("IntentDump", intentDump.toString());
		}
	}

}
