package solsario;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * A thing drawn on the interface at position; it hears the clicks that fall on it.
 */
public class Widget {
    /** The next id for an image handed to a MediaTracker. */
    static int trackerID = 0;

    Interface parent;
    Image image;
    Rectangle position;

    /** Takes the image's size, or none when there is no image. */
    Widget(Interface parent, Image image) {
        this.parent = parent;
        this.image = image;
        // The size is read once, here. AWT answers -1 for a dimension it does not know yet, so an
        // image still loading can leave a size that does not match it.
        position = image == null ? new Rectangle() : new Rectangle(0, 0, image.getWidth(null), image.getHeight(null));
    }

    public void paint(Graphics g) {
        if (image != null) g.drawImage(image, position.x, position.y, null);
    }

    public void handleMouseClick(MouseEvent e) {}
}
