/*
 * Plays short effects through a SoundPool and one looping background track through a MediaPlayer,
 * from a lazily created singleton. Track changes and resumes go through volume fades driven by
 * handler messages on a private HandlerThread: fadeOut and fadeIn cancel any running fade, stamp
 * fadeStartTime and post message 1 or 2, and handleMessage then steps the volume every 100 ms.
 * When a fade ends, a queued pendingAction such as starting the next track runs on that thread.
 * Music volume follows the system music stream, and drops to 0 when sound is off in settings.
 * loadSounds must run before any effect can play.
 */
package by.briretor.paperama.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.SparseIntArray;

import by.briretor.paperama.util.Logger;
import by.briretor.paperama.util.SettingsManager;

import com.belvonix.paperama.R;

import java.util.Random;

/**
 * As its own handler's callback, handleMessage runs on the private HandlerThread rather than on
 * the caller's thread.
 */
public class SoundManager implements Handler.Callback {

  private enum MusicType { MENU, GAMEPLAY }

  private static final String TAG = SoundManager.class.getSimpleName();

  private static final Random random = new Random();

  private static SoundManager instance;

  private static final int[] foldFastSounds =
      new int[] { R.raw.sound_fold_fast_1, R.raw.sound_fold_fast_2, R.raw.sound_fold_fast_3 };

  private static final int[] unfoldSmallSounds =
      new int[] { R.raw.sound_unfold_small_1, R.raw.sound_unfold_small_2, R.raw.sound_unfold_small_3 };

  /**
   * Keys are raw resource ids and values are the ids that SoundPool.load returned for them.
   */
  private final SparseIntArray soundIds = new SparseIntArray();

  private final Context context;
  private final Handler handler;

  /**
   * Track switch queued by startGameplayMusic or startMenuMusic; handleMessage runs it once a fade
   * reaches its end, and it is then cleared.
   */
  private Runnable pendingAction;
  private SoundPool soundPool;
  private MediaPlayer musicPlayer;
  private MusicType currentMusic;
  /**
   * Start of the current fade on the elapsedRealtime clock; each tick measures its progress from
   * this value.
   */
  private long fadeStartTime;
  /**
   * Stays true until the first fade completes, which makes the very first fade-in last 2000 ms
   * instead of 600 ms.
   */
  private boolean firstFadeIn = true;

  private SoundManager(final Context context) {
    this.context = context;
    final HandlerThread thread = new HandlerThread(TAG);
    thread.start();
    handler = new Handler(thread.getLooper(), this);
  }

  public static synchronized SoundManager getInstance(final Context context) {
    if (instance == null) {
      // Storing the application context keeps the singleton from holding on to an Activity passed
      // in by a caller.
      instance = new SoundManager(context.getApplicationContext());
    }
    return instance;
  }

  private void setMusicVolume(final float volume) {
    if (musicPlayer != null) {
      try {
        musicPlayer.setVolume(volume, volume);
      } catch (final IllegalStateException e) {
        Logger.error(TAG, "can't set volume for player", e);
      }
    } else {
      Logger.warn(TAG, "player is null!");
    }
  }

  /**
   * Music volume from 0 to 1: the system music volume ratio when sound is on in settings,
   * otherwise 0.
   */
  public static float getVolume(final Context context) {
    return SettingsManager.getInstance(context).isSoundToggled() ? getSystemVolume(context) : 0f;
  }

  private void loadSound(final int soundId) {
    // Maps the resource id to the id SoundPool returns, which playSound looks up later on another
    // thread, so the map is only touched under its own lock.
    synchronized (soundIds) {
      soundIds.put(soundId, soundPool.load(context, soundId, 0));
    }
  }

  /**
   * Ratio of current to maximum STREAM_MUSIC volume; for example, level 9 of 15 gives 0.6.
   */
  private static float getSystemVolume(final Context context) {
    final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    final float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    final float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    final float volume = currentVolume / maxVolume;
    return volume;
  }

