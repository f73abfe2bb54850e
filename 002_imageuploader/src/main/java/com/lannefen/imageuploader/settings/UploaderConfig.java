/*
 * Central settings object for the uploader. It keeps configurable texts as LimitedString holders,
 * which revert to their default on out-of-bounds input, next to IntRange, LongRange, RatioValue,
 * ColorValue, BooleanOption and EnumOption holders. It also owns shared runtime services: a cached
 * thread pool, a lock, a thumbnail map, the UI component holder and two controllers. The
 * constructor assigns fields in an order that matters, because some values are derived from
 * earlier ones and several collaborators receive this object. The methods cover per-kind thumbnail
 * sizes, file selection backed by a folder provider set once, the user agent, the allowed
 * extensions and a list of presets capped at 25.
 */
package com.lannefen.imageuploader.settings;

import com.lannefen.imageuploader.ErrorReporter;
import com.lannefen.imageuploader.ThumbnailKind;
import com.lannefen.imageuploader.common.Closer;
import com.lannefen.imageuploader.common.ColumnType;
import com.lannefen.imageuploader.common.DuplicateAction;
import com.lannefen.imageuploader.common.PackagingMode;
import com.lannefen.imageuploader.common.PaneLayout;
import com.lannefen.imageuploader.common.ScaleOptions;
import com.lannefen.imageuploader.common.ViewMode;
import com.lannefen.imageuploader.gui.BorderStyle;
import com.lannefen.imageuploader.gui.RefreshNotifier;
import com.lannefen.imageuploader.gui.controllers.ActionController;
import com.lannefen.imageuploader.gui.controllers.FileController;
import com.lannefen.imageuploader.folders.ComponentListener;
import com.lannefen.imageuploader.folders.FolderEntry;
import com.lannefen.imageuploader.folders.UploadState;
import com.lannefen.imageuploader.concurrent.NamedThreadFactory;
import com.lannefen.imageuploader.imaging.ImageLoader;
import com.lannefen.imageuploader.imaging.options.BooleanOption;
import com.lannefen.imageuploader.upload.UploadManager2;

import java.awt.Font;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

