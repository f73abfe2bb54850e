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

/**
 * Holds every uploader setting plus the shared thread pool, dialog helper and controllers. Field
 * initializers run in textual order before the constructor body, so members built here with this
 * instance can see later fields still unset.
 */
public final class UploaderConfig {

  // ---- Text settings ----
  public final LimitedString commentField = new LimitedString("", 19, 2000);
  /**
   * Receives this instance during field initialization, before the fields below and the
   * constructor body have run.
   */
  public final com.lannefen.imageuploader.imaging.thumbnail.ThumbnailGenerator imagingProcessor = new com.lannefen.imageuploader.imaging.thumbnail.ThumbnailGenerator(this);
  /**
   * Minimum length 1, so an empty token is rejected and the empty default kept; whether a token
   * was ever set is tracked separately by sessionOpen.
   */
  private final LimitedString sessionToken = new LimitedString("", 1, 2048);
  private URL serverUrl = null;
  public final LimitedString appTitle = new LimitedString("Image Uploader", 0, 512);
  public final LimitedString pathText = new LimitedString("", 0, 2000);
  public final LimitedString descriptionText = new LimitedString("", 0, 8000);
  public final LimitedString uploadUrlText = new LimitedString("", 0, 8000);

  // ---- Integer settings ----
  public final IntSetting maxConnections = new IntSetting(1, 1, 1000, false, false);
  public final IntSetting reconnectDelay = new IntSetting(5000, 0, 3600000, false, false);
  public final IntSetting uploadDelay = new IntSetting(0, 0, 1000000, false, false);
  /**
   * Fixed for the lifetime of this config: the "IUJ" prefix followed by ExceptionLogger.generateId().
   */
  private final String instanceId = "IUJ" + ExceptionLogger.generateId();

  public final BooleanSetting debugMode = new BooleanSetting(false);
  public final EncodingSetting encoding = new EncodingSetting("utf-8");
  public final IntSetting maxNameLength = new IntSetting(0, 0, 2000, false, false);
  public final BooleanSetting enableDragDrop = new BooleanSetting(false);
  public final LimitedString summaryText = new LimitedString("", 0, 2600);
  public final LimitedString linkText = new LimitedString("", 0, 800);
  /**
   * Minimum length 1, so an empty separator falls back to the single-space default.
   */
  public final LimitedString separatorText = new LimitedString(" ", 1, 2001);

  // ---- File extension list ----
  private final LimitedString extensionList = new LimitedString("", 1, 256);

  // ---- Upload queue & layout ----
  public final PostParameters uploadQueue = new PostParameters();
  public final EnumSetting layoutMode = new EnumSetting(LayoutMode.ThreePanes);
  public final EnumSetting folderPaneView = new EnumSetting(ViewMode.Thumbnails);
  public final EnumSetting uploadPaneView = new EnumSetting(ViewMode.Thumbnails);
  /**
   * Raw EnumMap filled in the constructor; only the types put there have entries, and both
   * accessors below cast the lookup without checking for null.
   */
  private EnumMap thumbnailSettings = new EnumMap(ThumbnailType.class);
  public final EnumSetting thumbnailSize = new EnumSetting(ResizeQuality.Medium);
  public final EnumSetting windowMode = new EnumSetting(BorderStyle.FixedSingle);
  public final BooleanSetting fitImages = new BooleanSetting(true);

  // ---- Column headers ----
  public final EnumMap columnHeaders = new EnumMap(ColumnId.class);

