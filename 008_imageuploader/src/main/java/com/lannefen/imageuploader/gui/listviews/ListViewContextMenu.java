/*
 * Builds the popup menu for a thumbnail list view and, each time it is shown, decides which items
 * apply. With items selected it offers per-item commands (open, edit, edit description, check);
 * otherwise it offers view modes, sort order, check-all, add and paste. Items sit in three lists
 * whose visibility updateVisibility flips together, while the folder and paste items are handled
 * one by one. Clicks go to ContextMenuActionHandler for menu-wide commands and ItemActionHandler
 * for per-item ones. Both read this menu's package-private fields, such as delegate, selectedImage
 * and clickedIndex, which show() fills before the menu appears.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ItemState;
import com.lannefen.imageuploader.ThumbnailItem;
import com.lannefen.imageuploader.config.LimitedString;
import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.ContextMenuTarget;
import com.lannefen.imageuploader.gui.filepane.FileLoadingModel;
import com.lannefen.imageuploader.util.ClipboardHelper;
import com.lannefen.imageuploader.util.ColumnId;
import com.lannefen.imageuploader.util.Platform;
import com.lannefen.imageuploader.util.ViewMode;

import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Enumeration;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.MenuElement;

public final class ListViewContextMenu extends JPopupMenu implements ContextMenuTarget {

    /**
     * Source of captions, fonts, feature flags and the panel holder through which the host
     * component is reached.
     */
    final UploaderConfig config;

    // Parent view for getting the selected items
    final ViewDelegate delegate;

    // Collection of references to menu items
    private final ArrayList selectionItems = new ArrayList();
    /**
     * Items shown only when nothing is selected: the view radios, the separator, the sort submenu
     * and its sort items, check-all and uncheck-all.
     */
    private final ArrayList viewAndSortItems = new ArrayList();
    /**
     * Add-files, add-folders and their separator, shown only in the one-pane layout when nothing
     * is selected.
     */
    private final ArrayList fileItems = new ArrayList();

    /**
     * Separator after the view radios, hidden while an upload runs outside panel mode.
     */
    private Separator separator;

    private JMenu sortMenu;
    // references to the menu items
    private JMenuItem openItem;
    private JMenuItem addFilesItem;
    private JMenuItem pasteItem;
    private JMenuItem openFolderItem;
    private JMenuItem addFoldersItem;
    private JMenuItem editItem;
    private JMenuItem editDescriptionItem;
    private JMenuItem checkItem;
    /**
     * Separator before check-all and uncheck-all. In panel mode it is shown; otherwise it follows
     * uncheck-all.
     */
    private Separator sortSeparator;
    private JMenuItem checkAllItem;
    private JMenuItem uncheckAllItem;

    /**
     * Maps each ViewMode to its radio item, so the current mode can be selected and each radio
     * given its caption.
     */
    private EnumMap viewItems = new EnumMap(ViewMode.class);
    /**
     * Selection taken from the delegate at the last show(); an empty list means the menu offers
     * view and sort items.
     */
    private List selectedItems;
    /**
     * Item under the click at the last show(). It is updated only when something is selected, so
     * otherwise it keeps its previous value.
     */
    ThumbnailItem selectedImage;
    int clickedIndex;

    ClipboardHelper clipboardHelper = null;

    // Action listener for the menu item
    private final ActionListener commandListener = new ContextMenuActionHandler(this);
    /**
     * Receives Open, Edit, EditDescription and Check. The other items use commandListener, except
     * the hidden SortByNone item, which has no listener.
     */
    private final ActionListener itemListener = new ItemActionHandler(this);

    public ListViewContextMenu(UploaderConfig config, ViewDelegate delegate) {
        this.config = config;
        this.config.dialogHelper.register(this);
        this.delegate = delegate;

        clipboardHelper = new ClipboardHelper(config);
        // buildMenu must run first, because applyFonts and refreshLabels dereference the item
        // fields it creates.
        buildMenu();
        applyFonts();
        refreshLabels(1);
    }

    /** private final initializes a context menu in this class */
    private final void buildMenu() {

        // The order of add() calls sets the menu layout: add items, view radios, sort submenu,
        // check-all and uncheck-all, per-item commands, then open-folder and paste. Each add()
        // returns its argument, so the item can be recorded in a visibility list in the same step.
        addFilesItem = createMenuItem(MenuCommand.AddFiles.toString(), false, commandListener);
        fileItems.add(add(addFilesItem));

        addFoldersItem = createMenuItem(MenuCommand.AddFolders.toString(), false, commandListener);
        fileItems.add(add(addFoldersItem));

        fileItems.add(add(new Separator()));

        ButtonGroup viewGroup = new ButtonGroup();

        viewItems.put(ViewMode.Thumbnails, createMenuItem(MenuCommand.ViewThumbnails.toString(), true, commandListener));
        viewItems.put(ViewMode.Tiles, createMenuItem(MenuCommand.ViewTiles.toString(), true, commandListener));
        viewItems.put(ViewMode.List, createMenuItem(MenuCommand.ViewList.toString(), true, commandListener));
        viewItems.put(ViewMode.Details, createMenuItem(MenuCommand.ViewDetails.toString(), true, commandListener));

        for (JMenuItem item : (Collection<JMenuItem>) viewItems.values()) {
            viewGroup.add(item);
            viewAndSortItems.add(item);
        }

        addGroupToMenu(viewGroup, this);

        separator = new Separator();
        viewAndSortItems.add(add(separator));

        sortMenu = new JMenu();
        viewAndSortItems.add(add(sortMenu));

        // createSortGroup records each sort item in viewAndSortItems, so the sort items show and
        // hide by the same rule as the submenu.
        ButtonGroup sortByGroup = createSortGroup();
        addGroupToMenu(sortByGroup, sortMenu.getPopupMenu());

        sortSeparator = new Separator();
        viewAndSortItems.add(add(sortSeparator));

        checkAllItem = createMenuItem(MenuCommand.CheckAll.toString(), false, commandListener);
        viewAndSortItems.add(add(checkAllItem));

        uncheckAllItem = createMenuItem(MenuCommand.UncheckAll.toString(), false, commandListener);
        viewAndSortItems.add(add(uncheckAllItem));

        // No Open item is created on Mac, so openItem stays null there, and refreshLabels checks
        // the platform before using it.
        if (!Platform.isMac) {
            openItem = createMenuItem(MenuCommand.Open.toString(), false, itemListener);
            selectionItems.add(add(openItem));
        }
        editItem = createMenuItem(MenuCommand.Edit.toString(), false, itemListener);
        selectionItems.add(add(editItem));
        editDescriptionItem = createMenuItem(MenuCommand.EditDescription.toString(), false, itemListener);
        selectionItems.add(add(editDescriptionItem));
        checkItem = createMenuItem(MenuCommand.Check.toString(), false, itemListener);
        selectionItems.add(add(checkItem));

        openFolderItem = createMenuItem(MenuCommand.OpenContainingFolder.toString(), false, commandListener);
        add(openFolderItem);

        pasteItem = createMenuItem(MenuCommand.Paste.toString(), false, commandListener);
        add(pasteItem);
    }

    // returns a group of sorting menu items
    private ButtonGroup createSortGroup() {
        ButtonGroup sortByGroup = new ButtonGroup();

        // Placeholder selected by default, so the group can show no visible choice when the list
        // has no sort key. It is kept out of viewAndSortItems, so the visibility loop never
        // reveals it.
        JMenuItem item = createMenuItem(MenuCommand.SortByNone.toString(), true, null);
        item.getModel().setSelected(true);

        // this menu item is always hidden
        item.setVisible(false);
        sortByGroup.add(item);

        // add sorting menu items, visible state corresponds to the visible state of the list columns
        for (MenuCommand command: new MenuCommand[] { MenuCommand.SortByName, MenuCommand.SortBySize,
            MenuCommand.SortByType, MenuCommand.SortByModified, MenuCommand.SortByDimensions }) {

            ColumnId columnId = ColumnId.values()[command.modelIndex];
            // Only columns with a non-empty header get a sort item. For example, an empty
            // Dimensions header leaves no SortByDimensions item, and refreshLabels then finds
            // nothing to caption for it.
            if (((LimitedString) config.columnHeaders.get(columnId)).getValue().length() > 0) {
                item = createMenuItem(command.toString(), true, commandListener);
                viewAndSortItems.add(item);
                sortByGroup.add(item);
            }
        }

        return sortByGroup;
    }

    // returns a new menu item with a given name.
    // radio - sets the radio type of the button
    // listener - listener of this menu item
    private static JMenuItem createMenuItem(String name, boolean radio, ActionListener listener) {
        JMenuItem item = radio ? new JRadioButtonMenuItem() : new JMenuItem();

        item.setName(name);
        item.setActionCommand(name);
        item.addActionListener(listener);

        return item;
    }

    // add the collection of menu items into the menu
    private static void addGroupToMenu(ButtonGroup group, JPopupMenu menu) {
        for (Enumeration elements = group.getElements(); elements.hasMoreElements();) {
            JMenuItem item = (JMenuItem) elements.nextElement();
            menu.add(item);

            if (item.getActionCommand().equals("")) {
                item.setVisible(false);
            }
        }
    }

    /**
     * Sets the primary font only on items that are visible at call time. It runs once from the
     * constructor, before show() first changes visibility, so every item in the lists is still at
     * Swing's default visible state then.
     */
    private void applyFonts() {
        for (Component component : (ArrayList<Component>)fileItems) {
            Component target = component;
            if (target != null && target.isVisible()) {
                target.setFont(config.getPrimaryFont());
            }
        }
        for (Component component : (ArrayList<Component>)viewAndSortItems) {
            Component target = component;
            if (target != null && target.isVisible()) {
                target.setFont(config.getPrimaryFont());
            }
        }
        for (Component component : (ArrayList<Component>)selectionItems) {
            Component target = component;
            if (target != null && target.isVisible()) {
                target.setFont(config.getPrimaryFont());
            }
        }

        if (openFolderItem.isVisible()) {
            openFolderItem.setFont(config.getPrimaryFont());
        }
        if (pasteItem.isVisible()) {
            pasteItem.setFont(config.getPrimaryFont());
        }
    }

    // sets new labels of the menu items
    public final void refreshLabels(int part) {

        if ((part & 1) != 0) {
            ((JMenuItem) viewItems.get(ViewMode.Thumbnails)).setText(config.thumbnailsViewMenuText.getValue());
            ((JMenuItem) viewItems.get(ViewMode.Tiles)).setText(config.tilesViewMenuText.getValue());
            ((JMenuItem) viewItems.get(ViewMode.List)).setText(config.listViewMenuText.getValue());
            ((JMenuItem) viewItems.get(ViewMode.Details)).setText(config.detailsViewMenuText.getValue());

            addFilesItem.setText(config.addFilesMenuText.getValue());
            addFoldersItem.setText(config.addFolderMenuText.getValue());

            openFolderItem.setText(config.navigateToFolderMenuText.getValue());
            pasteItem.setText(config.pasteMenuText.getValue());

            if (!Platform.isMac) openItem.setText(config.openMenuText.getValue());
            editItem.setText(config.editMenuText.getValue());
            editDescriptionItem.setText(config.editDescriptionMenuText.getValue());

            sortMenu.setText(config.arrangeByMenuText.getValue());
            checkAllItem.setText(config.checkAllMenuText.getValue());
            // In the one-pane layout this item is labelled as remove-all rather than uncheck-all.
            uncheckAllItem.setText(config.panelHolder.isOnePaneLayout() ? config.removeAllMenuText.getValue() : config.uncheckAllMenuText.getValue());

            // Captions are matched to the sort items by action command. The blank first caption
            // belongs to the hidden SortByNone item.
            String[] captions = new String[]{"", config.arrangeByNameMenuText.getValue(), config.arrangeBySizeMenuText.getValue(), config.arrangeByTypeMenuText.getValue(),
                    config.arrangeByModifiedMenuText.getValue(), config.arrangeByDimensionsMenuText.getValue()};

            // Runs parallel to captions: a sort item whose command equals commands[i] gets
            // captions[i], e.g. SortBySize takes captions[2], the arrange-by-size text.
            MenuCommand[] commands = new MenuCommand[]{MenuCommand.SortByNone, MenuCommand.SortByName, MenuCommand.SortBySize,
                    MenuCommand.SortByType, MenuCommand.SortByModified, MenuCommand.SortByDimensions};

            for (MenuElement element : sortMenu.getPopupMenu().getSubElements()) {
                JMenuItem item = (JMenuItem) element;
                for (int index = 0; index < commands.length; index++) {
                    if (commands[index].toString().equals(item.getActionCommand())) {
                        item.setText(captions[index]);
                    }
                }
            }
        }
    }

    @Override
    public final void show(Component invoker, int x, int y) {
        // Must be captured before updateVisibility, which reads selectedItems, and before
        // super.show sizes the popup from the items that are then visible.
        selectedItems = delegate.getSelectedItems();
        delegate.getList().getSelectedIndices();

        if (selectedItems.size() > 0) {
            // The click position is mapped to an index, and the item there becomes the target of
            // Open, Edit, Edit Description and Open Containing Folder, not necessarily the first
            // selected item.
            clickedIndex = delegate.getList().locationToIndex(new Point(x, y));
            selectedImage = delegate.getList().getItem(clickedIndex);
        }

        updateVisibility();
        super.show(invoker, x, y);
    }

    // updates the visible state of menu items depending on the current view
    private void updateVisibility() {
        boolean isSelectedItems = selectedItems.size() > 0;

        for (Component component : (ArrayList<Component>)selectionItems) {
            ((Component) component).setVisible(isSelectedItems);
        }
        for (Component component : (ArrayList<Component>)fileItems) {
            if (config.panelHolder.isOnePaneLayout()) {
                component.setVisible(!isSelectedItems);
            } else {
                component.setVisible(false);
            }
        }
        for (Component component : (ArrayList<Component>)viewAndSortItems) {
            ((Component) component).setVisible(!isSelectedItems);
        }
        if (config.panelHolder.hasFolderPanes() && this.delegate.isFlowMode()) {
            openFolderItem.setVisible(isSelectedItems);
        } else {
            openFolderItem.setVisible(false);
        }

        pasteItem.setVisible(!isSelectedItems && this.delegate.isFlowMode());

        if (pasteItem.isVisible()) {
            // Enabled menu item, if clipboard contain images
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            Transferable transfer = clipboard.getContents(null);
            // Rechecked on every show, so the enabled state tracks what the system clipboard holds
            // at that moment.
            pasteItem.setEnabled(transfer != null && transfer.isDataFlavorSupported(DataFlavor.imageFlavor));
        }

        if (isSelectedItems) {
            // Without a parent image entry neither edit item is offered. With one, Edit follows
            // the image-editor flag and is greyed out unless the item can be downloaded.
            if (selectedImage.getParentControl() != null) {
                editItem.setVisible(config.enableImageEditor.getValue());
                editItem.setEnabled(selectedImage.canDownload());
                editDescriptionItem.setVisible(config.enableDescriptionEditor.getValue());
            } else {
                editItem.setVisible(false);
                editDescriptionItem.setVisible(false);
            }

            if (!config.panelHolder.isOnePaneLayout()) {
                // Scans the selection up to the first item in Default state. isFound becomes true
                // if any item scanned up to and including that one can be edited. So a selection
                // whose first item is Default but not editable leaves Check disabled even when
                // later items are editable.
                boolean isFound = false;
                int i = 0;
                for (; i < selectedItems.size(); i++) {
                    if (((ThumbnailItem) selectedItems.get(i)).canEdit()) {
                        isFound = true;
                    }
                    if (((ThumbnailItem) selectedItems.get(i)).getState() == ItemState.Default) {
                        break;
                    }
                }

                checkItem.setEnabled(isFound);
                // An i below the size means the scan stopped on a Default item, so the label
                // offers check; if no item was Default, it offers uncheck.
                checkItem.setText(i < selectedItems.size() ? config.checkMenuText.getValue() : config.uncheckMenuText.getValue());
            } else {
                // The one-pane layout labels the Check item as remove.
                checkItem.setText(config.removeMenuText.getValue());
            }
        } else {
            if (delegate.isPanelMode()) {
                FileLoadingModel model = (FileLoadingModel) delegate.getOwnerPane().getModel();
                int selectedCount = model.countImages();
                int unselectedCount = model.countOther();

                sortSeparator.setVisible(true);
                // The two counts decide the check commands: for example, countImages 2 and
                // countOther 5 show both check-all and uncheck-all, while 0 and 0 show neither.
                checkAllItem.setVisible(selectedCount < unselectedCount);
                uncheckAllItem.setVisible(selectedCount > 0);
            } else {
                // A running upload hides the separator, the sort menu and uncheck-all.
                // Otherwise they keep the visibility set by the viewAndSortItems loop.
                boolean b = config.panelHolder.getHostComponent().isUploading();

                if (b) {
                    separator.setVisible(!b);
                    sortMenu.setVisible(!b);
                }

                // Uncheck-all needs at least one row and no running upload. The sort separator
                // follows it, and check-all is never offered outside panel mode.
                uncheckAllItem.setVisible(!b && delegate.getList().getListViewModel().getRowCount() > 0);
                sortSeparator.setVisible(uncheckAllItem.isVisible());
                checkAllItem.setVisible(false);
            }
        }

        ((JMenuItem) viewItems.get(delegate.getList().getViewMode())).setSelected(true);

        // A null sort key maps to SortByNone, so the hidden placeholder becomes selected and no
        // visible sort item appears checked.
        String key = MenuCommand.fromSortKey(delegate.getList().getSortKey()).toString();

        // Every component of the sort popup is a JMenuItem, because only addGroupToMenu adds to
        // it. Selecting one makes its ButtonGroup deselect the previous choice.
        for (Component component : sortMenu.getPopupMenu().getComponents()) {
            JMenuItem item = (JMenuItem) component;

            if (key.equals(item.getActionCommand())) {
                item.setSelected(true);
            }
        }
    }

}
