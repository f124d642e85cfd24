package unnamed;

import android.content.Context;
import android.widget.MediaController;

/** The video player's controls; they stay shown until the player hides them (show(0) keeps them up). */
public class CustomMediaController extends MediaController {

    public CustomMediaController(Context context) {
        super(context);
    }

    // The back key closes the player's activity rather than only hiding the controls.
    @Override
    public boolean dispatchKeyEvent(android.view.KeyEvent event) {
        if (event.getKeyCode() == android.view.KeyEvent.KEYCODE_BACK && getContext() instanceof android.app.Activity) {
            ((android.app.Activity) getContext()).finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
