package app.norvilio.planogram;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutDialog extends JDialog {

    public AboutDialog() {
        setTitle("About");
        setLayout(new BorderLayout());
        // Application modal, so setVisible(true) blocks the caller until the dialog is closed.
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setSize(300, 280);
        // Centring on the screen comes after setSize, so it places the fixed 300 by 280 window.
        setLocationRelativeTo(null);

        // Center panel
        JPanel mainPanelCenter = new JPanel();
        mainPanelCenter.setLayout(new BoxLayout(mainPanelCenter, BoxLayout.Y_AXIS));
        mainPanelCenter.add(Box.createRigidArea(new Dimension(0, 30)));
        
        // The logo is stretched to exactly 200 by 48 pixels whatever its own aspect ratio.
        Image logo = new Logo().getImage().getScaledInstance(200, 48, Image.SCALE_DEFAULT);
        JLabel label = new JLabel(new ImageIcon(logo));
        label.setAlignmentX(JLabel.CENTER_ALIGNMENT);
        mainPanelCenter.add(label);

        mainPanelCenter.add(Box.createRigidArea(new Dimension(0, 30)));
        
        label = new JLabel("\u00abexamplesoft Planogram\u00bb");
        label.setFont(new Font("SansSerif", Font.BOLD, 22));
        label.setAlignmentX(JLabel.CENTER_ALIGNMENT);
        mainPanelCenter.add(label);

        label = new JLabel("The hive of business knowledge");
        label.setAlignmentX(JLabel.CENTER_ALIGNMENT);
        mainPanelCenter.add(label);

        label = new JLabel("Copyright \u00a9 2023 examplesoft");
        label.setAlignmentX(JLabel.CENTER_ALIGNMENT);
        mainPanelCenter.add(label);

        label = new JLabel("examplesoft.example");
        label.setAlignmentX(JLabel.CENTER_ALIGNMENT);
        label.setForeground(Color.BLUE.darker());
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // A static adapter with no state is enough here, because the click handler only needs the
        // fixed address and not the dialog.
        label.addMouseListener(new MouseAdapterImpl());
        mainPanelCenter.add(label);

        mainPanelCenter.add(Box.createRigidArea(new Dimension(0, 30)));
        
        // South panel
        JButton buttonVisit = new JButton("Visit web site");
        buttonVisit.addActionListener((ActionEvent event) -> {
            try {
                Desktop.getDesktop().browse(new URI("https://examplesoft.example"));
            } catch (IOException | URISyntaxException e) {
                e.printStackTrace();
            }
        });
        buttonVisit.setAlignmentX(JButton.CENTER_ALIGNMENT);
        // A component has only one parent, so adding this button to mainPanelSouth below moves it
        // out of the dialog's content pane; the same holds for Close.
        add(buttonVisit);

        JButton buttonClose = new JButton("Close");
        buttonClose.addActionListener(event -> dispose());
        buttonClose.setAlignmentX(JButton.CENTER_ALIGNMENT);
        add(buttonClose);

        JPanel mainPanelSouth = new JPanel();
        mainPanelSouth.setLayout(new FlowLayout(FlowLayout.CENTER));
        mainPanelSouth.add(buttonVisit);
        mainPanelSouth.add(buttonClose);        
        
        // Adding into BorderLayout.CENTER and SOUTH places the two panels; the column keeps its
        // 30-pixel rigid gaps above the logo, below it and under the address.
        add(mainPanelCenter, BorderLayout.CENTER);
        add(mainPanelSouth, BorderLayout.SOUTH);
    }

    /**
     * Opens the address on a click; enter and exit are left empty, so hovering only shows the hand
     * cursor set on the label.
     */
    private static class MouseAdapterImpl extends MouseAdapter {
        public MouseAdapterImpl() {
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            try {
                Desktop.getDesktop().browse(new URI("https://examplesoft.example"));
            } catch (IOException | URISyntaxException e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void mouseEntered(MouseEvent e) {
        }

        @Override
        public void mouseExited(MouseEvent e) {
        }
    }
}
