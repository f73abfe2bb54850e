/*
 * Keeps a registry of upload and message listeners and fans events out to them, while also holding
 * a settable mode, item index and item count. Every fire, notify and ask method walks the raw
 * array from EventListenerList, which alternates class keys and listener objects, and picks out
 * listeners by their runtime type rather than by the key they were registered under. The ask
 * methods and isCancelled combine listener answers so that any single negative answer wins. The
 * notify and fire*File* methods always report true.
 */
package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.ImageEntry;
import com.lannefen.imageuploader.errorhandling.NoValidLicenseException;
import com.lannefen.imageuploader.interfaces.ImageUploadListener;
import com.lannefen.imageuploader.interfaces.MessageListener;
import com.lannefen.imageuploader.util.ItemType;

import javax.swing.event.EventListenerList;

/**
 * Propagates upload events to all registered listeners.
 *
 */
public class UploadEventDispatcher
{
    /**
     * Holds both listener kinds in one list; each add call appends a class-key entry and a
     * listener entry, so two registrations give a four-entry array.
     */
    protected EventListenerList listeners;

    /**
     * Plain state with a getter and setter; nothing in this class reads it for dispatch.
     */
    protected int currentIndex;

    protected int count;

    protected int mode;

    /**
     * Starts with no listeners and zeroed mode, index and count.
     */
    public UploadEventDispatcher()
    {
        this.listeners = new EventListenerList();
        this.currentIndex = 0;
        this.count = 0;
        this.mode = 0;
    }

    public final void addUploadListener( ImageUploadListener l )
    {
        listeners.add( ImageUploadListener.class, l );
    }

    public final void addMessageListener( MessageListener l )
    {
        listeners.add( MessageListener.class, l );
    }

    /**
     * Scans every array slot, including the Class keys, which fail isInstance and are skipped. A
     * listener added through addUploadListener that also implements MessageListener still receives
     * messages here. Such a listener registered under both keys is called twice.
     */
    protected final void fireMessage( int id, String message )
    {
        final Object[] listenerList = listeners.getListenerList();

        for( int i = 0; i < listenerList.length; i++ ) {
            if( listenerList[i] != null && listenerList[i] != this
                && MessageListener.class.isInstance( listenerList[i] ) )
                ( (MessageListener)listenerList[i] ).onMessage( id, message );
        }
    }

    /**
     * Not final, so a subclass can override or intercept progress delivery; the transferID object
     * is handed through unchanged.
     */
    protected void fireProgress( int eventType, int index, long position,
        long total, int total_index, Object transferID )
    {
        final Object[] listenerList = listeners.getListenerList();

        for( int i = 0; i < listenerList.length; i++ ) {
            if( listenerList[i] != null && listenerList[i] != this
                && ImageUploadListener.class.isInstance( listenerList[i] ) )
                ( (ImageUploadListener)listenerList[i] ).onProgress( eventType, index,
                    position, total, total_index, transferID );
        }
    }

    /**
     * Does not stop at the first aborted listener, so isAborted is called on every upload
     * listener. With listeners answering false, true and false, the result is true.
     */
    protected final boolean isCancelled()
    {
        final Object[] listenerList = listeners.getListenerList();
        boolean result = false;

        for( int i = 0; i < listenerList.length; i++ ) {
            if( listenerList[i] != null && listenerList[i] != this
                && ImageUploadListener.class.isInstance( listenerList[i] )
                && ( (ImageUploadListener)listenerList[i] ).isAborted() )
                result = true;
        }

        return result;
    }

    /**
     * Passes status, description and details to onMessage of the upload listener interface, not to
     * MessageListener.
     */
    protected void fireStatusChanged( int status, String description, String details )
    {
        final Object[] listenerList = listeners.getListenerList();

        for( int i = 0; i < listenerList.length; i++ ) {
            if( listenerList[i] != null && listenerList[i] != this
                && ImageUploadListener.class.isInstance( listenerList[i] ) )
                ( (ImageUploadListener)listenerList[i] ).onMessage( status, description,
                    details );
        }
    }

    protected void fireItemUpdated( int index, String name, String description,
        int status, int errorID )
    {
        final Object[] listenerList = listeners.getListenerList();

        for( int i = 0; i < listenerList.length; i++ ) {
            if( listenerList[i] != null && listenerList[i] != this
                && ImageUploadListener.class.isInstance( listenerList[i] ) )
                ( (ImageUploadListener)listenerList[i] ).onItemEvent( index, name,
                    description, status, errorID );
        }
    }

