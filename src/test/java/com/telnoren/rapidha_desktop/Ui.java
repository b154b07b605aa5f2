package com.telnoren.rapidha_desktop;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

/** Test helper: finds the program's widgets and lets the UI thread run while a test waits. */
public final class Ui {

    private Ui() {
    }

    /** Runs the event loop until the condition holds; fails after five seconds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        Display display = Display.getDefault();
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            if (!display.readAndDispatch()) {
                Thread.sleep(10);
            }
        }
    }

    /** The controls of the type under root, in the order they were made. */
    public static <T extends Control> List<T> all(Composite root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Control c : root.getChildren()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Composite) {
                found.addAll(all((Composite) c, type));
            }
        }
        return found;
    }

    public static Button button(Composite root, String text) {
        for (Button b : all(root, Button.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    public static void click(Button button) {
        button.notifyListeners(SWT.Selection, new Event());
    }
}
