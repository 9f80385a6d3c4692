package com.altator.sweedan_trainers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import java.lang.reflect.Method;

@SuppressLint("InflateParams")
public class PowerMediaController extends MediaController {

	public PowerMediaController(Context context) {
		super(context);
	}

	/**
	 * Replaces the default controller layout with a custom one, reusing the ids of its play
	 * button, progress bar and timer.
	 */
	public void setAnchorView(View view) {
		super.setAnchorView(view);
		View v = makeTheControllerView();
		// This returns the play button of the default controller.
		int pauseId = ((ViewGroup) ((ViewGroup) getChildAt(0)).getChildAt(0))
				.getChildAt(2).getId();
		// This returns the progressbar of the default controller.
		int progId = ((ViewGroup) ((ViewGroup) getChildAt(0)).getChildAt(1))
				.getChildAt(1).getId();
		// These child indexes follow the default controller's layout; any other hierarchy breaks
		// the casts.
		int timerId = ((ViewGroup) ((ViewGroup) getChildAt(0)).getChildAt(1))
				.getChildAt(0).getId();

		// The ids are read before the default views are removed, then given to the custom views.
		removeAllViews();

		(v.findViewById(R.id.prog)).setId(progId); // R.id.prog is from the
		// layout file.

		(v.findViewById(R.id.play_but)).setId(pauseId); // R.id.play_but is from
		// the layout file.
		(v.findViewById(R.id.timer)).setId(timerId); // R.id.timer is from the
		// layout file.

		Method m;
		try {
			// Invoking the private initControllerView on the custom view lets the base class bind
			// it through the reused ids; failures are only logged.
			m = this.getClass().getSuperclass()
					.getDeclaredMethod("initControllerView", View.class);
			m.setAccessible(true);
			m.invoke(this, v);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				new Float(getResources().getDimension(R.dimen.forty_dp))
						.intValue()); // The height of the layout.
		addView(v, lp);
	}

	private View makeTheControllerView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.power_media_controller, null); // Custom
		// layout.
		return v;
	}
}
