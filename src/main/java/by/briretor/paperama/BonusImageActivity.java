package by.briretor.paperama;

import android.app.Activity;

/**
 * Hosts the bonus picture's tile game; its scene joins with the bonus picture's issue.
 */
public class BonusImageActivity extends Activity {
}
