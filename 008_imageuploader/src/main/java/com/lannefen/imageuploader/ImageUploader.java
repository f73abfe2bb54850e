/*
 * Runs the image uploader as a Swing applet and gives the page's scripts its configuration and
 * commands through public methods. init registers the instance under the control_id parameter and
 * logs details about the environment. It then builds the UI synchronously through AppletInitTask
 * on the event thread, opens a starting folder when the layout has folder panes, and finally
 * submits a ScheduleScriptTask. start applies the pane-size and sort parameters once. Most
 * accessors read or write one field of the shared UploaderConfig in settings or delegate to the
 * UploaderCore panel in mainPanel, and work that touches files or layout runs inside
 * AccessController.doPrivileged actions. destroy releases the panel, the helpers and the temporary
 * files, then unregisters the instance.
 */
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

/**
 * Page scripts call the public methods here, which mostly delegate to mainPanel or to settings.
 * Almost all of them dereference these fields without a null check. They therefore throw
 * NullPointerException if called before initialization has assigned both fields, or, for those
 * that use mainPanel, after destroy has cleared it.
 */
public class ImageUploader extends JApplet {
	static final long serialVersionUID = 1L;
	/**
	 * The main UI panel. It is null until initialization assigns it and is set back to null by
	 * destroy. Every method that calls through it depends on that window.
	 */
	protected UploaderCore mainPanel = null;
	/**
	 * The shared configuration behind nearly every getter and setter. init stops early, skipping
	 * folder navigation and script scheduling, when this is still null after the init task has
	 * run.
	 */
	protected UploaderConfig settings = null;

	/**
	 * The bridge to the browser page. findUploadFile searches items only while it exists and is
	 * enabled, destroy disables it, and ResumeUpload forwards calls to it.
	 */
	BrowserEventDispatcher browserBridge;
	/**
	 * Created in the constructor so that readProps can validate the LicenseKey parameter before
	 * any other parameter is read.
	 */
	protected LicenseManager licenseManager;

	public final LicenseManager getLicenseManager() {
		return licenseManager;
	}

	public final BrowserEventDispatcher getBrowserBridge() {
		return browserBridge;
	}
	
	/**
	 * Makes start apply the folder pane height, tree pane width and sort parameters on the first
	 * call only. Later calls to start, when the applet is shown again, leave any layout the user
	 * changed as it is.
	 */
	private boolean firstStartPending = true;

	/**
	 * The constructor only creates the license manager. The configuration and the panel are
	 * assigned later, during init.
	 */
	public ImageUploader() {
		UUID.randomUUID();
		licenseManager = new DefaultLicenseManager();
	}

	/**
	 * Runs once when the applet loads. It registers the instance, logs the version, build date and
	 * page URL, and runs AppletInitTask to completion on the Swing event thread. If configuration
	 * then exists, it navigates folder panes to a starting folder and schedules the page scripts.
	 * A failure inside the init task is logged, and init returns before navigation and scheduling.
	 */
	@Override
	public void init() {
        ParserDelegator parser = new ParserDelegator();

		// Registers this instance under the value of the control_id parameter. destroy unregisters
		// it with the same key, so the parameter must not change between the two calls.
		AppletRegistry.register(getParameter("control_id"), this);

		// The WebKit flag is stored globally in ExceptionLogger. It is true only when the platform
		// reports WebKit and the lower-cased string form of the applet context also contains the
		// WebKit context name.
		ExceptionLogger.webKitContext = Platform.isWebKit && getAppletContext().toString().toLowerCase().contains("webkitappletcontext");

		ExceptionLogger.log("version: " + ProductInfo.version + ".0");
		ExceptionLogger.log("build date: " + ProductInfo.getBuildDateText());
		// getDocumentBase can return null, for example when the applet runs outside a page. In
		// that case the URL is logged as unknown instead of being dereferenced.
		if (getDocumentBase() != null) {
			ExceptionLogger.log("current document URL: " + getDocumentBase().toString());
		} else {
			ExceptionLogger.log("current document URL: unknown");
		}
		
		// invokeAndWait blocks until the init task has finished on the event dispatch thread, so
		// the code after it sees whatever settings and panel the task set up. Any exception,
		// including an interrupted wait or an InvocationTargetException wrapping a failure in the
		// task, is logged and ends init.
		try {
			AppletInitTask initTask = new AppletInitTask(this);
			SwingUtilities.invokeAndWait(initTask);
		} catch (Exception ex1) {
			ExceptionLogger.logException(ex1);
			return;
		}
		// Without configuration there is nothing to navigate or schedule. This happens when the
		// init task completed but did not produce settings.
		if (settings == null) {
			return;
		}

		// Only layouts that show folder panes need an initial folder. Other layouts skip
		// navigation entirely.
		if (settings.panelHolder.hasFolderPanes()) {
			FolderPath path = null;
			// With rememberLastVisitedFolder on, a FolderPath is restored using the shared thread
			// pool. If init returns false, the default folder is used instead. With the option
			// off, the default is used directly.
			if (settings.rememberLastVisitedFolder.getValue()) {
				path = new FolderPath();
				if (!path.init(settings.threadPool)) {
					path = FolderPath.getDefault();
				}
			} else {
				path = FolderPath.getDefault();
			}
			// Navigation happens after the init task, so the panel already exists when the first
			// folder is loaded.
			mainPanel.navigateTo(path);
		}
		
		// Script scheduling is submitted last, after the UI and the starting folder are in place,
		// with the full configuration passed in.
		ScheduleScriptTask scriptTask = new ScheduleScriptTask(this);
		scriptTask.submit(settings);
	}

    /**
     * Calls the superclass first. On the first start only, it applies layout parameters that need
     * the built panel: folder pane height, tree pane width and folder sort mode.
     */
    @Override
    public void start()
    {
        super.start();
        if (this.firstStartPending)
        {
        	this.firstStartPending = false;

            // Missing or unreadable sizes are ignored by the setters below. They parse the value
            // into an IntSetting whose default is -1 and return when the result is negative.
            setFolderPaneHeight(getParameter("FolderPaneHeight"));
            setTreePaneWidth(getParameter("TreePaneWidth"));
            // When the FolderPaneSortMode parameter is absent, the folder pane is sorted by the
            // Name column. The value goes through the same privileged path a script call would
            // use.
            String folderPaneSortMode = getParameter("FolderPaneSortMode");
            setFolderPaneSortMode(folderPaneSortMode == null ? ColumnId.Name.toString() : folderPaneSortMode);
        }
    }

	/**
	 * Covers the applet with a new GlassPane that shows the given title and makes it visible.
	 * readProps uses this to mark developer and staging licenses.
	 */
	final void showGlassPane(String title) {
		GlassPane glassPane = new GlassPane(title);
		this.setGlassPane(glassPane);
		glassPane.setVisible(true);
	}

	/**
	 * Returns the page's JavaScript window, found through the uploader that panelHolder holds. If
	 * JSObject.getWindow throws, the exception is logged and null is returned, so callers must
	 * check for null.
	 */
	final JSObject getBrowserWindow() {
		JSObject window = null;
		try {
			window = JSObject.getWindow(settings.panelHolder.getUploader());
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}
		return window;
	}

	/**
	 * Tears the applet down in a fixed order. It re-enables disk monitoring on the panel, releases
	 * the panel, removes it from the content pane and drops the reference. It then detaches the
	 * applet from panelHolder, clears extraSettings, releases the dialog helper and disables the
	 * browser bridge. Finally it empties the temp folder, releases the imaging bridge and hides
	 * the information bar.
	 */
	@Override
	public void destroy() {
		mainPanel.enableDiskMonitoring();
		mainPanel.release();
		this.getContentPane().remove(mainPanel);
		mainPanel = null;

		// After this, panelHolder no longer refers to the applet, so getBrowserWindow cannot find
		// the page window any more.
		settings.panelHolder.setUploader((ImageUploader) null);
		settings.extraSettings.clear();
		settings.dialogHelper.release();
		browserBridge.setEnabled(false);

		// The temp folder is cleared after the panel and the converters are released.
		TempFiles.clearTempFolder(settings);
		settings.imagingBridge.release();
		settings.panelHolder.getInformationBar().hide();

		// Unregisters with the same control_id key that init used to register.
		AppletRegistry.unregister(getParameter("control_id"), this);
	}

	/**
	 * Looks up an upload item by the given guid through the panel's name lookup. Returns null when
	 * the browser bridge is missing or disabled, as it is after destroy.
	 */
	protected final ThumbnailItem findUploadFile(String guid) {
		ImageEntry result = null;
		if (browserBridge != null && browserBridge.isEnabled()) {
			result = mainPanel.findItemByName(guid);
		}
		return result;
	}

	/**
	 * RemoveSelectedFiles and the other list commands below run their work inside doPrivileged.
	 * The file and UI access then uses this applet's permissions instead of being limited by the
	 * page script further up the call stack.
	 */
	public void RemoveSelectedFiles() {
		AccessController.doPrivileged(new RemoveSelectedFilesAction(this));
	}

	/**
	 * Appends one cookie to the configured cookie string after logging the obsolete call, joining
	 * with "; " when the string is not empty. For example, "a=1" followed by "b=2" becomes "a=1;
	 * b=2", and an empty string followed by "b=2" becomes "b=2". Null or empty input changes
	 * nothing.
	 */
	public void AddCookie(String cookie) {
		settings.uploaderHelper.log("call to obsolete method AddCookie!");
		if (!ExceptionLogger.isNullOrEmpty(cookie)) {
			UploaderConfig config = settings;
			LimitedString value = config.cookie;
			String newValue = config.cookie.getValue();
			if (newValue.length() > 0) {
				newValue += "; ";
			}
			newValue += cookie;
			value.setValue(newValue);
		}
	}

	/**
	 * Logs the obsolete call, then passes null to the cookie setting. What the cookie holds
	 * afterwards is up to LimitedString's handling of null.
	 */
	public void ResetCookie() {
		settings.uploaderHelper.log("call to obsolete method ResetCookie!");
		UploaderConfig config = settings;
		config.cookie.setValue(null);
	}

	/**
	 * Only asks the panel to focus the upload item at the given index. The index is passed on
	 * unchecked.
	 */
	public void ShowImageEditor(int index) {
		mainPanel.focusUploadItem(index);
	}

	/**
	 * The string argument is handed unparsed to ResetUploadListAction. SaveUploadList and
	 * LoadUploadList below likewise pass their flag strings straight to their actions.
	 */
	public void ResetUploadList(String resetAuxiliary) {
		AccessController.doPrivileged(new ResetUploadListAction(this, resetAuxiliary));
	}

	public void SaveUploadList(String enumerateAll) {
		AccessController.doPrivileged(new SaveUploadListAction(this, enumerateAll));
	}

	public void LoadUploadList(String resetExisting) {
		AccessController.doPrivileged(new LoadUploadListAction(this, resetExisting));
	}

	/**
	 * Removing all files goes through the privileged path, like removing only the selected ones.
	 */
	public void RemoveAllFiles() {
		AccessController.doPrivileged(new RemoveAllFilesAction(this));
	}

	/**
	 * Selection changes call the panel directly, without doPrivileged, because they only change
	 * selection state.
	 */
	public void SelectAll() {
			mainPanel.selectAllItems();
	}

	public void DeselectAll() {
			mainPanel.clearItemSelection();
	}

	/**
	 * Starting an upload runs UploadAction under doPrivileged, so any file reading and network
	 * access it does uses this applet's permissions.
	 */
	public void Upload() {
		AccessController.doPrivileged(new UploadAction(this));
	}

	/**
	 * Cancelling calls the panel directly, without a privileged action.
	 */
	public void CancelUpload() {
			mainPanel.cancelUpload();
	}

	/**
	 * A null name is ignored. The value and the isCookie flag are passed to the upload queue as
	 * given, and a null value is not filtered here.
	 */
	public void AddCustomField(String name, String value, boolean isCookie) {
		if(name == null)
		{
			return;
		}
		settings.uploadQueue.addValue(name, value, isCookie);
	}

	/**
	 * Null or empty names are ignored. Otherwise every value stored under the name is removed from
	 * the upload queue.
	 */
	public void RemoveCustomField(String name) {
		if(name == null || name.equals(""))
		{
			return;
		}
		settings.uploadQueue.removeValues(name);
	}