    /**
     * Every upload listener's checkLicense is consulted, and a single false makes the result
     * false. A NoValidLicenseException thrown by any listener propagates at once, and the
     * remaining listeners are skipped.
     */
    protected final boolean askListenersToProceed( String licenseID )
        throws NoValidLicenseException
    {
        boolean result = true;

        final Object[] listenerList = listeners.getListenerList();

        for( int i = 0; i < listenerList.length; i++ ) {
            if( listenerList[i] != this && listenerList[i] != null
                && ImageUploadListener.class.isInstance( listenerList[i] )
                && !( (ImageUploadListener)listenerList[i] ).checkLicense( licenseID ) )
                result = false;
        }
        return result;
    }

    /**
     * Invokes onUploadStarted on each upload listener and returns true unconditionally. This loop
     * has no null check, but isInstance(null) is false, so null slots are still skipped.
     */
    protected final boolean notifyFinished()
    {
        final Object[] listenerList = listeners.getListenerList();

        for( int i = 0; i < listenerList.length; i++ ) {
            if( listenerList[i] != this
                && ImageUploadListener.class.isInstance( listenerList[i] ) )
                ( (ImageUploadListener)listenerList[i] ).onUploadStarted();
        }
        return true;
    }

    protected final boolean notifyItemsAdded( ImageEntry[] items )
    {
        final Object[] listenerList = listeners.getListenerList();

        for( int i = 0; i < listenerList.length; i++ ) {
            if( listenerList[i] != this
                && ImageUploadListener.class.isInstance( listenerList[i] ) )
                ( (ImageUploadListener)listenerList[i] ).onItemsAdded( items );
        }
        return true;
    }

    /**
     * Calls shouldProcess on each listener but discards the answers, so callers always see true.
     */
    protected final boolean notifyStateChanged( ItemType state )
    {
        final Object[] listenerList = listeners.getListenerList();

        for( int i = 0; i < listenerList.length; i++ ) {
            if( listenerList[i] != this
                && ImageUploadListener.class.isInstance( listenerList[i] ) )
                ( (ImageUploadListener)listenerList[i] ).shouldProcess( state );
        }
        return true;
    }

    /**
     * Likewise discards each isAllowed answer; the result is always true.
     */
    protected final boolean notifyStep( int index )
    {
        final Object[] listenerList = listeners.getListenerList();

        for( int i = 0; i < listenerList.length; i++ ) {
            if( listenerList[i] != this
                && ImageUploadListener.class.isInstance( listenerList[i] ) )
                ( (ImageUploadListener)listenerList[i] ).isAllowed( index );
        }
        return true;
    }

    /**
     * Works as a veto, the same way the license check does: all listeners are asked to confirm,
     * and one refusal yields false.
     */
    protected final boolean askListenersToContinue( int status,
        String description )
    {
        boolean result = true;
        Object[] listenerList = listeners.getListenerList();

        for( int i = 0; i < listenerList.length; i++ ) {
            if( listenerList[i] != this
                && ImageUploadListener.class.isInstance( listenerList[i] )
                && !( (ImageUploadListener)listenerList[i] ).confirm( status,
                    description ) ) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Forwards to confirmWithDetails on every upload listener; any answers are not collected, and
     * the method returns true.
     */
    protected final boolean fireFileEvent( int status, int index, int size,
        String name, String description )
    {
        Object[] listenerList = listeners.getListenerList();

        for( int i = 0; i < listenerList.length; i++ ) {
            if( listenerList[i] != this
                && ImageUploadListener.class.isInstance( listenerList[i] ) ) {
                ( (ImageUploadListener)listenerList[i] ).confirmWithDetails(
                    status, index, size, name, description );
            }
        }
        return true;
    }

    /**
     * Same pattern through confirmWithLimits, with the position, total and category values
     * forwarded unchanged.
     */
    protected final boolean fireFileProgress( int status, String name,
        int position, int total, int category, String description )
    {

        Object[] listenerList = listeners.getListenerList();

        for( int i = 0; i < listenerList.length; i++ ) {
            if( listenerList[i] != this
                && ImageUploadListener.class.isInstance( listenerList[i] ) ) {
                ( (ImageUploadListener)listenerList[i] ).confirmWithLimits(
                    status, name, position, total, category, description );
            }
        }
        return true;
    }

    /**
     * Empty, non-final hook; it does nothing unless a subclass overrides it.
     */
    public void onStepChanged( int index )
    {

    }

    /**
     * The value is stored as given, with no range check.
     */
    public final void setMode( int _mode )
    {
        mode = _mode;
    }

    public final int getMode()
    {
        return mode;
    }

    public final int getCurrentIndex()
    {
        return currentIndex;
    }

    /**
     * Accepts any int, including negatives or values beyond count; no bounds are enforced.
     */
    public final void setCurrentIndex( int _currentIndex )
    {
        currentIndex = _currentIndex;
    }

    public final int getCount()
    {
        return count;
    }

    /**
     * Independent of currentIndex; setting one never adjusts the other.
     */
    public final void setCount( int _count )
    {
        count = _count;
    }

}
