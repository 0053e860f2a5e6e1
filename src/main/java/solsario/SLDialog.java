/*
 * Base for the program's dialogs. The close box acts as Cancel, and ok and cancel both just hide
 * the dialog unless a subclass overrides them. Subclass constructors call the init helpers after
 * adding components and packing.
 */
package solsario;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The program's dialogs: plain fonts, centred on the owner, OK and Cancel, Enter for OK and
 * Escape for Cancel.
 */
public class SLDialog extends Dialog {
	public SLDialog(Frame parent, String title, boolean modal) {
		super(parent, title, modal);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) { cancel(); }
		});
	}

	protected void ok() { setVisible(false); }
	protected void cancel() { setVisible(false); }

	protected void formatText(TextField t) {
		t.setFont(new Font("Monospaced", Font.PLAIN, 12));
	}

	protected void formatLabel(Component c) {
		c.setFont(new Font("Dialog", Font.PLAIN, 12));
	}

	/**
	 * Centred on the owner, or on the screen when there is none.
	 */
	protected void initLocation() {
		// With no owner, AWT centres the dialog on the screen.
		setLocationRelativeTo(getOwner());
	}

	protected void initOKCancel(Button bok, Button bca) {
		bok.addActionListener(e -> ok());
		bca.addActionListener(e -> cancel());
	}

	protected void initFocus(final Component c) {
		addWindowListener(new WindowAdapter() {
			// Focus is asked for once the window has opened, when the component is showing.
			public void windowOpened(WindowEvent e) { c.requestFocus(); }
		});
	}

	/**
	 * Call after all components are added, since only the children present now get the listener.
	 */
	protected void initShortcuts() {
		addShortcuts(this, new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) ok();
				else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) cancel();
			}
		});
	}

	static void addShortcuts(Component c, KeyAdapter keys) {
		c.addKeyListener(keys);
		// Recurses so a key pressed in any child, such as a text field, still triggers OK or
		// Cancel.
		if (c instanceof Container) {
			Component[] cs = ((Container)c).getComponents();
			for (int i = 0; i < cs.length; i++) addShortcuts(cs[i], keys);
		}
	}
}
