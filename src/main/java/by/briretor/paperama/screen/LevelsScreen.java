/*
 * Shows the levels of one pack in a grid and starts the game screen when an enabled level is
 * tapped. The adapter is built once over the original list, and later changes refill that same
 * list and then notify the adapter. If LevelManager has not finished loading at inflation, the
 * grid shows the manager's getLevels list and the screen registers as a listener; onLevelsLoaded
 * then swaps in the pack with id level_pack_one on the UI thread. loadPack replaces the contents
 * with another pack, refreshes visible cells, scrolls to the top and sets the title.
 */
package by.briretor.paperama.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import by.briretor.paperama.level.Level;
import by.briretor.paperama.level.LevelListAdapter;
import by.briretor.paperama.level.LevelManager;
import by.briretor.paperama.level.LevelPack;
import by.briretor.paperama.sound.SoundManager;
import by.briretor.paperama.util.Logger;

import com.belvonix.paperama.R;

import java.util.ArrayList;
import java.util.List;

public class LevelsScreen extends Screen implements AdapterView.OnItemClickListener, LevelManager.LevelsLoadedListener {

    private static final String TAG = LevelsScreen.class.getSimpleName();

    /**
     * Backing list shared with the adapter, so it is cleared and refilled in place and never
     * replaced.
     */
    private final List<Level> original = new ArrayList<Level>();
    private LevelPack currentPack;
    private TextView title;
    private GridView levelsList;

    public LevelsScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onLevelsLoaded() {
        final LevelManager lm = LevelManager.getInstance(getContext().getApplicationContext());
        // Unregisters first, so later load events no longer reach this screen.
        lm.removeListener(this);
        if (lm.isLoaded()) {
            Logger.info(TAG, "levels loaded now: preloading WELCOME levels");
            // The list and adapter are changed inside a runnable posted to the UI thread.
            post(new Runnable() {
                @Override
                public void run() {
                    // preload the first level pack
                    currentPack = LevelManager.getInstance(getContext().getApplicationContext()).getPackById(R.id.level_pack_one);
                    List<Level> list = currentPack.getLevels();
                    original.clear();
                    original.addAll(list);
                    ((LevelListAdapter) levelsList.getAdapter()).notifyDataSetChanged();
                }
            });
        }
    }

    public final void loadPack(LevelPack pack) {
        original.clear();
        original.addAll(pack.getLevels());
        ((LevelListAdapter) levelsList.getAdapter()).notifyDataSetChanged();
        // trigger adapter.getView manually for all currently visible cells
        final LevelListAdapter adapter = ((LevelListAdapter) levelsList.getAdapter());
        // Bounded by the child count, because the visible range can exceed the attached views,
        // and by the new pack's size, which can be smaller than the grid it replaces. Positions 4
        // to 15 with 10 children refresh 10 cells.
        final int totalItems = Math.min(Math.min(levelsList.getLastVisiblePosition() - levelsList.getFirstVisiblePosition() + 1, levelsList.getChildCount()), adapter.getCount());
        // Cell i is rebound to adapter position i, reusing the attached child at that index as its
        // view.
        for (int i = 0; i < totalItems; i++) {
            adapter.getView(i, levelsList.getChildAt(i), levelsList);
        }
        // Posted to run after the work already queued on the UI thread, returning the grid to its
        // first level.
        levelsList.post(new Runnable() {
            @Override
            public final void run() {
                levelsList.setSelection(0);
            }
        });
        currentPack = pack;
        // title stays null until inflation has run and in the layout editor.
        if (title != null) {
            title.setText(pack.getTitle());
        }
    }

    @Override
	public void goToMenu() {
        container.startBackward(R.id.screen_packs);
    }

    public final void refreshLevels() {
        ((LevelListAdapter) levelsList.getAdapter()).notifyDataSetChanged();
        levelsList.invalidate();
    }

    @Override
	public void onHide() {
        super.onHide();
        // After this, a load that finishes while hidden does not replace the stub levels.
        LevelManager.getInstance(getContext().getApplicationContext()).removeListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) {
            return;
        }

        title = (TextView) findViewById(R.id.levels_title);
        title.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                goToMenu();
            }
        });

        levelsList = (GridView) findViewById(R.id.levels_grid);
        final LevelManager lm = LevelManager.getInstance(getContext().getApplicationContext());
        if (lm.isLoaded()) {
            Logger.info(TAG, "levels are ready, preloading WELCOME levels");
            currentPack = lm.getPackById(R.id.level_pack_one);
            List<Level> list = currentPack.getLevels();
            original.addAll(list);
        } else {
            Logger.info(TAG, "levels are not ready, preloading stub levels");
            List<Level> list = lm.getLevels();
            original.addAll(list);
            lm.addListener(this);
        }
        LevelListAdapter levelsAdapter = new LevelListAdapter(getGameActivity(), original);
        levelsList.setAdapter(levelsAdapter);
        levelsList.setOnItemClickListener(this);
    }

    public void onItemClick(AdapterView<?> adapter, View list, int position, long id) {
        Logger.info(TAG, "level selected " + position);
        // Guards against taps on positions the current list no longer has, for example a stale
        // grid after a smaller pack was loaded.
        if (original.size() <= position) {
            Logger.warn(TAG, "can't load level #" + position + ", levels list has only " + original.size() + " items");
        } else {
            Level level = original.get(position);
            if (level.isEnabled()) {
                SoundManager.getInstance(getContext()).playSound(R.raw.sound_button_click);
                GameScreen gameScreen = (GameScreen) container.findScreen(R.id.screen_game);
                // The game screen is told to return to this screen's view id when it leaves.
                gameScreen.setScreenId(getId());
                gameScreen.loadLevel(level);
                container.startForward(R.id.screen_game);
            } else {
                SoundManager.getInstance(getContext()).playSound(R.raw.sound_locked_level_click);
                Toast.makeText(getContext(), R.string.level_locked_toast, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
