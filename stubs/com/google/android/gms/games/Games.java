package com.google.android.gms.games;

import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.snapshot.Snapshots;

/**
 * Stand-in for the Play Games entry points.
 */
public final class Games {

    public static final Achievements Achievements = new Achievements();

    public static final Snapshots Snapshots = new Snapshots();

    private Games() {
    }
}
