package com.velbelix.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;

/**
 * Left-aligned FlowLayout for a panel in a scroll pane: the children wrap at the viewport's
 * width, so the pane scrolls only vertically. Without a scroll pane it is a plain FlowLayout.
 */
public class FlowScrollLayout extends FlowLayout {
	private JScrollPane scrollPane;

	public FlowScrollLayout() {
		super(FlowLayout.LEFT);
	}

	public void setScrollPane(JScrollPane scrollPane) {
		this.scrollPane = scrollPane;
	}

	public Dimension preferredLayoutSize(Container target) {
		if (scrollPane == null)
			return super.preferredLayoutSize(target);

		synchronized (target.getTreeLock()) {
			// Wrapping uses the viewport's visible width, not the panel's own width.
			int width = scrollPane.getViewport().getExtentSize().width;
			Insets insets = target.getInsets();
			// The room for the children is the viewport width minus the insets and one gap on each
			// side.
			int maxWidth = width - insets.left - insets.right - getHgap() * 2;
			int x = 0;
			int rowHeight = 0;
			int height = insets.top + insets.bottom + getVgap();
			for (int i = 0; i < target.getComponentCount(); i++) {
				Component c = target.getComponent(i);
				if (!c.isVisible())
					continue;
				Dimension d = c.getPreferredSize();
				// A row is broken only after it already holds a child, so a child wider than the
				// room still gets placed, alone on its row.
				if (x > 0 && x + d.width > maxWidth) {
					height += rowHeight + getVgap();
					x = 0;
					rowHeight = 0;
				}
				x += d.width + getHgap();
				rowHeight = Math.max(rowHeight, d.height);
			}
			// The width equals the viewport's, so no horizontal scrolling is needed. E.g. rows 20
			// and 30 high with vgap 5 and no insets give 5+20+5+30+5 = 65.
			return new Dimension(width, height + rowHeight + getVgap());
		}
	}
}
