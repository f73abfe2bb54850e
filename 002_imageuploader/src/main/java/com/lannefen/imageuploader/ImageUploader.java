package com.lannefen.imageuploader;

import com.lannefen.imageuploader.handlers.ComponentListener;
import com.lannefen.imageuploader.settings.ConverterPreset;
import com.lannefen.imageuploader.settings.EnumParser;
import com.lannefen.imageuploader.settings.FileMaskOption;
import com.lannefen.imageuploader.settings.IntRange;
import com.lannefen.imageuploader.settings.LongRange;
import com.lannefen.imageuploader.settings.UploaderConfig;
import com.lannefen.imageuploader.settings.Watermark;
import com.lannefen.imageuploader.common.Closer;
import com.lannefen.imageuploader.common.ColumnType;
import com.lannefen.imageuploader.common.DuplicateAction;
import com.lannefen.imageuploader.common.InputValidator;
import com.lannefen.imageuploader.common.PaneLayout;
import com.lannefen.imageuploader.common.UploadStatus;
import com.lannefen.imageuploader.common.UserPreferences;
import com.lannefen.imageuploader.common.ViewMode;
import com.lannefen.imageuploader.gui.ModeOverlay;
import com.lannefen.imageuploader.gui.UiImage;
import com.lannefen.imageuploader.imaging.options.BooleanOption;
import com.lannefen.imageuploader.licensing.DefaultLicenseManager;
import com.lannefen.imageuploader.licensing.LicenseService;
import com.lannefen.imageuploader.scope.Scope;
import com.lannefen.imageuploader.scope.ScopeManager;

import java.awt.BorderLayout;
import java.security.AccessController;
import java.util.List;
import java.util.UUID;

import javax.swing.JApplet;
import javax.swing.UIManager;

import netscape.javascript.JSObject;

/**
 * Applet for uploading images to a web server.
 */
public class ImageUploader extends JApplet {
	static final long serialVersionUID = 1L;
	protected UploaderPanel m_panel = null;
	protected UploaderConfig m_settings = null;
	private LicenseService licenseManager;
	JsUploadBridge m_uploadManager;

	/**
	 * Gets the license manager.
	 * 
	 * @return the license manager
	 */
	public final LicenseService getLicenseManager() {
		return this.licenseManager;
	}

	/**
	 * Gets the client-script access to file upload.
	 * 
	 * @return the file upload client-script access
	 */
	public final JsUploadBridge getUploadManager() {
		return m_uploadManager;
	}

	private boolean startPending = true;

	/**
	 * ImageUploader constructor.
	 */
	public ImageUploader() {
		UUID.randomUUID();
		this.licenseManager = new DefaultLicenseManager();
	}

	/**
	 * Initializes the applet.
	 */
	@Override
	public void init() {
		AppletRegistry.register(getParameter("id"), this);

		Closer.webKitContext = InputValidator.webKitAllowed && getAppletContext().toString().toLowerCase().contains("webkitappletcontext");

		Closer.trace((new StringBuilder()).append("version: ").append(BuildInfo.version).append(".0").toString());
		Closer.trace((new StringBuilder()).append("build date: ").append(BuildInfo.getBuildDate()).toString());
		Closer.trace((new StringBuilder()).append("current document URL: ").append(getDocumentBase() != null ? getDocumentBase().toString() : "unknown").toString());

		ScopeManager.getInstance().setScope(Scope.All);
		try {
			final String systemName = UIManager.getSystemLookAndFeelClassName();
			UIManager.setLookAndFeel(systemName);
			UIManager.getDefaults().put("ToolTipManager.enableToolTipMode", "allWindows");

			this.m_panel = new UploaderPanel();
			this.m_settings = this.m_panel.getConfig();

			m_settings.setServerUrl(getDocumentBase());
			m_settings.uiHolder.setApplet(this);

			// API facade
			this.m_uploadManager = new JsUploadBridge(m_settings);
			this.licenseManager.setStatusListener(m_settings.popupManager);

			// read UI parameters
			ImageUploader.readProps(m_settings, this);

			// add the panel to the applet
			this.m_panel.initComponents();
			this.getContentPane().setLayout(new BorderLayout());
			this.getContentPane().add(this.m_panel, BorderLayout.CENTER);
			this.getContentPane().validate();

			System.setProperty("java.net.useSystemProxies", "true");
			ScopeManager.getInstance().setScope(Scope.None);

			UserPreferences userPrefs;

			if (this.m_settings.showToolbar.getValue()) {
				userPrefs = new UserPreferences();

				try {
					if (!userPrefs.load(this.m_settings.threadPool)) {
						throw new Exception("Error occurred while trying to read from preferences");
					}
				} catch (Exception e) {
					// stored preferences could not be read: fall back to the defaults
					userPrefs = UserPreferences.getDefault();
				}
			} else {
				userPrefs = UserPreferences.getDefault();
			}

			this.m_panel.applyPreferences(userPrefs);

			FinishInitTask task = new FinishInitTask(this);
			task.execute();
		} catch (Exception err) {
			String details = "ImageUploader:init() failed. ";
			this.m_settings.popupManager.logError(details, err);
		}
	}

	/**
	 * Starts the applet and sets the necessary applet parameters.
	 */
	@Override
	public void start() {
		super.start();
		// applied once, on the first start
		if(startPending)
		{
            startPending = false;

			// dimension parameters
			setFolderPaneHeight(getParameter("FolderPaneHeight"));
			setFolderPaneHeight(getParameter("FolderPaneHeight"));
			setTreePaneWidth(getParameter("TreePaneWidth"));

			// nullable parameters
			String value = getParameter("FolderPaneSortMode");
			setFolderPaneSortMode(value != null ? value : ColumnType.Name.toString());
		}
	}

	/**
	 * Reads user interface parameters.
	 * 
	 * @param target the user interface configuration object
	 * @param source the hosting applet
	 */
	protected static void readProps(UploaderConfig target, ImageUploader source) {
		try {
			// license key
			source.checkLicense();

			// listeners
			target.backLabel.parse(source.getParameter("FolderChangeListener"));
			target.clearLabel.parse(source.getParameter("SelectionChangeListener"));
			target.browseLabel.parse(source.getParameter("InitCompleteListener"));
			target.rotateRightLabel.parse(source.getParameter("BeforeUploadListener"));
			target.addFilesLabel.parse(source.getParameter("ProgressListener"));
			target.removeFilesLabel.parse(source.getParameter("AfterUploadListener"));
			target.moveUpLabel.parse(source.getParameter("ErrorListener"));
			target.moveDownLabel.parse(source.getParameter("TraceListener"));
			target.editLabel.parse(source.getParameter("BeforePackageUploadListener"));
			target.selectLabel.parse(source.getParameter("AfterPackageUploadListener"));
			target.unselectLabel.parse(source.getParameter("BeforeSendRequestListener"));
			target.rotateLeftLabel.parse(source.getParameter("AfterSendRequestListener"));
			target.nextLabel.parse(source.getParameter("ViewChangeListener"));
			target.uploadLabel.parse(source.getParameter("UploadFileCountChangeListener"));
			target.deleteLabel.parse(source.getParameter("RestrictionFailedListener"));

			// properties
			source.setQualityMeterFormats(source.getParameter("QualityMeterFormats"));
			source.setFolderProcessingMode(source.getParameter("FolderProcessingMode"));

			//ThumbnailSize
			target.setThumbnailSize(ThumbnailKind.FolderPaneThumbnail, source.getParameter("FolderPanePreviewSize"));
			target.setThumbnailSize(ThumbnailKind.UploadPaneThumbnail, source.getParameter("UploadPanePreviewSize"));

			target.layout.parse(source.getParameter("PaneLayout"));
			target.confirmDelete.parse(source.getParameter("EnableRotation"));
			target.allowSelectAll.parse(source.getParameter("EnableAutoRotation"));
			target.showStatus.parse(source.getParameter("EnableDisproportionalExifThumbnails"));

			target.showThumbnails.parse(source.getParameter("ShowAllowedItemsOnly"));
			target.showToolbar.parse(source.getParameter("RememberLastVisitedFolder"));
			target.showPreview.parse(source.getParameter("EnableFileViewer"));
			target.allowRename.parse(source.getParameter("EnableRemoveIcon"));
			target.thumbnailSize.parse(source.getParameter("PreviewQuality"));
			target.jpegQuality.parse(source.getParameter("QualityMeterHeight"));
			target.showDimensions.parse(source.getParameter("EnableStatusPane"));
			target.viewStyle.parse(source.getParameter("BorderStyle"));

			target.allowMultiSelect.parse(source.getParameter("EnableOriginalFilesDeletion"));
			target.showProgress.parse(source.getParameter("EnableDragAndDrop"));
			target.showFileNames.parse(source.getParameter("ShowFileNameInThumbnailsView"));
			target.packagingMode.parse(source.getParameter("ProgressBytesMode"));
			target.autoSort.parse(source.getParameter("EnableUploadProgress"));
			target.showHints.parse(source.getParameter("EnableUploadPane"));

			target.thumbnailMode.parse(source.getParameter("FolderPaneViewMode"));
			target.listMode.parse(source.getParameter("UploadPaneViewMode"));
			target.showPreviewPane.parse(source.getParameter("EnableContextMenu"));
			target.showSidebar.parse(source.getParameter("EnableFileNameTooltip"));

			target.showNamesOption.parse(source.getParameter("EnableResumeUploadCallback"));
			if (target.showNamesOption.getValue()) {
				Closer.trace("warning: EnableResumeUploadCallback = ".concat("true").concat(". "));
			}

			source.setAutoRecoveryMaxAttemptCount(source.getParameter("AutoRecoveryMaxAttemptsCount"));
			target.timeoutMs.parse(source.getParameter("AutoRecoveryTimeout"));
			target.setUserAgent(source.getParameter("ActionUrl"));
			target.pageLimit.parse(source.getParameter("FilesPerPackage"));
			target.maxBytes.parse(source.getParameter("ChunkSize"));
			target.showHeaderOption.parse(source.getParameter("UploadConverterOutputSeparately"));
			target.sizeLimit.parse(source.getParameter("ConnectionTimeout"));
			target.encoding.parse(source.getParameter("Charset"));
			target.appTitle.parse(source.getParameter("UserAgent"));

			if (target.layout.getValue() == PaneLayout.OnePane) {
				target.allowDragDrop.parse(source.getParameter("EnableInstantUpload"));
			}
			source.setHashAlgorithm(source.getParameter("HashAlgorithm"));
			target.toolTipText.parse(source.getParameter("ExtractExif"));
			target.helpText.parse(source.getParameter("ExtractIptc"));
			target.separatorText.parse(source.getParameter("MetaDataSeparator"));
			String maxFileSize = source.getParameter("MaxFileSize");
			if (maxFileSize != null) {
				if (target.imageProcessor.allowsMaxFileSize(maxFileSize)) {
					target.totalBytesLimit.parse(maxFileSize);
				}
			}

			target.uploadBytesLimit.parse(source.getParameter("MinFileSize"));
			target.downloadBytesLimit.parse(source.getParameter("MaxTotalFileSize"));
			target.fileSizeLimit.parse(source.getParameter("MaxFileCount"));
			target.minFileSize.parse(source.getParameter("MinFileCount"));
			target.maxWidth.parse(source.getParameter("MaxImageWidth"));
			target.maxHeight.parse(source.getParameter("MaxImageHeight"));
			target.minWidth.parse(source.getParameter("MinImageWidth"));
			target.minHeight.parse(source.getParameter("MinImageHeight"));
			target.includeFilter.parse(source.getParameter("FileMask"));
			target.excludeFilter.parse(source.getParameter("DeniedFileMask"));
			target.showFolders.parse(source.getParameter("EnableCmyk"));
			target.showPreviewIcons.parse(source.getParameter("EnableImageEditor"));
			target.showRotate.parse(source.getParameter("ImageEditorEnableCrop"));
			target.thumbnailQuality.parse(source.getParameter("ImageEditorCropMinSize"));
			target.zoomRatio.parse(source.getParameter("ImageEditorCropRatio"));
			target.showAspect.parse(source.getParameter("EnableDescriptionEditor"));
			target.maxThumbnailSize.parse(source.getParameter("DescriptionEditorMaxTextLength"));

			//Image formats
			target.actionController.setImageFormat(UiImage.RotationButton, source.getParameter("RotationIconImageFormat"));
			target.actionController.setImageFormat(UiImage.DescriptionEditorButton, source.getParameter("DescriptionEditorIconImageFormat"));
			target.actionController.setImageFormat(UiImage.DescriptionAddedIcon, source.getParameter("DescriptionAddedIconImageFormat"));
			target.actionController.setImageFormat(UiImage.ImageEditorButton, source.getParameter("ImageEditorIconImageFormat"));
			target.actionController.setImageFormat(UiImage.RemovalButton, source.getParameter("RemovalIconImageFormat"));
			target.actionController.setImageFormat(UiImage.ImageCroppedIcon, source.getParameter("ImageCroppedIconImageFormat"));
			target.actionController.setImageFormat(UiImage.UploadButton, source.getParameter("UploadButtonImageFormat"));
			target.actionController.setImageFormat(UiImage.CancelUploadButton, source.getParameter("CancelUploadButtonImageFormat"));
			target.actionController.setImageFormat(UiImage.ImageEditorCancelCropButton, source.getParameter("ImageEditorCancelCropButtonImageFormat"));
			target.actionController.setImageFormat(UiImage.ImageEditorCancelButton, source.getParameter("ImageEditorCancelButtonImageFormat"));
			target.actionController.setImageFormat(UiImage.ImageEditorCropButton, source.getParameter("ImageEditorCropButtonImageFormat"));
			target.actionController.setImageFormat(UiImage.ImageEditorRotateButton, source.getParameter("ImageEditorRotateButtonImageFormat"));
			target.actionController.setImageFormat(UiImage.ImageEditorSaveButton, source.getParameter("ImageEditorSaveButtonImageFormat"));
			target.actionController.setImageFormat(UiImage.DropFilesHereIcon, source.getParameter("DropFilesHereImageFormat"));
			target.actionController.setImageFormat(UiImage.InformationBarCloseButton, source.getParameter("InformationBarCloseIconImageFormat"));
			target.actionController.setImageFormat(UiImage.FilterClearButton, source.getParameter("FilterClearIconImageFormat"));

			target.fileController.loadImages();

			//Thumbnail tooltips
			target.actionController.setTooltip(UiImage.RotationButton, source.getParameter("RotationIconTooltip"));
			target.actionController.setTooltip(UiImage.DescriptionEditorButton, source.getParameter("DescriptionEditorIconTooltip"));
			target.actionController.setTooltip(UiImage.ImageEditorButton, source.getParameter("ImageEditorIconTooltip"));
			target.actionController.setTooltip(UiImage.RemovalButton, source.getParameter("RemovalIconTooltip"));
			target.actionController.setTooltip(UiImage.ImageCroppedIcon, source.getParameter("ImageCroppedIconTooltip"));

			//ImageEditorButtonsText
			target.cancelButtonText.parse(source.getParameter("ImageEditorCancelButtonText"));
			target.cancelCropText.parse(source.getParameter("ImageEditorCancelCropButtonText"));
			target.cropButtonText.parse(source.getParameter("ImageEditorCropButtonText"));

			target.rotateButtonText.parse(source.getParameter("ImageEditorRotateButtonText"));
			target.saveAndCloseText.parse(source.getParameter("ImageEditorSaveButtonText"));
			target.descriptionHint.parse(source.getParameter("ImageEditorDescriptionHintText"));

			target.saveButtonText.parse(source.getParameter("DescriptionEditorSaveButtonText"));
			target.cancelText.parse(source.getParameter("DescriptionEditorCancelHyperlinkText"));

			target.escHintText.parse(source.getParameter("DescriptionEditorOrEscLabelText"));

			target.uploadingText.parse(source.getParameter("UploadProgressDialogTitleText"));
			target.uploadProgressText.parse(source.getParameter("UploadProgressDialogInfoText"));
			target.remainingTimeText.parse(source.getParameter("UploadProgressDialogEstimationText"));
			target.cancelUploadText.parse(source.getParameter("UploadProgressDialogCancelButtonText"));
			target.hideButtonText.parse(source.getParameter("UploadProgressDialogHideButtonText"));

			//AddingFilesDialog
			target.cancelAddText.parse(source.getParameter("AddFilesProgressDialogCancelButtonText"));
			target.addingFilesText.parse(source.getParameter("AddFilesProgressDialogTitleText"));
			target.processingFileText.parse(source.getParameter("AddFilesProgressDialogCurrentFileText"));
			target.processedCountText.parse(source.getParameter("AddFilesProgressDialogTotalFilesText"));
			target.waitText.parse(source.getParameter("AddFilesProgressDialogWaitText"));

			//authentication dialog
			target.authRequiredText.parse(source.getParameter("AuthenticationDialogText"));
			target.realmLabel.parse(source.getParameter("AuthenticationDialogRealmText"));
			target.loginLabel.parse(source.getParameter("AuthenticationDialogLoginText"));
			target.passwordLabel.parse(source.getParameter("AuthenticationDialogPasswordText"));
			target.okText.parse(source.getParameter("AuthenticationDialogButtonOkText"));
			target.cancelLoginText.parse(source.getParameter("AuthenticationDialogButtonCancelText"));

			//Other dialogs
			target.deleteFileText.parse(source.getParameter("DeleteFilesDialogTitleText"));
			target.confirmDeleteText.parse(source.getParameter("DeleteFilesDialogMessage"));
			target.deleteErrorText.parse(source.getParameter("DeletingFilesErrorMessage"));

			//Menus
			target.openText.parse(source.getParameter("OpenMenuText"));
			target.editImageText.parse(source.getParameter("EditMenuText"));
			target.editDescriptionText.parse(source.getParameter("EditDescriptionMenuText"));
			target.checkText.parse(source.getParameter("CheckMenuText"));
			target.uncheckText.parse(source.getParameter("UncheckMenuText"));

			target.checkAllText.parse(source.getParameter("CheckAllMenuText"));
			target.uncheckAllText.parse(source.getParameter("UncheckAllMenuText"));
			target.removeText.parse(source.getParameter("RemoveMenuText"));
			target.removeAllText.parse(source.getParameter("RemoveAllMenuText"));

			target.detailsViewText.parse(source.getParameter("DetailsViewMenuText"));
			target.tilesViewText.parse(source.getParameter("TilesViewMenuText"));
			target.listViewText.parse(source.getParameter("ListViewMenuText"));
			target.thumbnailsViewText.parse(source.getParameter("ThumbnailsViewMenuText"));

			target.sortByText.parse(source.getParameter("ArrangeByMenuText"));
			target.nameText.parse(source.getParameter("ArrangeByNameMenuText"));
			target.sizeText.parse(source.getParameter("ArrangeBySizeMenuText"));
			target.typeText.parse(source.getParameter("ArrangeByTypeMenuText"));
			target.dateModifiedText.parse(source.getParameter("ArrangeByModifiedMenuText"));
			target.dimensionsText.parse(source.getParameter("ArrangeByDimensionsMenuText"));

			//Errors
			target.cmykErrorText.parse(source.getParameter("CmykImagesNotAllowedMessage"));
			target.imageTooLargeText.parse(source.getParameter("DimensionsTooLargeMessage"));
			target.imageTooSmallText.parse(source.getParameter("DimensionsTooSmallMessage"));
			target.invalidNameErrorText.parse(source.getParameter("FileNameNotAllowedMessage"));
			target.tooSmallErrorText.parse(source.getParameter("FileSizeTooSmallMessage"));
			target.fileCountErrorText.parse(source.getParameter("MaxFileCountExceededMessage"));
			target.tooLargeErrorText.parse(source.getParameter("MaxFileSizeExceededMessage"));
			target.totalSizeErrorText.parse(source.getParameter("MaxTotalFileSizeExceededMessage"));
			target.filesSkippedText.parse(source.getParameter("FilesNotAddedMessage"));

			target.noResponseText.parse(source.getParameter("NoResponseFromServerMessage"));
			target.serverNotFoundText.parse(source.getParameter("ServerNotFoundMessage"));
			target.serverErrorText.parse(source.getParameter("ServerErrorMessage"));
			target.internalErrorText.parse(source.getParameter("UnexpectedErrorMessage"));
			target.uploadCancelledText.parse(source.getParameter("UploadCancelledMessage"));
			target.uploadCompleteText.parse(source.getParameter("UploadCompletedMessage"));
			target.uploadFailedText.parse(source.getParameter("UploadFailedMessage"));

			//ColumnTitles
			target.columnLabels.get(ColumnType.Name).parse(source.getParameter("DetailsViewColumnFileNameText"));
			target.columnLabels.get(ColumnType.Info).parse(source.getParameter("DetailsViewColumnInfoText"));
			target.columnLabels.get(ColumnType.Size).parse(source.getParameter("DetailsViewColumnSizeText"));
			target.columnLabels.get(ColumnType.Modified).parse(source.getParameter("DetailsViewColumnLastModifiedText"));
			target.columnLabels.get(ColumnType.Type).parse(source.getParameter("DetailsViewColumnTypeText"));
			target.columnLabels.get(ColumnType.Dimensions).parse(source.getParameter("DetailsViewColumnDimensionsText"));

			//FolderPaneStrings
			target.searchText.parse(source.getParameter("FolderPaneFilterHintText"));
			target.totalFilesText.parse(source.getParameter("FolderPaneHeaderAllText"));
			target.allowedCountText.parse(source.getParameter("FolderPaneHeaderAllowedText"));

			//StatusPaneStrings
			target.uploadingPercentText.parse(source.getParameter("StatusPaneProgressBarText"));
			target.selectedCountText.parse(source.getParameter("StatusPaneFilesToUploadText"));
			target.noFilesText.parse(source.getParameter("StatusPaneNoFilesToUploadText"));
			target.clearAllText.parse(source.getParameter("StatusPaneClearAllHyperlinkText"));

			//Other strings
			target.foldersText.parse(source.getParameter("TreePaneTitleText"));
			target.loadingText.parse(source.getParameter("LoadingFolderContentText"));
			target.uploadButtonText.parse(source.getParameter("UploadButtonText"));
			target.cancelText2.parse(source.getParameter("CancelUploadButtonText"));
			target.dropHereText.parse(source.getParameter("DropFilesHereText"));
			target.descriptionText.parse(source.getParameter("RedirectUrl"));

			//Other
			target.kbText.parse(source.getParameter("KilobytesText"));
			target.mbText.parse(source.getParameter("MegabytesText"));
			target.homeFolderText.parse(source.getParameter("UnixHomeDirectoryText"));
			target.filesystemText.parse(source.getParameter("UnixFileSystemRootText"));
			target.emptyText.parse(source.getParameter("AdditionalFormName"));

			target.whiteColor.parse(source.getParameter("QualityMeterBackgroundColor"));
			target.blueColor.parse(source.getParameter("QualityMeterBorderColor"));
			target.greenColor.parse(source.getParameter("QualityMeterHighQualityColor"));
			target.sidebarColor.parse(source.getParameter("QualityMeterLowQualityColor"));
			target.warningColor.parse(source.getParameter("QualityMeterAcceptableQualityColor"));

			target.toolbarColor.parse(source.getParameter("InformationBarErrorColor"));
			target.statusColor.parse(source.getParameter("InformationBarWarningColor"));
			target.thumbFrameColor.parse(source.getParameter("InformationBarMessageColor"));

			target.backgroundColor.parse(source.getParameter("BackgroundColor"));
			target.headerColor.parse(source.getParameter("PanelColor"));
			target.gridColor.parse(source.getParameter("PanelBorderColor"));
			target.selectionColor.parse(source.getParameter("DialogColor"));
			target.hoverColor.parse(source.getParameter("DialogBorderColor"));

			target.gradientColorA.parse(source.getParameter("HeaderColor"));
			target.borderColor.parse(source.getParameter("HeaderTextColor"));
			target.gradientColorB.parse(source.getParameter("StatusPaneColor"));
			target.textColor.parse(source.getParameter("HyperlinkColor"));

			target.transparentColor.parse(source.getParameter("TextColor"));
			target.lineColor.parse(source.getParameter("AuxiliaryTextColor"));
			target.highlightColor.parse(source.getParameter("SelectionColor"));
			target.panelColor.parse(source.getParameter("SelectionBorderColor"));
			target.focusColor.parse(source.getParameter("InactiveSelectionColor"));
			target.dividerColor.parse(source.getParameter("InactiveSelectionBorderColor"));
			target.linkColor.parse(source.getParameter("HoverColor"));
			target.buttonColor.parse(source.getParameter("HoverBorderColor"));
			target.accentColor.parse(source.getParameter("SelectionHoverColor"));
			target.tipColor.parse(source.getParameter("SelectionHoverBorderColor"));
			target.shadowColor.parse(source.getParameter("SelectedTextColor"));

			source.m_settings.dateFormatText.parse(source.getParameter("PaneFont"));
			source.m_settings.numberFormatText.parse(source.getParameter("TitleFont"));

			target.setComponentListener(new ComponentListener(target));
		} catch (Exception err) {
			String details = "ImageUploader.readProps() failed. ";
			source.m_settings.popupManager.logError(details, err);
		}
	}

