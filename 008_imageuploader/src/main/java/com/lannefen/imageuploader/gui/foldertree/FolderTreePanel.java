/*
 * Builds the tree pane: a gradient header with a fold button and the title, above the folder
 * tree's scroll pane. The fold button acts on a split pane given later through setSplitPane, and
 * clicks do nothing until then. Folding saves the divider location and moves the divider to the
 * button's width. The next click restores the saved location, and each click flips the button's
 * collapsed state. The title is written again whenever texts change.
 */
package com.lannefen.imageuploader.gui.foldertree;

import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.ContextMenuTarget;
import com.lannefen.imageuploader.gui.FocusOrderList;
import com.lannefen.imageuploader.gui.GradientPanel;
import com.lannefen.imageuploader.gui.ListFocusTraversalPolicy;
import com.lannefen.imageuploader.gui.buttons.ExpandButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * Tree pane: a header with the TreePaneTitleText title and a button that folds the pane to the
 * width of the button and opens it again, above the folder tree.
 */
public final class FolderTreePanel extends JPanel implements ContextMenuTarget, ActionListener {
    private static final long serialVersionUID = 1L;
    private final UploaderConfig context;
    private final JLabel titleLabel;
    private final ExpandButton toggleButton;
    private JSplitPane splitPane;
    /**
     * Stays -1 until the first fold saves a real divider location.
     */
    private int savedDividerLocation = -1;

    public FolderTreePanel(FolderTreeScrollPane treeScroll, UploaderConfig context) {
        super(new BorderLayout());
        this.context = context;
        GradientPanel header = new GradientPanel(context.headerColor.getColor(0), context.headerColor.getColor(1), context.panelBorderColor.getValue());
        header.setLayout(new BorderLayout());
        toggleButton = new ExpandButton(true);
        toggleButton.addActionListener(this);
        header.add(toggleButton, BorderLayout.WEST);
        titleLabel = new JLabel();
        titleLabel.setFont(context.getSecondaryFont());
        titleLabel.setForeground(context.headerTextColor.getValue());
        titleLabel.setBorder(BorderFactory.createEmptyBorder(3, 4, 3, 4));
        header.add(titleLabel, BorderLayout.CENTER);
        add(header, BorderLayout.NORTH);
        add(treeScroll, BorderLayout.CENTER);
        context.dialogHelper.register(this);
        // Bit 1 is passed so the title is written now, not only after a later text change.
        refreshLabels(1);
        setFocusTraversalPolicyProvider(true);
        // Tab stops on the tree itself, the viewport's view, and not on the scroll pane or the
        // fold button.
        setFocusTraversalPolicy(new ListFocusTraversalPolicy(new FocusOrderList(Arrays.asList(new Component[]{treeScroll.getViewport().getView()}))));
    }

    public final void setSplitPane(JSplitPane splitPane) {
        this.splitPane = splitPane;
    }

    /**
     * Folding keeps the divider position, and opening restores it.
     */
    public final void actionPerformed(ActionEvent e) {
        if (splitPane == null)
            return;
        // The state is read before it is flipped below, so collapsed here means the pane is about
        // to open.
        if (toggleButton.isCollapsed()) {
            splitPane.setDividerLocation(savedDividerLocation);
        } else {
            savedDividerLocation = splitPane.getDividerLocation();
            splitPane.setDividerLocation(toggleButton.getWidth());
        }
        // When no split pane is set, the early return skips this flip, so the button never shows a
        // state the divider does not match.
        toggleButton.setCollapsed(!toggleButton.isCollapsed());
    }

    public final void refreshLabels(int changes) {
        // Only bit 1, texts changed, matters here; other bits are ignored.
        if ((changes & 1) != 0)
            titleLabel.setText(context.treePaneTitleText.getValue());
    }
}
