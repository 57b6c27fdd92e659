/*
 * A left-aligned panel that shows the product name as its only label.
 */
package app.norvilio.planogram;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class StatusBar extends JPanel {

    public StatusBar() {
        this.setLayout(new FlowLayout(FlowLayout.LEFT));
        add(new JLabel("\u00abexamplesoft Planogram\u00bb"));
    }
}