  // ---- UI toggles ----
  public final BooleanSetting showToolbar = new BooleanSetting(false);
  public final BooleanSetting enableSort = new BooleanSetting(true);
  public final BooleanSetting showStatusBar = new BooleanSetting(false);
  public final BooleanSetting showPreview = new BooleanSetting(true);
  public final BooleanSetting allowReorder = new BooleanSetting(true);
  public final BooleanSetting confirmDelete = new BooleanSetting(true);
  public final BooleanSetting enableSelectAll = new BooleanSetting(true);
  public final BooleanSetting allowFolderNav = new BooleanSetting(false);
  public final BooleanSetting showTooltips = new BooleanSetting(true);
  public final BooleanSetting showProgress = new BooleanSetting(true);
  public final BooleanSetting enableCrop = new BooleanSetting(true);
  public final BooleanSetting enableRotate = new BooleanSetting(true);
  public final BooleanSetting showFileCount = new BooleanSetting(false);
  public final EnumSetting skipPolicy = new EnumSetting(FolderProcessingMode.Skip);
  public final BooleanSetting enableDebugLog = new BooleanSetting(false);
  /**
   * The upper bound 268435456 is 256 × 1024 × 1024.
   */
  public final IntSetting maxUploadBytes = new IntSetting(0, 0, 268435456, false, true);
  public final BooleanSetting showDimensions = new BooleanSetting(true);
  public final BooleanSetting showThumbnails = new BooleanSetting(true);
  public final IntSetting maxImageDimension = new IntSetting(11, 0, 10000, true, false);
  public final QualityMeterSetting qualityMeterSetting = new QualityMeterSetting("", 0, 800);
  public final BooleanSetting allowEmptyName = new BooleanSetting(false);
  public final EnumSetting sizeLimitMode = new EnumSetting(ProgressBasis.ByPackageSize);
  public final LongSetting maxTotalBytes = new LongSetting(0L, 0L, Long.MAX_VALUE);
  public final LongSetting maxFileBytes = new LongSetting(0L, 0L, Long.MAX_VALUE);
  public final LongSetting minFileBytes = new LongSetting(0L, 0L, Long.MAX_VALUE);
  public final LongSetting maxFileCount = new LongSetting(0L, 0L, 1000000L);
  /**
   * The only count limit whose default is 1 rather than 0.
   */
  public final LongSetting minFileCount = new LongSetting(1L, 0L, 1000000L);
  public final LongSetting thumbCacheSize = new LongSetting(0L, 0L, 100000L);
  public final LongSetting previewCacheSize = new LongSetting(0L, 0L, 100000L);
  public final LongSetting tileCacheSize = new LongSetting(0L, 0L, 100000L);
  public final LongSetting iconCacheSize = new LongSetting(0L, 0L, 100000L);
  public final FileFilterSetting allFilesFilter = new FileFilterSetting("*.*");
  public final FileFilterSetting noFilter = new FileFilterSetting("");
  /**
   * Holds absolute path strings; releasePendingFile looks entries up by File.getAbsolutePath().
   */
  private final ArrayList processedFiles = new ArrayList();
  /**
   * The action URLs and code bases that a package upload was licence-checked against.
   */
  public final ArrayList knownUrls = new ArrayList();
  /**
   * Assigned once through setUploadRegistry; later calls leave it unchanged.
   */
  private FolderTree fileRegistry;
  /**
   * Set by the first setSessionToken call and never cleared in this class.
   */
  private boolean sessionOpen = false;
  public final BooleanSetting showPreviewPane = new BooleanSetting(true);
  /**
   * Accepts "a:b", "a/b" or a decimal, clamped to 0..100.
   */
  public final ZoomRatio zoomLevel = new ZoomRatio(0.0D, 0.0D, 100.0D);
  public final BooleanSetting enableZoom = new BooleanSetting(true);
  public final IntSetting thumbnailQuality = new IntSetting(50, 0, 10000, true, false);
  public final BooleanSetting enableRotateButton = new BooleanSetting(true);
  public final IntSetting maxPreviewSize = new IntSetting(512, 1, 4000, false, false);

