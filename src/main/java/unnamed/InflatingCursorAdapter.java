/*
 * Abstract cursor adapter that creates each list row and drop-down row by inflating a layout
 * resource, while binding cursor data to those views is left to subclasses.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.CursorAdapter;

public abstract class InflatingCursorAdapter extends CursorAdapter {
    public int dropDownResource;
    public LayoutInflater inflater;
    public int layoutResource;

    @Deprecated
    public InflatingCursorAdapter(Context context, int resource, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
        this.layoutResource = resource;
        // Both layouts start as the same resource; dropDownResource is a public field, so a caller
        // can assign a different drop-down layout after construction.
        this.dropDownResource = resource;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // Passing the parent with attachToRoot false applies the parent's layout params without
        // adding the view, because the adapter view adds the returned row itself.
        return this.inflater.inflate(this.layoutResource, viewGroup, false);
    }

    @Override
    public View newDropDownView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return this.inflater.inflate(this.dropDownResource, viewGroup, false);
    }
}
