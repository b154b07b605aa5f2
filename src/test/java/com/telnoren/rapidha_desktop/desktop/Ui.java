package com.telnoren.rapidha_desktop.desktop;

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

/** Test helper: runs the SWT event loop, finds and clicks widgets, and closes the dialogs that open. */
public final class Ui {

    /** The texts of the dialogs that opened (and were closed) while the loop ran. */
    public static final List<String> dialogs = new ArrayList<>();

    private Ui() {
    }

    /** Runs the event loop until the condition holds or the time is up; whether it holds. */
    public static boolean pump(long millis, BooleanSupplier done) {
        Display display = Display.getDefault();
        long end = System.currentTimeMillis() + millis;
        closeDialogs(end);
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                display.timerExec(20, () -> { });
                display.sleep();
            }
        }
        return done.getAsBoolean();
    }

    /** Until then, notes the texts of the dialogs that open and closes them. */
    private static void closeDialogs(long until) {
        Display display = Display.getDefault();
        display.timerExec(100, () -> {
            for (Shell s : display.getShells()) {
                if (s.getData() instanceof Window) {
                    find(s, Label.class, l -> !dialogs.add(l.getText()));
                    s.close();
                }
            }
            if (System.currentTimeMillis() < until) {
                closeDialogs(until);
            }
        });
    }

    /** The first control of the type under the parent that matches. */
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

    /** All controls of the type under the parent, in creation order. */
    public static <T extends Control> List<T> all(Composite parent, Class<T> type) {
        List<T> found = new ArrayList<>();
        find(parent, type, c -> !found.add(c));
        return found;
    }

    public static Button button(Composite parent, String text) {
        return find(parent, Button.class, b -> b.getText().equals(text));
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

    public static void click(Button b) {
        closeDialogs(System.currentTimeMillis() + 2000);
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
}
