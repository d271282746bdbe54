/*
 * Pairs a split pane with its divider location as read when this object is created.
 */
package com.velbelix.swing;

import javax.swing.JSplitPane;

class SplitPaneDividerLocation {
      
   JSplitPane splitPane;
   int dividerLocation;
   
   SplitPaneDividerLocation(JSplitPane splitPane) {
      this.splitPane = splitPane;
      dividerLocation = splitPane.getDividerLocation();
   }
}
