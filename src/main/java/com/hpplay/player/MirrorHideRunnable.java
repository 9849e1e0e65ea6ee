/*
 * Hides the mirror's hideView when one is set; any exception from the view call is printed and
 * swallowed, so the runnable never throws.
 */
package com.hpplay.player;

import android.view.View;

final class MirrorHideRunnable implements Runnable {
	private Mirror mirror;

	MirrorHideRunnable(Mirror mirror) {
		this.mirror = mirror;
	}

	@Override
	public final void run()
	{
		try {
			if (mirror.hideView != null)
				mirror.hideView.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("exception...");
		}
	}
}