  /**
   * Replaces any current player with a new looping one for the raw resource, prepared
   * synchronously on the calling thread, then fades it in from silence; any failure is logged.
   */
  private void startMusic(final int musicId) {
    releasePlayer();
    try {
      musicPlayer = new MediaPlayer();
      musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      musicPlayer.setLooping(true);
      final AssetFileDescriptor descriptor = context.getResources().openRawResourceFd(musicId);
      musicPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
      // The descriptor can be closed as soon as setDataSource returns, because the player has
      // taken what it needs from it.
      descriptor.close();
      musicPlayer.prepare();
      fadeIn();
    } catch (final Exception e) {
      Logger.error(TAG, "Can't create player!", e);
    }
  }

  /**
   * Any exception from the player counts as not playing.
   */
  private boolean isMusicPlaying() {
    boolean isPlaying = false;
    if (musicPlayer != null) {
      try {
        isPlaying = musicPlayer.isPlaying();
      } catch (final Exception e) {
        // ignore
      }
    }
    return isPlaying;
  }

  private void releasePlayer() {
    if (musicPlayer != null) {
      if (musicPlayer.isPlaying()) {
        try {
          musicPlayer.stop();
        } catch (final Exception e) {
          // ignore
        }
      }
      musicPlayer.release();
      musicPlayer = null;
    }
  }

  private void runPendingAction() {
    if (pendingAction != null) {
      pendingAction.run();
      pendingAction = null;
    }
  }

  /**
   * Starts a 600 ms fade from the setting volume down to 0: it first sets full volume, cancels
   * ticks in both directions so two fades never interleave, then posts the first tick of message
   * 1.
   */
  private void fadeOut() {
    Logger.debug(TAG, "fading out from " + getVolume(context) + " to 0...");
    setMusicVolume(getVolume(context));
    handler.removeMessages(2);
    handler.removeMessages(1);
    fadeStartTime = SystemClock.elapsedRealtime();
    handler.sendEmptyMessage(1);
  }

  /**
   * Mutes the player before start, so playback begins silent and message 2 raises it. Needs
   * musicPlayer to be set, because the final start call dereferences it.
   */
  private void fadeIn() {
    Logger.debug(TAG, "fading in from 0 to " + getVolume(context) + "...");
    setMusicVolume(0f);
    handler.removeMessages(2);
    handler.removeMessages(1);
    fadeStartTime = SystemClock.elapsedRealtime();
    handler.sendEmptyMessage(2);
    musicPlayer.start();
  }

  public final void playFoldSound() {
    playSound(foldFastSounds[random.nextInt(foldFastSounds.length)]);
  }

  /**
   * MIN_VALUE marks a resource whose load has not yet put it in the map, since loading runs in the
   * background after loadSounds. Effects use the raw system music volume rather than getVolume, so
   * only the effects toggle silences them.
   */
  public final void playSound(final int soundId) {
    if (SettingsManager.getInstance(context).isSfxToggled()) {
      if (soundPool == null) {
        Logger.warn(TAG, "no sound pool");
      } else {
        final int id;
        synchronized (soundIds) {
          id = soundIds.get(soundId, Integer.MIN_VALUE);
        }
        if (id != Integer.MIN_VALUE) {
          final float volume = getSystemVolume(context);
          // Priority 0, no loop and a playback rate of 1, which is normal speed.
          soundPool.play(id, volume, volume, 0, 0, 1f);
        } else {
          Logger.warn(TAG, "no sound in pool for id " + soundId);
        }
      }
    }
  }

  /**
   * Saves the toggle and applies it at once. When turned on, a playing track gets the setting
   * volume, a paused player is faded in, and if no player exists menu music starts. When turned
   * off, playback is only paused, so the player stays available to resumeMusic.
   */
  public final void setMusicEnabled(final boolean enabled) {
    SettingsManager.getInstance(context).setSoundToggled(enabled);
    if (enabled) {
      if (isMusicPlaying()) {
        setMusicVolume(getVolume(context));
      } else {
        if (!resumeMusic()) {
          startMenuMusic();
        }
      }
    } else {
      if (isMusicPlaying()) {
        pauseMusic();
      }
    }
  }