  // ---- Label strings ----
  public final LimitedString nameLabel = new LimitedString("", 1, 512);
  public final LimitedString sizeLabel = new LimitedString("", 1, 512);
  public final LimitedString typeLabel = new LimitedString("", 1, 512);
  public final LimitedString dateLabel = new LimitedString("", 1, 512);
  public final LimitedString dimensionLabel = new LimitedString("", 1, 512);
  public final LimitedString folderLabel = new LimitedString("", 1, 512);
  public final LimitedString fileLabel = new LimitedString("", 1, 512);
  public final LimitedString searchLabel = new LimitedString("", 1, 512);
  public final LimitedString titleLabel = new LimitedString("", 1, 512);
  public final LimitedString messageLabel = new LimitedString("", 1, 512);
  public final LimitedString hintLabel = new LimitedString("", 1, 512);
  public final LimitedString inputLabel = new LimitedString("", 1, 512);
  public final LimitedString captionLabel = new LimitedString("", 1, 512);
  public final LimitedString emptyLabel = new LimitedString("", 1, 512);
  public final LimitedString placeholderLabel = new LimitedString("", 1, 512);
  public final LimitedString headerLabel = new LimitedString("", 1, 512);
  public final LimitedString footerLabel = new LimitedString("", 1, 512);

  // ---- Editor dialog buttons ----
  public final LimitedString cancelButton = new LimitedString("Cancel", 0, 100);
  public final LimitedString cancelCropButton = new LimitedString("Cancel crop", 0, 100);
  public final LimitedString cropButton = new LimitedString("Crop", 0, 100);
  public final LimitedString rotateButton = new LimitedString("Rotate", 0, 100);
  public final LimitedString saveCloseButton = new LimitedString("Save and close", 0, 100);
  public final LimitedString descriptionHint = new LimitedString("Type description here...", 0, 128);
  public final LimitedString saveButton = new LimitedString("Save", 0, 100);
  public final LimitedString cancelDialogButton = new LimitedString("Cancel", 0, 100);
  public final LimitedString escHint = new LimitedString(" (or Esc)", 0, 100);

  // ---- Message strings ----
  public final LimitedString reconnectMessage = new LimitedString("Upload failed. Waiting to reconnect...", 0, 100);
  public final LimitedString uploadingStatus = new LimitedString("Uploading files to server", 0, 100);
  public final LimitedString filesUploadedStatus = new LimitedString("Files uploaded: [files]/[totalFiles] ([bytes] of [totalBytes])", 0, 100);
  public final LimitedString preparingStatus = new LimitedString("Preparing files for upload...", 0, 100);
  public final LimitedString remainingTimeStatus = new LimitedString("Estimated remaining time: [time]", 0, 100);
  public final LimitedString cancelUploadButton = new LimitedString("Cancel", 0, 100);
  public final LimitedString hideButton = new LimitedString("Hide", 0, 100);
  public final LimitedString cancelQueueButton = new LimitedString("Cancel", 0, 100);
  public final LimitedString addingQueueStatus = new LimitedString("Adding files to upload queue", 0, 100);
  public final LimitedString processingFileStatus = new LimitedString("Processing file: '[name]'", 0, 100);
  public final LimitedString processedCountStatus = new LimitedString("already processed files: [count]", 0, 100);
  public final LimitedString waitMessage = new LimitedString("Please wait, it may take some time...", 0, 100);

  // ---- Context menu items ----
  public final LimitedString pasteMenu = new LimitedString("Paste", 1, 100);
  public final LimitedString navigateFolderMenu = new LimitedString("Navigate to folder", 1, 100);
  public final LimitedString addFilesMenu = new LimitedString("Add files...", 1, 100);
  public final LimitedString addFolderMenu = new LimitedString("Add folder...", 1, 100);
  public final LimitedString openMenu = new LimitedString("Open", 1, 100);
  public final LimitedString editImageMenu = new LimitedString("Edit image...", 1, 100);
  public final LimitedString editDescriptionMenu = new LimitedString("Edit description...", 1, 100);
  public final LimitedString checkMenu = new LimitedString("Check", 1, 100);
  public final LimitedString uncheckMenu = new LimitedString("Uncheck", 1, 100);
  public final LimitedString checkAllMenu = new LimitedString("Check all", 1, 100);
  public final LimitedString uncheckAllMenu = new LimitedString("Uncheck all", 1, 100);
  public final LimitedString removeMenu = new LimitedString("Remove", 1, 100);
  public final LimitedString removeAllMenu = new LimitedString("Remove all", 1, 100);
  public final LimitedString thumbnailsViewMenu = new LimitedString("Thumbnails", 1, 100);
  public final LimitedString detailsViewMenu = new LimitedString("Details", 1, 100);
  public final LimitedString tilesViewMenu = new LimitedString("Tiles", 1, 100);
  public final LimitedString listViewMenu = new LimitedString("List", 1, 100);
  public final LimitedString sortByMenu = new LimitedString("Sort by", 1, 100);
  public final LimitedString sortByName = new LimitedString("Name", 1, 100);
  public final LimitedString sortBySize = new LimitedString("Size", 1, 100);
  public final LimitedString sortByType = new LimitedString("Type", 1, 100);
  public final LimitedString sortByDate = new LimitedString("Date modified", 1, 100);
  public final LimitedString sortByDimensions = new LimitedString("Dimensions", 1, 100);

