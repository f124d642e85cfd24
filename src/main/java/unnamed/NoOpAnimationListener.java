/*
 * Implements AnimationListener with empty start, end and cancel callbacks, so every animation
 * event is ignored.
 */
package unnamed;

import android.view.View;

public class NoOpAnimationListener implements AnimationListener {
  @Override
  public void onAnimationStart(View v) {
  }

  @Override
  public void onAnimationEnd(View v) {
  }

  @Override
  public void onAnimationCancel(View v) {
  }
}