public final class UploaderConfig {
   /**
    * Takes 19 to 2000 characters. A shorter or longer path, or null, reverts to the empty default,
    * so an empty value means no accepted path has been set.
    */
   public final LimitedString pathText = new LimitedString("", 19, 2000);
   public final ImageLoader imageProcessor;
   /**
    * Written only through setUserAgent, which also raises customUserAgent. An empty string is
    * below the one-character minimum and leaves the empty default.
    */
   private final LimitedString userAgentText;
   private URL serverUrl;
   public final LimitedString appTitle;
   public final LimitedString descriptionText;
   public final LimitedString customDataText;
   public final LimitedString extraDataText;
   public final IntRange parallelUploads;
   public final IntRange timeoutMs;
   public final IntRange sizeLimit;
   public final BooleanOption showNamesOption;
   public final TextEncoding encoding;
   public final IntRange pageLimit;
   public final BooleanOption showHeaderOption;
   public final LimitedString toolTipText;
   public final LimitedString helpText;
   public final LimitedString separatorText;
   private final LimitedString allowedExtensionsText;
   /**
    * Presets are addressed by ArrayList position, so removing one shifts each later index down by
    * one.
    */
   private final ArrayList presets;
   public final UploadManager2 uploadManager;
   public final EnumOption layout;
   public final EnumOption thumbnailMode;
   public final EnumOption listMode;
   /**
    * Keyed by ThumbnailKind and filled near the end of the constructor. Kinds without an entry
    * there cannot be used with the thumbnail size methods.
    */
   private EnumMap thumbnailSizes;
   public final EnumOption thumbnailSize;
   public final EnumOption viewStyle;
   public final BooleanOption showToolbar;
   public final EnumMap columnLabels;
   public final BooleanOption allowDragDrop;
   public final BooleanOption confirmDelete;
   public final BooleanOption allowSelectAll;
   public final BooleanOption showStatus;
   public final BooleanOption showPreview;
   public final BooleanOption allowRename;
   public final BooleanOption showFolders;
   public final BooleanOption allowMultiSelect;
   public final BooleanOption showProgress;
   public final BooleanOption autoSort;
   public final BooleanOption showHints;
   public final BooleanOption showPreviewPane;
   public final BooleanOption showSidebar;
   public final EnumOption duplicateAction;
   public final IntRange maxBytes;
   public final BooleanOption showThumbnails;
   public final BooleanOption showDimensions;
   public final IntRange jpegQuality;
   public final QualityMeterSettings qualityMeters;
   public final BooleanOption qualityMeterEnabled;
   public final EnumOption packagingMode;
   public final LongRange totalBytesLimit;
   public final LongRange uploadBytesLimit;
   public final LongRange downloadBytesLimit;
   public final LongRange fileSizeLimit;
   public final LongRange minFileSize;
   public final LongRange maxWidth;
   public final LongRange maxHeight;
   public final LongRange minWidth;
   public final LongRange minHeight;
   public final ExtensionFilter includeFilter;
   public final ExtensionFilter excludeFilter;
   /**
    * Stores absolute path strings, not File objects. deselectFile matches on File.getAbsolutePath,
    * and isSelected matches the caller's string as given.
    */
   private final ArrayList selectedPaths;
   /**
    * Set once through setFolderProvider. The selection and file-state methods below call it
    * without a null check, so it must be set before them.
    */
   private ComponentListener folderProvider;
   /**
    * Becomes true on the first setUserAgent call and stays true, even when the text given was
    * rejected.
    */
   private boolean customUserAgent;
   public final BooleanOption showPreviewIcons;
   public final RatioValue zoomRatio;
   public final BooleanOption showRotate;
   public final IntRange thumbnailQuality;
   public final BooleanOption showAspect;
   public final IntRange maxThumbnailSize;
   public final LimitedString addFilesLabel;
   public final LimitedString removeFilesLabel;
   public final LimitedString uploadLabel;
   public final LimitedString browseLabel;
   public final LimitedString nextLabel;
   public final LimitedString backLabel;
   public final LimitedString clearLabel;
   public final LimitedString editLabel;
   public final LimitedString selectLabel;
   public final LimitedString unselectLabel;
   public final LimitedString rotateLeftLabel;
   public final LimitedString rotateRightLabel;
   public final LimitedString deleteLabel;
   public final LimitedString moveUpLabel;
   public final LimitedString moveDownLabel;
   public final LimitedString cancelButtonText;
   public final LimitedString cancelCropText;
   public final LimitedString cropButtonText;
   public final LimitedString rotateButtonText;
   public final LimitedString saveAndCloseText;
   public final LimitedString descriptionHint;
   public final LimitedString saveButtonText;
   public final LimitedString cancelText;
   public final LimitedString escHintText;
   public final LimitedString uploadingText;
   public final LimitedString uploadProgressText;
   public final LimitedString remainingTimeText;
   public final LimitedString cancelUploadText;
   public final LimitedString hideButtonText;
   public final LimitedString cancelAddText;
   public final LimitedString addingFilesText;
   public final LimitedString processingFileText;
   public final LimitedString processedCountText;
   public final LimitedString waitText;
   public final LimitedString openText;
   public final LimitedString editImageText;
   public final LimitedString editDescriptionText;
   public final LimitedString checkText;
   public final LimitedString uncheckText;
   public final LimitedString checkAllText;
   public final LimitedString uncheckAllText;
   public final LimitedString removeText;
   public final LimitedString removeAllText;
   public final LimitedString thumbnailsViewText;
   public final LimitedString detailsViewText;
   public final LimitedString tilesViewText;
   public final LimitedString listViewText;
   public final LimitedString sortByText;
   public final LimitedString nameText;
   public final LimitedString sizeText;
   public final LimitedString typeText;
   public final LimitedString dateModifiedText;
   public final LimitedString dimensionsText;
   public final LimitedString authRequiredText;
   public final LimitedString realmLabel;
   public final LimitedString loginLabel;
   public final LimitedString passwordLabel;
   public final LimitedString okText;
   public final LimitedString cancelLoginText;
   public final LimitedString invalidNameErrorText;
   public final LimitedString tooLargeErrorText;
   public final LimitedString tooSmallErrorText;
   public final LimitedString cmykErrorText;
   public final LimitedString imageTooLargeText;
   public final LimitedString imageTooSmallText;
   public final LimitedString totalSizeErrorText;
   public final LimitedString fileCountErrorText;
   public final LimitedString filesSkippedText;
   public final LimitedString uploadCompleteText;
   public final LimitedString uploadCancelledText;
   public final LimitedString uploadFailedText;
   public final LimitedString internalErrorText;
   public final LimitedString noResponseText;
   public final LimitedString serverErrorText;
   public final LimitedString serverNotFoundText;
   public final LimitedString foldersText;
   public final LimitedString searchText;
   public final LimitedString totalFilesText;
   public final LimitedString allowedCountText;
   public final LimitedString selectedCountText;
   public final LimitedString noFilesText;
   public final LimitedString uploadingPercentText;
   public final LimitedString clearAllText;
   public final LimitedString loadingText;
   public final LimitedString cancelText2;
   public final LimitedString deleteFileText;
   public final LimitedString confirmDeleteText;
   public final LimitedString deleteErrorText;
   public final LimitedString uploadButtonText;
   public final LimitedString kbText;
   public final LimitedString mbText;
   public final LimitedString homeFolderText;
   public final LimitedString filesystemText;
   public final LimitedString emptyText;
   public final LimitedString dropHereText;
   public final ColorValue backgroundColor;
   public final ColorValue gradientColorA;
   public final ColorValue borderColor;
   public final ColorValue headerColor;
   public final ColorValue gridColor;
   public final ColorValue selectionColor;
   public final ColorValue hoverColor;
   public final ColorValue gradientColorB;
   public final ColorValue transparentColor;
   public final ColorValue shadowColor;
   public final ColorValue lineColor;
   public final ColorValue textColor;
   public final ColorValue highlightColor;
   public final ColorValue panelColor;
   public final ColorValue focusColor;
   public final ColorValue dividerColor;
   public final ColorValue linkColor;
   public final ColorValue buttonColor;
   public final ColorValue accentColor;
   public final ColorValue tipColor;
   public final ColorValue thumbFrameColor;
   public final ColorValue toolbarColor;
   public final ColorValue statusColor;
   public final ColorValue whiteColor;
   public final ColorValue blueColor;
   public final ColorValue greenColor;
   public final ColorValue sidebarColor;
   public final ColorValue warningColor;
   public final LimitedString dateFormatText;
   public final LimitedString numberFormatText;
   /**
    * LinkedHashMap iterates in insertion order and has no synchronization of its own.
    */
   public final LinkedHashMap cachedThumbnails;
   public final ExecutorService threadPool;
   public final ReentrantLock stateLock;
   public final RefreshNotifier observers;
   public final ActionController actionController;
   public final FileController fileController;
   public final ErrorReporter popupManager;
   public final ComponentHolder uiHolder;