  // ---- Auth dialog ----
  public final LimitedString authHostMessage = new LimitedString("Host [name] requires authentication", 1, 300);
  public final LimitedString realmLabel = new LimitedString("Realm:", 1, 300);
  public final LimitedString loginLabel = new LimitedString("Login:", 1, 300);
  public final LimitedString passwordLabel = new LimitedString("Password:", 1, 300);
  public final LimitedString okButton = new LimitedString("OK", 1, 300);
  public final LimitedString cancelAuthButton = new LimitedString("Cancel", 1, 300);

  // ---- Error messages ----
  public final LimitedString invalidNameError = new LimitedString("The file '[name]' cannot be selected. This file has inadmissible name.", 0, 512);
  public final LimitedString tooLargeError = new LimitedString("The file '[name]' cannot be selected. This file size exceeds the limit.", 0, 512);
  public final LimitedString tooSmallError = new LimitedString("The file '[name]' cannot be selected. This file size is smaller than the limit.", 0, 512);
  public final LimitedString cmykError = new LimitedString("CMYK images are not allowed.", 0, 512);
  public final LimitedString imageTooLargeError = new LimitedString("The image '[name]' is too large to be selected.", 0, 512);
  public final LimitedString imageTooSmallError = new LimitedString("The image '[name]' is too small to be selected.", 0, 512);
  public final LimitedString totalSizeError = new LimitedString("The file '[name]' cannot be selected. Total upload data size exceeds the limit.", 0, 512);
  public final LimitedString fileCountError = new LimitedString("The file '[name]' cannot be selected. Amount of files exceeds the limit.", 0, 512);
  public final LimitedString filesSkippedMessage = new LimitedString("[count] files were not added due to restrictions.", 0, 512);
  public final LimitedString uploadCompleteMessage = new LimitedString("Upload complete.", 0, 512);
  public final LimitedString uploadCancelledMessage = new LimitedString("Upload is cancelled.", 0, 512);
  public final LimitedString uploadInterruptedMessage = new LimitedString("Upload failed (the connection was interrupted).", 0, 512);
  public final LimitedString genericErrorMessage = new LimitedString("Image Uploader encountered some problem. If you see this message, contact web master.", 0, 512);
  public final LimitedString noResponseMessage = new LimitedString("No response from server.", 0, 512);
  public final LimitedString serverErrorMessage = new LimitedString("Some server-side error occurred. If you see this message, contact your Web master.", 0, 512);
  public final LimitedString proxyNotFoundMessage = new LimitedString("The server or proxy [name] cannot be found.", 0, 512);

  public final LimitedString foldersLabel = new LimitedString("Folders", 1, 128);
  public final LimitedString searchPrompt = new LimitedString("Search ", 0, 100);
  /**
   * The <totalLink>/<allowedLink> tags and bracketed counts are part of the text and count toward
   * the 512 limit.
   */
  public final LimitedString totalFilesSummary = new LimitedString("<totalLink>Total files: [totalCount]</totalLink>, <allowedLink>allowed: [allowedCount]</allowedLink>", 0, 512);

