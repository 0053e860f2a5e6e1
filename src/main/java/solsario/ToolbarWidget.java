/*
 * Draws the toolbar image, highlights one of five tool slots and turns clicks into the chosen tool
 * number. The pressed-look image is drawn over the plain one, clipped to the selected slot.
 * loadImages must fill the static images before a widget is built, since the constructor hands
 * toolbarPopImage to Widget.
 */
package solsario;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Shape;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;

public class ToolbarWidget extends Widget {
    public static final int NONE	= 0;
    public static final int POINTER	= 1;
    public static final int BUTTON	= 2;
    public static final int SLIDER	= 3;
    public static final int MONITOR	= 4;
    public static final int PAINT	= 5;
    

    static final int buttonWidth = 31;
    static final int buttonHeight = 30;

    static Image toolbarPushImage;
    static Image toolbarPopImage;
    public int buttonDown;
    public SolsaRio sl;

    public void handleMouseClick(MouseEvent e) {
	// Splits the image into five equal slots numbered 1..5, by integer division. For example,
	// with width 155 a click at offset 40 gives 200/155 = 1, so buttonDown is 2 (BUTTON); offset 0
	// gives 1 (POINTER).
	buttonDown = 1 + 5*(e.getX()-position.x)/image.getWidth(null);
	// Choosing paint turns off offscreen drawing on the patch canvas. If a patch selection is
	// showing, it is cleared and the whole parent repaints; otherwise only the toolbar area
	// repaints.
	if (buttonDown == PAINT) {
            sl.patchcanvas.setOffscreen(false);
	    PatchCanvas patchcanvas = parent.getPatchCanvas();
	    if (patchcanvas.isSelected()) {
		patchcanvas.setSelected(false);
		parent.repaint();
	    } else {
		parent.repaint(position);
		parent.clearPatchDims();
	    }
	} else {
	    parent.repaint(position);
	    parent.clearPatchDims();
	}
    }

    public void paint(Graphics g) {
	g.translate(position.x,position.y);
	g.setColor(SystemColor.control);
	g.fillRect(0, 0, position.width, Interface.toolbarheight);
	g.drawImage(image, 0, 0, null);
	Shape clip = g.getClip();

	// Slots are buttonWidth pixels apart from x 0, e.g. buttonDown 3 (SLIDER) clips to x 62 to 92
	// and a height of 30.
	g.clipRect(buttonWidth*(buttonDown-1), 0, buttonWidth, buttonHeight);
	g.drawImage(toolbarPushImage, 0, 0, null);
	g.setClip(clip);
	g.translate(-position.x,-position.y);
    }

    /* Static functions for image loading etc. */

    public static void loadImages(String starlogodir,
				  MediaTracker tracker,
				  Toolkit toolkit) throws MalformedURLException {
	URL url;
	url = ToolbarWidget.class.getResource(starlogodir + "toolbar-press-paint.gif");
	// A missing resource is reported as MalformedURLException rather than leaving a null image.
	if (url == null) throw new MalformedURLException();
	toolbarPushImage = toolkit.getImage(url);

	url = ToolbarWidget.class.getResource(starlogodir + "toolbar-paint.gif");
	if (url == null) throw new MalformedURLException();
	toolbarPopImage = toolkit.getImage(url);

	// Each image gets its own tracker ID from trackerID, which is incremented per image.
	tracker.addImage(toolbarPushImage, trackerID++);
	tracker.addImage(toolbarPopImage, trackerID++);
	
    }

    public void drawButtonDown(int buttonToDraw) {
	// Values outside POINTER..PAINT, including NONE, are ignored and leave the current selection
	// drawn.
	if (buttonToDraw < POINTER || buttonToDraw > PAINT) return;
	buttonDown = buttonToDraw;	
	parent.repaint(position);
	parent.clearPatchDims();
    }
    
    ToolbarWidget(Interface iface) {
	super(iface, toolbarPopImage);
	sl = iface.sl;
	buttonDown = POINTER;
    }

}
