package app.norvilio.planogram;

import javax.swing.ImageIcon;

/**
 * The application logo, loaded from logo.png beside this class (a blank placeholder for now).
 */
public class Logo extends ImageIcon {

    public Logo() {
        // If logo.png is missing, getResource gives null and this constructor throws.
        super(Logo.class.getResource("logo.png"));
    }
}
