package com.google.android.gms.games.achievement;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

/**
 * Stand-in for the Play Games achievements screen: a list of the unlocked achievements' ids.
 */
public class AchievementsActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Achievements");
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                Achievements.unlocked(this)));
    }
}
