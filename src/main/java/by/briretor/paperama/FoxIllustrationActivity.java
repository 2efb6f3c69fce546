package by.briretor.paperama;

import android.app.Activity;

/**
 * Hosts the fox interlude; its scene joins with the interludes' issue.
 */
public class FoxIllustrationActivity extends Activity {
}
