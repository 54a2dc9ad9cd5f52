/*
 * Runs as a single test so its output reads step by step. Each report prints only the log lines
 * gathered since the previous one, then the current widget bar, the Wi-Fi state and, once the main
 * screen is open, its bar.
 */
package com.lorvirex.swifi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start under Robolectric: places the widget, opens the main screen, then takes the
 * steps in -Dtaps (plus, minus, timer, "wait N" seconds), printing the widget's progress bar,
 * Wi-Fi, the main screen's progress bar and the app's log lines after each, and saves both as PNG
 * files in target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SwifiStart {
	/**
	 * Only these log tags are printed.
	 */
	private static final List<String> appTags = Arrays.asList("CrashReporting", "SwifiWidgetProvider",
			"WidgetUpdateService", "TimerService", "IntentDump");
	private final AndroidHost host = new AndroidHost();
	/**
	 * Null until the main screen opens, which report checks.
	 */
	private ProgressBar mainProgress;

	@Test
	public void start() throws IOException {
		host.placeWidget();
		report("widget placed");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		mainProgress = (ProgressBar) ((ViewGroup) main.findViewById(R.id.progress_container)).getChildAt(1);
		host.settle();
		report("main screen opened");
		// With no property, split gives one empty step, which is skipped. For example,
		// -Dtaps=plus,wait 3 taps plus and then runs 3 seconds.
		for (String step : System.getProperty("taps", "").split(",")) {
			step = step.trim();
			if (step.isEmpty()) continue;
			switch (step) {
				case "plus": host.tap(R.id.plus_button); break;
				case "minus": host.tap(R.id.minus_button); break;
				case "timer": host.tap(R.id.timer); break;
				default:
					if (!step.startsWith("wait")) throw new IllegalArgumentException("Unknown step: " + step);
					// The text after wait is the count: wait 3 gives 3, and anything that is not a
					// number throws NumberFormatException.
					host.waitSeconds(Integer.parseInt(step.substring(4).trim()));
			}
			report(step);
		}
		save(host.widget(), "target/swifi-widget.png");
		save(main.getWindow().getDecorView(), "target/swifi-main.png");
	}

	private void report(String step) {
		System.out.println("== " + step);
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (appTags.contains(item.tag)) System.out.println("  " + item.tag + ": " + item.msg.replace("\r", ""));
		}
		ShadowLog.clear();
		ProgressBar widgetProgress = host.widget().findViewById(R.id.progress);
		System.out.println("widget progress bar: " + widgetProgress.getProgress() + " of " + widgetProgress.getMax()
				+ (widgetProgress.getVisibility() == View.VISIBLE ? "" : " (hidden)") + " | Wi-Fi on: " + host.wifiOn()
				+ (mainProgress == null ? "" : " | main screen progress bar: " + mainProgress.getProgress()));
	}

	private static void save(View view, String path) throws IOException {
		// Passing the bare mode means no size limit, so the view takes the size it wants.
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// Only a view that was never laid out gets a layout; the main screen keeps its own size.
		if (view.getWidth() == 0) view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// createBitmap throws on a zero width or height, so both views need a size by now.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + path);
	}
}
