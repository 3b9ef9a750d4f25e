package swdl.Bridge.events;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import pnm.ui.UIConstants;
import pnm.util.PnmEvent;

import swdl.Util.SwdlConstants;
import swdl.Util.SwdlLogger;

/**
 * @brief: About box event handling class - SWDL specific
 * 
 */
public class AboutBox extends PnmEvent 
{
	private static final String FILE = "AboutBox";
	BufferedImage _aboutBoxImage = null;
	BufferedImage _closeImage = null;
	JPanel _aboutBoxPanel = null;
	JFrame _frame = null;
	
	/**
	 * These are the close icon's offsets from the image's top-right corner. Both the drawing and
	 * the click test use them, so the two stay aligned.
	 */
	int _xCloseIconMove = 11;
	int _yCloseIconMove = 5;	
	
	/**
	 * @brief: constructor
	 * @param name: Argument
	 * @param state: Argument
	 */
	public AboutBox(String name, Object[] state) 
	{
	    super(name, state);
	    initAboutBox();
	}
	
	/**
	* @brief: init about box
	*/
	private void initAboutBox()
	{
		// The order matters: the panel's preferred size comes from the about box image, and the
		// frame packs to the panel's size.
		readImages();
		initPanel();
		initFrame();		
	}
	
	/**
	* @brief: read about box image and the close image
	*/
	private void readImages()
	{
		try
		{
			_aboutBoxImage = ImageIO.read(new File(UIConstants.IMAGES_DIR + "splash_screen.png"));
			_closeImage = 	 ImageIO.read(new File(UIConstants.IMAGES_DIR + "close.png"));
		}
		catch (IOException e)
		{
			SwdlLogger.warn(FILE, "Cannot read about box images");
		}
	}
	
	/**
	* @brief: initialize about box panel
	*/
	private void initPanel()
	{
		_aboutBoxPanel = new JPanel() 
		{
			private static final long serialVersionUID = -5315708206715529595L;

			protected void paintComponent(Graphics g) 
			{
				super.paintComponent(g);
				drawAboutBox(g);
			 }
		};
		
		_aboutBoxPanel.setPreferredSize(new Dimension(_aboutBoxImage.getWidth(), _aboutBoxImage.getHeight()));
	}
	
	/**
	* @brief: initialize the about box frame
	*/
	private void initFrame()
	{
		_frame = new JFrame();
	
		_frame.setUndecorated(true);
		_frame.getContentPane().add(_aboutBoxPanel);
		// This sizes the frame to the panel's preferred size, which is the image size. It must run
		// before setLocation so that getSize below is not zero.
		_frame.pack();
		_frame.setResizable(false);
		// This centres the box on the screen. For example, a 1920x1080 screen and a 600x400 image
		// give (660, 340).
		_frame.setLocation((UIConstants.SCREEN_WIDTH / 2) - (_aboutBoxPanel.getSize().width / 2),
						    (UIConstants.SCREEN_HEIGHT / 2) - (_aboutBoxPanel.getSize().height / 2));
		
		//handle mouse click, especially on the close icon
		_frame.addMouseListener(new MouseAdapter() 
		{
			// The hit box is inclusive. For a 600-wide image and a 20x20 icon, it covers x
			// 569..589 and y 5..25. The frame is undecorated, so frame coordinates match image
			// coordinates.
			public void mouseClicked(MouseEvent e) 
		    {
		    	//the close icon bounding constraints
		        if((e.getX() >= _aboutBoxImage.getWidth() - _closeImage.getWidth() - _xCloseIconMove) &&
		        	(e.getX() <= _aboutBoxImage.getWidth() - _xCloseIconMove) &&
		         	(e.getY() >= _yCloseIconMove) &&
		         	(e.getY() <= _closeImage.getHeight() + _yCloseIconMove) )
		        {
		        	_frame.dispose();
		        }
		    }
		});
		
        //set key binding for the escape button
        KeyStroke closeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
                
        AbstractAction closeAbstractAction = new AbstractAction() 
        {
			private static final long serialVersionUID = 1134853279429787036L;
			public void actionPerformed(ActionEvent evt) 
            {
            	_frame.dispose();
            }
        };
        
        // WHEN_IN_FOCUSED_WINDOW lets Escape work whichever component has focus. The "ESCAPE" key
        // must match the action map entry.
        _frame.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(closeKeyStroke, "ESCAPE");
        _frame.getRootPane().getActionMap().put("ESCAPE", closeAbstractAction);
	}
	
	/**
	* @brief: Draw the about box image, the close icon, the version and the copyright text
	*/
	protected void drawAboutBox(Graphics g)
	{
		Graphics2D g2 = (Graphics2D)g;
		
		//write about box and close icon images.
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.drawImage(_aboutBoxImage, 0, 0, null);
		g2.drawImage(_closeImage, _aboutBoxImage.getWidth() - _closeImage.getWidth() - _xCloseIconMove, _yCloseIconMove, null);
		
		//write the SWDL version on the about box
		g2.setFont(new Font("Arial", Font.PLAIN, 18));		
		// These are fixed pixel positions laid out against the splash image.
		g2.drawString("RELEASE: "+ SwdlConstants.SWDL_RELEASE, 30, 155);
		g2.drawString("VERSION: "+ SwdlConstants.SWDL_INTERNAL_VERSION, 30, 175);

		g2.setFont(new Font("Arial", Font.PLAIN, 12));
		// The colour change only affects the text below, not the version lines.
		g2.setColor(Color.WHITE);
				
		int yCopyRight = 195;
		int yCopyRightGap = 12;
		
		//write in the content of the jlex license agreement directly rather
		//than to use a saved file.
		g2.drawString("JLex code Copyright 1996-2003 by Alex Sample and Jordan Example", 30, yCopyRight);
		yCopyRight += yCopyRightGap;
		g2.drawString("CUP code Copyright 1996-1999 by Sam Placeholder, Robin Demo, Jordan Example", 30, yCopyRight);
		yCopyRight += yCopyRightGap + 10;
		
		g2.drawString("The authors and their employers disclaim all warranties with regard to this software,", 30, yCopyRight);
		yCopyRight += yCopyRightGap;
		g2.drawString("including all implied warranties of merchantability and fitness. In no event shall the authors", 30, yCopyRight);
		yCopyRight += yCopyRightGap;
		g2.drawString("or their employers be liable for any special, indirect or consequential damages ", 30, yCopyRight);
		yCopyRight += yCopyRightGap;
		g2.drawString("or any damages whatsoever resulting from loss of use, data or profits, whether in an action", 30, yCopyRight);
		yCopyRight += yCopyRightGap;
		g2.drawString("of contract, negligence or other tortious action, arising out of or in connection with the use", 30, yCopyRight);
		yCopyRight += yCopyRightGap;
		g2.drawString("or performance of this software.", 30, yCopyRight);
			
		//draw copyright text
		g2.drawString("Copyright " + SwdlConstants.SWDL_COPYRIGHT_YEAR + " Example Systems, Inc. All Rights Reserved.", 30, 370);
	}
    
	/**
	* @brief: The event handler for the about box
	*/
    public void handleEvent() 
    {   	
    	// The same frame is built once and reused. A disposed frame can be shown again.
    	_frame.setVisible(true);
    }
}
