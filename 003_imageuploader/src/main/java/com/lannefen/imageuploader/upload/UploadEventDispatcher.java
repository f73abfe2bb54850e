package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.UploadItem;
import com.lannefen.imageuploader.UploadItemState;
import com.lannefen.imageuploader.interfaces.ProgressListener;
import com.lannefen.imageuploader.interfaces.UploadListener;

import javax.swing.event.EventListenerList;

/**
 * Class implements all functions for firing on events of Image Uploader object and processing result of event handlers.
*/
public class UploadEventDispatcher {
    /**
     * The list holds class-and-listener pairs in one flat array. The loops walk every entry, and
     * the isInstance test is what skips the Class entries. Dispatch goes by the listener's runtime
     * type, not the key it was registered under. A listener registered under both keys is
     * therefore called twice.
     */
    protected EventListenerList listeners = new EventListenerList();
    protected int state = 0;
    protected int mode = 0;
    protected int priority = 0;
    
    /**
     * Register object implementing UploadListener interface for receiving event notification
     * @param listener object implementing UploadListener interface
     */
    public final void addUploadListener(UploadListener listener){
        // Nothing prevents adding the same listener more than once. Each registration receives its
        // own call.
        this.listeners.add(UploadListener.class, listener);
    }
    
    /**
     * Register object implementing ProgressListener interface for receiving event notification
     * @param listener object implementing ProgressListener interface
     */
    public final void addProgressListener(ProgressListener listener){
        // A ProgressListener only receives statusChanged. Every other event goes to UploadListener
        // instances.
        this.listeners.add(ProgressListener.class, listener);
    }
    
    /**
     * Method called on state changed event
     * @param state integer state id
     * @param desc string state description
     */
    protected final void fireStatusChanged(int state, String desc) {
        // Guaranteed to return a non-null array
        Object[] tempListeners = this.listeners.getListenerList();
        for (int i = 0 ; i < tempListeners.length; i++) {
            // The "this" test skips the dispatcher itself if a subclass registers itself as a
            // listener.
            if(tempListeners[i] != null && tempListeners[i] != this && ProgressListener.class.isInstance(tempListeners[i])){
                ((ProgressListener)tempListeners[i]).statusChanged(state, desc);
            }
        }
    }
    
    /**
     * Method called on progress updated event
     * @param index integer index
     * @param itemId integer item id of updating item
     * @param itemLoadedBytes long number of currently transferred bytes of the item
     * @param totalLoadedBytes long number of totally transferred bytes
     * @param uploadingSpead int upload speed
     * @param serverResponse server response
     */
    protected void fireProgressUpdated(int index, int itemId, long itemLoadedBytes, long totalLoadedBytes, int uploadingSpead, Object serverResponse) {
        // Guaranteed to return a non-null array
        Object[] tempListeners = this.listeners.getListenerList();
        for (int i = 0 ; i < tempListeners.length; i++) {
            if(tempListeners[i] != null && tempListeners[i] != this && UploadListener.class.isInstance(tempListeners[i])){
                ((UploadListener)tempListeners[i]).progressUpdated(index, itemId, itemLoadedBytes, totalLoadedBytes, uploadingSpead, serverResponse);
            }
        }
    }
    
    /**
     * Method called on cancel query
     * @return true if any of listeners returns true
     */
    protected final boolean isCancelRequested() {
        boolean result = false;
        // Guaranteed to return a non-null array
        Object[] tempListeners = this.listeners.getListenerList();
        // Every listener is asked even after one has requested cancel, so each one's
        // isCancelRequested always runs. With no listeners the result is false.
        for (int i = 0 ; i < tempListeners.length; i++) {
            if(tempListeners[i] != null && tempListeners[i] != this && UploadListener.class.isInstance(tempListeners[i])
                    && ((UploadListener)tempListeners[i]).isCancelRequested()){
                result = true;
            }
        }
        return result;
    }
    
