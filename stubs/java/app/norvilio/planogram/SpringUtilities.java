/*
 * Stand-in for the SpringUtilities helper of the Swing tutorial, which no package registry
 * serves: a small replacement with the one method that LoginFrame calls.
 */
package app.norvilio.planogram;

import java.awt.Container;
import java.util.Arrays;

import javax.swing.Spring;
import javax.swing.SpringLayout;

public final class SpringUtilities {

    private SpringUtilities() {
    }

    /**
     * Lays the first rows x cols children of a SpringLayout container out row by row in a grid,
     * each column as wide as its widest child and each row as tall as its tallest, starting at
     * (initialX, initialY) with xPad and yPad between the cells, and sizes the container to hold
     * them.
     */
    public static void makeCompactGrid(Container parent, int rows, int cols,
            int initialX, int initialY, int xPad, int yPad) {
        // A container without SpringLayout throws ClassCastException here; the tutorial helper
        // prints an error and returns instead.
        SpringLayout layout = (SpringLayout) parent.getLayout();
        Spring[] widths = new Spring[cols];
        Spring[] heights = new Spring[rows];
        Arrays.fill(widths, Spring.constant(0));
        Arrays.fill(heights, Spring.constant(0));
        for (int i = 0; i < rows * cols; i++) {
            SpringLayout.Constraints cell = layout.getConstraints(parent.getComponent(i));
            widths[i % cols] = Spring.max(widths[i % cols], cell.getWidth());
            heights[i / cols] = Spring.max(heights[i / cols], cell.getHeight());
        }
        Spring[] lefts = starts(widths, initialX, xPad);
        Spring[] tops = starts(heights, initialY, yPad);
        for (int i = 0; i < rows * cols; i++) {
            SpringLayout.Constraints cell = layout.getConstraints(parent.getComponent(i));
            cell.setX(lefts[i % cols]);
            cell.setY(tops[i / cols]);
            cell.setWidth(widths[i % cols]);
            cell.setHeight(heights[i / cols]);
        }
        SpringLayout.Constraints bounds = layout.getConstraints(parent);
        bounds.setConstraint(SpringLayout.EAST, lefts[cols]);
        bounds.setConstraint(SpringLayout.SOUTH, tops[rows]);
    }

    /**
     * The start of each cell along one axis, and last the end of the grid with its pad.
     */
    private static Spring[] starts(Spring[] sizes, int initial, int pad) {
        Spring[] starts = new Spring[sizes.length + 1];
        starts[0] = Spring.constant(initial);
        for (int i = 0; i < sizes.length; i++) {
            starts[i + 1] = Spring.sum(starts[i], Spring.sum(sizes[i], Spring.constant(pad)));
        }
        return starts;
    }
}
