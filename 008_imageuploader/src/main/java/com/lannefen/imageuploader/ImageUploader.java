package com.lannefen.imageuploader;

import com.lannefen.imageuploader.config.BooleanSetting;
import com.lannefen.imageuploader.config.EnumSetting;
import com.lannefen.imageuploader.config.FileFilterSetting;
import com.lannefen.imageuploader.config.ImageItem;
import com.lannefen.imageuploader.config.IntSetting;
import com.lannefen.imageuploader.config.LimitedString;
import com.lannefen.imageuploader.config.LongSetting;
import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.config.Watermark;
import com.lannefen.imageuploader.gui.BorderStyle;
import com.lannefen.imageuploader.gui.ButtonType;
import com.lannefen.imageuploader.gui.GlassPane;
import com.lannefen.imageuploader.licensing.DefaultLicenseManager;
import com.lannefen.imageuploader.licensing.LicenseManager;
import com.lannefen.imageuploader.util.ColumnId;
import com.lannefen.imageuploader.util.ExceptionLogger;
import com.lannefen.imageuploader.util.FolderPath;
import com.lannefen.imageuploader.util.FolderProcessingMode;
import com.lannefen.imageuploader.common.LayoutMode;
import com.lannefen.imageuploader.util.Platform;
import com.lannefen.imageuploader.util.ProgressBasis;
import com.lannefen.imageuploader.util.ResizeQuality;
import com.lannefen.imageuploader.util.ResizeMode;
import com.lannefen.imageuploader.util.TempFiles;
import com.lannefen.imageuploader.util.UploadEventType;
import com.lannefen.imageuploader.util.ViewMode;

import java.security.AccessController;
import java.util.List;
import java.util.UUID;

import javax.swing.JApplet;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.text.html.parser.ParserDelegator;

import netscape.javascript.JSObject;

public class ImageUploader extends JApplet {
	static final long serialVersionUID = 1L;
	protected UploaderCore mainPanel = null;
	protected UploaderConfig settings = null;

	BrowserEventDispatcher browserBridge;
	protected LicenseManager licenseManager;

	public final LicenseManager getLicenseManager() {
		return licenseManager;
	}

	public final BrowserEventDispatcher getBrowserBridge() {
		return browserBridge;
	}
	
	private boolean firstStartPending = true;

	public ImageUploader() {
		UUID.randomUUID();
		licenseManager = new DefaultLicenseManager();
	}

	@Override
	public void init() {
        ParserDelegator parser = new ParserDelegator();

		AppletRegistry.register(getParameter("control_id"), this);

		ExceptionLogger.webKitContext = Platform.isWebKit && getAppletContext().toString().toLowerCase().contains("webkitappletcontext");

		ExceptionLogger.log("version: " + ProductInfo.version + ".0");
		ExceptionLogger.log("build date: " + ProductInfo.getBuildDateText());
		if (getDocumentBase() != null) {
			ExceptionLogger.log("current document URL: " + getDocumentBase().toString());
		} else {
			ExceptionLogger.log("current document URL: unknown");
		}
		
		try {
			AppletInitTask initTask = new AppletInitTask(this);
			SwingUtilities.invokeAndWait(initTask);
		} catch (Exception ex1) {
			ExceptionLogger.logException(ex1);
			return;
		}
		if (settings == null) {
			return;
		}

		if (settings.panelHolder.hasFolderPanes()) {
			FolderPath path = null;
			if (settings.fitImages.getValue()) {
				path = new FolderPath();
				if (!path.init(settings.threadPool)) {
					path = FolderPath.getDefault();
				}
			} else {
				path = FolderPath.getDefault();
			}
			mainPanel.navigateTo(path);
		}
		
		ScheduleScriptTask scriptTask = new ScheduleScriptTask(this);
		scriptTask.submit(settings);
	}

    @Override
    public void start()
    {
        super.start();
        if (this.firstStartPending)
        {
        	this.firstStartPending = false;

            setFolderPaneHeight(getParameter("FolderPaneHeight"));
            setTreePaneWidth(getParameter("TreePaneWidth"));
            String folderPaneSortMode = getParameter("FolderPaneSortMode");
            setFolderPaneSortMode(folderPaneSortMode == null ? ColumnId.Name.toString() : folderPaneSortMode);
        }
    }

	final void showGlassPane(String title) {
		GlassPane glassPane = new GlassPane(title);
		this.setGlassPane(glassPane);
		glassPane.setVisible(true);
	}

	final JSObject getBrowserWindow() {
		JSObject window = null;
		try {
			window = JSObject.getWindow(settings.panelHolder.getUploader());
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}
		return window;
	}

	@Override
	public void destroy() {
		mainPanel.enableDiskMonitoring();
		mainPanel.release();
		this.getContentPane().remove(mainPanel);
		mainPanel = null;

		settings.panelHolder.setUploader((ImageUploader) null);
		settings.extraSettings.clear();
		settings.dialogHelper.release();
		browserBridge.setEnabled(false);

		TempFiles.clearTempFolder(settings);
		settings.imagingBridge.release();
		settings.panelHolder.getInformationBar().hide();

		AppletRegistry.unregister(getParameter("control_id"), this);
	}

	protected final ThumbnailItem findUploadFile(String guid) {
		ImageEntry result = null;
		if (browserBridge != null && browserBridge.isEnabled()) {
			result = mainPanel.findItemByName(guid);
		}
		return result;
	}

	public void RemoveSelectedFiles() {
		AccessController.doPrivileged(new RemoveSelectedFilesAction(this));
	}

	public void AddCookie(String cookie) {
		settings.uploaderHelper.log("call to obsolete method AddCookie!");
		if (!ExceptionLogger.isNullOrEmpty(cookie)) {
			UploaderConfig config = settings;
			LimitedString value = config.uploadUrlText;
			String newValue = config.uploadUrlText.getValue();
			if (newValue.length() > 0) {
				newValue += "; ";
			}
			newValue += cookie;
			value.setValue(newValue);
		}
	}

	public void ResetCookie() {
		settings.uploaderHelper.log("call to obsolete method ResetCookie!");
		UploaderConfig config = settings;
		config.uploadUrlText.setValue(null);
	}

	public void ShowImageEditor(int index) {
		mainPanel.focusUploadItem(index);
	}

	public void ResetUploadList(String resetAuxiliary) {
		AccessController.doPrivileged(new ResetUploadListAction(this, resetAuxiliary));
	}

	public void SaveUploadList(String enumerateAll) {
		AccessController.doPrivileged(new SaveUploadListAction(this, enumerateAll));
	}

	public void LoadUploadList(String resetExisting) {
		AccessController.doPrivileged(new LoadUploadListAction(this, resetExisting));
	}

	public void RemoveAllFiles() {
		AccessController.doPrivileged(new RemoveAllFilesAction(this));
	}

	public void SelectAll() {
			mainPanel.selectAllItems();
	}

	public void DeselectAll() {
			mainPanel.clearItemSelection();
	}

	public void Upload() {
		AccessController.doPrivileged(new UploadAction(this));
	}

	public void CancelUpload() {
			mainPanel.cancelUpload();
	}

	public void AddCustomField(String name, String value, boolean isCookie) {
		if(name == null)
		{
			return;
		}
		settings.uploadQueue.addValue(name, value, isCookie);
	}

	public void RemoveCustomField(String name) {
		if(name == null || name.equals(""))
		{
			return;
		}
		settings.uploadQueue.removeValues(name);
	}

	public void EnableStandardField(String fieldName, boolean enable) {
		settings.uploadQueue.setEnabled(fieldName, enable);
	}

	public void EnableAllStandardFields(boolean enable) {
		settings.uploadQueue.setAllEnabled(enable);
	}

	public void RenameStandardField(String oldName, String newName) {
		settings.uploadQueue.setOverride(oldName, newName);
	}

	public String getActionUrl() {
		return settings.getSessionToken();
	}

	public void setActionUrl(String value) {
		settings.setSessionToken(value);
	}

	public String getAutoRecoveryMaxAttemptCount() {
		return String.valueOf(settings.maxConnections.getValue());
	}

	public void setAutoRecoveryMaxAttemptCount(String value) {
		settings.maxConnections.setValue(value);
		settings.imagingProcessor.reconfigure();
	}

	public String getAutoRecoveryTimeout() {
		return String.valueOf(settings.reconnectDelay.getValue());
	}

	public void setAutoRecoveryTimeout(String value) {
		settings.reconnectDelay.setValue(value);
	}

	public String getEnableResumeUploadCallback() {
		return Boolean.toString(settings.debugMode.getValue());
	}

	public void setEnableResumeUploadCallback(String value) {
		settings.debugMode.setValue(value);
	}

	public String getDescriptionEditorMaxTextLength() {
		return String.valueOf(settings.maxPreviewSize.getValue());
	}

	public void setDescriptionEditorMaxTextLength(String value) {
		settings.maxPreviewSize.setValue(value);
	}

	public String getUploadButtonText() {
		return settings.uploadButton.getValue();
	}

	public void setUploadButtonText(String text) {
		settings.uploadButton.setValue(text);
		settings.dialogHelper.invalidate(1);
	}

	public String getCancelUploadButtonText() {
		return settings.cancelLink.getValue();
	}

