package com.velbelix.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.GeneralPath;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;

/**
 * A JButton that can paint a shape. Shapes and colors can be modified at runtime.
 * A few predefined shapes are available: triangle up and down, triangles pointing left and right, plus and minus sign.
 *
 */
public class JShapeIconButton extends JButton 
{	    
    private static Logger log = Logger.getLogger(JShapeIconButton.class.getName());
	///CLOSED COMMON TRIANGLES ///
    /** Shapetype triangle. */
    public static final int UP = 1;
    /** Shapetype triangle down. */
    public static final int DOWN = 2;
    
    ///CLOSED COMMON ARROW SHAPES ///
    /** Shapetype triangle pointing right. */
    public static final int RIGHT = 11;
    /** Shapetype triangle pointing left. */
    public static final int LEFT = 12;

     ///CLOSED COMMON PLUSMINUS ///
    /** Shapetype minus sign. */
    public static final int MINUS = 21;
    /** Shapetype plus sign. */
    public static final int PLUS = 22;
    
    /** Color of the shape object. */
    private Color shapeColor = Color.black;
       
    /** Shapetype that can be one of the types specified above. */
    private int shapeType;

    /** Width of the shape. */
    private int shapeWidth;

    /** Height of the shape. */
    private int shapeHeight;
    
   
    
    /** Create a new JShapeIconButton. */
    public JShapeIconButton(int shapeType, int width, int height) 
    {
    	super();
        this.shapeType = shapeType;
        this.shapeWidth = width;
        this.shapeHeight = height;
    }
    
    /** Set shape type. */
    public void setShapeType(int shapeType)
    {
        this.shapeType = shapeType;
    }

    /** Set shape color. */
    public void setShapeColor(Color c)
    {
        this.shapeColor = c;
        repaint();
    }
    
    /** Set shape the width. */
    public void setShapeWidth(int width)
    {
        this.shapeWidth = width;
    }
    
    /** Set shape the height. */
    public void setShapeHeight(int height)
    {
        this.shapeHeight = height;
    }
       
    
	/**
	 * Paints the shape.
	 */
	public void paint(Graphics g) 
	{
        super.paint(g);

        // Even-odd filling matters only for self-overlapping paths; these outlines are simple, so
        // they fill fully.
        GeneralPath shape = new GeneralPath(GeneralPath.WIND_EVEN_ODD);        
        int shapeX = getshapesUpperLeftCorner().x;
        int shapeY = getshapesUpperLeftCorner().y;
        
        switch (shapeType) 
		{
        	//CLOSED COMMON TRIANGLES///
        	case UP  :    shape.moveTo(shapeX+shapeWidth/2, shapeY);
        				  shape.lineTo(shapeX+shapeWidth, shapeY+shapeHeight);
        				  shape.lineTo(shapeX, shapeY+shapeHeight);
        				  shape.closePath();
			    	      break;
        	case DOWN: shape.moveTo(shapeX, shapeY);
                       shape.lineTo(shapeX+shapeWidth, shapeY);
                       shape.lineTo(shapeX+shapeWidth/2, shapeY+shapeHeight);
                       shape.closePath();
			  		   break;
			  		   
			///CLOSED COMMON ARROW SHAPES ///
        	case RIGHT  : shape.moveTo(shapeX, shapeY);
        				  shape.lineTo(shapeX+shapeWidth, shapeY+shapeHeight/2);
        				  shape.lineTo(shapeX, shapeY+shapeHeight);
        				  shape.closePath();
			    	      break;
        	case LEFT: shape.moveTo(shapeX+shapeWidth, shapeY);
                       shape.lineTo(shapeX, shapeY+shapeHeight/2);
                       shape.lineTo(shapeX+shapeWidth, shapeY+shapeHeight);                       
                       shape.closePath();
			  		   break;
        		
			///CLOSED COMMON PLUSMINUS ///
        	case MINUS  : shape.moveTo(shapeX, shapeY);
        				  shape.lineTo(shapeX+shapeWidth, shapeY);
        				  shape.lineTo(shapeX+shapeWidth, shapeY+shapeHeight);
        				  shape.lineTo(shapeX, shapeY+shapeHeight);
        				  shape.closePath();        				  
			    	      break;
        	// Splits each side into thirds; for a 9x9 plus, x1=3 and x2=6, giving arms 3 px thick.
        	case PLUS:     float x1 = shapeWidth/3f;
        				  float x2 = shapeWidth - x1;
        				  float y1 = shapeHeight/3f;
        				  float y2 = shapeHeight - y1; 
        				  // Traces the plus outline clockwise in 12 corners, starting at the top
        				  // edge of the vertical bar.
        				  shape.moveTo(shapeX+x1, shapeY);
                          shape.lineTo(shapeX+x2, shapeY);
                          shape.lineTo(shapeX+x2, shapeY+y1);
                          shape.lineTo(shapeX+shapeWidth, shapeY+y1);
                          shape.lineTo(shapeX+shapeWidth, shapeY+y2);
                          shape.lineTo(shapeX+x2, shapeY+y2);
                          shape.lineTo(shapeX+x2, shapeY+shapeHeight);
                          shape.lineTo(shapeX+x1, shapeY+shapeHeight);
                          shape.lineTo(shapeX+x1, shapeY+y2);
                          shape.lineTo(shapeX, shapeY+y2);
                          shape.lineTo(shapeX, shapeY+y1);
                          shape.lineTo(shapeX+x1, shapeY+y1);                       
                          shape.closePath();
			              break;
			// An unknown shape type skips the fill, so the button paints without a shape.
			default: return;
        }
        
        Graphics2D g2 = (Graphics2D)g;
        g2.setPaint(shapeColor);
        g2.fill(shape);
	}
    
  
    
