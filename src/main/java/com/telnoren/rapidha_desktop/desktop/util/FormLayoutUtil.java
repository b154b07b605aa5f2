/*
 * Sets FormData attachments on SWT controls so layout code can place a control next to, above or
 * below another control, or against the parent's edges. Each helper first fetches or creates the
 * control's FormData through getControlFormData. It then sets only the edges it names, so helpers
 * can be combined, and a later call overwrites only the edges it touches. The data takes effect
 * only when the control's parent uses a FormLayout and is laid out again.
 */
package com.telnoren.rapidha_desktop.desktop.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Control;

/**
 * Utilities for working with FormLayout in SWT
 */

public class FormLayoutUtil {
   
    /**
     * Alignment codes for attachBottom, attachTop and setVerticalAlign. attachBottom and attachTop
     * ignore TOP and any unknown code and set no horizontal edge, while getSwtAlign maps TOP to
     * SWT.TOP.
     */
    public static final int RIGHT = 1;
    public static final int LEFT = 2;
    public static final int CENTER = 3;
    public static final int TOP = 4;

    private FormLayoutUtil() {
    }

    // ////////////////// Attachments //////////////////////////////

    public static void attachRight(Control control, Control refControl, int distance) {
        FormData formData = getControlFormData(control);
        // A FormAttachment with default alignment ties the left edge to refControl's right side
        // plus distance, placing the control to the right of it. The top edge is centred on
        // refControl's vertical midpoint.
        formData.left = new FormAttachment(refControl, distance);
        formData.top = new FormAttachment(refControl, 0, SWT.CENTER);
    }

    public static void attachLeft(Control control, Control refControl, int distance) {
        FormData formData = getControlFormData(control);
        // The offset is negated so that the control's right edge sits distance pixels before
        // refControl's left side, placing it to the left.
        formData.right = new FormAttachment(refControl, -distance);
        formData.top = new FormAttachment(refControl, 0, SWT.CENTER);
    }

    public static void attachBottom(Control control, Control refControl, int distance, int horizontalAlign) {
        FormData formData = getControlFormData(control);
        // Places the control distance pixels below refControl's bottom edge. The switch then
        // optionally lines it up horizontally with refControl.
        formData.top = new FormAttachment(refControl, distance);
        switch (horizontalAlign) {
        case RIGHT:
            formData.right = new FormAttachment(refControl, 0, SWT.RIGHT);
            break;
        case LEFT:
            formData.left = new FormAttachment(refControl, 0, SWT.LEFT);
            break;
        // CENTER sets the left attachment with SWT.CENTER, which centres the control horizontally
        // on refControl rather than aligning its left edges.
        case CENTER:
            formData.left = new FormAttachment(refControl, 0, SWT.CENTER);
            break;
        }
    }

    public static void attachTop(Control control, Control refControl, int distance, int horizontalAlign) {
        FormData formData = getControlFormData(control);
        // Places the control above refControl: its bottom edge sits distance pixels before
        // refControl's top side.
        formData.bottom = new FormAttachment(refControl, -distance);
        switch (horizontalAlign) {
        case RIGHT:
            formData.right = new FormAttachment(refControl, 0, SWT.RIGHT);
            break;
        case LEFT:
            formData.left = new FormAttachment(refControl, 0, SWT.LEFT);
            break;
        case CENTER:
            formData.left = new FormAttachment(refControl, 0, SWT.CENTER);
            break;
        }
    }

    // ////////////////// Sizing //////////////////////////////

    public static void setWidth(Control control, int width) {
        FormData formData = getControlFormData(control);
        // This is a preferred width. FormLayout ignores it when both the left and right edges are
        // attached.
        formData.width = width;
    }

    public static void setHeight(Control control, int height) {
        FormData formData = getControlFormData(control);
        formData.height = height;
    }

    // /////////////// Absolute ///////////////////

    public static void setAbsoluteTop(Control control, int top) {
        FormData formData = getControlFormData(control);
        // Numerator 0 out of FormAttachment's default denominator of 100 means the parent's top
        // edge, so top is an offset in pixels from it.
        formData.top = new FormAttachment(0, top);
    }

    public static void setAbsoluteLeft(Control control, int left) {
        FormData formData = getControlFormData(control);
        formData.left = new FormAttachment(0, left);
    }

    public static void setAbsoluteRight(Control control, int right) {
        FormData formData = getControlFormData(control);
        // Numerator 100 is the parent's far edge, and the negated offset turns the value into an
        // inset. For example, a right value of 10 in a 300-pixel-wide client area puts the right
        // edge at 290.
        formData.right = new FormAttachment(100, -right);
    }

    public static void setAbsoluteBottom(Control control, int bottom) {
        FormData formData = getControlFormData(control);
        formData.bottom = new FormAttachment(100, -bottom);
    }

    public static void fillHorizontal(Control control) {
        // Attaching both the left and right edges at zero stretches the control across the full
        // width and replaces any earlier left or right attachment.
        setAbsoluteLeft(control, 0);
        setAbsoluteRight(control, 0);
    }

    public static void fillVertical(Control control) {
        setAbsoluteTop(control, 0);
        setAbsoluteBottom(control, 0);
    }
    
    public static void setVerticalAlign(Control control, Control refControl, int verticalAlign) {
    	FormData formData = getControlFormData(control);
    	// Attaches the top edge to refControl with the mapped alignment. For example, TOP lines
    	// the tops up and CENTER centres the control vertically on refControl.
    	formData.top = new FormAttachment(refControl, 0, getSwtAlign(verticalAlign));
    }

    // ///////////// Internal ///////////////////////

    private static FormData getControlFormData(Control control) {
        // Make sure the control has FormData
        FormData formData = (FormData) control.getLayoutData();
        // Reuses existing FormData so that successive helper calls build up one set of
        // attachments. The cast above requires any existing layout data to be a FormData.
        if (formData == null) {
            formData = new FormData();
            control.setLayoutData(formData);
        }
        return formData;
    }

    private static int getSwtAlign(int align) {
        switch (align) {
        case RIGHT:
            return SWT.RIGHT;
        case LEFT:
            return SWT.LEFT;
        case CENTER:
            return SWT.CENTER;
        case TOP:
            return SWT.TOP;
        }
        // Unknown codes fall back to SWT.NONE.
        return SWT.NONE;
    }
}
