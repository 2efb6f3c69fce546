package by.briretor.paperama;

import android.app.Activity;

/**
 * Hosts the birds interlude; its scene joins with the interludes' issue.
 */
public class BirdsIllustrationActivity extends Activity {
}
