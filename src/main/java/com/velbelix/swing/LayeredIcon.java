/*
 * Combines two icons by painting the bottom icon and then the top icon at the same origin, sized
 * to the larger width and height of the two. The result can be saved as a 32-bit ARGB PNG, or
 * through writeAsPNG as an 8-bit palette PNG. For the palette version, computePal takes the
 * palette from the two layers rendered separately, and fillInRaster copies the combined pixels
 * into the indexed image.
 */
package com.velbelix.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class LayeredIcon extends ImageIcon {
   
   private Icon bottom;
   private Icon top;
   
   public LayeredIcon(Class reference, String bottomPath, String topPath) {

      bottom = new ImageIcon(reference.getResource(bottomPath)); 
      top = new ImageIcon(reference.getResource(topPath));
   }

   public LayeredIcon(Icon bottom, Icon top) {
      this.bottom = bottom;
      this.top = top;
   }
   
   public int getIconWidth() {
      return Math.max(bottom.getIconWidth(), top.getIconWidth());
   }

   public int getIconHeight() {
      return Math.max(bottom.getIconHeight(), top.getIconHeight());
   }
   
   /**
    * Top is painted second so its opaque pixels cover the bottom; a smaller layer sits in the top
    * left corner.
    */
   public void paintIcon(Component component, Graphics g, int x, int y) {
      bottom.paintIcon(component, g, x, y);
      top.paintIcon(component, g, x, y);
   }
   
   /**
    * A new empty Container is passed because paintIcon needs a component argument.
    */
   public boolean writeAsPNGSimple(String fileName) throws IOException {
      
      String formatName = "png";
      File outputFile = new File(fileName);
      BufferedImage image = new BufferedImage(getIconWidth(), getIconHeight(), BufferedImage.TYPE_INT_ARGB);
      paintIcon(new Container(), image.createGraphics(), 0, 0);
      return ImageIO.write(image, formatName, outputFile);
   }
   
   /**
    * The palette comes from the separate layers but the pixels from the composite, so colors found
    * only in the composite, such as blended translucent edges, map to the closest palette entry.
    */
   public boolean writeAsPNG(String fileName) throws IOException {
      
      String formatName = "png";
      File outputFile = new File(fileName);
      File parentDir = outputFile.getParentFile();
      // Missing parent directories are created first; failure is reported as an IOException before
      // anything is drawn.
      if (parentDir != null && !parentDir.exists() && !parentDir.mkdirs())
         throw new IOException("Cannot create directory for file "+fileName);
      BufferedImage imageTopBottom = new BufferedImage(getIconWidth(), getIconHeight(), BufferedImage.TYPE_INT_ARGB);
      BufferedImage imageTop = new BufferedImage(getIconWidth(), getIconHeight(), BufferedImage.TYPE_INT_ARGB);
      BufferedImage imageBottom = new BufferedImage(getIconWidth(), getIconHeight(), BufferedImage.TYPE_INT_ARGB);
      Graphics2D gTop = imageTop.createGraphics();
      Graphics2D gBottom = imageBottom.createGraphics();
      Graphics2D gTopBottom = imageTopBottom.createGraphics();
      top.paintIcon(new Container(), gTop, 0, 0);
      bottom.paintIcon(new Container(), gBottom, 0, 0);
      paintIcon(new Container(), gTopBottom, 0, 0);
      int[] pal = computePal(imageTop, imageBottom);
      // Eight-bit indices into 256 ARGB entries with alpha and no reserved transparent index;
      // slots computePal left unfilled stay 0.
      IndexColorModel colorModel = new IndexColorModel(8, 256, pal, 0, true, -1, DataBuffer.TYPE_BYTE);
      Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, getIconWidth(), getIconHeight(), 1, null);
      BufferedImage imageToWrite = new BufferedImage(getIconWidth(), getIconHeight(), BufferedImage.TYPE_BYTE_INDEXED, colorModel);
      fillInRaster(imageTopBottom, imageToWrite);
      return ImageIO.write(imageToWrite, formatName, outputFile);
   }

   private void fillInRaster(BufferedImage src, BufferedImage dest) {
      int count = src.getWidth()*src.getHeight();
      int[] raster = new int[count];
      src.getRGB(0, 0, src.getWidth(), src.getHeight(), raster, 0, src.getWidth());
      dest.setRGB(0, 0, src.getWidth(), src.getHeight(), raster, 0, src.getWidth());
   }

   // Collects up to 256 distinct colors of both images, kept in descending order
   private int[] computePal(BufferedImage image1, BufferedImage image2) {
      int[] pal = new int[256];
      int count1 = image1.getWidth()*image1.getHeight();
      int count2 = image2.getWidth()*image2.getHeight();
      int[] raster1 = new int[count1];
      int[] raster2 = new int[count2];
      int coul=0;
      image1.getRGB(0, 0, image1.getWidth(), image1.getHeight(), raster1, 0, image1.getWidth());
      image2.getRGB(0, 0, image2.getWidth(), image2.getHeight(), raster2, 0, image2.getWidth());
      for(int i=0; i<count1; i++) {
         // Ordering uses the signed int, so colors with alpha 0x80 or more are negative and sort
         // after those with less alpha.
         int c = raster1[i];
         int j = 0;
         // j stops at the first entry not above c: at the end c is appended, a larger c is
         // inserted after shifting the tail down, and an equal c is skipped. With pal [5, 3], a c
         // of 4 stops at j 1 and gives [5, 4, 3].
         for(; j<coul && c<pal[j]; j++);
         if (j == coul)
            pal[coul++] = c;
         else if (c>pal[j]) {
            for(int k=255; k>j; k--)
               pal[k] = pal[k-1];
            pal[j] = c;
            coul++;
         }
         // Once 256 distinct colors are found, any others are left to the color model's closest
         // match.
         if (coul==256)
            return pal;
      }
      for(int i=0; i<count2; i++) {
         int c = raster2[i];
         int j = 0;
         for(; j<coul && c<pal[j]; j++);
         if (j == coul)
            pal[coul++] = c;
         else if (c>pal[j]) {
            for(int k=255; k>j; k--)
               pal[k] = pal[k-1];
            pal[j] = c;
            coul++;
         }
         if (coul==256)
            return pal;
      }
      return pal;
   }
   
   /**
    * Combines two resource images and writes a palette PNG to a fixed path.
    */
   public static void main(String[] arg) {
      try {
            
         new JFrame("Overlay Icon Test");
         LayeredIcon icon = new LayeredIcon(LayeredIcon.class,"table.gif","running.gif");
         icon.writeAsPNG("C:/temp/icon.png");
      }
      catch (Exception ex) {
         ex.printStackTrace();
      }
   }

}
