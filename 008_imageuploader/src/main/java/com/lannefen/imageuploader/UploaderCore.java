/*
 * Swing panel that builds and drives an image-upload interface. The interface is either a single
 * upload list or a folder tree, a folder file list and an upload list arranged in two split panes.
 * The constructor creates the shared UploaderConfig context and an event relay. initGui then
 * builds the panes, links the folder and upload lists to each other, and registers navigation
 * listeners. startUpload snapshots the upload queue into a new Uploader thread, and
 * onUploadFinished undoes the uploading state. The many index-based getters and setters read and
 * edit items of the upload queue, and release saves the divider positions and unhooks the panes.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.util.ColumnId;
import com.lannefen.imageuploader.util.ExceptionLogger;
import com.lannefen.imageuploader.common.ExtensionFileFilter;
import com.lannefen.imageuploader.util.FileListing;
import com.lannefen.imageuploader.util.FolderPath;
import com.lannefen.imageuploader.common.LayoutMode;
import com.lannefen.imageuploader.util.ListingMode;
import com.lannefen.imageuploader.util.FolderProcessingMode;
import com.lannefen.imageuploader.util.Platform;
import com.lannefen.imageuploader.util.UploadEventType;
import com.lannefen.imageuploader.util.ViewMode;
import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.BorderStyle;
import com.lannefen.imageuploader.gui.FocusOrderList;
import com.lannefen.imageuploader.gui.ListFocusTraversalPolicy;
import com.lannefen.imageuploader.gui.filepane.FileList;
import com.lannefen.imageuploader.gui.filepane.FileListPane;
import com.lannefen.imageuploader.gui.filepane.FileListScrollPane;
import com.lannefen.imageuploader.gui.filepane.FileLoadingModel;
import com.lannefen.imageuploader.gui.filepane.FolderPanePanel;
import com.lannefen.imageuploader.gui.filepane.UploadListView;
import com.lannefen.imageuploader.gui.filepane.UploadPanel;
import com.lannefen.imageuploader.gui.filepane.UploadQueue;
import com.lannefen.imageuploader.gui.foldertree.FolderTree;
import com.lannefen.imageuploader.gui.foldertree.FolderTreeNode;
import com.lannefen.imageuploader.gui.foldertree.FolderTreePanel;
import com.lannefen.imageuploader.gui.foldertree.FolderTreeScrollPane;
import com.lannefen.imageuploader.gui.listviews.ListTable;
import com.lannefen.imageuploader.gui.listviews.ListView;
import com.lannefen.imageuploader.gui.listviews.ListViewComponent;
import com.lannefen.imageuploader.tasks.Priority;
import com.lannefen.imageuploader.navigation.ItemNavigationListener;
import com.lannefen.imageuploader.navigation.NavigationListener;
import com.lannefen.imageuploader.tree.CounterType;
import com.lannefen.imageuploader.tree.TreeNode;
import com.lannefen.imageuploader.upload.Uploader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.prefs.Preferences;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.FontUIResource;

public final class UploaderCore extends JPanel
{
    private static final long serialVersionUID = 1L;
    /**
     * Shared context passed to every pane, model and task this panel creates; the constructor
     * replaces its null value before anything else runs.
     */
    UploaderConfig appContext = null;
    private FolderTree folderTree;
    private FileListPane folderPane;
    UploadListView uploadPane;
    private JSplitPane verticalSplitter;
    private JSplitPane horizontalSplitter;
    private Font baseFont;
    private Font headerFont;
    /**
     * True from a successful startUpload until onUploadFinished; reloadItems, removeUploadingItems
     * and onItemsDropped read it to decide whether a running upload must be respected.
     */
    private boolean uploading = false;
    private Uploader uploadTask;
    private UploadEventRelay uploadListener;
    /**
     * Filled by initGui only when folder panes exist, folder tree first and folder pane second,
     * which is the order navigateTo notifies them; in the one-pane layout it stays empty.
     */
    private ArrayList navigationListeners = new ArrayList();
    /**
     * Like the next two lists, this one is filled during initGui and emptied by release.
     */
    private ArrayList selectablePanes = new ArrayList();
    private ArrayList itemViews = new ArrayList();
    private ArrayList viewComponents = new ArrayList();
    /**
     * Static, so one chooser reference and the two remembered directories are shared by every
     * instance of this panel; each dialog call replaces the chooser with a new one.
     */
    private static JFileChooser fileChooser = null;
    /**
     * Directory the file dialog last ended in, reused as the start directory on the next file
     * dialog; the folder dialog keeps its own in the next field.
     */
    private static File lastFileDirectory = null;
    private static File lastFolderDirectory = null;

    /**
     * Only creates the non-visual state; no Swing child is built until initGui runs, so the pane
     * fields stay null until then.
     */
    public UploaderCore() {
        appContext = new UploaderConfig();
        appContext.panelHolder.setHostComponent(this);
        appContext.setUploadRegistry(new com.lannefen.imageuploader.tree.FolderTree(appContext));
        // The relay gets both the context and this panel, and initGui later registers it as a
        // listener on the upload queue model.
        uploadListener = new UploadEventRelay(appContext, this);
    }

    final UploaderConfig getAppContext() {
        return appContext;
    }
    
    /**
     * Expects initGui to have created uploadPane, since the last step dereferences it without a
     * null check.
     */
    final void release() {
        try {
            // The splitters exist only in the three-pane layout, so divider positions are stored
            // only then; initGui reads the same two keys back, with -1 meaning nothing saved.
            if (appContext.paneLayout.getValue() == LayoutMode.ThreePanes) {
                Preferences prefs = Preferences.userNodeForPackage(getClass());
                prefs.putInt("HorizontalSplitter", horizontalSplitter.getDividerLocation());
                prefs.putInt("VerticalSplitter", verticalSplitter.getDividerLocation());
            }
        } catch (Throwable ex) {
            //ignore
        }
        
        appContext.panelHolder.setHostComponent(null);
        navigationListeners.clear();
        selectablePanes.clear();
        itemViews.clear();
        viewComponents.clear();
        
        // folderPane is null in the one-pane layout; when present, the queue listener and the pane
        // link that initGui set up are undone in reverse.
        if (folderPane != null) {
            uploadPane.getQueue().removeListener(folderPane.getOwnerPane());
            folderPane.setLinkedPane(null);
        }
        
        uploadPane.setLinkedPane(null);
    }
    
    /**
     * Navigates back to the folder pane's previous selection; returns false without navigating
     * when there is no folder pane or no previous selection.
     */
    protected final boolean goToSelectedFolder() {
        if (folderPane == null)
            return false;

        final FolderPath pathName = folderPane.getPreviousSelection();
        
        if (pathName == null)
            return false;
        
        navigateTo(pathName);
        
        return true;
    }
    
    /**
     * Navigates to the folder that contains the folder pane's current selection and reports
     * whether navigation happened.
     */
    public final boolean goToFolderFromPane()
    {
        if (folderPane == null)
            return false;
        
        FolderPath pathName = new FolderPath(folderPane.getCurrentSelection());
        // Dropping the last element turns the selection's path into its parent; for a selection
        // one level deep the depth becomes 0 and the method returns false, so there is never a
        // navigation above the top level.
        pathName.removeLastItem();
        
        if (pathName.getDepth() == 0)
            return false;
        
        if (!pathName.isValid())
            return false;
        
        navigateTo(pathName);
        
        return true;
    }
    
    /**
     * Resolves a folder name, which may name a special folder, to a directory and navigates there;
     * returns false for empty input, a non-directory, or a navigation that throws.
     */
    protected final boolean goToFolder(String value) {
        boolean success = false;
        
        if (ExceptionLogger.isNullOrEmpty(value))
            return false;
        
        String pathname = value;
        
        final File newPath;
        
        // The special-folder code and the value together decide the File that resolveFolder
        // returns; 9 is passed as the second argument here and in isAcceptedPath.
        final int code = UploadBatch.getSpecialFolderCode(value, 9);
        
        newPath = ExceptionLogger.resolveFolder(code, value);
        
        if (!ExceptionLogger.isDirectory(newPath))
            return false;
            
        try {
            navigateTo(new FolderPath(newPath));
            success = true;
        } catch (Throwable ex) {
            appContext.uploaderHelper.logException("GoToFolder('" + pathname + "') failed. ", ex);
        }
        
        return success;
    }
    
    /**
     * Classifies a folder name only by its special-folder code and never touches the file system.
     */
    protected static boolean isAcceptedPath(String value) {
        if (ExceptionLogger.isNullOrEmpty(value))
            return false;
        
        final int code = UploadBatch.getSpecialFolderCode(value, 9);
        
        // On Windows every code other than 9 is accepted; on other platforms only codes 3 and 1
        // are, so for example a code of 2 is accepted on Windows and rejected elsewhere.
        if (Platform.isWindows
                ? code != 9
                : code == 3 || code == 1)
            return true;
        
        return false;
    }
      
    /**
     * Every registered listener receives the same path in registration order, and only then is the
     * bridge told once about the folder change, so it sees the state after all panes have moved.
     */
    public final void navigateTo(final FolderPath value) {
        // The list is a raw ArrayList, so the loop casts it; it holds only NavigationListener
        // objects because initGui adds nothing else.
        for (final NavigationListener navigationListener : (ArrayList<NavigationListener>) navigationListeners) {
            navigationListener.navigate(value);
        }
        
        appContext.panelHolder.getUploader().getBrowserBridge().folderChange();
    }
    
    /**
     * Like navigateTo, but listeners that also implement ItemNavigationListener receive the item
     * as well, so they can go to the folder and to that item in one step.
     */
    public final void navigateToItemFolder(final FolderPath value, final ThumbnailItem item) {
        for (final NavigationListener navigationListener : (ArrayList<NavigationListener>) navigationListeners) {
            
            if (navigationListener instanceof ItemNavigationListener) {
                final ItemNavigationListener imageNavigationListener = (ItemNavigationListener)navigationListener;
                imageNavigationListener.navigateToItem(value, item);
            } else {
                navigationListener.navigate(value);
            }
        }
         
        // The page hears of the change once, after every listener has handled the navigation.
        appContext.panelHolder.getUploader().getBrowserBridge().folderChange();
    }
    
    public final boolean isUploading() {
        return uploading;
    }
    
    /**
     * Like saveUploadList and loadUploadList, this does nothing while the imaging processor
     * reports itself unavailable.
     */
    protected final void resetUploadList(final String value) {
        if (!appContext.imagingProcessor.isAvailable())
            return;
        
        BrowserEventDispatcher.resetUploadList(appContext.uploaderHelper, value);
    }

    /**
     * Serialises the upload queue into ImageDescriptor objects, in queue order, and hands them to
     * the dispatcher under the given name.
     */
    protected final void saveUploadList(final String value) {
        if (!appContext.imagingProcessor.isAvailable())
            return;
        
        final FileList allItems = uploadPane.getQueue();
        
        final ArrayList list = new ArrayList(allItems.getCount());
        
        for (int i = 0; i < allItems.getCount(); i++) {
            // Queue entries whose parent control is null have no ImageEntry to describe and are
            // left out, so the saved list can be shorter than the queue.
            final ImageEntry item = allItems.getItem(i).getParentControl();
            
            if (item == null)
                continue;
            
            list.add(new ImageDescriptor(item));
        }
        
        BrowserEventDispatcher.saveUploadList(appContext.uploaderHelper, value, list);
    }
    
    /**
     * Opens the image editor on the upload item at the index, but only when the index is valid,
     * the item reports canDownload and the editor is enabled in the configuration.
     */
    protected final void focusUploadItem(final int index) {
        final ThumbnailItem item = getUploadItem2(index);
        
        if (item == null || !item.canDownload())
            return;
        
        if (!appContext.enableImageEditor.getValue())
            return;
        
        appContext.panelHolder.getDialogPane().open(item.getParentControl(), index, true);
        
        // Focus goes back to the upload list's component after the dialog pane opens, so keyboard
        // handling stays with the list.
        uploadPane.getListView().getComponent().requestFocusInWindow();
    }
    
    /**
     * Rebuilds upload items from descriptors loaded under the given name and appends them after
     * the current last queue item.
     */
    protected final void loadUploadList(final String value) {
        if (!appContext.imagingProcessor.isAvailable())
            return;
        
        final List descriptors = BrowserEventDispatcher.loadUploadList(appContext.uploaderHelper, value);
        
        final ArrayList newFiles = new ArrayList();
        
        for (final ImageDescriptor descriptor : (List<ImageDescriptor>) descriptors) {
            // createFileItem returns null and adds nothing for a file already in the upload queue,
            // so loading the same list twice does not duplicate entries.
            final ImageEntry item = createFileItem(newFiles, new File(descriptor.path));
            
            if (item == null)
                continue;
            
            item.setTitle(descriptor.title);
            item.requestRotation(descriptor.rotation);
            // Title, rotation and encoded name are always restored; comment and crop are restored
            // only when stored, so absent ones keep the item's defaults.
            item.setEncodedPath(descriptor.name);
            
            if (descriptor.comment != null)
                item.setComment(descriptor.comment);
            
            // The stored image size travels with the crop rectangle, which lets the item relate
            // the rectangle to the image it was drawn on.
            if (descriptor.cropRect != null)
                item.setCropRectAndSize(descriptor.cropRect, descriptor.imageSize);
        }
        
        // The insertion index equals the current count, so the new items go to the end of the
        // queue in descriptor order.
        uploadPane.addItems(uploadPane.getQueue().getCount(), newFiles);
    }
    
    /**
     * Returns null if the file is already in the upload list.
     */
    private ImageEntry createFileItem(final ArrayList newFiles, final File file) {
        // Duplicate check against the upload queue comes first; a file already queued produces no
        // new entry.
        ThumbnailItem result = uploadPane.getQueue().findByFile(file);
        
        if (result != null)
            return null;
        
        // An item already loaded in the folder pane is reused instead of creating a second object
        // for the same file.
        if (folderPane != null)
            result = folderPane.getLoadingModel().findByFile(file);
        
        if (result == null)
            result = new ImageEntry(file, appContext);
        
        newFiles.add(result);
        
        return (ImageEntry)result;
    }
    
    /**
     * Unlike createFileItem there is no check against the upload queue, so the same folder can be
     * added more than once.
     */
    private void addFolderItem(final ArrayList newFiles, final File file) {
        ThumbnailItem result = null;
        
        if (folderPane != null)
            result = folderPane.getLoadingModel().findByFile(file);
        
        if (result == null)
            result = new FolderItem(file, appContext);
        
        newFiles.add(result);
    }
    
    /**
     * Re-adds a copy of the whole upload queue through addUploadItems; skipped while uploading in
     * the three-pane layout or while uploading without instant upload.
     */
    protected final void reloadItems() {
        
        if (this.uploading &&
                (appContext.paneLayout.getValue() == LayoutMode.ThreePanes || !appContext.enableInstantUpload.getValue()) ) {
            return;
        }
        uploadPane.addUploadItems(uploadPane.getQueue().copyItems());
    }
    
    /**
     * Passes the selected upload items, minus those in the Uploading state, to addUploadItems,
     * under the same uploading guard as reloadItems.
     */
    protected final void removeUploadingItems() {
        if (this.uploading &&
                (appContext.paneLayout.getValue() == LayoutMode.ThreePanes || !appContext.enableInstantUpload.getValue()) ) {
            return;
        }
        List items= uploadPane.getListView().getSelectedItems();
        
        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
            ThumbnailItem item = (ThumbnailItem)iterator.next();
            if (item.getState() == ItemState.Uploading) {
                iterator.remove();
            }
        }
        uploadPane.addUploadItems(items);
    }
    
    /**
     * Adds one path to the end of the upload queue: a directory becomes a single folder item, a
     * file becomes an image item, and a missing path is only logged.
     */
    private void addPath(final String pathName) {
        final File file = new File(pathName);
        
        if (!file.exists()) {
            ExceptionLogger.log("folder or file " + pathName + " does not exist");
            return;
        }
        
        final ArrayList list = new ArrayList(1);
        
        if (file.isDirectory())
            addFolderItem(list, file);
        else 
            createFileItem(list, file);
        
        uploadPane.addItems(uploadPane.getQueue().getCount(), list);
    }
    
    /**
     * Both this method and addFolderByPath call addPath, so either accepts files as well as
     * folders; only the logged text differs, and exceptions never reach the caller.
     */
    public final void addFileByPath(final String pathName) {
        try {
            addPath(pathName);
        } catch (Exception ex) {
            ExceptionLogger.logException("addFileForTester() failed. ", ex);
        }
    }
    
    public final void addFolderByPath(final String pathName) {
        try {
            addPath(pathName);
        } catch (Exception ex) {
            ExceptionLogger.logException("addFolderForTester() failed. ", ex);
        }
    }
    
    /**
     * With addFolder true the folder becomes one folder item; otherwise the files it contains, as
     * listed by FileListing in FilesOnly mode, become individual image items.
     */
    public final void addPathItems(final String pathName, final boolean addFolder) {
        if (addFolder) {
            addFolderByPath(pathName);
            return;
        }
            
        final File file = new File(pathName);
        
        if (!file.exists()) {
            ExceptionLogger.log("folder or file " + pathName + " does not exist");
            return;
        }

        if (!file.isDirectory()) {
            ExceptionLogger.log("'" + pathName + "' is not a folder.");
            return;
        }
        
        File[] files = FileListing.listFiles(file, ListingMode.FilesOnly, true);

        final ArrayList list = new ArrayList(files.length);
        
        for (final File newFile : files) {
            // Each listed file gets a new ImageEntry directly, without the duplicate check or
            // folder-pane reuse that createFileItem performs.
            final ImageEntry item = new ImageEntry(newFile, appContext);
            list.add(item);
        }
        
        uploadPane.addItems(uploadPane.getQueue().getCount(), list);
    }
    
    /**
     * Lets the user pick several files and appends those not already queued to the end of the
     * upload queue.
     */
    public final void showAddFilesDialog() {
        final UploaderCore localthis = this;
        fileChooser = new JFileChooser();
        // A mask of exactly "*.*" after trimming keeps the chooser's accept-all filter; any other
        // mask replaces it with an extension filter built from the mask.
        if (!localthis.appContext.fileMask.getValue().trim().equals("*.*")) {
            fileChooser.setAcceptAllFileFilterUsed(false);
            ExtensionFileFilter filter = new ExtensionFileFilter(localthis.appContext.fileMask);
            fileChooser.setFileFilter(filter);            
        }
        
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setFileHidingEnabled(true);
        fileChooser.setControlButtonsAreShown(true);
        fileChooser.setMultiSelectionEnabled(true);
        
        if (lastFileDirectory != null) 
            fileChooser.setCurrentDirectory(lastFileDirectory);
        
        final JFileChooser localFileChooser = fileChooser;
        
        if (localFileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
            return;
        
        // The directory is remembered only after the user approves, so a cancelled dialog leaves
        // the previous start directory.
        lastFileDirectory = localFileChooser.getCurrentDirectory();
        final File[] files = localFileChooser.getSelectedFiles();
        
        try {
            final ArrayList list = new ArrayList(files.length);
            
            for (final File newFile : files) {
                createFileItem(list, newFile);
            }
            
            uploadPane.addItems(uploadPane.getQueue().getCount(), list);
        } catch (Exception ex) {
            appContext.uploaderHelper.logException("AddFiles() failed. ", ex);
        }        
    }
    
    /**
     * Lets the user pick several folders; each chosen folder becomes one folder item at the end of
     * the upload queue, with no duplicate check.
     */
    public final void showAddFoldersDialog() {
        fileChooser = new JFileChooser();
        
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setFileHidingEnabled(true);
        fileChooser.setControlButtonsAreShown(true);
        fileChooser.setMultiSelectionEnabled(true);
        
        if (lastFolderDirectory != null) 
            fileChooser.setCurrentDirectory(lastFolderDirectory);
        
        final JFileChooser localFileChooser = fileChooser;
        
        if (localFileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
            return;
        
        lastFolderDirectory = localFileChooser.getCurrentDirectory();
        final File[] files = localFileChooser.getSelectedFiles();
        
        try {
            final ArrayList list = new ArrayList(files.length);
            
            for (final File newItem : files) {
                addFolderItem(list, newItem);
            }
            
            uploadPane.addItems(uploadPane.getQueue().getCount(), list);
        } catch (Exception ex) {
            appContext.uploaderHelper.logException("AddFolders() failed. ", ex);
        }        
    }
    
    /**
     * Removes the empty directory tree under the folder: subfolders are handled first, so a folder
     * can be deleted only after its emptied children are gone.
     */
    private void deleteRecursively(final File folder) {
        // listFiles returns null for a non-directory or an I/O error; the loop is then skipped and
        // only the folder itself is tried.
        final File[] files = folder.listFiles();
        
        if (files != null) {
            for (int i=0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteRecursively(files[i]);
                }
            }
        }
        
        // File.delete fails for a directory that still holds files, so folders with remaining
        // files stay on disk and keep their registry node.
        if (folder.delete()) {
            appContext.getUploadRegistry().removeNode(folder.getAbsolutePath());
        }
    }
    
    /**
     * After confirmation deletes the source files of items the last upload completed, then deletes
     * the emptied root folders they came from and refreshes the folder views.
     */
    protected final void deleteUploadedItems2() {
            
        try {
            if (ExceptionLogger.confirm(appContext.deleteFilesDialogMessage.getValue(), appContext.deleteFilesDialogTitleText.getValue())) {
                final ArrayList rootDeletedFolders = new ArrayList();
                boolean errorShown = false;
                
                File prevParentFile = null;
                TreeNode deletedNode = null;
                
                for (int i = 0; i < uploadTask.completedItems.size(); i++) {

                    final ImageEntry item = (ImageEntry)uploadTask.completedItems.get(i);

                    // Only items back in the Default state are deleted; every other completed item
                    // is left on disk.
                    if (item.getState() != ItemState.Default)
                        continue;

                    String name;

                    String[] itemPath;

                    if (appContext.folderProcessingMode.getValue() == FolderProcessingMode.Upload) {
                        name = item.getEncodedPath();
                    } else {
                        name = item.getDefaultName();
                    }

                    // The name is split on the literal separator (Pattern.quote disables regex
                    // meaning); parts minus one is how many parents the loop below climbs. For
                    // example three parts for file b/c/x.jpg give c and then b, so b becomes the
                    // root folder.
                    itemPath = name.split(Pattern.quote("1s13b---k999"));

                    File rootFolder = item.getFile();

                    try {
                        for (int j = 0; j < itemPath.length - 1; j++) {
                            rootFolder = rootFolder.getParentFile();
                        }
                    } catch (Exception ex) {
                        rootFolder = null;
                    }

                    if (!item.getFile().delete()) {
                        final String errorMessage = appContext.deletingFilesErrorMessage.getValue();
                        // The error message is shown at most once per call, for the first file
                        // that cannot be deleted, with "[name]" replaced by that file's name.
                        if (errorMessage.length() > 0 && !errorShown) {
                            appContext.panelHolder.getInformationBar().showMessage(errorMessage.replace("[name]", item.getFile().getName()));
                            errorShown = true;
                        }
                    }  else {
                        appContext.releasePendingFile(item.getFile());
                        
                        final File parentFile = item.getFile().getParentFile();
                        // The registry node is looked up only when the parent folder changes, so
                        // consecutive items from one folder reuse the node; each deleted file
                        // lowers its Allowed counter by one.
                        if (parentFile != null && (!parentFile.equals(prevParentFile) || prevParentFile == null)) {
                            prevParentFile = parentFile;
                            deletedNode = appContext.getUploadRegistry().getNode(parentFile.getAbsolutePath());
                        }
                        if (deletedNode != null) {
                            deletedNode.adjustCounter(CounterType.Allowed, -1);
                        }
                        // Each root folder is recorded once, however many of its files were
                        // deleted.
                        if (rootFolder != null && !rootDeletedFolders.contains(rootFolder))
                            rootDeletedFolders.add(rootFolder);
                    }
                }

                final ArrayList foldersToRefresh = new ArrayList();

                for (int i = 0; i < rootDeletedFolders.size(); i++) {
                    final File folder = (File)rootDeletedFolders.get(i);
                    // Root folders are deleted only after all files, so deleteRecursively finds
                    // them emptied; each root's parent is collected once for the tree refresh.
                    deleteRecursively(folder);
                    if (folder.getParentFile() != null && !foldersToRefresh.contains(folder.getParentFile()))
                        foldersToRefresh.add(folder.getParentFile());
                }
                
                refreshFolderPane();
                if (folderTree != null)
                    folderTree.refreshFolders(foldersToRefresh);
                rootDeletedFolders.clear();
                foldersToRefresh.clear();
            }
        } catch (SecurityException ex) {
            appContext.uploaderHelper.logException("deleteUploadedItems() failed. ", ex);
            return;
        } finally {
            uploadTask.completedItems.clear();
        }
    }
    
    /**
     * Makes the folder pane reload its listing; a no-op in the one-pane layout.
     */
    protected final void refreshFolderPane() {
        if (folderPane == null)
            return;
        
        folderPane.beginLoading();
    }
    
    /**
     * In the one-pane layout the upload list is the only list, so select all acts on it; otherwise
     * it acts on the folder list. clearItemSelection follows the same rule.
     */
    protected final void selectAllItems() {
        if (appContext.paneLayout.getValue() == LayoutMode.OnePane) 
            uploadPane.getListView().selectAll();
        else
            folderPane.getListView().selectAll();
    }
    
    protected final void clearItemSelection() {
        if (appContext.paneLayout.getValue() == LayoutMode.OnePane) 
            uploadPane.getListView().clearSelection();
        else
            folderPane.getListView().clearSelection();
    }
    
    /**
     * Order matters only in that the registry is cleared before the folder pane starts loading
     * again.
     */
    protected final void reloadAll() {
        reloadItems();
        appContext.clearUploadRegistry();
        
        if (folderPane != null)
            folderPane.beginLoading();
    }
    
    /**
     * Toggles the folder pane owner's allowed-items-only filter; in the one-pane layout nothing
     * happens.
     */
    public final void sortFolderList() {
        if (appContext.paneLayout.getValue() == LayoutMode.OnePane)
            return;
        else
            folderPane.getOwnerPane().toggleAllowedItemsOnly();
    }
    
    /**
     * Adds the items to the running upload, or starts a new upload.
     */
    public final void onItemsDropped(final List newItems) {
        
        // While uploading, the dropped items join the running task; otherwise startUpload runs,
        // and it uploads the whole queue rather than only newItems.
        if (uploading) 
            uploadTask.addItems(newItems);
        else
            startUpload();
    }
    
    /**
     * Starts an upload of the whole queue when the license check on the comment field value
     * returns 0, a session token exists and no upload is running.
     */
    public final void startUpload() {
        
        boolean success = true;
        
        // Result 6 shows the maintenance message, 7 the express license error, and any other
        // non-zero result the general licensing error; none of these starts an upload.
        switch(appContext.panelHolder.getUploader().getLicenseManager().check(appContext.commentField.getValue())) {
            case 0:
                if (appContext.hasSessionToken()) {
                    success = !uploading;
                } else {
                    // Without a session token the failure is reported through the same relay that
                    // reports upload errors, with error code 3.
                    uploadListener.onFileError(3, 0, "Action URL is not initialized", "Action URL is not initialized.");
                    success = false;
                }
                break;
                
            case 6:
                appContext.panelHolder.getInformationBar().showMessage(ProductInfo.maintenanceMessage);
                success = false;
                break;
                
            case 7:
                appContext.imagingProcessor.showError(ProductInfo.expressLicenseMessage);
                success = false;
                break;
                
            default:
                appContext.imagingProcessor.showError(ProductInfo.licensingErrorMessage);
                success = false;
                break;
        }
        
        if (!success)
            return;
        
        uploading = true;

        // Without instant upload the imaging bridge is set to low priority for the duration of the
        // upload; onUploadFinished sets it back to None.
        if (!this.appContext.enableInstantUpload.getValue()) {
            this.appContext.imagingBridge.setPriority(Priority.LowPriority);
        }
            
        List newItems;

        newItems = uploadPane.getQueue().getItems();
        
        // When the queue holds fewer items than minFileCount, error code 1 is reported and no task
        // is created.
        if (newItems.size() < appContext.minFileCount.getValue()) {
            uploadListener.onFileError(1, 0, "", "");
            return;
        }
        
        appContext.panelHolder.getInformationBar().clearMessages();
        
        setUploadingMode(true);
        
        uploadPane.autoScroll().onUploadStarted();
        appContext.panelHolder.getUploader().readDocumentCookies();
        
        // Listeners and the cancel property listener are attached before startThread, so events
        // raised by the new thread from its start reach the relay and the auto-scroll handler.
        uploadTask = new Uploader(appContext);
            uploadTask.addItems(newItems);
            uploadTask.listeners.add(uploadListener);
            
            uploadTask.listeners.add(uploadPane.autoScroll());

            this.addPropertyChangeListener("cancel_upload", uploadTask);
            uploadTask.startThread();
    }
    
    /**
     * firePropertyChange delivers only when old and new differ, so false to true always reaches
     * the Uploader registered under "cancel_upload" by startUpload.
     */
    public final void cancelUpload() {
        firePropertyChange("cancel_upload", false, true);
    }
    
    /**
     * Reverses what startUpload changed; removing the property listener keeps a finished task from
     * receiving later cancel events, since the next upload registers its own task.
     */
    final void onUploadFinished() {
        uploading = false;
        setUploadingMode(false);
        this.appContext.imagingBridge.setPriority(Priority.None);
        uploadPane.autoScroll().reset();
        uploadPane.getListView().refresh();
        removePropertyChangeListener("cancel_upload", uploadTask);
    }
    
    /**
     * Pauses all work on the imaging bridge and then sets its priority to All.
     */
    protected final void enableDiskMonitoring() {
        this.appContext.imagingBridge.pauseAll();
        this.appContext.imagingBridge.setPriority(Priority.All);
    }
    
    /**
     * Builds the whole visual tree once; the branch on hasFolderPanes decides between the
     * three-pane split layout and the single upload pane.
     */
    protected final void initGui() {
        try {
            this.setLayout(new BorderLayout());
            this.add(appContext.panelHolder.getInformationBar(), BorderLayout.NORTH);
            
            // Collects the main panels in the order keyboard focus should visit them; it feeds the
            // traversal policy set at the end.
            final ArrayList components = new ArrayList();
            
            baseFont = ExceptionLogger.parseFont(appContext.paneFont.getValue(), getFont());
            // Each font string falls back to a default when it cannot be parsed; the header
            // default is bold and 1.3 times the panel font, so a 12-point font gives int(15.6), a
            // 15-point header.
            headerFont = ExceptionLogger.parseFont(appContext.titleFont.getValue(), getFont().deriveFont(Font.BOLD, (int)(getFont().getSize() * 1.3)));
            
            //Tooltips font initialization
            UIManager.put("ToolTip.font", new FontUIResource(baseFont.getName(), baseFont.getStyle(), baseFont.getSize()));
            
            ListView abstractUploadView;
            
            // One UploadQueue model backs both the upload view and the upload pane, and the event
            // relay listens to it.
            final UploadQueue fileModel = new UploadQueue(appContext);
            
            fileModel.setFontMetrics(getFontMetrics(getFont()));
            fileModel.addListener(uploadListener);
            
            // Details mode gets a table view; every other mode gets a ListViewComponent drawn in
            // that mode.
            if (appContext.uploadPaneViewMode.getValue() == ViewMode.Details)
                abstractUploadView = new ListTable(appContext, fileModel, null);
            else
                abstractUploadView = new ListViewComponent(appContext, 
                                                                fileModel, 
                                                                null, 
                                                                (ViewMode)appContext.uploadPaneViewMode.getValue());

            uploadPane = new UploadListView(appContext, abstractUploadView, fileModel);
            
            uploadPane.setBorder(BorderFactory.createEmptyBorder());
            uploadPane.setMinimumSize(new Dimension(0, 0));
            uploadPane.getVerticalScrollBar().setUnitIncrement(10);
            // The pane never scrolls sideways, and each vertical scroll step moves 10 pixels.
            uploadPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            
            final UploadPanel uploadsLabel = new UploadPanel(appContext, uploadPane);

            itemViews.add(uploadsLabel);
            viewComponents.add(uploadsLabel);
            
            if (appContext.panelHolder.hasFolderPanes()) {
                final FolderTreeNode rootNode = new FolderTreeNode(FolderPath.ROOT, appContext);
                
                folderTree = new FolderTree(rootNode, appContext);
                folderTree.setShowsRootHandles(true);
                folderTree.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 4));
                
                final FolderTreeScrollPane folderTreeScroll = new FolderTreeScrollPane(this.folderTree);
                folderTreeScroll.setBorder(BorderFactory.createEmptyBorder());
                
                final FolderTreePanel folderTreeLabel = new FolderTreePanel(folderTreeScroll, appContext);
                
                // The tree is registered as a navigation listener before the folder pane, so
                // navigateTo moves the tree first.
                navigationListeners.add(folderTree);
                selectablePanes.add(folderTreeScroll);
                viewComponents.add(folderTreeLabel);
                
                final FileLoadingModel browserFileModel = new FileLoadingModel(appContext);
                
                browserFileModel.setFontMetrics(getFontMetrics(getFont()));
                
                
                final ListView browserFileTable;
                
                if (appContext.folderPaneViewMode.getValue() == ViewMode.Details)
                    browserFileTable = new ListTable(appContext, browserFileModel, null);
                else
                    browserFileTable = new ListViewComponent(appContext, 
                                                                browserFileModel, 
                                                                null, 
                                                                (ViewMode)appContext.folderPaneViewMode.getValue());

                folderPane = new FileListPane(appContext, browserFileTable, browserFileModel);
                folderPane.setBorder(BorderFactory.createEmptyBorder());
                folderPane.setMinimumSize(new Dimension(0, 0));
                folderPane.getVerticalScrollBar().setUnitIncrement(10);
                folderPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                
                final FolderPanePanel folderPaneLabel = new FolderPanePanel(appContext, folderPane, folderTreeLabel);
                
                navigationListeners.add(folderPane);
                selectablePanes.add(folderPane);
                viewComponents.add(folderPaneLabel);

                // The folder pane's panel listens to the upload queue model, and the two panes are
                // linked both ways; release undoes the queue listener and the links.
                fileModel.addListener(folderPaneLabel);
                folderPane.setLinkedPane(uploadPane);
                uploadPane.setLinkedPane(folderPane);

                // -1 means no stored position; if reading preferences fails, both values stay -1
                // and preferred sizes are used.
                int horizontalDividerLocation = -1;
                int verticalDividerLocation = -1;
                
                try {
                    final Preferences prefs = Preferences.userNodeForPackage(getClass());
                    horizontalDividerLocation = prefs.getInt("HorizontalSplitter", -1);
                    verticalDividerLocation = prefs.getInt("VerticalSplitter", -1);
                } catch (Throwable ex) {
                    //ignore
                }
                                
                // The horizontal splitter puts the folder tree on the left and the folder pane on
                // the right, and receives this panel and the upload panel as well.
                horizontalSplitter = new ResizableSplitPane(this, JSplitPane.HORIZONTAL_SPLIT, folderTreeLabel, folderPaneLabel, uploadsLabel);
                horizontalSplitter.getComponent(2).setBackground(appContext.panelBorderColor.getValue());
                horizontalSplitter.setDividerSize(3);
                horizontalSplitter.setContinuousLayout(true);
                horizontalSplitter.setBorder(BorderFactory.createEmptyBorder());
                horizontalSplitter.setResizeWeight(1);
                                
                horizontalSplitter.setBackground(appContext.panelBorderColor.getValue());    

                horizontalSplitter.setOpaque(true);
                
                // The resize weight ends at 0, so when the window widens the extra width goes to
                // the folder pane, not the tree.
                horizontalSplitter.setResizeWeight(0);
                
                if (horizontalDividerLocation < 0)
                    horizontalSplitter.resetToPreferredSizes();
                else
                    horizontalSplitter.setDividerLocation(horizontalDividerLocation);
                
                folderTreeLabel.setSplitPane(horizontalSplitter);
                
                // The upload panel sits below both folder panes; with resize weight 1 extra height
                // goes to the top panes.
                verticalSplitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, horizontalSplitter, uploadsLabel);
                verticalSplitter.getComponent(2).setBackground(appContext.panelBorderColor.getValue());
                verticalSplitter.setDividerSize(3);
                verticalSplitter.setContinuousLayout(true);
                verticalSplitter.setBorder(createPaneBorder());
                
                verticalSplitter.setBackground(appContext.panelBorderColor.getValue());
                
                verticalSplitter.setResizeWeight(1);
                
                uploadsLabel.setSplitPane(verticalSplitter);
                
                this.add(verticalSplitter, java.awt.BorderLayout.CENTER);
                
                if (appContext.enableUploadPane.getValue()) {
                    // A stored vertical position is used only if it leaves room for the divider
                    // and the upload panel's minimum height; for height 600, divider 3 and minimum
                    // 100 the limit is 497, so a stored 520 falls back to preferred sizes.
                    final int maxHeight = appContext.panelHolder.getUploader().getHeight() 
                                                - verticalSplitter.getDividerSize() 
                                                - uploadsLabel.getMinimumSize().height;
                    
                    if (verticalDividerLocation < 0 || verticalDividerLocation > maxHeight)
                        verticalSplitter.resetToPreferredSizes();
                    else 
                        verticalSplitter.setDividerLocation(verticalDividerLocation);
                } else {
                    int height = appContext.panelHolder.getUploader().getHeight();
                    
                    // With the upload pane disabled, the divider disappears and the top panes
                    // demand a minimum height one pixel above height minus the upload panel's
                    // minimum, e.g. 501 for 600 and 100.
                    horizontalSplitter.setMinimumSize(new Dimension(1000, height - uploadsLabel.getMinimumSize().height + 1));
                    
                    verticalSplitter.setDividerSize(0);
                }            
                
                // Focus order in this layout is folder pane, upload panel, then folder tree.
                components.add(folderPaneLabel);
                components.add(uploadsLabel);
                components.add(folderTreeLabel);
                
            } else {
                this.add(uploadsLabel, BorderLayout.CENTER);
                uploadsLabel.setBorder(createPaneBorder());
                
                components.add(uploadsLabel);
            }
            
            // The folder pane controller is initialised only after every pane exists, in either
            // layout.
            appContext.folderPaneController.initialize();
            
            // This panel becomes its own focus cycle, so Tab moves only through the collected
            // panels in the order listed above.
            setFocusCycleRoot(true);
            setFocusTraversalPolicyProvider(true);
            setFocusTraversalPolicy(new ListFocusTraversalPolicy(
                    new FocusOrderList(components)));
            if (this.getLayout() instanceof FlowLayout) {
                ((FlowLayout)this.getLayout()).setVgap(0);
                ((FlowLayout)this.getLayout()).setHgap(0);
            }
            
        } catch (Exception ex) {
            String message = ": " + (ex != null ? ex.getClass() + ", " + ex.getMessage() : "");
            ExceptionLogger.log("there was a problem during GUI initialization " + message);
        }
    }
    
    /**
     * Maps the configured border style to a Swing border; Fixed3D is etched, FixedSingle is a
     * 1-pixel line in a colour derived from the panel border colour, None is empty.
     */
    private Border createPaneBorder() {
        switch ((BorderStyle)appContext.borderStyle.getValue()) {
            case Fixed3D:
                return BorderFactory.createEtchedBorder();
                
            case FixedSingle:
                return BorderFactory.createLineBorder(ExceptionLogger.deriveBorderColor(appContext.panelBorderColor.getValue()), 1);
                
            case None:
                return BorderFactory.createEmptyBorder();
                
            default:
                throw new RuntimeException("Unexpected internal state. Unknown border style has been specified.");
        }
    }
    
    /**
     * Both fonts stay null until initGui has parsed them.
     */
    public final Font getBaseFont() {
        return baseFont;
    }
    
    public final Font getHeaderFont() {
        return headerFont;
    }
    
    /**
     * Switches one pane to a view mode and tells the bridge which pane changed; for the folder
     * pane in the one-pane layout nothing happens and no event is sent.
     */
    private void applyPaneView(final UploadEventType paneType, final ViewMode viewMode) {
        final FileListScrollPane pane;
        
        if (paneType == UploadEventType.FolderPane)
            pane = folderPane;
        else
            pane = uploadPane;
        
        if (pane == null)
            return;

        pane.setViewMode(viewMode);
        appContext.panelHolder.getUploader().getBrowserBridge().dispatchEvent(paneType);
    }
    
    /**
     * Applies the configured folder view mode only when it differs from the current one, so a
     * repeated sync does not rebuild the view or send another event.
     */
    public final void syncFolderView() {
        
        if (folderPane == null)
            return;
            
        if (folderPane.getListView().getViewMode() != appContext.folderPaneViewMode.getValue()) {
            applyPaneView(UploadEventType.FolderPane, (ViewMode)appContext.folderPaneViewMode.getValue());
        }
    }
    
    public final void syncUploadView() {
        if (uploadPane.getListView().getViewMode() != appContext.uploadPaneViewMode.getValue()) {
            applyPaneView(UploadEventType.UploadPane, (ViewMode)appContext.uploadPaneViewMode.getValue());
        }
    }
    
    /**
     * Any exception, such as an unparsable value or a null folder pane in the one-pane layout, is
     * swallowed and leaves the current cell layout unchanged.
     */
    public final void setPaneSorting(final UploadEventType paneType, final String value) {
        try {
            final ColumnId newSortingField;
            
            newSortingField = ColumnId.parse(value);
        
            if (paneType == UploadEventType.FolderPane) {
                folderPane.getListView().setCellLayout(newSortingField);
            } else {
                uploadPane.getListView().setCellLayout(newSortingField);
            }
        } catch (Exception ex) {
            return;
        }
    }
    
    /**
     * Returns the pane's sort key as text, or "Unsorted" when there is none; asking for the folder
     * pane requires the three-pane layout.
     */
    public final String getPaneSorting(final UploadEventType paneType) {
        final ListView listView;
        
        if (paneType == UploadEventType.FolderPane) {
            listView = folderPane.getListView();
        } else {
            listView = uploadPane.getListView();
        }
        
        final ColumnId sortKey = listView.getSortKey();
        
        if (sortKey != null) 
            return sortKey.toString();
        
        return "Unsorted";
    }
    
    protected final int getUploadItemCount() {
        return uploadPane.getQueue().getCount();
    }
    
    protected final long getUploadTotalSize() {
    	return uploadPane.getQueue().getTotalSize();
    }
    
    /**
     * Bounds guard shared by the index-based accessors below: an out-of-range index logs a warning
     * and yields null, and each caller turns that into a neutral value such as "", -1 or 0.
     */
    private ImageEntry getUploadItem2(final int index) {
        if (index < 0 || index >= uploadPane.getQueue().getCount()) {
            appContext.uploaderHelper.logWarning("getUploadItem(): index " + index + " is out of range");
            return null;
        }
        
        return (ImageEntry)uploadPane.getQueue().getItem(index);
    }
    
    protected final String getItemDisplayName(final int index) {
        final ImageEntry item = getUploadItem2(index);
        
        if (item == null)
            return "";
        
        // In Upload folder-processing mode the item's getPath2 value is shown; in every other mode
        // only its file name is.
        if (appContext.folderProcessingMode.getValue() == FolderProcessingMode.Upload)
            return item.getPath2();
        else
            return item.getFileName();
    }
    
    protected final String getItemStatusText(int index) {
        final ImageEntry item = getUploadItem2(index);
        
        if (item == null)
            return "";
        
        // Returns the item's comment, the same field setItemDescription writes.
        return item.getComment();
    }
    
    protected final void setItemDescription(final int index, final String value) {
        final ImageEntry item = getUploadItem2(index);
        
        if (item == null)
            return;
        
        item.setComment(value);
    }
    
    protected final String getItemLink(final int index) {
        final ImageEntry item = getUploadItem2(index);
        
        if (item == null)
            return "";
        
        // An item without a title yields "" rather than whatever getTitle would return.
        if (item.hasTitle())
            return item.getTitle();
        
        return "";
    }
    
    protected final void setItemLink(final int index, final java.lang.String value) {
        final ImageEntry item = getUploadItem2(index);
        
        if (item == null)
            return;
        
        item.setTitle(value);
    }
    
    protected final String getItemTitle(int index) {
        final ImageEntry item = getUploadItem2(index);
        
        if (item == null)
            return "";
        
        // Reads the item's tooltip, while setItemTitle below writes its label.
        return item.getTooltip();
    }
    
    protected final void setItemTitle(final int index, final String value) {
        final ImageEntry item = getUploadItem2(index);
        
        if (item == null)
            return;
        
        item.setLabel(value);
    }
    
    /**
     * Does its own range check instead of getUploadItem2 because it needs only the index, not the
     * item.
     */
    protected final boolean isItemSelected(final int index) {
        if (index < 0 || index >= uploadPane.getQueue().getCount()) {
            appContext.uploaderHelper.logWarning("getUploadFileSelected(): index " + index + " is out of range");
            return false;
        }
        
        return uploadPane.getListView().isSelectedIndex(index);
    }
    
    protected final boolean isItemFocused(final int index) {
        if (index < 0 || index >= uploadPane.getQueue().getCount()) {
            appContext.uploaderHelper.logWarning("getUploadFileFocused(): index " + index + " is out of range");
            return false;
        }
        
        if (uploadPane.getListView().getFocusedIndex() == index)
            return true;
        
        return false;
    }
    
    /**
     * Adds or removes one index from the upload list selection while keeping the other selected
     * indices.
     */
    public final void setItemSelected(final int index, final boolean value) {
        if (index < 0 || index >= uploadPane.getQueue().getCount()) {
            appContext.uploaderHelper.logWarning("setUploadFileSelected(): index " + index + " is out of range");
            return;
        }
        
        int n = -1;
        int[] selectedIndices;
        
        selectedIndices = uploadPane.getListView().getSelectedIndices();
        
        // Sorting is required because binarySearch works only on sorted arrays; a negative result
        // means the index is not selected.
        Arrays.sort(selectedIndices);
        
        int[] newIndices;
        
        if (value) {
            n = Arrays.binarySearch(selectedIndices, index);
            
            if (n >= 0)
                return;
            
            // The new index is appended to the end of a copy one slot longer, e.g. selection {5,
            // 2} sorted to {2, 5} becomes {2, 5, 3} when 3 is selected.
            newIndices = ExceptionLogger.copyOf(selectedIndices, selectedIndices.length + 1);
            
            newIndices[selectedIndices.length] = index;
        } else {
            n = Arrays.binarySearch(selectedIndices, index);
            
            if (n < 0)
                return;
            
            // Deselecting copies every element except the found one, e.g. removing 2 from {2, 5}
            // yields {5}.
            newIndices = new int[selectedIndices.length - 1];
            
            int k = 0;
            
            for (int i = 0; i < selectedIndices.length; i++) {
                if (i == n)
                    continue;
                
                newIndices[k++] = selectedIndices[i];
            }            
        }
        
        uploadPane.getListView().setSelectedIndices(newIndices);
    }
    
    /**
     * Replaces the folder list's selection with the single index and requires the three-pane
     * layout.
     */
    public final void selectOnlyItem(final int index) {
        folderPane.getListView().setSelectedIndices(new int[] { index });
    }
    
    protected final String getItemDigest(int index) {
        final ImageEntry item = getUploadItem2(index);
        
        if (item == null)
            return "";
        
        return item.getDigest();
    }
    
    protected final String getItemPath(int index) {
        final ImageEntry item = getUploadItem2(index);
        
        if (item == null)
            return "";
        
        return item.getPath();
    }
    
    protected final long getItemSize(int index) {
        final ImageEntry item = getUploadItem2(index);
        
        if (item == null)
            return -1;
        
        // Missing items report -1 for size, width and height, while the methods further down
        // report 0.
        return item.getFileSize();
    }
    
    protected final long getItemWidth(int index) {
        final ImageEntry item = getUploadItem2(index);
        
        if (item == null)
            return -1;
        
        return item.getWidth();
    }
    
    protected final long getItemHeight(int index) {
        final ImageEntry item = getUploadItem2(index);
        
        if (item == null)
            return -1;
        
        return item.getHeight();
    }
    
    protected final long getItemDataSize(int index) {
        final ImageEntry item = getUploadItem2(index);
        
        if (item == null)
            return 0;
        
        // Returns the item's vertical resolution value, or 0 for an index out of range.
        return item.getResolutionY();
    }
    
    protected final long getItemTimestamp(int index) {
        final ImageEntry item = getUploadItem2(index);
        
        if (item == null)
            return 0;
        
        // Returns the item's horizontal resolution value, or 0 for an index out of range.
        return item.getResolutionX();
    }
    
    protected final int getItemState(int index) {
        final ImageEntry item = getUploadItem2(index);
        
        if (item == null)
            return 0;
        
        // Returns the item's rotation, or 0 for an index out of range.
        return item.getRotation();
    }
    
    protected final void setItemNumber(int index, String value) {
        // The value is parsed before the index is checked, so non-numeric text is ignored silently
        // without even the range warning.
        try {        
            final int code = Integer.parseInt(value);
        
            final ImageEntry item = getUploadItem2(index);
        
            if (item == null)
                return;
        
            item.setRotation(code);
            
        } catch (NumberFormatException ex) {
        }
    }
    
    /**
     * Returns the crop rectangle as x, y, width and height, or four zeros when the index is out of
     * range.
     */
    protected final int[] getItemBounds(int index) {
        ImageEntry item = getUploadItem2(index);
            
        if (item == null)
            return new int[] { 0, 0, 0, 0 };    
            
        Rectangle rc = item.getCropRect();
        
        return new int[] { rc.x, rc.y, rc.width, rc.height };
    }
    
    protected final void setItemBounds(int index, int left, int top, int width, int height) {
        ImageEntry item = getUploadItem2(index);
        if (item == null)
            return;
        
        Rectangle rc = item.getCropRect();
        
        try {
            // clamp the crop rectangle to the image size
            rc.x = Math.min(item.getWidth() - 1, Math.max(0, left));
            rc.y = Math.min(item.getHeight() - 1, Math.max(0, top));
            // For an 800 by 600 image, left -10 gives x 0 and width 2000 gives 800; top 590 gives
            // y 590 and height 50 gives 10, so the rectangle never leaves the image and stays at
            // least 1 by 1.
            rc.width = Math.min(item.getWidth() - rc.x, Math.max(1, width));
            rc.height = Math.min(item.getHeight() - rc.y, Math.max(1, height));
            
            item.setCropRect(rc);
        } catch (NumberFormatException ex) {
            appContext.uploaderHelper.logException("setUploadFile\u0421ropBounds() failed. ", ex);
        }
    }

    protected final void removeItem(final int index) {
        final ImageEntry item = getUploadItem2(index);
        
        if (item == null)
            return;
        
        // The item is found by index here and by digest in removeItemByName; both remove it
        // through the queue's removeAndRefresh.
        uploadPane.getQueue().removeAndRefresh(item);
    }
    
    protected final void removeItemByName(final String value) {
        final ImageEntry item = findItemByName(value);
        
        if (item == null)
            return;
        
        uploadPane.getQueue().removeAndRefresh(item);
    }
    
    /**
     * Refreshes the thumbnails of the pane named by the type; the folder pane is skipped in the
     * one-pane layout and other enum values do nothing.
     */
    protected final void applyViewAction(final ThumbnailType paneType) {

        switch (paneType) {
            case FolderPaneThumbnail:
                if (folderPane != null)
                    folderPane.refreshThumbnails();
                break;
                
            case UploadPaneThumbnail:
                uploadPane.refreshThumbnails();
                break;
        }
    }
    
    /**
     * Looks items up by digest, ignoring case, and returns the first match in queue order or null
     * when none matches.
     */
    protected final ImageEntry findItemByName(final String value) {
        List allItems;
        
        allItems = uploadPane.getQueue().getItems();
        
        ImageEntry result;
        
        for (Object item : allItems) {
            result =(ImageEntry) item;
            
            if (result.getDigest().equalsIgnoreCase(value))
                return result;
        }
        
        return null;
    }
    
    /**
     * Turns uploading mode on or off for both the folder pane and the upload pane.
     */
    private void setUploadingMode(final boolean value) {
        // Switching on is skipped with instant upload enabled, so queues stay editable during
        // instant uploads; switching off always reaches both models.
        if (value && this.appContext.enableInstantUpload.getValue())
            return;
        
        uploadPane.getQueue().setUploading(value);
        
        if (folderPane != null)
            folderPane.getLoadingModel().setUploading(value);
    }
    
    /**
     * Checks that each plain file in the folder can be renamed by appending the suffix and
     * renaming it back; directories are skipped.
     */
    public static boolean renameFilesInFolder(final String pathName, final String value)
    {
        boolean success = true;
        final File sourcefolder = new File(pathName);       
        
        final File[] files = sourcefolder.listFiles();
        
        // listFiles returns null when the path is not a directory or cannot be read, which counts
        // as failure.
        if (files == null)
            return false;
        
        for (int i=0; i < files.length; i++){
            if (!files[i].isDirectory()) {
                File testFile = new File(files[i].getAbsolutePath()+value);
                
                try {    
                    // For a file a.jpg and suffix "~" the file moves to a.jpg~ and straight back;
                    // a failed first rename is logged as a locked file and makes the result false,
                    // while the rename back is not checked.
                    if (files[i].renameTo(testFile)) {
                        testFile.renameTo(files[i]);
                    }  else { 
                        ExceptionLogger.log("file " +files[i].getAbsolutePath() + " is locked");                 
                        success = false;
                    }
                }   catch (Exception e){
                    ExceptionLogger.logException(e);
                }
            }
        }
        
        return success;
    }
    
    /**
     * mkdir creates only the last path element; its failure is logged, yet the parent folder is
     * still refreshed in the tree when the tree exists.
     */
    public final void createFolder(final String pathName) {
        final File n = new File(pathName);
   
        if (!n.mkdir())
            ExceptionLogger.log("tester cannot create this folder: " + pathName);
        
        if (n.getParentFile() == null)
            return;
        
        final ArrayList changedFolders = new ArrayList();
        
        changedFolders.add(n.getParentFile());
        
        if (folderTree != null)
            folderTree.refreshFolders(changedFolders);
    }
    
    /**
     * Copies a file through a 1 KB buffer; read returns -1 at end of stream, which ends the loop.
     */
    public static void copyFile(final String sourcePath, final String targetpath) {
        final File f1 = new File(sourcePath);
        final File f2 = new File(targetpath);
        InputStream in = null;
        OutputStream out = null;
        
        try {
            in = new FileInputStream(f1);
            out = new FileOutputStream(f2);

            final byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (Throwable ex) {
            //ignore
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output be closed.
            try {
                if (in != null)
                    in.close();
            } catch (Throwable ex) {
                //ignore
            }
            try {
                if (out != null)
                    out.close();
            } catch (Throwable ex) {
                //ignore
            }
        }
    }
    
    /**
     * Counts plain files in the temporary directory whose lower-cased names match the pattern, or
     * returns -1 on any exception.
     */
    public static int countTempUploadFiles()
    {
        
        try {
            final File tmpFolder = new File(Platform.tempDir);
            
            int result;
            
            result = 0;
            
            String fileName;
            File[] files;
            
            files = ExceptionLogger.getFileSystemView().getFiles(tmpFolder, false);
            
            for (File file : files) {
                if (ExceptionLogger.isDirectory(file))
                    continue;
                
                // Lower-casing first makes the match case-insensitive: "IUJ4a_b.TMP" matches,
                // while a name containing a hyphen does not, since \w covers only letters, digits
                // and underscore.
                fileName = file.getName().toLowerCase();
                
                if (!fileName.matches("^iuj[\\w]+\\.tmp$"))
                    continue;
                
                result++;
            }
            
            return result;
        } catch (Exception ex) {
            ex.printStackTrace(System.out);
            return -1;
        }
    }
    
    /**
     * Width of the folder tree side, or 0 in the one-pane layout where no splitter exists.
     */
    public final int getLeftPaneWidth() {
        if (!appContext.panelHolder.hasFolderPanes())
            return 0;
        
        return horizontalSplitter.getLeftComponent().getWidth();
    }
    
    public final void setLeftPaneWidth(final int value) {
        if (!appContext.panelHolder.hasFolderPanes())
            return;
        
        final int rightMinWidth = horizontalSplitter.getRightComponent().getMinimumSize().width;
        final int leftMinWidth  = horizontalSplitter.getLeftComponent().getMinimumSize().width;
        
        // The divider is clamped between the left minimum width and the splitter width minus the
        // right minimum; with width 900, right minimum 200 and left minimum 100, a request of 850
        // becomes 700 and one of 50 becomes 100.
        final int pos = Math.max(leftMinWidth, Math.min(horizontalSplitter.getWidth() - rightMinWidth, value));
        
        horizontalSplitter.setDividerLocation(pos);
    }
    
    /**
     * Height of the two folder panes together, or 0 in the one-pane layout.
     */
    public final int getTopPaneHeight() {
        if (!appContext.panelHolder.hasFolderPanes())
            return 0;
        
        return verticalSplitter.getTopComponent().getHeight();
    }
    
    public final void setTopPaneHeight(final int value) {
        if (!appContext.panelHolder.hasFolderPanes())
            return;
        
        final int upperMinHeight = verticalSplitter.getTopComponent().getMinimumSize().height;
        final int lowerMinHeight = verticalSplitter.getBottomComponent().getMinimumSize().height;
        
        int topOffset = verticalSplitter.getInsets().bottom;
        
        // The upper bound also subtracts the bottom inset and the divider; for height 600, inset
        // 1, divider 3 and lower minimum 80, requests above 516 are cut to 516.
        final int pos = Math.max(upperMinHeight, Math.min(verticalSplitter.getHeight() - topOffset - verticalSplitter.getDividerSize() - lowerMinHeight, value));
        
        verticalSplitter.setDividerLocation(pos);
    }
    
}
