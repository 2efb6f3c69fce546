/*
 * Shows the end-of-level result. launch starts this screen for a result, passing the star count
 * and score as extras. onCreate fills in the message and marks one to three stars as earned.
 * onResume animates each earned star with a sound. The back key is ignored, so the user leaves
 * through one of three buttons, each of which finishes with its own result code for the launching
 * activity to read.
 */
package by.briretor.paperama.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import by.briretor.paperama.PaperamaActivity;
import by.briretor.paperama.sound.SoundManager;
import by.briretor.paperama.util.ScoreGrader;

import com.belvonix.paperama.R;

import java.util.Random;

public class ActivityGameWin extends Activity {
    
    private static final String LOG_TAG = ActivityGameWin.class.getSimpleName();
    
    private int stars;
    private int score;
    
    private final Random random = new Random();
    
    /**
     * Builds a small tilt for one star: a random rotation of 8 to 17 degrees about a pivot taken
     * from 40–80% of the width and 60–100% of the height, lasting 300 ms and held at its end
     * angle. The start offset is delay plus 500 ms, so a delay of 300 starts the tilt at 800 ms
     * and ends it at 1100 ms.
     */
    private Animation createStarAnimation(int delay) {
        float pivotXValue = 0.4f + random.nextFloat() * 0.4f;
        float pivotYValue = 0.6f + random.nextFloat() * 0.4f;
        RotateAnimation rotateAnimation =
                new RotateAnimation(0, 8 + random.nextInt(10), Animation.RELATIVE_TO_SELF,
                        pivotXValue, Animation.RELATIVE_TO_SELF, pivotYValue);
        
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setStartOffset(delay + 500);
        rotateAnimation.setInterpolator(new DecelerateInterpolator());
        return rotateAnimation;
    }
    
