/*
 * Help screen that pages through ImageAdapter pages in a ViewFlow starting at position 0, with a
 * CircleFlowIndicator marking the current page. The start button's clicks go to
 * ExperienceClickListener, and page switches go to FlowSwitchListener. Configuration changes are
 * forwarded to the ViewFlow as well as to the activity.
 */
package com.syreto.myremotecontrol;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class SyretoRemoteToolsHelp extends Activity {
	ViewFlow viewFlow;
	ImageView mExperienceImage;
	private static final String TAG = "Acme SyretoRemoteToolsHelp";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_layout);

		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		viewFlow.setAdapter(new ImageAdapter(this), 0);

		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);
		mExperienceImage = (ImageView) findViewById(R.id.begin_to_experience_btn);
		mExperienceImage.setOnClickListener(mExperienceClickListener);
		switchListener = new FlowSwitchListener(this);
		viewFlow.setOnViewSwitchListener(switchListener);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		viewFlow.onConfigurationChanged(newConfig);
	}

	/**
	 * Field initializers run before onCreate, so this listener already exists when onCreate
	 * attaches it to the start button.
	 */
	private View.OnClickListener mExperienceClickListener = new ExperienceClickListener(
			this);
	private ViewFlow.ViewSwitchListener switchListener;
}
