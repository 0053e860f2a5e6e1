/*
 * Keeps a picture of the world in an offscreen image and redraws it only when offscreenValid is
 * false. The scheduler clears that flag after each round, so the world is redrawn about once a
 * round, and the other paints just copy the image. Patch row 0 is drawn at the bottom, and turtles
 * are drawn as dots over the patch their wrapped coordinates fall in. When selected, the canvas
 * gets a red frame.
 */
package solsario;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;

/**
 * The world drawn: each patch in the colour of its pcolor, each turtle as a dot in its color. The
 * picture is kept offscreen and drawn again once setOffscreen(false) says it is stale.
 */
public class PatchCanvas extends Widget {
    /**
     * Pixels per patch side; the canvas is the world size times this.
     */
    static final int patchsize = 8;
    static final Color[] colors = {Color.black, Color.gray, Color.white, Color.red, Color.orange,
            new Color(139, 69, 19), Color.yellow, Color.green, new Color(50, 205, 50), new Color(64, 224, 208),
            Color.cyan, new Color(135, 206, 235), Color.blue, new Color(138, 43, 226), Color.magenta, Color.pink};

    SolsaRio sl;
    Image offscreen;
    boolean offscreenValid = false;
    boolean selected = false;

    PatchCanvas(Interface parent) {
        super(parent, null);
        sl = parent.sl;
        position.setBounds(0, Interface.toolbarheight, sl.width * patchsize, sl.height * patchsize);
    }

    static Color color(Object o) {
        int i = o instanceof Number ? ((Number)o).intValue() : 0;
        // The double modulo keeps negatives in range: -1 gives (-1 % 16 + 16) % 16 = 15, pink, and
        // 17 gives 1, gray; a non-number counts as 0, black.
        return colors[(i % colors.length + colors.length) % colors.length];
    }

    public void setOffscreen(boolean valid) {
        offscreenValid = valid;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** With PAINT down, a click selects the canvas. */
    public void handleMouseClick(MouseEvent e) {
        if (parent.toolbar.buttonDown == ToolbarWidget.PAINT) {
            setSelected(true);
            parent.repaint();
        }
    }

    /** Column and row of a coordinate, wrapped onto the world; row 0 is at the bottom. */
    static int place(Object o, int size) {
        // Floors before wrapping, so in a 32-wide world -0.5 becomes -1 and then 31, not 0.
        int i = (int)Math.floor(o instanceof Number ? ((Number)o).doubleValue() : 0);
        return (i % size + size) % size;
    }

    void draw(Graphics g) {
        for (int y = 0; y < sl.height; y++)
            for (int x = 0; x < sl.width; x++) {
                g.setColor(color(sl.patch(x, y).lookupValue(Patch.pcolor)));
                // Rows are flipped: with 32 rows, row 0 is drawn at pixel y 31 * 8 = 248.
                g.fillRect(x * patchsize, (sl.height - 1 - y) * patchsize, patchsize, patchsize);
            }
        // Turtles are drawn after the patches, so they show on top, and a later turtle covers an
        // earlier one on the same patch.
        for (Turtle t = sl.firstturtle; t != null; t = t.next) {
            g.setColor(color(t.lookupValue(Turtle.color)));
            int x = place(t.lookupValue(Turtle.xcor), sl.width);
            int y = sl.height - 1 - place(t.lookupValue(Turtle.ycor), sl.height);
            g.fillOval(x * patchsize, y * patchsize, patchsize, patchsize);
        }
    }

    public void paint(Graphics g) {
        // The image is made on first paint, at the canvas size.
        if (offscreen == null) offscreen = parent.createImage(position.width, position.height);
        if (!offscreenValid) {
            Graphics og = offscreen.getGraphics();
            draw(og);
            og.dispose();
            // Later paints reuse the picture until the scheduler marks it stale again.
            offscreenValid = true;
        }
        g.drawImage(offscreen, position.x, position.y, null);
        if (selected) {
            g.setColor(Color.red);
            g.drawRect(position.x, position.y, position.width - 1, position.height - 1);
        }
    }
}
