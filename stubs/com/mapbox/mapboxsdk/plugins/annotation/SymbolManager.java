package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the Mapbox annotation plugin's symbol manager: keeps the symbols and tells clicks on them. */
public class SymbolManager {
    public final Map<Long, Symbol> symbols = new LinkedHashMap<>();
    public final List<OnSymbolClickListener> clickListeners = new ArrayList<>();
    private long nextId = 1;
    public boolean iconAllowOverlap, textAllowOverlap;

    /**
     * Ignores its arguments, whereas the Mapbox manager adds its source and layer to the given
     * style.
     */
    public SymbolManager(MapView mapView, MapboxMap map, Style style) {
    }

    public Symbol create(SymbolOptions options) {
        Symbol symbol = new Symbol(nextId++, options);
        symbols.put(symbol.getId(), symbol);
        return symbol;
    }

    public void delete(Symbol symbol) {
        if (symbol != null)
            symbols.remove(symbol.getId());
    }

    public void setIconAllowOverlap(boolean allow) {
        iconAllowOverlap = allow;
    }

    public void setTextAllowOverlap(boolean allow) {
        textAllowOverlap = allow;
    }

    public void addClickListener(OnSymbolClickListener listener) {
        clickListeners.add(listener);
    }

    /** A tap on the symbol. */
    public void click(Symbol symbol) {
        for (OnSymbolClickListener listener : clickListeners)
            if (listener.onAnnotationClick(symbol))
                return;
    }

    public void onDestroy() {
        symbols.clear();
        clickListeners.clear();
    }
}
