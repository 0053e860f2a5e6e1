/*
 * Dialog asking for one line of text under a caption. The constructor builds the label, a
 * 50-column field and Cancel/OK buttons, lays them out in a grid bag, sizes and places the dialog,
 * then wires OK/Cancel, focus and shortcuts. getResult shows it and returns the text if ok() set
 * the flag, otherwise null.
 */
package solsario;

import java.awt.Button;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

public class TextDialog extends SLDialog
{
	private boolean ok;
	private Button bok,bca;
	private Label captionLab;
	private Panel butPanel;
	private String caption;
	private TextField text;
	
	private void setupComponents()
	{
		captionLab = new Label(caption);
		text = new TextField(50);
		butPanel = new Panel(new GridLayout(1,2,5,0));
		bca = new Button("Cancel");butPanel.add(bca);
		bok = new Button("OK");butPanel.add(bok);
		formatText(text);
		formatLabel(bok);
		formatLabel(bca);
		formatLabel(captionLab);
		formatLabel(butPanel);
	}
	
	private void setupGBC()
	{
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints(); 
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 100.0; gbc.weighty = 100.0;
		// The caption and the text field span both columns; the button panel sits alone in column
		// 1, anchored east.
		add(captionLab,gbc,0,0,2,1);
		gbc.fill = GridBagConstraints.HORIZONTAL;	
		add(text,gbc,0,1,2,1);
		gbc.weightx = 50.0; 
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
    		add(butPanel,gbc,1,2,1,1);
    		}
    		
    	/**
    	 * Writes cell and span into the shared constraints object, so fill, anchor and weights
    	 * carry over from earlier calls.
    	 */
    	private void add(Component c,GridBagConstraints gbc,int x,int y,int w,int h)
	{
    		gbc.gridx = x;
    		gbc.gridy = y;
    		gbc.gridwidth = w;
    		gbc.gridheight = h;
    		add(c,gbc);
    	}
    	private void setupPosition()
	{
   		setSize(500,125);
    		initLocation();
	}

	protected void ok() { ok = true; setVisible(false); }
	protected void cancel() { ok = false; setVisible(false);}

	public String getResult()
	{
		show();
		// Gives null after Cancel, and also whenever ok() was never called.
		return (ok) ? text.getText() : null;
	}
	
	public TextDialog(Frame parent,String title,String caption)
	{
		super(parent,title,true);
		this.caption = caption;
		setupComponents();
		setupGBC();
		setupPosition();
		initOKCancel(bok,bca);
		initFocus(text);
		initShortcuts();
	}
}
