/*
 * Collects all uploader settings in one object: bounded texts, numeric ranges, flags, enum choices
 * and colors, each held in a small setting object that checks what setValue receives and keeps a
 * default otherwise. The same object owns shared services: a cached thread pool, a reentrant lock,
 * a dialog helper, a UiPanelHolder and helpers that are handed this config when built. Field
 * initializers run first, then the constructor assigns the colors, thumbnail sizes, column headers
 * and remaining helpers in a fixed order. The upload registry is attached once and then queried
 * per file through its tree nodes.
 */
package com.lannefen.imageuploader.config;

import com.lannefen.imageuploader.UploadMessageLogger;
import com.lannefen.imageuploader.ThumbnailType;
import com.lannefen.imageuploader.tasks.TaskScheduler;
import com.lannefen.imageuploader.threading.WorkerThreadFactory;
import com.lannefen.imageuploader.util.ColumnId;
import com.lannefen.imageuploader.common.LayoutMode;
import com.lannefen.imageuploader.util.ResizeQuality;
import com.lannefen.imageuploader.util.ProgressBasis;
import com.lannefen.imageuploader.util.FolderProcessingMode;
import com.lannefen.imageuploader.util.ExceptionLogger;
import com.lannefen.imageuploader.util.ViewMode;
import com.lannefen.imageuploader.gui.BorderStyle;
import com.lannefen.imageuploader.gui.DialogHelper;
import com.lannefen.imageuploader.gui.icons.ComponentStyles;
import com.lannefen.imageuploader.gui.icons.DownloadQueue;
import com.lannefen.imageuploader.tree.CounterType;
import com.lannefen.imageuploader.tree.FolderTree;
import com.lannefen.imageuploader.tree.TreeNode;
import com.lannefen.imageuploader.upload.PostParameters;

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

  // ---- Text settings ----
  public final LimitedString commentField = new LimitedString("", 19, 2000);
  /**
   * Field initializers run in declaration order before the constructor body, so this generator
   * receives a config whose later fields are still unset: the blank-final colors, the thumbnail
   * map entries, the column headers and the constructor-built helpers. Anything it reads from the
   * config while being built must come from fields declared above it.
   */
  public final com.lannefen.imageuploader.imaging.thumbnail.ThumbnailGenerator imagingProcessor = new com.lannefen.imageuploader.imaging.thumbnail.ThumbnailGenerator(this);
  /**
   * Private so the token changes only through setSessionToken, which also opens the session; it
   * accepts 1 to 2048 characters.
   */
  private final LimitedString sessionToken = new LimitedString("", 1, 2048);
  /**
   * Null until setUrl is called; getUrl returns whatever was last stored, including null.
   */
  private URL serverUrl = null;
  /**
   * A minimum of 0 means an empty user agent is accepted as given rather than replaced by the
   * default.
   */
  public final LimitedString userAgent = new LimitedString("Image Uploader", 0, 512);
  public final LimitedString redirectUrl = new LimitedString("", 0, 2000);
  public final LimitedString descriptionText = new LimitedString("", 0, 8000);
  public final LimitedString cookie = new LimitedString("", 0, 8000);

  // ---- Integer settings ----
  public final IntSetting autoRecoveryMaxAttemptCount = new IntSetting(1, 1, 1000, false, false);
  public final IntSetting autoRecoveryTimeout = new IntSetting(5000, 0, 3600000, false, false);
  public final IntSetting connectionTimeout = new IntSetting(0, 0, 1000000, false, false);
  /**
   * Fixed for the lifetime of this config: the "IUJ" prefix followed by ExceptionLogger.generateId().
   */
  private final String instanceId = "IUJ" + ExceptionLogger.generateId();

  public final BooleanSetting enableResumeUploadCallback = new BooleanSetting(false);
  public final EncodingSetting charset = new EncodingSetting("utf-8");
  public final IntSetting filesPerPackage = new IntSetting(0, 0, 2000, false, false);
  public final BooleanSetting uploadConverterOutputSeparately = new BooleanSetting(false);
  public final LimitedString extractExif = new LimitedString("", 0, 2600);
  public final LimitedString extractIptc = new LimitedString("", 0, 800);
  /**
   * A minimum length of 1 rejects the empty string, so clearing this setting restores the
   * single-space default.
   */
  public final LimitedString metadataValueSeparator = new LimitedString(" ", 1, 2001);

  // ---- File extension list ----
  private final LimitedString extensionList = new LimitedString("", 1, 256);

  // ---- Upload queue & layout ----
  public final PostParameters uploadQueue = new PostParameters();
  /**
   * UiPanelHolder reads this on every layout query, so changing it affects later
   * isThreePanesLayout, isOnePaneLayout and hasFolderPanes calls.
   */
  public final EnumSetting paneLayout = new EnumSetting(LayoutMode.ThreePanes);
  public final EnumSetting folderPaneViewMode = new EnumSetting(ViewMode.Thumbnails);
  public final EnumSetting uploadPaneViewMode = new EnumSetting(ViewMode.Thumbnails);
  /**
   * Raw map keyed by ThumbnailType. The constructor stores one IntSetting for each of six types,
   * and setThumbnailValue and getThumbnailSize cast entries back to IntSetting, so only those six
   * types have a setting.
   */
  private EnumMap thumbnailSettings = new EnumMap(ThumbnailType.class);
  public final EnumSetting previewQuality = new EnumSetting(ResizeQuality.Medium);
  public final EnumSetting borderStyle = new EnumSetting(BorderStyle.FixedSingle);
  public final BooleanSetting rememberLastVisitedFolder = new BooleanSetting(true);

  // ---- Column headers ----
  public final EnumMap columnHeaders = new EnumMap(ColumnId.class);

  // ---- UI toggles ----
  public final BooleanSetting enableInstantUpload = new BooleanSetting(false);
  public final BooleanSetting enableRotation = new BooleanSetting(true);
  public final BooleanSetting enableAutoRotation = new BooleanSetting(false);
  public final BooleanSetting enableDisproportionalExifThumbnails = new BooleanSetting(true);
  public final BooleanSetting enableFileViewer = new BooleanSetting(true);
  public final BooleanSetting enableRemoveIcon = new BooleanSetting(true);
  public final BooleanSetting enableCmyk = new BooleanSetting(true);
  public final BooleanSetting enableOriginalFilesDeletion = new BooleanSetting(false);
  public final BooleanSetting enableDragAndDrop = new BooleanSetting(true);
  public final BooleanSetting enableUploadProgress = new BooleanSetting(true);
  public final BooleanSetting enableUploadPane = new BooleanSetting(true);
  public final BooleanSetting enableContextMenu = new BooleanSetting(true);
  public final BooleanSetting enableFileNameTooltip = new BooleanSetting(false);
  public final EnumSetting folderProcessingMode = new EnumSetting(FolderProcessingMode.Skip);
  public final BooleanSetting enableCheckByClick = new BooleanSetting(false);
  public final IntSetting chunkSize = new IntSetting(0, 0, 268435456, false, true);
  public final BooleanSetting showAllowedItemsOnly = new BooleanSetting(true);
  public final BooleanSetting enableStatusPane = new BooleanSetting(true);
  public final IntSetting qualityMeterHeight = new IntSetting(11, 0, 10000, true, false);
  /**
   * Empty by default, so getQualityMeterFormats returns an empty list until a definition of at
   * least two characters is set.
   */
  public final QualityMeterSetting qualityMeterFormats = new QualityMeterSetting("", 0, 800);
  public final BooleanSetting showFileNameInThumbnailsView = new BooleanSetting(false);
  public final EnumSetting progressBytesMode = new EnumSetting(ProgressBasis.ByPackageSize);
  public final LongSetting maxTotalBytes = new LongSetting(0L, 0L, Long.MAX_VALUE);
  public final LongSetting minFileSize = new LongSetting(0L, 0L, Long.MAX_VALUE);
  public final LongSetting maxTotalFileSize = new LongSetting(0L, 0L, Long.MAX_VALUE);
  public final LongSetting maxFileCount = new LongSetting(0L, 0L, 1000000L);
  public final LongSetting minFileCount = new LongSetting(1L, 0L, 1000000L);
  public final LongSetting maxImageWidth = new LongSetting(0L, 0L, 100000L);
  public final LongSetting maxImageHeight = new LongSetting(0L, 0L, 100000L);
  public final LongSetting minImageWidth = new LongSetting(0L, 0L, 100000L);
  public final LongSetting minImageHeight = new LongSetting(0L, 0L, 100000L);
  public final FileFilterSetting fileMask = new FileFilterSetting("*.*");
  public final FileFilterSetting deniedFileMask = new FileFilterSetting("");
  /**
   * Holds absolute path strings: releasePendingFile looks entries up and removes them by path, and
   * clearUploadRegistry empties it along with the tree.
   */
  private final ArrayList processedFiles = new ArrayList();
  /**
   * The action URLs and code bases that a package upload was licence-checked against.
   */
  public final ArrayList knownUrls = new ArrayList();
  /**
   * Attached once by setUploadRegistry. clearUploadRegistry, releasePendingFile, canBeSelected and
   * isFileLocked all dereference it, so it must be set before any of them runs.
   */
  private FolderTree fileRegistry;
  /**
   * Turns true on the first setSessionToken call, and no method here sets it back to false.
   */
  private boolean sessionOpen = false;
  public final BooleanSetting enableImageEditor = new BooleanSetting(true);
  /**
   * Starts at 0 and keeps parsed ratios within 0 to 100, so "3:2" stores 1.5 and "250" stores 100.
   */
  public final ZoomRatio imageEditorCropRatio = new ZoomRatio(0.0D, 0.0D, 100.0D);
  public final BooleanSetting imageEditorEnableCrop = new BooleanSetting(true);
  public final IntSetting imageEditorCropMinSize = new IntSetting(50, 0, 10000, true, false);
  public final BooleanSetting enableDescriptionEditor = new BooleanSetting(true);
  public final IntSetting descriptionEditorMaxTextLength = new IntSetting(512, 1, 4000, false, false);

  // ---- Label strings ----
  public final LimitedString imageRotatedListener = new LimitedString("", 1, 512);
  /**
   * From here through imageEditorCloseListener each text needs 1 to 512 characters, so setting the
   * empty string or a longer text keeps the empty default.
   */
  public final LimitedString progressListener = new LimitedString("", 1, 512);
  public final LimitedString afterUploadListener = new LimitedString("", 1, 512);
  public final LimitedString uploadFileCountChangeListener = new LimitedString("", 1, 512);
  public final LimitedString initCompleteListener = new LimitedString("", 1, 512);
  public final LimitedString viewChangeListener = new LimitedString("", 1, 512);
  public final LimitedString folderChangeListener = new LimitedString("", 1, 512);
  public final LimitedString selectionChangeListener = new LimitedString("", 1, 512);
  public final LimitedString beforePackageUploadListener = new LimitedString("", 1, 512);
  public final LimitedString afterPackageUploadListener = new LimitedString("", 1, 512);
  public final LimitedString beforeSendRequestListener = new LimitedString("", 1, 512);
  public final LimitedString afterSendRequestListener = new LimitedString("", 1, 512);
  public final LimitedString beforeUploadListener = new LimitedString("", 1, 512);
  public final LimitedString restrictionFailedListener = new LimitedString("", 1, 512);
  public final LimitedString errorListener = new LimitedString("", 1, 512);
  public final LimitedString traceListener = new LimitedString("", 1, 512);
  public final LimitedString imageEditorCloseListener = new LimitedString("", 1, 512);

  // ---- Editor dialog buttons ----
  public final LimitedString imageEditorCancelButtonText = new LimitedString("Cancel", 0, 100);
  /**
   * Editor button texts accept 0 to 100 characters, so an empty caption is stored as given; only
   * longer or null input falls back to the built-in text.
   */
  public final LimitedString imageEditorCancelCropButtonText = new LimitedString("Cancel crop", 0, 100);
  public final LimitedString imageEditorCropButtonText = new LimitedString("Crop", 0, 100);
  public final LimitedString imageEditorRotateButtonText = new LimitedString("Rotate", 0, 100);
  public final LimitedString imageEditorSaveButtonText = new LimitedString("Save and close", 0, 100);
  public final LimitedString imageEditorDescriptionHintText = new LimitedString("Type description here...", 0, 128);
  public final LimitedString descriptionEditorSaveButtonText = new LimitedString("Save", 0, 100);
  public final LimitedString descriptionEditorCancelHyperlinkText = new LimitedString("Cancel", 0, 100);
  public final LimitedString descriptionEditorOrEscLabelText = new LimitedString(" (or Esc)", 0, 100);

  // ---- Message strings ----
  public final LimitedString uploadProgressDialogReconnectionText = new LimitedString("Upload failed. Waiting to reconnect...", 0, 100);
  /**
   * Dialog texts here are limited to 100 characters; longer input, or null, brings back the
   * default shown.
   */
  public final LimitedString uploadProgressDialogTitleText = new LimitedString("Uploading files to server", 0, 100);
  public final LimitedString uploadProgressDialogInfoText = new LimitedString("Files uploaded: [files]/[totalFiles] ([bytes] of [totalBytes])", 0, 100);
  public final LimitedString uploadProgressDialogPreparingText = new LimitedString("Preparing files for upload...", 0, 100);
  public final LimitedString uploadProgressDialogEstimationText = new LimitedString("Estimated remaining time: [time]", 0, 100);
  public final LimitedString uploadProgressDialogCancelUploadButtonText = new LimitedString("Cancel", 0, 100);
  public final LimitedString uploadProgressDialogHideButtonText = new LimitedString("Hide", 0, 100);
  public final LimitedString addFilesProgressDialogCancelButtonText = new LimitedString("Cancel", 0, 100);
  public final LimitedString addFilesProgressDialogTitleText = new LimitedString("Adding files to upload queue", 0, 100);
  public final LimitedString addFilesProgressDialogCurrentFileText = new LimitedString("Processing file: '[name]'", 0, 100);
  public final LimitedString addFilesProgressDialogTotalFilesText = new LimitedString("already processed files: [count]", 0, 100);
  public final LimitedString addFilesProgressDialogWaitText = new LimitedString("Please wait, it may take some time...", 0, 100);

  // ---- Context menu items ----
  public final LimitedString pasteMenuText = new LimitedString("Paste", 1, 100);
  /**
   * Menu texts need at least one character, so unlike the dialog texts above, setting an empty
   * string restores the built-in caption.
   */
  public final LimitedString navigateToFolderMenuText = new LimitedString("Navigate to folder", 1, 100);
  public final LimitedString addFilesMenuText = new LimitedString("Add files...", 1, 100);
  public final LimitedString addFolderMenuText = new LimitedString("Add folder...", 1, 100);
  public final LimitedString openMenuText = new LimitedString("Open", 1, 100);
  public final LimitedString editMenuText = new LimitedString("Edit image...", 1, 100);
  public final LimitedString editDescriptionMenuText = new LimitedString("Edit description...", 1, 100);
  public final LimitedString checkMenuText = new LimitedString("Check", 1, 100);
  public final LimitedString uncheckMenuText = new LimitedString("Uncheck", 1, 100);
  public final LimitedString checkAllMenuText = new LimitedString("Check all", 1, 100);
  public final LimitedString uncheckAllMenuText = new LimitedString("Uncheck all", 1, 100);
  public final LimitedString removeMenuText = new LimitedString("Remove", 1, 100);
  public final LimitedString removeAllMenuText = new LimitedString("Remove all", 1, 100);
  public final LimitedString thumbnailsViewMenuText = new LimitedString("Thumbnails", 1, 100);
  public final LimitedString detailsViewMenuText = new LimitedString("Details", 1, 100);
  public final LimitedString tilesViewMenuText = new LimitedString("Tiles", 1, 100);
  public final LimitedString listViewMenuText = new LimitedString("List", 1, 100);
  public final LimitedString arrangeByMenuText = new LimitedString("Sort by", 1, 100);
  public final LimitedString arrangeByNameMenuText = new LimitedString("Name", 1, 100);
  public final LimitedString arrangeBySizeMenuText = new LimitedString("Size", 1, 100);
  public final LimitedString arrangeByTypeMenuText = new LimitedString("Type", 1, 100);
  public final LimitedString arrangeByModifiedMenuText = new LimitedString("Date modified", 1, 100);
  public final LimitedString arrangeByDimensionsMenuText = new LimitedString("Dimensions", 1, 100);

  // ---- Auth dialog ----
  public final LimitedString authenticationDialogText = new LimitedString("Host [name] requires authentication", 1, 300);
  /**
   * Authentication dialog texts accept 1 to 300 characters; empty input restores the defaults.
   */
  public final LimitedString authenticationDialogRealmText = new LimitedString("Realm:", 1, 300);
  public final LimitedString authenticationDialogLoginText = new LimitedString("Login:", 1, 300);
  public final LimitedString authenticationDialogPasswordText = new LimitedString("Password:", 1, 300);
  public final LimitedString authenticationDialogOkButtonText = new LimitedString("OK", 1, 300);
  public final LimitedString authenticationDialogButtonCancelText = new LimitedString("Cancel", 1, 300);

  // ---- Error messages ----
  public final LimitedString fileNameNotAllowedMessage = new LimitedString("The file '[name]' cannot be selected. This file has inadmissible name.", 0, 512);
  /**
   * Error messages accept 0 to 512 characters, so an empty message replaces the default instead of
   * being rejected.
   */
  public final LimitedString maxFileSizeExceededMessage = new LimitedString("The file '[name]' cannot be selected. This file size exceeds the limit.", 0, 512);
  public final LimitedString fileSizeTooSmallMessage = new LimitedString("The file '[name]' cannot be selected. This file size is smaller than the limit.", 0, 512);
  public final LimitedString cmykImagesNotAllowedMessage = new LimitedString("CMYK images are not allowed.", 0, 512);
  public final LimitedString dimensionsTooLargeMessage = new LimitedString("The image '[name]' is too large to be selected.", 0, 512);
  public final LimitedString dimensionsTooSmallMessage = new LimitedString("The image '[name]' is too small to be selected.", 0, 512);
  public final LimitedString maxTotalFileSizeExceededMessage = new LimitedString("The file '[name]' cannot be selected. Total upload data size exceeds the limit.", 0, 512);
  public final LimitedString maxFileCountExceededMessage = new LimitedString("The file '[name]' cannot be selected. Amount of files exceeds the limit.", 0, 512);
  public final LimitedString filesNotAddedMessage = new LimitedString("[count] files were not added due to restrictions.", 0, 512);
  public final LimitedString uploadCompletedMessage = new LimitedString("Upload complete.", 0, 512);
  public final LimitedString uploadCancelledMessage = new LimitedString("Upload is cancelled.", 0, 512);
  public final LimitedString uploadFailedMessage = new LimitedString("Upload failed (the connection was interrupted).", 0, 512);
  public final LimitedString unexpectedErrorMessage = new LimitedString("Image Uploader encountered some problem. If you see this message, contact web master.", 0, 512);
  public final LimitedString noResponseFromServerMessage = new LimitedString("No response from server.", 0, 512);
  public final LimitedString serverErrorMessage = new LimitedString("Some server-side error occurred. If you see this message, contact your Web master.", 0, 512);
  public final LimitedString serverNotFoundMessage = new LimitedString("The server or proxy [name] cannot be found.", 0, 512);

  /**
   * Needs at least one character, unlike the two pane texts below, which accept empty input.
   */
  public final LimitedString treePaneTitleText = new LimitedString("Folders", 1, 128);
  public final LimitedString folderPaneFilterHintText = new LimitedString("Search ", 0, 100);
  public final LimitedString folderPaneHeaderText = new LimitedString("<totalLink>Total files: [totalCount]</totalLink>, <allowedLink>allowed: [allowedCount]</allowedLink>", 0, 512);

  // ---- Upload controls ----
  public final LimitedString statusPaneFilesToUploadText = new LimitedString("Files selected to upload: [count]", 0, 128);
  public final LimitedString statusPaneNoFilesToUploadText = new LimitedString("No files to upload", 0, 128);
  public final LimitedString statusPaneProgressBarText = new LimitedString("Uploading ([percents]%)", 0, 100);
  public final LimitedString statusPaneClearAllHyperlinkText = new LimitedString("clear all", 0, 100);
  public final LimitedString loadingFolderContentText = new LimitedString("Loading content... ", 0, 100);
  public final LimitedString cancelUploadButtonText = new LimitedString("Cancel", 0, 100);
  /**
   * A template needs at least one character, so the default is restored when an empty one is
   * given.
   */
  public final LimitedString pasteFileNameTemplate = new LimitedString("Paste_[Date]_[Time]", 1, 100);
  public final LimitedString deleteFilesDialogTitleText = new LimitedString("Delete File", 1, 100);
  public final LimitedString deleteFilesDialogMessage = new LimitedString("Are you sure you want to permanently delete uploaded items?", 1, 500);
  public final LimitedString deletingFilesErrorMessage = new LimitedString("The file '[name]' cannot be deleted.", 0, 500);
  public final LimitedString uploadButtonText = new LimitedString("Upload", 0, 100);
  /**
   * Unit labels need at least one character; an empty string restores the Kb, Mb or Gb default.
   */
  public final LimitedString kilobytesText = new LimitedString("Kb", 1, 100);
  public final LimitedString megabytesText = new LimitedString("Mb", 1, 100);
  public final LimitedString gbUnit = new LimitedString("Gb", 1, 100);

  public final LimitedString unixHomeDirectoryText = new LimitedString("Home Folder", 0, 512);
  public final LimitedString unixFileSystemRootText = new LimitedString("Filesystem", 0, 512);
  public final LimitedString additionalFormName = new LimitedString("", 0, 512);
  public final LimitedString dropFilesHereText = new LimitedString("Drop files here...", 0, 400);

  // ---- Color settings ----
  public final ColorSetting backgroundColor;
  /**
   * These colors are blank finals declared without initializers. The constructor must assign each
   * exactly once, and each stays null until its assignment runs.
   */
  public final ColorSetting headerColor;
  public final ColorSetting headerTextColor;
  public final ColorSetting panelColor;
  public final ColorSetting panelBorderColor;
  public final ColorSetting dialogColor;
  public final ColorSetting dialogBorderColor;
  public final ColorSetting statusPaneColor;
  public final ColorSetting textColor;
  public final ColorSetting selectedTextColor;
  public final ColorSetting checkedItemTextColor;
  public final ColorSetting auxiliaryTextColor;
  public final ColorSetting hyperlinkColor;
  public final ColorSetting selectionColor;
  public final ColorSetting selectionBorderColor;
  public final ColorSetting inactiveSelectionColor;
  public final ColorSetting inactiveSelectionBorderColor;
  public final ColorSetting hoverColor;
  public final ColorSetting hoverBorderColor;
  public final ColorSetting selectionHoverColor;
  public final ColorSetting selectionHoverBorderColor;
  public final ColorSetting checkedItemColor;
  public final ColorSetting checkedItemBorderColor;
  public final ColorSetting inactiveCheckedItemColor;
  public final ColorSetting inactiveCheckedItemBorderColor;
  /**
   * These colors are initialized in their declarations, so unlike the blank finals above they
   * exist before the constructor body starts.
   */
  public final ColorSetting informationBarMessageColor = new ColorSetting(10747816);
  public final ColorSetting informationBarErrorColor = new ColorSetting(15813460);
  public final ColorSetting informationBarWarningColor = new ColorSetting(16638630);
  public final ColorSetting qualityMeterBackgroundColor = new ColorSetting(16777215);
  public final ColorSetting qualityMeterBorderColor = new ColorSetting(1394037);
  public final ColorSetting qualityMeterHighQualityColor = new ColorSetting(6014249);
  public final ColorSetting qualityMeterLowQualityColor = new ColorSetting(15527148);
  public final ColorSetting qualityMeterAcceptableQualityColor = new ColorSetting(16762368);

  /**
   * Font texts must be 6 to 256 characters; shorter input, including the empty string, keeps the
   * empty default.
   */
  public final LimitedString paneFont = new LimitedString("", 6, 256);
  public final LimitedString titleFont = new LimitedString("", 6, 256);

  public final IntSetting folderPaneTileWidth = new IntSetting(210, 100, 600, false, false);

  /**
   * A minimum of 66 keeps getThumbnailSize's cap of tile height minus 14 at 52 or more. At 66 the
   * cap equals the 52 default of the tile thumbnails.
   */
  public final IntSetting folderPaneTileHeight = new IntSetting(66, 66, 400, false, false);
  public final LimitedString folderPaneTileTemplate = new LimitedString("<p>[FileName]</p><p style=\"color: #555555\">[FileType] [FileSize]</p>", 0, 1000);
  public final IntSetting uploadPaneTileWidth = new IntSetting(210, 100, 600, false, false);
  /**
   * Caps UploadPaneTileThumbnail sizes the same way through getThumbnailSize.
   */
  public final IntSetting uploadPaneTileHeight = new IntSetting(66, 66, 400, false, false);
  public final LimitedString uploadPaneTileTemplate = new LimitedString("<p>[FileName]</p><p style=\"color: #555555\">[FileType] [FileSize]</p>", 0, 1000);

  // ---- Extra settings ----
  public final ExtraSettings extraSettings = new ExtraSettings();
  public final LinkedHashMap settingsMap = new LinkedHashMap();

  // ---- Shared infrastructure ----
  public final ExecutorService threadPool = Executors.newCachedThreadPool(new WorkerThreadFactory());
  /**
   * Reentrant, so a thread already holding it may lock again; each lock call needs a matching
   * unlock before other threads can take it.
   */
  public final ReentrantLock stateLock = new ReentrantLock();
  public final DialogHelper dialogHelper = new DialogHelper();
  public final ComponentStyles folderPaneController;
  public final DownloadQueue uploadController;
  public final UploadMessageLogger uploaderHelper;
  public final TaskScheduler imagingBridge;
  /**
   * UiPanelHolder's constructor only stores this reference and builds no pane. Handing over a
   * config whose constructor has not yet run therefore reads none of its unset fields here.
   */
  public final UiPanelHolder panelHolder = new UiPanelHolder(this);

  // ---- Constructor ----
  public UploaderConfig() {
    // The constructor body starts after all field initializers, so these helpers see every
    // initialized field. The blank-final colors are still unassigned when uploaderHelper is built.
    uploaderHelper = new UploadMessageLogger(this);
    imagingBridge = new TaskScheduler();
    backgroundColor = new ColorSetting(16777215);
    panelColor = new ColorSetting(16119285);
    panelBorderColor = new ColorSetting(11184810);
    dialogColor = new ColorSetting(15202303);
    dialogBorderColor = new ColorSetting(10008266);
    headerColor = new ColorSetting(new int[]{15922939, 12902139});
    statusPaneColor = new ColorSetting(new int[]{16250871, 15724527});
    textColor = new ColorSetting(0);
    auxiliaryTextColor = new ColorSetting(9145227);
    headerTextColor = new ColorSetting(1729704);
    hyperlinkColor = new ColorSetting(26316);
    // Reads textColor, which must already be assigned above.
    selectedTextColor = new ColorSetting(textColor.getColor(0));
    selectionColor = new ColorSetting(14020604);
    selectionBorderColor = new ColorSetting(10084093);
    inactiveSelectionColor = new ColorSetting(15066597);
    inactiveSelectionBorderColor = new ColorSetting(14277081);
    hoverColor = new ColorSetting(15595774);
    hoverBorderColor = new ColorSetting(10084093);
    selectionHoverColor = new ColorSetting(12904698);
    selectionHoverBorderColor = new ColorSetting(10084093);
    checkedItemColor = new ColorSetting(16777215);
    checkedItemBorderColor = new ColorSetting(16777215);
    inactiveCheckedItemColor = new ColorSetting(16777215);
    inactiveCheckedItemBorderColor = new ColorSetting(16777215);
    checkedItemTextColor = new ColorSetting(textColor.getColor(0));
    // Folder and upload pane thumbnails default to 96 within 65 to 255. The tile entries default
    // to 52 within 20 to 400 and are further capped by tile height in getThumbnailSize.
    thumbnailSettings.put(ThumbnailType.FolderPaneThumbnail, new IntSetting(96, 65, 255, true, true));
    thumbnailSettings.put(ThumbnailType.UploadPaneThumbnail, new IntSetting(96, 65, 255, true, true));
    thumbnailSettings.put(ThumbnailType.FolderPaneTileThumbnail, new IntSetting(52, 20, 400, true, true));
    thumbnailSettings.put(ThumbnailType.UploadPaneTileThumbnail, new IntSetting(52, 20, 400, true, true));
    thumbnailSettings.put(ThumbnailType.ListIcon, new IntSetting(32, 32, 32, false, false));
    thumbnailSettings.put(ThumbnailType.ExtraThumbnail, new IntSetting(1, 1000, 1000, false, false));
    // Only the Name header needs a non-empty text; an empty string keeps any other header blank.
    columnHeaders.put(ColumnId.Name, new LimitedString("Name", 1, 128));
    columnHeaders.put(ColumnId.Info, new LimitedString("Info", 0, 128));
    columnHeaders.put(ColumnId.Size, new LimitedString("Size", 0, 128));
    columnHeaders.put(ColumnId.Type, new LimitedString("Type", 0, 128));
    columnHeaders.put(ColumnId.Modified, new LimitedString("Date modified", 0, 128));
    columnHeaders.put(ColumnId.Dimensions, new LimitedString("Dimensions", 0, 128));
    // Built last, so each of these constructors sees the colors, thumbnail sizes and column
    // headers already assigned.
    uploadController = new DownloadQueue(this);
    folderPaneController = new ComponentStyles(this);
  }

  // ---- Methods ----

  public final void setThumbnailValue(ThumbnailType thumbType, String value) {
    // Validation happens inside the stored IntSetting; a type with no entry gets null from the map
    // and so has no setting to update.
    IntSetting setting = (IntSetting) this.thumbnailSettings.get(thumbType);
    setting.setValue(value);
  }

  public final int getThumbnailSize(ThumbnailType thumbType) {
    // A null type gives size 0 without touching the map.
    if(thumbType == null)
      return 0;
    // Folder-pane tiles are capped by folderPaneTileHeight, upload-pane tiles by uploadPaneTileHeight.
    if(thumbType == ThumbnailType.FolderPaneTileThumbnail && ((IntSetting) this.thumbnailSettings.get(thumbType)).getValue() > this.folderPaneTileHeight.getValue() - 14)
      return this.folderPaneTileHeight.getValue() - 14;
    // Worked case: with uploadPaneTileHeight 66 and a stored size of 60, 60 exceeds 52, so 52 is
    // returned. With height 100 the limit is 86, and 60 comes back unchanged.
    if(thumbType == ThumbnailType.UploadPaneTileThumbnail && ((IntSetting) this.thumbnailSettings.get(thumbType)).getValue() > this.uploadPaneTileHeight.getValue() - 14)
      return this.uploadPaneTileHeight.getValue() - 14;
    // Every other type, and tile sizes within their cap, return the stored value unchanged.
    return ((IntSetting) this.thumbnailSettings.get(thumbType)).getValue();
  }

  /**
   * Set once: while a registry is attached, later calls are ignored, and clearUploadRegistry
   * empties the tree without detaching it.
   */
  public final void setUploadRegistry(FolderTree fileRegistry) {
    if(this.fileRegistry == null)
      this.fileRegistry = fileRegistry;
  }

  public final FolderTree getUploadRegistry() {
    return this.fileRegistry;
  }

  /**
   * Clears the tree and the processed paths together so the two stay in step; a registry must
   * already be attached.
   */
  public final void clearUploadRegistry() {
    this.fileRegistry.clear();
    this.processedFiles.clear();
  }

  /**
   * Matches by absolute path. A recorded file is removed from processedFiles once, and its parent
   * folder node's Uploaded counter drops by one. An unrecorded file changes nothing, and a missing
   * parent node only skips the counter update.
   */
  public final void releasePendingFile(File file) {
    if(this.processedFiles.contains(file.getAbsolutePath())) {
      this.processedFiles.remove(file.getAbsolutePath());
      TreeNode node = this.fileRegistry.getNode(file.getParentFile().getAbsolutePath());
      if(node != null)
        node.adjustCounter(CounterType.Uploaded, -1);
    }
  }

  /**
   * Returns the queued flag of the registry node for the file's absolute path; a file without a
   * node gives false.
   */
  public final boolean canBeSelected(File file) {
    TreeNode node = this.fileRegistry.getNode(file.getAbsolutePath());
    if(node != null)
      return node.isQueued();
    return false;
  }

  /**
   * Returns the allowed flag of the file's registry node, looked up by absolute path; a file
   * without a node gives false.
   */
  public final boolean isFileLocked(File file) {
    TreeNode node = this.fileRegistry.getNode(file.getAbsolutePath());
    if(node != null)
      return node.isAllowed();
    return false;
  }

  /**
   * Half the uploader's height by integer division, so 601 pixels gives 300; panelHolder's
   * uploader must be set first.
   */
  public final int getPreviewHeight() {
    return this.panelHolder.uploader.getHeight() / 2;
  }

  public final void setUrl(URL url) {
    this.serverUrl = url;
  }

  public final URL getUrl() {
    return this.serverUrl;
  }

  /**
   * True once setSessionToken has been called, whatever token text was kept.
   */
  public final boolean hasSessionToken() {
    return this.sessionOpen;
  }

  /**
   * The session is marked open before validation. An empty, null or over-2048-character token
   * therefore still opens it, while the empty default is kept.
   */
  public final void setSessionToken(String text) {
    this.sessionOpen = true;
    this.sessionToken.setValue(text);
  }

  public final String getSessionToken() {
    return this.sessionToken.getValue();
  }

  public final String getInstanceId() {
    return this.instanceId;
  }

  /**
   * Splits the stored text with ExceptionLogger.splitList and upper-cases each entry in place
   * using the default locale, so entries jpg and Png come back as JPG and PNG.
   */
  public final List getAllowedExtensions() {
    ArrayList list = ExceptionLogger.splitList(this.extensionList.getValue());
    for(int i = 0; i < list.size(); i++)
      list.set(i, ((String) list.get(i)).toUpperCase());
    return list;
  }

  /**
   * Text that is empty or longer than 256 characters resets the list to the empty default rather
   * than keeping the previous list.
   */
  public final void setExtensionList(String text) {
    this.extensionList.setValue(text);
  }

  /**
   * Delegates to the host component, so panelHolder.setHostComponent must have been called first;
   * the same holds for getSecondaryFont.
   */
  public final Font getPrimaryFont() {
    return this.panelHolder.getHostComponent().getBaseFont();
  }

  public final Font getSecondaryFont() {
    return this.panelHolder.getHostComponent().getHeaderFont();
  }

}
