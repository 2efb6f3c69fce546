/*
 * Offers a single-choice list of twelve scene parts and launches the matching illustration
 * activity when one is tapped. The tapped position drives onClick: each block of three positions
 * selects one of four illustration activities, and the position within the block becomes the
 * EXTRA_START_STATE extra. The dialog dismisses itself after every tap.
 */
package by.briretor.paperama.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;

import by.briretor.paperama.BirdsIllustrationActivity;
import by.briretor.paperama.FoxIllustrationActivity;
import by.briretor.paperama.HeronIllustrationActivity;
import by.briretor.paperama.OwlIllustrationActivity;

public final class IllustrationPickerDialog extends BaseDialog implements OnClickListener {

	public static IllustrationPickerDialog newInstance() {
		return new IllustrationPickerDialog();
	}
		
	@Override
	public final void onClick(DialogInterface dialog, int which) {		
		// Positions map as activity = which / 3 and start state = which % 3; for example, which 7
		// gives the heron activity with state 1. A position outside 0..11 leaves intent null, so
		// nothing starts but the dialog still closes.
		Intent intent = null;
		switch (which) {
		case 0:
			intent = new Intent(getActivity(), BirdsIllustrationActivity.class);
			intent.putExtra("EXTRA_START_STATE", 0);
			break;

		case 1:
			intent = new Intent(getActivity(), BirdsIllustrationActivity.class);
			intent.putExtra("EXTRA_START_STATE", 1);
			break;
			
		case 2:
			intent = new Intent(getActivity(), BirdsIllustrationActivity.class);
			intent.putExtra("EXTRA_START_STATE", 2);
			break;			

		case 3:
			intent = new Intent(getActivity(), FoxIllustrationActivity.class);
			intent.putExtra("EXTRA_START_STATE", 0);
			break;

		case 4:
			intent = new Intent(getActivity(), FoxIllustrationActivity.class);
			intent.putExtra("EXTRA_START_STATE", 1);
			break;
			
		case 5:
			intent = new Intent(getActivity(), FoxIllustrationActivity.class);
			intent.putExtra("EXTRA_START_STATE", 2);
			break;			
			
		case 6:
			intent = new Intent(getActivity(), HeronIllustrationActivity.class);
			intent.putExtra("EXTRA_START_STATE", 0);
			break;

		case 7:
			intent = new Intent(getActivity(), HeronIllustrationActivity.class);
			intent.putExtra("EXTRA_START_STATE", 1);
			break;
			
		case 8:
			intent = new Intent(getActivity(), HeronIllustrationActivity.class);
			intent.putExtra("EXTRA_START_STATE", 2);
			break;			
			
		case 9:
			intent = new Intent(getActivity(), OwlIllustrationActivity.class);
			intent.putExtra("EXTRA_START_STATE", 0);
			break;

		case 10:
			intent = new Intent(getActivity(), OwlIllustrationActivity.class);
			intent.putExtra("EXTRA_START_STATE", 1);
			break;
			
		case 11:
			intent = new Intent(getActivity(), OwlIllustrationActivity.class);
			intent.putExtra("EXTRA_START_STATE", 2);
			break;			
		}
		
		if (intent != null) {
			getActivity().startActivity(intent);
		}
		dismiss();
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// The label order must match the switch cases in onClick, because the tapped position is
		// the only link between them. Passing -1 as the checked item leaves nothing preselected,
		// and a tap calls onClick immediately, with no confirm button.
		Dialog dialog = new AlertDialog.Builder(getActivity())
				.setSingleChoiceItems(new String[] { 
						"Scene 1 Part 1",
						"Scene 1 Part 2",
						"Scene 1 Part 3",
						"Scene 2 Part 1",
						"Scene 2 Part 2",
						"Scene 2 Part 3",						
						"Scene 3 Part 1", 
						"Scene 3 Part 2", 
						"Scene 3 Part 3",
						"Scene 4 Part 1",
						"Scene 4 Part 2",
						"Scene 4 Part 3",
					}, -1, this).create();
		return dialog;
	}
}
