/*
 * load only stores the file and options on the view and invalidates it. The password and gesture
 * flags are kept but never read, and no document is opened or drawn, unlike the library view,
 * which decodes and renders the pages.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

/**
 * Stand-in for the PDF viewer view, which cannot be had here: keeps the file and options it is given and
 * draws nothing.
 */
public class PDFView extends View {
    private File file;
    private String password;
    private boolean swipeEnabled;
    private boolean doubletapEnabled;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public File getFile() {
        return file;
    }

    public class Configurator {
        private final File file;
        private String password;
        private boolean swipe;
        private boolean doubletap;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            this.swipe = enable;
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            this.doubletap = enable;
            return this;
        }

        public void load() {
            PDFView.this.file = file;
            PDFView.this.password = password;
            PDFView.this.swipeEnabled = swipe;
            PDFView.this.doubletapEnabled = doubletap;
            invalidate();
        }
    }
}
