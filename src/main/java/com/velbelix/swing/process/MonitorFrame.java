/*
 * Top-level window that holds Monitor internal frames on a desktop pane inside a scroll pane, with
 * the desktop's window menu in the menu bar. add places each monitor on the desktop and starts its
 * observation at once.
 */
package com.velbelix.swing.process;

import com.velbelix.swing.JMDIDesktopPane;

import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

public class MonitorFrame extends JFrame
{
	private Logger log = Logger.getLogger(MonitorFrame.class.getName());
	private JMenuBar menuBar = new JMenuBar();
	private JMDIDesktopPane desktop = new JMDIDesktopPane();

	public MonitorFrame(String title)
	{
		super(title);
		try
		{
			setJMenuBar(menuBar);
			menuBar.add(desktop.getMenuWindow());
	        JViewport viewport = new JViewport();
	        JScrollPane scrollPane = new JScrollPane();
	        // The desktop becomes the scroll pane's view, so it can be scrolled when it is larger
	        // than the window.
	        viewport.setView(desktop);
	        scrollPane.setViewport(viewport);
			setContentPane(scrollPane);
			pack();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			log.throwing(MonitorFrame.class.getName(), "MonitorFrame", ex);
		}
	}
	
	public void setSizeFactorInternalFrame(float factor)
	{
		desktop.setSizeFactorInternalFrame(factor);
	}
	
	public void add(Monitor monitor)
	{
		desktop.add(monitor);
		// startWork is called here, so callers should not start the same monitor again, or a
		// second worker would read the same log.
		monitor.startWork();
	}

}
