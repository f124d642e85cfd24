/*
 * Pairs a display name with a child key. For the "mmv" app code it maps that key to a brand logo
 * drawable and caches the result in logo.
 */
package com.zenlatia.model;

import com.zenlatia.MainApp;
import com.zenlatia.mtpa.R;

public class TreeItem {

    public String name;
    public String child;
    public int logo;

    public TreeItem(String name, String child) {
        this.name = name;
        this.child = child;
    }

    public String getChild() {
        return child;
    }

    public String getName() {
        return name;
    }

    public int getBrandLogo() {
        // Zero means no logo is known yet. Under other app codes logo comes back unchanged, and an
        // unmatched child key leaves 0, so the lookup runs again on the next call.
        if (logo == 0 && MainApp.getContext().getResources().getString(R.string.app_code).equals("mmv")) {
            switch (this.child) {
                case "hotel3":
                    logo = R.drawable.logo_hotel3;
                    break;
                case "hotel4":
                    logo = R.drawable.logo_hotel4;
                    break;
                case "residence4":
                    logo = R.drawable.logo_residence4;
                    break;
                default:
                    logo = 0;
                    break;
            }
        }
        return logo;
    }
}