   public UploaderConfig() {
      // Receives this object before any later field is assigned, so any field read inside the
      // ImageLoader constructor would still be null at that point.
      this.imageProcessor = new ImageLoader(this);
      this.userAgentText = new LimitedString("", 1, 2048);
      // Starts null. setServerUrl stores whatever it is given, without checks.
      this.serverUrl = null;
      this.appTitle = new LimitedString("Image Uploader", 0, 512);
      this.descriptionText = new LimitedString("", 0, 2000);
      this.customDataText = new LimitedString("", 0, 8000);
      this.extraDataText = new LimitedString("", 0, 8000);
      this.parallelUploads = new IntRange(1, 1, 1000, false, false);
      this.timeoutMs = new IntRange(5000, 0, 3600000, false, false);
      this.sizeLimit = new IntRange(0, 0, 1000000, false, false);
      this.showNamesOption = new BooleanOption(false);
      this.encoding = new TextEncoding("utf-8");
      this.pageLimit = new IntRange(0, 0, 2000, false, false);
      this.showHeaderOption = new BooleanOption(false);
      this.toolTipText = new LimitedString("", 0, 2600);
      this.helpText = new LimitedString("", 0, 800);
      // A single space is the default and one character the minimum, so an empty separator falls
      // back to the space.
      this.separatorText = new LimitedString(" ", 1, 2001);
      // Read only through getAllowedExtensions and written through setAllowedExtensions. Text over
      // 256 characters, or empty, reverts to "".
      this.allowedExtensionsText = new LimitedString("", 1, 256);
      this.presets = new ArrayList();
      this.uploadManager = new UploadManager2();
      this.layout = new EnumOption(PaneLayout.ThreePanes);
      this.thumbnailMode = new EnumOption(ViewMode.Thumbnails);
      this.listMode = new EnumOption(ViewMode.Thumbnails);
      this.thumbnailSizes = new EnumMap(ThumbnailKind.class);
      this.thumbnailSize = new EnumOption(ScaleOptions.Medium);
      this.viewStyle = new EnumOption(BorderStyle.Fixed3D);
      this.showToolbar = new BooleanOption(true);
      this.columnLabels = new EnumMap(ColumnType.class);
      this.allowDragDrop = new BooleanOption(false);
      this.confirmDelete = new BooleanOption(true);
      this.allowSelectAll = new BooleanOption(false);
      this.showStatus = new BooleanOption(true);
      this.showPreview = new BooleanOption(true);
      this.allowRename = new BooleanOption(true);
      this.showFolders = new BooleanOption(true);
      this.allowMultiSelect = new BooleanOption(false);
      this.showProgress = new BooleanOption(true);
      this.autoSort = new BooleanOption(true);
      this.showHints = new BooleanOption(true);
      this.showPreviewPane = new BooleanOption(true);
      this.showSidebar = new BooleanOption(false);
      this.duplicateAction = new EnumOption(DuplicateAction.Skip);
      this.maxBytes = new IntRange(0, 0, 268435456, false, true);
      this.showThumbnails = new BooleanOption(true);
      this.showDimensions = new BooleanOption(true);
      this.jpegQuality = new IntRange(11, 0, 10000, true, false);
      // Null is accepted and stored as "". Values of zero or one character make getFormats return
      // an empty list.
      this.qualityMeters = new QualityMeterSettings("", 0, 800);
      this.qualityMeterEnabled = new BooleanOption(false);
      this.packagingMode = new EnumOption(PackagingMode.ByPackageSize);
      this.totalBytesLimit = new LongRange(0L, 0L, Long.MAX_VALUE);
      this.uploadBytesLimit = new LongRange(0L, 0L, Long.MAX_VALUE);
      this.downloadBytesLimit = new LongRange(0L, 0L, Long.MAX_VALUE);
      this.fileSizeLimit = new LongRange(0L, 0L, 1000000L);
      this.minFileSize = new LongRange(1L, 0L, 1000000L);
      this.maxWidth = new LongRange(0L, 0L, 100000L);
      this.maxHeight = new LongRange(0L, 0L, 100000L);
      this.minWidth = new LongRange(0L, 0L, 100000L);
      this.minHeight = new LongRange(0L, 0L, 100000L);
      this.includeFilter = new ExtensionFilter("*.*");
      this.excludeFilter = new ExtensionFilter("");
      this.selectedPaths = new ArrayList();
      this.customUserAgent = false;
      this.showPreviewIcons = new BooleanOption(true);
      // Range 0..100 with 0 as the fallback: "16:9" gives about 1.78, "250" gives 100, and both
      // "4/0" and unparsable text give 0.
      this.zoomRatio = new RatioValue(0.0D, 0.0D, 100.0D);
      this.showRotate = new BooleanOption(true);
      this.thumbnailQuality = new IntRange(50, 0, 10000, true, false);
      this.showAspect = new BooleanOption(true);
      this.maxThumbnailSize = new IntRange(512, 1, 4000, false, false);
      // These labels default to "" with a one-character minimum. An empty label set later is
      // rejected, but the fallback is the same empty string.
      this.addFilesLabel = new LimitedString("", 1, 512);
      this.removeFilesLabel = new LimitedString("", 1, 512);
      this.uploadLabel = new LimitedString("", 1, 512);
      this.browseLabel = new LimitedString("", 1, 512);
      this.nextLabel = new LimitedString("", 1, 512);
      this.backLabel = new LimitedString("", 1, 512);
      this.clearLabel = new LimitedString("", 1, 512);
      this.editLabel = new LimitedString("", 1, 512);
      this.selectLabel = new LimitedString("", 1, 512);
      this.unselectLabel = new LimitedString("", 1, 512);
      this.rotateLeftLabel = new LimitedString("", 1, 512);
      this.rotateRightLabel = new LimitedString("", 1, 512);
      this.deleteLabel = new LimitedString("", 1, 512);
      this.moveUpLabel = new LimitedString("", 1, 512);
      this.moveDownLabel = new LimitedString("", 1, 512);
      // These texts accept the empty string, so a blank label is allowed. Over 100 characters (128
      // for descriptionHint) they return to their English default.
      this.cancelButtonText = new LimitedString("Cancel", 0, 100);
      this.cancelCropText = new LimitedString("Cancel crop", 0, 100);
      this.cropButtonText = new LimitedString("Crop", 0, 100);
      this.rotateButtonText = new LimitedString("Rotate", 0, 100);
      this.saveAndCloseText = new LimitedString("Save and close", 0, 100);
      this.descriptionHint = new LimitedString("Type description here...", 0, 128);
      this.saveButtonText = new LimitedString("Save", 0, 100);
      this.cancelText = new LimitedString("Cancel", 0, 100);
      this.escHintText = new LimitedString(" (or Esc)", 0, 100);
      this.uploadingText = new LimitedString("Uploading files to server", 0, 100);
      this.uploadProgressText = new LimitedString("Files uploaded [files]/[totalFiles] ([bytes] of [totalBytes])", 0, 100);
      this.remainingTimeText = new LimitedString("Estimated remaining time: [time]", 0, 100);
      this.cancelUploadText = new LimitedString("Cancel", 0, 100);
      this.hideButtonText = new LimitedString("Hide", 0, 100);
      this.cancelAddText = new LimitedString("Cancel", 0, 100);
      this.addingFilesText = new LimitedString("Adding files to upload queue", 0, 100);
      this.processingFileText = new LimitedString("Processing file: '[name]'", 0, 100);
      this.processedCountText = new LimitedString("already processed files: [count]", 0, 100);
      this.waitText = new LimitedString("Please wait, it may take some time...", 0, 100);
      // From here the minimum is one character, so an empty replacement restores the English
      // default instead of blanking the menu text.
      this.openText = new LimitedString("Open", 1, 100);
      this.editImageText = new LimitedString("Edit image...", 1, 100);
      this.editDescriptionText = new LimitedString("Edit description...", 1, 100);
      this.checkText = new LimitedString("Check", 1, 100);
      this.uncheckText = new LimitedString("Uncheck", 1, 100);
      this.checkAllText = new LimitedString("Check all", 1, 100);
      this.uncheckAllText = new LimitedString("Uncheck all", 1, 100);
      this.removeText = new LimitedString("Remove", 1, 100);
      this.removeAllText = new LimitedString("Remove all", 1, 100);
      this.thumbnailsViewText = new LimitedString("Thumbnails", 1, 100);
      this.detailsViewText = new LimitedString("Details", 1, 100);
      this.tilesViewText = new LimitedString("Tiles", 1, 100);
      this.listViewText = new LimitedString("List", 1, 100);
      this.sortByText = new LimitedString("Sort by", 1, 100);
      this.nameText = new LimitedString("Name", 1, 100);
      this.sizeText = new LimitedString("Size", 1, 100);
      this.typeText = new LimitedString("Type", 1, 100);
      this.dateModifiedText = new LimitedString("Date modified", 1, 100);
      this.dimensionsText = new LimitedString("Dimensions", 1, 100);
      // The login dialog texts allow up to 300 characters but no empty value.
      this.authRequiredText = new LimitedString("Host [name] requires authentication", 1, 300);
      this.realmLabel = new LimitedString("Realm:", 1, 300);
      this.loginLabel = new LimitedString("Login:", 1, 300);
      this.passwordLabel = new LimitedString("Password:", 1, 300);
      this.okText = new LimitedString("OK", 1, 300);
      this.cancelLoginText = new LimitedString("Cancel", 1, 300);
      // The error messages accept 0 to 512 characters, so they can be blanked. A longer text
      // restores the default sentence.
      this.invalidNameErrorText = new LimitedString("The file '[name]' cannot be selected. This file has inadmissible name.", 0, 512);
      this.tooLargeErrorText = new LimitedString("The file '[name]' cannot be selected. This file size exceeds the limit.", 0, 512);
      this.tooSmallErrorText = new LimitedString("The file '[name]' cannot be selected. This file size is smaller than the limit.", 0, 512);
      this.cmykErrorText = new LimitedString("CMYK images are not allowed.", 0, 512);
      this.imageTooLargeText = new LimitedString("The image '[name]' is too large to be selected.", 0, 512);
      this.imageTooSmallText = new LimitedString("The image '[name]' is too small to be selected.", 0, 512);
      this.totalSizeErrorText = new LimitedString("The file '[name]' cannot be selected. Total upload data size exceeds the limit.", 0, 512);
      this.fileCountErrorText = new LimitedString("The file '[name]' cannot be selected. Amount of files exceeds the limit.", 0, 512);
      this.filesSkippedText = new LimitedString("[count] files were not added due to restrictions.", 0, 512);
      this.uploadCompleteText = new LimitedString("Upload complete.", 0, 512);
      this.uploadCancelledText = new LimitedString("Upload is cancelled.", 0, 512);
      this.uploadFailedText = new LimitedString("Upload failed (the connection was interrupted).", 0, 512);
      this.internalErrorText = new LimitedString("Image Uploader encountered some problem. If you see this message, contact web master.", 0, 512);
      this.noResponseText = new LimitedString("No response from server.", 0, 512);
      this.serverErrorText = new LimitedString("Some server-side error occurred. If you see this message, contact your Web master.", 0, 512);
      this.serverNotFoundText = new LimitedString("The server or proxy [name] cannot be found.", 0, 512);
      this.foldersText = new LimitedString("Folders", 1, 128);
      this.searchText = new LimitedString("Search ", 0, 100);
      this.totalFilesText = new LimitedString("Total files: [count], ", 0, 128);
      this.allowedCountText = new LimitedString("allowed: [count]", 0, 128);
      this.selectedCountText = new LimitedString("Files selected to upload: [count]", 0, 128);
      this.noFilesText = new LimitedString("No files to upload", 0, 128);
      this.uploadingPercentText = new LimitedString("Uploading ([percents]%)", 0, 100);
      this.clearAllText = new LimitedString("clear all", 0, 100);
      this.loadingText = new LimitedString("Loading content... ", 0, 100);
      this.cancelText2 = new LimitedString("Cancel", 0, 100);
      // deleteFileText and confirmDeleteText need at least one character, while the error text
      // beside them may be empty.
      this.deleteFileText = new LimitedString("Delete File", 1, 100);
      this.confirmDeleteText = new LimitedString("Are you sure you want to permanently delete uploaded items?", 1, 500);
      this.deleteErrorText = new LimitedString("The file '[name]' cannot be deleted.", 0, 500);
      this.uploadButtonText = new LimitedString("Upload", 0, 100);
      this.kbText = new LimitedString("Kb", 1, 100);
      this.mbText = new LimitedString("Mb", 1, 100);
      this.homeFolderText = new LimitedString("Home Folder", 0, 512);
      this.filesystemText = new LimitedString("Filesystem", 0, 512);
      this.emptyText = new LimitedString("", 0, 512);
      this.dropHereText = new LimitedString("Drop files here...", 0, 400);
      this.thumbFrameColor = new ColorValue(10747816);
      this.toolbarColor = new ColorValue(15813460);
      this.statusColor = new ColorValue(16638630);
      this.whiteColor = new ColorValue(16777215);
      this.blueColor = new ColorValue(1394037);
      this.greenColor = new ColorValue(6014249);
      this.sidebarColor = new ColorValue(15527148);
      this.warningColor = new ColorValue(16762368);
      // Both format strings need at least six characters. Anything shorter, including empty, keeps
      // the empty default.
      this.dateFormatText = new LimitedString("", 6, 256);
      this.numberFormatText = new LimitedString("", 6, 256);
      this.cachedThumbnails = new LinkedHashMap();
      // A cached pool creates threads as tasks arrive and reuses idle ones, with each thread made
      // by NamedThreadFactory.
      this.threadPool = Executors.newCachedThreadPool(new NamedThreadFactory());
      // A ReentrantLock may be taken again by the thread that already holds it, but each lock call
      // needs its own unlock.
      this.stateLock = new ReentrantLock();
      this.observers = new RefreshNotifier();
      // ComponentHolder's constructor only stores this owner and builds its dialogs later, so it
      // is safe to create it before the remaining fields.
      this.uiHolder = new ComponentHolder(this);
      this.popupManager = new ErrorReporter(this);
      this.backgroundColor = new ColorValue(16777215);
      this.headerColor = new ColorValue(16119285);
      this.gridColor = new ColorValue(11184810);
      this.selectionColor = new ColorValue(15202303);
      this.hoverColor = new ColorValue(10008266);
      this.gradientColorA = new ColorValue(new int[]{15922939, 12902139});
      this.gradientColorB = new ColorValue(new int[]{16250871, 15724527});
      this.transparentColor = new ColorValue(0);
      this.lineColor = new ColorValue(9145227);
      this.borderColor = new ColorValue(1729704);
      this.textColor = new ColorValue(26316);
      // Derived from transparentColor, so it must stay after that assignment; moving it earlier
      // would call withAlpha on null.
      this.shadowColor = new ColorValue(this.transparentColor.withAlpha(0));
      this.highlightColor = new ColorValue(14020604);
      this.panelColor = new ColorValue(10084093);
      this.focusColor = new ColorValue(15066597);
      this.dividerColor = new ColorValue(14277081);
      this.linkColor = new ColorValue(15595774);
      this.buttonColor = new ColorValue(10084093);
      this.accentColor = new ColorValue(12904698);
      this.tipColor = new ColorValue(10084093);
      // One IntRange per thumbnail kind. The pane thumbnails share the same bounds, and the tile
      // and list icons use single-value ranges.
      this.thumbnailSizes.put(ThumbnailKind.FolderPaneThumbnail, new IntRange(96, 65, 255, true, true));
      this.thumbnailSizes.put(ThumbnailKind.UploadPaneThumbnail, new IntRange(96, 65, 255, true, true));
      this.thumbnailSizes.put(ThumbnailKind.TileThumbnail, new IntRange(60, 60, 60, true, true));
      this.thumbnailSizes.put(ThumbnailKind.ListIcon, new IntRange(32, 32, 32, false, false));
      this.thumbnailSizes.put(ThumbnailKind.ExtraThumbnail, new IntRange(1, 1000, 1000, false, false));
      // Only the Name column label requires a character. The other columns accept an empty label
      // and fall back to their English text only when over 128 characters.
      this.columnLabels.put(ColumnType.Name, new LimitedString("Name", 1, 128));
      this.columnLabels.put(ColumnType.Info, new LimitedString("Info", 0, 128));
      this.columnLabels.put(ColumnType.Size, new LimitedString("Size", 0, 128));
      this.columnLabels.put(ColumnType.Type, new LimitedString("Type", 0, 128));
      this.columnLabels.put(ColumnType.Modified, new LimitedString("Date modified", 0, 128));
      this.columnLabels.put(ColumnType.Dimensions, new LimitedString("Dimensions", 0, 128));
      // The two controllers are assigned last, so each receives a config whose other final fields
      // are all set.
      this.fileController = new FileController(this);
      this.actionController = new ActionController(this);
   }