  // ---- Upload controls ----
  public final LimitedString selectedFilesStatus = new LimitedString("Files selected to upload: [count]", 0, 128);
  public final LimitedString noFilesStatus = new LimitedString("No files to upload", 0, 128);
  public final LimitedString uploadingPercentStatus = new LimitedString("Uploading ([percents]%)", 0, 100);
  public final LimitedString clearAllLink = new LimitedString("clear all", 0, 100);
  public final LimitedString loadingContentStatus = new LimitedString("Loading content... ", 0, 100);
  public final LimitedString cancelLink = new LimitedString("Cancel", 0, 100);
  public final LimitedString pasteFileNamePattern = new LimitedString("Paste_[Date]_[Time]", 1, 100);
  public final LimitedString deleteFileTitle = new LimitedString("Delete File", 1, 100);
  public final LimitedString deleteConfirmMessage = new LimitedString("Are you sure you want to permanently delete uploaded items?", 1, 500);
  public final LimitedString deleteErrorMessage = new LimitedString("The file '[name]' cannot be deleted.", 0, 500);
  public final LimitedString uploadButton = new LimitedString("Upload", 0, 100);
  public final LimitedString kbUnit = new LimitedString("Kb", 1, 100);
  public final LimitedString mbUnit = new LimitedString("Mb", 1, 100);
  public final LimitedString gbUnit = new LimitedString("Gb", 1, 100);

  public final LimitedString homeFolderLabel = new LimitedString("Home Folder", 0, 512);
  public final LimitedString filesystemLabel = new LimitedString("Filesystem", 0, 512);
  public final LimitedString emptyPathText = new LimitedString("", 0, 512);
  public final LimitedString dropHint = new LimitedString("Drop files here...", 0, 400);

  // ---- Color settings ----
  public final ColorSetting whiteColor;
  public final ColorSetting gradientColorA;
  public final ColorSetting borderColor;
  public final ColorSetting panelBgColor;
  public final ColorSetting grayColor;
  public final ColorSetting lightBlueColor;
  public final ColorSetting darkGrayColor;
  public final ColorSetting gradientColorB;
  public final ColorSetting transparentColor;
  public final ColorSetting shadowColor;
  public final ColorSetting selectionColor;
  public final ColorSetting highlightColor;
  public final ColorSetting darkColor;
  public final ColorSetting hoverColor;
  public final ColorSetting activeColor;
  public final ColorSetting disabledColor;
  public final ColorSetting separatorColor;
  public final ColorSetting tipColor;
  public final ColorSetting focusColor;
  public final ColorSetting linkColor;
  public final ColorSetting textColor;
  public final ColorSetting textBgColor;
  public final ColorSetting iconColor;
  public final ColorSetting iconBgColor;
  public final ColorSetting overlayColor;
  public final ColorSetting accentColor = new ColorSetting(10747816);
  public final ColorSetting lightGrayColor = new ColorSetting(15813460);
  public final ColorSetting paleColor = new ColorSetting(16638630);
  public final ColorSetting pureWhite = new ColorSetting(16777215);
  public final ColorSetting navyColor = new ColorSetting(1394037);
  public final ColorSetting slateColor = new ColorSetting(6014249);
  public final ColorSetting beigeColor = new ColorSetting(15527148);
  public final ColorSetting orangeColor = new ColorSetting(16762368);

  /**
   * Minimum 6 characters with an empty default: anything shorter keeps the empty text.
   */
  public final LimitedString dropTextFirst = new LimitedString("", 6, 256);
  public final LimitedString dropTextSecond = new LimitedString("", 6, 256);

  public final IntSetting thumbnailWidth = new IntSetting(210, 100, 600, false, false);

  /**
   * getThumbnailSize caps folder tile thumbnails at this value minus 14, so the range 66..400
   * gives caps of 52..386.
   */
  public final IntSetting tileThumbSize = new IntSetting(66, 66, 400, false, false);
  public final LimitedString folderItemHtml = new LimitedString("<p>[FileName]</p><p style=\"color: #555555\">[FileType] [FileSize]</p>", 0, 1000);
  public final IntSetting uploadThumbWidth = new IntSetting(210, 100, 600, false, false);
  /**
   * Same rule for upload-pane tiles: the cap is this value minus 14.
   */
  public final IntSetting uploadTileSize = new IntSetting(66, 66, 400, false, false);
  public final LimitedString uploadItemHtml = new LimitedString("<p>[FileName]</p><p style=\"color: #555555\">[FileType] [FileSize]</p>", 0, 1000);

