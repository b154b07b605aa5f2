package com.telnoren.rapidha_desktop;

import com.telnoren.rapidha_desktop.serial.RHASerial;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Test helper: finds and clicks the program's widgets, runs the SWT event loop while a test waits,
 * and, once a test asks, closes the dialogs that the program opens.
 */
public final class Ui {

    /** The texts of the dialogs that were closed since closeDialogs. */
    public static final List<String> dialogs = new ArrayList<>();

    private Ui() {
    }

    /** Runs the event loop until the condition holds; fails the test after 30 seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        if (!run(30000, condition)) {
            throw new AssertionError("timed out");
        }
    }

    /** Runs the event loop for the time: what the program still has queued. */
    public static void pump(long millis) {
        run(millis, () -> false);
    }

    private static boolean run(long millis, BooleanSupplier done) {
        Display display = Display.getDefault();
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            if (!display.readAndDispatch()) {
                display.timerExec(10, () -> { });
                display.sleep();
            }
        }
        return true;
    }

    /**
     * From now on, notes the texts of the dialogs that open and closes them. A timer does it, since
     * a dialog that blocks runs an event loop of its own.
     */
    public static void closeDialogs() {
        Display display = Display.getDefault();
        display.timerExec(100, () -> {
            for (Shell s : display.getShells()) {
                if (s.getData() instanceof Window) {
                    find(s, Label.class, l -> !dialogs.add(l.getText()));
                    s.close();
                }
            }
            closeDialogs();
        });
    }

    /** The first control of the type under the parent that matches, or null. */
    public static <T extends Control> T find(Composite parent, Class<T> type, Predicate<T> match) {
        for (Control c : parent.getChildren()) {
            if (type.isInstance(c) && match.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Composite) {
                T found = find((Composite) c, type, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The controls of the type under the parent, in the order they were made. */
    public static <T extends Control> List<T> all(Composite parent, Class<T> type) {
        List<T> found = new ArrayList<>();
        find(parent, type, c -> !found.add(c));
        return found;
    }

    public static Button button(Composite parent, String text) {
        Button b = find(parent, Button.class, each -> each.getText().equals(text));
        if (b == null) {
            throw new AssertionError("no button " + text);
        }
        return b;
    }

    /** Clicks the button as a user does; a check or radio button changes its selection first. */
    public static void click(Button b) {
        if ((b.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0) {
            b.setSelection(!b.getSelection());
        }
        b.notifyListeners(SWT.Selection, new Event());
    }

    /** Selects the item as a click does. */
    public static void select(Tree tree, TreeItem item) {
        tree.setSelection(item);
        Event e = new Event();
        e.item = item;
        tree.notifyListeners(SWT.Selection, e);
    }

    /** The item of the (fully expanded) tree whose text starts so. */
    public static TreeItem item(TreeItem[] items, String start) {
        for (TreeItem i : items) {
            TreeItem found = i.getText().startsWith(start) ? i : item(i.getItems(), start);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The message listeners of RHASerial now. The program's composites add theirs and never remove
     * them, so a test puts the list back as it found it.
     */
    @SuppressWarnings("unchecked")
    public static List<Object> listeners() throws ReflectiveOperationException {
        Field f = RHASerial.class.getDeclaredField("listenerList");
        f.setAccessible(true);
        return (List<Object>) f.get(RHASerial.getInstance());
    }

    public static void restoreListeners(List<Object> before) throws ReflectiveOperationException {
        listeners().retainAll(before);
    }
}