	/**
	 * Toggling, renaming and enabling standard fields go straight to the upload queue, with no
	 * null checks here.
	 */
	public void EnableStandardField(String fieldName, boolean enable) {
		settings.uploadQueue.setEnabled(fieldName, enable);
	}

	public void EnableAllStandardFields(boolean enable) {
		settings.uploadQueue.setAllEnabled(enable);
	}

	public void RenameStandardField(String oldName, String newName) {
		settings.uploadQueue.setOverride(oldName, newName);
	}

	/**
	 * The ActionUrl property maps to the configuration's session token. readProps fills the same
	 * token from the ActionUrl parameter.
	 */
	public String getActionUrl() {
		return settings.getSessionToken();
	}

	public void setActionUrl(String value) {
		settings.setSessionToken(value);
	}

	/**
	 * Numeric settings are returned to scripts as decimal strings through String.valueOf.
	 */
	public String getAutoRecoveryMaxAttemptCount() {
		return String.valueOf(settings.autoRecoveryMaxAttemptCount.getValue());
	}

	/**
	 * After the attempt count is stored, the imaging processor is reconfigured so that it reads
	 * the new value. readProps calls this setter for the same reason.
	 */
	public void setAutoRecoveryMaxAttemptCount(String value) {
		settings.autoRecoveryMaxAttemptCount.setValue(value);
		settings.imagingProcessor.reconfigure();
	}

	public String getAutoRecoveryTimeout() {
		return String.valueOf(settings.autoRecoveryTimeout.getValue());
	}

	public void setAutoRecoveryTimeout(String value) {
		settings.autoRecoveryTimeout.setValue(value);
	}

	/**
	 * Boolean settings are returned to scripts as the strings "true" or "false".
	 */
	public String getEnableResumeUploadCallback() {
		return Boolean.toString(settings.enableResumeUploadCallback.getValue());
	}

	public void setEnableResumeUploadCallback(String value) {
		settings.enableResumeUploadCallback.setValue(value);
	}

	public String getDescriptionEditorMaxTextLength() {
		return String.valueOf(settings.descriptionEditorMaxTextLength.getValue());
	}

	/**
	 * Only the stored limit changes here. It is applied when setUploadFileDescription truncates a
	 * new description.
	 */
	public void setDescriptionEditorMaxTextLength(String value) {
		settings.descriptionEditorMaxTextLength.setValue(value);
	}

	public String getUploadButtonText() {
		return settings.uploadButtonText.getValue();
	}

	/**
	 * Each setter for text shown in buttons, menus or dialogs invalidates the dialog helper with
	 * the argument 1. Texts used only for run-time messages are stored without that call.
	 */
	public void setUploadButtonText(String text) {
		settings.uploadButtonText.setValue(text);
		settings.dialogHelper.invalidate(1);
	}

	public String getCancelUploadButtonText() {
		return settings.cancelUploadButtonText.getValue();
	}

