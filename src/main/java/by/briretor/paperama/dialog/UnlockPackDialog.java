/*
 * Single-choice list of actions that unlock level packs, enable the bonus pack, open an ad test
 * activity or trigger the after-level ad. Each tap runs the matching case in onClick and then
 * dismisses the dialog. The labels in onCreateDialog must stay in the same order as the switch
 * cases, because the position is the only link between them.
 */
package by.briretor.paperama.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;

import by.briretor.paperama.PaperamaActivity;
import by.briretor.paperama.ad.AdManager;
import by.briretor.paperama.ad.MediationAdManager;
import by.briretor.paperama.level.LevelManager;
import by.briretor.paperama.level.LevelPack;

import com.belvonix.paperama.R;

public final class UnlockPackDialog extends BaseDialog implements OnClickListener {

	public static UnlockPackDialog newInstance() {
		return new UnlockPackDialog();
	}
		
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Context context = getActivity().getApplicationContext();
		LevelManager levelManager = LevelManager.getInstance(context);
		
		// Levels are unlocked by 1-based number, from 1 up to the pack's level count inclusive;
		// for example, a pack of 12 levels unlocks 1..12. The first pack is not enabled here,
		// while the second to fourth packs are enabled before their levels are unlocked.
		switch (which) {
		case 0:
			String tag = getString(R.string.packs_box_levels_tag_first);
			LevelPack firstPack = levelManager.getPack(tag);			
			final int range = firstPack.getLevels().size();
			for (int i = 1; i <= range; i++) {
				levelManager.unlockLevel(tag, i);
			}			
			
			break;
		case 1:
			tag = getString(R.string.packs_box_levels_tag_second);
			LevelPack secondPack = levelManager.getPack(tag);
			levelManager.enablePack(tag);			
			final int second = secondPack.getLevels().size();
			for (int i = 1; i <= second; i++) {
				levelManager.unlockLevel(tag, i);
			}	
			break;
			
		case 2:
			tag = getString(R.string.packs_box_levels_tag_third);
			LevelPack thirdPack = levelManager.getPack(tag);
			levelManager.enablePack(tag);
			final int third = thirdPack.getLevels().size();
			for (int i = 1; i <= third; i++) {
				levelManager.unlockLevel(tag, i);
			}				
			break;

		case 3:
			tag = getString(R.string.packs_box_levels_tag_fourth);
			LevelPack fouthPack = levelManager.getPack(tag);
			levelManager.enablePack(tag);			
			final int fourth = fouthPack.getLevels().size();
			for (int i = 1; i <= fourth; i++) {
				levelManager.unlockLevel(tag, i);
			}			
			break;
			
		case 4:
			String bonusPackTag = context.getString(R.string.packs_box_levels_tag_bonus_1);
			levelManager.enableBonusPack();			
			break;			

		case 5:
			// Opens the mediation test activity through the ad manager class.
			MediationAdManager.startHeyzapTestActivity(getActivity());
			break;
			
		case 6:
			tag = getString(R.string.packs_box_levels_tag_first);							
			PaperamaActivity activity = (PaperamaActivity) getActivity();					
			AdManager adManager = activity.getAdManager();					
			adManager.onLevelSolved();
			adManager.onLevelSolved();							
			adManager.showInterstitialAd(activity, tag, 10);					
			break;
		}		
		dismiss();
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// Passing -1 leaves no item checked, and a tap acts immediately; positions 0 to 6 match
		// the cases in onClick.
		Dialog dialog = new AlertDialog.Builder(getActivity())
				.setSingleChoiceItems(new String[] { 
						"Unlock first pack level",
						"Unlock second pack level", 
						"Unlock third pack level",
						"Unlock fourth pack level",
						"Unlock bonus pack",
						"Show HeyZap test activity",
						"Show after level ad"
					}, -1, this).create();
		return dialog;
	}
}
