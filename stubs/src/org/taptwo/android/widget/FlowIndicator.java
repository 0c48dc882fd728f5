// Stand-in for the ViewFlow library's FlowIndicator (org.taptwo.android.widget): a view that shows
// which page of a ViewFlow is in sight, told by the ViewFlow of every page switch.
package org.taptwo.android.widget;

/**
 * The library's interface also declares onScrolled, but this one hears only of page switches.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/** The ViewFlow whose pages this indicator counts. */
	void setViewFlow(ViewFlow view);
}