   /**
    * The kind must have an entry from the constructor. Parsing and bounds handling are left to
    * that kind's IntRange.
    */
   public final void setThumbnailSize(ThumbnailKind kind, String value) {
      ((IntRange)this.thumbnailSizes.get(kind)).setValue(value);
   }

   public final int getThumbnailSize(ThumbnailKind kind) {
      // A null kind returns 0. Any other kind is looked up in thumbnailSizes.
      return kind == null ? 0 : ((IntRange)this.thumbnailSizes.get(kind)).getValue();
   }

   public final void setFolderProvider(ComponentListener value) {
      // Only the first non-null provider is kept, and later calls are ignored. A call with null
      // leaves the field open for the next call.
      if (this.folderProvider == null) {
         this.folderProvider = value;
      }

   }

   public final ComponentListener getFolderProvider() {
      return this.folderProvider;
   }

   /**
    * Clears the provider's state before the local path list. Both steps need folderProvider set.
    */
   public final void clearSelection() {
      this.folderProvider.clear();
      this.selectedPaths.clear();
   }

   /**
    * Acts only when the absolute path is in the list. The parent folder's entry, if the provider
    * knows it, is then set to Uploaded with -1 as the second argument.
    */
   public final void deselectFile(File file) {
      if (this.selectedPaths.contains(file.getAbsolutePath())) {
         this.selectedPaths.remove(file.getAbsolutePath());
         FolderEntry entry = null;
         if ((entry = this.folderProvider.findEntry(file.getParentFile().getAbsolutePath())) != null) {
            entry.setState(UploadState.Uploaded, -1);
         }
      }

   }