  // ---- Extra settings ----
  public final ExtraSettings extraSettings = new ExtraSettings();
  /**
   * LinkedHashMap keeps entries in insertion order.
   */
  public final LinkedHashMap settingsMap = new LinkedHashMap();

  // ---- Shared infrastructure ----
  public final ExecutorService threadPool = Executors.newCachedThreadPool(new WorkerThreadFactory());
  public final ReentrantLock stateLock = new ReentrantLock();
  public final DialogHelper dialogHelper = new DialogHelper();
  public final ComponentStyles folderPaneController;
  public final DownloadQueue uploadController;
  public final UploadMessageLogger uploaderHelper;
  public final TaskScheduler imagingBridge;
  /**
   * Built during field initialization with a reference to this; its panes are created only when
   * first requested.
   */
  public final UiPanelHolder panelHolder = new UiPanelHolder(this);

  // ---- Constructor ----
  public UploaderConfig() {
    uploaderHelper = new UploadMessageLogger(this);
    imagingBridge = new TaskScheduler();
    whiteColor = new ColorSetting(16777215);
    panelBgColor = new ColorSetting(16119285);
    grayColor = new ColorSetting(11184810);
    lightBlueColor = new ColorSetting(15202303);
    darkGrayColor = new ColorSetting(10008266);
    gradientColorA = new ColorSetting(new int[]{15922939, 12902139});
    gradientColorB = new ColorSetting(new int[]{16250871, 15724527});
    transparentColor = new ColorSetting(0);
    highlightColor = new ColorSetting(9145227);
    borderColor = new ColorSetting(1729704);
    darkColor = new ColorSetting(26316);
    // Reads transparentColor, which must already be assigned above.
    shadowColor = new ColorSetting(transparentColor.getColor(0));
    hoverColor = new ColorSetting(14020604);
    activeColor = new ColorSetting(10084093);
    disabledColor = new ColorSetting(15066597);
    separatorColor = new ColorSetting(14277081);
    tipColor = new ColorSetting(15595774);
    focusColor = new ColorSetting(10084093);
    linkColor = new ColorSetting(12904698);
    textColor = new ColorSetting(10084093);
    textBgColor = new ColorSetting(16777215);
    iconColor = new ColorSetting(16777215);
    iconBgColor = new ColorSetting(16777215);
    overlayColor = new ColorSetting(16777215);
    selectionColor = new ColorSetting(transparentColor.getColor(0));
    // Pane thumbnails default to 96 within 65..255.
    thumbnailSettings.put(ThumbnailType.FolderPaneThumbnail, new IntSetting(96, 65, 255, true, true));
    thumbnailSettings.put(ThumbnailType.UploadPaneThumbnail, new IntSetting(96, 65, 255, true, true));
    // Tile thumbnails default to 52, which equals the default tile size 66 minus 14, so
    // getThumbnailSize returns it unchanged.
    thumbnailSettings.put(ThumbnailType.FolderPaneTileThumbnail, new IntSetting(52, 20, 400, true, true));
    thumbnailSettings.put(ThumbnailType.UploadPaneTileThumbnail, new IntSetting(52, 20, 400, true, true));
    // Minimum and maximum are both 32, so ListIcon cannot change.
    thumbnailSettings.put(ThumbnailType.ListIcon, new IntSetting(32, 32, 32, false, false));
    thumbnailSettings.put(ThumbnailType.ExtraThumbnail, new IntSetting(1, 1000, 1000, false, false));
    columnHeaders.put(ColumnId.Name, new LimitedString("Name", 1, 128));
    columnHeaders.put(ColumnId.Info, new LimitedString("Info", 0, 128));
    columnHeaders.put(ColumnId.Size, new LimitedString("Size", 0, 128));
    columnHeaders.put(ColumnId.Type, new LimitedString("Type", 0, 128));
    columnHeaders.put(ColumnId.Modified, new LimitedString("Date modified", 0, 128));
    columnHeaders.put(ColumnId.Dimensions, new LimitedString("Dimensions", 0, 128));
    // Created after both maps are populated.
    uploadController = new DownloadQueue(this);
    folderPaneController = new ComponentStyles(this);
  }