    /**
     * Method called on client message event
     * @param messageId integer message id
     * @param messageText string message text
     * @param messageParam string message argument
     */
    protected void fireMessage(int messageId, String messageText, String messageParam) {
        // Guaranteed to return a non-null array
        Object[] tempListeners = this.listeners.getListenerList();
        for (int i = 0 ; i < tempListeners.length; i++) {
            if(tempListeners[i] != null && tempListeners[i] != this && UploadListener.class.isInstance(tempListeners[i])){
                ((UploadListener)tempListeners[i]).messageReceived(messageId, messageText, messageParam);
            }
        }
    }
    
    /**
     * Method called on error occurred event within the upload process
     * @param errorId integer error id
     * @param errorDesctiption string error description
     * @param errorParam string error param
     * @param customErrorCode integer custom error code
     * @param defaultErrorHandling integer default error handling flag
     */
    protected void fireErrorOccurred(int errorId, java.lang.String errorDesctiption, java.lang.String errorParam, int customErrorCode, int defaultErrorHandling){
        // Guaranteed to return a non-null array
        Object[] tempListeners = this.listeners.getListenerList();
        for (int i = 0 ; i < tempListeners.length; i++) {
            if(tempListeners[i] != null && tempListeners[i] != this && UploadListener.class.isInstance(tempListeners[i])){
                // Each errorOccurred call is preceded by a debug line naming the listener's class.
                com.lannefen.imageuploader.tools.UploaderUtils.debug("ErrorOccuredCall:" + tempListeners[i].getClass().toString());
                ((UploadListener)tempListeners[i]).errorOccurred(errorId, errorDesctiption, errorParam, customErrorCode, defaultErrorHandling);
            }
        }
    }
    
    /**
     * Method called on testing if property is accessible
     * @param propName string property name
     */
    protected final boolean queryAllowed(String propName) throws com.lannefen.imageuploader.errorhandling.PropertyAccessException {
        boolean result = true;
        // Guaranteed to return a non-null array
        Object[] tempListeners = this.listeners.getListenerList();
        for (int i = 0 ; i < tempListeners.length; i++) {
            if(tempListeners[i] != this && tempListeners[i] != null && UploadListener.class.isInstance(tempListeners[i]))
            {
                // Each listener's answer is taken before the conjunction, so all listeners are
                // queried even after a refusal. Access is allowed only if none refuses, and with
                // no listeners the result is true.
                boolean tmpResult = ((UploadListener)tempListeners[i]).isQueryAllowed(propName);
                result = result && tmpResult;
            }
        }
        return result;
    }
    
    /**
     * Method called on transfer finished
     */
    protected final boolean notifyFinished(){
        // Guaranteed to return a non-null array
        Object[] tempListeners = this.listeners.getListenerList();
        for (int index = 0; index < tempListeners.length  ; index++) {
            // These loops have no explicit null test. isInstance is false for null, so null
            // entries are still skipped.
            if(tempListeners[index] != this && UploadListener.class.isInstance(tempListeners[index]))
            {
                ((UploadListener)tempListeners[index]).finished();
            }
        }
        // Always returns true, whatever the listeners do.
        return true;
    }
    
    /**
     * Method called on items added
     * @param newItems array of new items
     */
    protected final boolean notifyItemsAdded(UploadItem[] newItems){
        // Guaranteed to return a non-null array
        Object[] tempListeners = this.listeners.getListenerList();
        for (int index = 0; index < tempListeners.length  ; index++) {
            if(tempListeners[index] != this && UploadListener.class.isInstance(tempListeners[index]))
            {
                ((UploadListener)tempListeners[index]).itemsAdded(newItems);
            }
        }
        return true;
    }
    
    
    /**
     * Method called on item state changed
     * @param item changed item state
     */
    protected final boolean notifyStateChanged(UploadItemState item){
        // Guaranteed to return a non-null array
        Object[] tempListeners = this.listeners.getListenerList();
        for (int index = 0; index < tempListeners.length  ; index++) {
            if(tempListeners[index] != this && UploadListener.class.isInstance(tempListeners[index]))
            {
                ((UploadListener)tempListeners[index]).stateChanged(item);
            }
        }
        return true;
    }
    
    
    
