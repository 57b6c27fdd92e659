package app.norvilio.planogram;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.HeadlessException;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Planogram window: the board with its pieces, the menu bar and the status bar. Closing it ends
 * the program. main starts the program with the login window.
 */
public class Planogram extends JFrame {

    public Planogram() throws HeadlessException {
        setTitle("Planogram");
    }

    public void createAndShowGUI() {
        Board board = new Board();
        // The texts are the keys of the saved JSON, so each must differ.
        addPiece(board, "Milk", 2, 0);
        addPiece(board, "Bread", 0, 0);
        addPiece(board, "Cheese", 5, 1);
        addPiece(board, "Apples", 7, 2);
        addPiece(board, "Coffee", 9, 0);

        setJMenuBar(new CustomMenuBar(board));
        add(board, BorderLayout.CENTER);
        add(new StatusBar(), BorderLayout.SOUTH);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // pack sizes the frame from the board's fixed preferred size; it must come before
        // centring, which uses that size.
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }

    private void addPiece(Board board, String text, int x, int y) {
        JLabel piece = new JLabel(text, SwingConstants.CENTER);
        piece.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
        // The Point is the piece's cell as (column, row); without it the layout never places the
        // piece.
        board.add(piece, new Point(x, y));
    }

    public static void main(String[] args) {
        // Swing windows are built on the event thread.
        SwingUtilities.invokeLater(() -> new LoginFrame().createAndShowGUI());
    }
}
