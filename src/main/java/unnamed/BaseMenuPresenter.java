/*
 * Builds and keeps in sync the child views of a MenuView with the visible items of a MenuBuilder.
 * The constructor stores the inflater and the two layout ids, initForMenu binds the menu, and
 * getMenuView inflates the menu view once and fills it. updateMenuView then reconciles the
 * children, reusing item views where possible. Subclasses choose which items get a view through
 * a(int, MenuItemImpl) and bind item data through a(MenuItemImpl, ItemView). Close and submenu
 * events are forwarded to the callback set through setCallback.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.MenuView;
import androidx.appcompat.view.menu.SubMenuBuilder;

import java.util.ArrayList;

public abstract class BaseMenuPresenter implements MenuPresenter {

    public Context context;
    public LayoutInflater inflater;
    public Context menuContext;
    public MenuBuilder menu;
    public int menuLayout;
    public int itemLayout;
    /**
     * Stays null until getMenuView runs, and updateMenuView returns early while it is null.
     */
    public MenuView menuView;
    public MenuPresenter.Callback callback;
    /**
     * Returned by getId and set only through a(int); it defaults to 0.
     */
    public int id;

    public BaseMenuPresenter(Context context, int menuLayout, int itemLayout) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.menuLayout = menuLayout;
        this.itemLayout = itemLayout;
    }

    @Override
    public void initForMenu(Context context, MenuBuilder menu) {
        menuContext = context;
        LayoutInflater.from(menuContext);
        this.menu = menu;
    }

    public MenuView getMenuView(ViewGroup root) {
        // The view is inflated only on the first call, so later calls return the same view
        // whatever root they pass; attachToRoot is false, so the caller must add it to a parent.
        if (menuView == null) {
            menuView = (MenuView) inflater.inflate(menuLayout, root, false);
            // The view must know the menu before updateMenuView fills its children.
            menuView.initialize(menu);
            updateMenuView(true);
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
     * Walks the visible items in order, and items rejected by a(int, MenuItemImpl) get no child. Each
     * accepted item reuses the child at the same index when that child is a MenuView.ItemView. Leftover
     * children past the last item are removed afterwards.
     */
    @Override
    public void updateMenuView(boolean cleared) {
        ViewGroup parent = (ViewGroup) menuView;
        if (parent == null) return;

        int childIndex = 0;
        if (menu != null) {
            // Action-item flags are settled before the visible items are read and filtered.
            menu.flagActionItems();
            ArrayList<MenuItemImpl> visibleItems = menu.getVisibleItems();
            final int itemCount = visibleItems.size();
            for (int i = 0; i < itemCount; i++) {
                MenuItemImpl item = visibleItems.get(i);
                // childIndex counts only accepted items, so children stay dense: with visible
                // items A, B, C and B rejected, A goes to child 0 and C to child 1.
                if (a(childIndex, item)) {
                    final View convertView = parent.getChildAt(childIndex);
                    MenuItemImpl oldItem = null;
                    if (convertView instanceof MenuView.ItemView) {
                        oldItem = ((MenuView.ItemView) convertView).getItemData();
                    }
                    View itemView = a(item, convertView, parent);
                    // The reset runs both for a recycled view that now shows a different item and
                    // for a fresh view, whose oldItem is null.
                    if (item != oldItem) {
                        // Don't let old states linger with new data.
                        itemView.setPressed(false);
                        itemView.jumpDrawablesToCurrentState();
                    }
                    // A newly inflated view is inserted at childIndex, which shifts the child that
                    // could not be reused one place right, where it is either tried for the next
                    // item or removed by the trailing loop.
                    if (itemView != convertView) {
                        a(itemView, childIndex);
                    }
                    childIndex++;
                }
            }
        }

        // The child count is read again on each pass because a removal shrinks it, and after a
        // removal the same index already holds the next child.
        while (childIndex < parent.getChildCount()) {
            boolean itemRemoved = a(parent, childIndex);
            if (!itemRemoved) {
                // keep a child that was not removed and move on
                childIndex++;
            }
        }
    }

    /**
     * The view is detached from any earlier parent first, because ViewGroup.addView throws
     * IllegalStateException for a child that still has a parent.
     */
    public void a(View itemView, int childIndex) {
        final ViewGroup currentParent = (ViewGroup) itemView.getParent();
        if (currentParent != null) {
            currentParent.removeView(itemView);
        }
        ((ViewGroup) menuView).addView(itemView, childIndex);
    }

    /**
     * Here every leftover child is removed and true is returned; an override that returns false
     * keeps that child in place.
     */
    public boolean a(ViewGroup parent, int childIndex) {
        parent.removeViewAt(childIndex);

        return true;
    }

    @Override
    public void setCallback(MenuPresenter.Callback cb) {
        callback = cb;
    }

    public MenuPresenter.Callback a() {
        return callback;
    }

    /**
     * The cast assumes the root of the item layout implements MenuView.ItemView.
     */
    public MenuView.ItemView a(ViewGroup parent) {
        return (MenuView.ItemView) inflater.inflate(itemLayout, parent, false);
    }

    public View a(MenuItemImpl item, View convertView, ViewGroup parent) {
        MenuView.ItemView itemView;
        if (convertView instanceof MenuView.ItemView) {
            itemView = (MenuView.ItemView) convertView;
        } else {
            itemView = a(parent);
        }
        a(item, itemView);
        return (View) itemView;
    }

    /**
     * Subclasses copy the item's data onto the given view.
     */
    public abstract void a(MenuItemImpl itemData, MenuView.ItemView itemView);

    /**
     * position is the child index the view would take, not the item's index in the visible list.
     */
    public abstract boolean a(int position, MenuItemImpl itemData);

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        if (callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    @Override
    public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        MenuBuilder menu = subMenu;
        if (callback != null) {
            // A null submenu makes the root menu open instead; with no callback set, the event is
            // not handled and false is returned.
            return callback.onOpenSubMenu(subMenu == null ? this.menu : menu);
        }
        return false;
    }

    /**
     * Action views are never expanded or collapsed here; both methods report false.
     */
    @Override
    public boolean expandItemActionView(MenuBuilder menu, MenuItemImpl item) {
        return false;
    }

    @Override
    public boolean collapseItemActionView(MenuBuilder menu, MenuItemImpl item) {
        return false;
    }

}
