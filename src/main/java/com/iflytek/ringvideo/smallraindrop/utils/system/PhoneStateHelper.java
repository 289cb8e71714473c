/*
 * Turns call-state changes from TelephonyManager into RINGING, LINEING and HANGUP events for
 * registered listeners. init must be called with a Context to register phoneStateListener, and no
 * events arrive before that. Each callback compares the new state with preState, so an event fires
 * only on a real transition and a repeated state fires nothing. Listeners are notified
 * synchronously, in the order they were added.
 */
package com.iflytek.ringvideo.smallraindrop.utils.system;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.LinkedList;
import java.util.List;

public class PhoneStateHelper
{
    private static final String TAG = "PhoneStateHelper";
    private TelephonyManager telephonyManager;
    
    private String mBackupNumber = "";
    
	private String mIncomingNumber;
	private static PhoneStateHelper instance = null;
	
    private List<IPhoneStateChangeListener> listenerList = new LinkedList<IPhoneStateChangeListener>();
    private boolean mIsLining;
	private boolean mIsRinging;
	
	public static enum PHONE_ACTION
	{
	    RINGING, LINEING, HANGUP
	}
	
    public static interface IPhoneStateChangeListener
	{
		void onAction(PHONE_ACTION action);
	}
    
    public static PhoneStateHelper getInstance()
    {
        if (instance == null)
        {
            instance = new PhoneStateHelper();
        }
        return instance;
    }
    
    private PhoneStateHelper()
	{
	}
    
	/**
	 * telephonyManager stays null until this runs.
	 */
	public void init(Context context)
	{
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	public void addListener(IPhoneStateChangeListener listener)
	{
	    // Null and duplicate listeners are ignored.
	    if (!listenerList.contains(listener) && listener != null)
        {
            listenerList.add(listener);
        }
	}
	
	public void removeListener(IPhoneStateChangeListener listener)
	{
	    listenerList.remove(listener);
	}
	
	private void notifyAction(PHONE_ACTION action)
	{
	    Logging.d(TAG, "notifyAction " +action);
		// The LinkedList is iterated directly, so onAction must not add or remove listeners, or a
		// ConcurrentModificationException is thrown.
		for (IPhoneStateChangeListener listener : listenerList)
        {
            listener.onAction(action);
        }
	}
	
	/**
	 * Starting at IDLE means the first RINGING or OFFHOOK after init produces an event.
	 */
	private int preState = TelephonyManager.CALL_STATE_IDLE;
	PhoneStateListener phoneStateListener = new PhoneStateListener()
	{
		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		{
			super.onCallStateChanged(state, incomingNumber);
			mIncomingNumber = incomingNumber;
			Logging.d(TAG, "mIncomingNumber=" + mIncomingNumber);
			switch (state)
			{
			case TelephonyManager.CALL_STATE_IDLE:
			{
				Logging.d(TAG, "CALL_STATE_IDLE");
				// HANGUP follows either an active call or an unanswered ring; for example RINGING
				// then IDLE also fires HANGUP and clears both flags and the number.
				if (preState == TelephonyManager.CALL_STATE_OFFHOOK || preState == TelephonyManager.CALL_STATE_RINGING)
				{
				    notifyAction(PHONE_ACTION.HANGUP);
				    
					mIsRinging = false;
					mIsLining = false;
					mIncomingNumber = null;
				}
				break;
			}
			case TelephonyManager.CALL_STATE_OFFHOOK:
			{
				Logging.d(TAG, "CALL_STATE_OFFHOOK");
				// OFFHOOK from IDLE (an outgoing call) or from RINGING (an answered call) both
				// fire LINEING.
				if (preState == TelephonyManager.CALL_STATE_IDLE || preState == TelephonyManager.CALL_STATE_RINGING)
                {
                    notifyAction(PHONE_ACTION.LINEING);
                    
                    mIsRinging = false;
                    mIsLining = true;
                }
			    break;
			}
			case TelephonyManager.CALL_STATE_RINGING:
			{
				Logging.d(TAG, "CALL_STATE_RINGING");
				// Only IDLE to RINGING fires an event, so a second call ringing during OFFHOOK
				// produces none.
				if (preState == TelephonyManager.CALL_STATE_IDLE)
                {
                    notifyAction(PHONE_ACTION.RINGING);
                    mIsRinging = true;
                    mIsLining = false;
                }
			    break;
			}
			default:
				break;
			}
			// preState is updated after every callback, including unknown states, so the next
			// transition is judged from this one.
			preState = state;
		}
	};
}
