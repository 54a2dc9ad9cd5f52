/*
 * Keeps a screen-wide view model in step with the timer. onCreate binds the inflated layout to the
 * model, registers a local receiver for every TimerAction and then asks TimerService for its
 * status. Each broadcast that arrives updates the model and rebinds it, and onDestroy drops the
 * receiver.
 */
package com.lorvirex.swifi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.lorvirex.swifi.constants.TimerAction;
import com.lorvirex.swifi.databinding.ActivityMainBinding;
import com.lorvirex.swifi.services.TimerService;
import com.lorvirex.swifi.timer.TimerViewModel;

/**
 * Shows the timer's progress, following TimerService's local broadcasts.
 */
public class MainActivity extends Activity {
	private final TimerViewModel viewModel = new TimerViewModel();
	private ActivityMainBinding binding;

	private final BroadcastReceiver timerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			viewModel.update(intent);
			// The model is a plain object, so setting it again is what makes the binding read the
			// new progress.
			binding.setViewModel(viewModel);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View root = getLayoutInflater().inflate(R.layout.activity_main, null);
		setContentView(root);
		binding = ActivityMainBinding.bind(root);
		binding.setViewModel(viewModel);

		IntentFilter timerActions = new IntentFilter();
		for (TimerAction action : TimerAction.values()) timerActions.addAction(action.name());
		// Registered before the STATUS request below, so its reply is not missed.
		LocalBroadcastManager.getInstance(this).registerReceiver(timerReceiver, timerActions);
		startService(new Intent(this, TimerService.class).setAction(TimerAction.STATUS.name()));
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(timerReceiver);
		super.onDestroy();
	}
}
