/*
 * Keeps work tabs in the bottom half of a split pane. The pane joins the split when the first tab
 * arrives and leaves it when the last tab is removed. Each tab's component is mapped to the
 * WorkTabProvider that supplied it, so removal can be vetoed through workTabWillBeRemoved and
 * reported through workTabWasRemoved. A toggle Action or button is enabled while tabs exist. A
 * custom tab UI adds a popup for removing one tab, all other tabs, or all tabs.
 */
package com.velbelix.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

public class JTabbedWorkPane extends JTabbedPane {
   private static Logger log = Logger.getLogger(JTabbedWorkPane.class.getName());
   
   private JSplitPane parent;
   /**
    * Divider position saved when toggleWorkTabs hides the pane; while it is still -1, showing uses
    * 70 percent of the split.
    */
   private int iDividerLoc = -1;
   /**
    * Only one of toggleAction and butToggle is set, depending on the constructor used; a null
    * toggleAction means butToggle is enabled and disabled instead.
    */
   private Action toggleAction;
   private JButton butToggle;
   /**
    * Maps component to provider; tabs added by addTab directly are not here, so containsWorkTab
    * and isWorkTab can answer differently.
    */
   private Map<Component, WorkTabProvider> allWorkTabProvider = 
               Collections.synchronizedMap(new Hashtable<Component, WorkTabProvider>());
   
   public JTabbedWorkPane(JSplitPane parent, Action toggleAction) {
      super(SwingConstants.BOTTOM);
      this.parent = parent;
      this.toggleAction = toggleAction;
      setUI(new WorkTabbedPaneUI());
   }
   
   public JTabbedWorkPane(JSplitPane parent, JButton butToggle) {
      super(SwingConstants.BOTTOM);
      this.parent = parent;
      this.butToggle = butToggle;
      setUI(new WorkTabbedPaneUI());
   }

   /**
    * A component that is already a tab only has its title refreshed; either way it gets the
    * provider's icon when that is non-null, and it is selected.
    */
   public void addWorkTab(WorkTabProvider tabProvider) {
      if (toggleAction == null) {
         butToggle.setEnabled(true);
      } else
         toggleAction.setEnabled(true);
      Component component = tabProvider.getComponent();
      int idxComponent = indexOfComponent(component);
      if (idxComponent == -1) {
         addTab(tabProvider.getTitle(), component);
         component.setVisible(true);
         // The first tab attaches the pane and places the divider at 70 percent or at the location
         // saved by the last hide.
         if (getTabCount() == 1) {
            parent.setBottomComponent(this);
            if (iDividerLoc < 1)
               parent.setDividerLocation(0.7);
            else
               parent.setDividerLocation(iDividerLoc);
         }
         // Only new tabs are registered, so a later provider for the same component does not
         // replace the first one.
         allWorkTabProvider.put(component, tabProvider);
      }
      else
         setTitleAt(idxComponent, tabProvider.getTitle());
      // Looked up again because idxComponent is -1 for a tab that was just added.
      if (tabProvider.getIcon() != null)
         setIconAt(indexOfComponent(component), tabProvider.getIcon());
      setSelectedComponent(component);
      doLayout();
      validate();
   }

   public boolean containsWorkTab(JComponent component) {
      if (component == null)
         return false;
      else
         return allWorkTabProvider.containsKey(component);
   }
   
   /**
    * Hiding stores the divider location before detaching, so the next show restores it.
    */
   public void toggleWorkTabs() {
      if (parent.getBottomComponent() == null) {
         parent.setBottomComponent(this);
         if (iDividerLoc < 0)
            parent.setDividerLocation(0.7);
         else
            parent.setDividerLocation(iDividerLoc);
      }
      else {
         iDividerLoc = parent.getDividerLocation();
         parent.setBottomComponent(null);
      }
   }

   public void showWorkTabs(boolean b) {
      if (b) {
         if (parent.getBottomComponent() == null)
            toggleWorkTabs();
      } else {
         if (parent.getBottomComponent() != null)
            toggleWorkTabs();
      }
   }
   
   public void removeWorkTab(JComponent component) {
      WorkTabProvider tabProvider = allWorkTabProvider.get(component);
      if (tabProvider != null) {
         // A vetoing exception keeps the tab, shows its message in an error dialog titled with the
         // tab title, and returns without updating the toggle.
         try {
            tabProvider.workTabWillBeRemoved();
         } catch (Exception e) {
            JOptionPane.showMessageDialog(this, 
                                    e.getMessage(), 
                                    tabProvider.getTitle(), 
                                    JOptionPane.ERROR_MESSAGE);
            return;
         }
         // The provider is notified only after its tab is removed and unregistered; the pane
         // leaves the split once it is empty.
         remove(component);
         allWorkTabProvider.remove(component);
         tabProvider.workTabWasRemoved();
         if (getTabCount() == 0)
            parent.setBottomComponent(null);
      }
      if (toggleAction == null) {
         butToggle.setEnabled(getTabCount() != 0);
      } else
         toggleAction.setEnabled(getTabCount() != 0);
   }