    /**
     * Method called on transfer step changed
     * @param step integer step id
     */
    protected final boolean fireStepChanged(int step){
        
        // Guaranteed to return a non-null array
        Object[] tempListeners = this.listeners.getListenerList();
        for (int index = 0; index < tempListeners.length  ; index++) {
            if(tempListeners[index] != this && UploadListener.class.isInstance(tempListeners[index]))
            {
                ((UploadListener)tempListeners[index]).stepChanged(step);
            }
        }
        return true;
    }
    
    
    /**
     * Method called on testing if process can be processed to next step
     * @param step integer step id
     * @param stepDescription string step description
     */
    protected final boolean canAcceptStep(int step, String stepDescription){
        boolean result = true;
        // Guaranteed to return a non-null array
        Object[] tempListeners = this.listeners.getListenerList();
        for (int index = 0; index < tempListeners.length  ; index++) {
            if(tempListeners[index] != this && UploadListener.class.isInstance(tempListeners[index]))
            {
                // Every listener is asked. The step is accepted only if all of them accept, and it
                // is accepted when there are no listeners.
                boolean tmpResult = ((UploadListener)tempListeners[index]).canAcceptStep(step, stepDescription);
                result = result && tmpResult;
            }
        }
        return result;
    }
    
    /**
     * Method called on item was completely uploaded
     * @param size uploading file size
     * @param itemState item state on uploading finished
     * @param itemIndex integer item index of uploaded item
     * @param errorMessage string error message if any
     * @param thirdPartyServerInfo string third party server info
     */
    protected final boolean fireItemCompleted(int size, int itemState, int itemIndex, String errorMessage, String thirdPartyServerInfo){
        
        // Guaranteed to return a non-null array
        Object[] tempListeners = this.listeners.getListenerList();
        for (int i = 0 ; i < tempListeners.length; i++) {
            if(tempListeners[i] != this && UploadListener.class.isInstance(tempListeners[i]))
            {
                ((UploadListener)tempListeners[i]).itemCompleted(size, itemState, itemIndex, errorMessage, thirdPartyServerInfo);
            }
        }
        // Always returns true, whatever the listeners do.
        return true;
    }
    
    
    /**
     * Method called on item updated
     */
    protected final boolean fireItemUpdated(int fileSize, String transfferedBytes, int itemIndex, int state, int errorMessage, String userData){
        // Guaranteed to return a non-null array
        Object[] tempListeners = this.listeners.getListenerList();
        for (int i = 0 ; i < tempListeners.length; i++) {
            if(tempListeners[i] != this && UploadListener.class.isInstance(tempListeners[i])){
                ((UploadListener)tempListeners[i]).itemUpdated(fileSize, transfferedBytes, itemIndex, state, errorMessage, userData);
            }
        }
        return true;
    }
    
    /**
     * Set priority
     * @param priority new priority
     */
    public final void setPriority(int priority){
        // Priority, state and mode are stored as given, with no range check.
        this.priority = priority;
    }
    
    /**
     * Get current priority
     * @return current priority
     */
    public final int getPriority(){
        return this.priority;
    }
    
    /**
     * Returns current state
     * @return current state
     */
    public final int getState(){
        return this.state;
    }
    
    /**
     * Set upload state
     * @param newState new upload state
     */
    public final void setState(int newState){
        this.state = newState;
    }
    
    /**
     * Method called on setting current transfer step
     * @param step new step 
     */
    public void onStepChanged(int step){
        
    }

    /**
     * Returns current transfer mode
     * @return current transfer mode
     */
    public final int getMode(){
        return this.mode;
    }
    
    /**
     * Set current transfer mode
     * @param mode new transfer mode
     */
    public final void setMode(int mode){
        this.mode = mode;
    }



}