	public void setCancelUploadButtonText(String value) {
		settings.cancelUploadButtonText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getTreePaneTitleText() {
		return settings.treePaneTitleText.getValue();
	}

	public void setTreePaneTitleText(String value) {
		settings.treePaneTitleText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	/**
	 * Returns the canonical name of the Charset that the setting resolved. This can be spelled
	 * differently from the string passed to setCharset.
	 */
	public String getCharset() {
		return settings.charset.getCharset().name();
	}

	public void setCharset(String value) {
		settings.charset.setValue(value);
	}

	public String getImageEditorDescriptionHintText() {
		return settings.imageEditorDescriptionHintText.getValue();
	}

	public void setImageEditorDescriptionHintText(String value) {
		settings.imageEditorDescriptionHintText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getDescriptionEditorSaveButtonText() {
		return settings.descriptionEditorSaveButtonText.getValue();
	}

	public void setDescriptionEditorSaveButtonText(String value) {
		settings.descriptionEditorSaveButtonText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getDescriptionEditorCancelHyperlinkText() {
		return settings.descriptionEditorCancelHyperlinkText.getValue();
	}

	public void setDescriptionEditorCancelHyperlinkText(String value) {
		settings.descriptionEditorCancelHyperlinkText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getDescriptionEditorOrEscLabelText() {
		return settings.descriptionEditorOrEscLabelText.getValue();
	}

	public void setDescriptionEditorOrEscLabelText(String value) {
		settings.descriptionEditorOrEscLabelText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	/**
	 * No setter for rotation exists in this class. Only readProps sets it, from the EnableRotation
	 * parameter.
	 */
	public String getEnableRotation() {
		return Boolean.toString(settings.enableRotation.getValue());
	}

	public String getFilesPerPackage() {
		return String.valueOf(settings.filesPerPackage.getValue());
	}

	/**
	 * The number of files per package cannot change while an upload is running. Such calls are
	 * dropped without logging.
	 */
	public void setFilesPerPackage(String value) {
		if (mainPanel.isUploading()) {
			return;
		}

		settings.filesPerPackage.setValue(value);
	}

	/**
	 * Parses the value with the current mode as the fallback and returns early when the result
	 * equals the current mode. Only a real change is stored, and only then does
	 * SetFolderPaneViewModeAction run.
	 */
	public void setFolderPaneViewMode(String value) {
		ViewMode formerValue = (ViewMode) settings.folderPaneViewMode.getValue();
		ViewMode newValue = (ViewMode) EnumSetting.parse(value, settings.folderPaneViewMode.getValue());
		if (newValue == formerValue) {
			return;
		}
		settings.folderPaneViewMode.setValue(newValue);
		AccessController.doPrivileged(new SetFolderPaneViewModeAction(this));
	}

	public String getFolderPaneViewMode() {
		return ((ViewMode) settings.folderPaneViewMode.getValue()).toString();
	}

	/**
	 * Follows the same pattern as the folder pane: no-op unless parsing yields a different mode.
	 * Changes then run SetUploadPaneViewModeAction under doPrivileged.
	 */
	public void setUploadPaneViewMode(String value) {
		ViewMode formerValue = (ViewMode) settings.uploadPaneViewMode.getValue();
		ViewMode newValue = (ViewMode) EnumSetting.parse(value, settings.uploadPaneViewMode.getValue());
		if (newValue == formerValue) {
			return;
		}
		settings.uploadPaneViewMode.setValue(newValue);
		AccessController.doPrivileged(new SetUploadPaneViewModeAction(this));
	}

	/**
	 * The sort mode is read from the panel's current sorting for the folder pane, not from stored
	 * settings. User sorting is therefore reflected.
	 */
	public String getFolderPaneSortMode() {
		return mainPanel.getPaneSorting(UploadEventType.FolderPane);
	}

	/**
	 * Sorting is applied inside a privileged action. start calls this with the Name column when no
	 * parameter was given.
	 */
	public void setFolderPaneSortMode(String value) {
		AccessController.doPrivileged(new SetFolderPaneSortModeAction(this, value));
	}

	public String getUploadPaneSortMode() {
		return mainPanel.getPaneSorting(UploadEventType.UploadPane);
	}

	/**
	 * The upload pane sort mode is applied the same way as the folder pane's, through its own
	 * privileged action.
	 */
	public void setUploadPaneSortMode(String value) {
		AccessController.doPrivileged(new SetUploadPaneSortModeAction(this, value));
	}

	public String getUploadPaneViewMode() {
		return ((ViewMode) settings.uploadPaneViewMode.getValue()).toString();
	}

	/**
	 * Shared path for the numeric limit setters. It is ignored while an upload runs. Otherwise the
	 * setting, raw value and redraw flag go to ApplySettingAction under doPrivileged.
	 */
	private void applySetting(LongSetting setting, String value, boolean redraw) {
		if (mainPanel.isUploading()) {
			return;
		}
		AccessController.doPrivileged(new ApplySettingAction(this, setting, value, redraw));
	}

	/**
	 * The MaxFileSize property is stored in maxTotalBytes, both here and in readProps.
	 */
	public String getMaxFileSize() {
		return String.valueOf(settings.maxTotalBytes.getValue());
	}

	/**
	 * Values that isValidSize rejects are dropped before reaching applySetting, so an invalid
	 * string never changes the limit.
	 */
	public void setMaxFileSize(String value) {
		if (settings.imagingProcessor.isValidSize(value)) {
			this.applySetting(settings.maxTotalBytes, value, true);
		}
	}

	public String getMinFileSize() {
		return String.valueOf(settings.minFileSize.getValue());
	}

	/**
	 * Minimum file size and the image dimension limits always ask for a redraw.
	 */
	public void setMinFileSize(String value) {
		this.applySetting(settings.minFileSize, value, true);
	}

	public String getMaxTotalFileSize() {
		return String.valueOf(settings.maxTotalFileSize.getValue());
	}

	/**
	 * The redraw flag is the negation of enableInstantUpload. With instant upload on, the total
	 * size limit changes without a redraw. With it off, the redraw runs.
	 */
	public void setMaxTotalFileSize(String value) {
		this.applySetting(settings.maxTotalFileSize, value, !settings.enableInstantUpload.getValue());
	}

	public String getMaxFileCount() {
		return String.valueOf(settings.maxFileCount.getValue());
	}

	/**
	 * Counts must pass isValidCount first. As with the total size limit, the redraw is skipped
	 * while instant upload is on.
	 */
	public void setMaxFileCount(String value) {
		if (settings.imagingProcessor.isValidCount(value)) {
			this.applySetting(settings.maxFileCount, value, !settings.enableInstantUpload.getValue());
		}
	}

	public String getMinFileCount() {
		return String.valueOf(settings.minFileCount.getValue());
	}

	/**
	 * Minimum count uses the same redraw rule as maximum count but has no validity check before
	 * applySetting.
	 */
	public void setMinFileCount(String value) {
		this.applySetting(settings.minFileCount, value, !settings.enableInstantUpload.getValue());
	}

	/**
	 * The image dimension limits are held as longs and cast to int for the script interface.
	 */
	public int getMaxImageWidth() {
		return (int) settings.maxImageWidth.getValue();
	}

	public void setMaxImageWidth(String value) {
		this.applySetting(settings.maxImageWidth, value, true);
	}

	public int getMaxImageHeight() {
		return (int) settings.maxImageHeight.getValue();
	}

	public void setMaxImageHeight(String value) {
		this.applySetting(settings.maxImageHeight, value, true);
	}

	public int getMinImageWidth() {
		return (int) settings.minImageWidth.getValue();
	}

	public void setMinImageWidth(String value) {
		this.applySetting(settings.minImageWidth, value, true);
	}

	public int getMinImageHeight() {
		return (int) settings.minImageHeight.getValue();
	}

	public void setMinImageHeight(String value) {
		this.applySetting(settings.minImageHeight, value, true);
	}

	public String getKilobytesText() {
		return settings.kilobytesText.getValue();
	}

	public void setKilobytesText(String value) {
		settings.kilobytesText.setValue(value);
	}

	/**
	 * The LicenseKey property is read back from commentField, where readProps stores the
	 * LicenseKey parameter before validating it.
	 */
	public String getLicenseKey() {
		return settings.commentField.getValue();
	}

	public String getRedirectUrl() {
		return settings.redirectUrl.getValue();
	}

	public void setRedirectUrl(String value) {
		settings.redirectUrl.setValue(value);
	}

	/**
	 * Size unit labels are stored without invalidating dialogs.
	 */
	public String getMegabytesText() {
		return settings.megabytesText.getValue();
	}

	public void setMegabytesText(String value) {
		settings.megabytesText.setValue(value);
	}

	public String getPasteMenuText() {
		return settings.pasteMenuText.getValue();
	}

	public void setPasteMenuText(String value) {
		settings.pasteMenuText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getAddFilesMenuText() {
		return settings.addFilesMenuText.getValue();
	}

	public void setAddFilesMenuText(String value) {
		settings.addFilesMenuText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getAddFolderMenuText() {
		return settings.addFolderMenuText.getValue();
	}

	public void setAddFolderMenuText(String value) {
		settings.addFolderMenuText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getNavigateToFolderMenuText() {
		return settings.navigateToFolderMenuText.getValue();
	}

	public void setNavigateToFolderMenuText(String value) {
		settings.navigateToFolderMenuText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getOpenMenuText() {
		return settings.openMenuText.getValue();
	}

	public void setOpenMenuText(String value) {
		settings.openMenuText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getEditMenuText() {
		return settings.editMenuText.getValue();
	}

	public void setEditMenuText(String value) {
		settings.editMenuText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getEditDescriptionMenuText() {
		return settings.editDescriptionMenuText.getValue();
	}

	public void setEditDescriptionMenuText(String value) {
		settings.editDescriptionMenuText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getCheckMenuText() {
		return settings.checkMenuText.getValue();
	}

	public void setCheckMenuText(String value) {
		settings.checkMenuText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getCheckAllMenuText() {
		return settings.checkAllMenuText.getValue();
	}

	public void setCheckAllMenuText(String value) {
		settings.checkAllMenuText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getUncheckAllMenuText() {
		return settings.uncheckAllMenuText.getValue();
	}

	public void setUncheckAllMenuText(String value) {
		settings.uncheckAllMenuText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getUncheckMenuText() {
		return settings.uncheckMenuText.getValue();
	}

	public void setUncheckMenuText(String value) {
		settings.uncheckMenuText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getRemoveMenuText() {
		return settings.removeMenuText.getValue();
	}

	public void setRemoveMenuText(String value) {
		settings.removeMenuText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getRemoveAllMenuText() {
		return settings.removeAllMenuText.getValue();
	}

	public void setRemoveAllMenuText(String value) {
		settings.removeAllMenuText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getArrangeByMenuText() {
		return settings.arrangeByMenuText.getValue();
	}

	public void setArrangeByMenuText(String value) {
		settings.arrangeByMenuText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getArrangeByModifiedMenuText() {
		return settings.arrangeByModifiedMenuText.getValue();
	}

	public void setArrangeByModifiedMenuText(String value) {
		settings.arrangeByModifiedMenuText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getArrangeByNameMenuText() {
		return settings.arrangeByNameMenuText.getValue();
	}

	public void setArrangeByNameMenuText(String value) {
		settings.arrangeByNameMenuText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getArrangeBySizeMenuText() {
		return settings.arrangeBySizeMenuText.getValue();
	}

	public void setArrangeBySizeMenuText(String value) {
		settings.arrangeBySizeMenuText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getArrangeByTypeMenuText() {
		return settings.arrangeByTypeMenuText.getValue();
	}

	public void setArrangeByTypeMenuText(String value) {
		settings.arrangeByTypeMenuText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getArrangeByDimensionsMenuText() {
		return settings.arrangeByDimensionsMenuText.getValue();
	}

	public void setArrangeByDimensionsMenuText(String value) {
		settings.arrangeByDimensionsMenuText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getDetailsViewMenuText() {
		return settings.detailsViewMenuText.getValue();
	}

	public void setDetailsViewMenuText(String value) {
		settings.detailsViewMenuText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getListViewMenuText() {
		return settings.listViewMenuText.getValue();
	}

	public void setListViewMenuText(String value) {
		settings.listViewMenuText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getThumbnailsViewMenuText() {
		return settings.thumbnailsViewMenuText.getValue();
	}

	public void setThumbnailsViewMenuText(String value) {
		settings.thumbnailsViewMenuText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getTilesViewMenuText() {
		return settings.tilesViewMenuText.getValue();
	}

	public void setTilesViewMenuText(String value) {
		settings.tilesViewMenuText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getAuthenticationDialogText() {
		return settings.authenticationDialogText.getValue();
	}

	public void setAuthenticationDialogText(String value) {
		settings.authenticationDialogText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getAuthenticationDialogRealmText() {
		return settings.authenticationDialogRealmText.getValue();
	}

	public void setAuthenticationDialogRealmText(String value) {
		settings.authenticationDialogRealmText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getAuthenticationDialogLoginText() {
		return settings.authenticationDialogLoginText.getValue();
	}

	public void setAuthenticationDialogLoginText(String value) {
		settings.authenticationDialogLoginText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getAuthenticationDialogPasswordText() {
		return settings.authenticationDialogPasswordText.getValue();
	}

	public void setAuthenticationDialogPasswordText(String value) {
		settings.authenticationDialogPasswordText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public void setAuthenticationDialogOkButtonText(String value) {
		settings.authenticationDialogOkButtonText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getAuthenticationDialogCancelButtonText() {
		return settings.authenticationDialogButtonCancelText.getValue();
	}

	public String getNoResponseFromServerMessage() {
		return settings.noResponseFromServerMessage.getValue();
	}

	/**
	 * The server and restriction message texts in this group are only stored. No dialog
	 * invalidation or repaint follows.
	 */
	public void setNoResponseFromServerMessage(String value) {
		settings.noResponseFromServerMessage.setValue(value);
	}

	public String getServerNotFoundMessage() {
		return settings.serverNotFoundMessage.getValue();
	}

	public void setServerNotFoundMessage(String value) {
		settings.serverNotFoundMessage.setValue(value);
	}

	public String getServerErrorMessage() {
		return settings.serverErrorMessage.getValue();
	}

	public void setServerErrorMessage(String value) {
		settings.serverErrorMessage.setValue(value);
	}

	public String getMaxFileSizeExceededMessage() {
		return settings.maxFileSizeExceededMessage.getValue();
	}

	public void setMaxFileSizeExceededMessage(String value) {
		settings.maxFileSizeExceededMessage.setValue(value);
	}

	public String getCmykImagesNotAllowedMessage() {
		return settings.cmykImagesNotAllowedMessage.getValue();
	}

	public void setCmykImagesNotAllowedMessage(String value) {
		settings.cmykImagesNotAllowedMessage.setValue(value);
	}

	public String getFileSizeTooSmallMessage() {
		return settings.fileSizeTooSmallMessage.getValue();
	}

	public void setFileSizeTooSmallMessage(String value) {
		settings.fileSizeTooSmallMessage.setValue(value);
	}

	public String getMaxTotalFileSizeExceededMessage() {
		return settings.maxTotalFileSizeExceededMessage.getValue();
	}

	public void setMaxTotalFileSizeExceededMessage(String value) {
		settings.maxTotalFileSizeExceededMessage.setValue(value);
	}

	public String getMaxFileCountExceededMessage() {
		return settings.maxFileCountExceededMessage.getValue();
	}

	public void setMaxFileCountExceededMessage(String value) {
		settings.maxFileCountExceededMessage.setValue(value);
	}

	public String getFilesNotAddedMessage() {
		return settings.filesNotAddedMessage.getValue();
	}

	public void setFilesNotAddedMessage(String value) {
		settings.filesNotAddedMessage.setValue(value);
	}

	public void setDimensionsTooLargeMessage(String value) {
		settings.dimensionsTooLargeMessage.setValue(value);
	}

	public String getDimensionsTooLargeMessage() {
		return settings.dimensionsTooLargeMessage.getValue();
	}

	public void setDimensionsTooSmallMessage(String value) {
		settings.dimensionsTooSmallMessage.setValue(value);
	}

	public String getDimensionsTooSmallMessage() {
		return settings.dimensionsTooSmallMessage.getValue();
	}

	public void setFileNameNotAllowedMessage(String value) {
		settings.fileNameNotAllowedMessage.setValue(value);
	}

	public String getFileNameNotAllowedMessage() {
		return settings.fileNameNotAllowedMessage.getValue();
	}

	public String getUnexpectedErrorMessage() {
		return settings.unexpectedErrorMessage.getValue();
	}

	public void setUnexpectedErrorMessage(String value) {
		settings.unexpectedErrorMessage.setValue(value);
	}

	public String getUploadCancelledMessage() {
		return settings.uploadCancelledMessage.getValue();
	}

	public void setUploadCancelledMessage(String value) {
		settings.uploadCancelledMessage.setValue(value);
	}

	public String getUploadCompletedMessage() {
		return settings.uploadCompletedMessage.getValue();
	}

	public void setUploadCompletedMessage(String value) {
		settings.uploadCompletedMessage.setValue(value);
	}

	public String getUploadFailedMessage() {
		return settings.uploadFailedMessage.getValue();
	}

	public void setUploadFailedMessage(String value) {
		settings.uploadFailedMessage.setValue(value);
	}

	/**
	 * The progress bar and file count texts of the status pane are stored without invalidating
	 * dialogs. The Clear All link text below does invalidate.
	 */
	public String getStatusPaneProgressBarText() {
		return settings.statusPaneProgressBarText.getValue();
	}

	public void setStatusPaneProgressBarText(String value) {
		settings.statusPaneProgressBarText.setValue(value);
	}

	public String getStatusPaneFilesToUploadText() {
		return settings.statusPaneFilesToUploadText.getValue();
	}

	public void setStatusPaneFilesToUploadText(String value) {
		settings.statusPaneFilesToUploadText.setValue(value);
	}

	/**
	 * No setter for the no-files text exists here. readProps fills it from
	 * StatusPaneNoFilesToUploadText.
	 */
	public String getStatusPaneNoFilesToUploadText() {
		return settings.statusPaneNoFilesToUploadText.getValue();
	}

	public String getStatusPaneClearAllHyperlinkText() {
		return settings.statusPaneClearAllHyperlinkText.getValue();
	}

	public void setStatusPaneClearAllHyperlinkText(String value) {
		settings.statusPaneClearAllHyperlinkText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getFolderPaneFilterHintText() {
		return settings.folderPaneFilterHintText.getValue();
	}

	public void setFolderPaneFilterHintText(String value) {
		settings.folderPaneFilterHintText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getFolderPaneHeaderText() {
		return settings.folderPaneHeaderText.getValue();
	}

	public void setFolderPaneHeaderText(String value) {
		settings.folderPaneHeaderText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	/**
	 * The loading text is stored without invalidating dialogs.
	 */
	public String getLoadingFolderContentText() {
		return settings.loadingFolderContentText.getValue();
	}

	public void setLoadingFolderContentText(String value) {
		settings.loadingFolderContentText.setValue(value);
	}

	/**
	 * The preview size is looked up in the configuration by thumbnail type, not kept in a field of
	 * its own.
	 */
	public String getFolderPanePreviewSize() {
		return String.valueOf(settings.getThumbnailSize(ThumbnailType.FolderPaneThumbnail));
	}

	/**
	 * After the size is stored, the panel applies the view change for that thumbnail type and the
	 * whole applet repaints. readProps sets the same value without these two steps.
	 */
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

	/**
	 * Stores the new mode and refreshes the imaging processor. SetFolderProcessingModeAction runs
	 * only when the stored mode differs from the previous one, so setting the same mode twice does
	 * not run it.
	 */
	public void setFolderProcessingMode(String value) {
		FolderProcessingMode oldMode = (FolderProcessingMode) settings.folderProcessingMode.getValue();
		settings.folderProcessingMode.setValue(value);
		settings.imagingProcessor.refresh();

		if (oldMode != settings.folderProcessingMode.getValue()) {
			AccessController.doPrivileged(new SetFolderProcessingModeAction(this));
		}
	}

	public String getFolderProcessingMode() {
		return ((FolderProcessingMode) settings.folderProcessingMode.getValue()).toString();
	}

	/**
	 * A scratch BooleanSetting seeded with the current value parses the input, and the method
	 * returns when the result equals the current value. When it differs, the method asks the panel
	 * to re-sort the folder list.
	 */
	public void setShowAllowedItemsOnly(String value) {
		BooleanSetting test = new BooleanSetting(settings.showAllowedItemsOnly.getValue());
		test.setValue(value);
		if (test.getValue() == settings.showAllowedItemsOnly.getValue()) {
			return;
		}

		mainPanel.sortFolderList();
	}

	public String getShowAllowedItemsOnly() {
		return String.valueOf(settings.showAllowedItemsOnly.getValue());
	}

	/**
	 * The file-name flag is stored with no repaint, unlike the preview size setters.
	 */
	public void setShowFileNameInThumbnailsView(String value) {
		settings.showFileNameInThumbnailsView.setValue(value);
	}

	public String getShowFileNameInThumbnailsView() {
		return String.valueOf(settings.showFileNameInThumbnailsView.getValue());
	}

	/**
	 * The string is parsed by the enum setting. The getter casts the stored value back to
	 * ProgressBasis.
	 */
	public void setProgressBytesMode(String value) {
		settings.progressBytesMode.setValue(value);
	}

	public String getProgressBytesMode() {
		return ((ProgressBasis) settings.progressBytesMode.getValue()).toString();
	}

	public void setEnableUploadProgress(String value) {
		settings.enableUploadProgress.setValue(value);
	}

	public String getEnableUploadProgress() {
		return Boolean.toString(settings.enableUploadProgress.getValue());
	}

	/**
	 * The chunk size is stored as given, with no upload-state check.
	 */
	public void setChunkSize(String value) {
		settings.chunkSize.setValue(value);
	}

	public String getChunkSize() {
		return String.valueOf(settings.chunkSize.getValue());
	}

	/**
	 * Ignored while an upload is running, like the package size.
	 */
	public void setUploadConverterOutputSeparately(String value) {
		if (mainPanel.isUploading()) {
			return;
		}
		settings.uploadConverterOutputSeparately.setValue(value);
	}

	public String getUploadConverterOutputSeparately() {
		return String.valueOf(settings.uploadConverterOutputSeparately.getValue());
	}

	/**
	 * The crop ratio is parsed into a double setting. The getter returns that double directly.
	 */
	public final void setImageEditorCropRatio(String value) {
		settings.imageEditorCropRatio.setValue(value);
	}

	public final double getImageEditorCropRatio() {
		return settings.imageEditorCropRatio.getValue();
	}

	public final boolean getImageEditorEnableCrop() {
		return settings.imageEditorEnableCrop.getValue();
	}

	public final void setImageEditorEnableCrop(String value) {
		settings.imageEditorEnableCrop.setValue(value);
	}

	/**
	 * The crop settings are returned as primitive values, not as strings like most getters here.
	 */
	public final int getImageEditorCropMinSize() {
		return settings.imageEditorCropMinSize.getValue();
	}

	public final void setImageEditorCropMinSize(String value) {
		settings.imageEditorCropMinSize.setValue(value);
	}

	/**
	 * Each listener property is a plain string setting. readProps fills it from the parameter of
	 * the same name, and the setters below replace it as given.
	 */
	public String getProgressListener() {
		return settings.progressListener.getValue();
	}

	public void setProgressListener(String value) {
		settings.progressListener.setValue(value);
	}

	public String getAfterUploadListener() {
		return settings.afterUploadListener.getValue();
	}

	public void setAfterUploadListener(String value) {
		settings.afterUploadListener.setValue(value);
	}

	public String getErrorListener() {
		return settings.errorListener.getValue();
	}

	public void setErrorListener(String value) {
		settings.errorListener.setValue(value);
	}

	public String getTraceListener() {
		return settings.traceListener.getValue();
	}

	public void setTraceListener(String value) {
		settings.traceListener.setValue(value);
	}

	public String getUploadFileCountChangeListener() {
		return settings.uploadFileCountChangeListener.getValue();
	}

	public void setUploadFileCountChangeListener(String value) {
		settings.uploadFileCountChangeListener.setValue(value);
	}

	public String getInitCompleteListener() {
		return settings.initCompleteListener.getValue();
	}

	public void setInitCompleteListener(String value) {
		settings.initCompleteListener.setValue(value);
	}

	public String getViewChangeListener() {
		return settings.viewChangeListener.getValue();
	}

	public void setViewChangeListener(String value) {
		settings.viewChangeListener.setValue(value);
	}

	public String getImageRotatedListener() {
		return settings.imageRotatedListener.getValue();
	}

	public void setImageRotatedListener(String value) {
		settings.imageRotatedListener.setValue(value);
	}

	public String getFolderChangeListener() {
		return settings.folderChangeListener.getValue();
	}

	public void setFolderChangeListener(String value) {
		settings.folderChangeListener.setValue(value);
	}

	public String getSelectionChangeListener() {
		return settings.selectionChangeListener.getValue();
	}

	public void setSelectionChangeListener(String value) {
		settings.selectionChangeListener.setValue(value);
	}

	public String getBeforePackageUploadListener() {
		return settings.beforePackageUploadListener.getValue();
	}

	public void setBeforePackageUploadListener(String value) {
		settings.beforePackageUploadListener.setValue(value);
	}

	public String getAfterPackageUploadListener() {
		return settings.afterPackageUploadListener.getValue();
	}

	public void setAfterPackageUploadListener(String value) {
		settings.afterPackageUploadListener.setValue(value);
	}

	public String getBeforeUploadListener() {
		return settings.beforeUploadListener.getValue();
	}

	public void setBeforeUploadListener(String value) {
		settings.beforeUploadListener.setValue(value);
	}

	public String getBeforeSendRequestListener() {
		return settings.beforeSendRequestListener.getValue();
	}

	public void setBeforeSendRequestListener(String value) {
		settings.beforeSendRequestListener.setValue(value);
	}

	public String getAfterSendRequestListener() {
		return settings.afterSendRequestListener.getValue();
	}

	public void setAfterSendRequestListener(String value) {
		settings.afterSendRequestListener.setValue(value);
	}

	public String getRestrictionFailedListener() {
		return settings.restrictionFailedListener.getValue();
	}

	public void setRestrictionFailedListener(String value) {
		settings.restrictionFailedListener.setValue(value);
	}

	public String getImageEditorCloseListener() {
		return settings.imageEditorCloseListener.getValue();
	}

	public void setImageEditorCloseListener(String value) {
		settings.imageEditorCloseListener.setValue(value);
	}

	/**
	 * The image-handling flags in this group are stored without reloading or repainting.
	 */
	public String getEnableDisproportionalExifThumbnails() {
		return Boolean.toString(settings.enableDisproportionalExifThumbnails.getValue());
	}

	public void setEnableDisproportionalExifThumbnails(String value) {
		settings.enableDisproportionalExifThumbnails.setValue(value);
	}

	public String getEnableFileViewer() {
		return Boolean.toString(settings.enableFileViewer.getValue());
	}

	public void setEnableFileViewer(String value) {
		settings.enableFileViewer.setValue(value);
	}

	public String getEnableContextMenu() {
		return Boolean.toString(settings.enableContextMenu.getValue());
	}

	public void setEnableContextMenu(String value) {
		settings.enableContextMenu.setValue(value);
	}

	public String getEnableFileNameTooltip() {
		return Boolean.toString(settings.enableFileNameTooltip.getValue());
	}

	public void setEnableFileNameTooltip(String value) {
		settings.enableFileNameTooltip.setValue(value);
	}

	public String getEnableAutoRotation() {
		return Boolean.toString(settings.enableAutoRotation.getValue());
	}

	public void setEnableAutoRotation(String value) {
		settings.enableAutoRotation.setValue(value);
	}

	public String getEnableCheckByClick() {
		return Boolean.toString(settings.enableCheckByClick.getValue());
	}

	public void setEnableCheckByClick(String value) {
		settings.enableCheckByClick.setValue(value);
	}

	/**
	 * The connection timeout is stored and returned as a number converted to a string.
	 */
	public String getConnectionTimeout() {
		return String.valueOf(settings.connectionTimeout.getValue());
	}

	public void setConnectionTimeout(String value) {
		settings.connectionTimeout.setValue(value);
	}

	public String getUnixFileSystemRootText() {
		return settings.unixFileSystemRootText.getValue();
	}

	/**
	 * Changes to the Unix folder label repaint the panel directly instead of invalidating dialogs.
	 * mainPanel must exist.
	 */
	public void setUnixFileSystemRootText(String value) {
		settings.unixFileSystemRootText.setValue(value);
		mainPanel.repaint();
	}

	public String getUnixHomeDirectoryText() {
		return settings.unixHomeDirectoryText.getValue();
	}

	public void setUnixHomeDirectoryText(String value) {
		settings.unixHomeDirectoryText.setValue(value);
		mainPanel.repaint();
	}

	/**
	 * Shared path for the file masks. It is ignored while an upload runs. When the new value
	 * differs from the old one, ignoring case, ApplyStringSettingAction runs under doPrivileged
	 * and the panel repaints. An exception from the action is logged, and the repaint still
	 * happens.
	 */
	private void applyStringSetting(FileFilterSetting setting, String value) {
		if (mainPanel.isUploading()) {
			return;
		}

		String formerValue = setting.getValue();
		setting.setValue(value);
		// The comparison ignores case, so changing "*.jpg" to "*.JPG" stores the new text but runs
		// no action and no repaint.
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
		return settings.fileMask.getValue();
	}

	/**
	 * The allowed and the denied masks go through the same change check and action.
	 */
	public void setFileMask(String value) {

		this.applyStringSetting(settings.fileMask, value);
	}

	public String getDeniedFileMask() {
		return settings.deniedFileMask.getValue();
	}

	public void setDeniedFileMask(String value) {
		this.applyStringSetting(settings.deniedFileMask, value);
	}

	public String getAdditionalFormName() {
		return settings.additionalFormName.getValue();
	}

	/**
	 * This setter and the metadata setters below check mainPanel for null before repainting, so
	 * they can be called while no panel exists. The label setters above cannot.
	 */
	public void setAdditionalFormName(String value) {
		settings.additionalFormName.setValue(value);
		if (mainPanel != null) {
			mainPanel.repaint();
		}
	}

	public String getPasteFileNameTemplate() {
		return settings.pasteFileNameTemplate.getValue();
	}

	/**
	 * The paste file name template is stored as given. No repaint is needed for it.
	 */
	public void setPasteFileNameTemplate(String value) {
		settings.pasteFileNameTemplate.setValue(value);
	}

	public String getDropFilesHereText() {
		return settings.dropFilesHereText.getValue();
	}

	/**
	 * Changing the drop hint repaints the panel at once. mainPanel must not be null.
	 */
	public void setDropFilesHereText(String value) {
		settings.dropFilesHereText.setValue(value);
		mainPanel.repaint();
	}

	public String getExtractExif() {
		return settings.extractExif.getValue();
	}

	public void setExtractExif(String value) {
		settings.extractExif.setValue(value);
		if (mainPanel != null) {
			mainPanel.repaint();
		}
	}

	public String getExtractIptc() {
		return settings.extractIptc.getValue();
	}

	public void setExtractIptc(String value) {
		settings.extractIptc.setValue(value);
		if (mainPanel != null) {
			mainPanel.repaint();
		}
	}

	/**
	 * The separator is stored as given, with no repaint.
	 */
	public String getMetadataValueSeparator() {
		return settings.metadataValueSeparator.getValue();
	}

	public void setMetadataValueSeparator(String value) {
		settings.metadataValueSeparator.setValue(value);
	}

	public String getQualityMeterFormats() {
		return settings.qualityMeterFormats.getValue();
	}

	/**
	 * Formats that fail isValidFormats are dropped without a message, but the panel still repaints
	 * when it exists. readProps calls this with the raw parameter.
	 */
	public void setQualityMeterFormats(String value) {
		if (settings.imagingProcessor.isValidFormats(value)) {
			settings.qualityMeterFormats.setValue(value);
		}
		if (mainPanel != null) {
			mainPanel.repaint();
		}
	}

	/**
	 * All items are reloaded only when the parsed flag actually changed. Repeating the current
	 * value costs nothing.
	 */
	public void setEnableCmyk(String value) {
		boolean former = settings.enableCmyk.getValue();
		settings.enableCmyk.setValue(value);
		if (former != settings.enableCmyk.getValue()) {
			mainPanel.reloadAll();
		}
	}

	public String getEnableCmyk() {
		return Boolean.toString(settings.enableCmyk.getValue());
	}

	/**
	 * The preview quality is held as an enum and returned through ResizeQuality.toString.
	 */
	public String getPreviewQuality() {
		return ((ResizeQuality) settings.previewQuality.getValue()).toString();
	}

	public void setPreviewQuality(String value) {
		settings.previewQuality.setValue(value);
	}

	/**
	 * Tile sizes and templates are read-only here. readProps fills them from the parameters.
	 */
	public String getFolderPaneTileWidth() {
		return String.valueOf(settings.folderPaneTileWidth.getValue());
	}

	public String getFolderPaneTileHeight() {
		return String.valueOf(settings.folderPaneTileHeight.getValue());
	}

	public String getFolderPaneTilePreviewSize() {
		return String.valueOf(settings.getThumbnailSize(ThumbnailType.FolderPaneTileThumbnail));
	}

	public String getFolderPaneTileTemplate() {
		return settings.folderPaneTileTemplate.getValue();
	}

	public String getUploadPaneTileWidth() {
		return String.valueOf(settings.uploadPaneTileWidth.getValue());
	}

	public String getUploadPaneTileHeight() {
		return String.valueOf(settings.uploadPaneTileHeight.getValue());
	}

	public String getUploadPaneTilePreviewSize() {
		return String.valueOf(settings.getThumbnailSize(ThumbnailType.UploadPaneTileThumbnail));
	}

	public String getUploadPaneTileTemplate() {
		return settings.uploadPaneTileTemplate.getValue();
	}

	/**
	 * The count and total size are live values from the panel, not settings.
	 */
	public int getUploadFileCount() {
		return mainPanel.getUploadItemCount();
	}

	/**
	 * The panel's total size is a long cast to int for the script interface.
	 */
	public int getTotalFileSize() {
		return (int) mainPanel.getUploadTotalSize();
	}

	/**
	 * Returns a new String built from ProductInfo.version, without the ".0" suffix that init logs.
	 */
	public String getVersion() {
		return new String(ProductInfo.version);
	}

	/**
	 * The per-index accessors below pass the index to the panel unchecked, so out-of-range
	 * behaviour is decided there.
	 */
	public String getUploadFileName(int index) {
		return mainPanel.getItemDisplayName(index);
	}

	/**
	 * Reads the item's status text. The matching setter writes through setItemDescription.
	 */
	public String getUploadFileTag(int index) {
		return mainPanel.getItemStatusText(index);
	}

	public void setUploadFileTag(int index, String value) {
		mainPanel.setItemDescription(index, value);
	}

	/**
	 * Reads the value the panel returns from getItemLink. The setter below writes the same field.
	 */
	public String getUploadFileDescription(int index) {
		return mainPanel.getItemLink(index);
	}

	public void setUploadFileDescription(int index, String value) {
		// The value must not be null. It is cut to descriptionEditorMaxTextLength characters, and
		// Math.min keeps shorter strings whole. With a limit of 5, "holiday" becomes "holid" and
		// "cat" stays "cat".
		value = value.substring(0, Math.min(value.length(), settings.descriptionEditorMaxTextLength.getValue()));
		mainPanel.setItemLink(index, value);
	}

	/**
	 * The tile template for an item is read from and written to the panel's item title.
	 */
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

	/**
	 * The string is parsed through a BooleanSetting whose default is false, and the resulting flag
	 * is passed to the panel.
	 */
	public void setUploadFileSelected(int index, String value) {
		BooleanSetting choice = new BooleanSetting(false);
		choice.setValue(value);
		mainPanel.setItemSelected(index, choice.getValue());
	}

	/**
	 * Builds a new String from the panel's digest for the item.
	 */
	public String getUploadFileGuid(int index) {
		return new String(mainPanel.getItemDigest(index));
	}

	/**
	 * Returns the value of getItemPath for the item.
	 */
	public String getUploadFileType(int index) {
		return mainPanel.getItemPath(index);
	}

	public long getUploadFileSize(int index) {
		return mainPanel.getItemSize(index);
	}

	/**
	 * The width comes from a privileged action that must return a Long. Any exception, including a
	 * failed cast, is logged and 0 is returned.
	 */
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

	/**
	 * The height follows the same pattern as the width: a privileged action returning a Long, with
	 * 0 after a logged failure.
	 */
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

	/**
	 * The resolution and angle getters pass the index to the panel's timestamp, data-size and
	 * state accessors and return the long results as is.
	 */
	public long getUploadFileHorizontalResolution(int index) {
		return mainPanel.getItemTimestamp(index);
	}

	public long getUploadFileVerticalResolution(int index) {
		return mainPanel.getItemDataSize(index);
	}

	public long getUploadFileAngle(int index) {
		return mainPanel.getItemState(index);
	}

	/**
	 * The angle string is passed unparsed to setItemNumber.
	 */
	public void setUploadFileAngle(int index, String value) {
		mainPanel.setItemNumber(index, value);
	}

	/**
	 * Crop bounds need exactly four ints, handed in array order to setItemBounds. A null array or
	 * any other length is ignored silently.
	 */
	public void setUploadFileCropBounds(int index, int[] value) {
		if (value != null && value.length == 4) {
			mainPanel.setItemBounds(index, value[0], value[1], value[2], value[3]);
		}
	}

	public int[] getUploadFileCropBounds(int index) {
		return mainPanel.getItemBounds(index);
	}

	/**
	 * Items can be removed by index or by guid. Both go directly to the panel, with no privileged
	 * action.
	 */
	public void UploadFileRemove(int index) {
		mainPanel.removeItem(index);
	}

	public void UploadFileRemoveByGuid(String value) {
		mainPanel.removeItemByName(value);
	}

	/**
	 * Any exception from the privileged add-files action is logged here instead of propagating to
	 * the page script.
	 */
	public void AddFiles(){
		try {
			AccessController.doPrivileged(new AddFilesAction(this));
		} catch (Exception ex) {
			settings.uploaderHelper.logException("AddFiles() failed. ", ex);
		}
	}

	/**
	 * Adding folders follows the same pattern as adding files.
	 */
	public void AddFolders(){
		try {
			AccessController.doPrivileged(new AddFoldersAction(this));
		} catch (Exception ex) {
			settings.uploaderHelper.logException("AddFolders() failed. ", ex);
		}
	}

	/**
	 * Returns the Boolean from GoToFolderAction. If the action throws, including a failed cast of
	 * its result, the method returns whether UploaderCore.isAcceptedPath accepts the path.
	 */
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

	/**
	 * Only "error" and "message", matched without regard to case, show a bar. Other colour names
	 * do nothing. color must not be null.
	 */
	public void ShowInformationBar(String tip, String color){
		if(color.equalsIgnoreCase("error"))
			settings.panelHolder.getInformationBar().showError(tip);
		else if(color.equalsIgnoreCase("message"))
			settings.panelHolder.getInformationBar().showMessage(tip);
	}

	/**
	 * CanGoToFolder and the two navigation methods below start from false and keep it when the
	 * privileged action throws, after logging.
	 */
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

	/**
	 * Joins the strings from getAllowedExtensions, each followed by ";". A list of "A" and "B"
	 * gives "A;B;", and an empty list gives "".
	 */
	public String getHashAlgorithm() {
		String allHashes = "";
		List hashes = settings.getAllowedExtensions();
		for (java.util.Iterator iterator = hashes.iterator(); iterator.hasNext();) {
			String hash = (String) iterator.next();
			allHashes += hash + ";";
		}
		return allHashes;
	}

	/**
	 * Values that fail isValidHash are dropped. Valid ones replace the list through
	 * setExtensionList.
	 */
	public void setHashAlgorithm(String value) {
		if (settings.imagingProcessor.isValidHash(value)) {
			settings.setExtensionList(value);
		}
	}

	/**
	 * The delete-files dialog texts are stored without invalidating dialogs.
	 */
	public String getDeleteFilesDialogMessage() {
		return settings.deleteFilesDialogMessage.getValue();
	}

	public void setDeleteFilesDialogMessage(String value) {
		settings.deleteFilesDialogMessage.setValue(value);
	}

	public String getDeleteFilesDialogTitleText() {
		return settings.deleteFilesDialogTitleText.getValue();
	}

	public void setDeleteFilesDialogTitleText(String value) {
		settings.deleteFilesDialogTitleText.setValue(value);
	}

	public String getDeletingFilesErrorMessage() {
		return settings.deletingFilesErrorMessage.getValue();
	}

	public void setDeletingFilesErrorMessage(String value) {
		settings.deletingFilesErrorMessage.setValue(value);
	}

	/**
	 * Wraps the name in a new ImageItem, appends it to extraSettings and returns the index the
	 * collection reports. Later converter methods take that index as a string id.
	 */
	public int AddConverter(String name) {
		ImageItem converter = new ImageItem(name);
		int index = settings.extraSettings.add(converter);
		return index;
	}

	/**
	 * Converter ids arrive as strings and are parsed with Integer.parseInt. Only
	 * IndexOutOfBoundsException is caught and logged, so a non-numeric id propagates as
	 * NumberFormatException.
	 */
	public void RemoveConverter(String id) {
		String logPrefix = "RemoveConverter() failed. ";
		try {
			int cid = Integer.parseInt(id);
			settings.extraSettings.remove(cid);
		} catch (IndexOutOfBoundsException ex) {
			settings.uploaderHelper.logWarning(logPrefix + ex.getMessage());
		}
	}

	/**
	 * The converter count is the size of extraSettings. Valid ids run from 0 to one less than it.
	 */
	public int getConverterCount() {
		return settings.extraSettings.count();
	}

	/**
	 * The converter setters share one pattern. They parse the id, change one field of that
	 * converter, then call apply on the whole collection. A bad index is logged as a warning, and
	 * apply is skipped.
	 */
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

	/**
	 * The converter getters return a fallback when the index is out of range: "" for strings, -1
	 * for sizes and qualities, and false for flags.
	 */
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

	/**
	 * Nothing is caught here. A bad or non-numeric id propagates to the caller, and the colour is
	 * returned in its text form.
	 */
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

	/**
	 * The fit mode is cast to ResizeMode before being converted to a string.
	 */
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

	/**
	 * The value must pass isValidToggle before the id is parsed. Invalid values are dropped
	 * without logging, and the converter is not touched.
	 */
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

	/**
	 * Changes to mode, width and height log their arguments before anything is parsed, so even
	 * calls that fail are recorded.
	 */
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

	/**
	 * Returns the mode string that the converter reports, or "" when the index is out of range.
	 */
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

	/**
	 * The resize quality is cast to ResizeQuality before being converted to a string.
	 */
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

	/**
	 * The copyExif value must pass isValidBoolean first. Invalid input leaves the converter
	 * unchanged.
	 */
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

	/**
	 * Checks the index range explicitly and catches any exception, so here a non-numeric id is
	 * logged as well. After the watermark settings string is applied and the collection updated,
	 * SetConverterThumbnailWatermarkAction runs for this index only when the watermark is enabled
	 * but has no image yet.
	 */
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

	/**
	 * Returns null, not "", when the index is bad, and logs through log instead of logWarning. A
	 * non-numeric id propagates.
	 */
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

	/**
	 * Hash values must pass isValidHash. Unlike the other converter setters, apply is not called
	 * afterwards.
	 */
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

	/**
	 * Joins the converter's algorithm names, each followed by ";". Returns "" when the list is
	 * empty or the index is out of range.
	 */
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

	/**
	 * The meter height is stored as given, and the panel is not repainted here.
	 */
	public String getQualityMeterHeight() {
		return String.valueOf(settings.qualityMeterHeight.getValue());
	}

	public void setQualityMeterHeight(String value) {
		settings.qualityMeterHeight.setValue(value);
	}

	public String getEnableInstantUpload() {
		return Boolean.toString(settings.enableInstantUpload.getValue());
	}

	/**
	 * Instant upload can change only while no upload is running and only with the one-pane layout.
	 * readProps applies the same layout rule.
	 */
	public void setEnableInstantUpload(String value) {
		if (mainPanel.isUploading()) {
			return;
		}
		if (settings.paneLayout.getValue() != LayoutMode.OnePane) {
			return;
		}
		settings.enableInstantUpload.setValue(value);
	}

	/**
	 * Tooltips are kept per ButtonType in folderPaneController. The getters read them back from
	 * there.
	 */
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

	/**
	 * Every image format setter stores the format on folderPaneController and then refreshes
	 * uploadController, once per call.
	 */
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

	/**
	 * The description-added icon has a format setter but no tooltip setter.
	 */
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

	/**
	 * The drop hint icon and the main buttons use the same format-then-refresh pattern as the item
	 * icons.
	 */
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
		return settings.imageEditorCancelButtonText.getValue();
	}

	public void setImageEditorCancelButtonText(String value) {
		settings.imageEditorCancelButtonText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getImageEditorCancelCropButtonText() {
		return settings.imageEditorCancelCropButtonText.getValue();
	}

	public void setImageEditorCancelCropButtonText(String value) {
		settings.imageEditorCancelCropButtonText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	/**
	 * No setter for the crop button text exists here. readProps fills it from
	 * ImageEditorCropButtonText.
	 */
	public String getImageEditorCropButtonText() {
		return settings.imageEditorCropButtonText.getValue();
	}

	public String getImageEditorRotateButtonText() {
		return settings.imageEditorRotateButtonText.getValue();
	}

	public void setImageEditorRotateButtonText(String value) {
		settings.imageEditorRotateButtonText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getImageEditorSaveButtonText() {
		return settings.imageEditorSaveButtonText.getValue();
	}

	public void setImageEditorSaveButtonText(String value) {
		settings.imageEditorSaveButtonText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getUploadProgressDialogReconnectionText() {
		return settings.uploadProgressDialogReconnectionText.getValue();
	}

	public void setUploadProgressDialogReconnectionText(String value) {
		settings.uploadProgressDialogReconnectionText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getUploadProgressDialogTitleText() {
		return settings.uploadProgressDialogTitleText.getValue();
	}

	public void setUploadProgressDialogTitleText(String value) {
		settings.uploadProgressDialogTitleText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getUploadProgressDialogInfoText() {
		return settings.uploadProgressDialogInfoText.getValue();
	}

	/**
	 * The info and preparing texts of the progress dialog are stored without invalidating dialogs.
	 * The texts around them do invalidate.
	 */
	public void setUploadProgressDialogInfoText(String value) {
		settings.uploadProgressDialogInfoText.setValue(value);
	}

	public String getUploadProgressDialogPreparingText() {
		return settings.uploadProgressDialogPreparingText.getValue();
	}

	public void setUploadProgressDialogPreparingText(String value) {
		settings.uploadProgressDialogPreparingText.setValue(value);
	}

	public String getUploadProgressDialogEstimationText() {
		return settings.uploadProgressDialogEstimationText.getValue();
	}

	public void setUploadProgressDialogEstimationText(String value) {
		settings.uploadProgressDialogEstimationText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getUploadProgressDialogCancelUploadButtonText() {
		return settings.uploadProgressDialogCancelUploadButtonText.getValue();
	}

	public void setUploadProgressDialogCancelUploadButtonText(String value) {
		settings.uploadProgressDialogCancelUploadButtonText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getUploadProgressDialogHideButtonText() {
		return settings.uploadProgressDialogHideButtonText.getValue();
	}

	public void setUploadProgressDialogHideButtonText(String value) {
		settings.uploadProgressDialogHideButtonText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	/**
	 * The texts of the add-files progress dialog all invalidate the dialog helper after they
	 * change.
	 */
	public String getAddFilesProgressDialogCancelButtonText() {
		return settings.addFilesProgressDialogCancelButtonText.getValue();
	}

	public void setAddFilesProgressDialogCancelButtonText(String value) {
		settings.addFilesProgressDialogCancelButtonText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getAddFilesProgressDialogTitleText() {
		return settings.addFilesProgressDialogTitleText.getValue();
	}

	public void setAddFilesProgressDialogTitleText(String value) {
		settings.addFilesProgressDialogTitleText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getAddFilesProgressDialogCurrentFileText() {
		return settings.addFilesProgressDialogCurrentFileText.getValue();
	}

	public void setAddFilesProgressDialogCurrentFileText(String value) {
		settings.addFilesProgressDialogCurrentFileText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getAddFilesProgressDialogTotalFilesText() {
		return settings.addFilesProgressDialogTotalFilesText.getValue();
	}

	public void setAddFilesProgressDialogTotalFilesText(String value) {
		settings.addFilesProgressDialogTotalFilesText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	public String getAddFilesProgressDialogWaitText() {
		return settings.addFilesProgressDialogWaitText.getValue();
	}

	public void setAddFilesProgressDialogWaitText(String value) {
		settings.addFilesProgressDialogWaitText.setValue(value);
		settings.dialogHelper.invalidate(1);
	}

	/**
	 * The user agent string is stored as given. readProps sets it from the UserAgent parameter.
	 */
	public void setUserAgent(String s) {
		settings.userAgent.setValue(s);
	}

	public String getUserAgent() {
		return settings.userAgent.getValue();
	}

	/**
	 * Deletion of original files is read-only here and set only from the
	 * EnableOriginalFilesDeletion parameter.
	 */
	public String getEnableOriginalFilesDeletion() {
		return Boolean.toString(settings.enableOriginalFilesDeletion.getValue());
	}

	public String getEnableDragAndDrop() {
		return Boolean.toString(settings.enableDragAndDrop.getValue());
	}

	public void setEnableDragAndDrop(String value) {
		settings.enableDragAndDrop.setValue(value);
	}

	/**
	 * Returns the java.version system property, or "" when it is unset.
	 */
	public String getJreVersion() {
		String jreVersion = System.getProperty("java.version");
		if (jreVersion == null) {
			jreVersion = "";
		}
		return jreVersion;
	}

	/**
	 * Returns the panel's current left pane width, so manual resizing is reflected.
	 */
	public int getTreePaneWidth() {
		return mainPanel.getLeftPaneWidth();
	}

	/**
	 * Parses into a throwaway IntSetting with default -1 and range 0 to 10000, and ignores the
	 * call when the result is negative. "250" sets a width of 250, while null keeps the default -1
	 * and changes nothing.
	 */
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

	/**
	 * The height follows the same rule as the tree pane width: parsed through an IntSetting with
	 * default -1 and applied only when not negative.
	 */
	public void setFolderPaneHeight(String value) {
		IntSetting height = new IntSetting(-1, 0, 10000, false, false);
		height.setValue(value);
		if (height.getValue() < 0) {
			return;
		}
		mainPanel.setTopPaneHeight(height.getValue());
	}

	/**
	 * The layout and feature flags in this group are read-only and set only by readProps.
	 */
	public String getPaneLayout() {
		return ((LayoutMode) settings.paneLayout.getValue()).toString();
	}

	public String getEnableStatusPane() {
		return Boolean.toString(settings.enableStatusPane.getValue());
	}

	public String getBorderStyle() {
		return ((BorderStyle) settings.borderStyle.getValue()).toString();
	}

	public String getEnableUploadPane() {
		return Boolean.toString(settings.enableUploadPane.getValue());
	}

	public String getEnableImageEditor() {
		return Boolean.toString(settings.enableImageEditor.getValue());
	}

	public String getEnableDescriptionEditor() {
		return Boolean.toString(settings.enableDescriptionEditor.getValue());
	}

	/**
	 * Column header texts live in the columnHeaders map, keyed by ColumnId, and are cast to
	 * LimitedString on every access.
	 */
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

	/**
	 * The colour getters return each colour setting's text form through getText.
	 */
	public String getInformationBarErrorColor() {
		return settings.informationBarErrorColor.getText();
	}

	public String getInformationBarWarningColor() {
		return settings.informationBarWarningColor.getText();
	}

	public String getInformationBarMessageColor() {
		return settings.informationBarMessageColor.getText();
	}

	public String getQualityMeterBackgroundColor() {
		return settings.qualityMeterBackgroundColor.getText();
	}

	public String getQualityMeterBorderColor() {
		return settings.qualityMeterBorderColor.getText();
	}

	public String getQualityMeterHighQualityColor() {
		return settings.qualityMeterHighQualityColor.getText();
	}

	public String getQualityMeterLowQualityColor() {
		return settings.qualityMeterLowQualityColor.getText();
	}

	public String getQualityMeterAcceptableQualityColor() {
		return settings.qualityMeterAcceptableQualityColor.getText();
	}

	public String getBackgroundColor() {
		return settings.backgroundColor.getText();
	}

	public String getHeaderColor() {
		return settings.headerColor.getText();
	}

	public String getHeaderTextColor() {
		return settings.headerTextColor.getText();
	}

	public String getPanelColor() {
		return settings.panelColor.getText();
	}

	public String getPanelBorderColor() {
		return settings.panelBorderColor.getText();
	}

	public String getDialogColor() {
		return settings.dialogColor.getText();
	}

	public String getDialogBorderColor() {
		return settings.dialogBorderColor.getText();
	}

	public String getStatusPaneColor() {
		return settings.statusPaneColor.getText();
	}

	public String getHyperlinkColor() {
		return settings.hyperlinkColor.getText();
	}

	public String getSelectionColor() {
		return settings.selectionColor.getText();
	}

	public String getSelectionBorderColor() {
		return settings.selectionBorderColor.getText();
	}

	public String getInactiveSelectionColor() {
		return settings.inactiveSelectionColor.getText();
	}

	public String getInactiveSelectionBorderColor() {
		return settings.inactiveSelectionBorderColor.getText();
	}

	public String getHoverColor() {
		return settings.hoverColor.getText();
	}

	public String getHoverBorderColor() {
		return settings.hoverBorderColor.getText();
	}


	/**
	 * Selection-hover colours follow the same pattern as the other colour getters.
	 */
	public String getSelectionHoverColor(){
		return settings.selectionHoverColor.getText();
	}
	public String getSelectionHoverBorderColor(){
		return settings.selectionHoverBorderColor.getText();
	}


	public String getCheckedItemColor() {
		return settings.checkedItemColor.getText();
	}

	public String getCheckedItemBorderColor() {
		return settings.checkedItemBorderColor.getText();
	}

	public String getInactiveCheckedItemColor() {
		return settings.inactiveCheckedItemColor.getText();
	}

	public String getInactiveCheckedItemBorderColor() {
		return settings.inactiveCheckedItemBorderColor.getText();
	}

	/**
	 * @return Returns the textColor.
	 */
	public String getTextColor() {
		return settings.textColor.getText();
	}

	public String getSelectedTextColor() {
		return settings.selectedTextColor.getText();
	}

	public String getAuxiliaryTextColor() {
		return settings.auxiliaryTextColor.getText();
	}

	public String getCheckedItemTextColor() {
		return settings.checkedItemTextColor.getText();
	}

	/**
	 * The font getters return the stored strings. readProps fills them from PaneFont and
	 * TitleFont.
	 */
	public String getPaneFont() {
		return settings.paneFont.getValue();
	}

	public String getTitleFont() {
		return settings.titleFont.getValue();
	}

	/**
	 * setCookie replaces the whole cookie string, unlike AddCookie, which appends to it.
	 */
	public void setCookie(String value) {
		settings.cookie.setValue(value);
	}

	public String getCookie() {
		return settings.cookie.getValue();
	}

	/**
	 * Reads document.cookie through the page's JavaScript window. The result is used only when it
	 * is non-null and its string form is not "undefined", compared without regard to case. An
	 * empty result is logged and ignored, and any other result is stored in descriptionText.
	 * Without a window, an error is logged.
	 */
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

	/**
	 * Logs the call, then forwards it to the browser bridge with the arguments in the order
	 * context, uid.
	 */
	public void ResumeUpload(String uid, Object context) {
		ExceptionLogger.log("received ResumeUpload(" + context + ") for " + uid);
		browserBridge.bridgeCall(context, uid);
	}

	/**
	 * Switches Swing to the platform's system look and feel. It then sets
	 * ToolTipManager.enableToolTipMode to allWindows in the UI defaults. Any failure to load the
	 * look and feel is thrown to the caller.
	 */
	static void setSystemLookAndFeel(ImageUploader uploader) throws ClassNotFoundException, IllegalAccessException,
			InstantiationException, UnsupportedLookAndFeelException {
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		UIManager.getDefaults().put("ToolTipManager.enableToolTipMode", "allWindows");
	}

	// Reads the applet parameters into the configuration.
	static void readProps(ImageUploader uploader, UploaderConfig config) {
		// The outer try logs any exception and abandons the remaining parameters. One failing
		// setter therefore leaves every later setting at its default. The inner try lets a license
		// failure be logged while reading continues.
		try {
			try {
				// The license key is stored first and validated against the document base with the
				// imaging processor's license options. Developer and staging licenses are logged
				// and marked by a glass pane title.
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
			// Listener names are copied from the parameters of the same names.
			config.imageRotatedListener.setValue(uploader.getParameter("ImageRotatedListener"));
			config.folderChangeListener.setValue(uploader.getParameter("FolderChangeListener"));
			config.selectionChangeListener.setValue(uploader.getParameter("SelectionChangeListener"));
			config.initCompleteListener.setValue(uploader.getParameter("InitCompleteListener"));
			config.beforeUploadListener.setValue(uploader.getParameter("BeforeUploadListener"));
			config.progressListener.setValue(uploader.getParameter("ProgressListener"));
			config.afterUploadListener.setValue(uploader.getParameter("AfterUploadListener"));
			config.errorListener.setValue(uploader.getParameter("ErrorListener"));
			config.traceListener.setValue(uploader.getParameter("TraceListener"));
			config.beforePackageUploadListener.setValue(uploader.getParameter("BeforePackageUploadListener"));
			config.afterPackageUploadListener.setValue(uploader.getParameter("AfterPackageUploadListener"));
			config.beforeSendRequestListener.setValue(uploader.getParameter("BeforeSendRequestListener"));
			config.afterSendRequestListener.setValue(uploader.getParameter("AfterSendRequestListener"));
			config.viewChangeListener.setValue(uploader.getParameter("ViewChangeListener"));
			config.uploadFileCountChangeListener.setValue(uploader.getParameter("UploadFileCountChangeListener"));
			config.restrictionFailedListener.setValue(uploader.getParameter("RestrictionFailedListener"));
			config.imageEditorCloseListener.setValue(uploader.getParameter("ImageEditorCloseListener"));
			// A few parameters go through the public setters so that their checks and side effects
			// run. Quality meter formats are validated. The folder processing mode refreshes the
			// processor and may run its action. The attempt count reconfigures the processor.
			uploader.setQualityMeterFormats(uploader.getParameter("QualityMeterFormats"));
			uploader.setFolderProcessingMode(uploader.getParameter("FolderProcessingMode"));
			// Preview sizes are set straight in the configuration, without the panel view update
			// and repaint that the public setters add.
			config.setThumbnailValue(ThumbnailType.FolderPaneThumbnail, uploader.getParameter("FolderPanePreviewSize"));
			config.setThumbnailValue(ThumbnailType.UploadPaneThumbnail, uploader.getParameter("UploadPanePreviewSize"));
			config.setThumbnailValue(ThumbnailType.FolderPaneTileThumbnail, uploader.getParameter("FolderPaneTilePreviewSize"));
			config.setThumbnailValue(ThumbnailType.UploadPaneTileThumbnail, uploader.getParameter("UploadPaneTilePreviewSize"));
			config.folderPaneTileWidth.setValue(uploader.getParameter("FolderPaneTileWidth"));
			config.folderPaneTileHeight.setValue(uploader.getParameter("FolderPaneTileHeight"));
			config.folderPaneTileTemplate.setValue(uploader.getParameter("FolderPaneTileTemplate"));
			config.uploadPaneTileWidth.setValue(uploader.getParameter("UploadPaneTileWidth"));
			config.uploadPaneTileHeight.setValue(uploader.getParameter("UploadPaneTileHeight"));
			config.uploadPaneTileTemplate.setValue(uploader.getParameter("UploadPaneTileTemplate"));
			// paneLayout must be set before the EnableInstantUpload check below, which reads it.
			config.paneLayout.setValue(uploader.getParameter("PaneLayout"));
			config.enableRotation.setValue(uploader.getParameter("EnableRotation"));
			config.enableAutoRotation.setValue(uploader.getParameter("EnableAutoRotation"));
			config.enableDisproportionalExifThumbnails.setValue(uploader.getParameter("EnableDisproportionalExifThumbnails"));
			config.showAllowedItemsOnly.setValue(uploader.getParameter("ShowAllowedItemsOnly"));
			config.rememberLastVisitedFolder.setValue(uploader.getParameter("RememberLastVisitedFolder"));
			config.enableFileViewer.setValue(uploader.getParameter("EnableFileViewer"));
			config.enableRemoveIcon.setValue(uploader.getParameter("EnableRemoveIcon"));
			config.previewQuality.setValue(uploader.getParameter("PreviewQuality"));
			config.qualityMeterHeight.setValue(uploader.getParameter("QualityMeterHeight"));
			config.enableStatusPane.setValue(uploader.getParameter("EnableStatusPane"));
			config.borderStyle.setValue(uploader.getParameter("BorderStyle"));
			config.enableOriginalFilesDeletion.setValue(uploader.getParameter("EnableOriginalFilesDeletion"));
			config.enableDragAndDrop.setValue(uploader.getParameter("EnableDragAndDrop"));
			config.showFileNameInThumbnailsView.setValue(uploader.getParameter("ShowFileNameInThumbnailsView"));
			config.progressBytesMode.setValue(uploader.getParameter("ProgressBytesMode"));
			config.enableUploadProgress.setValue(uploader.getParameter("EnableUploadProgress"));
			config.enableUploadPane.setValue(uploader.getParameter("EnableUploadPane"));
			config.folderPaneViewMode.setValue(uploader.getParameter("FolderPaneViewMode"));
			config.uploadPaneViewMode.setValue(uploader.getParameter("UploadPaneViewMode"));
			config.enableContextMenu.setValue(uploader.getParameter("EnableContextMenu"));
			config.enableFileNameTooltip.setValue(uploader.getParameter("EnableFileNameTooltip"));
			config.enableResumeUploadCallback.setValue(uploader.getParameter("EnableResumeUploadCallback"));
			// A warning is logged whenever the resume callback is turned on by parameter.
			if (config.enableResumeUploadCallback.getValue()) {
				ExceptionLogger.log("warning: EnableResumeUploadCallback = true. ");
			}
			config.enableCheckByClick.setValue(uploader.getParameter("EnableCheckByClick"));
			uploader.setAutoRecoveryMaxAttemptCount(uploader.getParameter("AutoRecoveryMaxAttemptCount"));
			config.autoRecoveryTimeout.setValue(uploader.getParameter("AutoRecoveryTimeout"));
			config.setSessionToken(uploader.getParameter("ActionUrl"));
			config.filesPerPackage.setValue(uploader.getParameter("FilesPerPackage"));
			config.chunkSize.setValue(uploader.getParameter("ChunkSize"));
			config.uploadConverterOutputSeparately.setValue(uploader.getParameter("UploadConverterOutputSeparately"));
			config.connectionTimeout.setValue(uploader.getParameter("ConnectionTimeout"));
			config.charset.setValue(uploader.getParameter("Charset"));
			config.userAgent.setValue(uploader.getParameter("UserAgent"));
			// Instant upload is read only for the one-pane layout. Any other layout keeps its
			// default.
			if (config.paneLayout.getValue() == LayoutMode.OnePane) {
				config.enableInstantUpload.setValue(uploader.getParameter("EnableInstantUpload"));
			}
			uploader.setHashAlgorithm(uploader.getParameter("HashAlgorithm"));
			config.extractExif.setValue(uploader.getParameter("ExtractExif"));
			config.extractIptc.setValue(uploader.getParameter("ExtractIptc"));
			config.metadataValueSeparator.setValue(uploader.getParameter("MetadataValueSeparator"));
			// MaxFileSize is applied only when present and accepted by isValidSize, and is stored
			// in maxTotalBytes. The other limits go straight to their settings, without the
			// upload-state check or redraw of the public setters.
			String maxFileSize = uploader.getParameter("MaxFileSize");
			if (maxFileSize != null && config.imagingProcessor.isValidSize(maxFileSize)) {
				config.maxTotalBytes.setValue(maxFileSize);
			}
			config.minFileSize.setValue(uploader.getParameter("MinFileSize"));
			config.maxTotalFileSize.setValue(uploader.getParameter("MaxTotalFileSize"));
			config.maxFileCount.setValue(uploader.getParameter("MaxFileCount"));
			config.minFileCount.setValue(uploader.getParameter("MinFileCount"));
			config.maxImageWidth.setValue(uploader.getParameter("MaxImageWidth"));
			config.maxImageHeight.setValue(uploader.getParameter("MaxImageHeight"));
			config.minImageWidth.setValue(uploader.getParameter("MinImageWidth"));
			config.minImageHeight.setValue(uploader.getParameter("MinImageHeight"));
			// The masks are stored directly, so the change check and ApplyStringSettingAction of
			// the public path do not run here.
			config.fileMask.setValue(uploader.getParameter("FileMask"));
			config.deniedFileMask.setValue(uploader.getParameter("DeniedFileMask"));
			config.enableCmyk.setValue(uploader.getParameter("EnableCmyk"));
			config.enableImageEditor.setValue(uploader.getParameter("EnableImageEditor"));
			config.imageEditorEnableCrop.setValue(uploader.getParameter("ImageEditorEnableCrop"));
			config.imageEditorCropMinSize.setValue(uploader.getParameter("ImageEditorCropMinSize"));
			config.imageEditorCropRatio.setValue(uploader.getParameter("ImageEditorCropRatio"));
			config.enableDescriptionEditor.setValue(uploader.getParameter("EnableDescriptionEditor"));
			config.descriptionEditorMaxTextLength.setValue(uploader.getParameter("DescriptionEditorMaxTextLength"));
			// Icon image formats are set for every button type, including FilterClearButton, which
			// has no public setter. uploadController is refreshed once after all of them.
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
			// Tooltips are set for the five item icons that have public tooltip accessors.
			config.folderPaneController.setTooltip(ButtonType.RotationButton, uploader.getParameter("RotationIconTooltip"));
			config.folderPaneController.setTooltip(ButtonType.DescriptionEditorButton,
					uploader.getParameter("DescriptionEditorIconTooltip"));
			config.folderPaneController.setTooltip(ButtonType.ImageEditorButton, uploader.getParameter("ImageEditorIconTooltip"));
			config.folderPaneController.setTooltip(ButtonType.RemovalButton, uploader.getParameter("RemovalIconTooltip"));
			config.folderPaneController.setTooltip(ButtonType.ImageCroppedIcon, uploader.getParameter("ImageCroppedIconTooltip"));
			// Dialog and menu texts are set directly, without the dialog helper invalidation that
			// the public setters add.
			config.imageEditorCancelButtonText.setValue(uploader.getParameter("ImageEditorCancelButtonText"));
			config.imageEditorCancelCropButtonText.setValue(uploader.getParameter("ImageEditorCancelCropButtonText"));
			config.imageEditorCropButtonText.setValue(uploader.getParameter("ImageEditorCropButtonText"));
			config.imageEditorRotateButtonText.setValue(uploader.getParameter("ImageEditorRotateButtonText"));
			config.imageEditorSaveButtonText.setValue(uploader.getParameter("ImageEditorSaveButtonText"));
			config.imageEditorDescriptionHintText.setValue(uploader.getParameter("ImageEditorDescriptionHintText"));
			config.descriptionEditorSaveButtonText.setValue(uploader.getParameter("DescriptionEditorSaveButtonText"));
			config.descriptionEditorCancelHyperlinkText.setValue(uploader.getParameter("DescriptionEditorCancelHyperlinkText"));
			config.descriptionEditorOrEscLabelText.setValue(uploader.getParameter("DescriptionEditorOrEscLabelText"));
			config.uploadProgressDialogReconnectionText.setValue(uploader.getParameter("UploadProgressDialogReconnectionText"));
			config.uploadProgressDialogTitleText.setValue(uploader.getParameter("UploadProgressDialogTitleText"));
			config.uploadProgressDialogInfoText.setValue(uploader.getParameter("UploadProgressDialogInfoText"));
			config.uploadProgressDialogPreparingText.setValue(uploader.getParameter("UploadProgressDialogPreparingText"));
			config.uploadProgressDialogEstimationText.setValue(uploader.getParameter("UploadProgressDialogEstimationText"));
			config.uploadProgressDialogCancelUploadButtonText.setValue(uploader.getParameter("UploadProgressDialogCancelUploadButtonText"));
			config.uploadProgressDialogHideButtonText.setValue(uploader.getParameter("UploadProgressDialogHideButtonText"));
			config.addFilesProgressDialogCancelButtonText.setValue(uploader.getParameter("AddFilesProgressDialogCancelButtonText"));
			config.addFilesProgressDialogTitleText.setValue(uploader.getParameter("AddFilesProgressDialogTitleText"));
			config.addFilesProgressDialogCurrentFileText.setValue(uploader.getParameter("AddFilesProgressDialogCurrentFileText"));
			config.addFilesProgressDialogTotalFilesText.setValue(uploader.getParameter("AddFilesProgressDialogTotalFilesText"));
			config.addFilesProgressDialogWaitText.setValue(uploader.getParameter("AddFilesProgressDialogWaitText"));
			config.authenticationDialogText.setValue(uploader.getParameter("AuthenticationDialogText"));
			config.authenticationDialogRealmText.setValue(uploader.getParameter("AuthenticationDialogRealmText"));
			config.authenticationDialogLoginText.setValue(uploader.getParameter("AuthenticationDialogLoginText"));
			config.authenticationDialogPasswordText.setValue(uploader.getParameter("AuthenticationDialogPasswordText"));
			// The OK and Cancel texts come from parameters named AuthenticationDialogButtonOkText
			// and AuthenticationDialogButtonCancelText.
			config.authenticationDialogOkButtonText.setValue(uploader.getParameter("AuthenticationDialogButtonOkText"));
			config.authenticationDialogButtonCancelText.setValue(uploader.getParameter("AuthenticationDialogButtonCancelText"));
			config.deleteFilesDialogTitleText.setValue(uploader.getParameter("DeleteFilesDialogTitleText"));
			config.deleteFilesDialogMessage.setValue(uploader.getParameter("DeleteFilesDialogMessage"));
			config.deletingFilesErrorMessage.setValue(uploader.getParameter("DeletingFilesErrorMessage"));
			config.pasteMenuText.setValue(uploader.getParameter("PasteMenuText"));
			config.addFilesMenuText.setValue(uploader.getParameter("AddFilesMenuText"));
			config.addFolderMenuText.setValue(uploader.getParameter("AddFolderMenuText"));
			config.navigateToFolderMenuText.setValue(uploader.getParameter("NavigateToFolderMenuText"));
			config.openMenuText.setValue(uploader.getParameter("OpenMenuText"));
			config.editMenuText.setValue(uploader.getParameter("EditMenuText"));
			config.editDescriptionMenuText.setValue(uploader.getParameter("EditDescriptionMenuText"));
			config.checkMenuText.setValue(uploader.getParameter("CheckMenuText"));
			config.uncheckMenuText.setValue(uploader.getParameter("UncheckMenuText"));
			config.checkAllMenuText.setValue(uploader.getParameter("CheckAllMenuText"));
			config.uncheckAllMenuText.setValue(uploader.getParameter("UncheckAllMenuText"));
			config.removeMenuText.setValue(uploader.getParameter("RemoveMenuText"));
			config.removeAllMenuText.setValue(uploader.getParameter("RemoveAllMenuText"));
			config.detailsViewMenuText.setValue(uploader.getParameter("DetailsViewMenuText"));
			config.tilesViewMenuText.setValue(uploader.getParameter("TilesViewMenuText"));
			config.listViewMenuText.setValue(uploader.getParameter("ListViewMenuText"));
			config.thumbnailsViewMenuText.setValue(uploader.getParameter("ThumbnailsViewMenuText"));
			config.arrangeByMenuText.setValue(uploader.getParameter("ArrangeByMenuText"));
			config.arrangeByNameMenuText.setValue(uploader.getParameter("ArrangeByNameMenuText"));
			config.arrangeBySizeMenuText.setValue(uploader.getParameter("ArrangeBySizeMenuText"));
			config.arrangeByTypeMenuText.setValue(uploader.getParameter("ArrangeByTypeMenuText"));
			config.arrangeByModifiedMenuText.setValue(uploader.getParameter("ArrangeByModifiedMenuText"));
			config.arrangeByDimensionsMenuText.setValue(uploader.getParameter("ArrangeByDimensionsMenuText"));
			// Restriction and server messages are copied from the parameters of the same names.
			config.cmykImagesNotAllowedMessage.setValue(uploader.getParameter("CmykImagesNotAllowedMessage"));
			config.dimensionsTooLargeMessage.setValue(uploader.getParameter("DimensionsTooLargeMessage"));
			config.dimensionsTooSmallMessage.setValue(uploader.getParameter("DimensionsTooSmallMessage"));
			config.fileNameNotAllowedMessage.setValue(uploader.getParameter("FileNameNotAllowedMessage"));
			config.fileSizeTooSmallMessage.setValue(uploader.getParameter("FileSizeTooSmallMessage"));
			config.maxFileCountExceededMessage.setValue(uploader.getParameter("MaxFileCountExceededMessage"));
			config.maxFileSizeExceededMessage.setValue(uploader.getParameter("MaxFileSizeExceededMessage"));
			config.maxTotalFileSizeExceededMessage.setValue(uploader.getParameter("MaxTotalFileSizeExceededMessage"));
			config.filesNotAddedMessage.setValue(uploader.getParameter("FilesNotAddedMessage"));
			config.noResponseFromServerMessage.setValue(uploader.getParameter("NoResponseFromServerMessage"));
			config.serverNotFoundMessage.setValue(uploader.getParameter("ServerNotFoundMessage"));
			config.serverErrorMessage.setValue(uploader.getParameter("ServerErrorMessage"));
			config.unexpectedErrorMessage.setValue(uploader.getParameter("UnexpectedErrorMessage"));
			config.uploadCancelledMessage.setValue(uploader.getParameter("UploadCancelledMessage"));
			config.uploadCompletedMessage.setValue(uploader.getParameter("UploadCompletedMessage"));
			config.uploadFailedMessage.setValue(uploader.getParameter("UploadFailedMessage"));
			((LimitedString) config.columnHeaders.get(ColumnId.Name))
					.setValue(uploader.getParameter("DetailsViewColumnFileNameText"));
			((LimitedString) config.columnHeaders.get(ColumnId.Info)).setValue(uploader.getParameter("DetailsViewColumnInfoText"));
			((LimitedString) config.columnHeaders.get(ColumnId.Size)).setValue(uploader.getParameter("DetailsViewColumnSizeText"));
			((LimitedString) config.columnHeaders.get(ColumnId.Modified))
					.setValue(uploader.getParameter("DetailsViewColumnLastModifiedText"));
			((LimitedString) config.columnHeaders.get(ColumnId.Type)).setValue(uploader.getParameter("DetailsViewColumnTypeText"));
			((LimitedString) config.columnHeaders.get(ColumnId.Dimensions))
					.setValue(uploader.getParameter("DetailsViewColumnDimensionsText"));
			// The status pane, tree pane and button texts follow the column headers and are copied
			// the same way.
			config.folderPaneFilterHintText.setValue(uploader.getParameter("FolderPaneFilterHintText"));
			config.folderPaneHeaderText.setValue(uploader.getParameter("FolderPaneHeaderText"));
			config.statusPaneProgressBarText.setValue(uploader.getParameter("StatusPaneProgressBarText"));
			config.statusPaneFilesToUploadText.setValue(uploader.getParameter("StatusPaneFilesToUploadText"));
			config.statusPaneNoFilesToUploadText.setValue(uploader.getParameter("StatusPaneNoFilesToUploadText"));
			config.statusPaneClearAllHyperlinkText.setValue(uploader.getParameter("StatusPaneClearAllHyperlinkText"));
			config.treePaneTitleText.setValue(uploader.getParameter("TreePaneTitleText"));
			config.loadingFolderContentText.setValue(uploader.getParameter("LoadingFolderContentText"));
			config.uploadButtonText.setValue(uploader.getParameter("UploadButtonText"));
			config.cancelUploadButtonText.setValue(uploader.getParameter("CancelUploadButtonText"));
			config.dropFilesHereText.setValue(uploader.getParameter("DropFilesHereText"));
			config.redirectUrl.setValue(uploader.getParameter("RedirectUrl"));
			config.kilobytesText.setValue(uploader.getParameter("KilobytesText"));
			config.megabytesText.setValue(uploader.getParameter("MegabytesText"));
			config.unixHomeDirectoryText.setValue(uploader.getParameter("UnixHomeDirectoryText"));
			config.unixFileSystemRootText.setValue(uploader.getParameter("UnixFileSystemRootText"));
			config.additionalFormName.setValue(uploader.getParameter("AdditionalFormName"));
			config.pasteFileNameTemplate.setValue(uploader.getParameter("PasteFileNameTemplate"));
			// Colour parameters are passed as raw strings. The colour getters return them in text
			// form through getText.
			config.qualityMeterBackgroundColor.setValue(uploader.getParameter("QualityMeterBackgroundColor"));
			config.qualityMeterBorderColor.setValue(uploader.getParameter("QualityMeterBorderColor"));
			config.qualityMeterHighQualityColor.setValue(uploader.getParameter("QualityMeterHighQualityColor"));
			config.qualityMeterLowQualityColor.setValue(uploader.getParameter("QualityMeterLowQualityColor"));
			config.qualityMeterAcceptableQualityColor.setValue(uploader.getParameter("QualityMeterAcceptableQualityColor"));
			config.informationBarErrorColor.setValue(uploader.getParameter("InformationBarErrorColor"));
			config.informationBarWarningColor.setValue(uploader.getParameter("InformationBarWarningColor"));
			config.informationBarMessageColor.setValue(uploader.getParameter("InformationBarMessageColor"));
			config.backgroundColor.setValue(uploader.getParameter("BackgroundColor"));
			config.panelColor.setValue(uploader.getParameter("PanelColor"));
			config.panelBorderColor.setValue(uploader.getParameter("PanelBorderColor"));
			config.dialogColor.setValue(uploader.getParameter("DialogColor"));
			config.dialogBorderColor.setValue(uploader.getParameter("DialogBorderColor"));
			config.headerColor.setValue(uploader.getParameter("HeaderColor"));
			config.headerTextColor.setValue(uploader.getParameter("HeaderTextColor"));
			config.statusPaneColor.setValue(uploader.getParameter("StatusPaneColor"));
			config.hyperlinkColor.setValue(uploader.getParameter("HyperlinkColor"));
			config.textColor.setValue(uploader.getParameter("TextColor"));
			config.auxiliaryTextColor.setValue(uploader.getParameter("AuxiliaryTextColor"));
			config.selectionColor.setValue(uploader.getParameter("SelectionColor"));
			config.selectionBorderColor.setValue(uploader.getParameter("SelectionBorderColor"));
			config.inactiveSelectionColor.setValue(uploader.getParameter("InactiveSelectionColor"));
			config.inactiveSelectionBorderColor.setValue(uploader.getParameter("InactiveSelectionBorderColor"));
			config.hoverColor.setValue(uploader.getParameter("HoverColor"));
			config.hoverBorderColor.setValue(uploader.getParameter("HoverBorderColor"));
			config.selectionHoverColor.setValue(uploader.getParameter("SelectionHoverColor"));
			config.selectionHoverBorderColor.setValue(uploader.getParameter("SelectionHoverBorderColor"));
			config.selectedTextColor.setValue(uploader.getParameter("SelectedTextColor"));
			config.checkedItemColor.setValue(uploader.getParameter("CheckedItemColor"));
			config.checkedItemBorderColor.setValue(uploader.getParameter("CheckedItemBorderColor"));
			config.checkedItemTextColor.setValue(uploader.getParameter("CheckedItemTextColor"));
			config.inactiveCheckedItemColor.setValue(uploader.getParameter("InactiveCheckedItemColor"));
			config.inactiveCheckedItemBorderColor.setValue(uploader.getParameter("InactiveCheckedItemBorderColor"));
			// Fonts and the cookie are written through uploader.settings. The Cookie parameter
			// sets the whole cookie string.
			uploader.settings.paneFont.setValue(uploader.getParameter("PaneFont"));
			uploader.settings.titleFont.setValue(uploader.getParameter("TitleFont"));
			uploader.settings.cookie.setValue(uploader.getParameter("Cookie"));
		} catch (Exception ex) {
			// Failures are logged with a prefix naming this method. No exception reaches the
			// caller.
			uploader.settings.uploaderHelper.logException("ImageUploader.readProps() failed. ", ex);
		}
	}
}