    /**
     * With a positive delay, the sound is posted on the view for delay plus 500 ms. onResume
     * passes each star its animation delay plus 300, so each sound lands as that star's rotation
     * ends: star 1 at 800 ms, star 2 at 1100 ms, star 3 at 1400 ms. A delay of zero or less plays
     * at once.
     */
    private void playStarSound(View view, int delay) {
        if (delay > 0) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SoundManager.getInstance(getApplicationContext()).playSound(R.raw.sound_star);
                }
                // The star animations start after a 500 ms lead, so the sound waits for it too.
            }, delay + 500);
        } else {
            SoundManager.getInstance(getApplicationContext()).playSound(R.raw.sound_star);
        }
    }
    
    /**
     * Request code 1090 marks this screen's result for the caller; the replies are 1091, 1092 or
     * 1093, set by the buttons.
     */
    public static void launch(PaperamaActivity activity, int starCount, int score) {
        Intent intent = new Intent(activity, ActivityGameWin.class);
        intent.putExtra("stars", starCount);
        intent.putExtra("score", score);
        activity.startActivityForResult(intent, 1090);
        
        Bundle arguments = new Bundle();
    }
    
    /**
     * Ignoring the back key means the screen is left through a button, which sets one of the three
     * result codes.
     */
    @Override
    public void onBackPressed() {
        // disable back button
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Missing extras fall back to ScoreGrader.okThreshold for the score and to one star.
        score = getIntent().getIntExtra("score", ScoreGrader.okThreshold);
        stars = getIntent().getIntExtra("stars", 1);
        
        setContentView(R.layout.game_win_activity);
        
        // Each button sets a distinct code before finishing; the caller tells them apart only by
        // value.
        findViewById(R.id.game_win_button_1).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                setResult(1092);
                finish();
            }
        });
        
        findViewById(R.id.game_win_button_2).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                setResult(1091);
                finish();
            }
        });
        
        findViewById(R.id.game_win_button_3).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                setResult(1093);
                finish();
            }
        });
        
        ((TextView) findViewById(R.id.game_win_message)).setText(getString(R.string.game_win_message, score));
        
        final ImageView starBackgroud1 = (ImageView) findViewById(R.id.game_win_star_1_background);
        final ImageView starBackgroud2 = (ImageView) findViewById(R.id.game_win_star_2_background);
        final ImageView starBackgroud3 = (ImageView) findViewById(R.id.game_win_star_3_background);
        
        final ImageView star1 = (ImageView) findViewById(R.id.game_win_star_1);
        final ImageView star2 = (ImageView) findViewById(R.id.game_win_star_2);
        final ImageView star3 = (ImageView) findViewById(R.id.game_win_star_3);
        
        final View star2Text = findViewById(R.id.game_win_star_2_text);
        final View star3Text = findViewById(R.id.game_win_star_3_text);
        
        final TextView gameResult = (TextView) findViewById(R.id.game_win_title);
        
        // A star count outside 1 to 3 matches no case and leaves the layout's own images and
        // visibility in place. Otherwise earned slots get a white background and a visible star,
        // and unearned slots get a blue background, a hidden star and a visible caption.
        switch (stars) {
            case 1:
                starBackgroud1.setImageResource(R.drawable.game_star_white);
                starBackgroud2.setImageResource(R.drawable.game_star_blue);
                starBackgroud3.setImageResource(R.drawable.game_star_blue);
                
                star1.setVisibility(View.VISIBLE);
                star2.setVisibility(View.INVISIBLE);
                star3.setVisibility(View.INVISIBLE);
                
                star2Text.setVisibility(View.VISIBLE);
                star3Text.setVisibility(View.VISIBLE);
                
                gameResult.setText(R.string.game_result_good);
                break;
            
            case 2:
                starBackgroud1.setImageResource(R.drawable.game_star_white);
                starBackgroud2.setImageResource(R.drawable.game_star_white);
                starBackgroud3.setImageResource(R.drawable.game_star_blue);
                
                star1.setVisibility(View.VISIBLE);
                star2.setVisibility(View.VISIBLE);
                star3.setVisibility(View.INVISIBLE);
                
                star2Text.setVisibility(View.INVISIBLE);
                star3Text.setVisibility(View.VISIBLE);
                
                gameResult.setText(R.string.game_result_better);
                break;
            
            case 3:
                starBackgroud1.setImageResource(R.drawable.game_star_white);
                starBackgroud2.setImageResource(R.drawable.game_star_white);
                starBackgroud3.setImageResource(R.drawable.game_star_white);
                
                star1.setVisibility(View.VISIBLE);
                star2.setVisibility(View.VISIBLE);
                star3.setVisibility(View.VISIBLE);
                
                star2Text.setVisibility(View.INVISIBLE);
                star3Text.setVisibility(View.INVISIBLE);
                
                gameResult.setText(R.string.game_result_best);
                break;
        }
    }
    
    @Override
    public void onResume() {
        // Runs on every resume, so the stars animate and sound again whenever the screen returns
        // to the foreground; views are looked up again because none are kept in fields.
        super.onResume();
        final ImageView star1 = (ImageView) findViewById(R.id.game_win_star_1);
        final ImageView star2 = (ImageView) findViewById(R.id.game_win_star_2);
        final ImageView star3 = (ImageView) findViewById(R.id.game_win_star_3);
        
        switch (stars) {
            
            case 1:
                star1.startAnimation(createStarAnimation(0));
                playStarSound(star1, 300);
                break;
            
            case 2:
                star1.startAnimation(createStarAnimation(0));
                playStarSound(star1, 300);
                
                star2.startAnimation(createStarAnimation(300));
                playStarSound(star2, 600);
                break;
            
            case 3:
                star1.startAnimation(createStarAnimation(0));
                playStarSound(star1, 300);
                
                star2.startAnimation(createStarAnimation(300));
                playStarSound(star2, 600);
                
                star3.startAnimation(createStarAnimation(600));
                playStarSound(star3, 900);
                break;
        }
    }
}
