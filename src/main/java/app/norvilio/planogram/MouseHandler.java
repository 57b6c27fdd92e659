/*
 * Lets the user swap board pieces by dragging. Press remembers the piece under the pointer, its
 * starting cell and where in the piece the pointer grabbed it. Drag moves the piece with the
 * pointer and highlights the cell below. Release finds the piece in the drop cell, swaps the two
 * cells through the layout manager, clears the highlight and lays the board out again.
 * dragComponent is non-null only between a press on a piece and the release.
 */
package app.norvilio.planogram;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;

public class MouseHandler extends MouseAdapter {

    private Component dragComponent;
    private final Board board;
    private Point dragOffset;
    private Point dragGrid;
    private final BoardLayoutManager blm;
    private final Map<Component, Point> mapGrid;
    
    public MouseHandler(Board board) {
        this.board = board;
        this.blm = (BoardLayoutManager) board.getLayout();
        mapGrid = blm.getMapGrid();
    }

    @Override
    public void mousePressed(MouseEvent e) {
        Component comp = board.getComponentAt(e.getPoint());
        // Presses on empty board space are ignored, so a later drag or release does nothing.
        if (comp != null && comp != board) {
            dragGrid = board.pointToGrid(e.getPoint());
            dragComponent = comp;
            dragOffset = new Point();
            // Grab offset example: a press at (100, 40) on a piece at (75, 0) gives offset (25,
            // 40); dragging to (200, 60) puts the piece at (175, 20).
            dragOffset.x = e.getPoint().x - comp.getX();
            dragOffset.y = e.getPoint().y - comp.getY();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (dragComponent != null) {
            Component dropComponent = null;
            Point dropGrid = board.pointToGrid(e.getPoint());        
            for (Component comp : board.getComponents()) {
                Point grid = mapGrid.get(comp);
                if (grid.equals(dropGrid)) {
                    // Dropping on the piece's own cell picks the dragged piece itself, so the swap
                    // leaves it in place.
                    dropComponent = comp;
                }
            }
            // Swap the dragged piece with the one occupying the drop cell
            blm.setPieceGrid(dragComponent, dropGrid);
            blm.setPieceGrid(dropComponent, dragGrid);
            dragComponent = null;
            board.setHightlightCell(null);

            // Relayout moves the dragged piece from its free position to its assigned cell.
            board.invalidate();
            board.revalidate();
            board.repaint();
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (dragComponent != null) {
            Point grid = board.pointToGrid(e.getPoint());
            Point dragPoint = new Point();
            dragPoint.x = e.getPoint().x - dragOffset.x;
            dragPoint.y = e.getPoint().y - dragOffset.y;
            dragComponent.setLocation(dragPoint);
            board.setHightlightCell(grid);
        }
    }

}
