/*
 * A menu bar with File (Save, Quit), Planogram (Export, Sync) and Help (About) for one board.
 * Items that carry an action command reach actionPerformed, which dispatches on the command
 * string; About opens its own dialog through a lambda instead. Save and Sync both build JSON from
 * the board's layout manager, mapping each label's text to its grid point. Export paints the board
 * into an image and writes it as a JPEG. Sync posts the JSON off the event thread.
 */
package app.norvilio.planogram;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

public class CustomMenuBar extends JMenuBar implements ActionListener {

    /**
     * The board whose layout must be a BoardLayoutManager, because createJsonString casts it.
     */
    private final Board paintPane;

    public CustomMenuBar(Board paintPane) {
        this.paintPane = paintPane;        
        initComponents();
    }

    private void initComponents() {
        JMenu menu = new JMenu("File");
        JMenuItem menuItem = new JMenuItem("Save");
        // The platform's menu shortcut mask, so this binds Ctrl+S on most systems and Cmd+S on
        // macOS.
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
        menuItem.setActionCommand("save");
        menuItem.addActionListener(this);
        menu.add(menuItem);
        menuItem = new JMenuItem("Quit");
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
        menuItem.setActionCommand("quit");
        menuItem.addActionListener(this);
        menu.add(menuItem);    
        add(menu);

        menu = new JMenu("Planogram");
        menuItem = new JMenuItem("Export");
        menuItem.setActionCommand("export");
        menuItem.addActionListener(this);
        menu.add(menuItem);
        add(menu);  
        menuItem = new JMenuItem("Sync");
        menuItem.setActionCommand("sync");
        menuItem.addActionListener(this);
        menu.add(menuItem);
        add(menu);  

        // About has no action command and is not routed through actionPerformed.
        menuItem = new JMenuItem("About");
        menuItem.addActionListener(event -> {
            AboutDialog dialog = new AboutDialog();
            dialog.setVisible(true);
        });
        menu = new JMenu("Help");
        menu.add(menuItem);
        add(menu);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the four commands set in initComponents are expected; any other string throws.
        switch (e.getActionCommand()) {
            case "save":
                save();
                break;
            case "export":
                export();
                 break;
            case "sync":
                sync();
                 break;
            case "quit":
                // Exits at once without saving, so the break and the repaint that follows are
                // never reached for quit.
                System.exit(0);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + e.getActionCommand());
        }
        revalidate();
        repaint();
    }

    private void export() {
        // The image takes the board's current size; a board not yet laid out (width or height 0)
        // makes the BufferedImage constructor throw. RGB without alpha suits the JPEG writer.
        BufferedImage image = new BufferedImage(paintPane.getWidth(), paintPane.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // printAll paints the board and all its child pieces into the image's graphics.
        paintPane.printAll(g);
        g.dispose();

        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileFilter(new FileNameExtensionFilter("JPG file", "jpg"));
        File defaultDir = FileSystemView.getFileSystemView().getDefaultDirectory();
        fileChooser.setSelectedFile(new File(defaultDir, "planogram.jpg"));
        int returnVal = fileChooser.showSaveDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File fileToSave = fileChooser.getSelectedFile();
            // Any chosen name is replaced by planogram.jpg in the chosen folder; picking
            // /tmp/shelf.jpg writes /tmp/planogram.jpg.
            if (!fileToSave.getName().equals("planogram.jpg")) {
                fileToSave = new File(fileToSave.getParentFile(), "planogram.jpg");
            }
            try {
                ImageIO.write(image, "jpg", fileToSave);
            } catch (IOException e) {
                JOptionPane.showMessageDialog (null, "Could not write " + fileToSave + ": " + e.getMessage(), "Export", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private void save() {
        String gsonString = createJsonString();
        // The JSON only goes to standard output before the notice appears.
        System.out.println(gsonString);
        JOptionPane.showMessageDialog (null, "Not supported yet.", "Information", JOptionPane.INFORMATION_MESSAGE);
    }
     
    private void sync() {
        String gsonString = createJsonString();
        // The post runs on its own thread so a slow service doesn't freeze the window; the
        // message goes back to the event thread.
        new Thread(() -> {
            HttpResponse<String> response = postJsonString(gsonString);
            System.out.println("response is " + response);
            // Null means postJsonString caught a URI, I/O or interrupt error.
            if (response != null) {
                System.out.println("response body is " + response.body());
                System.out.println("response statusCode is " + response.statusCode());
            }
            // The notice appears on the event thread once the post has finished, whether it worked
            // or not.
            SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog (null, "Not supported yet.", "Information", JOptionPane.INFORMATION_MESSAGE));
        }).start();
    }
    
    private String createJsonString() {
        Gson gson = new Gson();
        // A raw HashMap type makes Gson serialise each value by its runtime class, so each Point
        // becomes an object of its x and y fields.
        Type gsonType = new TypeToken<HashMap>() {
        }.getType();
        BoardLayoutManager blm = (BoardLayoutManager) paintPane.getLayout();
        Map<JLabel, Point> mapGrid = (HashMap) blm.getMapGrid();
        // Every key must be a JLabel for getText to work. toMap throws IllegalStateException on a
        // duplicate key, so two pieces both labelled "Milk" stop the export of JSON.
        Map<String, Point> elements = mapGrid.entrySet().stream().collect(Collectors.toMap(e -> e.getKey().getText(), Map.Entry::getValue));
        return gson.toJson(elements, gsonType);
    }
    
    /**
     * Posts the JSON as a UTF-8 body to the address in the system property planogram.sync.url (the
     * echo service when none is set) and returns the response, or null on a bad URI, I/O error or
     * interrupt. send blocks until the reply arrives.
     */
    private HttpResponse<String> postJsonString(String jsonString) {
        try {
            HttpRequest.BodyPublisher bodyPublisher = HttpRequest.BodyPublishers.ofString(jsonString, StandardCharsets.UTF_8);
            HttpRequest request = HttpRequest
                    .newBuilder()
                    .uri(new URI(System.getProperty("planogram.sync.url", "https://postman-echo.com/post")))
                    .header("key1", "value1")
                    .header("key2", "value2")
                    .POST(bodyPublisher)
                    .build();    
            // The HttpClient asks this authenticator for credentials only when the server answers
            // with an authentication challenge.
            Authenticator authenticator = new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication("username", "password".toCharArray());
                }
            };  
            // A new client is built on each call; send blocks the background thread started in
            // sync.
            return HttpClient.newBuilder()
                    .authenticator(authenticator)
                    .build()
                    .send(request, HttpResponse.BodyHandlers.ofString());
        } catch (URISyntaxException | IOException | InterruptedException e) {
            return null;
        }
    }
}
