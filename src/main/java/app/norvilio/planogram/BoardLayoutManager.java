package app.norvilio.planogram;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.util.HashMap;
import java.util.Map;

/**
 * Places each piece in its grid cell. A piece added with a Point constraint gets that cell; the
 * map of pieces to cells is shared with the mouse handler and the menu bar.
 */
public class BoardLayoutManager implements LayoutManager2 {

    /**
     * Live map: changes made through getMapGrid alter the layout directly.
     */
    private final Map<Component, Point> mapGrid = new HashMap<>(Constants.INITIAL_CAPACITY);

    public Map<Component, Point> getMapGrid() {
        return mapGrid;
    }

    /**
     * Moves a piece to a cell; a null piece (a drop on an empty cell) is ignored.
     */
    public void setPieceGrid(Component comp, Point grid) {
        // Only records the cell; the piece's bounds change at the next layout.
        if (comp != null) {
            mapGrid.put(comp, grid);
        }
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        // A piece added without a Point has no entry, so layoutContainer never sets its bounds.
        if (constraints instanceof Point) {
            mapGrid.put(comp, (Point) constraints);
        }
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        mapGrid.remove(comp);
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return new Dimension(Constants.BOARD_COLS * Constants.GRID_WIDTH, Constants.BOARD_ROWS * Constants.GRID_HEIGHT);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        // Minimum, maximum and preferred are equal, so the board keeps the grid's size whatever
        // its window.
        return preferredLayoutSize(parent);
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        return preferredLayoutSize(target);
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    @Override
    public void invalidateLayout(Container target) {
    }

    @Override
    public void layoutContainer(Container parent) {
        // Ignores the parent's size; two pieces mapped to one cell get the same bounds and
        // overlap.
        for (Map.Entry<Component, Point> entry : mapGrid.entrySet()) {
            Point grid = entry.getValue();
            entry.getKey().setBounds(grid.x * Constants.GRID_WIDTH, grid.y * Constants.GRID_HEIGHT,
                    Constants.GRID_WIDTH, Constants.GRID_HEIGHT);
        }
    }
}
