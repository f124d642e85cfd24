package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Keeps the children of menuView in step with the visible items of menu, reusing child views where
 * it can.
 */
public abstract class r0 implements c1 {

    public Context context;
    public LayoutInflater inflater;
    public Context menuContext;
    public w0 menu;
    public int menuLayout;
    public int itemLayout;
    public d1 menuView;
    public c1.a callback;
    public int id;

    public r0(Context context, int menuLayout, int itemLayout) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.menuLayout = menuLayout;
        this.itemLayout = itemLayout;
    }

    @Override
    public void a(Context context, w0 menu) {
        menuContext = context;
        LayoutInflater.from(menuContext);
        this.menu = menu;
    }

    /**
     * Inflates only on the first call; later calls return the same view and ignore root.
     */
    public d1 b(ViewGroup root) {
        if (menuView == null) {
            menuView = (d1) inflater.inflate(menuLayout, root, false);
            menuView.a(menu);
            a(true);
        }

        return menuView;
    }

    @Override
    public int getId() {
        return id;
    }

    public void a(int id) {
        this.id = id;
    }

    /**
     * Walks the visible items in order, and items rejected by a(int, y0) get no child. Each
     * accepted item reuses the child at the same index when that child is a d1.a. Leftover
     * children past the last item are removed afterwards.
     */
    @Override
    public void a(boolean cleared) {
        ViewGroup parent = (ViewGroup) menuView;
        if (parent == null) return;

        int childIndex = 0;
        if (menu != null) {
            menu.b();
            ArrayList<y0> visibleItems = menu.n();
            final int itemCount = visibleItems.size();
            for (int i = 0; i < itemCount; i++) {
                y0 item = visibleItems.get(i);
                if (a(childIndex, item)) {
                    final View convertView = parent.getChildAt(childIndex);
                    y0 oldItem = null;
                    if (convertView instanceof d1.a) {
                        oldItem = ((d1.a) convertView).getItemData();
                    }
                    View itemView = a(item, convertView, parent);
                    if (item != oldItem) {
                        // Don't let old states linger with new data.
                        itemView.setPressed(false);
                        itemView.jumpDrawablesToCurrentState();
                    }
                    // A newly inflated view is inserted at this index, pushing the old child up
                    // one place. The loop below removes whatever is left over.
                    if (itemView != convertView) {
                        a(itemView, childIndex);
                    }
                    childIndex++;
                }
            }
        }

        // If a subclass's a(ViewGroup, int) keeps a child, the index still advances, so the loop
        // always ends.
        while (childIndex < parent.getChildCount()) {
            boolean itemRemoved = a(parent, childIndex);
            if (!itemRemoved) {
                // keep a child that was not removed and move on
                childIndex++;
            }
        }
    }

    public void a(View itemView, int childIndex) {
        final ViewGroup currentParent = (ViewGroup) itemView.getParent();
        // A view can be added only while it has no parent, so it is detached first.
        if (currentParent != null) {
            currentParent.removeView(itemView);
        }
        ((ViewGroup) menuView).addView(itemView, childIndex);
    }

    public boolean a(ViewGroup parent, int childIndex) {
        parent.removeViewAt(childIndex);

        return true;
    }

    @Override
    public void a(c1.a cb) {
        callback = cb;
    }

    public c1.a a() {
        return callback;
    }

    public d1.a a(ViewGroup parent) {
        return (d1.a) inflater.inflate(itemLayout, parent, false);
    }

    public View a(y0 item, View convertView, ViewGroup parent) {
        d1.a itemView;
        if (convertView instanceof d1.a) {
            itemView = (d1.a) convertView;
        } else {
            itemView = a(parent);
        }
        a(item, itemView);
        return (View) itemView;
    }

    public abstract void a(y0 itemData, d1.a itemView);

    public abstract boolean a(int position, y0 itemData);

    @Override
    public void a(w0 menu, boolean allMenusAreClosing) {
        if (callback != null) {
            callback.a(menu, allMenusAreClosing);
        }
    }

    @Override
    public boolean a(h1 subMenu) {
        w0 menu = subMenu;
        if (callback != null) {
            // A null subMenu falls back to this object's own menu.
            return callback.a(subMenu == null ? this.menu : menu);
        }
        return false;
    }

    @Override
    public boolean a(w0 menu, y0 item) {
        return false;
    }

    @Override
    public boolean b(w0 menu, y0 item) {
        return false;
    }

}