    /**
     * Returns the Upper Left Corner to draw the shape, centered in the button.
     * If the shape is larger than the button in a direction, that coordinate is 0.
     */
    public Point getshapesUpperLeftCorner() 
    {
        Point pt = new Point();
        // Centers the shape, e.g. an 11-wide shape on a 20-wide button starts at x=10-5=5; integer
        // division may shift it left by 1 px.
        pt.x = shapeWidth > this.getWidth() ? 0 : this.getWidth() / 2 - shapeWidth / 2;
        pt.y = shapeHeight > this.getHeight() ? 0 : this.getHeight() / 2 - shapeHeight / 2;
        return pt;
    }
       
    
    /**
     * This is just a test showing all kind of shapes
     * painted with the shape button class
     */
    public static void main(String[] args) 
	{
        JOkCancelDialog dlg = new JOkCancelDialog("Test JShapeIconButton");
        
        // Clicking this button recolors it, showing that setShapeColor repaints immediately.
        final JShapeIconButton butUp = new JShapeIconButton(UP, 11, 5);
        butUp.setPreferredSize(new Dimension(20, 20));
        butUp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ((JShapeIconButton)e.getSource()).setShapeColor(Color.blue);
            }});
        
        dlg.getCustomPanel().setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        dlg.getCustomPanel().setLayout(new GridLayout(1, 6, 3, 0));
        dlg.getCustomPanel().add(butUp);
        dlg.getCustomPanel().add(new JShapeIconButton(DOWN, 11, 5));
        dlg.getCustomPanel().add(new JShapeIconButton(RIGHT, 5, 11));
        dlg.getCustomPanel().add(new JShapeIconButton(LEFT, 5, 11));
        dlg.getCustomPanel().add(new JShapeIconButton(MINUS, 9, 3));
        dlg.getCustomPanel().add(new JShapeIconButton(PLUS, 9, 9));
        
        dlg.pack();
        dlg.centerDialog();
        dlg.setVisible(true);
	}   
}