  public final void playUnfoldSound() {
    playSound(unfoldSmallSounds[random.nextInt(unfoldSmallSounds.length)]);
  }

  /**
   * Cancels any fade in progress and jumps straight to the setting volume. A queued pendingAction
   * stays queued and is not run here.
   */
  public final void restoreMusicVolume() {
    if (isMusicPlaying()) {
      handler.removeMessages(2);
      handler.removeMessages(1);
      setMusicVolume(getVolume(context));
    }
  }

  public final void loadSounds() {
    // Up to 5 effects can play at once, on the music stream.
    soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    final float volume = getVolume(context);
    soundPool.setVolume(AudioManager.STREAM_MUSIC, volume, volume);
    Logger.debug(TAG, "starting to load sound pool...");
    new AsyncTask<Void, Void, Void>() {

      @Override
      protected final Void doInBackground(final Void... params) {
        loadSound(R.raw.sound_fold_fast_1);
        loadSound(R.raw.sound_fold_fast_2);
        loadSound(R.raw.sound_fold_fast_3);
        loadSound(R.raw.sound_fold_slow_1);
        loadSound(R.raw.sound_fold_slow_2);
        loadSound(R.raw.sound_fold_slow_3);
        loadSound(R.raw.sound_unfold_large_1);
        loadSound(R.raw.sound_unfold_large_2);
        loadSound(R.raw.sound_unfold_large_3);
        loadSound(R.raw.sound_unfold_small_1);
        loadSound(R.raw.sound_unfold_small_2);
        loadSound(R.raw.sound_unfold_small_3);
        loadSound(R.raw.sound_button_click);
        loadSound(R.raw.sound_star);
        loadSound(R.raw.sound_hint);
        loadSound(R.raw.sound_locked_level_click);
        loadSound(R.raw.sound_lose);
        loadSound(R.raw.sound_menu_page_flip);
        loadSound(R.raw.sound_win_awesome);
        loadSound(R.raw.sound_win_good);
        loadSound(R.raw.sound_win_perfect);
        loadSound(R.raw.sound_window_open);
        loadSound(R.raw.sound_window_close);
        Logger.debug(TAG, "sound pool is loaded");
        return null;
      }
    }
    .execute();

    // posts an empty task to the handler thread
    handler.post(new Runnable() {

      @Override
      public final void run() {/* ignore */}
    });
  }

  /**
   * Unlike startMenuMusic, this always fades out first. With no player, the ticks only log
   * warnings, so the randomly chosen track still starts when the 600 ms fade ends. Nothing happens
   * if gameplay music is already current or sound is off.
   */
  public final void startGameplayMusic() {
    if (SettingsManager.getInstance(context).isSoundToggled()) {
      if (currentMusic == MusicType.GAMEPLAY) {
        Logger.debug(TAG, "startGameplayMusic: already playing");
      } else {
        currentMusic = MusicType.GAMEPLAY;
        Logger.debug(TAG, "startGameplayMusic: fade out first");
        fadeOut();
        pendingAction = new Runnable() {

          @Override
          public final void run() {
            Logger.debug(TAG, "playGameplayMusic");
            // Picks either gameplay track with roughly even chance.
            startMusic(Math.random() > 0.5 ? R.raw.music_gameplay_1 : R.raw.music_gameplay_2);
          }
        };
      }
    } else {
      Logger.debug(TAG, "startGameplayMusic: music disabled");
    }
  }

  /**
   * Pauses without releasing, so resumeMusic can continue from the same position.
   */
  public final void pauseMusic() {
    if (isMusicPlaying()) {
      musicPlayer.pause();
      Logger.debug(TAG, "pause: music paused");
    } else {
      Logger.debug(TAG, "pause: nothing to pause");
    }
  }