   /**
    * A direct hit in selectedPaths wins. Otherwise the provider's entry for that path decides, and
    * an unknown path counts as not selected.
    */
   public final boolean isSelected(String path) {
      if (this.selectedPaths.contains(path)) {
         return true;
      } else {
         FolderEntry entry = null;
         if ((entry = this.folderProvider.findEntry(path)) != null) {
            return entry.isSelected();
         } else {
            return false;
         }
      }
   }

   /**
    * Looks up the file's absolute path in the folder provider. A file the provider does not know
    * is reported as not editable.
    */
   public final boolean isFileEditable(File file) {
      FolderEntry entry = null;
      if ((entry = this.folderProvider.findEntry(file.getAbsolutePath())) != null) {
         return entry.isEditable();
      } else {
         return false;
      }
   }

   /**
    * Same lookup as isFileEditable. An unknown file is reported as not uploaded.
    */
   public final boolean isFileUploaded(File file) {
      FolderEntry entry = null;
      if ((entry = this.folderProvider.findEntry(file.getAbsolutePath())) != null) {
         return entry.isUploaded();
      } else {
         return false;
      }
   }

   public final int getPreviewHalfHeight() {
      // Integer division rounds down, so a height of 601 gives 300. The uploader must already be
      // set in uiHolder.
      return this.uiHolder.uploader.getHeight() / 2;
   }