   /**
    * Uses the same veto and notify steps as removeWorkTab, but a veto selects the vetoing tab and
    * rethrows, leaving earlier tabs removed and the rest in place.
    */
   public void removeAllWorkTabs() throws Exception {
      if (getTabCount() > 0) {
         Component[] components = getComponents();
         for(Component component : components) {
            WorkTabProvider tabProvider = allWorkTabProvider.get(component);
            try {
               tabProvider.workTabWillBeRemoved();
            }
            catch (Exception e) {
               setSelectedComponent(component);
               throw e;
            }
            remove(component);
            allWorkTabProvider.remove(component);
            tabProvider.workTabWasRemoved();
         }
         if (getTabCount() == 0)
            parent.setBottomComponent(null);
      }
   }

   public boolean isWorkTab(JComponent component) {
      return indexOfComponent(component) != -1;
   }
  
   class WorkTabbedPaneUI extends BasicTabbedPaneUI {

      @Override
      protected MouseListener createMouseListener() {
         return new TabMouseHandler();
      }
      
      class TabMouseHandler extends MouseAdapter {
         @Override
         public void mousePressed(MouseEvent e) {
            JTabbedPane tabPane = (JTabbedPane) e.getSource();
            if (!tabPane.isEnabled()) {
               return;
            }
            // A negative index means the press missed every tab, so nothing is selected.
            int tabIndex = tabForCoordinate(tabPane, e.getX(), e.getY());
            if (tabIndex >= 0 && tabPane.isEnabledAt(tabIndex)) {
               // Pressing the selected tab only takes focus and repaints that tab's bounds from
               // the UI's rects array.
               if (tabIndex == tabPane.getSelectedIndex()) {
                  tabPane.requestFocus();
                  tabPane.repaint(rects[tabIndex]);
               } else {
                  tabPane.setSelectedIndex(tabIndex);
               }
            }
            maybeShowPopup(e);
         }

         @Override
         public void mouseReleased(MouseEvent e) {
            super.mouseReleased(e);
            maybeShowPopup(e);
         }

         /**
          * The popup opens only on the platform's popup trigger and only over a tab; the trigger
          * comes with the press on some platforms and with the release on others.
          */
         private void maybeShowPopup(MouseEvent e) {
            if (!e.isPopupTrigger())
               return;
            if (tabForCoordinate(tabPane, e.getX(), e.getY()) < 0)
               return;
            JPopupMenu  popup = new JPopupMenu();
            // The items act on the selected tab, which a press on an enabled tab has just made the
            // one under the pointer.
            final int selTab = getSelectedIndex();
            JMenuItem itemRemove = new JMenuItem("Remove \"" + getTitleAt(selTab) + "\" Tab");
            itemRemove.addActionListener(new ActionListener() {
               @Override
               public void actionPerformed(ActionEvent e) {
                  removeWorkTab((JComponent)getSelectedComponent());
               }
            });
            popup.add(itemRemove);
            if (getTabCount() > 1) {
               JMenuItem itemRemoveAllButThis = new JMenuItem("Remove All Except \"" + getTitleAt(selTab) + "\"");
               itemRemoveAllButThis.addActionListener(new ActionListener() {
                  @Override
                  public void actionPerformed(ActionEvent e) {
                     // Each removal goes through removeWorkTab, so one provider's veto shows its
                     // dialog and the loop carries on.
                     Component selComponent = getSelectedComponent();
                     Component[] components = getComponents();
                     for(int i=0; i<components.length; i++) {
                        if (components[i] != selComponent)
                           removeWorkTab((JComponent)components[i]);
                     }
                  }
               });
               popup.add(itemRemoveAllButThis);
               JMenuItem itemRemoveAll = new JMenuItem("Remove All Tabs");
               itemRemoveAll.addActionListener(new ActionListener() {
                  @Override
                  public void actionPerformed(ActionEvent e) {
                     Component[] components = getComponents();
                     for(int i=0; i<components.length; i++) {
                        removeWorkTab((JComponent)components[i]);
                     }               
                  }

               });
               popup.add(itemRemoveAll);
            }
            popup.show(e.getComponent(), e.getX(), e.getY());
         }
      }
   }
}