	/**
	 * Checks licence information.
	 */
	private final void checkLicense() {
		try {
			this.m_settings.pathText.parse(this.getParameter("LicenseKey"));
			this.licenseManager.checkLicense(
					this.m_settings.pathText.getText(),
					this.getDocumentBase(),
					null,
					this.m_settings.imageProcessor.getLicenseData());

			if (this.m_settings.imageProcessor.isDeveloperLicense()) {
				Closer.trace("warning: developer license included.");
				this.showModeGlassPane("DEVELOPER MODE");
				return;
			}

			if (this.m_settings.imageProcessor.isStagingLicense()) {
				Closer.trace("warning: staging license included.");
				this.showModeGlassPane("STAGING MODE");
				return;
			}
		} catch (Exception err) {
			this.m_settings.popupManager.logException(err);
		}
	}

	/**
	 * Shows the message of the license mode (staging or developer).
	 *
	 * @param text the message to show
	 */
	private final void showModeGlassPane(String text) {
		ModeOverlay panel = new ModeOverlay(text);
		this.setGlassPane(panel);
		panel.setVisible(true);
	}

	/**
	 * Retrieves the browser window.
	 *
	 * @return the browser window as JavaScript object
	 */
	final JSObject getBrowserWindow() {
		JSObject result = null;
		try {
			result = JSObject.getWindow(this.m_settings.uiHolder.getApplet());
		} catch (Exception err) {
			Closer.traceException(err);
		}
		return result;
	}

	/**
	 * Releases the applet's resources.
	 */
	@Override
	public void destroy() {
		UploaderPanel.releaseShared();
		m_panel.dispose();
		getContentPane().remove(m_panel);
		m_panel = null;
		m_settings.uiHolder.setApplet((ImageUploader) null);
		m_settings.clearPresets();
		m_uploadManager.setEnabled(false);
		ScopeManager.release();
		Closer.shutdown();
		AppletRegistry.unregister(getParameter("id"), this);
	}

	/**
	 * Returns a reference to the file by a given GUID, if the file is added to the file list.
	 *
	 * @param guid the GUID of the file
	 * @return the file with the specified GUID or null
	 */
	protected final ImageItem findItem(String guid) {
		ImageFile file = null;
		if (this.m_uploadManager != null && this.m_uploadManager.isEnabled()) {
			file = this.m_panel.findFile(guid);
		}
		return file;
	}

	/**
	 * Removes all selected files from upload list.
	 */
	public void RemoveSelectedFiles() {
		AccessController.doPrivileged(new GuardedAction(this));
	}

	/**
	 * Appends cookies to the ones sent to the server.
	 *
	 * @param cookies the cookies to add
	 */
	public void AddCookie(String cookies) {
		if (!Closer.isNullOrEmpty(cookies)) {
			UploaderConfig config = this.m_settings;
			String addition = cookies;
			String prev = config.cookieText.getText();
			if (prev.length() > 0) prev += "; ";
			config.cookieText.parse(prev + addition);
		}
	}

	/**
	 * Resets the cookies that were added to the applet.
	 */
	public void ResetCookie() {
		UploaderConfig config = this.m_settings;
		config.cookieText.parse(null);
	}

	/**
	 * Resets the upload list.
	 *
	 * @param list the textual description of file list
	 */
	public void ResetUploadList(String list) {
		AccessController.doPrivileged(new ApplyNameAction(this, list));
	}

	/**
	 * Saves the active upload list.
	 *
	 * @param delimiter the string argument of the operation
	 */
	public void SaveUploadList(String delimiter) {
		AccessController.doPrivileged(new RemoveNameAction(this, delimiter));
	}

	/**
	 * Loads an upload list into the ImageUploader from a textual representation.
	 *
	 * @param list the textual representation of an upload list
	 */
	public void LoadUploadList(String list) {
		AccessController.doPrivileged(new RenameAction(this, list));
	}

	/**
	 * Removes all files from the upload list.
	 */
	public void RemoveAllFiles() {
		AccessController.doPrivileged(new FlushAction(this));
	}

	/**
	 * Selects all files and directories in upload list.
	 */
	public void SelectAll() {
		this.m_panel.selectAll();
	}

	/**
	 * Unselects all files and folders from upload list.
	 */
	public void DeselectAll() {
		this.m_panel.deselectAll();
	}

	/**
	 * Starts uploading the files to the specified server.
	 */
	public void Upload() {
		AccessController.doPrivileged(new ShowPanelAction(this));
	}

	/**
	 * Cancels the current upload operation.
	 */
	public void CancelUpload() {
		this.m_panel.cancelUpload();
	}

	/**
	 * Adds a custom field to the uploaded file information.
	 *
	 * @param key   the unique key for the value
	 * @param value the value
	 * @param clear the field flag
	 */
	public void AddCustomField(String key, String value, boolean clear) {
		if (key == null) {
			return;
		}

		this.m_settings.uploadManager.addCustomField(key, value, clear);
	}

	/**
	 * Removes a custom field from the uploaded file information.
	 *
	 * @param key the unique key of the value
	 */
	public void RemoveCustomField(String key) {
		if (key != null && !key.equals("")) {
			this.m_settings.uploadManager.removeCustomField(key);
		}
	}

	/**
	 * Enables or disables the specified field in the uploaded file information that is created by the ImageUploader.
	 *
	 * @param fieldName  the name of the field to be enabled or disabled
	 * @param fieldValue true if the field is enabled
	 */
	public void EnableStandardField(String fieldName, boolean fieldValue) {
		this.m_settings.uploadManager.enableStandardField(fieldName, fieldValue);
	}

	/**
	 * Enables or disables all fields in the uploaded file information that are created by the ImageUploader.
	 *
	 * @param fieldValue true if the fields are enabled
	 */
	public void EnableAllStandardFields(boolean fieldValue) {
		this.m_settings.uploadManager.enableAllStandardFields(fieldValue);
	}

	/**
	 * Renames a ImageUploader-specific field in the uploaded file information.
	 *
	 * @param oldFieldName the current field name
	 * @param newFieldName the new field name to be set
	 */
	public void RenameStandardField(String oldFieldName, String newFieldName) {
		this.m_settings.uploadManager.renameStandardField(oldFieldName, newFieldName);
	}

	/**
	 * Gets the file upload URL.
	 *
	 * @return the current file upload URL
	 */
	public String getActionUrl() {
		return this.m_settings.getUserAgent();
	}

	/**
	 * Sets the file upload URL.
	 *
	 * @param url the file upload URL
	 */
	public void setActionUrl(String url) {
		this.m_settings.setUserAgent(url);
	}

	/**
	 * Gets the maximum number of attempts to upload a file.
	 *
	 * @return the maximum number of attempts to upload a file
	 */
	public String getAutoRecoveryMaxAttemptCount() {
		return String.valueOf(this.m_settings.parallelUploads.getValue());
	}

	/**
	 * Sets the maximum number of attempts to upload a file.
	 *
	 * @param count the maximum number of attempts to upload a file
	 */
	public void setAutoRecoveryMaxAttemptCount(String count) {
		this.m_settings.parallelUploads.parse(count);
		this.m_settings.imageProcessor.checkAutoRecovery();
	}

	/**
	 * Gets the period of time between upload attempts.
	 *
	 * @return the period of time between upload attempts
	 */
	public String getAutoRecoveryTimeout() {
		return String.valueOf(this.m_settings.timeoutMs.getValue());
	}

	/**
	 * Sets the period of time between upload attempts.
	 *
	 * @param milliseconds the period of time between upload attempts
	 */
	public void setAutoRecoveryTimeout(String milliseconds) {
		this.m_settings.timeoutMs.parse(milliseconds);
	}

	/**
	 * Gets the EnableResumeUploadCallback property.
	 *
	 * @return the EnableResumeUploadCallback property
	 */
	public String getEnableResumeUploadCallback() {
		return Boolean.toString(this.m_settings.showNamesOption.getValue());
	}

	/**
	 * Sets the EnableResumeUploadCallback property.
	 *
	 * @param enabled the EnableResumeUploadCallback property to set
	 */
	public void setEnableResumeUploadCallback(String enabled) {
		this.m_settings.showNamesOption.parse(enabled);
	}

	/**
	 * Gets the maximum length of the description text.
	 *
	 * @return the maximum length of the description text
	 */
	public String getDescriptionEditorMaxTextLength() {
		return String.valueOf(this.m_settings.maxThumbnailSize.getValue());
	}

	/**
	 * Sets the maximum length of the description text.
	 *
	 * @param length the maximum length of the description text
	 */
	public void setDescriptionEditorMaxTextLength(String length) {
		this.m_settings.maxThumbnailSize.parse(length);
	}

	/**
	 * Gets the text for the Upload button.
	 *
	 * @return the text for the Upload button
	 */
	public String getUploadButtonText() {
		return this.m_settings.uploadButtonText.getText();
	}

