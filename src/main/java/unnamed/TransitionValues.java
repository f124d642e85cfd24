/*
 * Holds the property values captured for one View during a transition, along with the transitions
 * aimed at that view. Equality compares the view by identity and the values map by content.
 */
package unnamed;

import android.view.View;

import androidx.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TransitionValues {

    /**
     * The View instance to which these values correspond
     */
    public View view;


    /**
     * Left out of equals, hashCode and toString.
     */
    public final ArrayList<Transition> targetedTransitions = new ArrayList<Transition>();
    
    public final Map<String, Object> values = new HashMap<String, Object>();

    @Override
    public boolean equals(Object other) {
        if (other instanceof TransitionValues) {
            TransitionValues that = (TransitionValues) other;
            return view == that.view && values.equals(that.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // view must be non-null here, or hashCode and toString throw NullPointerException. Objects
        // that are equal share the same view and equal maps, so their hashes agree.
        int result = view.hashCode();
        result = 31 * result + values.hashCode();
        return result;
    }

    @Override
    public String toString() {
        String returnValue = "TransitionValues@" + Integer.toHexString(hashCode()) + ":\n";
        returnValue += "    view = " + view + "\n";
        returnValue += "    values:";
        for (String s : values.keySet()) {
            returnValue += "    " + s + ": " + values.get(s) + "\n";
        }
        return returnValue;
    }
}
