/*
 * Shows a one-line message with an OK button in a modal dialog. interruptWithMessage blocks its
 * caller until OK, Enter, Escape or the close box hides the dialog, then disposes of it.
 */
package solsario;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;

/**
 * A message with an OK button, waited on until it is closed.
 */
public class MessageDialog extends SLDialog {
    MessageDialog(Frame parent, String message) {
        super(parent, "SolsaRio", true);
        Label label = new Label(message);
        formatLabel(label);
        Button bok = new Button("OK");
        Panel butPanel = new Panel();
        butPanel.add(bok);
        add(label, BorderLayout.CENTER);
        add(butPanel, BorderLayout.SOUTH);
        pack();
        initLocation();
        bok.addActionListener(e -> ok());
        initFocus(bok);
        initShortcuts();
    }

    public static void interruptWithMessage(Frame parent, String message) {
        MessageDialog d = new MessageDialog(parent, message);
        // On a modal dialog this returns only once the dialog is hidden.
        d.setVisible(true);
        d.dispose();
    }
}