	/**
	 * Sets the text for the Upload button.
	 *
	 * @param text the text for the Upload button
	 */
	public void setUploadButtonText(String text) {
		this.m_settings.uploadButtonText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the text for the Cancel upload button.
	 *
	 * @return the text for the Cancel upload button
	 */
	public String getCancelUploadButtonText() {
		return this.m_settings.cancelText2.getText();
	}

	/**
	 * Sets the text for the Cancel upload button.
	 *
	 * @param text the text for the Cancel upload button
	 */
	public void setCancelUploadButtonText(String text) {
		this.m_settings.cancelText2.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the TreePaneTitleText template parameter.
	 *
	 * @return the TreePaneTitleText template parameter
	 */
	public String getTreePaneTitleText() {
		return this.m_settings.foldersText.getText();
	}

	/**
	 * Sets the TreePaneTitleText template parameter.
	 *
	 * @param title the TreePaneTitleText template parameter
	 */
	public void setTreePaneTitleText(String title) {
		this.m_settings.foldersText.parse(title);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the name of the current character set.
	 *
	 * @return the current character set
	 */
	public String getCharset() {
		return this.m_settings.encoding.getValue().name();
	}

	/**
	 * Sets the character set.
	 *
	 * @param charset the name of the character set
	 */
	public void setCharset(String charset) {
		this.m_settings.encoding.parse(charset);
	}

	/**
	 * Gets the ImageEditorDescriptionHintText template parameter.
	 *
	 * @return the ImageEditorDescriptionHintText template parameter
	 */
	public String getImageEditorDescriptionHintText() {
		return this.m_settings.descriptionHint.getText();
	}

	/**
	 * Sets the ImageEditorDescriptionHintText template parameter.
	 *
	 * @param text the ImageEditorDescriptionHintText template parameter
	 */
	public void setImageEditorDescriptionHintText(String text) {
		this.m_settings.descriptionHint.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the DescriptionEditorSaveButtonText template parameter.
	 *
	 * @return the DescriptionEditorSaveButtonText template parameter
	 */
	public String getDescriptionEditorSaveButtonText() {
		return this.m_settings.saveButtonText.getText();
	}

	/**
	 * Sets the DescriptionEditorSaveButtonText template parameter.
	 *
	 * @param text the DescriptionEditorSaveButtonText template parameter
	 */
	public void setDescriptionEditorSaveButtonText(String text) {
		this.m_settings.saveButtonText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the DescriptionEditorCancelHyperlinkText template parameter.
	 *
	 * @return the DescriptionEditorCancelHyperlinkText template parameter
	 */
	public String getDescriptionEditorCancelHyperlinkText() {
		return this.m_settings.cancelText.getText();
	}

	/**
	 * Sets the DescriptionEditorCancelHyperlinkText template parameter.
	 *
	 * @param text the DescriptionEditorCancelHyperlinkText template parameter
	 */
	public void setDescriptionEditorCancelHyperlinkText(String text) {
		this.m_settings.cancelText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the DescriptionEditorOrEscLabelText template parameter.
	 *
	 * @return the DescriptionEditorOrEscLabelText template parameter
	 */
	public String getDescriptionEditorOrEscLabelText() {
		return this.m_settings.escHintText.getText();
	}

	/**
	 * Sets the DescriptionEditorOrEscLabelText template parameter.
	 *
	 * @param text the DescriptionEditorOrEscLabelText template parameter
	 */
	public void setDescriptionEditorOrEscLabelText(String text) {
		this.m_settings.escHintText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the EnableRotation template property.
	 *
	 * @return the EnableRotation template property
	 */
	public String getEnableRotation() {
		return Boolean.toString(this.m_settings.confirmDelete.getValue());
	}

	/**
	 * Gets the number of files that the ImageUploader sends to the server at once.
	 *
	 * @return the number of files that the ImageUploader sends to the server at once
	 */
	public String getFilesPerPackage() {
		return String.valueOf(this.m_settings.pageLimit.getValue());
	}

	/**
	 * Sets the number of files that the ImageUploader sends to the server at once.
	 *
	 * @param balance the number of files that the ImageUploader sends to the server at once
	 */
	public void setFilesPerPackage(String balance) {
		if (!this.m_panel.isUploading()) {
			this.m_settings.pageLimit.parse(balance);
		}
	}

	/**
	 * Sets the FolderPaneViewMode template parameter.
	 *
	 * @param mode the FolderPaneViewMode template parameter
	 */
	public void setFolderPaneViewMode(String mode) {
		ViewMode value =
				(ViewMode) EnumParser.parse(
						mode,
						m_settings.thumbnailMode.getValue());
		if (value == m_settings.thumbnailMode.getValue()) {
			return;
		}

		AccessController.doPrivileged(new SplitPaneSetupAction(this, value));
	}

	/**
	 * Gets the FolderPaneViewMode template parameter.
	 *
	 * @return the FolderPaneViewMode template parameter
	 */
	public String getFolderPaneViewMode() {
		return m_settings.thumbnailMode.getValue().toString();
	}

	/**
	 * Sets the UploadPaneViewMode template parameter.
	 *
	 * @param mode the UploadPaneViewMode template parameter
	 */
	public void setUploadPaneViewMode(String mode) {
		ViewMode value =
				(ViewMode) EnumParser.parse(
						mode,
						m_settings.listMode.getValue());
		if (value == m_settings.listMode.getValue()) {
			return;
		}

		AccessController.doPrivileged(new SetupAction(this, value));
	}

	/**
	 * Gets the sort mode of the folder pane.
	 *
	 * @return the sort mode of the folder pane
	 */
	public String getFolderPaneSortMode() {
		return this.m_panel.getSortMode(UploadStatus.FolderPane);
	}

	/**
	 * Sets the sort mode of the folder pane.
	 *
	 * @param sortMode the sort mode of the folder pane
	 */
	public void setFolderPaneSortMode(String sortMode) {
		AccessController.doPrivileged(new ShowFolderPaneAction(this, sortMode));
	}

	/**
	 * Gets the sort mode of the upload pane.
	 *
	 * @return the sort mode of the upload pane
	 */
	public String getUploadPaneSortMode() {
		return this.m_panel.getSortMode(UploadStatus.UploadPane);
	}

	/**
	 * Sets the sort mode of the upload pane.
	 *
	 * @param sortMode the sort mode of the upload pane
	 */
	public void setUploadPaneSortMode(String sortMode) {
		AccessController.doPrivileged(new ShowUploadPaneAction(this, sortMode));
	}

	/**
	 * Gets the UploadPaneViewMode template parameter.
	 *
	 * @return the UploadPaneViewMode template parameter
	 */
	public String getUploadPaneViewMode() {
		return m_settings.listMode.getValue().toString();
	}

	/**
	 * Applies new limit value.
	 *
	 * @param option the option to change
	 * @param value  the new value
	 * @param force  the flag passed to the action
	 */
	private void applyLimitValue(LongRange option, String value, boolean force) {
		AccessController.doPrivileged(new RefreshAction2(this, option, value, force));
	}

	/**
	 * MaxFileSize property.
	 *
	 * @return the string value
	 */
	public String getMaxFileSize() {
		return String.valueOf(this.m_settings.totalBytesLimit.getValue());
	}

	/**
	 * MaxFileSize property.
	 *
	 * @param rules the string value
	 */
	public void setMaxFileSize(String rules) {
		if (this.m_settings.imageProcessor.allowsMaxFileSize(rules)) {
			this.applyLimitValue(this.m_settings.totalBytesLimit, rules, true);
		}
	}

	/**
	 * MinFileSize property.
	 *
	 * @return the string value
	 */
	public String getMinFileSize() {
		return String.valueOf(this.m_settings.uploadBytesLimit.getValue());
	}

	/**
	 * MinFileSize property.
	 *
	 * @param rules the string rules
	 */
	public void setMinFileSize(String rules) {
		this.applyLimitValue(this.m_settings.uploadBytesLimit, rules, true);
	}

	/**
	 * MaxTotalFileSize property.
	 *
	 * @return the string value
	 */
	public String getMaxTotalFileSize() {
		return String.valueOf(this.m_settings.downloadBytesLimit.getValue());
	}

	/**
	 * MaxTotalFileSize property.
	 *
	 * @param rules the string rules
	 */
	public void setMaxTotalFileSize(String rules) {
		this.applyLimitValue(this.m_settings.downloadBytesLimit, rules, !this.m_settings.allowDragDrop.getValue());
	}

	/**
	 * MaxFileCount property.
	 *
	 * @return the string value
	 */
	public String getMaxFileCount() {
		return String.valueOf(this.m_settings.fileSizeLimit.getValue());
	}

	/**
	 * MaxFileCount property.
	 *
	 * @param rules the string rules
	 */
	public void setMaxFileCount(String rules) {
		this.applyLimitValue(this.m_settings.fileSizeLimit, rules, !this.m_settings.allowDragDrop.getValue());
	}

	/**
	 * MinFileCount property.
	 *
	 * @return the string value
	 */
	public String getMinFileCount() {
		return String.valueOf(this.m_settings.minFileSize.getValue());
	}

	/**
	 * MinFileCount property.
	 *
	 * @param rules the string rules
	 */
	public void setMinFileCount(String rules) {
		this.applyLimitValue(this.m_settings.minFileSize, rules, !this.m_settings.allowDragDrop.getValue());
	}

	/**
	 * MaxImageWidth property.
	 *
	 * @return the value
	 */
	public int getMaxImageWidth() {
		long result = this.m_settings.maxWidth.getValue();

		return (int)result;
	}

	/**
	 * MaxImageWidth property.
	 *
	 * @param rules the string rules
	 */
	public void setMaxImageWidth(String rules) {
		this.applyLimitValue(this.m_settings.maxWidth, rules, true);
	}

	/**
	 * MaxImageHeight property.
	 *
	 * @return the value
	 */
	public int getMaxImageHeight() {
		long result = this.m_settings.maxHeight.getValue();

		return (int)result;
	}

	/**
	 * MaxImageHeight property.
	 *
	 * @param rules the string rules
	 */
	public void setMaxImageHeight(String rules) {
		this.applyLimitValue(this.m_settings.maxHeight, rules, true);
	}

	/**
	 * MinImageWidth property.
	 *
	 * @return the value
	 */
	public int getMinImageWidth() {
		return (int)this.m_settings.minWidth.getValue();
	}

	/**
	 * MinImageWidth property.
	 *
	 * @param rules the string rules
	 */
	public void setMinImageWidth(String rules) {
		this.applyLimitValue(this.m_settings.minWidth, rules, true);
	}

	/**
	 * MinImageHeight property.
	 *
	 * @return the value
	 */
	public int getMinImageHeight() {
		return (int)this.m_settings.minHeight.getValue();
	}

	/**
	 * MinImageHeight property.
	 *
	 * @param rules the string rules
	 */
	public void setMinImageHeight(String rules) {
		this.applyLimitValue(this.m_settings.minHeight, rules, true);
	}

	/**
	 * KilobytesText template parameter.
	 *
	 * @return the string value
	 */
	public String getKilobytesText() {
		return this.m_settings.kbText.getText();
	}

	/**
	 * KilobytesText template parameter.
	 *
	 * @param mask the string value
	 */
	public void setKilobytesText(String mask) {
		this.m_settings.kbText.parse(mask);
	}

	/**
	 * Gets the LicenseKey property.
	 *
	 * @return the LicenseKey property
	 */
	public String getLicenseKey() {
		return this.m_settings.pathText.getText();
	}

	/**
	 * Gets the RedirectUrl property.
	 *
	 * @return the RedirectUrl property
	 */
	public String getRedirectUrl() {
		return this.m_settings.descriptionText.getText();
	}

	/**
	 * Sets the RedirectUrl property.
	 *
	 * @param url a new RedirectUrl property to set
	 */
	public void setRedirectUrl(String url) {
		this.m_settings.descriptionText.parse(url);
	}

	/**
	 * MegabytesText template parameter.
	 *
	 * @return the string value
	 */
	public String getMegabytesText() {
		return this.m_settings.mbText.getText();
	}

	/**
	 * MegabytesText template parameter.
	 *
	 * @param mask the string value
	 */
	public void setMegabytesText(String mask) {
		this.m_settings.mbText.parse(mask);
	}

	/**
	 * Gets the OpenMenuText template parameter.
	 *
	 * @return the OpenMenuText template parameter
	 */
	public String getOpenMenuText() {
		return this.m_settings.openText.getText();
	}

	/**
	 * Sets the OpenMenuText template parameter.
	 *
	 * @param text the OpenMenuText template parameter to set
	 */
	public void setOpenMenuText(String text) {
		this.m_settings.openText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the EditMenuText template parameter.
	 *
	 * @return the EditMenuText template parameter
	 */
	public String getEditMenuText() {
		return this.m_settings.editImageText.getText();
	}

	/**
	 * Sets the EditMenuText template parameter.
	 *
	 * @param text the EditMenuText template parameter to set
	 */
	public void setEditMenuText(String text) {
		this.m_settings.editImageText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the EditDescriptionMenuText template parameter.
	 *
	 * @return the EditDescriptionMenuText template parameter
	 */
	public String getEditDescriptionMenuText() {
		return this.m_settings.editDescriptionText.getText();
	}

	/**
	 * Sets the EditDescriptionMenuText template parameter.
	 *
	 * @param text the EditDescriptionMenuText template parameter to set
	 */
	public void setEditDescriptionMenuText(String text) {
		this.m_settings.editDescriptionText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the CheckMenuText template parameter.
	 *
	 * @return the CheckMenuText template parameter
	 */
	public String getCheckMenuText() {
		return this.m_settings.checkText.getText();
	}

	/**
	 * Sets the CheckMenuText template parameter.
	 *
	 * @param text the CheckMenuText template parameter to set
	 */
	public void setCheckMenuText(String text) {
		this.m_settings.checkText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the CheckAllMenuText template parameter.
	 *
	 * @return the CheckAllMenuText template parameter
	 */
	public String getCheckAllMenuText() {
		return this.m_settings.checkAllText.getText();
	}

	/**
	 * Sets the CheckAllMenuText template parameter.
	 *
	 * @param text the CheckAllMenuText template parameter to set
	 */
	public void setCheckAllMenuText(String text) {
		this.m_settings.checkAllText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the UncheckAllMenuText template parameter.
	 *
	 * @return the UncheckAllMenuText template parameter
	 */
	public String getUncheckAllMenuText() {
		return this.m_settings.uncheckAllText.getText();
	}

	/**
	 * Sets the UncheckAllMenuText template parameter.
	 *
	 * @param text the UncheckAllMenuText template parameter to set
	 */
	public void setUncheckAllMenuText(String text) {
		this.m_settings.uncheckAllText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the UncheckMenuText property.
	 *
	 * @return the textual value
	 */
	public String getUncheckMenuText() {
		return this.m_settings.uncheckText.getText();
	}

	/**
	 * Sets the UncheckMenuText property.
	 *
	 * @param text the textual value
	 */
	public void setUncheckMenuText(String text) {
		this.m_settings.uncheckText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the RemoveMenuText template parameter.
	 *
	 * @return the RemoveMenuText template parameter
	 */
	public String getRemoveMenuText() {
		return this.m_settings.removeText.getText();
	}

	/**
	 * Sets the RemoveMenuText template parameter.
	 *
	 * @param text the RemoveMenuText template parameter to set
	 */
	public void setRemoveMenuText(String text) {
		this.m_settings.removeText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the RemoveAllMenuText template parameter.
	 *
	 * @return the RemoveAllMenuText template parameter
	 */
	public String getRemoveAllMenuText() {
		return this.m_settings.removeAllText.getText();
	}

	/**
	 * Sets the RemoveAllMenuText template parameter.
	 *
	 * @param text the RemoveAllMenuText template parameter to set
	 */
	public void setRemoveAllMenuText(String text) {
		this.m_settings.removeAllText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the ArrangeByMenuText template parameter.
	 *
	 * @return the ArrangeByMenuText template parameter
	 */
	public String getArrangeByMenuText() {
		return this.m_settings.sortByText.getText();
	}

	/**
	 * Sets the ArrangeByMenuText template parameter.
	 *
	 * @param text the ArrangeByMenuText template parameter to set
	 */
	public void setArrangeByMenuText(String text) {
		this.m_settings.sortByText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the ArrangeByModifiedMenuText template parameter.
	 *
	 * @return the ArrangeByModifiedMenuText template parameter
	 */
	public String getArrangeByModifiedMenuText() {
		return this.m_settings.dateModifiedText.getText();
	}

	/**
	 * Sets the ArrangeByModifiedMenuText template parameter.
	 *
	 * @param text the ArrangeByModifiedMenuText template parameter to set
	 */
	public void setArrangeByModifiedMenuText(String text) {
		this.m_settings.dateModifiedText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the ArrangeByNameMenuText template parameter.
	 *
	 * @return the ArrangeByNameMenuText template parameter
	 */
	public String getArrangeByNameMenuText() {
		return this.m_settings.nameText.getText();
	}

	/**
	 * Sets the ArrangeByNameMenuText template parameter.
	 *
	 * @param text the ArrangeByNameMenuText template parameter to set
	 */
	public void setArrangeByNameMenuText(String text) {
		this.m_settings.nameText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the ArrangeBySizeMenuText template parameter.
	 *
	 * @return the ArrangeBySizeMenuText template parameter
	 */
	public String getArrangeBySizeMenuText() {
		return this.m_settings.sizeText.getText();
	}

	/**
	 * Sets the ArrangeBySizeMenuText template parameter.
	 *
	 * @param text the ArrangeBySizeMenuText template parameter to set
	 */
	public void setArrangeBySizeMenuText(String text) {
		this.m_settings.sizeText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the ArrangeByTypeMenuText template parameter.
	 *
	 * @return the ArrangeByTypeMenuText template parameter
	 */
	public String getArrangeByTypeMenuText() {
		return this.m_settings.typeText.getText();
	}

	/**
	 * Sets the ArrangeByTypeMenuText template parameter.
	 *
	 * @param text the ArrangeByTypeMenuText template parameter to set
	 */
	public void setArrangeByTypeMenuText(String text) {
		this.m_settings.typeText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the ArrangeByDimensionsMenuText template parameter.
	 *
	 * @return the ArrangeByDimensionsMenuText template parameter
	 */
	public String getArrangeByDimensionsMenuText() {
		return this.m_settings.dimensionsText.getText();
	}

	/**
	 * Sets the ArrangeByDimensionsMenuText template parameter.
	 *
	 * @param text the ArrangeByDimensionsMenuText template parameter to set
	 */
	public void setArrangeByDimensionsMenuText(String text) {
		this.m_settings.dimensionsText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the DetailsViewMenuText template parameter.
	 *
	 * @return the DetailsViewMenuText template parameter
	 */
	public String getDetailsViewMenuText() {
		return this.m_settings.detailsViewText.getText();
	}

	/**
	 * Sets the DetailsViewMenuText template parameter.
	 *
	 * @param text the DetailsViewMenuText template parameter to set
	 */
	public void setDetailsViewMenuText(String text) {
		this.m_settings.detailsViewText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the ListViewMenuText template parameter.
	 *
	 * @return the ListViewMenuText template parameter
	 */
	public String getListViewMenuText() {
		return this.m_settings.listViewText.getText();
	}

	/**
	 * Sets the ListViewMenuText template parameter.
	 *
	 * @param text the ListViewMenuText template parameter to set
	 */
	public void setListViewMenuText(String text) {
		this.m_settings.listViewText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the ThumbnailsViewMenuText template parameter.
	 *
	 * @return the ThumbnailsViewMenuText template parameter
	 */
	public String getThumbnailsViewMenuText() {
		return this.m_settings.thumbnailsViewText.getText();
	}

	/**
	 * Sets the ThumbnailsViewMenuText template parameter.
	 *
	 * @param text the ThumbnailsViewMenuText template parameter to set
	 */
	public void setThumbnailsViewMenuText(String text) {
		this.m_settings.thumbnailsViewText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the TilesViewMenuText template parameter.
	 *
	 * @return the TilesViewMenuText template parameter
	 */
	public String getTilesViewMenuText() {
		return this.m_settings.tilesViewText.getText();
	}

	/**
	 * Sets the TilesViewMenuText template parameter.
	 *
	 * @param text the TilesViewMenuText template parameter to set
	 */
	public void setTilesViewMenuText(String text) {
		this.m_settings.tilesViewText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the AuthenticationDialogText template parameter.
	 *
	 * @return the AuthenticationDialogText template parameter
	 */
	public String getAuthenticationDialogText() {
		return this.m_settings.authRequiredText.getText();
	}

	/**
	 * Sets the AuthenticationDialogText template parameter.
	 *
	 * @param text the AuthenticationDialogText template parameter to set
	 */
	public void setAuthenticationDialogText(String text) {
		this.m_settings.authRequiredText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the AuthenticationDialogRealmText template parameter.
	 *
	 * @return the AuthenticationDialogRealmText template parameter
	 */
	public String getAuthenticationDialogRealmText() {
		return this.m_settings.realmLabel.getText();
	}

	/**
	 * Sets the AuthenticationDialogRealmText template parameter.
	 *
	 * @param text the AuthenticationDialogRealmText template parameter to set
	 */
	public void setAuthenticationDialogRealmText(String text) {
		this.m_settings.realmLabel.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the AuthenticationDialogLoginText template parameter.
	 *
	 * @return the AuthenticationDialogLoginText template parameter
	 */
	public String getAuthenticationDialogLoginText() {
		return this.m_settings.loginLabel.getText();
	}

	/**
	 * Sets the AuthenticationDialogLoginText template parameter.
	 *
	 * @param text the AuthenticationDialogLoginText template parameter to set
	 */
	public void setAuthenticationDialogLoginText(String text) {
		this.m_settings.loginLabel.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the AuthenticationDialogPasswordText template parameter.
	 *
	 * @return the AuthenticationDialogPasswordText template parameter
	 */
	public String getAuthenticationDialogPasswordText() {
		return this.m_settings.passwordLabel.getText();
	}

	/**
	 * Sets the AuthenticationDialogPasswordText template parameter.
	 *
	 * @param text the AuthenticationDialogPasswordText template parameter to set
	 */
	public void setAuthenticationDialogPasswordText(String text) {
		this.m_settings.passwordLabel.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Sets the AuthenticationDialogOkButtonText template parameter.
	 *
	 * @param text the AuthenticationDialogOkButtonText template parameter
	 */
	public void setAuthenticationDialogOkButtonText(String text) {
		this.m_settings.okText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the AuthenticationDialogCancelButtonText template parameter.
	 *
	 * @return the AuthenticationDialogCancelButtonText template parameter
	 */
	public String getAuthenticationDialogCancelButtonText() {
		return this.m_settings.cancelLoginText.getText();
	}

	/**
	 * Gets the NoResponseFromServerMessage template parameter.
	 *
	 * @return the NoResponseFromServerMessage template parameter
	 */
	public String getNoResponseFromServerMessage() {
		return this.m_settings.noResponseText.getText();
	}

	/**
	 * Sets the NoResponseFromServerMessage template parameter.
	 *
	 * @param message the NoResponseFromServerMessage template parameter to set
	 */
	public void setNoResponseFromServerMessage(String message) {
		this.m_settings.noResponseText.parse(message);
	}

	/**
	 * Gets the ServerNotFoundMessage template parameter.
	 *
	 * @return the ServerNotFoundMessage template parameter
	 */
	public String getServerNotFoundMessage() {
		return this.m_settings.serverNotFoundText.getText();
	}

	/**
	 * Sets the ServerNotFoundMessage template parameter.
	 *
	 * @param message the ServerNotFoundMessage template parameter to set
	 */
	public void setServerNotFoundMessage(String message) {
		this.m_settings.serverNotFoundText.parse(message);
	}

	/**
	 * Gets the ServerErrorMessage template parameter.
	 *
	 * @return the ServerErrorMessage template parameter
	 */
	public String getServerErrorMessage() {
		return this.m_settings.serverErrorText.getText();
	}

	/**
	 * Sets the ServerErrorMessage template parameter.
	 *
	 * @param message the ServerErrorMessage template parameter to set
	 */
	public void setServerErrorMessage(String message) {
		this.m_settings.serverErrorText.parse(message);
	}

	/**
	 * Gets the MaxFileSizeExceededMessage template parameter.
	 *
	 * @return the MaxFileSizeExceededMessage template parameter
	 */
	public String getMaxFileSizeExceededMessage() {
		return this.m_settings.tooLargeErrorText.getText();
	}

	/**
	 * Sets the MaxFileSizeExceededMessage template parameter.
	 *
	 * @param message the MaxFileSizeExceededMessage template parameter to set
	 */
	public void setMaxFileSizeExceededMessage(String message) {
		this.m_settings.tooLargeErrorText.parse(message);
	}

	/**
	 * Gets the CmykImagesNotAllowedMessage template parameter.
	 *
	 * @return the CmykImagesNotAllowedMessage template parameter
	 */
	public String getCmykImagesNotAllowedMessage() {
		return this.m_settings.cmykErrorText.getText();
	}

	/**
	 * Sets the CmykImagesNotAllowedMessage template parameter.
	 *
	 * @param message the CmykImagesNotAllowedMessage template parameter to set
	 */
	public void setCmykImagesNotAllowedMessage(String message) {
		this.m_settings.cmykErrorText.parse(message);
	}

	/**
	 * Gets the FileSizeTooSmallMessage template parameter.
	 *
	 * @return the FileSizeTooSmallMessage template parameter
	 */
	public String getFileSizeTooSmallMessage() {
		return this.m_settings.tooSmallErrorText.getText();
	}

	/**
	 * Sets the FileSizeTooSmallMessage template parameter.
	 *
	 * @param message the FileSizeTooSmallMessage template parameter to set
	 */
	public void setFileSizeTooSmallMessage(String message) {
		this.m_settings.tooSmallErrorText.parse(message);
	}

	/**
	 * Gets the MaxTotalFileSizeExceededMessage template parameter.
	 *
	 * @return the MaxTotalFileSizeExceededMessage template parameter
	 */
	public String getMaxTotalFileSizeExceededMessage() {
		return this.m_settings.totalSizeErrorText.getText();
	}

	/**
	 * Sets the MaxTotalFileSizeExceededMessage template parameter.
	 *
	 * @param message the MaxTotalFileSizeExceededMessage template parameter to set
	 */
	public void setMaxTotalFileSizeExceededMessage(String message) {
		this.m_settings.totalSizeErrorText.parse(message);
	}

	/**
	 * Gets the MaxFileCountExceededMessage template parameter.
	 *
	 * @return the MaxFileCountExceededMessage template parameter
	 */
	public String getMaxFileCountExceededMessage() {
		return this.m_settings.fileCountErrorText.getText();
	}

	/**
	 * Sets the MaxFileCountExceededMessage template parameter.
	 *
	 * @param message the MaxFileCountExceededMessage template parameter to set
	 */
	public void setMaxFileCountExceededMessage(String message) {
		this.m_settings.fileCountErrorText.parse(message);
	}

	/**
	 * Gets the FilesNotAddedMessage template parameter.
	 *
	 * @return the FilesNotAddedMessage template parameter
	 */
	public String getFilesNotAddedMessage() {
		return this.m_settings.filesSkippedText.getText();
	}

	/**
	 * Sets the FilesNotAddedMessage template parameter.
	 *
	 * @param message the FilesNotAddedMessage template parameter to set
	 */
	public void setFilesNotAddedMessage(String message) {
		this.m_settings.filesSkippedText.parse(message);
	}

	/**
	 * Sets the DimensionsTooLargeMessage template parameter.
	 *
	 * @param text the DimensionsTooLargeMessage template parameter to set
	 */
	public void setDimensionsTooLargeMessage(String text) {
		this.m_settings.imageTooLargeText.parse(text);
	}

	/**
	 * Gets the DimensionsTooLargeMessage template parameter.
	 *
	 * @return the DimensionsTooLargeMessage template parameter
	 */
	public String getDimensionsTooLargeMessage() {
		return this.m_settings.imageTooLargeText.getText();
	}

	/**
	 * Sets the DimensionsTooSmallMessage template parameter.
	 *
	 * @param text the DimensionsTooSmallMessage template parameter to set
	 */
	public void setDimensionsTooSmallMessage(String text) {
		this.m_settings.imageTooSmallText.parse(text);
	}

	/**
	 * Gets the DimensionsTooSmallMessage template parameter.
	 *
	 * @return the DimensionsTooSmallMessage template parameter
	 */
	public String getDimensionsTooSmallMessage() {
		return this.m_settings.imageTooSmallText.getText();
	}

	/**
	 * Sets the FileNameNotAllowedMessage template parameter.
	 *
	 * @param text the FileNameNotAllowedMessage template parameter to set
	 */
	public void setFileNameNotAllowedMessage(String text) {
		this.m_settings.invalidNameErrorText.parse(text);
	}

	/**
	 * Gets the FileNameNotAllowedMessage template parameter.
	 *
	 * @return the FileNameNotAllowedMessage template parameter
	 */
	public String getFileNameNotAllowedMessage() {
		return this.m_settings.invalidNameErrorText.getText();
	}

	/**
	 * Gets the UnexpectedErrorMessage template parameter.
	 *
	 * @return the UnexpectedErrorMessage template parameter
	 */
	public String getUnexpectedErrorMessage() {
		return this.m_settings.internalErrorText.getText();
	}

	/**
	 * Sets the UnexpectedErrorMessage template parameter.
	 *
	 * @param text the UnexpectedErrorMessage template parameter to set
	 */
	public void setUnexpectedErrorMessage(String text) {
		this.m_settings.internalErrorText.parse(text);
	}

	/**
	 * Gets the UploadCancelledMessage template parameter.
	 *
	 * @return the UploadCancelledMessage template parameter
	 */
	public String getUploadCancelledMessage() {
		return this.m_settings.uploadCancelledText.getText();
	}

	/**
	 * Sets the UploadCancelledMessage template parameter.
	 *
	 * @param text the UploadCancelledMessage template parameter to set
	 */
	public void setUploadCancelledMessage(String text) {
		this.m_settings.uploadCancelledText.parse(text);
	}

	/**
	 * Gets the UploadCompletedMessage template parameter.
	 *
	 * @return the UploadCompletedMessage template parameter
	 */
	public String getUploadCompletedMessage() {
		return this.m_settings.uploadCompleteText.getText();
	}

	/**
	 * Sets the UploadCompletedMessage template parameter.
	 *
	 * @param text the UploadCompletedMessage template parameter to set
	 */
	public void setUploadCompletedMessage(String text) {
		this.m_settings.uploadCompleteText.parse(text);
	}

	/**
	 * Gets the UploadFailedMessage template parameter.
	 *
	 * @return the UploadFailedMessage template parameter
	 */
	public String getUploadFailedMessage() {
		return this.m_settings.uploadFailedText.getText();
	}

	/**
	 * Sets the UploadFailedMessage template parameter.
	 *
	 * @param text the UploadFailedMessage template parameter to set
	 */
	public void setUploadFailedMessage(String text) {
		this.m_settings.uploadFailedText.parse(text);
	}

	/**
	 * Gets the StatusPaneProgressBarText template parameter.
	 *
	 * @return the StatusPaneProgressBarText template parameter
	 */
	public String getStatusPaneProgressBarText() {
		return this.m_settings.uploadingPercentText.getText();
	}

	/**
	 * Sets the StatusPaneProgressBarText template parameter.
	 *
	 * @param text the StatusPaneProgressBarText template parameter to set
	 */
	public void setStatusPaneProgressBarText(String text) {
		this.m_settings.uploadingPercentText.parse(text);
	}

	/**
	 * Gets the StatusPaneFilesToUploadText template parameter.
	 *
	 * @return the StatusPaneFilesToUploadText template parameter
	 */
	public String getStatusPaneFilesToUploadText() {
		return this.m_settings.selectedCountText.getText();
	}

	/**
	 * Sets the StatusPaneFilesToUploadText template parameter.
	 *
	 * @param text the StatusPaneFilesToUploadText template parameter to set
	 */
	public void setStatusPaneFilesToUploadText(String text) {
		this.m_settings.selectedCountText.parse(text);
	}

	/**
	 * Gets the StatusPaneNoFilesToUploadText template parameter.
	 *
	 * @return the StatusPaneNoFilesToUploadText template parameter
	 */
	public String getStatusPaneNoFilesToUploadText() {
		return this.m_settings.noFilesText.getText();
	}

	/**
	 * Gets the StatusPaneClearAllHyperlinkText template parameter.
	 *
	 * @return the StatusPaneClearAllHyperlinkText template parameter
	 */
	public String getStatusPaneClearAllHyperlinkText() {
		return this.m_settings.clearAllText.getText();
	}

	/**
	 * Sets the StatusPaneClearAllHyperlinkText template parameter.
	 *
	 * @param text the StatusPaneClearAllHyperlinkText template parameter to set
	 */
	public void setStatusPaneClearAllHyperlinkText(String text) {
		this.m_settings.clearAllText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the FolderPaneFilterHintText template parameter.
	 *
	 * @return the FolderPaneFilterHintText template parameter
	 */
	public String getFolderPaneFilterHintText() {
		return this.m_settings.searchText.getText();
	}

	/**
	 * Sets the FolderPaneFilterHintText template parameter.
	 *
	 * @param text the FolderPaneFilterHintText template parameter to set
	 */
	public void setFolderPaneFilterHintText(String text) {
		this.m_settings.searchText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the FolderPaneHeaderAllText template parameter.
	 *
	 * @return the FolderPaneHeaderAllText template parameter
	 */
	public String getFolderPaneHeaderAllText() {
		return this.m_settings.totalFilesText.getText();
	}

	/**
	 * Sets the FolderPaneHeaderAllText template parameter.
	 *
	 * @param text the FolderPaneHeaderAllText template parameter to set
	 */
	public void setFolderPaneHeaderAllText(String text) {
		this.m_settings.totalFilesText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the FolderPaneHeaderAllowedText template parameter.
	 *
	 * @return the FolderPaneHeaderAllowedText template parameter
	 */
	public String getFolderPaneHeaderAllowedText() {
		return this.m_settings.allowedCountText.getText();
	}

	/**
	 * Sets the FolderPaneHeaderAllowedText template parameter.
	 *
	 * @param text the FolderPaneHeaderAllowedText template parameter to set
	 */
	public void setFolderPaneHeaderAllowedText(String text) {
		this.m_settings.allowedCountText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the LoadingFolderContentText template parameter.
	 *
	 * @return the LoadingFolderContentText template parameter
	 */
	public String getLoadingFolderContentText() {
		return this.m_settings.loadingText.getText();
	}

	/**
	 * Sets the LoadingFolderContentText template parameter.
	 *
	 * @param text the LoadingFolderContentText template parameter to set
	 */
	public void setLoadingFolderContentText(String text) {
		this.m_settings.loadingText.parse(text);
	}

	/**
	 * Gets the FolderPanePreviewSize template parameter.
	 *
	 * @return the FolderPanePreviewSize template parameter
	 */
	public String getFolderPanePreviewSize() {
		return String.valueOf(this.m_settings.getThumbnailSize(ThumbnailKind.FolderPaneThumbnail));
	}

	/**
	 * Sets the FolderPanePreviewSize template parameter.
	 *
	 * @param size the FolderPanePreviewSize template parameter to set
	 */
	public void setFolderPanePreviewSize(String size) {
		this.m_settings.setThumbnailSize(ThumbnailKind.FolderPaneThumbnail, size);
		this.m_panel.refreshThumbnails(ThumbnailKind.FolderPaneThumbnail);
		this.repaint();
	}

	/**
	 * Gets the UploadPanePreviewSize template parameter.
	 *
	 * @return the UploadPanePreviewSize template parameter
	 */
	public String getUploadPanePreviewSize() {
		return String.valueOf(this.m_settings.getThumbnailSize(ThumbnailKind.UploadPaneThumbnail));
	}

	/**
	 * Sets the UploadPanePreviewSize template parameter.
	 *
	 * @param size the UploadPanePreviewSize template parameter to set
	 */
	public void setUploadPanePreviewSize(String size) {
		this.m_settings.setThumbnailSize(ThumbnailKind.UploadPaneThumbnail, size);
		this.m_panel.refreshThumbnails(ThumbnailKind.UploadPaneThumbnail);
		this.repaint();
	}

	/**
	 * Sets the FolderProcessingMode template parameter.
	 *
	 * @param mode the FolderProcessingMode template parameter to set
	 */
	public void setFolderProcessingMode(String mode) {
		DuplicateAction prevValue = this.m_settings.duplicateAction.getValue();
		this.m_settings.duplicateAction.parse(mode);

		this.m_settings.imageProcessor.checkFolderProcessingMode();
		if (prevValue != this.m_settings.duplicateAction.getValue()) {
			AccessController.doPrivileged(new RefreshAction(this));
		}
	}

	/**
	 * Gets the FolderProcessingMode template parameter.
	 *
	 * @return the FolderProcessingMode template parameter
	 */
	public String getFolderProcessingMode() {
		return this.m_settings.duplicateAction.getValue().toString();
	}

	/**
	 * Sets the ShowAllowedItemsOnly template parameter.
	 *
	 * @param enabled the ShowAllowedItemsOnly template parameter to set
	 */
	public void setShowAllowedItemsOnly(String enabled) {
		BooleanOption opt = new BooleanOption(this.m_settings.showThumbnails.getValue());
		opt.parse(enabled);
		if (opt.getValue() != this.m_settings.showThumbnails.getValue()) {
			this.m_settings.showThumbnails.parse(enabled);
			this.m_panel.refreshFolderPane();
		}
	}

	/**
	 * Gets the ShowAllowedItemsOnly template parameter.
	 *
	 * @return the ShowAllowedItemsOnly template parameter
	 */
	public String getShowAllowedItemsOnly() {
		return String.valueOf(this.m_settings.showThumbnails.getValue());
	}

	/**
	 * Sets the ShowFileNameInThumbnailsView template parameter.
	 *
	 * @param bok true if the ShowFileNameInThumbnailsView template parameter is set
	 */
	public void setShowFileNameInThumbnailsView(String bok) {
		this.m_settings.showFileNames.parse(bok);
	}

	/**
	 * Gets the ShowFileNameInThumbnailsView template parameter.
	 *
	 * @return true if the ShowFileNameInThumbnailsView template parameter is set
	 */
	public String getShowFileNameInThumbnailsView() {
		return String.valueOf(this.m_settings.showFileNames.getValue());
	}

	/**
	 * Sets the ProgressBytesMode template parameter.
	 *
	 * @param bok the ProgressBytesMode template parameter to set
	 */
	public void setProgressBytesMode(String bok) {
		this.m_settings.packagingMode.parse(bok);
	}

	/**
	 * Gets the ProgressBytesMode template parameter.
	 *
	 * @return the ProgressBytesMode template parameter
	 */
	public String getProgressBytesMode() {
		return this.m_settings.packagingMode.getValue().toString();
	}

	/**
	 * Sets the EnableUploadProgress template parameter.
	 *
	 * @param bok the EnableUploadProgress template parameter to set
	 */
	public void setEnableUploadProgress(String bok) {
		this.m_settings.autoSort.parse(bok);
	}

	/**
	 * Gets the EnableUploadProgress template parameter.
	 *
	 * @return the EnableUploadProgress template parameter
	 */
	public String getEnableUploadProgress() {
		return Boolean.toString(this.m_settings.autoSort.getValue());
	}

	/**
	 * Sets the size of the chunks that the ImageUploader sends to the server.
	 *
	 * @param balance the chunk size
	 */
	public void setChunkSize(String balance) {
		this.m_settings.maxBytes.parse(balance);
	}

	/**
	 * Gets the size of the chunks that the ImageUploader sends to the server.
	 *
	 * @return the chunk size
	 */
	public String getChunkSize() {
		return String.valueOf(this.m_settings.maxBytes.getValue());
	}

	/**
	 * Sets the UploadConverterOutputSeparately template parameter.
	 *
	 * @param bok the UploadConverterOutputSeparately template parameter to set
	 */
	public void setUploadConverterOutputSeparately(String bok) {
		if (!this.m_panel.isUploading()) {
			this.m_settings.showHeaderOption.parse(bok);
		}
	}

	/**
	 * Gets the UploadConverterOutputSeparately template parameter.
	 *
	 * @return the UploadConverterOutputSeparately template parameter
	 */
	public String getUploadConverterOutputSeparately() {
		return String.valueOf(this.m_settings.showHeaderOption.getValue());
	}

	/**
	 * Sets the ImageEditorCropRatio template parameter.
	 *
	 * @param value the ImageEditorCropRatio template parameter to set
	 */
	public final void setImageEditorCropRatio(String value) {
		this.m_settings.zoomRatio.parse(value);
	}

	/**
	 * Gets the ImageEditorCropRatio template parameter.
	 *
	 * @return the ImageEditorCropRatio template parameter
	 */
	public final double getImageEditorCropRatio() {
		return this.m_settings.zoomRatio.getValue();
	}

	/**
	 * Gets the ImageEditorEnableCrop template parameter.
	 *
	 * @return true if the ImageEditorEnableCrop template parameter is set
	 */
	public final boolean getImageEditorEnableCrop() {
		return this.m_settings.showRotate.getValue();
	}

	/**
	 * Sets the ImageEditorEnableCrop template parameter.
	 *
	 * @param bok the ImageEditorEnableCrop template parameter to set
	 */
	public final void setImageEditorEnableCrop(String bok) {
		this.m_settings.showRotate.parse(bok);
	}

	/**
	 * Gets the ImageEditorCropMinSize template parameter.
	 *
	 * @return the ImageEditorCropMinSize template parameter
	 */
	public final int getImageEditorCropMinSize() {
		return this.m_settings.thumbnailQuality.getValue();
	}

	/**
	 * Sets the ImageEditorCropMinSize template parameter.
	 *
	 * @param size the ImageEditorCropMinSize template parameter to set
	 */
	public final void setImageEditorCropMinSize(String size) {
		this.m_settings.thumbnailQuality.parse(size);
	}

	// Listeners

	/**
	 * Gets the ProgressListener template parameter.
	 *
	 * @return the ProgressListener template parameter
	 */
	public String getProgressListener() {
		return this.m_settings.addFilesLabel.getText();
	}

	public void setProgressListener(String name) {
		this.m_settings.addFilesLabel.parse(name);
	}

	/**
	 * Gets the AfterUploadListener template parameter.
	 *
	 * @return the AfterUploadListener template parameter
	 */
	public String getAfterUploadListener() {
		return this.m_settings.removeFilesLabel.getText();
	}

	/**
	 * Sets the AfterUploadListener template parameter.
	 *
	 * @param name the AfterUploadListener template parameter name to set
	 */
	public void setAfterUploadListener(String name) {
		this.m_settings.removeFilesLabel.parse(name);
	}

	/**
	 * Gets the ErrorListener template parameter.
	 *
	 * @return the ErrorListener template parameter
	 */
	public String getErrorListener() {
		return this.m_settings.moveUpLabel.getText();
	}

	/**
	 * Sets the ErrorListener template parameter.
	 *
	 * @param name the ErrorListener template parameter name to set
	 */
	public void setErrorListener(String name) {
		this.m_settings.moveUpLabel.parse(name);
	}

	/**
	 * Gets the TraceListener template parameter.
	 *
	 * @return the TraceListener template parameter
	 */
	public String getTraceListener() {
		return this.m_settings.moveDownLabel.getText();
	}

	/**
	 * Sets the TraceListener template parameter.
	 *
	 * @param name the TraceListener template parameter name to set
	 */
	public void setTraceListener(String name) {
		this.m_settings.moveDownLabel.parse(name);
	}

	/**
	 * Gets the UploadFileCountChangeListener template parameter.
	 *
	 * @return the UploadFileCountChangeListener template parameter
	 */
	public String getUploadFileCountChangeListener() {
		return this.m_settings.uploadLabel.getText();
	}

	/**
	 * Sets the UploadFileCountChangeListener template parameter.
	 *
	 * @param name the UploadFileCountChangeListener template parameter name to set
	 */
	public void setUploadFileCountChangeListener(String name) {
		this.m_settings.uploadLabel.parse(name);
	}

	/**
	 * Gets the InitCompleteListener template parameter.
	 *
	 * @return the InitCompleteListener template parameter
	 */
	public String getInitCompleteListener() {
		return this.m_settings.browseLabel.getText();
	}

	/**
	 * Sets the InitCompleteListener template parameter.
	 *
	 * @param name the InitCompleteListener template parameter name to set
	 */
	public void setInitCompleteListener(String name) {
		this.m_settings.browseLabel.parse(name);
	}

	/**
	 * Gets the ViewChangeListener template parameter.
	 *
	 * @return the ViewChangeListener template parameter
	 */
	public String getViewChangeListener() {
		return this.m_settings.nextLabel.getText();
	}

	/**
	 * Sets the ViewChangeListener template parameter.
	 *
	 * @param name the ViewChangeListener template parameter name to set
	 */
	public void setViewChangeListener(String name) {
		this.m_settings.nextLabel.parse(name);
	}

	/**
	 * Gets the FolderChangeListener template parameter.
	 *
	 * @return the FolderChangeListener template parameter
	 */
	public String getFolderChangeListener() {
		return this.m_settings.backLabel.getText();
	}

	/**
	 * Sets the FolderChangeListener template parameter.
	 *
	 * @param name the FolderChangeListener template parameter name to set
	 */
	public void setFolderChangeListener(String name) {
		this.m_settings.backLabel.parse(name);
	}

	/**
	 * Gets the SelectionChangeListener template parameter.
	 *
	 * @return the SelectionChangeListener template parameter
	 */
	public String getSelectionChangeListener() {
		return this.m_settings.clearLabel.getText();
	}

	/**
	 * Sets the SelectionChangeListener template parameter.
	 *
	 * @param name the SelectionChangeListener template parameter name to set
	 */
	public void setSelectionChangeListener(String name) {
		this.m_settings.clearLabel.parse(name);
	}

	/**
	 * Gets the BeforePackageUploadListener template parameter.
	 *
	 * @return the BeforePackageUploadListener template parameter
	 */
	public String getBeforePackageUploadListener() {
		return this.m_settings.editLabel.getText();
	}

	/**
	 * Sets the BeforePackageUploadListener template parameter.
	 *
	 * @param name the BeforePackageUploadListener template parameter name to set
	 */
	public void setBeforePackageUploadListener(String name) {
		this.m_settings.editLabel.parse(name);
	}

	/**
	 * Gets the AfterPackageUploadListener template parameter.
	 *
	 * @return the AfterPackageUploadListener template parameter
	 */
	public String getAfterPackageUploadListener() {
		return this.m_settings.selectLabel.getText();
	}

	/**
	 * Sets the AfterPackageUploadListener template parameter.
	 *
	 * @param name the AfterPackageUploadListener template parameter name to set
	 */
	public void setAfterPackageUploadListener(String name) {
		this.m_settings.selectLabel.parse(name);
	}

	/**
	 * Gets the BeforeUploadListener template parameter.
	 *
	 * @return the BeforeUploadListener template parameter
	 */
	public String getBeforeUploadListener() {
		return this.m_settings.rotateRightLabel.getText();
	}

	/**
	 * Sets the BeforeUploadListener template parameter.
	 *
	 * @param name the BeforeUploadListener template parameter name to set
	 */
	public void setBeforeUploadListener(String name) {
		this.m_settings.rotateRightLabel.parse(name);
	}

	/**
	 * Gets the BeforeSendRequestListener template parameter.
	 *
	 * @return the BeforeSendRequestListener template parameter
	 */
	public String getBeforeSendRequestListener() {
		return this.m_settings.unselectLabel.getText();
	}

	/**
	 * Sets the BeforeSendRequestListener template parameter.
	 *
	 * @param name the BeforeSendRequestListener template parameter name to set
	 */
	public void setBeforeSendRequestListener(String name) {
		this.m_settings.unselectLabel.parse(name);
	}

	/**
	 * Gets the AfterSendRequestListener template parameter.
	 *
	 * @return the AfterSendRequestListener template parameter
	 */
	public String getAfterSendRequestListener() {
		return this.m_settings.rotateLeftLabel.getText();
	}

	/**
	 * Sets the AfterSendRequestListener template parameter.
	 *
	 * @param name the AfterSendRequestListener template parameter name to set
	 */
	public void setAfterSendRequestListener(String name) {
		this.m_settings.rotateLeftLabel.parse(name);
	}

	/**
	 * Gets the RestrictionFailedListener template parameter.
	 *
	 * @return the RestrictionFailedListener template parameter
	 */
	public String getRestrictionFailedListener() {
		return this.m_settings.deleteLabel.getText();
	}

	/**
	 * Sets the RestrictionFailedListener template parameter.
	 *
	 * @param name the RestrictionFailedListener template parameter name to set
	 */
	public void setRestrictionFailedListener(String name) {
		this.m_settings.deleteLabel.parse(name);
	}

	/**
	 * Gets the EnableDisproportionalExifThumbnails template property.
	 *
	 * @return the EnableDisproportionalExifThumbnails template property
	 */
	public String getEnableDisproportionalExifThumbnails() {
		return Boolean.toString(this.m_settings.showStatus.getValue());
	}

	/**
	 * Sets the EnableDisproportionalExifThumbnails template property.
	 *
	 * @param bok the EnableDisproportionalExifThumbnails template property to set
	 */
	public void setEnableDisproportionalExifThumbnails(String bok) {
		this.m_settings.showStatus.parse(bok);
	}

	/**
	 * Gets the EnableFileViewer template property.
	 *
	 * @return the EnableFileViewer template property
	 */
	public String getEnableFileViewer() {
		return Boolean.toString(this.m_settings.showPreview.getValue());
	}

	/**
	 * Sets the EnableFileViewer template property.
	 *
	 * @param bok the EnableFileViewer template property to set
	 */
	public void setEnableFileViewer(String bok) {
		this.m_settings.showPreview.parse(bok);
	}

	/**
	 * Gets the EnableContextMenu template property.
	 *
	 * @return the enableContextMenu property
	 */
	public String getEnableContextMenu() {
		return Boolean.toString(this.m_settings.showPreviewPane.getValue());
	}

	/**
	 * Sets the EnableContextMenu property.
	 *
	 * @param bok the enableContextMenu property to set
	 */
	public void setEnableContextMenu(String bok) {
		this.m_settings.showPreviewPane.parse(bok);
	}

	/**
	 * Gets the EnableFileNameTooltip template property.
	 *
	 * @return the EnableFileNameTooltip template property
	 */
	public String getEnableFileNameTooltip() {
		return Boolean.toString(this.m_settings.showSidebar.getValue());
	}

	/**
	 * Sets the EnableFileNameTooltip template property.
	 *
	 * @param bok the EnableFileNameTooltip template property to set
	 */
	public void setEnableFileNameTooltip(String bok) {
		this.m_settings.showSidebar.parse(bok);
	}

	/**
	 * Gets the EnableAutoRotation template property.
	 *
	 * @return the EnableAutoRotation template property
	 */
	public String getEnableAutoRotation() {
		return Boolean.toString(this.m_settings.allowSelectAll.getValue());
	}

	/**
	 * Sets the EnableAutoRotation template property.
	 *
	 * @param bok the EnableAutoRotation template property to set
	 */
	public void setEnableAutoRotation(String bok) {
		this.m_settings.allowSelectAll.parse(bok);
	}

	/**
	 * Gets the ConnectionTimeout template property.
	 *
	 * @return the ConnectionTimeout template property
	 */
	public String getConnectionTimeout() {
		return String.valueOf(this.m_settings.sizeLimit.getValue());
	}

	/**
	 * Sets the ConnectionTimeout template property.
	 *
	 * @param timeout the ConnectionTimeout property to set
	 */
	public void setConnectionTimeout(String timeout) {
		this.m_settings.sizeLimit.parse(timeout);
	}

	/**
	 * Gets the Unix file system root text.
	 *
	 * @return the Unix file system root text
	 */
	public String getUnixFileSystemRootText() {
		return this.m_settings.filesystemText.getText();
	}

	/**
	 * Sets the Unix file system root text.
	 *
	 * @param text the Unix file system root text to set
	 */
	public void setUnixFileSystemRootText(String text) {
		this.m_settings.filesystemText.parse(text);
		this.m_panel.repaint();
	}

	/**
	 * Gets the Unix home directory text.
	 *
	 * @return the Unix home directory text
	 */
	public String getUnixHomeDirectoryText() {
		return this.m_settings.homeFolderText.getText();
	}

	/**
	 * Sets the Unix home directory text.
	 *
	 * @param text the Unix home directory text to set
	 */
	public void setUnixHomeDirectoryText(String text) {
		this.m_settings.homeFolderText.parse(text);
		this.m_panel.repaint();
	}

	/**
	 * Applies a file mask; ignored while uploading.
	 *
	 * @param mask the mask option to change
	 * @param text the new mask
	 */
	private void applyFileMask(FileMaskOption mask, String text) {
		if (this.m_panel.isUploading()) {
			return;
		}

		String oldValue = mask.getText();
		mask.parse(text);
		if (!oldValue.equalsIgnoreCase(mask.getText())) {
			try {
				AccessController.doPrivileged(new CommitAction(this));
			} catch (Exception excp) {
				Closer.traceException(excp);
			}
			this.m_panel.repaint();
		}
	}

	/**
	 * Gets the FileMask template property.
	 *
	 * @return the FileMask template property
	 */
	public String getFileMask() {
		String result = this.m_settings.includeFilter.getValue();
		return result;
	}

	/**
	 * Sets the FileMask template property.
	 *
	 * @param glob the FileMask template property to set
	 */
	public void setFileMask(String glob) {
		this.applyFileMask(this.m_settings.includeFilter, glob);
	}

	/**
	 * Gets the DeniedFileMask template property.
	 *
	 * @return the DeniedFileMask template property
	 */
	public String getDeniedFileMask() {
		String result = this.m_settings.excludeFilter.getValue();
		return result;
	}

	/**
	 * Sets the DeniedFileMask template property.
	 *
	 * @param glob the DeniedFileMask template property to set
	 */
	public void setDeniedFileMask(String glob) {
		this.applyFileMask(this.m_settings.excludeFilter, glob);
	}

	/**
	 * Gets the AdditionalFormName template property.
	 *
	 * @return the AdditionalFormName template property
	 */
	public String getAdditionalFormName() {
		return this.m_settings.emptyText.getText();
	}

	/**
	 * Sets the AdditionalFormName template property.
	 *
	 * @param formName the AdditionalFormName template property to set
	 */
	public void setAdditionalFormName(String formName) {
		this.m_settings.emptyText.parse(formName);
		if (this.m_panel != null)
			this.m_panel.repaint();
	}

	/**
	 * Sets the DropFilesHereText template property.
	 *
	 * @param text the DropFilesHereText template property to set
	 */
	public void setDropFilesHereText(String text) {
		this.m_settings.dropHereText.parse(text);
		this.m_panel.repaint();
	}

	/**
	 * Gets the DropFilesHereText template property.
	 *
	 * @return the DropFilesHereText template property
	 */
	public String getDropFilesHereText() {
		return this.m_settings.dropHereText.getText();
	}

	/**
	 * Gets the ExtractExif property.
	 *
	 * @return the ExtractExif property
	 */
	public String getExtractExif() {
		return this.m_settings.toolTipText.getText();
	}

	/**
	 * Sets the ExtractExif property.
	 *
	 * @param text the ExtractExif property to set
	 */
	public void setExtractExif(String text) {
		this.m_settings.toolTipText.parse(text);
		if (this.m_panel != null)
			this.m_panel.repaint();
	}

	/**
	 * Gets the ExtractIptc property.
	 *
	 * @return the ExtractIptc property
	 */
	public String getExtractIptc() {
		return this.m_settings.helpText.getText();
	}

	/**
	 * Sets the ExtractIptc property.
	 *
	 * @param text the ExtractIptc property to set
	 */
	public void setExtractIptc(String text) {
		this.m_settings.helpText.parse(text);
		if (this.m_panel != null)
			this.m_panel.repaint();
	}

	/**
	 * Gets the MetaDataSeparator property.
	 *
	 * @return the MetaDataSeparator property
	 */
	public String getMetadataValueSeparator() {
		return this.m_settings.separatorText.getText();
	}

	/**
	 * Sets the MetaDataSeparator property.
	 *
	 * @param text the MetaDataSeparator property to set
	 */
	public void setMetadataValueSeparator(String text) {
		this.m_settings.separatorText.parse(text);
	}

	/**
	 * Gets the QualityMeterFormats Property.
	 *
	 * @return the QualityMeterFormats Property
	 */
	public String getQualityMeterFormats() {
		return this.m_settings.qualityMeters.getText();
	}

	/**
	 * Sets the QualityMeterFormats Property.
	 *
	 * @param formats the QualityMeterFormats to set
	 */
	public void setQualityMeterFormats(String formats) {
		if (this.m_settings.imageProcessor.allowsQualityMeterFormats(formats)) {
			this.m_settings.qualityMeters.parse(formats);
		}
		if (this.m_panel != null)
			this.m_panel.repaint();
	}

	/**
	 * Sets the EnableCmyk Property.
	 *
	 * @param enabled the EnableCmyk property to set
	 */
	public void setEnableCmyk(String enabled) {
		boolean prevValue = this.m_settings.showFolders.getValue();
		this.m_settings.showFolders.parse(enabled);
		if (prevValue != this.m_settings.showFolders.getValue()) {
			this.m_panel.revalidateItems();
		}
	}

	/**
	 * Gets the EnableCmyk Property.
	 *
	 * @return the EnableCmyk property
	 */
	public String getEnableCmyk() {
		return Boolean.toString(this.m_settings.showFolders.getValue());
	}

	/**
	 * Gets the PreviewQuality Property.
	 *
	 * @return the PreviewQuality property
	 */
	public String getPreviewQuality() {
		return this.m_settings.thumbnailSize.getValue().toString();
	}

	/**
	 * Sets the PreviewQuality Property.
	 *
	 * @param previewQuality the PreviewQuality Property to set
	 */
	public void setPreviewQuality(String previewQuality) {
		this.m_settings.thumbnailSize.parse(previewQuality);
	}

	/**
	 * Gets the number of files that will be uploaded.
	 *
	 * @return the number of files that will be uploaded
	 */
	public int getUploadFileCount() {
		return this.m_panel.getUploadFileCount();
	}

	/**
	 * Gets the total file size in bytes.
	 *
	 * @return the total size of the upload list
	 */
	public int getTotalFileSize() {
		return (int) this.m_panel.getTotalFileSize();
	}

	/**
	 * Gets the version of the ImageUploader.
	 *
	 * @return the version of the ImageUploader
	 */
	public String getVersion() {
		String aContents = new String(BuildInfo.version);
		return aContents;
	}

	/**
	 * Gets the file name of an upload list file item.
	 *
	 * @param idx the index of the file, starting with 0
	 * @return the file name of the file
	 */
	public String getUploadFileName(int idx) {
		String result = "";
		try {
			result = (String) AccessController.doPrivileged(new GetStringAction(this, idx));
		} catch (Exception err) {
			String details = (new StringBuilder()).append("getUploadFileName() failed. ").toString();
			this.m_settings.popupManager.logError(details, err);
		}
		return result;
	}

	/**
	 * Gets the tag of the specified file.
	 *
	 * @param i the index of the file item
	 * @return the textual tag of the file
	 */
	public String getUploadFileTag(int i) {
		return this.m_panel.getFileTag(i);
	}

	/**
	 * Sets the tag for a given file.
	 *
	 * @param idx     the index of the file item
	 * @param newText the textual tag to be associated with the file
	 */
	public void setUploadFileTag(int idx, String newText) {
		this.m_panel.setFileTag(idx, newText);
	}

	/**
	 * Gets the description for a given file.
	 *
	 * @param idx the index of the file item
	 * @return the description of the file
	 */
	public String getUploadFileDescription(int idx) {
		String description = this.m_panel.getFileDescription(idx);
		return description;
	}

	/**
	 * Sets the description for a given file, cut to the maximum description length.
	 *
	 * @param idx         the index of the file item
	 * @param description the description of the file
	 */
	public void setUploadFileDescription(int idx, String description) {
		description = description.substring(0, Math.min(description.length(), this.m_settings.maxThumbnailSize.getValue()));
		this.m_panel.setFileDescription(idx, description);
	}

	/**
	 * Determines whether a particular file on an upload list is focused.
	 *
	 * @param i the index of the file item
	 * @return true if the file is focused
	 */
	public boolean getUploadFileFocused(int i) {
		return this.m_panel.isFileFocused(i);
	}

	/**
	 * Determines whether a particular file on an upload list is selected.
	 *
	 * @param i the index of the file item
	 * @return true if the file is selected
	 */
	public boolean getUploadFileSelected(int i) {
		return this.m_panel.isFileSelected(i);
	}

	/**
	 * Mark a particular file on an upload list as selected or not selected
	 *
	 * @param i the index of the file item
	 */
	public void setUploadFileSelected(int i, String selected) {
		BooleanOption option = new BooleanOption(false);
		option.parse(selected);
		this.m_panel.setFileSelected(i, option.getValue());
	}

	/**
	 * Gets the GUID of the file.
	 *
	 * @param i the index of the file item
	 * @return the GUID of the file
	 */
	public String getUploadFileGuid(int i) {
		String result = new String(this.m_panel.getFileGuid(i));
		return result;
	}

	/**
	 * Gets the type of the file.
	 *
	 * @param i the index of the file item
	 * @return the file type
	 */
	public String getUploadFileType(int i) {
		return this.m_panel.getFileType(i);
	}

	/**
	 * Gets the file size of a file item in bytes.
	 *
	 * @param idx the index of the file item
	 * @return the file size of the file item in bytes
	 */
	public long getUploadFileSize(int idx) {
		Long result = new Long(0);
		try {
			result = (Long) AccessController.doPrivileged(new GetFileSizeAction(this, idx));
		} catch (Exception err) {
			String details = (new StringBuilder()).append("getUploadFileSize() failed. ").toString();
			this.m_settings.popupManager.logError(details, err);
		}
		return result;
	}

	/**
	 * Gets the width of a picture on an upload list in pixels.
	 *
	 * @param i the index of the file item
	 * @return the image width of the file in pixels
	 */
	public long getUploadFileWidth(int i) {
		long result = 0;
		try {
			result = (Long) AccessController.doPrivileged(new GetFileTimeAction(this, i));
		} catch (Exception err) {
			String details = (new StringBuilder()).append("getUploadFileWidth() failed. ").toString();
			this.m_settings.popupManager.logError(details, err);
		}
		return result;
	}

	/**
	 * Gets the height of a picture on an upload list in pixels.
	 *
	 * @param i the index of the file item
	 * @return the image height of the file in pixels
	 */
	public long getUploadFileHeight(int i) {
		long result = 0;
		try {
			result = (Long) AccessController.doPrivileged(new GetFileFlagsAction(this, i));
		} catch (Exception err) {
			String details = (new StringBuilder()).append("getUploadFileHeight() failed. ").toString();
			this.m_settings.popupManager.logError(details, err);
		}
		return result;
	}

	/**
	 * Gets the horizontal image resolution.
	 *
	 * @param i the index of the file item
	 * @return the horizontal resolution
	 */
	public long getUploadFileHorizontalResolution(int i) {
		return this.m_panel.getHorizontalResolution(i);
	}

	/**
	 * Gets the vertical image resolution.
	 *
	 * @param i the index of the file item
	 * @return the vertical resolution
	 */
	public long getUploadFileVerticalResolution(int i) {
		return this.m_panel.getVerticalResolution(i);
	}

	/**
	 * Gets the rotation angle assigned to a photo.
	 *
	 * @param i the index of the image in the file list
	 * @return the rotation angle assigned to a photo
	 */
	public long getUploadFileAngle(int i) {
		return this.m_panel.getFileAngle(i);
	}

	/**
	 * Sets the rotation angle to be applied to a photo.
	 *
	 * @param idx   the index of the image in the file list
	 * @param angle the rotation angle to be applied to a photo
	 */
	public void setUploadFileAngle(int idx, String angle) {
		this.m_panel.setFileAngle(idx, (String) angle);
	}

	/**
	 * Sets the bounds to be applied to a photo.
	 *
	 * @param idx      the index of the image in the file list
	 * @param vsBounds the four crop bounds to be applied to a photo
	 */
	public void setUploadFileCropBounds(int idx, int vsBounds[]) {
		if (vsBounds == null || vsBounds.length != 4) {
			return;
		}
		this.m_panel.setCropBounds(idx, vsBounds[0], vsBounds[1], vsBounds[2], vsBounds[3]);
	}

	/**
	 * Gets the bounds assigned to a photo.
	 *
	 * @param i the index of the image in the file list
	 * @return the crop bounds assigned to a photo
	 */
	public int[] getUploadFileCropBounds(int i) {
		return this.m_panel.getCropBounds(i);
	}

	/**
	 * Removes a file from the upload list.
	 *
	 * @param idx the zero-based index of the file
	 */
	public void UploadFileRemove(int idx) {
		this.m_panel.removeFile(idx);
	}

	/**
	 * Removes a file from the upload list.
	 *
	 * @param guid the GUID of the file
	 */
	public void UploadFileRemoveByGuid(String guid) {
		this.m_panel.removeFileByGuid(guid);
	}

	/**
	 * Adds files to the upload list.
	 */
	public void AddFiles() {
		try {
			AccessController.doPrivileged(new StartAction(this));
		} catch (Exception err) {
			String details = (new StringBuilder()).append("AddFiles() failed. ").toString();
			this.m_settings.popupManager.logError(details, err);
		}
	}

	/**
	 * Adds folders to the upload list.
	 */
	public void AddFolders() {
		try {
			AccessController.doPrivileged(new StopAction(this));
		} catch (Exception err) {
			String details = (new StringBuilder()).append("AddFolders() failed. ").toString();
			this.m_settings.popupManager.logError(details, err);
		}
	}

	/**
	 * Goes to the specified folder.
	 *
	 * @param path the full path name of the folder
	 * @return true if the folder changes successfully
	 */
	public boolean GoToFolder(String path) {
		boolean result;
		try {
			result = (Boolean) AccessController.doPrivileged(new ExistenceCheckAction(this, path));
		} catch (Exception err) {
			String details = (new StringBuilder()).append("GoToFolder() failed. ").toString();
			this.m_settings.popupManager.logError(details, err);
			result = UploaderPanel.folderExists(path);
		}
		return result;
	}

	/**
	 * Determines whether user can go to the specified folder.
	 *
	 * @param path the full path name of the folder
	 * @return true if the ImageUploader can change the folder
	 */
	public boolean CanGoToFolder(String path) {
		Boolean result = new Boolean(false);
		try {
			result = (Boolean) AccessController.doPrivileged(new FileExistsAction(this, path));
		} catch (Exception err) {
			String details = (new StringBuilder()).append("CanGoToFolder() failed. ").toString();
			this.m_settings.popupManager.logError(details, err);
		}
		return result;
	}

	/**
	 * Switches to the parent folder.
	 *
	 * @return true if user can go to the parent folder
	 */
	public boolean GoToParentFolder() {
		Boolean result = new Boolean(false);
		try {
			result = (Boolean) AccessController.doPrivileged(new ContainsCheckAction(this));
		} catch (Exception err) {
			String details = (new StringBuilder()).append("GoToParentFolder() failed. ").toString();
			this.m_settings.popupManager.logError(details, err);
		}
		return result;
	}

	/**
	 * Switches to the previous folder.
	 *
	 * @return true if user can go to the previous folder
	 */
	public boolean GoToPreviousFolder() {
		Boolean result = new Boolean(false);
		try {
			result = (Boolean) AccessController.doPrivileged(new StateCheckAction(this));
		} catch (Exception err) {
			String details = (new StringBuilder()).append("GoToPreviousFolder() failed. ").toString();
			this.m_settings.popupManager.logError(details, err);
		}
		return result;
	}

	/**
	 * Gets the hash algorithms, each followed by a semicolon.
	 *
	 * @return the hash algorithms
	 */
	public String getHashAlgorithm() {
		List<String> list = this.m_settings.getAllowedExtensions();
		String result = "";
		for (String item : list) {
			result = result + item + ";";
		}
		return result;
	}

	/**
	 * Sets the hash algorithms.
	 *
	 * @param list the hash algorithms to set
	 */
	public void setHashAlgorithm(String list) {
		if (m_settings.imageProcessor.allowsHashAlgorithm(list)) {
			m_settings.setAllowedExtensions(list);
		}
	}

	/**
	 * Message text in deletion confirmation dialog.
	 *
	 * @return the message text
	 */
	public String getDeleteFilesDialogMessage() {
		return this.m_settings.confirmDeleteText.getText();
	}

	/**
	 * Sets the message text in deletion confirmation dialog.
	 *
	 * @param text the message to set
	 */
	public void setDeleteFilesDialogMessage(String text) {
		this.m_settings.confirmDeleteText.parse(text);
	}

	/**
	 * Title of deletion confirmation dialog.
	 *
	 * @return the title
	 */
	public String getDeleteFilesDialogTitleText() {
		return this.m_settings.deleteFileText.getText();
	}

	/**
	 * Sets the title of deletion confirmation dialog.
	 *
	 * @param text the title to set
	 */
	public void setDeleteFilesDialogTitleText(String text) {
		this.m_settings.deleteFileText.parse(text);
	}

	/**
	 * Message text in file deletion error dialog.
	 *
	 * @return the message text
	 */
	public String getDeletingFilesErrorMessage() {
		return this.m_settings.deleteErrorText.getText();
	}

	/**
	 * Sets the message text in file deletion error dialog.
	 *
	 * @param text the message to set
	 */
	public void setDeletingFilesErrorMessage(String text) {
		this.m_settings.deleteErrorText.parse(text);
	}

	/**
	 * Adds new upload converter.
	 *
	 * @return the new converter reference (the index)
	 */
	public int AddConverter(String name) {
		return this.m_settings.addPreset(new ConverterPreset(name));
	}

	/**
	 * Removes an upload converter by the specified index.
	 *
	 * @param idx the index of the converter to remove
	 */
	public void RemoveConverter(String idx) {
		try {
			this.m_settings.removePreset(Integer.parseInt(idx));
		} catch (IndexOutOfBoundsException err) {
			this.m_settings.popupManager.logWarning("RemoveConverter() failed. " + err.getMessage());
		}
	}

	/**
	 * Gets the number of converters.
	 *
	 * @return converter count
	 */
	public int getConverterCount() {
		return this.m_settings.getPresetCount();
	}

	public void setConverterThumbnailResolution(String idx, String thumbnailResolution) {
		try {
			int index = Integer.parseInt(idx);
			this.m_settings.getPreset(index).resolution.parse(thumbnailResolution);
		} catch (IndexOutOfBoundsException err) {
			this.m_settings.popupManager.logWarning("setConverterThumbnailResolution() failed. " + err.getMessage());
		}
	}

	/**
	 * Gets the thumbnail resolution.
	 *
	 * @param idx the index of the converter
	 * @return the thumbnail resolution
	 */
	public String getConverterThumbnailResolution(String idx) {
		String result = "";
		try {
			int index = Integer.parseInt(idx);
			result = String.valueOf(this.m_settings.getPreset(index).resolution.getValue());
		} catch (IndexOutOfBoundsException err) {
			this.m_settings.popupManager.logWarning("getConverterThumbnailResolution() failed. " + err.getMessage());
		}
		return result;
	}

	public void setConverterThumbnailBgColor(String idx, String thumbnailBgColor) {
		try {
			int index = Integer.parseInt(idx);
			this.m_settings.getPreset(index).backgroundColor.parse(thumbnailBgColor);
		} catch (IndexOutOfBoundsException err) {
			this.m_settings.popupManager.logWarning("setConverterThumbnailBgColor() failed. " + err.getMessage());
		}
	}

	/**
	 * Gets the color for the thumbnail background.
	 *
	 * @param idx the index of the converter
	 * @return the color for the thumbnail background
	 */
	public String getConverterThumbnailBgColor(String idx) {
		String result = "";

		int index = Integer.parseInt(idx);
		result = this.m_settings.getPreset(index).backgroundColor.getValue();

		return result;
	}

	/**
	 * Sets the mode of thumbnail fitting.
	 *
	 * @param thumbnailFitMode the new ThumbnailFitMode
	 * @param idx              the index of the converter
	 */
	public void setConverterThumbnailFitMode(String idx, String thumbnailFitMode) {
		try {
			int index = Integer.parseInt(idx);
			this.m_settings.getPreset(index).fitMode.parse(thumbnailFitMode);
		} catch (IndexOutOfBoundsException err) {
			this.m_settings.popupManager.logWarning("setConverterThumbnailFitMode() failed. " + err.getMessage());
		}
	}

	/**
	 * Gets the mode of thumbnail fitting.
	 *
	 * @param idx the index of the converter
	 * @return the thumbnail fit mode
	 */
	public String getConverterThumbnailFitMode(String idx) {
		String result = "";

		try {
			int index = Integer.parseInt(idx);
			result = this.m_settings.getPreset(index).fitMode.getValue().toString();
		} catch (IndexOutOfBoundsException err) {
			this.m_settings.popupManager.logWarning("getConverterThumbnailFitMode() failed. " + err.getMessage());
		}
		return result;
	}

	/**
	 * Sets the keep color space flag.
	 *
	 * @param thumbnailKeepColorSpace keep color space
	 * @param idx                     the index of the converter
	 */
	public void setConverterThumbnailKeepColorSpace(String idx, String thumbnailKeepColorSpace) {
		try {
			if (this.m_settings.imageProcessor.allowsKeepColorSpace(thumbnailKeepColorSpace)) {
				int index = Integer.parseInt(idx);
				this.m_settings.getPreset(index).keepColorSpace.parse(thumbnailKeepColorSpace);
			}
		} catch (IndexOutOfBoundsException err) {
			this.m_settings.popupManager.logWarning("setConverterThumbnailKeepColorSpace() failed. " + err.getMessage());
		}
	}

	/**
	 * Gets the keep color space flag.
	 *
	 * @param idx the index of the converter
	 * @return keep color space
	 */
	public boolean getConverterThumbnailKeepColorSpace(String idx) {
		boolean result = false;
		try {
			int index = Integer.parseInt(idx);
			result = this.m_settings.getPreset(index).keepColorSpace.getValue();
		} catch (IndexOutOfBoundsException err) {
			this.m_settings.popupManager.logWarning("getConverterThumbnailKeepColorSpace() failed. " + err.getMessage());
		}
		return result;
	}

	/**
	 * Sets the mode of compressing and resizing.
	 *
	 * @param mode the mode of compressing and resizing
	 * @param idx  the index of the converter
	 */
	public void setConverterMode(String idx, String mode) {
		try {
			int index = Integer.parseInt(idx);
			this.m_settings.getPreset(index).setMode(mode);
		} catch (IndexOutOfBoundsException err) {
			this.m_settings.popupManager.logWarning("setConverterMode() failed. " + err.getMessage());
		}
	}

	/**
	 * Gets the mode of compressing and resizing.
	 *
	 * @param idx the index of the converter
	 * @return the mode of compressing and resizing
	 */
	public String getConverterMode(String idx) {
		String result = "";
		try {
			int index = Integer.parseInt(idx);
			result = this.m_settings.getPreset(index).getMode();
		} catch (IndexOutOfBoundsException err) {
			this.m_settings.popupManager.logWarning("getConverterMode() failed. " + err.getMessage());
		}
		return result;
	}

	/**
	 * Sets the thumbnail resize quality.
	 *
	 * @param thumbnailResizeQuality the thumbnail resize quality
	 * @param idx                    the index of the converter
	 */
	public void setConverterThumbnailResizeQuality(String idx, String thumbnailResizeQuality) {
		try {
			int index = Integer.parseInt(idx);
			this.m_settings.getPreset(index).resizeQuality.parse(thumbnailResizeQuality);
		} catch (IndexOutOfBoundsException err) {
			this.m_settings.popupManager.logWarning("setConverterThumbnailResizeQuality() failed. " + err.getMessage());
		}
	}

	/**
	 * Gets the thumbnail resize quality.
	 *
	 * @param idx the index of the converter
	 * @return the thumbnail resize quality
	 */
	public String getConverterThumbnailResizeQuality(String idx) {
		String result = "";
		try {
			int index = Integer.parseInt(idx);
			result = this.m_settings.getPreset(index).resizeQuality.getValue().toString();
		} catch (IndexOutOfBoundsException err) {
			this.m_settings.popupManager.logWarning("getConverterThumbnailResizeQuality() failed. " + err.getMessage());
		}

		return result;
	}

	/**
	 * Sets the width of a thumbnail.
	 *
	 * @param thumbnailWidth the width of a thumbnail
	 * @param idx            the index of the converter
	 */
	public void setConverterThumbnailWidth(String idx, String thumbnailWidth) {
		try {
			int index = Integer.parseInt(idx);
			this.m_settings.getPreset(index).width.parse(thumbnailWidth);
		} catch (IndexOutOfBoundsException err) {
			this.m_settings.popupManager.logWarning("setConverterThumbnailWidth() failed. " + err.getMessage());
		}
	}

	/**
	 * Gets the width of a thumbnail.
	 *
	 * @param idx the index of the converter
	 * @return the width of a thumbnail
	 */
	public int getConverterThumbnailWidth(String idx) {
		int result = -1;
		try {
			int index = Integer.parseInt(idx);
			result = this.m_settings.getPreset(index).width.getValue();
		} catch (IndexOutOfBoundsException err) {
			this.m_settings.popupManager.logWarning("getConverterThumbnailWidth() failed. " + err.getMessage());
		}
		return result;
	}

	/**
	 * Sets the height of a thumbnail.
	 *
	 * @param thumbnailHeight the height of a thumbnail
	 * @param idx             the index of the converter
	 */
	public void setConverterThumbnailHeight(String idx, String thumbnailHeight) {
		try {
			int index = Integer.parseInt(idx);
			this.m_settings.getPreset(index).height.parse(thumbnailHeight);
		} catch (IndexOutOfBoundsException err) {
			this.m_settings.popupManager.logWarning("setConverterThumbnailHeight() failed. " + err.getMessage());
		}
	}

	/**
	 * Gets the height of a thumbnail.
	 *
	 * @param idx the index of the converter
	 * @return the height of a thumbnail
	 */
	public int getConverterThumbnailHeight(String idx) {
		int result = -1;
		try {
			int index = Integer.parseInt(idx);
			result = this.m_settings.getPreset(index).height.getValue();
		} catch (IndexOutOfBoundsException err) {
			this.m_settings.popupManager.logWarning("getConverterThumbnailHeight() failed. " + err.getMessage());
		}
		return result;
	}

	/**
	 * Sets the compression quality of a thumbnail.
	 *
	 * @param thumbnailJpegQuality the compression quality of a thumbnail
	 * @param idx                  the index of the converter
	 */
	public void setConverterThumbnailJpegQuality(String idx, String thumbnailJpegQuality) {
		try {
			int index = Integer.parseInt(idx);
			this.m_settings.getPreset(index).jpegQuality.parse(thumbnailJpegQuality);
		} catch (IndexOutOfBoundsException err) {
			this.m_settings.popupManager.logWarning("setConverterThumbnailJpegQuality() failed. " + err.getMessage());
		}
	}

	/**
	 * Gets the compression quality of a thumbnail.
	 *
	 * @param idx the index of the converter
	 * @return the compression quality of a thumbnail
	 */
	public int getConverterThumbnailJpegQuality(String idx) {
		int result = -1;
		try {
			int index = Integer.parseInt(idx);
			result = this.m_settings.getPreset(index).jpegQuality.getValue();
		} catch (IndexOutOfBoundsException err) {
			this.m_settings.popupManager.logWarning("getConverterThumbnailJpegQuality() failed. " + err.getMessage());
		}
		return result;
	}

	/**
	 * Sets the copy EXIF flag.
	 *
	 * @param isCopyExif do or not copy EXIF
	 * @param idx        the index of the converter
	 */
	public void setConverterThumbnailCopyExif(String idx, String isCopyExif) {
		try {
			if (this.m_settings.imageProcessor.allowsCopyExif(isCopyExif)) {
				int index = Integer.parseInt(idx);
				this.m_settings.getPreset(index).copyExif.parse(isCopyExif);
			}
		} catch (IndexOutOfBoundsException err) {
			this.m_settings.popupManager.logWarning("setConverterThumbnailCopyExif() failed. " + err.getMessage());
		}
	}

	/**
	 * Gets the copy EXIF flag.
	 *
	 * @param idx the index of the converter
	 * @return do or not copy EXIF
	 */
	public boolean getConverterThumbnailCopyExif(String idx) {
		boolean result = false;
		try {
			int index = Integer.parseInt(idx);
			result = this.m_settings.getPreset(index).copyExif.getValue();
		} catch (IndexOutOfBoundsException err) {
			this.m_settings.popupManager.logWarning("getConverterThumbnailCopyExif() failed. " + err.getMessage());
		}
		return result;
	}

	/**
	 * Sets the compress oversized flag.
	 *
	 * @param doCompressOversizedOnly compress oversized
	 * @param idx                     the index of the converter
	 */
	public void setConverterThumbnailCompressOversizedOnly(String idx, String doCompressOversizedOnly) {
		try {
			int index = Integer.parseInt(idx);
			this.m_settings.getPreset(index).compressOversizedOnly.parse(doCompressOversizedOnly);
		} catch (IndexOutOfBoundsException err) {
			this.m_settings.popupManager.logWarning("setConverterThumbnailCompressOversizedOnly() failed. " + err.getMessage());
		}
	}

	/**
	 * Gets the compress oversized flag.
	 *
	 * @param idx the index of the converter
	 * @return compress oversized
	 */
	public boolean getConverterThumbnailCompressOversizedOnly(String idx) {
		boolean result = false;
		try {
			int index = Integer.parseInt(idx);
			result = this.m_settings.getPreset(index).compressOversizedOnly.getValue();
		} catch (IndexOutOfBoundsException err) {
			this.m_settings.popupManager.logWarning("getConverterThumbnailCompressOversizedOnly() failed. " + err.getMessage());
		}
		return result;
	}

	/**
	 * Sets the apply crop flag.
	 *
	 * @param isApplyCrop the apply crop flag
	 * @param idx         the index of the converter
	 */
	public void setConverterThumbnailApplyCrop(String idx, String isApplyCrop) {
		try {
			int index = Integer.parseInt(idx);
			this.m_settings.getPreset(index).applyCrop.parse(isApplyCrop);
		} catch (IndexOutOfBoundsException err) {
			this.m_settings.popupManager.logWarning("setConverterThumbnailApplyCrop() failed. " + err.getMessage());
		}
	}

	/**
	 * Gets the apply crop flag.
	 *
	 * @param idx the index of the converter
	 * @return the apply crop flag
	 */
	public boolean getConverterThumbnailApplyCrop(String idx) {
		boolean result = false;
		try {
			int index = Integer.parseInt(idx);
			result = this.m_settings.getPreset(index).applyCrop.getValue();
		} catch (IndexOutOfBoundsException err) {
			this.m_settings.popupManager.logWarning("getConverterThumbnailApplyCrop() failed. " + err.getMessage());
		}
		return result;
	}

	/**
	 * Sets the 'Copy IPTC' flag.
	 *
	 * @param thumbnailCopyIptc copy IPTC to the processing results
	 * @param idx               the index of the converter
	 */
	public void setConverterThumbnailCopyIptc(String idx, String thumbnailCopyIptc) {
		try {
			int index = Integer.parseInt(idx);
			this.m_settings.getPreset(index).copyIptc.parse(thumbnailCopyIptc);
		} catch (IndexOutOfBoundsException err) {
			this.m_settings.popupManager.logWarning("setConverterThumbnailCopyIptc() failed. " + err.getMessage());
		}
	}

	/**
	 * Gets the 'Copy IPTC' flag.
	 *
	 * @param idx the index of the converter
	 * @return copy IPTC to the processing results
	 */
	public boolean getConverterThumbnailCopyIptc(String idx) {
		boolean result = false;
		try {
			int index = Integer.parseInt(idx);
			result = this.m_settings.getPreset(index).copyIptc.getValue();
		} catch (IndexOutOfBoundsException err) {
			this.m_settings.popupManager.logWarning("getConverterThumbnailCopyIptc() failed. " + err.getMessage());
		}
		return result;
	}

	/**
	 * Sets the watermark of a converter.
	 *
	 * @param thumbnailWatermark watermark to the processing results
	 * @param idx                the index of the converter
	 */
	public void setConverterThumbnailWatermark(String idx, String thumbnailWatermark) {
		try {
			int aIdx = Integer.parseInt(idx);
			if (aIdx < 0 || aIdx >= this.m_settings.getPresetCount()) {
				return;
			}
			Watermark watermark = this.m_settings.getPreset(aIdx).getWatermark();
			watermark.parse(thumbnailWatermark);

			if (watermark.isImage()) {
				if (watermark.getImage() == null) {
					AccessController.doPrivileged(new WatermarkSaveAction(this, watermark, aIdx));
				}
			}
		} catch (Exception err) {
			this.m_settings.popupManager.logError("setConverterThumbnailWatermark() failed. ", err);
		}
	}

	public String getConverterThumbnailWatermark(String idx) {
		try {
			int index = Integer.parseInt(idx);
			return this.m_settings.getPreset(index).getWatermark().toParameterString();
		} catch (IndexOutOfBoundsException err) {
			this.m_settings.popupManager.logInfo("getConverterThumbnailWatermark() failed. " + err.getMessage());
		}
		return null;
	}

	/**
	 * Gets the height of the quality meter.
	 *
	 * @return the height of the quality meter
	 */
	public String getQualityMeterHeight() {
		return String.valueOf(this.m_settings.jpegQuality.getValue());
	}

	/**
	 * Sets the height of the quality meter.
	 *
	 * @param quality the height of the quality meter to set
	 */
	public void setQualityMeterHeight(String quality) {
		this.m_settings.jpegQuality.parse(quality);
	}

	/**
	 * Gets the EnableInstantUpload property.
	 *
	 * @return the EnableInstantUpload property
	 */
	public String getEnableInstantUpload() {
		return Boolean.toString(this.m_settings.allowDragDrop.getValue());
	}

	/**
	 * Sets the EnableInstantUpload property.
	 *
	 * @param enabled the EnableInstantUpload property to set
	 */
	public void setEnableInstantUpload(String enabled) {
		if (!this.m_panel.isUploading() && this.m_settings.layout.getValue() == PaneLayout.OnePane) {
			this.m_settings.allowDragDrop.parse(enabled);
		}
	}

	/**
	 * Sets the tooltip text for the rotation button.
	 *
	 * @param tooltip the tooltip text for the rotation button to set
	 */
	public void setRotationIconTooltip(String tooltip) {
		m_settings.actionController.setTooltip(UiImage.RotationButton, (String) tooltip);
	}

	/**
	 * Gets the tooltip text for the rotation button.
	 *
	 * @return the tooltip text for the rotation button
	 */
	public String getRotationIconTooltip() {
		return this.m_settings.actionController.getTooltip(UiImage.RotationButton);
	}

	/**
	 * Sets the tooltip for the description editor button.
	 *
	 * @param tooltip the tooltip to set
	 */
	public void setDescriptionEditorIconTooltip(String tooltip) {
		m_settings.actionController.setTooltip(UiImage.DescriptionEditorButton, (String) tooltip);
	}

	/**
	 * Gets the tooltip for the description editor button.
	 *
	 * @return the tooltip
	 */
	public String getDescriptionEditorIconTooltip() {
		return this.m_settings.actionController.getTooltip(UiImage.DescriptionEditorButton);
	}

	/**
	 * Sets the tooltip for the ImageEditor button
	 *
	 * @param tooltip the tooltip
	 */
	public void setImageEditorIconTooltip(String tooltip) {
		m_settings.actionController.setTooltip(UiImage.ImageEditorButton, tooltip);
	}

	/**
	 * Gets the tooltip for ImageEditor button
	 */
	public String getImageEditorIconTooltip() {
		return this.m_settings.actionController.getTooltip(UiImage.ImageEditorButton);
	}

	/**
	 * Sets the tooltip for the removal button
	 *
	 * @param tooltip the tooltip
	 */
	public void setRemovalIconTooltip(String tooltip) {
		m_settings.actionController.setTooltip(UiImage.RemovalButton, (String) tooltip);
	}

	/**
	 * Gets the tooltip for the removal button
	 *
	 * @return the tooltip
	 */
	public String getRemovalIconTooltip() {
		return this.m_settings.actionController.getTooltip(UiImage.RemovalButton);
	}

	/**
	 * Sets the tooltip for the image cropped icon
	 *
	 * @param tooltip the tooltip
	 */
	public void setImageCroppedIconTooltip(String tooltip) {
		m_settings.actionController.setTooltip(UiImage.ImageCroppedIcon, (String) tooltip);
	}

	/**
	 * Gets the tooltip for the image cropped icon
	 *
	 * @return the tooltip
	 */
	public String getImageCroppedIconTooltip() {
		return this.m_settings.actionController.getTooltip(UiImage.ImageCroppedIcon);
	}

	/**
	 * Sets the RotationIcon.ImageFormat property.
	 *
	 * @param format the RotationIcon.ImageFormat string to set
	 */
	public void setRotationIconImageFormat(String format) {
		m_settings.actionController.setImageFormat(UiImage.RotationButton, (String) format);
		m_settings.fileController.reloadImages();
	}

	/**
	 * Gets the RotationIcon.ImageFormat property.
	 *
	 * @return the RotationIcon.ImageFormat string
	 */
	public String getRotationIconImageFormat() {
		return this.m_settings.actionController.getImageFormat(UiImage.RotationButton);
	}

	/**
	 * Sets the DescriptionEditorIcon.ImageFormat property.
	 *
	 * @param format the DescriptionEditorIcon.ImageFormat string to set
	 */
	public void setDescriptionEditorIconImageFormat(String format) {
		m_settings.actionController.setImageFormat(UiImage.DescriptionEditorButton, (String) format);
		m_settings.fileController.reloadImages();
	}

	/**
	 * Gets the DescriptionEditorIcon.ImageFormat property.
	 *
	 * @return the DescriptionEditorIcon.ImageFormat string
	 */
	public String getDescriptionEditorIconImageFormat() {
		return this.m_settings.actionController.getImageFormat(UiImage.DescriptionEditorButton);
	}

	/**
	 * Sets the ImageEditorIcon.ImageFormat property.
	 *
	 * @param format the ImageEditorIcon.ImageFormat string to set
	 */
	public void setImageEditorIconImageFormat(String format) {
		m_settings.actionController.setImageFormat(UiImage.ImageEditorButton, format);
		m_settings.fileController.reloadImages();
	}

	/**
	 * Gets the ImageEditorIcon.ImageFormat property.
	 *
	 * @return the ImageEditorIcon.ImageFormat string
	 */
	public String getImageEditorIconImageFormat() {
		return this.m_settings.actionController.getImageFormat(UiImage.ImageEditorButton);
	}

	/**
	 * Sets the RemovalIcon.ImageFormat property.
	 *
	 * @param format the RemovalIcon.ImageFormat string to set
	 */
	public void setRemovalIconImageFormat(String format) {
		m_settings.actionController.setImageFormat(UiImage.RemovalButton, (String) format);
		m_settings.fileController.reloadImages();
	}

	/**
	 * Gets the RemovalIcon.ImageFormat property.
	 *
	 * @return the RemovalIcon.ImageFormat string
	 */
	public String getRemovalIconImageFormat() {
		return this.m_settings.actionController.getImageFormat(UiImage.RemovalButton);
	}

	/**
	 * Sets the ImageCroppedIcon.ImageFormat property.
	 *
	 * @param format the ImageCroppedIcon.ImageFormat string to set
	 */
	public void setImageCroppedIconImageFormat(String format) {
		m_settings.actionController.setImageFormat(UiImage.ImageCroppedIcon, format);
		m_settings.fileController.reloadImages();
	}

	/**
	 * Sets the DescriptionAddedIcon.ImageFormat property.
	 *
	 * @param format the DescriptionAddedIcon.ImageFormat string to set
	 */
	public void setDescriptionAddedIconImageFormat(String format) {
		m_settings.actionController.setImageFormat(UiImage.DescriptionAddedIcon, format);
		m_settings.fileController.reloadImages();
	}

	/**
	 * Gets the DescriptionAddedIcon.ImageFormat property.
	 *
	 * @return the DescriptionAddedIcon.ImageFormat string
	 */
	public String getDescriptionAddedIconImageFormat() {
		return this.m_settings.actionController.getImageFormat(UiImage.DescriptionAddedIcon);
	}

	/**
	 * Gets the ImageCroppedIcon.ImageFormat property.
	 *
	 * @return the ImageCroppedIcon.ImageFormat string
	 */
	public String getImageCroppedIconImageFormat() {
		return this.m_settings.actionController.getImageFormat(UiImage.ImageCroppedIcon);
	}

	/**
	 * Sets the DropFilesHereIcon.ImageFormat property.
	 *
	 * @param format the DropFilesHereIcon.ImageFormat string to set
	 */
	public void setDropFilesHereImageFormat(String format) {
		m_settings.actionController.setImageFormat(UiImage.DropFilesHereIcon, (String) format);
		m_settings.fileController.reloadImages();
	}

	/**
	 * Gets the DropFilesHereIcon.ImageFormat property.
	 *
	 * @return the DropFilesHereIcon.ImageFormat string
	 */
	public String getDropFilesHereImageFormat() {
		return this.m_settings.actionController.getImageFormat(UiImage.DropFilesHereIcon);
	}

	/**
	 * Sets the UploadButton.ImageFormat property.
	 *
	 * @param format the UploadButton.ImageFormat string to set
	 */
	public void setUploadButtonImageFormat(String format) {
		m_settings.actionController.setImageFormat(UiImage.UploadButton, (String) format);
		m_settings.fileController.reloadImages();
	}

	/**
	 * Gets the UploadButton.ImageFormat property.
	 *
	 * @return the UploadButton.ImageFormat string
	 */
	public String getUploadButtonImageFormat() {
		return this.m_settings.actionController.getImageFormat(UiImage.UploadButton);
	}

	/**
	 * Sets the CancelUploadButton.ImageFormat property.
	 *
	 * @param format the CancelUploadButton.ImageFormat string to set
	 */
	public void setCancelUploadButtonImageFormat(String format) {
		m_settings.actionController.setImageFormat(UiImage.CancelUploadButton, (String) format);
		m_settings.fileController.reloadImages();
	}

	/**
	 * Gets the CancelUploadButton.ImageFormat property.
	 *
	 * @return the CancelUploadButton.ImageFormat string
	 */
	public String getCancelUploadButtonImageFormat() {
		return this.m_settings.actionController.getImageFormat(UiImage.CancelUploadButton);
	}

	/**
	 * Sets the ImageEditorCancelButton.ImageFormat property.
	 *
	 * @param format the ImageEditorCancelButton.ImageFormat string to set
	 */
	public void setImageEditorCancelButtonImageFormat(String format) {
		m_settings.actionController.setImageFormat(UiImage.ImageEditorCancelButton, (String) format);
		m_settings.fileController.reloadImages();
	}

	/**
	 * Gets the ImageEditorCancelButton.ImageFormat property.
	 *
	 * @return the ImageEditorCancelButton.ImageFormat string
	 */
	public String getImageEditorCancelButtonImageFormat() {
		return this.m_settings.actionController.getImageFormat(UiImage.ImageEditorCancelButton);
	}

	/**
	 * Sets the ImageEditorCancelCropButton.ImageFormat property.
	 *
	 * @param format the ImageEditorCancelCropButton.ImageFormat string to set
	 */
	public void setImageEditorCancelCropButtonImageFormat(String format) {
		m_settings.actionController.setImageFormat(UiImage.ImageEditorCancelCropButton, (String) format);
		m_settings.fileController.reloadImages();
	}

	/**
	 * Gets the ImageEditorCancelCropButton.ImageFormat property.
	 *
	 * @return the ImageEditorCancelCropButton.ImageFormat string
	 */
	public String getImageEditorCancelCropButtonImageFormat() {
		return this.m_settings.actionController.getImageFormat(UiImage.ImageEditorCancelCropButton);
	}

	/**
	 * Sets the ImageEditorCropButton.ImageFormat property.
	 *
	 * @param format the ImageEditorCropButton.ImageFormat string to set
	 */
	public void setImageEditorCropButtonImageFormat(String format) {
		m_settings.actionController.setImageFormat(UiImage.ImageEditorCropButton, (String) format);
		m_settings.fileController.reloadImages();
	}

	/**
	 * Gets the ImageEditorCropButton.ImageFormat property.
	 *
	 * @return the ImageEditorCropButton.ImageFormat string
	 */
	public String getImageEditorCropButtonImageFormat() {
		return this.m_settings.actionController.getImageFormat(UiImage.ImageEditorCropButton);
	}

	/**
	 * Sets the ImageEditorRotateButton.ImageFormat property.
	 *
	 * @param format the ImageEditorRotateButton.ImageFormat string to set
	 */
	public void setImageEditorRotateButtonImageFormat(String format) {
		m_settings.actionController.setImageFormat(UiImage.ImageEditorRotateButton, (String) format);
		m_settings.fileController.reloadImages();
	}

	/**
	 * Gets the ImageEditorRotateButton.ImageFormat property.
	 *
	 * @return the ImageEditorRotateButton.ImageFormat string
	 */
	public String getImageEditorRotateButtonImageFormat() {
		return this.m_settings.actionController.getImageFormat(UiImage.ImageEditorRotateButton);
	}

	/**
	 * Sets the ImageEditorSaveButton.ImageFormat property.
	 *
	 * @param format the ImageEditorSaveButton.ImageFormat string to set
	 */
	public void setImageEditorSaveButtonImageFormat(String format) {
		this.m_settings.actionController.setImageFormat(UiImage.ImageEditorSaveButton, (String) format);
		this.m_settings.fileController.reloadImages();
	}

	/**
	 * Gets the ImageEditorSaveButton.ImageFormat property.
	 *
	 * @return the ImageEditorSaveButton.ImageFormat string
	 */
	public String getImageEditorSaveButtonImageFormat() {
		return this.m_settings.actionController.getImageFormat(UiImage.ImageEditorSaveButton);
	}

	/**
	 * Sets the InformationBarCloseIcon.ImageFormat property.
	 *
	 * @param format the InformationBarCloseIcon.ImageFormat string to set
	 */
	public void setInformationBarCloseIconImageFormat(String format) {
		this.m_settings.actionController.setImageFormat(UiImage.InformationBarCloseButton, (String) format);
		this.m_settings.fileController.reloadImages();
	}

	/**
	 * Gets the InformationBarCloseIcon.ImageFormat property.
	 *
	 * @return the InformationBarCloseIcon.ImageFormat string
	 */
	public String getInformationBarCloseIconImageFormat() {
		return this.m_settings.actionController.getImageFormat(UiImage.InformationBarCloseButton);
	}

	/**
	 * Sets the ImageEditorCancelButtonText template parameter.
	 *
	 * @param text the ImageEditorCancelButtonText string to set
	 */
	public void setImageEditorCancelButtonText(String text) {
		this.m_settings.cancelButtonText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the ImageEditorCancelButtonText template parameter.
	 *
	 * @return the ImageEditorCancelButtonText string
	 */
	public String getImageEditorCancelButtonText() {
		return this.m_settings.cancelButtonText.getText();
	}

	/**
	 * Sets the ImageEditorCancelCropButtonText template parameter.
	 *
	 * @param text the ImageEditorCancelCropButtonText template parameter to set
	 */
	public void setImageEditorCancelCropButtonText(String text) {
		this.m_settings.cancelCropText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the ImageEditorCancelCropButtonText template parameter.
	 *
	 * @return the ImageEditorCancelCropButtonText template parameter
	 */
	public String getImageEditorCancelCropButtonText() {
		return this.m_settings.cancelCropText.getText();
	}

	/**
	 * Gets the ImageEditorCropButtonText property.
	 *
	 * @return the ImageEditorCropButtonText property
	 */
	public String getImageEditorCropButtonText() {
		return this.m_settings.cropButtonText.getText();
	}

	/**
	 * Gets the ImageEditorRotateButtonText property.
	 *
	 * @return the ImageEditorRotateButtonText property
	 */
	public String getImageEditorRotateButtonText() {
		return this.m_settings.rotateButtonText.getText();
	}

	/**
	 * Sets the ImageEditorRotateButtonText property.
	 *
	 * @param text the ImageEditorRotateButtonText property to set
	 */
	public void setImageEditorRotateButtonText(String text) {
		this.m_settings.rotateButtonText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the ImageEditorSaveButtonText template parameter.
	 *
	 * @return the ImageEditorSaveButtonText template parameter
	 */
	public String getImageEditorSaveButtonText() {
		return this.m_settings.saveAndCloseText.getText();
	}

	/**
	 * Sets the ImageEditorSaveButtonText template parameter.
	 *
	 * @param text the ImageEditorSaveButtonText template parameter to set
	 */
	public void setImageEditorSaveButtonText(String text) {
		this.m_settings.saveAndCloseText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the UploadProgressDialogTitleText property.
	 *
	 * @return the UploadProgressDialogTitleText property
	 */
	public String getUploadProgressDialogTitleText() {
		return this.m_settings.uploadingText.getText();
	}

	/**
	 * Sets the UploadProgressDialogTitleText property.
	 *
	 * @param text the UploadProgressDialogTitleText property to set
	 */
	public void setUploadProgressDialogTitleText(String text) {
		this.m_settings.uploadingText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the UploadProgressDialogInfoText property.
	 *
	 * @return the UploadProgressDialogInfoText property
	 */
	public String getUploadProgressDialogInfoText() {
		return this.m_settings.uploadProgressText.getText();
	}

	/**
	 * Sets the UploadProgressDialogInfoText property.
	 *
	 * @param text the UploadProgressDialogInfoText property to set
	 */
	public void setUploadProgressDialogInfoText(String text) {
		this.m_settings.uploadProgressText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the UploadProgressDialogEstimationText property.
	 *
	 * @return the UploadProgressDialogEstimationText property
	 */
	public String getUploadProgressDialogEstimationText() {
		return this.m_settings.remainingTimeText.getText();
	}

	/**
	 * Sets the UploadProgressDialogEstimationText property.
	 *
	 * @param text the UploadProgressDialogEstimationText property to set
	 */
	public void setUploadProgressDialogEstimationText(String text) {
		this.m_settings.remainingTimeText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the UploadProgressDialogCancelButtonText property.
	 *
	 * @return the UploadProgressDialogCancelButtonText property
	 */
	public String getUploadProgressDialogCancelUploadButtonText() {
		return this.m_settings.cancelUploadText.getText();
	}

	/**
	 * Sets the UploadProgressDialogCancelButtonText property.
	 *
	 * @param text the UploadProgressDialogCancelButtonText property to set
	 */
	public void setUploadProgressDialogCancelUploadButtonText(String text) {
		this.m_settings.cancelUploadText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the UploadProgressDialogHideButtonText property.
	 *
	 * @return the UploadProgressDialogHideButtonText property
	 */
	public String getUploadProgressDialogHideButtonText() {
		return this.m_settings.hideButtonText.getText();
	}

	/**
	 * Sets the UploadProgressDialogHideButtonText property.
	 *
	 * @param text the UploadProgressDialogHideButtonText property to set
	 */
	public void setUploadProgressDialogHideButtonText(String text) {
		this.m_settings.hideButtonText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the AddFilesProgressDialogCancelButtonText property.
	 *
	 * @return the AddFilesProgressDialogCancelButtonText property
	 */
	public String getAddFilesProgressDialogCancelButtonText() {
		return this.m_settings.cancelAddText.getText();
	}

	/**
	 * Sets the AddFilesProgressDialogCancelButtonText property.
	 *
	 * @param text the AddFilesProgressDialogCancelButtonText property to set
	 */
	public void setAddFilesProgressDialogCancelButtonText(String text) {
		this.m_settings.cancelAddText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the AddFilesProgressDialogTitleText property.
	 *
	 * @return the AddFilesProgressDialogTitleText property
	 */
	public String getAddFilesProgressDialogTitleText() {
		return this.m_settings.addingFilesText.getText();
	}

	/**
	 * Gets the AddFilesProgressDialogCurrentFileText property.
	 *
	 * @return the AddFilesProgressDialogCurrentFileText property
	 */
	public String getAddFilesProgressDialogCurrentFileText() {
		return this.m_settings.processingFileText.getText();
	}

	/**
	 * Gets the AddFilesProgressDialogTotalFilesText property.
	 *
	 * @return the AddFilesProgressDialogTotalFilesText property
	 */
	public String getAddFilesProgressDialogTotalFilesText() {
		return this.m_settings.processedCountText.getText();
	}

	/**
	 * Sets the AddFilesProgressDialogTitleText property.
	 *
	 * @param text the AddFilesProgressDialogTitleText property to set
	 */
	public void setAddFilesProgressDialogTitleText(String text) {
		this.m_settings.addingFilesText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Sets the AddFilesProgressDialogCurrentFileText property.
	 *
	 * @param text the AddFilesProgressDialogCurrentFileText property to set
	 */
	public void setAddFilesProgressDialogCurrentFileText(String text) {
		this.m_settings.processingFileText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Sets the AddFilesProgressDialogTotalFilesText property.
	 *
	 * @param text the AddFilesProgressDialogTotalFilesText property to set
	 */
	public void setAddFilesProgressDialogTotalFilesText(String text) {
		this.m_settings.processedCountText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	/**
	 * Gets the AddFilesProgressDialogWaitText property.
	 *
	 * @return the AddFilesProgressDialogWaitText property
	 */
	public String getAddFilesProgressDialogWaitText() {
		return this.m_settings.waitText.getText();
	}

	/**
	 * Sets the AddFilesProgressDialogWaitText property.
	 *
	 * @param text the AddFilesProgressDialogWaitText property to set
	 */
	public void setAddFilesProgressDialogWaitText(String text) {
		this.m_settings.waitText.parse(text);
		this.m_settings.observers.notifyObservers(1);
	}

	public void setUserAgent(String userAgent) {
		this.m_settings.appTitle.parse(userAgent);
	}

	public String getUserAgent() {
		return this.m_settings.appTitle.getText();
	}

	public String getEnableOriginalFilesDeletion() {
		return Boolean.toString(this.m_settings.allowMultiSelect.getValue());
	}

	public String getEnableDragAndDrop() {
		return Boolean.toString(this.m_settings.showProgress.getValue());
	}

	public void setEnableDragAndDrop(String bEnable) {
		this.m_settings.showProgress.parse(bEnable);
	}

	public String getJreVersion() {
		String result = System.getProperty("java.version");
		if (result == null) {
			result = "";
		}
		return result;
	}

	/**
	 * Gets the width of the tree pane.
	 *
	 * @return the width of the tree pane
	 */
	public int getTreePaneWidth() {
		return this.m_panel.getTreePaneWidth();
	}

	/**
	 * Sets the width of the tree pane.
	 *
	 * @param width the width of the tree pane to set
	 */
	public void setTreePaneWidth(String width) {
		IntRange range = new IntRange(-1, 0, 10000, false, false);
		range.parse(width);
		if (range.getValue() >= 0) {
			this.m_panel.setTreePaneWidth(range.getValue());
		}
	}

	/**
	 * Gets the height of the folder pane.
	 *
	 * @return the height of the folder pane
	 */
	public int getFolderPaneHeight() {
		return this.m_panel.getFolderPaneHeight();
	}

	/**
	 * Sets the height of the folder pane.
	 *
	 * @param height the height of the folder pane to set
	 */
	public void setFolderPaneHeight(String height) {
		IntRange range = new IntRange(-1, 0, 10000, false, false);
		range.parse(height);
		if (range.getValue() >= 0) {
			this.m_panel.setFolderPaneHeight(range.getValue());
		}
	}

	/**
	 * Gets the value of the pane layout.
	 *
	 * @return the string value
	 */
	public String getPaneLayout() {
		return this.m_settings.layout.getValue().toString();
	}

	/**
	 * Gets the EnableStatusPane property.
	 *
	 * @return the string value
	 */
	public String getEnableStatusPane() {
		return Boolean.toString(this.m_settings.showDimensions.getValue());
	}

	/**
	 * Gets the BorderStyle property.
	 *
	 * @return the string value
	 */
	public String getBorderStyle() {
		return this.m_settings.viewStyle.getValue().toString();
	}

	/**
	 * Gets the EnableUploadPane property.
	 *
	 * @return the string value
	 */
	public String getEnableUploadPane() {
		return Boolean.toString(this.m_settings.showHints.getValue());
	}

	/**
	 * Gets the EnableImageEditor property.
	 *
	 * @return the string value
	 */
	public String getEnableImageEditor() {
		return Boolean.toString(this.m_settings.showPreviewIcons.getValue());
	}

	/**
	 * Gets the EnableDescriptionEditor property.
	 *
	 * @return the string value
	 */
	public String getEnableDescriptionEditor() {
		return Boolean.toString(this.m_settings.showAspect.getValue());
	}

	/**
	 * Gets the DetailsViewColumnFileNameText property.
	 *
	 * @return the string value
	 */
	public String getDetailsViewColumnFileNameText() {
		return this.m_settings.columnLabels.get(ColumnType.Name).getText();
	}

	/**
	 * Gets the DetailsViewColumnInfoText property.
	 *
	 * @return the string value
	 */
	public String getDetailsViewColumnInfoText() {
		return this.m_settings.columnLabels.get(ColumnType.Info).getText();
	}

	/**
	 * Gets the DetailsViewColumnSizeText property.
	 *
	 * @return the string value
	 */
	public String getDetailsViewColumnSizeText() {
		return this.m_settings.columnLabels.get(ColumnType.Size).getText();
	}

	/**
	 * Gets the DetailsViewColumnLastModifiedText property.
	 *
	 * @return the string value
	 */
	public String getDetailsViewColumnLastModifiedText() {
		return this.m_settings.columnLabels.get(ColumnType.Modified).getText();
	}

	/**
	 * Gets the DetailsViewColumnTypeText property.
	 *
	 * @return the string value
	 */
	public String getDetailsViewColumnTypeText() {
		return this.m_settings.columnLabels.get(ColumnType.Type).getText();
	}

	/**
	 * Gets the DetailsViewColumnDimensionsText property.
	 *
	 * @return the string value
	 */
	public String getDetailsViewColumnDimensionsText() {
		return this.m_settings.columnLabels.get(ColumnType.Dimensions).getText();
	}

	/**
	 * Gets the InformationBarErrorColor property.
	 *
	 * @return the string value
	 */
	public String getInformationBarErrorColor() {
		return this.m_settings.toolbarColor.getValue();
	}

	/**
	 * Gets the InformationBarWarningColor property.
	 *
	 * @return the string value
	 */
	public String getInformationBarWarningColor() {
		return this.m_settings.statusColor.getValue();
	}

	/**
	 * Gets the InformationBarMessageColor property.
	 *
	 * @return the string value
	 */
	public String getInformationBarMessageColor() {
		return this.m_settings.thumbFrameColor.getValue();
	}

	/**
	 * Gets the QualityMeterBackgroundColor property.
	 *
	 * @return the string value
	 */
	public String getQualityMeterBackgroundColor() {
		return this.m_settings.whiteColor.getValue();
	}

	/**
	 * Gets the QualityMeterBorderColor property.
	 *
	 * @return the string value
	 */
	public String getQualityMeterBorderColor() {
		return this.m_settings.blueColor.getValue();
	}

	/**
	 * Gets the QualityMeterHighQualityColor property.
	 *
	 * @return the string value
	 */
	public String getQualityMeterHighQualityColor() {
		return this.m_settings.greenColor.getValue();
	}

	/**
	 * Gets the QualityMeterLowQualityColor property.
	 *
	 * @return the string value
	 */
	public String getQualityMeterLowQualityColor() {
		return this.m_settings.sidebarColor.getValue();
	}

	/**
	 * Gets the QualityMeterAcceptableQualityColor property.
	 *
	 * @return the string value
	 */
	public String getQualityMeterAcceptableQualityColor() {
		return this.m_settings.warningColor.getValue();
	}

	/**
	 * Gets the BackgroundColor property.
	 *
	 * @return the string value
	 */
	public String getBackgroundColor() {
		return this.m_settings.backgroundColor.getValue();
	}

	/**
	 * Gets the HeaderColor property.
	 *
	 * @return the string value
	 */
	public String getHeaderColor() {
		return this.m_settings.gradientColorA.getValue();
	}

	/**
	 * Gets the HeaderTextColor property.
	 *
	 * @return the string value
	 */
	public String getHeaderTextColor() {
		return this.m_settings.borderColor.getValue();
	}

	/**
	 * Gets the PanelColor property.
	 *
	 * @return the string value
	 */
	public String getPanelColor() {
		return this.m_settings.headerColor.getValue();
	}

	/**
	 * Gets the PanelBorderColor property.
	 *
	 * @return the string value
	 */
	public String getPanelBorderColor() {
		return this.m_settings.gridColor.getValue();
	}

	/**
	 * Gets the DialogColor property.
	 *
	 * @return the string value
	 */
	public String getDialogColor() {
		return this.m_settings.selectionColor.getValue();
	}

	/**
	 * Gets the DialogBorderColor property.
	 *
	 * @return the string value
	 */
	public String getDialogBorderColor() {
		return this.m_settings.hoverColor.getValue();
	}

	/**
	 * Gets the StatusPaneColor property.
	 *
	 * @return the string value
	 */
	public String getStatusPaneColor() {
		return this.m_settings.gradientColorB.getValue();
	}

	/**
	 * Gets the HyperlinkColor property.
	 *
	 * @return the string value
	 */
	public String getHyperlinkColor() {
		return this.m_settings.textColor.getValue();
	}

	/**
	 * Gets the SelectionColor property.
	 *
	 * @return the string value
	 */
	public String getSelectionColor() {
		return this.m_settings.highlightColor.getValue();
	}

	/**
	 * Gets the SelectionBorderColor property.
	 *
	 * @return the string value
	 */
	public String getSelectionBorderColor() {
		return this.m_settings.panelColor.getValue();
	}

	/**
	 * Gets the InactiveSelectionColor property.
	 *
	 * @return the string value
	 */
	public String getInactiveSelectionColor() {
		return this.m_settings.focusColor.getValue();
	}

	/**
	 * Gets the InactiveSelectionBorderColor property.
	 *
	 * @return the string value
	 */
	public String getInactiveSelectionBorderColor() {
		return this.m_settings.dividerColor.getValue();
	}

	/**
	 * Gets the HoverColor property.
	 *
	 * @return the string value
	 */
	public String getHoverColor() {
		return this.m_settings.linkColor.getValue();
	}

	/**
	 * Gets the HoverBorderColor property.
	 *
	 * @return the string value
	 */
	public String getHoverBorderColor() {
		return this.m_settings.buttonColor.getValue();
	}

	/**
	 * Gets the SelectionHoverColor property.
	 *
	 * @return the string value
	 */
	public String getSelectionHoverColor() {
		return this.m_settings.accentColor.getValue();
	}

	/**
	 * Gets the SelectionHoverBorderColor property.
	 *
	 * @return the string value
	 */
	public String getSelectionHoverBorderColor() {
		return this.m_settings.tipColor.getValue();
	}

	/**
	 * Gets the TextColor property.
	 *
	 * @return the string value
	 */
	public String getTextColor() {
		return this.m_settings.transparentColor.getValue();
	}

	/**
	 * Gets the SelectedTextColor property.
	 *
	 * @return the string value
	 */
	public String getSelectedTextColor() {
		return this.m_settings.shadowColor.getValue();
	}

	/**
	 * Gets the AuxiliaryTextColor property.
	 *
	 * @return the string value
	 */
	public String getAuxiliaryTextColor() {
		return this.m_settings.lineColor.getValue();
	}

	/**
	 * Gets the PaneFont property.
	 *
	 * @return the string value
	 */
	public String getPaneFont() {
		return this.m_settings.dateFormatText.getText();
	}

	/**
	 * Gets the TitleFont property.
	 *
	 * @return the string value
	 */
	public String getTitleFont() {
		return this.m_settings.numberFormatText.getText();
	}

	/**
	 * Reads the HTML document cookies if any.
	 */
	final void readDocumentCookies() {
		JSObject window = this.getBrowserWindow();
		if (window != null) {
			this.m_settings.popupManager.logInfo("reading cookies...");
			String cookies = "";
			Object value = window.eval("document.cookie");
			if (value != null && value.toString() != null && value.toString().compareToIgnoreCase("undefined") != 0) {
				cookies = value.toString();
			}
			if (cookies == null || cookies.compareTo("") == 0) {
				this.m_settings.popupManager.logInfo("no cookies specified.");
				return;
			}
			this.m_settings.popupManager.logInfo("read document cookies.");
			m_settings.customDataText.parse(cookies);
		} else {
			Closer.trace("error: cannot get reference to JavaScript engine to read document cookies.");
		}
	}

	/**
	 * Resumes a suspended upload.
	 *
	 * @param value the value passed to the upload bridge
	 */
	public void ResumeUpload(Object value) {
		m_uploadManager.onResumeUpload(value);
	}
}