	public void setCancelUploadButtonText(String value) {
		settings.cancelLink.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getTreePaneTitleText() {
		return settings.foldersLabel.getValue();
	}

	public void setTreePaneTitleText(String value) {
		settings.foldersLabel.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getCharset() {
		return settings.encoding.getCharset().name();
	}

	public void setCharset(String value) {
		settings.encoding.setValue(value);
	}

	public String getImageEditorDescriptionHintText() {
		return settings.descriptionHint.getValue();
	}

	public void setImageEditorDescriptionHintText(String value) {
		settings.descriptionHint.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getDescriptionEditorSaveButtonText() {
		return settings.saveButton.getValue();
	}

	public void setDescriptionEditorSaveButtonText(String value) {
		settings.saveButton.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getDescriptionEditorCancelHyperlinkText() {
		return settings.cancelDialogButton.getValue();
	}

	public void setDescriptionEditorCancelHyperlinkText(String value) {
		settings.cancelDialogButton.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getDescriptionEditorOrEscLabelText() {
		return settings.escHint.getValue();
	}

	public void setDescriptionEditorOrEscLabelText(String value) {
		settings.escHint.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getEnableRotation() {
		return Boolean.toString(settings.enableSort.getValue());
	}

	public String getFilesPerPackage() {
		return String.valueOf(settings.maxNameLength.getValue());
	}

	public void setFilesPerPackage(String value) {
		if (mainPanel.isUploading()) {
			return;
		}

		settings.maxNameLength.setValue(value);
	}

	public void setFolderPaneViewMode(String value) {
		ViewMode formerValue = (ViewMode) settings.folderPaneView.getValue();
		ViewMode newValue = (ViewMode) EnumSetting.parse(value, settings.folderPaneView.getValue());
		if (newValue == formerValue) {
			return;
		}
		settings.folderPaneView.setValue(newValue);
		AccessController.doPrivileged(new SetFolderPaneViewModeAction(this));
	}

	public String getFolderPaneViewMode() {
		return ((ViewMode) settings.folderPaneView.getValue()).toString();
	}

	public void setUploadPaneViewMode(String value) {
		ViewMode formerValue = (ViewMode) settings.uploadPaneView.getValue();
		ViewMode newValue = (ViewMode) EnumSetting.parse(value, settings.uploadPaneView.getValue());
		if (newValue == formerValue) {
			return;
		}
		settings.uploadPaneView.setValue(newValue);
		AccessController.doPrivileged(new SetUploadPaneViewModeAction(this));
	}

	public String getFolderPaneSortMode() {
		return mainPanel.getPaneSorting(UploadEventType.FolderPane);
	}

	public void setFolderPaneSortMode(String value) {
		AccessController.doPrivileged(new SetFolderPaneSortModeAction(this, value));
	}

	public String getUploadPaneSortMode() {
		return mainPanel.getPaneSorting(UploadEventType.UploadPane);
	}

	public void setUploadPaneSortMode(String value) {
		AccessController.doPrivileged(new SetUploadPaneSortModeAction(this, value));
	}

	public String getUploadPaneViewMode() {
		return ((ViewMode) settings.uploadPaneView.getValue()).toString();
	}

	private void applySetting(LongSetting setting, String value, boolean redraw) {
		if (mainPanel.isUploading()) {
			return;
		}
		AccessController.doPrivileged(new ApplySettingAction(this, setting, value, redraw));
	}

	public String getMaxFileSize() {
		return String.valueOf(settings.maxTotalBytes.getValue());
	}

	public void setMaxFileSize(String value) {
		if (settings.imagingProcessor.isValidSize(value)) {
			this.applySetting(settings.maxTotalBytes, value, true);
		}
	}

	public String getMinFileSize() {
		return String.valueOf(settings.maxFileBytes.getValue());
	}

	public void setMinFileSize(String value) {
		this.applySetting(settings.maxFileBytes, value, true);
	}

	public String getMaxTotalFileSize() {
		return String.valueOf(settings.minFileBytes.getValue());
	}

	public void setMaxTotalFileSize(String value) {
		this.applySetting(settings.minFileBytes, value, !settings.showToolbar.getValue());
	}

	public String getMaxFileCount() {
		return String.valueOf(settings.maxFileCount.getValue());
	}

	public void setMaxFileCount(String value) {
		if (settings.imagingProcessor.isValidCount(value)) {
			this.applySetting(settings.maxFileCount, value, !settings.showToolbar.getValue());
		}
	}

	public String getMinFileCount() {
		return String.valueOf(settings.minFileCount.getValue());
	}

	public void setMinFileCount(String value) {
		this.applySetting(settings.minFileCount, value, !settings.showToolbar.getValue());
	}

	public int getMaxImageWidth() {
		return (int) settings.thumbCacheSize.getValue();
	}

	public void setMaxImageWidth(String value) {
		this.applySetting(settings.thumbCacheSize, value, true);
	}

	public int getMaxImageHeight() {
		return (int) settings.previewCacheSize.getValue();
	}

	public void setMaxImageHeight(String value) {
		this.applySetting(settings.previewCacheSize, value, true);
	}

	public int getMinImageWidth() {
		return (int) settings.tileCacheSize.getValue();
	}

	public void setMinImageWidth(String value) {
		this.applySetting(settings.tileCacheSize, value, true);
	}

	public int getMinImageHeight() {
		return (int) settings.iconCacheSize.getValue();
	}

	public void setMinImageHeight(String value) {
		this.applySetting(settings.iconCacheSize, value, true);
	}

	public String getKilobytesText() {
		return settings.kbUnit.getValue();
	}

	public void setKilobytesText(String value) {
		settings.kbUnit.setValue(value);
	}

	public String getLicenseKey() {
		return settings.commentField.getValue();
	}

	public String getRedirectUrl() {
		return settings.pathText.getValue();
	}

	public void setRedirectUrl(String value) {
		settings.pathText.setValue(value);
	}

	public String getMegabytesText() {
		return settings.mbUnit.getValue();
	}

	public void setMegabytesText(String value) {
		settings.mbUnit.setValue(value);
	}

	public String getPasteMenuText() {
		return settings.pasteMenu.getValue();
	}

	public void setPasteMenuText(String value) {
		settings.pasteMenu.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getAddFilesMenuText() {
		return settings.addFilesMenu.getValue();
	}

	public void setAddFilesMenuText(String value) {
		settings.addFilesMenu.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getAddFolderMenuText() {
		return settings.addFolderMenu.getValue();
	}

	public void setAddFolderMenuText(String value) {
		settings.addFolderMenu.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getNavigateToFolderMenuText() {
		return settings.navigateFolderMenu.getValue();
	}

	public void setNavigateToFolderMenuText(String value) {
		settings.navigateFolderMenu.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getOpenMenuText() {
		return settings.openMenu.getValue();
	}

	public void setOpenMenuText(String value) {
		settings.openMenu.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getEditMenuText() {
		return settings.editImageMenu.getValue();
	}

	public void setEditMenuText(String value) {
		settings.editImageMenu.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getEditDescriptionMenuText() {
		return settings.editDescriptionMenu.getValue();
	}

	public void setEditDescriptionMenuText(String value) {
		settings.editDescriptionMenu.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getCheckMenuText() {
		return settings.checkMenu.getValue();
	}

	public void setCheckMenuText(String value) {
		settings.checkMenu.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getCheckAllMenuText() {
		return settings.checkAllMenu.getValue();
	}

	public void setCheckAllMenuText(String value) {
		settings.checkAllMenu.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getUncheckAllMenuText() {
		return settings.uncheckAllMenu.getValue();
	}

	public void setUncheckAllMenuText(String value) {
		settings.uncheckAllMenu.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getUncheckMenuText() {
		return settings.uncheckMenu.getValue();
	}

	public void setUncheckMenuText(String value) {
		settings.uncheckMenu.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getRemoveMenuText() {
		return settings.removeMenu.getValue();
	}

	public void setRemoveMenuText(String value) {
		settings.removeMenu.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getRemoveAllMenuText() {
		return settings.removeAllMenu.getValue();
	}

	public void setRemoveAllMenuText(String value) {
		settings.removeAllMenu.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getArrangeByMenuText() {
		return settings.sortByMenu.getValue();
	}

	public void setArrangeByMenuText(String value) {
		settings.sortByMenu.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getArrangeByModifiedMenuText() {
		return settings.sortByDate.getValue();
	}

	public void setArrangeByModifiedMenuText(String value) {
		settings.sortByDate.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getArrangeByNameMenuText() {
		return settings.sortByName.getValue();
	}

	public void setArrangeByNameMenuText(String value) {
		settings.sortByName.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getArrangeBySizeMenuText() {
		return settings.sortBySize.getValue();
	}

	public void setArrangeBySizeMenuText(String value) {
		settings.sortBySize.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getArrangeByTypeMenuText() {
		return settings.sortByType.getValue();
	}

	public void setArrangeByTypeMenuText(String value) {
		settings.sortByType.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getArrangeByDimensionsMenuText() {
		return settings.sortByDimensions.getValue();
	}

	public void setArrangeByDimensionsMenuText(String value) {
		settings.sortByDimensions.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getDetailsViewMenuText() {
		return settings.detailsViewMenu.getValue();
	}

	public void setDetailsViewMenuText(String value) {
		settings.detailsViewMenu.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getListViewMenuText() {
		return settings.listViewMenu.getValue();
	}

	public void setListViewMenuText(String value) {
		settings.listViewMenu.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getThumbnailsViewMenuText() {
		return settings.thumbnailsViewMenu.getValue();
	}

	public void setThumbnailsViewMenuText(String value) {
		settings.thumbnailsViewMenu.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getTilesViewMenuText() {
		return settings.tilesViewMenu.getValue();
	}

	public void setTilesViewMenuText(String value) {
		settings.tilesViewMenu.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getAuthenticationDialogText() {
		return settings.authHostMessage.getValue();
	}

	public void setAuthenticationDialogText(String value) {
		settings.authHostMessage.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getAuthenticationDialogRealmText() {
		return settings.realmLabel.getValue();
	}

	public void setAuthenticationDialogRealmText(String value) {
		settings.realmLabel.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getAuthenticationDialogLoginText() {
		return settings.loginLabel.getValue();
	}

	public void setAuthenticationDialogLoginText(String value) {
		settings.loginLabel.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getAuthenticationDialogPasswordText() {
		return settings.passwordLabel.getValue();
	}

	public void setAuthenticationDialogPasswordText(String value) {
		settings.passwordLabel.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public void setAuthenticationDialogOkButtonText(String value) {
		settings.okButton.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getAuthenticationDialogCancelButtonText() {
		return settings.cancelAuthButton.getValue();
	}

	public String getNoResponseFromServerMessage() {
		return settings.noResponseMessage.getValue();
	}

	public void setNoResponseFromServerMessage(String value) {
		settings.noResponseMessage.setValue(value);
	}

	public String getServerNotFoundMessage() {
		return settings.proxyNotFoundMessage.getValue();
	}

	public void setServerNotFoundMessage(String value) {
		settings.proxyNotFoundMessage.setValue(value);
	}

	public String getServerErrorMessage() {
		return settings.serverErrorMessage.getValue();
	}

	public void setServerErrorMessage(String value) {
		settings.serverErrorMessage.setValue(value);
	}

	public String getMaxFileSizeExceededMessage() {
		return settings.tooLargeError.getValue();
	}

	public void setMaxFileSizeExceededMessage(String value) {
		settings.tooLargeError.setValue(value);
	}

	public String getCmykImagesNotAllowedMessage() {
		return settings.cmykError.getValue();
	}

	public void setCmykImagesNotAllowedMessage(String value) {
		settings.cmykError.setValue(value);
	}

	public String getFileSizeTooSmallMessage() {
		return settings.tooSmallError.getValue();
	}

	public void setFileSizeTooSmallMessage(String value) {
		settings.tooSmallError.setValue(value);
	}

	public String getMaxTotalFileSizeExceededMessage() {
		return settings.totalSizeError.getValue();
	}

	public void setMaxTotalFileSizeExceededMessage(String value) {
		settings.totalSizeError.setValue(value);
	}

	public String getMaxFileCountExceededMessage() {
		return settings.fileCountError.getValue();
	}

	public void setMaxFileCountExceededMessage(String value) {
		settings.fileCountError.setValue(value);
	}

	public String getFilesNotAddedMessage() {
		return settings.filesSkippedMessage.getValue();
	}

	public void setFilesNotAddedMessage(String value) {
		settings.filesSkippedMessage.setValue(value);
	}

	public void setDimensionsTooLargeMessage(String value) {
		settings.imageTooLargeError.setValue(value);
	}

	public String getDimensionsTooLargeMessage() {
		return settings.imageTooLargeError.getValue();
	}

	public void setDimensionsTooSmallMessage(String value) {
		settings.imageTooSmallError.setValue(value);
	}

	public String getDimensionsTooSmallMessage() {
		return settings.imageTooSmallError.getValue();
	}

	public void setFileNameNotAllowedMessage(String value) {
		settings.invalidNameError.setValue(value);
	}

	public String getFileNameNotAllowedMessage() {
		return settings.invalidNameError.getValue();
	}

	public String getUnexpectedErrorMessage() {
		return settings.genericErrorMessage.getValue();
	}

	public void setUnexpectedErrorMessage(String value) {
		settings.genericErrorMessage.setValue(value);
	}

	public String getUploadCancelledMessage() {
		return settings.uploadCancelledMessage.getValue();
	}

	public void setUploadCancelledMessage(String value) {
		settings.uploadCancelledMessage.setValue(value);
	}

	public String getUploadCompletedMessage() {
		return settings.uploadCompleteMessage.getValue();
	}

	public void setUploadCompletedMessage(String value) {
		settings.uploadCompleteMessage.setValue(value);
	}

	public String getUploadFailedMessage() {
		return settings.uploadInterruptedMessage.getValue();
	}

	public void setUploadFailedMessage(String value) {
		settings.uploadInterruptedMessage.setValue(value);
	}

	public String getStatusPaneProgressBarText() {
		return settings.uploadingPercentStatus.getValue();
	}

	public void setStatusPaneProgressBarText(String value) {
		settings.uploadingPercentStatus.setValue(value);
	}

	public String getStatusPaneFilesToUploadText() {
		return settings.selectedFilesStatus.getValue();
	}

	public void setStatusPaneFilesToUploadText(String value) {
		settings.selectedFilesStatus.setValue(value);
	}

	public String getStatusPaneNoFilesToUploadText() {
		return settings.noFilesStatus.getValue();
	}

	public String getStatusPaneClearAllHyperlinkText() {
		return settings.clearAllLink.getValue();
	}

	public void setStatusPaneClearAllHyperlinkText(String value) {
		settings.clearAllLink.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getFolderPaneFilterHintText() {
		return settings.searchPrompt.getValue();
	}

	public void setFolderPaneFilterHintText(String value) {
		settings.searchPrompt.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getFolderPaneHeaderText() {
		return settings.totalFilesSummary.getValue();
	}

	public void setFolderPaneHeaderText(String value) {
		settings.totalFilesSummary.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getLoadingFolderContentText() {
		return settings.loadingContentStatus.getValue();
	}

	public void setLoadingFolderContentText(String value) {
		settings.loadingContentStatus.setValue(value);
	}

	public String getFolderPanePreviewSize() {
		return String.valueOf(settings.getThumbnailSize(ThumbnailType.FolderPaneThumbnail));
	}

	public void setFolderPanePreviewSize(String value) {
		settings.setThumbnailValue(ThumbnailType.FolderPaneThumbnail, value);
		mainPanel.applyViewAction(ThumbnailType.FolderPaneThumbnail);
		this.repaint();
	}

	public String getUploadPanePreviewSize() {
		return String.valueOf(settings.getThumbnailSize(ThumbnailType.UploadPaneThumbnail));
	}

	public void setUploadPanePreviewSize(String value) {
		settings.setThumbnailValue(ThumbnailType.UploadPaneThumbnail, value);
		mainPanel.applyViewAction(ThumbnailType.UploadPaneThumbnail);
		this.repaint();
	}

	public void setFolderProcessingMode(String value) {
		FolderProcessingMode oldMode = (FolderProcessingMode) settings.skipPolicy.getValue();
		settings.skipPolicy.setValue(value);
		settings.imagingProcessor.refresh();

		if (oldMode != settings.skipPolicy.getValue()) {
			AccessController.doPrivileged(new SetFolderProcessingModeAction(this));
		}
	}

	public String getFolderProcessingMode() {
		return ((FolderProcessingMode) settings.skipPolicy.getValue()).toString();
	}

	public void setShowAllowedItemsOnly(String value) {
		BooleanSetting test = new BooleanSetting(settings.showDimensions.getValue());
		test.setValue(value);
		if (test.getValue() == settings.showDimensions.getValue()) {
			return;
		}

		mainPanel.sortFolderList();
	}

	public String getShowAllowedItemsOnly() {
		return String.valueOf(settings.showDimensions.getValue());
	}

	public void setShowFileNameInThumbnailsView(String value) {
		settings.allowEmptyName.setValue(value);
	}

	public String getShowFileNameInThumbnailsView() {
		return String.valueOf(settings.allowEmptyName.getValue());
	}

	public void setProgressBytesMode(String value) {
		settings.sizeLimitMode.setValue(value);
	}

	public String getProgressBytesMode() {
		return ((ProgressBasis) settings.sizeLimitMode.getValue()).toString();
	}

	public void setEnableUploadProgress(String value) {
		settings.showProgress.setValue(value);
	}

	public String getEnableUploadProgress() {
		return Boolean.toString(settings.showProgress.getValue());
	}

	public void setChunkSize(String value) {
		settings.maxUploadBytes.setValue(value);
	}

	public String getChunkSize() {
		return String.valueOf(settings.maxUploadBytes.getValue());
	}

	public void setUploadConverterOutputSeparately(String value) {
		if (mainPanel.isUploading()) {
			return;
		}
		settings.enableDragDrop.setValue(value);
	}

	public String getUploadConverterOutputSeparately() {
		return String.valueOf(settings.enableDragDrop.getValue());
	}

	public final void setImageEditorCropRatio(String value) {
		settings.zoomLevel.setValue(value);
	}

	public final double getImageEditorCropRatio() {
		return settings.zoomLevel.getValue();
	}

	public final boolean getImageEditorEnableCrop() {
		return settings.enableZoom.getValue();
	}

	public final void setImageEditorEnableCrop(String value) {
		settings.enableZoom.setValue(value);
	}

	public final int getImageEditorCropMinSize() {
		return settings.thumbnailQuality.getValue();
	}

	public final void setImageEditorCropMinSize(String value) {
		settings.thumbnailQuality.setValue(value);
	}

	public String getProgressListener() {
		return settings.sizeLabel.getValue();
	}

	public void setProgressListener(String value) {
		settings.sizeLabel.setValue(value);
	}

	public String getAfterUploadListener() {
		return settings.typeLabel.getValue();
	}

	public void setAfterUploadListener(String value) {
		settings.typeLabel.setValue(value);
	}

	public String getErrorListener() {
		return settings.placeholderLabel.getValue();
	}

	public void setErrorListener(String value) {
		settings.placeholderLabel.setValue(value);
	}

	public String getTraceListener() {
		return settings.headerLabel.getValue();
	}

	public void setTraceListener(String value) {
		settings.headerLabel.setValue(value);
	}

	public String getUploadFileCountChangeListener() {
		return settings.dateLabel.getValue();
	}

	public void setUploadFileCountChangeListener(String value) {
		settings.dateLabel.setValue(value);
	}

	public String getInitCompleteListener() {
		return settings.dimensionLabel.getValue();
	}

	public void setInitCompleteListener(String value) {
		settings.dimensionLabel.setValue(value);
	}

	public String getViewChangeListener() {
		return settings.folderLabel.getValue();
	}

	public void setViewChangeListener(String value) {
		settings.folderLabel.setValue(value);
	}

	public String getImageRotatedListener() {
		return settings.nameLabel.getValue();
	}

	public void setImageRotatedListener(String value) {
		settings.nameLabel.setValue(value);
	}

	public String getFolderChangeListener() {
		return settings.fileLabel.getValue();
	}

	public void setFolderChangeListener(String value) {
		settings.fileLabel.setValue(value);
	}

	public String getSelectionChangeListener() {
		return settings.searchLabel.getValue();
	}

	public void setSelectionChangeListener(String value) {
		settings.searchLabel.setValue(value);
	}

	public String getBeforePackageUploadListener() {
		return settings.titleLabel.getValue();
	}

	public void setBeforePackageUploadListener(String value) {
		settings.titleLabel.setValue(value);
	}

	public String getAfterPackageUploadListener() {
		return settings.messageLabel.getValue();
	}

	public void setAfterPackageUploadListener(String value) {
		settings.messageLabel.setValue(value);
	}

	public String getBeforeUploadListener() {
		return settings.captionLabel.getValue();
	}

	public void setBeforeUploadListener(String value) {
		settings.captionLabel.setValue(value);
	}

	public String getBeforeSendRequestListener() {
		return settings.hintLabel.getValue();
	}

	public void setBeforeSendRequestListener(String value) {
		settings.hintLabel.setValue(value);
	}

	public String getAfterSendRequestListener() {
		return settings.inputLabel.getValue();
	}

	public void setAfterSendRequestListener(String value) {
		settings.inputLabel.setValue(value);
	}

	public String getRestrictionFailedListener() {
		return settings.emptyLabel.getValue();
	}

	public void setRestrictionFailedListener(String value) {
		settings.emptyLabel.setValue(value);
	}

	public String getImageEditorCloseListener() {
		return settings.footerLabel.getValue();
	}

	public void setImageEditorCloseListener(String value) {
		settings.footerLabel.setValue(value);
	}

	public String getEnableDisproportionalExifThumbnails() {
		return Boolean.toString(settings.showPreview.getValue());
	}

	public void setEnableDisproportionalExifThumbnails(String value) {
		settings.showPreview.setValue(value);
	}

	public String getEnableFileViewer() {
		return Boolean.toString(settings.allowReorder.getValue());
	}

	public void setEnableFileViewer(String value) {
		settings.allowReorder.setValue(value);
	}

	public String getEnableContextMenu() {
		return Boolean.toString(settings.enableRotate.getValue());
	}

	public void setEnableContextMenu(String value) {
		settings.enableRotate.setValue(value);
	}

	public String getEnableFileNameTooltip() {
		return Boolean.toString(settings.showFileCount.getValue());
	}

	public void setEnableFileNameTooltip(String value) {
		settings.showFileCount.setValue(value);
	}

	public String getEnableAutoRotation() {
		return Boolean.toString(settings.showStatusBar.getValue());
	}

	public void setEnableAutoRotation(String value) {
		settings.showStatusBar.setValue(value);
	}

	public String getEnableCheckByClick() {
		return Boolean.toString(settings.enableDebugLog.getValue());
	}

	public void setEnableCheckByClick(String value) {
		settings.enableDebugLog.setValue(value);
	}

	public String getConnectionTimeout() {
		return String.valueOf(settings.uploadDelay.getValue());
	}

	public void setConnectionTimeout(String value) {
		settings.uploadDelay.setValue(value);
	}

	public String getUnixFileSystemRootText() {
		return settings.filesystemLabel.getValue();
	}

	public void setUnixFileSystemRootText(String value) {
		settings.filesystemLabel.setValue(value);
		mainPanel.repaint();
	}

	public String getUnixHomeDirectoryText() {
		return settings.homeFolderLabel.getValue();
	}

	public void setUnixHomeDirectoryText(String value) {
		settings.homeFolderLabel.setValue(value);
		mainPanel.repaint();
	}

	private void applyStringSetting(FileFilterSetting setting, String value) {
		if (mainPanel.isUploading()) {
			return;
		}

		String formerValue = setting.getValue();
		setting.setValue(value);
		if (!formerValue.equalsIgnoreCase(setting.getValue())) {
			try {
			    AccessController.doPrivileged(new ApplyStringSettingAction(this));
			} catch (Exception ex) {
				ExceptionLogger.logException(ex);
			}
			mainPanel.repaint();
		}
	}

	public String getFileMask() {
		return settings.allFilesFilter.getValue();
	}

	public void setFileMask(String value) {

		this.applyStringSetting(settings.allFilesFilter, value);
	}

	public String getDeniedFileMask() {
		return settings.noFilter.getValue();
	}

	public void setDeniedFileMask(String value) {
		this.applyStringSetting(settings.noFilter, value);
	}

	public String getAdditionalFormName() {
		return settings.emptyPathText.getValue();
	}

	public void setAdditionalFormName(String value) {
		settings.emptyPathText.setValue(value);
		if (mainPanel != null) {
			mainPanel.repaint();
		}
	}

	public String getPasteFileNameTemplate() {
		return settings.pasteFileNamePattern.getValue();
	}

	public void setPasteFileNameTemplate(String value) {
		settings.pasteFileNamePattern.setValue(value);
	}

	public String getDropFilesHereText() {
		return settings.dropHint.getValue();
	}

	public void setDropFilesHereText(String value) {
		settings.dropHint.setValue(value);
		mainPanel.repaint();
	}

	public String getExtractExif() {
		return settings.summaryText.getValue();
	}

	public void setExtractExif(String value) {
		settings.summaryText.setValue(value);
		if (mainPanel != null) {
			mainPanel.repaint();
		}
	}

	public String getExtractIptc() {
		return settings.linkText.getValue();
	}

	public void setExtractIptc(String value) {
		settings.linkText.setValue(value);
		if (mainPanel != null) {
			mainPanel.repaint();
		}
	}

	public String getMetadataValueSeparator() {
		return settings.separatorText.getValue();
	}

	public void setMetadataValueSeparator(String value) {
		settings.separatorText.setValue(value);
	}

	public String getQualityMeterFormats() {
		return settings.qualityMeterSetting.getValue();
	}

	public void setQualityMeterFormats(String value) {
		if (settings.imagingProcessor.isValidFormats(value)) {
			settings.qualityMeterSetting.setValue(value);
		}
		if (mainPanel != null) {
			mainPanel.repaint();
		}
	}

	public void setEnableCmyk(String value) {
		boolean former = settings.enableSelectAll.getValue();
		settings.enableSelectAll.setValue(value);
		if (former != settings.enableSelectAll.getValue()) {
			mainPanel.reloadAll();
		}
	}

	public String getEnableCmyk() {
		return Boolean.toString(settings.enableSelectAll.getValue());
	}

	public String getPreviewQuality() {
		return ((ResizeQuality) settings.thumbnailSize.getValue()).toString();
	}

	public void setPreviewQuality(String value) {
		settings.thumbnailSize.setValue(value);
	}

	public String getFolderPaneTileWidth() {
		return String.valueOf(settings.thumbnailWidth.getValue());
	}

	public String getFolderPaneTileHeight() {
		return String.valueOf(settings.tileThumbSize.getValue());
	}

	public String getFolderPaneTilePreviewSize() {
		return String.valueOf(settings.getThumbnailSize(ThumbnailType.FolderPaneTileThumbnail));
	}

	public String getFolderPaneTileTemplate() {
		return settings.folderItemHtml.getValue();
	}

	public String getUploadPaneTileWidth() {
		return String.valueOf(settings.uploadThumbWidth.getValue());
	}

	public String getUploadPaneTileHeight() {
		return String.valueOf(settings.uploadTileSize.getValue());
	}

	public String getUploadPaneTilePreviewSize() {
		return String.valueOf(settings.getThumbnailSize(ThumbnailType.UploadPaneTileThumbnail));
	}

	public String getUploadPaneTileTemplate() {
		return settings.uploadItemHtml.getValue();
	}

	public int getUploadFileCount() {
		return mainPanel.getUploadItemCount();
	}

	public int getTotalFileSize() {
		return (int) mainPanel.getUploadTotalSize();
	}

	public String getVersion() {
		return new String(ProductInfo.version);
	}

	public String getUploadFileName(int index) {
		return mainPanel.getItemDisplayName(index);
	}

	public String getUploadFileTag(int index) {
		return mainPanel.getItemStatusText(index);
	}

	public void setUploadFileTag(int index, String value) {
		mainPanel.setItemDescription(index, value);
	}

	public String getUploadFileDescription(int index) {
		return mainPanel.getItemLink(index);
	}

	public void setUploadFileDescription(int index, String value) {
		value = value.substring(0, Math.min(value.length(), settings.maxPreviewSize.getValue()));
		mainPanel.setItemLink(index, value);
	}

	public String getUploadFileTileTemplate(int index) {
		return mainPanel.getItemTitle(index);
	}

	public void setUploadFileTileTemplate(int index, String value) {
		mainPanel.setItemTitle(index, value);
	}

	public boolean getUploadFileFocused(int index) {
		return mainPanel.isItemFocused(index);
	}

	public boolean getUploadFileSelected(int index) {
		return mainPanel.isItemSelected(index);
	}

	public void setUploadFileSelected(int index, String value) {
		BooleanSetting choice = new BooleanSetting(false);
		choice.setValue(value);
		mainPanel.setItemSelected(index, choice.getValue());
	}

	public String getUploadFileGuid(int index) {
		return new String(mainPanel.getItemDigest(index));
	}

	public String getUploadFileType(int index) {
		return mainPanel.getItemPath(index);
	}

	public long getUploadFileSize(int index) {
		return mainPanel.getItemSize(index);
	}

	public long getUploadFileWidth(int index) {
		long width = 0;
		try {
			Object w = AccessController.doPrivileged(new GetUploadFileWidthAction(this, index));
			width = ((Long) w).longValue();
		} catch (Exception ex) {
			settings.uploaderHelper.logException("getUploadFileWidth() failed. ", ex);
		}
		return width;
	}

	public long getUploadFileHeight(int index) {
		long height = 0;
		try {
			Object h = AccessController.doPrivileged(new GetUploadFileHeightAction(this, index));
			height = ((Long) h).longValue();
		} catch (Exception ex) {
			settings.uploaderHelper.logException("getUploadFileHeight() failed. ", ex);
		}
		return height;
	}

	public long getUploadFileHorizontalResolution(int index) {
		return mainPanel.getItemTimestamp(index);
	}

	public long getUploadFileVerticalResolution(int index) {
		return mainPanel.getItemDataSize(index);
	}

	public long getUploadFileAngle(int index) {
		return mainPanel.getItemState(index);
	}

	public void setUploadFileAngle(int index, String value) {
		mainPanel.setItemNumber(index, value);
	}

	public void setUploadFileCropBounds(int index, int[] value) {
		if (value != null && value.length == 4) {
			mainPanel.setItemBounds(index, value[0], value[1], value[2], value[3]);
		}
	}

	public int[] getUploadFileCropBounds(int index) {
		return mainPanel.getItemBounds(index);
	}

	public void UploadFileRemove(int index) {
		mainPanel.removeItem(index);
	}

	public void UploadFileRemoveByGuid(String value) {
		mainPanel.removeItemByName(value);
	}

	public void AddFiles(){
		try {
			AccessController.doPrivileged(new AddFilesAction(this));
		} catch (Exception ex) {
			settings.uploaderHelper.logException("AddFiles() failed. ", ex);
		}
	}

	public void AddFolders(){
		try {
			AccessController.doPrivileged(new AddFoldersAction(this));
		} catch (Exception ex) {
			settings.uploaderHelper.logException("AddFolders() failed. ", ex);
		}
	}

	public boolean GoToFolder(String path){
		boolean result = false;
		try {
			Object r = AccessController.doPrivileged(new GoToFolderAction(this, path));
			result = ((Boolean)r).booleanValue();
		} catch (Exception ex) {
			settings.uploaderHelper.logException("GoToFolder() failed. ", ex);
			result = UploaderCore.isAcceptedPath(path);
		}
		return result;
	}

	public void ShowInformationBar(String tip, String color){
		if(color.equalsIgnoreCase("error"))
			settings.panelHolder.getInformationBar().showError(tip);
		else if(color.equalsIgnoreCase("message"))
			settings.panelHolder.getInformationBar().showMessage(tip);
	}

	public boolean CanGoToFolder(String string) {
		Boolean result = new Boolean(false);
		try {
			result = (Boolean) AccessController.doPrivileged(new CanGoToFolderAction(this, string));
		} catch (Exception ex) {
			settings.uploaderHelper.logException("CanGoToFolder() failed. ", ex);
		}
		return result.booleanValue();
	}

	public boolean GoToParentFolder() {
		Boolean result = new Boolean(false);
		try {
			result = (Boolean) AccessController.doPrivileged(new GoToParentFolderAction(this));
		} catch (Exception ex) {
			settings.uploaderHelper.logException("GoToParentFolder() failed. ", ex);
		}
		return result.booleanValue();
	}

	public boolean GoToPreviousFolder() {
		Boolean result = new Boolean(false);
		try {
			result = (Boolean) AccessController.doPrivileged(new GoToPreviousFolderAction(this));
		} catch (Exception ex) {
			settings.uploaderHelper.logException("GoToPreviousFolder() failed. ", ex);
		}
		return result.booleanValue();
	}

	public String getHashAlgorithm() {
		String allHashes = "";
		List hashes = settings.getAllowedExtensions();
		for (java.util.Iterator iterator = hashes.iterator(); iterator.hasNext();) {
			String hash = (String) iterator.next();
			allHashes += hash + ";";
		}
		return allHashes;
	}

	public void setHashAlgorithm(String value) {
		if (settings.imagingProcessor.isValidHash(value)) {
			settings.setExtensionList(value);
		}
	}

	public String getDeleteFilesDialogMessage() {
		return settings.deleteConfirmMessage.getValue();
	}

	public void setDeleteFilesDialogMessage(String value) {
		settings.deleteConfirmMessage.setValue(value);
	}

	public String getDeleteFilesDialogTitleText() {
		return settings.deleteFileTitle.getValue();
	}

	public void setDeleteFilesDialogTitleText(String value) {
		settings.deleteFileTitle.setValue(value);
	}

	public String getDeletingFilesErrorMessage() {
		return settings.deleteErrorMessage.getValue();
	}

	public void setDeletingFilesErrorMessage(String value) {
		settings.deleteErrorMessage.setValue(value);
	}

	public int AddConverter(String name) {
		ImageItem converter = new ImageItem(name);
		int index = settings.extraSettings.add(converter);
		return index;
	}

	public void RemoveConverter(String id) {
		String logPrefix = "RemoveConverter() failed. ";
		try {
			int cid = Integer.parseInt(id);
			settings.extraSettings.remove(cid);
		} catch (IndexOutOfBoundsException ex) {
			settings.uploaderHelper.logWarning(logPrefix + ex.getMessage());
		}
	}

	public int getConverterCount() {
		return settings.extraSettings.count();
	}

	public void setConverterThumbnailResolution(String id, String value) {
		String logPrefix = "setConverterThumbnailResolution() failed. ";
		try {
			int cid = Integer.parseInt(id);
			settings.extraSettings.get(cid).resolution.setValue(value);
			settings.extraSettings.apply();
		} catch (IndexOutOfBoundsException ex) {
			settings.uploaderHelper.logWarning(logPrefix + ex.getMessage());
		}
	}

	public String getConverterThumbnailResolution(String id) {
		String logPrefix = "getConverterThumbnailResolution() failed. ";
		String result = "";
		try {
			int cid = Integer.parseInt(id);
			result = String.valueOf(settings.extraSettings.get(cid).resolution.getValue());
		} catch (IndexOutOfBoundsException ex) {
			settings.uploaderHelper.logWarning(logPrefix + ex.getMessage());
		}
		return result;
	}

	public void setConverterThumbnailBgColor(String id, String value) {
		String logPrefix = "setConverterThumbnailBgColor() failed. ";
		try {
			int cid = Integer.parseInt(id);
			settings.extraSettings.get(cid).backgroundColor.setValue(value);
			settings.extraSettings.apply();
		} catch (IndexOutOfBoundsException ex) {
			settings.uploaderHelper.logWarning(logPrefix + ex.getMessage());
		}
	}

	public String getConverterThumbnailBgColor(String id) {
		int cid = Integer.parseInt(id);
		return settings.extraSettings.get(cid).backgroundColor.getText();
	}

	public void setConverterThumbnailFitMode(String id, String value) {
		String logPrefix = "setConverterThumbnailFitMode() failed. ";
		try {
			int cid = Integer.parseInt(id);
			settings.extraSettings.get(cid).fitMode.setValue(value);
			settings.extraSettings.apply();
		} catch (IndexOutOfBoundsException ex) {
			settings.uploaderHelper.logWarning(logPrefix + ex.getMessage());
		}
	}

	public String getConverterThumbnailFitMode(String id) {
		String logPrefix = "getConverterThumbnailFitMode() failed. ";
		String result = "";
		try {
			int cid = Integer.parseInt(id);
			result = ((ResizeMode)settings.extraSettings.get(cid).fitMode.getValue()).toString();
		} catch (IndexOutOfBoundsException ex) {
			settings.uploaderHelper.logWarning(logPrefix + ex.getMessage());
		}
		return result;
	}

	public void setConverterThumbnailKeepColorSpace(String id, String value) {
		String logPrefix = "setConverterThumbnailKeepColorSpace() failed. ";
		try {
			if (settings.imagingProcessor.isValidToggle(value)) {
				int cid = Integer.parseInt(id);
				settings.extraSettings.get(cid).keepColorSpace.setValue(value);
				settings.extraSettings.apply();
			}
		} catch (IndexOutOfBoundsException ex) {
			settings.uploaderHelper.logWarning(logPrefix + ex.getMessage());
		}
	}

	public boolean getConverterThumbnailKeepColorSpace(String id) {
		String logPrefix = "getConverterThumbnailKeepColorSpace() failed. ";
		boolean result = false;
		try {
			int cid = Integer.parseInt(id);
			result = settings.extraSettings.get(cid).keepColorSpace.getValue();
		} catch (IndexOutOfBoundsException ex) {
			settings.uploaderHelper.logWarning(logPrefix + ex.getMessage());
		}
		return result;
	}

	public void setConverterMode(String id, String value) {
		settings.uploaderHelper.log(String.format("setConverterMode() called with arguments: %s, %s", id, value));
		String logPrefix = "setConverterMode() failed. ";
		try {
			int cid = Integer.parseInt(id);
			settings.extraSettings.get(cid).setMode(value);
			settings.extraSettings.apply();
		} catch (IndexOutOfBoundsException ex) {
			settings.uploaderHelper.logWarning(logPrefix + ex.getMessage());
		}
	}

	public String getConverterMode(String id) {
		String logPrefix = "getConverterMode() failed. ";
		String result = "";
		try {
			int cid = Integer.parseInt(id);
			result = settings.extraSettings.get(cid).getMode();
		} catch (IndexOutOfBoundsException ex) {
			settings.uploaderHelper.logWarning(logPrefix + ex.getMessage());
		}
		return result;
	}

	public void setConverterThumbnailResizeQuality(String id, String value) {
		String logPrefix = "setConverterThumbnailResizeQuality() failed. ";
		try {
			int cid = Integer.parseInt(id);
			settings.extraSettings.get(cid).resizeQuality.setValue(value);
			settings.extraSettings.apply();
		} catch (IndexOutOfBoundsException ex) {
			settings.uploaderHelper.logWarning(logPrefix + ex.getMessage());
		}
	}

	public String getConverterThumbnailResizeQuality(String id) {
		String logPrefix = "getConverterThumbnailResizeQuality() failed. ";
		String result = "";
		try {
			int cid = Integer.parseInt(id);
			result = ((ResizeQuality)settings.extraSettings.get(cid).resizeQuality.getValue()).toString();
		} catch (IndexOutOfBoundsException ex) {
			settings.uploaderHelper.logWarning(logPrefix + ex.getMessage());
		}
		return result;
	}

	public void setConverterThumbnailWidth(String id, String value) {
		settings.uploaderHelper.log(String.format("setConverterThumbnailWidth() called with arguments: %s, %s", id, value));
		String logPrefix = "setConverterThumbnailWidth() failed. ";
		try {
			int cid = Integer.parseInt(id);
			settings.extraSettings.get(cid).width.setValue(value);
			settings.extraSettings.apply();
		} catch (IndexOutOfBoundsException ex) {
			settings.uploaderHelper.logWarning(logPrefix + ex.getMessage());
		}
	}

	public int getConverterThumbnailWidth(String id) {
		String logPrefix = "getConverterThumbnailWidth() failed. ";
		int result = -1;
		try {
			int cid = Integer.parseInt(id);
			result = settings.extraSettings.get(cid).width.getValue();
		} catch (IndexOutOfBoundsException ex) {
			settings.uploaderHelper.logWarning(logPrefix + ex.getMessage());
		}
		return result;
	}

	public void setConverterThumbnailHeight(String id, String value) {
		settings.uploaderHelper.log(String.format("setConverterThumbnailHeight() called with arguments: %s, %s", id, value));
		String logPrefix = "setConverterThumbnailHeight() failed. ";
		try {
			int cid = Integer.parseInt(id);
			settings.extraSettings.get(cid).height.setValue(value);
			settings.extraSettings.apply();
		} catch (IndexOutOfBoundsException ex) {
			settings.uploaderHelper.logWarning(logPrefix + ex.getMessage());
		}
	}

	public int getConverterThumbnailHeight(String id) {
		String logPrefix = "getConverterThumbnailHeight() failed. ";
		int result = -1;
		try {
			int cid = Integer.parseInt(id);
			result = settings.extraSettings.get(cid).height.getValue();
		} catch (IndexOutOfBoundsException ex) {
			settings.uploaderHelper.logWarning(logPrefix + ex.getMessage());
		}
		return result;
	}

	public void setConverterThumbnailJpegQuality(String id, String value) {
		String logPrefix = "setConverterThumbnailJpegQuality() failed. ";
		try {
			int cid = Integer.parseInt(id);
			settings.extraSettings.get(cid).jpegQuality.setValue(value);
			settings.extraSettings.apply();
		} catch (IndexOutOfBoundsException ex) {
			settings.uploaderHelper.logWarning(logPrefix + ex.getMessage());
		}
	}

	public int getConverterThumbnailJpegQuality(String id) {
		String logPrefix = "getConverterThumbnailJpegQuality() failed. ";
		int result = -1;
		try {
			int cid = Integer.parseInt(id);
			result = settings.extraSettings.get(cid).jpegQuality.getValue();
		} catch (IndexOutOfBoundsException ex) {
			settings.uploaderHelper.logWarning(logPrefix + ex.getMessage());
		}
		return result;
	}

	public void setConverterThumbnailCopyExif(String id, String value) {
		String logPrefix = "setConverterThumbnailCopyExif() failed. ";
		try {
			if (settings.imagingProcessor.isValidBoolean(value)) {
				int cid = Integer.parseInt(id);
				settings.extraSettings.get(cid).copyExif.setValue(value);
				settings.extraSettings.apply();
			}
		} catch (IndexOutOfBoundsException ex) {
			settings.uploaderHelper.logWarning(logPrefix + ex.getMessage());
		}
	}

	public boolean getConverterThumbnailCopyExif(String id) {
		String logPrefix = "getConverterThumbnailCopyExif() failed. ";
		boolean result = false;
		try {
			int cid = Integer.parseInt(id);
			result = settings.extraSettings.get(cid).copyExif.getValue();
		} catch (IndexOutOfBoundsException ex) {
			settings.uploaderHelper.logWarning(logPrefix + ex.getMessage());
		}
		return result;
	}

	public void setConverterThumbnailCompressOversizedOnly(String id, String value) {
		String logPrefix = "setConverterThumbnailCompressOversizedOnly() failed. ";
		try {
			int cid = Integer.parseInt(id);
			settings.extraSettings.get(cid).compressOversizedOnly.setValue(value);
			settings.extraSettings.apply();
		} catch (IndexOutOfBoundsException ex) {
			settings.uploaderHelper.logWarning(logPrefix + ex.getMessage());
		}
	}

	public boolean getConverterThumbnailCompressOversizedOnly(String id) {
		String logPrefix = "getConverterThumbnailCompressOversizedOnly() failed. ";
		boolean result = false;
		try {
			int cid = Integer.parseInt(id);
			result = settings.extraSettings.get(cid).compressOversizedOnly.getValue();
		} catch (IndexOutOfBoundsException ex) {
			settings.uploaderHelper.logWarning(logPrefix + ex.getMessage());
		}
		return result;
	}

	public void setConverterThumbnailApplyCrop(String id, String value) {
		String logPrefix = "setConverterThumbnailApplyCrop() failed. ";
		try {
			int cid = Integer.parseInt(id);
			settings.extraSettings.get(cid).applyCrop.setValue(value);
			settings.extraSettings.apply();
		} catch (IndexOutOfBoundsException ex) {
			settings.uploaderHelper.logWarning(logPrefix + ex.getMessage());
		}
	}

	public boolean getConverterThumbnailApplyCrop(String id) {
		String logPrefix = "getConverterThumbnailApplyCrop() failed. ";
		boolean result = false;
		try {
			int cid = Integer.parseInt(id);
			result = settings.extraSettings.get(cid).applyCrop.getValue();
		} catch (IndexOutOfBoundsException ex) {
			settings.uploaderHelper.logWarning(logPrefix + ex.getMessage());
		}
		return result;
	}

	public void setConverterThumbnailCopyIptc(String id, String value) {
		String logPrefix = "setConverterThumbnailCopyIptc() failed. ";
		try {
			int cid = Integer.parseInt(id);
			settings.extraSettings.get(cid).copyIptc.setValue(value);
			settings.extraSettings.apply();
		} catch (IndexOutOfBoundsException ex) {
			settings.uploaderHelper.logWarning(logPrefix + ex.getMessage());
		}
	}

	public boolean getConverterThumbnailCopyIptc(String id) {
		String logPrefix = "getConverterThumbnailCopyIptc() failed. ";
		boolean result = false;
		try {
			int cid = Integer.parseInt(id);
			result = settings.extraSettings.get(cid).copyIptc.getValue();
		} catch (IndexOutOfBoundsException ex) {
			settings.uploaderHelper.logWarning(logPrefix + ex.getMessage());
		}
		return result;
	}

	public void setConverterThumbnailWatermark(String id, String value) {
		String logPrefix = "setConverterThumbnailWatermark() failed. ";
		try {
			int cid = Integer.parseInt(id);

			if (cid < 0 || cid >= settings.extraSettings.count()) {
				return;
			}

			Watermark wm = settings.extraSettings.get(cid).getWatermark();
			wm.applySettings(value);
			settings.extraSettings.apply();
			if (wm.isEnabled() && wm.getImage() == null) {
				AccessController.doPrivileged(new SetConverterThumbnailWatermarkAction(this, wm, cid));
			}
		} catch (Exception ex) {
			settings.uploaderHelper.logException(logPrefix, ex);
		}
	}

	public String getConverterThumbnailWatermark(String id) {
		String logPrefix = "getConverterThumbnailWatermark() failed. ";
		String result = null;
		int cid;
		try {
			cid = Integer.parseInt(id);
			result = settings.extraSettings.get(cid).getWatermark().getSettings();
		} catch (IndexOutOfBoundsException ex) {
			settings.uploaderHelper.log(logPrefix + ex.getMessage());
		}
		return result;
	}

	public void setConverterHash(String id, String value) {
		String logPrefix = "setConverterHash() failed. ";
		try {
			if (settings.imagingProcessor.isValidHash(value)) {
				int cid = Integer.parseInt(id);
				settings.extraSettings.get(cid).setHashAlgorithms(value);
			}
		} catch (IndexOutOfBoundsException ex) {
			settings.uploaderHelper.logWarning(logPrefix + ex.getMessage());
		}
	}

	public String getConverterHash(String id) {
		String logPrefix = "getConverterHash() failed. ";
		String allHashes = "";
		try {
			int cid = Integer.parseInt(id);
			List hashes = settings.extraSettings.get(cid).getHashAlgorithms();
			for (java.util.Iterator iterator = hashes.iterator(); iterator.hasNext();) {
				String hash = (String) iterator.next();
				allHashes += hash + ";";
			}
		} catch (IndexOutOfBoundsException ex) {
			settings.uploaderHelper.logWarning(logPrefix + ex.getMessage());
		}
		return allHashes;
	}

	public String getQualityMeterHeight() {
		return String.valueOf(settings.maxImageDimension.getValue());
	}

	public void setQualityMeterHeight(String value) {
		settings.maxImageDimension.setValue(value);
	}

	public String getEnableInstantUpload() {
		return Boolean.toString(settings.showToolbar.getValue());
	}

	public void setEnableInstantUpload(String value) {
		if (mainPanel.isUploading()) {
			return;
		}
		if (settings.layoutMode.getValue() != LayoutMode.OnePane) {
			return;
		}
		settings.showToolbar.setValue(value);
	}

	public void setRotationIconTooltip(String text) {
		settings.folderPaneController.setTooltip(ButtonType.RotationButton, text);
	}

	public String getRotationIconTooltip() {
		return settings.folderPaneController.getTooltip(ButtonType.RotationButton);
	}

	public void setDescriptionEditorIconTooltip(String text) {
		settings.folderPaneController.setTooltip(ButtonType.DescriptionEditorButton, text);
	}

	public String getDescriptionEditorIconTooltip() {
		return settings.folderPaneController.getTooltip(ButtonType.DescriptionEditorButton);
	}

	public void setImageEditorIconTooltip(String text) {
		settings.folderPaneController.setTooltip(ButtonType.ImageEditorButton, text);
	}

	public String getImageEditorIconTooltip() {
		return settings.folderPaneController.getTooltip(ButtonType.ImageEditorButton);
	}

	public void setRemovalIconTooltip(String text) {
		settings.folderPaneController.setTooltip(ButtonType.RemovalButton, text);
	}

	public String getRemovalIconTooltip() {
		return settings.folderPaneController.getTooltip(ButtonType.RemovalButton);
	}

	public void setImageCroppedIconTooltip(String text) {
		settings.folderPaneController.setTooltip(ButtonType.ImageCroppedIcon, text);
	}

	public String getImageCroppedIconTooltip() {
		return settings.folderPaneController.getTooltip(ButtonType.ImageCroppedIcon);
	}

	public void setRotationIconImageFormat(String format) {
		settings.folderPaneController.setImageFormat(ButtonType.RotationButton, format);
		settings.uploadController.refresh();
	}

	public String getRotationIconImageFormat() {
		return settings.folderPaneController.getImageFormat(ButtonType.RotationButton);
	}

	public void setDescriptionEditorIconImageFormat(String format) {
		settings.folderPaneController.setImageFormat(ButtonType.DescriptionEditorButton, format);
		settings.uploadController.refresh();
	}

	public String getDescriptionEditorIconImageFormat() {
		return settings.folderPaneController.getImageFormat(ButtonType.DescriptionEditorButton);
	}

	public void setImageEditorIconImageFormat(String format) {
		settings.folderPaneController.setImageFormat(ButtonType.ImageEditorButton, format);
		settings.uploadController.refresh();
	}

	public String getImageEditorIconImageFormat() {
		return settings.folderPaneController.getImageFormat(ButtonType.ImageEditorButton);
	}

	public void setRemovalIconImageFormat(String format) {
		settings.folderPaneController.setImageFormat(ButtonType.RemovalButton, format);
		settings.uploadController.refresh();
	}

	public String getRemovalIconImageFormat() {
		return settings.folderPaneController.getImageFormat(ButtonType.RemovalButton);
	}

	public void setImageCroppedIconImageFormat(String format) {
		settings.folderPaneController.setImageFormat(ButtonType.ImageCroppedIcon, format);
		settings.uploadController.refresh();
	}

	public void setDescriptionAddedIconImageFormat(String format) {
		settings.folderPaneController.setImageFormat(ButtonType.DescriptionAddedIcon, format);
		settings.uploadController.refresh();
	}

	public String getDescriptionAddedIconImageFormat() {
		return settings.folderPaneController.getImageFormat(ButtonType.DescriptionAddedIcon);
	}

	public String getImageCroppedIconImageFormat() {
		return settings.folderPaneController.getImageFormat(ButtonType.ImageCroppedIcon);
	}

	public void setDropFilesHereImageFormat(String format) {
		settings.folderPaneController.setImageFormat(ButtonType.DropFilesHereIcon, format);
		settings.uploadController.refresh();
	}

	public String getDropFilesHereImageFormat() {
		return settings.folderPaneController.getImageFormat(ButtonType.DropFilesHereIcon);
	}

	public void setUploadButtonImageFormat(String format) {
		settings.folderPaneController.setImageFormat(ButtonType.UploadButton, format);
		settings.uploadController.refresh();
	}

	public String getUploadButtonImageFormat() {
		return settings.folderPaneController.getImageFormat(ButtonType.UploadButton);
	}

	public void setCancelUploadButtonImageFormat(String format) {
		settings.folderPaneController.setImageFormat(ButtonType.CancelUploadButton, format);
		settings.uploadController.refresh();
	}

	public String getCancelUploadButtonImageFormat() {
		return settings.folderPaneController.getImageFormat(ButtonType.CancelUploadButton);
	}

	public void setImageEditorCancelButtonImageFormat(String format) {
		settings.folderPaneController.setImageFormat(ButtonType.ImageEditorCancelButton, format);
		settings.uploadController.refresh();
	}

	public String getImageEditorCancelButtonImageFormat() {
		return settings.folderPaneController.getImageFormat(ButtonType.ImageEditorCancelButton);
	}

	public void setImageEditorCancelCropButtonImageFormat(String format) {
		settings.folderPaneController.setImageFormat(ButtonType.ImageEditorCancelCropButton, format);
		settings.uploadController.refresh();
	}

	public String getImageEditorCancelCropButtonImageFormat() {
		return settings.folderPaneController.getImageFormat(ButtonType.ImageEditorCancelCropButton);
	}

	public void setImageEditorCropButtonImageFormat(String format) {
		settings.folderPaneController.setImageFormat(ButtonType.ImageEditorCropButton, format);
		settings.uploadController.refresh();
	}

	public String getImageEditorCropButtonImageFormat() {
		return settings.folderPaneController.getImageFormat(ButtonType.ImageEditorCropButton);
	}

	public void setImageEditorRotateButtonImageFormat(String format) {
		settings.folderPaneController.setImageFormat(ButtonType.ImageEditorRotateButton, format);
		settings.uploadController.refresh();
	}

	public String getImageEditorRotateButtonImageFormat() {
		return settings.folderPaneController.getImageFormat(ButtonType.ImageEditorRotateButton);
	}

	public void setImageEditorSaveButtonImageFormat(String format) {
		settings.folderPaneController.setImageFormat(ButtonType.ImageEditorSaveButton, format);
		settings.uploadController.refresh();
	}

	public String getImageEditorSaveButtonImageFormat() {
		return settings.folderPaneController.getImageFormat(ButtonType.ImageEditorSaveButton);
	}

	public void setInformationBarCloseIconImageFormat(String format) {
		settings.folderPaneController.setImageFormat(ButtonType.InformationBarCloseButton, format);
		settings.uploadController.refresh();
	}

	public String getInformationBarCloseIconImageFormat() {
		return settings.folderPaneController.getImageFormat(ButtonType.InformationBarCloseButton);
	}

	public String getImageEditorCancelButtonText() {
		return settings.cancelButton.getValue();
	}

	public void setImageEditorCancelButtonText(String value) {
		settings.cancelButton.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getImageEditorCancelCropButtonText() {
		return settings.cancelCropButton.getValue();
	}

	public void setImageEditorCancelCropButtonText(String value) {
		settings.cancelCropButton.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getImageEditorCropButtonText() {
		return settings.cropButton.getValue();
	}

	public String getImageEditorRotateButtonText() {
		return settings.rotateButton.getValue();
	}

	public void setImageEditorRotateButtonText(String value) {
		settings.rotateButton.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getImageEditorSaveButtonText() {
		return settings.saveCloseButton.getValue();
	}

	public void setImageEditorSaveButtonText(String value) {
		settings.saveCloseButton.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getUploadProgressDialogReconnectionText() {
		return settings.reconnectMessage.getValue();
	}

	public void setUploadProgressDialogReconnectionText(String value) {
		settings.reconnectMessage.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getUploadProgressDialogTitleText() {
		return settings.uploadingStatus.getValue();
	}

	public void setUploadProgressDialogTitleText(String value) {
		settings.uploadingStatus.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getUploadProgressDialogInfoText() {
		return settings.filesUploadedStatus.getValue();
	}

	public void setUploadProgressDialogInfoText(String value) {
		settings.filesUploadedStatus.setValue(value);
	}

	public String getUploadProgressDialogPreparingText() {
		return settings.preparingStatus.getValue();
	}

	public void setUploadProgressDialogPreparingText(String value) {
		settings.preparingStatus.setValue(value);
	}

	public String getUploadProgressDialogEstimationText() {
		return settings.remainingTimeStatus.getValue();
	}

	public void setUploadProgressDialogEstimationText(String value) {
		settings.remainingTimeStatus.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getUploadProgressDialogCancelUploadButtonText() {
		return settings.cancelUploadButton.getValue();
	}

	public void setUploadProgressDialogCancelUploadButtonText(String value) {
		settings.cancelUploadButton.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getUploadProgressDialogHideButtonText() {
		return settings.hideButton.getValue();
	}

	public void setUploadProgressDialogHideButtonText(String value) {
		settings.hideButton.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getAddFilesProgressDialogCancelButtonText() {
		return settings.cancelQueueButton.getValue();
	}

	public void setAddFilesProgressDialogCancelButtonText(String value) {
		settings.cancelQueueButton.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getAddFilesProgressDialogTitleText() {
		return settings.addingQueueStatus.getValue();
	}

	public void setAddFilesProgressDialogTitleText(String value) {
		settings.addingQueueStatus.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getAddFilesProgressDialogCurrentFileText() {
		return settings.processingFileStatus.getValue();
	}

	public void setAddFilesProgressDialogCurrentFileText(String value) {
		settings.processingFileStatus.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getAddFilesProgressDialogTotalFilesText() {
		return settings.processedCountStatus.getValue();
	}

	public void setAddFilesProgressDialogTotalFilesText(String value) {
		settings.processedCountStatus.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getAddFilesProgressDialogWaitText() {
		return settings.waitMessage.getValue();
	}

	public void setAddFilesProgressDialogWaitText(String value) {
		settings.waitMessage.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public void setUserAgent(String s) {
		settings.appTitle.setValue(s);
	}

	public String getUserAgent() {
		return settings.appTitle.getValue();
	}

	public String getEnableOriginalFilesDeletion() {
		return Boolean.toString(settings.allowFolderNav.getValue());
	}

	public String getEnableDragAndDrop() {
		return Boolean.toString(settings.showTooltips.getValue());
	}

	public void setEnableDragAndDrop(String value) {
		settings.showTooltips.setValue(value);
	}

	public String getJreVersion() {
		String jreVersion = System.getProperty("java.version");
		if (jreVersion == null) {
			jreVersion = "";
		}
		return jreVersion;
	}

	public int getTreePaneWidth() {
		return mainPanel.getLeftPaneWidth();
	}

	public void setTreePaneWidth(String value) {
		IntSetting width = new IntSetting(-1, 0, 10000, false, false);
		width.setValue(value);
		if (width.getValue() < 0) {
			return;
		}
		mainPanel.setLeftPaneWidth(width.getValue());
	}

	public int getFolderPaneHeight() {
		return mainPanel.getTopPaneHeight();
	}

	public void setFolderPaneHeight(String value) {
		IntSetting height = new IntSetting(-1, 0, 10000, false, false);
		height.setValue(value);
		if (height.getValue() < 0) {
			return;
		}
		mainPanel.setTopPaneHeight(height.getValue());
	}

	public String getPaneLayout() {
		return ((LayoutMode) settings.layoutMode.getValue()).toString();
	}

	public String getEnableStatusPane() {
		return Boolean.toString(settings.showThumbnails.getValue());
	}

	public String getBorderStyle() {
		return ((BorderStyle) settings.windowMode.getValue()).toString();
	}

	public String getEnableUploadPane() {
		return Boolean.toString(settings.enableCrop.getValue());
	}

	public String getEnableImageEditor() {
		return Boolean.toString(settings.showPreviewPane.getValue());
	}

	public String getEnableDescriptionEditor() {
		return Boolean.toString(settings.enableRotateButton.getValue());
	}

	public String getDetailsViewColumnFileNameText() {
		return ((LimitedString) settings.columnHeaders.get(ColumnId.Name))
				.getValue();
	}

	public String getDetailsViewColumnInfoText() {
		return ((LimitedString) settings.columnHeaders.get(ColumnId.Info))
				.getValue();
	}

	public String getDetailsViewColumnSizeText() {
		return ((LimitedString) settings.columnHeaders.get(ColumnId.Size))
				.getValue();
	}

	public String getDetailsViewColumnLastModifiedText() {
		return ((LimitedString)settings.columnHeaders.get(ColumnId.Modified)).getValue();
	}

	public String getDetailsViewColumnTypeText() {
		return ((LimitedString)settings.columnHeaders.get(ColumnId.Type)).getValue();
	}

	public String getDetailsViewColumnDimensionsText() {
		return ((LimitedString)settings.columnHeaders.get(ColumnId.Dimensions)).getValue();
	}

	public String getInformationBarErrorColor() {
		return settings.lightGrayColor.getText();
	}

	public String getInformationBarWarningColor() {
		return settings.paleColor.getText();
	}

	public String getInformationBarMessageColor() {
		return settings.accentColor.getText();
	}

	public String getQualityMeterBackgroundColor() {
		return settings.pureWhite.getText();
	}

	public String getQualityMeterBorderColor() {
		return settings.navyColor.getText();
	}

	public String getQualityMeterHighQualityColor() {
		return settings.slateColor.getText();
	}

	public String getQualityMeterLowQualityColor() {
		return settings.beigeColor.getText();
	}

	public String getQualityMeterAcceptableQualityColor() {
		return settings.orangeColor.getText();
	}

	public String getBackgroundColor() {
		return settings.whiteColor.getText();
	}

	public String getHeaderColor() {
		return settings.gradientColorA.getText();
	}

	public String getHeaderTextColor() {
		return settings.borderColor.getText();
	}

	public String getPanelColor() {
		return settings.panelBgColor.getText();
	}

	public String getPanelBorderColor() {
		return settings.grayColor.getText();
	}

	public String getDialogColor() {
		return settings.lightBlueColor.getText();
	}

	public String getDialogBorderColor() {
		return settings.darkGrayColor.getText();
	}

	public String getStatusPaneColor() {
		return settings.gradientColorB.getText();
	}

	public String getHyperlinkColor() {
		return settings.darkColor.getText();
	}

	public String getSelectionColor() {
		return settings.hoverColor.getText();
	}

	public String getSelectionBorderColor() {
		return settings.activeColor.getText();
	}

	public String getInactiveSelectionColor() {
		return settings.disabledColor.getText();
	}

	public String getInactiveSelectionBorderColor() {
		return settings.separatorColor.getText();
	}

	public String getHoverColor() {
		return settings.tipColor.getText();
	}

	public String getHoverBorderColor() {
		return settings.focusColor.getText();
	}


	public String getSelectionHoverColor(){
		return settings.linkColor.getText();
	}
	public String getSelectionHoverBorderColor(){
		return settings.textColor.getText();
	}


	public String getCheckedItemColor() {
		return settings.textBgColor.getText();
	}

	public String getCheckedItemBorderColor() {
		return settings.iconColor.getText();
	}

	public String getInactiveCheckedItemColor() {
		return settings.iconBgColor.getText();
	}

	public String getInactiveCheckedItemBorderColor() {
		return settings.overlayColor.getText();
	}

	/**
	 * @return Returns the textColor.
	 */
	public String getTextColor() {
		return settings.transparentColor.getText();
	}

	public String getSelectedTextColor() {
		return settings.shadowColor.getText();
	}

	public String getAuxiliaryTextColor() {
		return settings.highlightColor.getText();
	}

	public String getCheckedItemTextColor() {
		return settings.selectionColor.getText();
	}

	public String getPaneFont() {
		return settings.dropTextFirst.getValue();
	}

	public String getTitleFont() {
		return settings.dropTextSecond.getValue();
	}

	public void setCookie(String value) {
		settings.uploadUrlText.setValue(value);
	}

	public String getCookie() {
		return settings.uploadUrlText.getValue();
	}

	final void readDocumentCookies() {
		JSObject window = getBrowserWindow();

		if( window != null ) {
			settings.uploaderHelper.log( "reading cookies..." );
			Object result;
			String cookie = "";
			if ((result = window.eval("document.cookie")) != null	&& result.toString() != null	&& result.toString().compareToIgnoreCase("undefined") != 0) {
				cookie = result.toString();
			}
	
			if (cookie == null || cookie.compareTo("") == 0) {
				settings.uploaderHelper.log( "no cookies specified." );
				return;
			}
	
			settings.uploaderHelper.log("read document cookies.");
			settings.descriptionText.setValue(cookie);
		}
		else {
			ExceptionLogger.log("error: cannot get reference to JavaScript engine to read document cookies.");
		}
	}

	public void ResumeUpload(String uid, Object context) {
		ExceptionLogger.log("received ResumeUpload(" + context + ") for " + uid);
		browserBridge.bridgeCall(context, uid);
	}

	static void setSystemLookAndFeel(ImageUploader uploader) throws ClassNotFoundException, IllegalAccessException,
			InstantiationException, UnsupportedLookAndFeelException {
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		UIManager.getDefaults().put("ToolTipManager.enableToolTipMode", "allWindows");
	}

	// Reads the applet parameters into the configuration.
	static void readProps(ImageUploader uploader, UploaderConfig config) {
		try {
			try {
				uploader.settings.commentField.setValue(uploader.getParameter("LicenseKey"));
				uploader.licenseManager.validate(uploader.settings.commentField.getValue(), uploader.getDocumentBase(), null,
						uploader.settings.imagingProcessor.getLicenseOptions());
				if (uploader.settings.imagingProcessor.isDeveloperLicense()) {
					ExceptionLogger.log("warning: developer license included.");
					uploader.showGlassPane("DEVELOPER MODE");
				} else if (uploader.settings.imagingProcessor.isStagingLicense()) {
					ExceptionLogger.log("warning: staging license included.");
					uploader.showGlassPane("STAGING MODE");
				}
			} catch (Exception ex) {
				uploader.settings.uploaderHelper.logException(ex);
			}
			config.nameLabel.setValue(uploader.getParameter("ImageRotatedListener"));
			config.fileLabel.setValue(uploader.getParameter("FolderChangeListener"));
			config.searchLabel.setValue(uploader.getParameter("SelectionChangeListener"));
			config.dimensionLabel.setValue(uploader.getParameter("InitCompleteListener"));
			config.captionLabel.setValue(uploader.getParameter("BeforeUploadListener"));
			config.sizeLabel.setValue(uploader.getParameter("ProgressListener"));
			config.typeLabel.setValue(uploader.getParameter("AfterUploadListener"));
			config.placeholderLabel.setValue(uploader.getParameter("ErrorListener"));
			config.headerLabel.setValue(uploader.getParameter("TraceListener"));
			config.titleLabel.setValue(uploader.getParameter("BeforePackageUploadListener"));
			config.messageLabel.setValue(uploader.getParameter("AfterPackageUploadListener"));
			config.hintLabel.setValue(uploader.getParameter("BeforeSendRequestListener"));
			config.inputLabel.setValue(uploader.getParameter("AfterSendRequestListener"));
			config.folderLabel.setValue(uploader.getParameter("ViewChangeListener"));
			config.dateLabel.setValue(uploader.getParameter("UploadFileCountChangeListener"));
			config.emptyLabel.setValue(uploader.getParameter("RestrictionFailedListener"));
			config.footerLabel.setValue(uploader.getParameter("ImageEditorCloseListener"));
			uploader.setQualityMeterFormats(uploader.getParameter("QualityMeterFormats"));
			uploader.setFolderProcessingMode(uploader.getParameter("FolderProcessingMode"));
			config.setThumbnailValue(ThumbnailType.FolderPaneThumbnail, uploader.getParameter("FolderPanePreviewSize"));
			config.setThumbnailValue(ThumbnailType.UploadPaneThumbnail, uploader.getParameter("UploadPanePreviewSize"));
			config.setThumbnailValue(ThumbnailType.FolderPaneTileThumbnail, uploader.getParameter("FolderPaneTilePreviewSize"));
			config.setThumbnailValue(ThumbnailType.UploadPaneTileThumbnail, uploader.getParameter("UploadPaneTilePreviewSize"));
			config.thumbnailWidth.setValue(uploader.getParameter("FolderPaneTileWidth"));
			config.tileThumbSize.setValue(uploader.getParameter("FolderPaneTileHeight"));
			config.folderItemHtml.setValue(uploader.getParameter("FolderPaneTileTemplate"));
			config.uploadThumbWidth.setValue(uploader.getParameter("UploadPaneTileWidth"));
			config.uploadTileSize.setValue(uploader.getParameter("UploadPaneTileHeight"));
			config.uploadItemHtml.setValue(uploader.getParameter("UploadPaneTileTemplate"));
			config.layoutMode.setValue(uploader.getParameter("PaneLayout"));
			config.enableSort.setValue(uploader.getParameter("EnableRotation"));
			config.showStatusBar.setValue(uploader.getParameter("EnableAutoRotation"));
			config.showPreview.setValue(uploader.getParameter("EnableDisproportionalExifThumbnails"));
			config.showDimensions.setValue(uploader.getParameter("ShowAllowedItemsOnly"));
			config.fitImages.setValue(uploader.getParameter("RememberLastVisitedFolder"));
			config.allowReorder.setValue(uploader.getParameter("EnableFileViewer"));
			config.confirmDelete.setValue(uploader.getParameter("EnableRemoveIcon"));
			config.thumbnailSize.setValue(uploader.getParameter("PreviewQuality"));
			config.maxImageDimension.setValue(uploader.getParameter("QualityMeterHeight"));
			config.showThumbnails.setValue(uploader.getParameter("EnableStatusPane"));
			config.windowMode.setValue(uploader.getParameter("BorderStyle"));
			config.allowFolderNav.setValue(uploader.getParameter("EnableOriginalFilesDeletion"));
			config.showTooltips.setValue(uploader.getParameter("EnableDragAndDrop"));
			config.allowEmptyName.setValue(uploader.getParameter("ShowFileNameInThumbnailsView"));
			config.sizeLimitMode.setValue(uploader.getParameter("ProgressBytesMode"));
			config.showProgress.setValue(uploader.getParameter("EnableUploadProgress"));
			config.enableCrop.setValue(uploader.getParameter("EnableUploadPane"));
			config.folderPaneView.setValue(uploader.getParameter("FolderPaneViewMode"));
			config.uploadPaneView.setValue(uploader.getParameter("UploadPaneViewMode"));
			config.enableRotate.setValue(uploader.getParameter("EnableContextMenu"));
			config.showFileCount.setValue(uploader.getParameter("EnableFileNameTooltip"));
			config.debugMode.setValue(uploader.getParameter("EnableResumeUploadCallback"));
			if (config.debugMode.getValue()) {
				ExceptionLogger.log("warning: EnableResumeUploadCallback = true. ");
			}
			config.enableDebugLog.setValue(uploader.getParameter("EnableCheckByClick"));
			uploader.setAutoRecoveryMaxAttemptCount(uploader.getParameter("AutoRecoveryMaxAttemptCount"));
			config.reconnectDelay.setValue(uploader.getParameter("AutoRecoveryTimeout"));
			config.setSessionToken(uploader.getParameter("ActionUrl"));
			config.maxNameLength.setValue(uploader.getParameter("FilesPerPackage"));
			config.maxUploadBytes.setValue(uploader.getParameter("ChunkSize"));
			config.enableDragDrop.setValue(uploader.getParameter("UploadConverterOutputSeparately"));
			config.uploadDelay.setValue(uploader.getParameter("ConnectionTimeout"));
			config.encoding.setValue(uploader.getParameter("Charset"));
			config.appTitle.setValue(uploader.getParameter("UserAgent"));
			if (config.layoutMode.getValue() == LayoutMode.OnePane) {
				config.showToolbar.setValue(uploader.getParameter("EnableInstantUpload"));
			}
			uploader.setHashAlgorithm(uploader.getParameter("HashAlgorithm"));
			config.summaryText.setValue(uploader.getParameter("ExtractExif"));
			config.linkText.setValue(uploader.getParameter("ExtractIptc"));
			config.separatorText.setValue(uploader.getParameter("MetadataValueSeparator"));
			String maxFileSize = uploader.getParameter("MaxFileSize");
			if (maxFileSize != null && config.imagingProcessor.isValidSize(maxFileSize)) {
				config.maxTotalBytes.setValue(maxFileSize);
			}
			config.maxFileBytes.setValue(uploader.getParameter("MinFileSize"));
			config.minFileBytes.setValue(uploader.getParameter("MaxTotalFileSize"));
			config.maxFileCount.setValue(uploader.getParameter("MaxFileCount"));
			config.minFileCount.setValue(uploader.getParameter("MinFileCount"));
			config.thumbCacheSize.setValue(uploader.getParameter("MaxImageWidth"));
			config.previewCacheSize.setValue(uploader.getParameter("MaxImageHeight"));
			config.tileCacheSize.setValue(uploader.getParameter("MinImageWidth"));
			config.iconCacheSize.setValue(uploader.getParameter("MinImageHeight"));
			config.allFilesFilter.setValue(uploader.getParameter("FileMask"));
			config.noFilter.setValue(uploader.getParameter("DeniedFileMask"));
			config.enableSelectAll.setValue(uploader.getParameter("EnableCmyk"));
			config.showPreviewPane.setValue(uploader.getParameter("EnableImageEditor"));
			config.enableZoom.setValue(uploader.getParameter("ImageEditorEnableCrop"));
			config.thumbnailQuality.setValue(uploader.getParameter("ImageEditorCropMinSize"));
			config.zoomLevel.setValue(uploader.getParameter("ImageEditorCropRatio"));
			config.enableRotateButton.setValue(uploader.getParameter("EnableDescriptionEditor"));
			config.maxPreviewSize.setValue(uploader.getParameter("DescriptionEditorMaxTextLength"));
			config.folderPaneController.setImageFormat(ButtonType.RotationButton, uploader.getParameter("RotationIconImageFormat"));
			config.folderPaneController.setImageFormat(ButtonType.DescriptionEditorButton,
					uploader.getParameter("DescriptionEditorIconImageFormat"));
			config.folderPaneController.setImageFormat(ButtonType.DescriptionAddedIcon,
					uploader.getParameter("DescriptionAddedIconImageFormat"));
			config.folderPaneController.setImageFormat(ButtonType.ImageEditorButton,
					uploader.getParameter("ImageEditorIconImageFormat"));
			config.folderPaneController.setImageFormat(ButtonType.RemovalButton, uploader.getParameter("RemovalIconImageFormat"));
			config.folderPaneController.setImageFormat(ButtonType.ImageCroppedIcon,
					uploader.getParameter("ImageCroppedIconImageFormat"));
			config.folderPaneController.setImageFormat(ButtonType.UploadButton, uploader.getParameter("UploadButtonImageFormat"));
			config.folderPaneController.setImageFormat(ButtonType.CancelUploadButton,
					uploader.getParameter("CancelUploadButtonImageFormat"));
			config.folderPaneController.setImageFormat(ButtonType.ImageEditorCancelCropButton,
					uploader.getParameter("ImageEditorCancelCropButtonImageFormat"));
			config.folderPaneController.setImageFormat(ButtonType.ImageEditorCancelButton,
					uploader.getParameter("ImageEditorCancelButtonImageFormat"));
			config.folderPaneController.setImageFormat(ButtonType.ImageEditorCropButton,
					uploader.getParameter("ImageEditorCropButtonImageFormat"));
			config.folderPaneController.setImageFormat(ButtonType.ImageEditorRotateButton,
					uploader.getParameter("ImageEditorRotateButtonImageFormat"));
			config.folderPaneController.setImageFormat(ButtonType.ImageEditorSaveButton,
					uploader.getParameter("ImageEditorSaveButtonImageFormat"));
			config.folderPaneController.setImageFormat(ButtonType.DropFilesHereIcon,
					uploader.getParameter("DropFilesHereImageFormat"));
			config.folderPaneController.setImageFormat(ButtonType.InformationBarCloseButton,
					uploader.getParameter("InformationBarCloseIconImageFormat"));
			config.folderPaneController.setImageFormat(ButtonType.FilterClearButton,
					uploader.getParameter("FilterClearIconImageFormat"));
			config.uploadController.refresh();
			config.folderPaneController.setTooltip(ButtonType.RotationButton, uploader.getParameter("RotationIconTooltip"));
			config.folderPaneController.setTooltip(ButtonType.DescriptionEditorButton,
					uploader.getParameter("DescriptionEditorIconTooltip"));
			config.folderPaneController.setTooltip(ButtonType.ImageEditorButton, uploader.getParameter("ImageEditorIconTooltip"));
			config.folderPaneController.setTooltip(ButtonType.RemovalButton, uploader.getParameter("RemovalIconTooltip"));
			config.folderPaneController.setTooltip(ButtonType.ImageCroppedIcon, uploader.getParameter("ImageCroppedIconTooltip"));
			config.cancelButton.setValue(uploader.getParameter("ImageEditorCancelButtonText"));
			config.cancelCropButton.setValue(uploader.getParameter("ImageEditorCancelCropButtonText"));
			config.cropButton.setValue(uploader.getParameter("ImageEditorCropButtonText"));
			config.rotateButton.setValue(uploader.getParameter("ImageEditorRotateButtonText"));
			config.saveCloseButton.setValue(uploader.getParameter("ImageEditorSaveButtonText"));
			config.descriptionHint.setValue(uploader.getParameter("ImageEditorDescriptionHintText"));
			config.saveButton.setValue(uploader.getParameter("DescriptionEditorSaveButtonText"));
			config.cancelDialogButton.setValue(uploader.getParameter("DescriptionEditorCancelHyperlinkText"));
			config.escHint.setValue(uploader.getParameter("DescriptionEditorOrEscLabelText"));
			config.reconnectMessage.setValue(uploader.getParameter("UploadProgressDialogReconnectionText"));
			config.uploadingStatus.setValue(uploader.getParameter("UploadProgressDialogTitleText"));
			config.filesUploadedStatus.setValue(uploader.getParameter("UploadProgressDialogInfoText"));
			config.preparingStatus.setValue(uploader.getParameter("UploadProgressDialogPreparingText"));
			config.remainingTimeStatus.setValue(uploader.getParameter("UploadProgressDialogEstimationText"));
			config.cancelUploadButton.setValue(uploader.getParameter("UploadProgressDialogCancelUploadButtonText"));
			config.hideButton.setValue(uploader.getParameter("UploadProgressDialogHideButtonText"));
			config.cancelQueueButton.setValue(uploader.getParameter("AddFilesProgressDialogCancelButtonText"));
			config.addingQueueStatus.setValue(uploader.getParameter("AddFilesProgressDialogTitleText"));
			config.processingFileStatus.setValue(uploader.getParameter("AddFilesProgressDialogCurrentFileText"));
			config.processedCountStatus.setValue(uploader.getParameter("AddFilesProgressDialogTotalFilesText"));
			config.waitMessage.setValue(uploader.getParameter("AddFilesProgressDialogWaitText"));
			config.authHostMessage.setValue(uploader.getParameter("AuthenticationDialogText"));
			config.realmLabel.setValue(uploader.getParameter("AuthenticationDialogRealmText"));
			config.loginLabel.setValue(uploader.getParameter("AuthenticationDialogLoginText"));
			config.passwordLabel.setValue(uploader.getParameter("AuthenticationDialogPasswordText"));
			config.okButton.setValue(uploader.getParameter("AuthenticationDialogButtonOkText"));
			config.cancelAuthButton.setValue(uploader.getParameter("AuthenticationDialogButtonCancelText"));
			config.deleteFileTitle.setValue(uploader.getParameter("DeleteFilesDialogTitleText"));
			config.deleteConfirmMessage.setValue(uploader.getParameter("DeleteFilesDialogMessage"));
			config.deleteErrorMessage.setValue(uploader.getParameter("DeletingFilesErrorMessage"));
			config.pasteMenu.setValue(uploader.getParameter("PasteMenuText"));
			config.addFilesMenu.setValue(uploader.getParameter("AddFilesMenuText"));
			config.addFolderMenu.setValue(uploader.getParameter("AddFolderMenuText"));
			config.navigateFolderMenu.setValue(uploader.getParameter("NavigateToFolderMenuText"));
			config.openMenu.setValue(uploader.getParameter("OpenMenuText"));
			config.editImageMenu.setValue(uploader.getParameter("EditMenuText"));
			config.editDescriptionMenu.setValue(uploader.getParameter("EditDescriptionMenuText"));
			config.checkMenu.setValue(uploader.getParameter("CheckMenuText"));
			config.uncheckMenu.setValue(uploader.getParameter("UncheckMenuText"));
			config.checkAllMenu.setValue(uploader.getParameter("CheckAllMenuText"));
			config.uncheckAllMenu.setValue(uploader.getParameter("UncheckAllMenuText"));
			config.removeMenu.setValue(uploader.getParameter("RemoveMenuText"));
			config.removeAllMenu.setValue(uploader.getParameter("RemoveAllMenuText"));
			config.detailsViewMenu.setValue(uploader.getParameter("DetailsViewMenuText"));
			config.tilesViewMenu.setValue(uploader.getParameter("TilesViewMenuText"));
			config.listViewMenu.setValue(uploader.getParameter("ListViewMenuText"));
			config.thumbnailsViewMenu.setValue(uploader.getParameter("ThumbnailsViewMenuText"));
			config.sortByMenu.setValue(uploader.getParameter("ArrangeByMenuText"));
			config.sortByName.setValue(uploader.getParameter("ArrangeByNameMenuText"));
			config.sortBySize.setValue(uploader.getParameter("ArrangeBySizeMenuText"));
			config.sortByType.setValue(uploader.getParameter("ArrangeByTypeMenuText"));
			config.sortByDate.setValue(uploader.getParameter("ArrangeByModifiedMenuText"));
			config.sortByDimensions.setValue(uploader.getParameter("ArrangeByDimensionsMenuText"));
			config.cmykError.setValue(uploader.getParameter("CmykImagesNotAllowedMessage"));
			config.imageTooLargeError.setValue(uploader.getParameter("DimensionsTooLargeMessage"));
			config.imageTooSmallError.setValue(uploader.getParameter("DimensionsTooSmallMessage"));
			config.invalidNameError.setValue(uploader.getParameter("FileNameNotAllowedMessage"));
			config.tooSmallError.setValue(uploader.getParameter("FileSizeTooSmallMessage"));
			config.fileCountError.setValue(uploader.getParameter("MaxFileCountExceededMessage"));
			config.tooLargeError.setValue(uploader.getParameter("MaxFileSizeExceededMessage"));
			config.totalSizeError.setValue(uploader.getParameter("MaxTotalFileSizeExceededMessage"));
			config.filesSkippedMessage.setValue(uploader.getParameter("FilesNotAddedMessage"));
			config.noResponseMessage.setValue(uploader.getParameter("NoResponseFromServerMessage"));
			config.proxyNotFoundMessage.setValue(uploader.getParameter("ServerNotFoundMessage"));
			config.serverErrorMessage.setValue(uploader.getParameter("ServerErrorMessage"));
			config.genericErrorMessage.setValue(uploader.getParameter("UnexpectedErrorMessage"));
			config.uploadCancelledMessage.setValue(uploader.getParameter("UploadCancelledMessage"));
			config.uploadCompleteMessage.setValue(uploader.getParameter("UploadCompletedMessage"));
			config.uploadInterruptedMessage.setValue(uploader.getParameter("UploadFailedMessage"));
			((LimitedString) config.columnHeaders.get(ColumnId.Name))
					.setValue(uploader.getParameter("DetailsViewColumnFileNameText"));
			((LimitedString) config.columnHeaders.get(ColumnId.Info)).setValue(uploader.getParameter("DetailsViewColumnInfoText"));
			((LimitedString) config.columnHeaders.get(ColumnId.Size)).setValue(uploader.getParameter("DetailsViewColumnSizeText"));
			((LimitedString) config.columnHeaders.get(ColumnId.Modified))
					.setValue(uploader.getParameter("DetailsViewColumnLastModifiedText"));
			((LimitedString) config.columnHeaders.get(ColumnId.Type)).setValue(uploader.getParameter("DetailsViewColumnTypeText"));
			((LimitedString) config.columnHeaders.get(ColumnId.Dimensions))
					.setValue(uploader.getParameter("DetailsViewColumnDimensionsText"));
			config.searchPrompt.setValue(uploader.getParameter("FolderPaneFilterHintText"));
			config.totalFilesSummary.setValue(uploader.getParameter("FolderPaneHeaderText"));
			config.uploadingPercentStatus.setValue(uploader.getParameter("StatusPaneProgressBarText"));
			config.selectedFilesStatus.setValue(uploader.getParameter("StatusPaneFilesToUploadText"));
			config.noFilesStatus.setValue(uploader.getParameter("StatusPaneNoFilesToUploadText"));
			config.clearAllLink.setValue(uploader.getParameter("StatusPaneClearAllHyperlinkText"));
			config.foldersLabel.setValue(uploader.getParameter("TreePaneTitleText"));
			config.loadingContentStatus.setValue(uploader.getParameter("LoadingFolderContentText"));
			config.uploadButton.setValue(uploader.getParameter("UploadButtonText"));
			config.cancelLink.setValue(uploader.getParameter("CancelUploadButtonText"));
			config.dropHint.setValue(uploader.getParameter("DropFilesHereText"));
			config.pathText.setValue(uploader.getParameter("RedirectUrl"));
			config.kbUnit.setValue(uploader.getParameter("KilobytesText"));
			config.mbUnit.setValue(uploader.getParameter("MegabytesText"));
			config.homeFolderLabel.setValue(uploader.getParameter("UnixHomeDirectoryText"));
			config.filesystemLabel.setValue(uploader.getParameter("UnixFileSystemRootText"));
			config.emptyPathText.setValue(uploader.getParameter("AdditionalFormName"));
			config.pasteFileNamePattern.setValue(uploader.getParameter("PasteFileNameTemplate"));
			config.pureWhite.setValue(uploader.getParameter("QualityMeterBackgroundColor"));
			config.navyColor.setValue(uploader.getParameter("QualityMeterBorderColor"));
			config.slateColor.setValue(uploader.getParameter("QualityMeterHighQualityColor"));
			config.beigeColor.setValue(uploader.getParameter("QualityMeterLowQualityColor"));
			config.orangeColor.setValue(uploader.getParameter("QualityMeterAcceptableQualityColor"));
			config.lightGrayColor.setValue(uploader.getParameter("InformationBarErrorColor"));
			config.paleColor.setValue(uploader.getParameter("InformationBarWarningColor"));
			config.accentColor.setValue(uploader.getParameter("InformationBarMessageColor"));
			config.whiteColor.setValue(uploader.getParameter("BackgroundColor"));
			config.panelBgColor.setValue(uploader.getParameter("PanelColor"));
			config.grayColor.setValue(uploader.getParameter("PanelBorderColor"));
			config.lightBlueColor.setValue(uploader.getParameter("DialogColor"));
			config.darkGrayColor.setValue(uploader.getParameter("DialogBorderColor"));
			config.gradientColorA.setValue(uploader.getParameter("HeaderColor"));
			config.borderColor.setValue(uploader.getParameter("HeaderTextColor"));
			config.gradientColorB.setValue(uploader.getParameter("StatusPaneColor"));
			config.darkColor.setValue(uploader.getParameter("HyperlinkColor"));
			config.transparentColor.setValue(uploader.getParameter("TextColor"));
			config.highlightColor.setValue(uploader.getParameter("AuxiliaryTextColor"));
			config.hoverColor.setValue(uploader.getParameter("SelectionColor"));
			config.activeColor.setValue(uploader.getParameter("SelectionBorderColor"));
			config.disabledColor.setValue(uploader.getParameter("InactiveSelectionColor"));
			config.separatorColor.setValue(uploader.getParameter("InactiveSelectionBorderColor"));
			config.tipColor.setValue(uploader.getParameter("HoverColor"));
			config.focusColor.setValue(uploader.getParameter("HoverBorderColor"));
			config.linkColor.setValue(uploader.getParameter("SelectionHoverColor"));
			config.textColor.setValue(uploader.getParameter("SelectionHoverBorderColor"));
			config.shadowColor.setValue(uploader.getParameter("SelectedTextColor"));
			config.textBgColor.setValue(uploader.getParameter("CheckedItemColor"));
			config.iconColor.setValue(uploader.getParameter("CheckedItemBorderColor"));
			config.selectionColor.setValue(uploader.getParameter("CheckedItemTextColor"));
			config.iconBgColor.setValue(uploader.getParameter("InactiveCheckedItemColor"));
			config.overlayColor.setValue(uploader.getParameter("InactiveCheckedItemBorderColor"));
			uploader.settings.dropTextFirst.setValue(uploader.getParameter("PaneFont"));
			uploader.settings.dropTextSecond.setValue(uploader.getParameter("TitleFont"));
			uploader.settings.uploadUrlText.setValue(uploader.getParameter("Cookie"));
		} catch (Exception ex) {
			uploader.settings.uploaderHelper.logException("ImageUploader.readProps() failed. ", ex);
		}
	}
}
