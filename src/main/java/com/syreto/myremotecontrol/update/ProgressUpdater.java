/*
 * Runnable that copies a percent, maximum and progress into the activity's text and progress bar.
 * At 100% with a successful download it opens the file, but only if this is the first run, and
 * then closes the activity.
 */
package com.syreto.myremotecontrol.update;

class ProgressUpdater implements Runnable {
	private final long progress;
	private final long percent;
	private final long maxProgress;
	final NewApkDownloadActivity activity;

	ProgressUpdater(NewApkDownloadActivity activity, final long percent,
			final long maxProgress, final long progress) {
		this.activity = activity;
		this.percent = percent;
		this.maxProgress = maxProgress;
		this.progress = progress;
	}

	@Override
	public void run() {
		activity.percentageText.setText(percent + "%");
		activity.progressBar.setMax((int) maxProgress);
		activity.progressBar.setProgress((int) progress);
		activity.progressBar.postInvalidate();

		// firstRun is cleared after every run, so openFile happens only when the very first update
		// already reports 100.
		if (percent == 100) {
			if (activity.isDownloadSuccessful(activity.currentDownloadId)) {
				if (activity.firstRun)
					activity.openFile(activity.currentDownloadId);
				activity.finish();
			}
		}

		activity.firstRun = false;
	}
}
