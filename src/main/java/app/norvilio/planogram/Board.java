package app.norvilio.planogram;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JPanel;

/**
 * The planogram board: a grid of Constants.BOARD_COLS by BOARD_ROWS cells whose pieces are
 * placed by a BoardLayoutManager and dragged with a MouseHandler.
 */
public class Board extends JPanel {

    /**
     * null when no cell is highlighted; paintComponent then draws only the grid.
     */
    private Point highlightCell;

    public Board() {
        setLayout(new BoardLayoutManager());
        // MouseHandler reads the layout manager in its constructor, so it comes after setLayout.
        MouseHandler mouseHandler = new MouseHandler(this);
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
    }

    /**
     * The cell under a point, kept within the board, so a point past an edge gives the edge cell.
     */
    public Point pointToGrid(Point point) {
        // Integer division, then clamped; with 75 by 150 pixel cells, (149, 449) gives (1, 2).
        int x = Math.max(0, Math.min(Constants.BOARD_COLS - 1, point.x / Constants.GRID_WIDTH));
        int y = Math.max(0, Math.min(Constants.BOARD_ROWS - 1, point.y / Constants.GRID_HEIGHT));
        return new Point(x, y);
    }

    /**
     * Sets the cell to highlight, or null for none.
     */
    public void setHightlightCell(Point cell) {
        highlightCell = cell;
        // Without repaint the old highlight stays until something else repaints the board.
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // The highlight is filled before the lines, so the grid stays drawn over it.
        if (highlightCell != null) {
            g.setColor(Color.YELLOW);
            g.fillRect(highlightCell.x * Constants.GRID_WIDTH, highlightCell.y * Constants.GRID_HEIGHT,
                    Constants.GRID_WIDTH, Constants.GRID_HEIGHT);
        }
        g.setColor(Color.GRAY);
        // <= also draws the closing line: BOARD_COLS + 1 lines border BOARD_COLS cells.
        for (int col = 0; col <= Constants.BOARD_COLS; col++) {
            g.drawLine(col * Constants.GRID_WIDTH, 0, col * Constants.GRID_WIDTH, Constants.BOARD_ROWS * Constants.GRID_HEIGHT);
        }
        for (int row = 0; row <= Constants.BOARD_ROWS; row++) {
            g.drawLine(0, row * Constants.GRID_HEIGHT, Constants.BOARD_COLS * Constants.GRID_WIDTH, row * Constants.GRID_HEIGHT);
        }
    }
}
