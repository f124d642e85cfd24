/*
 * Wraps a View's ViewPropertyAnimator behind a weak reference, so the helper does not keep the
 * view alive. Each setter forwards to view.animate() and returns this for chaining. Once the view
 * has been collected, calls made through the reference do nothing and getDuration2 returns 0.
 * Listeners are adapted to AnimationListener callbacks that receive the view. On API 16 and later
 * this happens directly; on older versions it goes through AnimatorListenerWrapper, which finds
 * the caller's listener in a view tag and also handles the helper's layerType and pending
 * Runnables.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.ViewPropertyAnimatorUpdateListener;

import java.lang.ref.WeakReference;

public final class ViewAnimatorHelper {

    /**
     * Dispatches to whatever listener is stored under the view tag that setListener2 writes, so
     * the callbacks reach the listener currently tagged. owner gives the wrapper access to the
     * helper's layerType and Runnables.
     */
    public static class AnimatorListenerWrapper implements AnimationListener {
        /**
         * Cleared on start and set after each end dispatch. Below API 16 it stops a second end
         * callback for the same run from dispatching again.
         */
        public boolean ended;
        public ViewAnimatorHelper owner;

        public AnimatorListenerWrapper(ViewAnimatorHelper owner2) {
            this.owner = owner2;
        }

        @Override
        public void onAnimationCancel(View view) {
            // A tag that is missing or is not an AnimationListener is skipped, and the cancel then
            // reaches no one.
            Object listener = view.getTag(2113929216);
            AnimationListener animationListener = null;
            if (listener instanceof AnimationListener) {
                animationListener = (AnimationListener) listener;
            }
            if (animationListener != null) {
                animationListener.onAnimationCancel(view);
            }
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onAnimationEnd(View view) {
            // A layerType of -1 means nothing is saved. A saved type is put back on the view once
            // and then reset to -1.
            if (this.owner.layerType > -1) {
                view.setLayerType(this.owner.layerType, null);
                this.owner.layerType = -1;
            }
            if (Build.VERSION.SDK_INT >= 16 || !this.ended) {
                if (this.owner.startAction != null) {
                    Runnable action = this.owner.startAction;
                    this.owner.startAction = null;
                    action.run();
                }
                Object listener = view.getTag(2113929216);
                AnimationListener animationListener = null;
                if (listener instanceof AnimationListener) {
                    animationListener = (AnimationListener) listener;
                }
                if (animationListener != null) {
                    animationListener.onAnimationEnd(view);
                }
                this.ended = true;
            }
        }

        @Override
        public void onAnimationStart(View view) {
            this.ended = false;
            if (this.owner.layerType > -1) {
                view.setLayerType(2, null);
            }
            if (this.owner.endAction != null) {
                Runnable action = this.owner.endAction;
                this.owner.endAction = null;
                action.run();
            }
            Object listener = view.getTag(2113929216);
            AnimationListener animationListener = null;
            if (listener instanceof AnimationListener) {
                animationListener = (AnimationListener) listener;
            }
            if (animationListener != null) {
                animationListener.onAnimationStart(view);
            }
        }
    }

    public Runnable endAction = null;
    /**
     * -1 means there is no layer type to restore; the wrapper reads this field and resets it.
     */
    public int layerType = -1;
    public Runnable startAction = null;
    /**
     * The view is held weakly, so a helper that outlives its view does not keep the view in
     * memory.
     */
    public WeakReference<View> viewRef;

    public ViewAnimatorHelper(View view) {
        this.viewRef = new WeakReference<>(view);
    }

    public long getDuration2() {
        View target = this.viewRef.get();
        if (target != null) {
            // Reads the duration from the view's current animator.
            return target.animate().getDuration();
        }
        return 0;
    }

    public ViewAnimatorHelper setDuration2(long value) {
        View target = this.viewRef.get();
        if (target != null) {
            target.animate().setDuration(value);
        }
        return this;
    }

    public ViewAnimatorHelper setInterpolator2(Interpolator value) {
        View target = this.viewRef.get();
        if (target != null) {
            target.animate().setInterpolator(value);
        }
        return this;
    }

    public ViewAnimatorHelper setStartDelay2(long value) {
        View target = this.viewRef.get();
        if (target != null) {
            target.animate().setStartDelay(value);
        }
        return this;
    }

    public ViewAnimatorHelper setTranslationY(float value) {
        View target = this.viewRef.get();
        if (target != null) {
            target.animate().translationY(value);
        }
        return this;
    }

    public ViewAnimatorHelper setAlpha(float value) {
        View target = this.viewRef.get();
        if (target != null) {
            target.animate().alpha(value);
        }
        return this;
    }

    public void start2() {
        View target = this.viewRef.get();
        if (target != null) {
            target.animate().start();
        }
    }

    public void cancel2() {
        View target = this.viewRef.get();
        if (target != null) {
            target.animate().cancel();
        }
    }

    /**
     * A null listener removes any listener from the view's animator. Otherwise the Animator
     * callbacks are forwarded with the view passed in place of the Animator.
     */
    public final void setListenerCompat(View target, AnimationListener listener) {
        if (listener != null) {
            final View view = target;
            final AnimationListener animationListener = listener;
            target.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    animationListener.onAnimationCancel(view);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animationListener.onAnimationEnd(view);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    animationListener.onAnimationStart(view);
                }
            });
            return;
        }
        target.animate().setListener(null);
    }

    public ViewAnimatorHelper setListener2(AnimationListener listener) {
        View target = this.viewRef.get();
        if (target != null) {
            // API 16 and later pass the caller's listener straight through.
            if (Build.VERSION.SDK_INT >= 16) {
                setListenerCompat(target, listener);
            } else {
                // Older platforms keep the listener in a view tag and dispatch through a wrapper
                target.setTag(2113929216, listener);
                setListenerCompat(target, new AnimatorListenerWrapper(this));
            }
        }
        return this;
    }

    public ViewAnimatorHelper setUpdateListener2(ViewPropertyAnimatorUpdateListener updater) {
        final ViewPropertyAnimatorUpdateListener updater2 = updater;
        final View target = this.viewRef.get();
        // Below API 19 the updater is ignored, and a null updater clears the update listener. Each
        // update passes the target view to the updater, not the ValueAnimator.
        if (target != null && Build.VERSION.SDK_INT >= 19) {
            target.animate()
                  .setUpdateListener(updater2 != null ? new ValueAnimator.AnimatorUpdateListener() {
                                         @Override
                                         public void onAnimationUpdate(ValueAnimator animation) {
                                             updater2.onAnimationUpdate(target);
                                         }
                                     } : null);
        }
        return this;
    }
}
