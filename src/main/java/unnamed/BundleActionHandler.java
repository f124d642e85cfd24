package unnamed;

import android.os.Bundle;
import android.view.View;

/**
 * Handlers tell actions apart by the concrete subclass. The subclasses add no fields, so all
 * arguments travel in extras.
 */
public interface BundleActionHandler {

    /**
     * Base for actions that carry their arguments in a Bundle.
     */
    abstract class BundleAction {
        /**
         * Stays null until setExtras is called.
         */
        public Bundle extras;

        public void setExtras(Bundle extras) {
            this.extras = extras;
        }
    }

    final class ClickAction extends BundleAction {
    }

    final class ShowAction extends BundleAction {
    }

    final class HideAction extends BundleAction {
    }

    final class LongPressAction extends BundleAction {
    }

    final class DragAction extends BundleAction {
    }

    final class SwipeAction extends BundleAction {
    }

    final class ScrollAction extends BundleAction {
    }

    /**
     * Handles the given action for the view.
     * @return true if the action was handled, false otherwise
     */
    boolean onViewAction(View view,BundleAction bundleAction);
}
