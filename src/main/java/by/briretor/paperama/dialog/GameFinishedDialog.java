/*
 * Summarises progress across the standard packs as stars earned out of the maximum, in a
 * dismissible dialog with a single closing button.
 */
package by.briretor.paperama.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import by.briretor.paperama.level.Level;
import by.briretor.paperama.level.LevelManager;
import by.briretor.paperama.level.LevelPack;

import com.belvonix.paperama.R;

import java.util.List;

public final class GameFinishedDialog extends BaseDialog {
    public static GameFinishedDialog newInstance() {
        return new GameFinishedDialog();
    }
    
    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.game_finished_dialog);
        dialog.setCanceledOnTouchOutside(true);
        
        // Each level counts for three stars toward the maximum, while starCount adds each level's
        // getStars() value. For example, packs of 10 and 12 levels give a totalStars of 66.
        int starCount = 0;
        int totalStars = 0;
        LevelManager levelManager =
                LevelManager.getInstance(getActivity().getApplicationContext());
        
        // Only getStandardPacks() is counted, so levels of any other packs are left out of both
        // totals.
        for (LevelPack pack : levelManager.getStandardPacks()) {
            List<Level> levels = pack.getLevels();
            totalStars += levels.size() * 3;
            for (Level level : levels) {
                starCount += level.getStars();
            }
        }
        TextView message = (TextView) dialog.findViewById(R.id.game_finished_message);
        // The earned count and the maximum fill the message's two format arguments, in that order.
        message.setText(getString(R.string.game_finished_message, starCount, totalStars));
        
        dialog.findViewById(R.id.game_finished_button_1)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        
        return dialog;
    }
}
