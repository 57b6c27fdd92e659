/*
 * A login window that sets out labelled username and password fields above a Quit and Submit
 * button row in a SpringLayout grid. The constructor only sets the title; createAndShowGUI must
 * run before any Submit, since actionPerformed reads the fields it creates. Submit compares the
 * entry against fixed values. On a match it opens the main Planogram window and disposes this
 * frame; otherwise it shows a message and leaves the fields as typed.
 */
package app.norvilio.planogram;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public class LoginFrame extends JFrame implements ActionListener {

    private JTextField username;
    private JPasswordField password;

    public LoginFrame() throws HeadlessException {
        setTitle("Log in");
    }

    public void createAndShowGUI() {
        username = new JTextField(10);
        // Fixing preferred, minimum and maximum size keeps both fields at 150 by 20 when the grid
        // is packed.
        username.setPreferredSize(new Dimension(150, 20));
        username.setMinimumSize(new Dimension(150, 20));
        username.setMaximumSize(new Dimension(150, 20));
        JLabel labelUsername = new JLabel("Username");
        labelUsername.setLabelFor(username);
        password = new JPasswordField(10);
        password.setPreferredSize(new Dimension(150, 20));
        password.setMinimumSize(new Dimension(150, 20));
        password.setMaximumSize(new Dimension(150, 20));
        JLabel labelPassword = new JLabel("Password");
        labelPassword.setLabelFor(password);
        JButton buttonQuit = new JButton("Quit");
        buttonQuit.addActionListener(e -> System.exit(0));
        JButton buttonSubmit = new JButton("Submit");
        buttonSubmit.addActionListener(this);
        JPanel buttonBar = new JPanel();
        buttonBar.setLayout(new FlowLayout(FlowLayout.CENTER));
        buttonBar.add(buttonQuit);
        buttonBar.add(buttonSubmit);

        JPanel contentPane = new JPanel();
        contentPane.setLayout(new SpringLayout());
        contentPane.setOpaque(true);
        contentPane.add(labelUsername);
        contentPane.add(username);
        contentPane.add(labelPassword);
        contentPane.add(password);
        // An empty label fills the left cell of the third row so the buttons line up under the
        // fields.
        contentPane.add(new JLabel());
        contentPane.add(buttonBar);
        // Lays the six children out as 3 rows of 2 columns, matching the label and field pairs
        // added above.
        SpringUtilities.makeCompactGrid(contentPane, 3, 2, 6, 6, 6, 6);
        contentPane.setOpaque(true);
        setContentPane(contentPane);

        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if ("test".equals(username.getText())
                && Arrays.equals("test".toCharArray(), password.getPassword())) {
            Planogram planogram = new Planogram();
            planogram.createAndShowGUI();
            // The main window is shown before this frame is disposed.
            dispose();
        } else {
            JOptionPane.showMessageDialog (null, "Not successful", "Log in", JOptionPane.INFORMATION_MESSAGE);
        }
    }
}
