/*
 * A title view that colours its text letter by letter. It supplies ColofulTextView with a palette
 * of ten resource colours, which repeat in order across the non-space characters.
 */
package by.briretor.paperama.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.belvonix.paperama.R;

public class PacksTitleView extends ColofulTextView {

  public PacksTitleView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public PacksTitleView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected final int[] init() {
    Resources resources = getResources();
    return new int[] {
        resources.getColor(R.color.packs_title_color_1),
        resources.getColor(R.color.packs_title_color_2),
        resources.getColor(R.color.packs_title_color_3),
        resources.getColor(R.color.packs_title_color_4),
        resources.getColor(R.color.packs_title_color_5),
        resources.getColor(R.color.packs_title_color_6),
        resources.getColor(R.color.packs_title_color_7),
        resources.getColor(R.color.packs_title_color_8),
        resources.getColor(R.color.packs_title_color_9),
        resources.getColor(R.color.packs_title_color_10)
    };
  }
}
