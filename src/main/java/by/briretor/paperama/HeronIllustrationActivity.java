package by.briretor.paperama;

import android.app.Activity;

/**
 * Hosts the heron interlude; its scene joins with the interludes' issue.
 */
public class HeronIllustrationActivity extends Activity {
}
