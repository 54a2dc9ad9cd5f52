/*
 * Stand-in for the class that the data-binding compiler generates for each app and that
 * com.android.databinding:library reads: only the app's minSdkVersion, which the manifest gives.
 */
package android.databinding;

class DataBinderMapper {

	static final int TARGET_MIN_SDK = 21;
}
