/*
 * Fixed settings: the grid cell width and height, the board's columns and rows, a snap flag and an
 * initial capacity.
 */
package app.norvilio.planogram;

public class Constants {

    public static final int GRID_WIDTH = 75;
    public static final int GRID_HEIGHT = 150;
    public static final int BOARD_COLS = 10;
    public static final int BOARD_ROWS = 3;
    public static final boolean SNAP_TO_GRID = false;
    public static final int INITIAL_CAPACITY = 41;

}