  /**
   * Returns true when a player existed and fadeIn did not throw; playback then continues at volume
   * 0 and fades up. Returns false otherwise, and setMusicEnabled then starts menu music instead.
   */
  public final boolean resumeMusic() {
    boolean done = true;
    if (musicPlayer != null) {
      try {
        fadeIn();
      } catch (final Exception e) {
        done = false;
        Logger.error(TAG, "Can't resume", e);
      }
    } else {
      done = false;
      Logger.info(TAG, "Can't resume: no player");
    }
    return done;
  }

  public final void startMenuMusic() {
    if (SettingsManager.getInstance(context).isSoundToggled()) {
      if (currentMusic == MusicType.MENU) {
        Logger.debug(TAG, "startMenuMusic: already playing");
      } else {
        currentMusic = MusicType.MENU;
        // With nothing playing, there is no fade-out to wait for, so startMusic is posted to the
        // handler thread directly.
        if (isMusicPlaying()) {
          Logger.debug(TAG, "startMenuMusic: already playing, fade out first");
          fadeOut();
          pendingAction = new Runnable() {

            @Override
            public final void run() {
              Logger.debug(TAG, "playMenuMusic");
              startMusic(R.raw.music_menu);
            }
          };
        } else {
          Logger.debug(TAG, "startMenuMusic: just starting");
          handler.post(new Runnable() {

            @Override
            public final void run() {
              Logger.debug(TAG, "playMenuMusic");
              startMusic(R.raw.music_menu);
            }
          });
        }
      }
    } else {
      Logger.debug(TAG, "startMenuMusic: music disabled");
    }
  }

  /**
   * Handles every fade tick on the handler thread. Message 1 fades out linearly over 600 ms;
   * message 2 fades in over 2000 ms the first time and over 600 ms afterwards. Each tick re-posts
   * itself 100 ms later until the time is up, then sets the end volume and runs any pending
   * action. For example, a fade-in to 0.6 with firstFadeIn false sets 300/600 × 0.6 = 0.3 on a
   * tick 300 ms in.
   */
  @Override
  public boolean handleMessage(final Message msg) {
    final long duration = SystemClock.elapsedRealtime() - fadeStartTime;
    // Read on every tick, so changing the volume or setting during a fade changes its target.
    final float maxVolume = getVolume(context);
    switch (msg.what) {
      case 1:
        if (duration >= 600) {
          // Completing a fade-out also ends the long first fade-in period.
          firstFadeIn = false;
          setMusicVolume(0f);
          runPendingAction();
        } else {
          // For example, maxVolume 0.8 at 150 ms gives 0.8 − 0.25 × 0.8 = 0.6.
          final float volume = maxVolume - ((float) duration / 600f) * maxVolume;
          setMusicVolume(volume);
          handler.sendEmptyMessageDelayed(1, 100);
        }
        break;
      case 2:
        final int neededDuration = firstFadeIn ? 2000 : 600;
        if (duration >= neededDuration) {
          firstFadeIn = false;
          setMusicVolume(maxVolume);
          runPendingAction();
        } else {
          final float volume = ((float) duration / (float) neededDuration) * maxVolume;
          setMusicVolume(volume);
          handler.sendEmptyMessageDelayed(2, 100);
        }
        break;
    }
    // Every message is reported as handled, including any unknown what value.
    return true;
  }

  /**
   * Returns to the initial state, so the next fade-in is the long first one and any queued fade
   * steps, posted track start or pending track are dropped.
   */
  public final void release() {
    // Clearing the current track type lets the next startMenuMusic or startGameplayMusic start a
    // track instead of reporting it as already playing.
    currentMusic = null;
    if (soundPool != null) {
      soundPool.release();
    }
    firstFadeIn = true;
    pendingAction = null;
    handler.removeCallbacksAndMessages(null);
    releasePlayer();
  }
}