   public final void setServerUrl(URL value) {
      this.serverUrl = value;
   }

   public final URL getServerUrl() {
      return this.serverUrl;
   }

   public final boolean isCustomUserAgent() {
      return this.customUserAgent;
   }

   /**
    * The flag is raised before validation, so isCustomUserAgent reports true even when the text
    * was rejected and the empty default remains.
    */
   public final void setUserAgent(String value) {
      this.customUserAgent = true;
      this.userAgentText.setValue(value);
   }

   public final String getUserAgent() {
      return this.userAgentText.getValue();
   }

   /**
    * Splits the stored text with Closer.splitItems and upper-cases each item in place, so callers
    * compare against upper-case extensions.
    */
   public final List getAllowedExtensions() {
      ArrayList list = Closer.splitItems(this.allowedExtensionsText.getValue());

      for(int i = 0; i < list.size(); ++i) {
         list.set(i, ((String)list.get(i)).toUpperCase());
      }

      return list;
   }

   public final void setAllowedExtensions(String allowedExt) {
      this.allowedExtensionsText.setValue(allowedExt);
   }

   public final Preset getPreset(int index) {
      return (Preset)this.presets.get(index);
   }

   public final int addPreset(Preset preset) {
      // The list is capped at 25. A 26th preset is dropped, and the return value is then 24, the
      // index of the last existing preset, not of the one passed in.
      if (this.presets.size() < 25) {
         this.presets.add(preset);
      }

      return this.presets.size() - 1;
   }

   public final void removePreset(int index) {
      // ArrayList.remove throws IndexOutOfBoundsException for an index outside 0..size-1.
      this.presets.remove(index);
   }

   public final int getPresetCount() {
      return this.presets.size();
   }

   public final void clearPresets() {
      this.presets.clear();
   }

   public final Font getRegularFont() {
      // Delegates to the root component, so setRootComponent must have been called first.
      // getBoldFont below depends on it the same way.
      return this.uiHolder.getRootComponent().getRegularFont();
   }

   public final Font getBoldFont() {
      return this.uiHolder.getRootComponent().getBoldFont();
   }
}
