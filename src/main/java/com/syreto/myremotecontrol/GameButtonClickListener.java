/*
 * Routes clicks from GameActivity's two test text views: the first opens MoveKeyActivity with an
 * empty extras bundle, and the second sends the get_mapped_xy command with vibration. Clicks on
 * any other view do nothing.
 */
package com.syreto.myremotecontrol;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

class GameButtonClickListener implements View.OnClickListener {
	final GameActivity gameActivity;

	GameButtonClickListener(GameActivity gameActivity) {
		this.gameActivity = gameActivity;
	}

	public void onClick(View view) {
		if (view == this.gameActivity.testTextView) {
			Bundle bundle = new Bundle();
			Log.d("GameActivity", "start MoveKeyActivity here2!");
			Intent intent = new Intent(gameActivity, MoveKeyActivity.class);
			// FLAG_ACTIVITY_NEW_TASK lets the activity start in a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(bundle);
			gameActivity.startActivity(intent);
			return;
		}
		if (view == this.gameActivity.testEventTextView) {
			gameActivity.connection.sendCommandWithVibration("get_mapped_xy");
		}
	}
}
