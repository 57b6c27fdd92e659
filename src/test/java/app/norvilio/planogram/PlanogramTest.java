/*
 * Runs the program end to end by building its real windows on the Swing event thread and using
 * them as a user would: filling fields, clicking buttons and menu items, and dispatching mouse
 * events to the board. Tests that need the main window call openPlanogram, which stores the frame
 * and its board in the two fields that piece, cell, mouse and paintedBoard read. Modal dialogs are
 * handled by answering, whose timer finds each showing dialog and passes it to a callback such as
 * closingInto. printed captures standard output around an action, and closeWindows disposes every
 * window after each test.
 */
package app.norvilio.planogram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the program through its own windows, menus and mouse handler; needs a display (Xvfb).
 */
class PlanogramTest {

    /**
     * Set only by openPlanogram, so the helpers that read these fields work only after that call.
     */
    private Planogram planogram;
    private Board board;

    @AfterEach
    void closeWindows() throws Exception {
        // Disposes every window the toolkit still knows, dialogs and log-in windows included, so
        // that showing() in a later test cannot return a window left over from an earlier one.
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        });
    }

    @Test
    void startShowsTheLogInWindow() throws Exception {
        Planogram.main(new String[0]);
        // main only queues the log-in window with invokeLater. This empty task is queued after it,
        // and invokeAndWait returns only once the task has run, so the window exists before
        // showing() looks for it.
        SwingUtilities.invokeAndWait(() -> {
        });
        LoginFrame login = showing(LoginFrame.class);
        assertEquals("Log in", login.getTitle());
        assertEquals(List.of("Username", "Password", ""), texts(find(login, JLabel.class)));
        assertEquals(List.of("Quit", "Submit"), texts(find(login, JButton.class)));
        // find also matches subclasses, and JPasswordField extends JTextField, so the second field
        // counts here and its exact class is checked.
        assertEquals(JPasswordField.class, find(login, JTextField.class).get(1).getClass());
    }

    @Test
    void testTestOpensThePlanogramAndClosesTheLogIn() throws Exception {
        // A null answer makes answering skip the wait for a dialog, because a successful log-in is
        // expected to show none.
        LoginFrame login = logIn("test", "test", null);
        assertTrue(showing(Planogram.class).isShowing());
        assertFalse(login.isDisplayable());
    }

    @Test
    void otherOrEmptyCredentialsAreNotSuccessful() throws Exception {
        for (String[] credentials : new String[][] {{"", ""}, {"test", "wrong"}}) {
            // Each pair gets a new list, so a single entry means exactly one message dialog for
            // that attempt.
            List<String> messages = new ArrayList<>();
            LoginFrame login = logIn(credentials[0], credentials[1], closingInto(messages));
            assertEquals(List.of("Not successful"), messages);
            assertTrue(login.isShowing());
            login.dispose();
        }
    }

    @Test
    void theBoardIsATenByThreeGridWithItsPiecesMenusAndStatusBar() throws Exception {
        openPlanogram();
        // With ten columns and three rows, 750 by 450 gives cells of 75 by 150, so Milk at (2,0)
        // starts at x = 2 × 75 = 150.
        assertEquals(750, board.getWidth());
        assertEquals(450, board.getHeight());
        assertEquals(new Rectangle(150, 0, 75, 150), piece("Milk").getBounds());
        // pointToGrid divides: 149 / 75 = 1 and 449 / 150 = 2.
        assertEquals(new Point(1, 2), board.pointToGrid(new Point(149, 449)));
        assertEquals(List.of("File", "Planogram", "Help"), texts(find(planogram.getJMenuBar(), JMenu.class)));
        assertEquals(1, find(planogram, StatusBar.class).size());
    }

    @Test
    void aDropSwapsWithTheCellsPieceOrMovesToAnEmptyCell() throws Exception {
        openPlanogram();
        Component milk = piece("Milk");
        Component cheese = piece("Cheese");
        SwingUtilities.invokeAndWait(() -> {
            // Milk (2,0) is dragged over Cheese (5,1): it follows the mouse and the cell lights up.
            mouse(MouseEvent.MOUSE_PRESSED, 190, 80);
            // The press at (190,80) is in Milk's cell (2,0), and (400,230) is in cell (400/75,
            // 230/150) = (5,1), which holds Cheese.
            mouse(MouseEvent.MOUSE_DRAGGED, 400, 230);
            // The piece keeps the offset of the press inside it, which is 190 − 150 = 40 across
            // and 80 down, so it sits at 400 − 40 = 360 and 230 − 80 = 150.
            assertEquals(new Point(360, 150), milk.getLocation());
            // (380,160) lies inside cell (5,1) and off its grid lines. The dragged label covers
            // it, but a JLabel is not opaque by default, so the yellow shows through.
            assertEquals(Color.YELLOW.getRGB(), paintedBoard().getRGB(380, 160));
            mouse(MouseEvent.MOUSE_RELEASED, 400, 230);
        });
        assertEquals(new Point(5, 1), cell(milk));
        assertEquals(new Point(2, 0), cell(cheese));
        // The release must clear the highlight.
        assertNotEquals(Color.YELLOW.getRGB(), paintedBoard().getRGB(380, 160));

        SwingUtilities.invokeAndWait(() -> {
            // Released past the bottom right edge: the piece lands in the edge cell, which is empty.
            mouse(MouseEvent.MOUSE_PRESSED, 400, 230);
            // Milk is now pressed in (5,1), and pointToGrid clamps the release point to (9,2), a
            // cell no piece holds.
            mouse(MouseEvent.MOUSE_RELEASED, 900, 600);
            // A press on an empty cell drags nothing.
            mouse(MouseEvent.MOUSE_PRESSED, 300, 300);
            mouse(MouseEvent.MOUSE_DRAGGED, 170, 80);
            mouse(MouseEvent.MOUSE_RELEASED, 170, 80);
        });
        assertEquals(new Point(9, 2), cell(milk));
        assertEquals(new Point(2, 0), cell(cheese));
        // One entry per piece remains, so no swap or move added or lost an entry.
        assertEquals(5, ((BoardLayoutManager) board.getLayout()).getMapGrid().size());
    }

    @Test
    void savePrintsEachPiecesCellAsJson() throws Exception {
        openPlanogram();
        List<String> messages = new ArrayList<>();
        // Save both prints the JSON and shows a message dialog. The dialog is closed into messages
        // while the output is captured.
        String printed = printed(() -> answering(item("File", "Save")::doClick, closingInto(messages)));
        // The anonymous TypeToken subclass keeps the generic type Map<String, Point> for Gson,
        // which a class literal cannot express.
        Map<String, Point> layout = new Gson().fromJson(printed, new TypeToken<Map<String, Point>>() {
        }.getType());
        assertEquals(Map.of("Milk", new Point(2, 0), "Bread", new Point(0, 0), "Cheese", new Point(5, 1),
                "Apples", new Point(7, 2), "Coffee", new Point(9, 0)), layout);
        assertEquals(List.of("Not supported yet."), messages);
    }

    @Test
    void syncPostsTheLayoutToTheSyncServiceAndPrintsTheResponse() throws Exception {
        openPlanogram();
        List<String> posted = new ArrayList<>();
        List<Boolean> eventThreadFree = new ArrayList<>();
        // Port 0 lets the system choose a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/post", exchange -> {
            // While the request is open, the window must still handle its events.
            CountDownLatch ran = new CountDownLatch(1);
            SwingUtilities.invokeLater(ran::countDown);
            try {
                // This is true only if the event thread ran the queued task while the request was
                // still open. It would be false if the post held the event thread.
                eventThreadFree.add(ran.await(5, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            posted.add(new String(body, StandardCharsets.UTF_8));
            // The body is echoed with its exact length, so the printed response body must equal
            // what was posted.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The property points the program at this server. It is cleared at the end of the test.
        System.setProperty("planogram.sync.url", "http://localhost:" + server.getAddress().getPort() + "/post");
        List<String> messages = new ArrayList<>();
        Consumer<JDialog> answer = closingInto(messages);
        try {
            // answer is built once over one list, so messages collects the texts of both syncs'
            // dialogs.
            String printed = printed(() -> answering(item("Planogram", "Sync")::doClick, answer));
            Map<String, Point> layout = new Gson().fromJson(posted.get(0), new TypeToken<Map<String, Point>>() {
            }.getType());
            assertEquals(new Point(2, 0), layout.get("Milk"));
            assertEquals(5, layout.size());
            assertTrue(printed.contains("response body is " + posted.get(0)));
            assertTrue(printed.contains("response statusCode is 200"));
            assertEquals(List.of(true), eventThreadFree);
        } finally {
            server.stop(0);
        }
        // With the service gone there is no response, and the message is still shown.
        String printed = printed(() -> answering(item("Planogram", "Sync")::doClick, answer));
        assertTrue(printed.startsWith("response is null"));
        assertEquals(List.of("Not supported yet.", "Not supported yet."), messages);
        System.clearProperty("planogram.sync.url");
    }

    @Test
    void exportWritesPlanogramJpgOfTheBoardIntoTheChosenFolder(@TempDir Path folder) throws Exception {
        openPlanogram();
        List<String> messages = new ArrayList<>();
        // Into the folder, then into one that doesn't exist, which can't be written.
        for (File chosen : List.of(folder.toFile(), folder.resolve("missing").toFile())) {
            answering(item("Planogram", "Export")::doClick, dialog -> {
                List<JFileChooser> choosers = find(dialog, JFileChooser.class);
                // Export first shows the chooser. Any dialog without one is the error message that
                // the missing folder produces.
                if (choosers.isEmpty()) {
                    closingInto(messages).accept(dialog);
                    return;
                }
                JFileChooser chooser = choosers.get(0);
                // Another name typed is still written as planogram.jpg.
                chooser.setSelectedFile(new File(chosen, "shelf.jpg"));
                // approveSelection closes the chooser as if the user had confirmed it.
                chooser.approveSelection();
            });
        }
        BufferedImage image = ImageIO.read(folder.resolve("planogram.jpg").toFile());
        assertEquals(750, image.getWidth());
        assertEquals(450, image.getHeight());
        // Only the missing folder yields a message.
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).startsWith("Could not write " + folder.resolve("missing").resolve("planogram.jpg")));
    }

    @Test
    void aboutShowsItsBoxWithTheLogo() throws Exception {
        openPlanogram();
        List<JDialog> dialogs = new ArrayList<>();
        answering(item("Help", "About")::doClick, dialog -> {
            dialogs.add(dialog);
            // Clicks the box's Close button. isDisplayable then being false shows the box was
            // disposed.
            find(dialog, JButton.class).stream().filter(b -> b.getText().equals("Close")).findFirst().get().doClick();
        });
        JDialog about = dialogs.get(0);
        assertEquals("About", about.getTitle());
        assertFalse(about.isDisplayable());
        JLabel logo = find(about, JLabel.class).get(0);
        assertEquals(200, logo.getIcon().getIconWidth());
        assertEquals(48, logo.getIcon().getIconHeight());
        assertTrue(texts(find(about, JLabel.class)).contains("examplesoft.example"));
    }

    // --- helpers ---

    private LoginFrame logIn(String username, String password, Consumer<JDialog> answer) throws Exception {
        LoginFrame login = new LoginFrame();
        SwingUtilities.invokeAndWait(login::createAndShowGUI);
        // Fields come in container order: username first, password second. The second button is
        // Submit, matching the Quit, Submit order checked at start.
        List<JTextField> fields = find(login, JTextField.class);
        fields.get(0).setText(username);
        fields.get(1).setText(password);
        JButton submit = find(login, JButton.class).get(1);
        answering(submit::doClick, answer);
        return login;
    }

    private void openPlanogram() throws Exception {
        // Because invokeAndWait waits for the frame to be built, planogram is set before find
        // runs.
        SwingUtilities.invokeAndWait(() -> {
            planogram = new Planogram();
            planogram.createAndShowGUI();
        });
        // find descends through nested containers, so it reaches the board inside the frame's
        // content pane.
        board = find(planogram, Board.class).get(0);
    }

    private Component piece(String text) {
        return find(board, JLabel.class).stream().filter(l -> l.getText().equals(text)).findFirst().get();
    }

    private Point cell(Component piece) {
        // Reads the layout manager's live map, so the result reflects the last drop without
        // waiting for layout.
        return ((BoardLayoutManager) board.getLayout()).getMapGrid().get(piece);
    }

    private void mouse(int id, int x, int y) {
        // dispatchEvent delivers the event to the board's listeners on the calling thread, so
        // callers run this on the event thread. Button 1 is held on every event, drags included.
        board.dispatchEvent(new MouseEvent(board, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                x, y, 1, false, MouseEvent.BUTTON1));
    }

    private BufferedImage paintedBoard() {
        // Paints the board and its pieces into an off-screen image of the board's size, so pixels
        // can be read apart from the screen.
        BufferedImage image = new BufferedImage(board.getWidth(), board.getHeight(), BufferedImage.TYPE_INT_RGB);
        board.paint(image.getGraphics());
        return image;
    }

    private JMenuItem item(String menu, String item) {
        JMenu found = find(planogram.getJMenuBar(), JMenu.class).stream()
                .filter(m -> m.getText().equals(menu)).findFirst().get();
        // Matches the named menu's items by text and throws AssertionError when none matches.
        for (Component component : found.getMenuComponents()) {
            if (((JMenuItem) component).getText().equals(item)) {
                return (JMenuItem) component;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    /**
     * Runs the action on the event thread, handing each modal dialog it opens to answer; unless
     * answer is null, waits for the first dialog, which may open after the action returns.
     */
    static void answering(Runnable action, Consumer<JDialog> answer) throws Exception {
        // A count of zero makes await return at once, which is how a null answer skips the wait.
        CountDownLatch answered = new CountDownLatch(answer == null ? 0 : 1);
        // The timer fires on the event thread every 100 ms. A modal dialog keeps dispatching
        // events while it blocks action.run, so the timer can answer a dialog opened inside the
        // action.
        Timer timer = new Timer(100, null);
        timer.addActionListener(e -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    answer.accept((JDialog) window);
                    answered.countDown();
                }
            }
        });
        SwingUtilities.invokeAndWait(() -> {
            // The timer starts before the action, so it is already running if the action blocks in
            // a modal dialog.
            timer.start();
            action.run();
        });
        try {
            assertTrue(answered.await(20, TimeUnit.SECONDS), "no dialog opened");
        } finally {
            // Stopping in finally keeps a failed wait from leaving a timer polling into later
            // tests.
            timer.stop();
        }
    }

    static String printed(ThrowingRunnable action) throws Exception {
        // System.out is swapped for an auto-flushing buffer and restored in finally, even when the
        // action throws. The bytes are decoded with the default charset.
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString();
    }

    /**
     * A Runnable that may throw checked exceptions, so answering's Exception can pass through
     * printed.
     */
    interface ThrowingRunnable {
        void run() throws Exception;
    }

    /**
     * Answers a message dialog by closing it, keeping its message.
     */
    static Consumer<JDialog> closingInto(List<String> messages) {
        return dialog -> {
            // The message is cast to String, so this fits only dialogs whose message is plain
            // text.
            messages.add((String) find(dialog, JOptionPane.class).get(0).getMessage());
            dialog.dispose();
        };
    }

    /**
     * Returns the first showing window of the type in Window.getWindows order.
     */
    static <T extends Window> T showing(Class<T> type) {
        for (Window window : Window.getWindows()) {
            if (type.isInstance(window) && window.isShowing()) {
                return type.cast(window);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " is showing");
    }

    /**
     * Searches depth first in component order, a parent before its children, and includes matches
     * inside matching containers. Callers rely on this order when they index the result.
     */
    static <T extends Component> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component component : root.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(find((Container) component, type));
            }
        }
        return found;
    }

    /**
     * Handles only labels and buttons. Any other component fails the cast.
     */
    static List<String> texts(List<? extends Component> components) {
        List<String> texts = new ArrayList<>();
        for (Component component : components) {
            texts.add(component instanceof JLabel ? ((JLabel) component).getText() : ((AbstractButton) component).getText());
        }
        return texts;
    }
}
