/*
 * Callbacks for when an animation on a view starts, ends or is cancelled.
 */
package unnamed;

import android.view.View;

public interface AnimationListener {

    void onAnimationStart(View view);

    void onAnimationEnd(View view);

    void onAnimationCancel(View view);

}
