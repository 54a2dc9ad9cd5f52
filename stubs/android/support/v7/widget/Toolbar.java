/*
 * Stand-in for the support library's Toolbar (appcompat would outgrow its one caller): the
 * framework's android.widget.Toolbar under the name activity_main and ActivityMainBinding use.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

	/**
	 * Only this constructor is declared here; the support library's Toolbar also has one- and
	 * three-argument ones.
	 */
	public Toolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
