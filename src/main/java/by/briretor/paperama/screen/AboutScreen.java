/*
 * Shows an about page whose HTML text is built from string resources plus the app's version name,
 * and scrolls that text slowly up and down on its own. The autoScroller runnable moves the scroll
 * view one step every 100 ms and reverses at the top and bottom. startAutoScroll and
 * stopAutoScroll post and remove it, driven by the show, start, stop and hide hooks and by touches
 * on the scroll view. A touch pauses the scrolling, and lifting the finger resumes it after 600
 * ms. In debug builds, repeated taps on the title open the pack unlock dialog.
 */
package by.briretor.paperama.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import by.briretor.paperama.DebugFlags;
import by.briretor.paperama.dialog.UnlockPackDialog;

import com.belvonix.paperama.R;

public class AboutScreen extends Screen implements View.OnTouchListener {

    /**
     * Sign of the scroll step: 1 moves down, -1 moves up.
     */
    private int scrollDirection = 1;
    private ScrollView scrollView;
    /**
     * Set while a finger is down on the scroll view; while true the runnable neither scrolls nor
     * reposts itself, so the loop ends until startAutoScroll runs again.
     */
    private boolean touching = false;

    private final Runnable autoScroller = new Runnable() {
        @Override
        public final void run() {
            if (!touching) {
                // The step scales with the view height and is never below 1 pixel, for example 900
                // px gives 3 px per tick and 200 px rounds 0.67 up to 1 px.
                scrollView.scrollBy(0, scrollDirection * Math.max(Math.round((float) scrollView.getHeight() / 300f), 1));
                // reverse direction at either end of the scroll range
                if (scrollDirection > 0) {
                    // Child bottom minus viewport height is the largest scroll offset, so with a
                    // 2000 px child in an 800 px view the direction flips once scrollY reaches
                    // 1200.
                    if ((scrollView.getChildAt(0).getBottom()
                            - scrollView.getHeight()) - scrollView.getScrollY() <= 0) {
                        scrollDirection = -scrollDirection;
                    }
                } else {
                    if (scrollView.getScrollY() == 0) {
                        scrollDirection = -scrollDirection;
                    }
                }
                postDelayed(this, 100);
            }
        }
    };

    public AboutScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the installed version name with " debug" appended when the application is flagged
     * debuggable, or null if the package lookup fails.
     */
    private static String getVersionName(Context ctx) {
        boolean debug = false;
        String versionName;
        PackageManager pm = ctx.getPackageManager();
        try {
            versionName = pm.getPackageInfo(ctx.getPackageName(), 0).versionName;
            if ((ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                debug = true;
            }
            if (debug) {
                versionName += " debug";
            }
        } catch (PackageManager.NameNotFoundException e) {
            versionName = null;
        }
        return versionName;
    }

    @Override
	public final void onShow() {
        if (getVisibility() == View.VISIBLE) {
            startAutoScroll();
        }
    }

    @Override
	protected final void onStart() {
        startAutoScroll();
    }

    @Override
	protected final void onStop() {
        stopAutoScroll();
    }

    @Override
	protected final void onRestore() {
        // Returns the text to its top after the screen has been restored.
        scrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    @Override
	public final void goToMenu() {
        container.startBackward(R.id.screen_splash_menu);
    }

    @Override
	public final void onHide() {
        if (getVisibility() == View.VISIBLE) {
            stopAutoScroll();
        }
    }

    @Override
    @SuppressLint("StringFormatMatches")
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) {
            return;
        }

        findViewById(R.id.about_button_1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMenu();
            }
        });

        String[] aboutLines = getResources().getStringArray(R.array.about_lines);
        // The format resource is filled with the about lines and the result is formatted again on
        // the next line with the version name, so any placeholder meant for the version has to
        // survive this first pass.
        String aboutTextFormat = getResources().getString(R.string.about_message_html_format, (Object[]) aboutLines);
        Spanned htmlText = Html.fromHtml(String.format(aboutTextFormat, getVersionName(getContext())));
        TextView aboutMessage = (TextView) findViewById(R.id.about_message);
        aboutMessage.setText(htmlText);

        scrollView = (ScrollView) findViewById(R.id.about_scroll_view);
        scrollView.setOnTouchListener(this);

        findViewById(R.id.about_title).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // debug builds: repeated taps on the title open the unlock dialog
                if (DebugFlags.debugBuild) {
                    // The tap count lives in the view's tag: taps one to three store 1, 2 and 3,
                    // and the fourth and every later tap open the dialog, since the count is never
                    // reset.
                    Integer clicks = (Integer) v.getTag();
                    if (clicks == null) {
                        v.setTag(1);
                    } else {
                        if (clicks < 3) {
                            v.setTag(clicks + 1);
                        } else {
                            UnlockPackDialog dialog = UnlockPackDialog.newInstance();
                            dialog.show(getFragmentTransaction(), Screen.dialogTag);
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only down and up change the scrolling; a cancel clears the flag but does not restart it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touching = true;
                stopAutoScroll();
                break;
            }

            case MotionEvent.ACTION_UP: {
                touching = false;
                startAutoScroll();
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                touching = false;
                break;
            }
        }
        // Returning false leaves the touch to the ScrollView, so manual scrolling still works.
        return false;
    }

    private void startAutoScroll() {
        // Removing first keeps a single pending runnable when start is called repeatedly.
        scrollView.removeCallbacks(autoScroller);
        scrollView.postDelayed(autoScroller, 600);
    }

    private void stopAutoScroll() {
        scrollView.removeCallbacks(autoScroller);
    }
}
