/*
 * Right-click menu for the item list views, with two groups of entries that never show together.
 * When nothing is selected it offers view mode radios, the sort submenu and check or uncheck all;
 * when items are selected it offers open, edit, edit description and check. show captures the
 * selection and the item under the pointer, then updateVisibility shows one group, hides the other
 * and adjusts single entries. Commands run in ContextMenuCommandListener and
 * ContextMenuEditListener, which read this menu's package-private context, delegate and target
 * fields, and refresh relabels entries from the configured texts.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ImageItem;
import com.lannefen.imageuploader.ItemState;
import com.lannefen.imageuploader.common.ColumnType;
import com.lannefen.imageuploader.common.InputValidator;
import com.lannefen.imageuploader.common.ViewMode;
import com.lannefen.imageuploader.settings.LimitedString;
import com.lannefen.imageuploader.settings.UploaderConfig;
import com.lannefen.imageuploader.gui.RefreshListener;
import com.lannefen.imageuploader.gui.folders.CheckState;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.MenuElement;

@SuppressWarnings("serial")
public final class ListViewContextMenu extends JPopupMenu implements
        RefreshListener {
    /**
     * Both are read directly by the two listener classes.
     */
    final UploaderConfig context;
    final ViewDelegate viewDelegate;

    /**
     * Entries shown only while the selection is non-empty.
     */
    private final ArrayList selectedItemMenuItems = new ArrayList();
    /**
     * Entries shown only while nothing is selected, including the sort radio items inside the
     * submenu.
     */
    private final ArrayList emptyAreaMenuItems = new ArrayList();
    private Separator firstSeparator;
    private JMenu sortMenu;
    private JMenuItem openItem;
    private JMenuItem editItem;
    private JMenuItem editDescriptionItem;
    private JMenuItem checkItem;
    private Separator secondSeparator;
    private JMenuItem checkAllItem;
    private JMenuItem uncheckAllItem;

    /**
     * One radio item per ViewMode; EnumMap iterates in ordinal order, so the items enter the group
     * and the menu in ViewMode declaration order.
     */
    private EnumMap viewModeItems = new EnumMap(ViewMode.class);

    private List selectedItems;
    /**
     * Item and index under the popup point, set by show only when something is selected and read
     * by ContextMenuEditListener.
     */
    ImageItem targetItem;
    int targetIndex;

    /**
     * Created by field initializers, which run before the constructor body, so buildMenu can
     * attach them.
     */
    private final ActionListener menuListener = new ContextMenuCommandListener(
            this);
    private final ActionListener itemActionListener = new ContextMenuEditListener(
            this);

    public ListViewContextMenu(final UploaderConfig context,
                               final ViewDelegate viewDelegate) {
        this.context = context;
        // Registered as an observer of the configuration, which can then call refresh.
        this.context.observers.addListener(this);
        this.viewDelegate = viewDelegate;
        buildMenu();
        applyFonts();
        // The value 1 sets the only bit refresh tests, so every label is written; this must follow
        // buildMenu because it writes to the items buildMenu creates.
        refresh(1);
    }

    private final void buildMenu() {
        final ButtonGroup viewModeGroup = new ButtonGroup();
        viewModeItems.put(ViewMode.Thumbnails, createMenuItem(
                MenuCommand.ViewThumbnails.toString(), true, menuListener));
        viewModeItems.put(ViewMode.Tiles, createMenuItem(
                MenuCommand.ViewTiles.toString(), true, menuListener));
        viewModeItems.put(ViewMode.List, createMenuItem(
                MenuCommand.ViewList.toString(), true, menuListener));
        viewModeItems.put(ViewMode.Details, createMenuItem(
                MenuCommand.ViewDetails.toString(), true, menuListener));
        for (
                final Iterator iterator = viewModeItems.values().iterator(); iterator
                .hasNext(); ) {
            JMenuItem menuItem = (JMenuItem) iterator.next();
            viewModeGroup.add(menuItem);
            emptyAreaMenuItems.add(menuItem);
        }

        addGroupItems(viewModeGroup, this);

        firstSeparator = new Separator();
        emptyAreaMenuItems.add(add(firstSeparator));

        emptyAreaMenuItems.add(add(sortMenu = new JMenu()));
        // The sort radios go into the submenu's own popup, which refresh and updateVisibility
        // later scan.
        addGroupItems(buildSortMenu(), sortMenu.getPopupMenu());
        emptyAreaMenuItems.add(add(secondSeparator = new Separator()));
        emptyAreaMenuItems.add(add(checkAllItem = createMenuItem(
                MenuCommand.CheckAll.toString(), false, menuListener)));
        emptyAreaMenuItems.add(add(uncheckAllItem = createMenuItem(
                MenuCommand.UncheckAll.toString(), false, menuListener)));
        // Open is left out entirely when opening is disabled, which leaves openItem null; refresh
        // checks the same flag before touching it.
        if (!InputValidator.openDisabled) {
            selectedItemMenuItems.add(add(openItem = createMenuItem(
                    MenuCommand.Open.toString(), false, itemActionListener)));
        }
        selectedItemMenuItems.add(editItem = add(createMenuItem(
                MenuCommand.Edit.toString(), false, itemActionListener)));
        selectedItemMenuItems.add(editDescriptionItem = add(createMenuItem(
                MenuCommand.EditDescription.toString(), false,
                itemActionListener)));
        selectedItemMenuItems.add(add(checkItem = createMenuItem(
                MenuCommand.Check.toString(), false, itemActionListener)));

    }

    private ButtonGroup buildSortMenu() {
        final ButtonGroup sortGroup = new ButtonGroup();
        // A hidden SortByNone marker is selected up front so the group always has a selection;
        // selecting it later unticks every visible sort item.
        final JMenuItem emptyMarker = createMenuItem(MenuCommand.SortByNone.toString(), true, null);
        emptyMarker.getModel().setSelected(true);
        emptyMarker.setVisible(false);
        sortGroup.add(emptyMarker);

        final MenuCommand[] commandStrings = {MenuCommand.SortByName,
                MenuCommand.SortBySize, MenuCommand.SortByType,
                MenuCommand.SortByModified, MenuCommand.SortByDimensions};
        for (
                final MenuCommand command : commandStrings) {
            // Only columns with a non-empty configured name get a sort entry; with an empty
            // Dimensions name, for example, SortByDimensions is never offered.
            if (((LimitedString) context.columnNames
                    .get(ColumnType.values()[command.menuIndex])).getValue()
                    .length() > 0) {
                final JMenuItem menuItem = createMenuItem(command.toString(),
                        true, menuListener);
                emptyAreaMenuItems.add(menuItem);
                sortGroup.add(menuItem);
            }
        }
        return sortGroup;
    }

    private static JMenuItem createMenuItem(final String name,
                                            final boolean isRadioButtonMenuItem,
                                            final ActionListener actionListener) {
        final JMenuItem result = isRadioButtonMenuItem ? new JRadioButtonMenuItem()
                : new JMenuItem();
        // The command name is also the component name and the action command, which the listeners
        // turn back into a MenuCommand; labels are set later by refresh.
        result.setName(name);
        result.setActionCommand(name);
        result.addActionListener(actionListener);
        return result;
    }

    private static void addGroupItems(final ButtonGroup group,
                                      final JPopupMenu menu) {
        // Adds the items in the order they joined the group.
        for (final Enumeration elements = group.getElements(); elements
                .hasMoreElements(); ) {
            final JMenuItem menuItem = (JMenuItem) elements.nextElement();
            menu.add(menuItem);
            // Items with an empty command only initialize the ButtonGroup.
            if (menuItem.getActionCommand().equals(""))
            {
                menuItem.setVisible(false);
            }
        }
    }

    private void applyFonts() {
        for (final Iterator iterator = emptyAreaMenuItems.iterator(); iterator
                .hasNext(); ) {
            Component component = (Component) iterator.next();
            // Only entries that are non-null and visible at call time get the regular font; the
            // constructor calls this before updateVisibility has hidden anything.
            if (component != null && component.isVisible()) {
                component.setFont(context.getRegularFont());
            }
        }
        for (final Iterator iterator = selectedItemMenuItems.iterator(); iterator
                .hasNext(); ) {
            Component component = (Component) iterator.next();
            if (component != null && component.isVisible()) {
                component.setFont(context.getRegularFont());
            }
        }

    }

    public final void refresh(final int propertyIDs) {
        // Only the lowest bit of propertyIDs is tested; when it is clear the call changes nothing.
        if ((propertyIDs & 1) != 0) {
            ((JMenuItem) viewModeItems.get(ViewMode.Thumbnails))
                    .setText(context.thumbnailsViewText.getValue());
            ((JMenuItem) viewModeItems.get(ViewMode.Tiles))
                    .setText(context.tilesViewText.getValue());
            ((JMenuItem) viewModeItems.get(ViewMode.List))
                    .setText(context.listViewText.getValue());
            ((JMenuItem) viewModeItems.get(ViewMode.Details))
                    .setText(context.detailsViewText.getValue());
            if (!InputValidator.openDisabled) {
                openItem.setText(context.openText.getValue());
            }
            editItem.setText(context.editImageText.getValue());
            editDescriptionItem.setText(context.editDescriptionText.getValue());
            sortMenu.setText(context.sortByText.getValue());
            checkAllItem.setText(context.checkAllText.getValue());
            // In remove mode the uncheck-all entry reads as remove all; the label is fixed here,
            // not in updateVisibility.
            uncheckAllItem
                    .setText(context.uiHolder.isRemoveMode() ? context.removeAllText.getValue()
                            : context.uncheckAllText.getValue());
            // sortText and sortCommands line up by index, so each submenu item takes the text
            // whose command matches its action command; the hidden marker gets the empty string.
            final String[] sortText = {"", context.nameText.getValue(),
                    context.sizeText.getValue(), context.typeText.getValue(),
                    context.dateModifiedText.getValue(),
                    context.dimensionsText.getValue()};
            final MenuCommand[] sortCommands = {MenuCommand.SortByNone,
                    MenuCommand.SortByName, MenuCommand.SortBySize,
                    MenuCommand.SortByType, MenuCommand.SortByModified,
                    MenuCommand.SortByDimensions};
            for (final MenuElement element : sortMenu.getPopupMenu()
                    .getSubElements()) {
                final JMenuItem menuItem = (JMenuItem) element;
                for (int idx = 0; idx < sortCommands.length; idx++) {
                    if (sortCommands[idx].toString().equals(menuItem.getActionCommand())) {
                        menuItem.setText(sortText[idx]);
                    }
                }

            }
        }
    }

    @Override
    public final void show(final Component invoker, final int x, final int y) {
        // Selection and target are re-read on every opening, so updateVisibility sees the current
        // state.
        selectedItems = viewDelegate.getSelectedItems();
        viewDelegate.getListView().getSelectedIndices();
        if (selectedItems.size() > 0) {
            // The popup point is converted to an item index, then to the item that the per-item
            // commands act on.
            targetIndex = viewDelegate.getListView().locationToIndex(new Point(x, y));
            targetItem = viewDelegate.getListView().getItem(targetIndex);
        }
        // Visibility is settled before the popup appears.
        updateVisibility();
        super.show(invoker, x, y);
    }

    private void updateVisibility() {
        // First shows one group and hides the other wholesale; because this runs on each opening,
        // entries hidden further down, such as the sort menu, come back the next time.
        boolean hasSelectedItems = selectedItems.size() > 0;

        for (Iterator iterator = selectedItemMenuItems.iterator(); iterator
                .hasNext(); ) {
            Component item = (Component) iterator.next();
            item.setVisible(hasSelectedItems);
        }
        for (Iterator iterator = emptyAreaMenuItems.iterator(); iterator
                .hasNext(); ) {
            Component item = (Component) iterator.next();
            item.setVisible(!hasSelectedItems);
        }

        if (hasSelectedItems) {
            // The edit entries need an image file; their visibility follows the preview-icons and
            // aspect settings, and edit is enabled only for editable items.
            if (targetItem.getImageFile() != null) {
                editItem.setVisible(context.showPreviewIcons.getValue());
                editItem.setEnabled(targetItem.isEditable());
                editDescriptionItem.setVisible(context.showAspect.getValue());
            } else {
                editItem.setVisible(false);
                editDescriptionItem.setVisible(false);
            }
            if (!context.uiHolder.isRemoveMode()) {
                boolean allUnchecked = false;
                int i;
                // Scans up to the first item in the Default state. The entry is enabled if any
                // scanned item is checkable, and it reads check if a Default item was found,
                // uncheck if none was. For states [Uploading, Default] the loop stops at index 1,
                // so the text is check.
                for (i = 0; i < selectedItems.size(); i++) {
                    if (((ImageItem) selectedItems.get(i)).isCheckable()) {
                        allUnchecked = true;
                    }
                    if (((ImageItem) selectedItems.get(i)).getState() == ItemState.Default) {
                        break;
                    }
                }
                checkItem.setEnabled(allUnchecked);
                checkItem.setText(i < selectedItems.size() ? context.checkText
                        .getValue() : context.uncheckText.getValue());
            } else {
                // In remove mode the entry becomes remove and is always enabled.
                checkItem.setEnabled(true);
                checkItem.setText(context.removeText.getValue());
            }

        } else {
            // Handle the case where no images are selected...
            boolean activeFolderIsEmpty = false;
            if (viewDelegate.isFolderMode()) {
                final CheckState item = (CheckState) viewDelegate.getFolderView()
                        .getCheckState();
                // Check all shows while some items are unchecked and uncheck all while some are
                // checked: with 3 of 5 checked both show, with 0 of 5 only check all.
                final int checked = item.getCheckedCount();
                final int count = item.getTotalCount();
                secondSeparator.setVisible(true);
                checkAllItem.setVisible(checked < count);
                uncheckAllItem.setVisible(checked > 0);
            } else {
                activeFolderIsEmpty = context.uiHolder.getMainView().isActiveFolderEmpty();
                // In the upload view an empty active folder also hides the sort menu and its
                // separator.
                if (activeFolderIsEmpty) {
                    firstSeparator.setVisible(false);
                    sortMenu.setVisible(false);
                }
                // Here uncheck all clears the list, so it shows only when the layout has rows, and
                // the separator follows it; check all never shows.
                uncheckAllItem
                        .setVisible(!activeFolderIsEmpty
                                && viewDelegate.getListView().getItemLayout()
                                .getRowCount() > 0);
                secondSeparator.setVisible(uncheckAllItem.isVisible());
                checkAllItem.setVisible(false);
            }
        }

        ((JMenuItem) viewModeItems.get(viewDelegate.getListView().getViewMode()))
                .setSelected(true);

        // Selecting the item whose action command matches the current key lets the ButtonGroup
        // untick the previous one.
        String sortCommand = MenuCommand.forSortKey(
                viewDelegate.getListView().getSortKey()).toString();
        for (final Component component : sortMenu.getPopupMenu().getComponents()) {
            final JMenuItem item = (JMenuItem) component;
            if (sortCommand.equals(item.getActionCommand())) {
                item.setSelected(true);
            }

        }
    }
}