  // ---- Methods ----

  public final void setThumbnailValue(ThumbnailType thumbType, String value) {
    IntSetting setting = (IntSetting) this.thumbnailSettings.get(thumbType);
    setting.setValue(value);
  }

  /**
   * Null gives 0. Tile types are capped at their tile size minus 14: with tile size 66 and a
   * stored 60, the result is 52.
   */
  public final int getThumbnailSize(ThumbnailType thumbType) {
    if(thumbType == null)
      return 0;
    // Folder-pane tiles are capped by tileThumbSize, upload-pane tiles by uploadTileSize.
    if(thumbType == ThumbnailType.FolderPaneTileThumbnail && ((IntSetting) this.thumbnailSettings.get(thumbType)).getValue() > this.tileThumbSize.getValue() - 14)
      return this.tileThumbSize.getValue() - 14;
    if(thumbType == ThumbnailType.UploadPaneTileThumbnail && ((IntSetting) this.thumbnailSettings.get(thumbType)).getValue() > this.uploadTileSize.getValue() - 14)
      return this.uploadTileSize.getValue() - 14;
    return ((IntSetting) this.thumbnailSettings.get(thumbType)).getValue();
  }

  /**
   * Only the first non-null argument is kept; calls after that are ignored.
   */
  public final void setUploadRegistry(FolderTree fileRegistry) {
    if(this.fileRegistry == null)
      this.fileRegistry = fileRegistry;
  }

  public final FolderTree getUploadRegistry() {
    return this.fileRegistry;
  }

  /**
   * Requires a registry to have been set, otherwise NullPointerException. The tree and the
   * processed paths are cleared together so counts and list stay matched.
   */
  public final void clearUploadRegistry() {
    this.fileRegistry.clear();
    this.processedFiles.clear();
  }

  /**
   * Does nothing unless the absolute path is listed; then removes one occurrence and decrements
   * the Uploaded counter of the parent folder's node, if that folder is in the registry.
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
   * Returns the node's queued flag; a file absent from the registry gives false.
   */
  public final boolean canBeSelected(File file) {
    TreeNode node = this.fileRegistry.getNode(file.getAbsolutePath());
    if(node != null)
      return node.isQueued();
    return false;
  }

  /**
   * Returns the node's allowed flag; a file absent from the registry gives false.
   */
  public final boolean isFileLocked(File file) {
    TreeNode node = this.fileRegistry.getNode(file.getAbsolutePath());
    if(node != null)
      return node.isAllowed();
    return false;
  }

  /**
   * Integer half of the uploader's height, e.g. 601 gives 300; needs setUploader to have been
   * called first.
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
   * True once setSessionToken has been called, even if the text failed validation and the token
   * stayed empty.
   */
  public final boolean hasSessionToken() {
    return this.sessionOpen;
  }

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
   * Returns a new list on each call, with entries upper-cased using the default locale, so
   * comparisons must upper-case the other side too.
   */
  public final List getAllowedExtensions() {
    ArrayList list = ExceptionLogger.splitList(this.extensionList.getValue());
    for(int i = 0; i < list.size(); i++)
      list.set(i, ((String) list.get(i)).toUpperCase());
    return list;
  }

  public final void setExtensionList(String text) {
    this.extensionList.setValue(text);
  }

  /**
   * Needs setHostComponent to have been called first.
   */
  public final Font getPrimaryFont() {
    return this.panelHolder.getHostComponent().getBaseFont();
  }

  public final Font getSecondaryFont() {
    return this.panelHolder.getHostComponent().getHeaderFont();
  }

}
