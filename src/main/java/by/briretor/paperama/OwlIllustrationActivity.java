package by.briretor.paperama;

import android.app.Activity;

/**
 * Hosts the owl interlude; its scene joins with the interludes' issue.
 */
public class OwlIllustrationActivity extends Activity {
}
