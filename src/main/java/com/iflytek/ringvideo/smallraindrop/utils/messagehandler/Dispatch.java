/*
 * Routes work to four threads: a background HandlerThread, the thread that first builds the
 * singleton, an audio HandlerThread, and a pool of five workers fed through a relay HandlerThread.
 * Message sends wrap the caller's Message in a MessageEntity together with a class name and a
 * listener. The receiving Handler asks that same entity for the listener and hands it msg.obj.
 * removeMessage clears entries by class name in all three entities, while runnables have their own
 * per-thread remove methods. Each handler first posts a runnable that sets its own thread's
 * priority.
 */
package com.iflytek.ringvideo.smallraindrop.utils.messagehandler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.iflytek.ringvideo.smallraindrop.utils.system.Logging;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 事件的分发处理类
 * 
 */
public class Dispatch
{
	private static String TAG = Dispatch.class.getSimpleName();
	private static Dispatch dispatch = null;
	/**
	 * Five workers that run the runnables relayed by mExecutorsHandler.
	 */
	private ExecutorService mExecutorService = Executors.newFixedThreadPool(5);
	private Handler mHandler, mUiHandler;
	private Handler mAudioHandler, mExecutorsHandler;

	private HandlerThread mExecutorsThread, mAudioHandlerThread;
	private HandlerThread mHandlerThread = new HandlerThread(TAG);
	private MessageEntity mUiMessage = new MessageEntity();
	private MessageEntity mHandlerThreadMessage = new MessageEntity();
	private MessageEntity mAudioMessage = new MessageEntity();

	/**
	 * Creates the single instance lazily on the first call, which also starts all the threads.
	 */
	public static Dispatch getInstance()
	{
		if (dispatch == null)
		{
			dispatch = new Dispatch();
		}
		return dispatch;
	}

	private Dispatch()
	{
		// The thread is started before getLooper so that a looper exists to bind the Handler to.
		mHandlerThread.start();
		mHandler = new Handler(mHandlerThread.getLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// The listener comes from the same entity that built the message in
				// sendMessageDelayed; a null result is only logged.
				HandleListener listener = mHandlerThreadMessage.takeMessage(msg);
				if (listener != null)
				{
					// msg.obj is cast to Message, so any other obj type would throw
					// ClassCastException here.
					listener.handleMessage((Message) msg.obj);
				} else
				{
					Logging.e(TAG, "listener is null");
				}
			}
		};
		// This is the first item queued, so the priority is set before any later message runs on
		// this thread.
		mHandler.post(new Runnable()
		{

			@Override
			public void run()
			{
				Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
			}
		});
		// A no-argument Handler binds to the looper of the thread running this constructor, so it
		// is the UI thread only if getInstance is first called there.
		mUiHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				HandleListener listener = mUiMessage.takeMessage(msg);
				if (listener != null)
				{
					listener.handleMessage((Message) msg.obj);
				}
			}

		};
		mUiHandler.post(new Runnable()
		{

			@Override
			public void run()
			{
				Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
			}
		});

		mExecutorsThread = new HandlerThread("ExecutorsThread");
		mExecutorsThread.start();
		mExecutorsHandler = new Handler(mExecutorsThread.getLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// The relay thread only times the delay, and the runnable itself runs on the pool;
				// obj must be a Runnable.
				mExecutorService.execute((Runnable) msg.obj);
			}
		};
		mExecutorsHandler.post(new Runnable()
		{

			@Override
			public void run()
			{
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			}
		});

		// This thread has the same name, TAG, as mHandlerThread.
		mAudioHandlerThread = new HandlerThread(TAG);
		mAudioHandlerThread.start();
		mAudioHandler = new Handler(mAudioHandlerThread.getLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);

				HandleListener listener = mAudioMessage.takeMessage(msg);
				if (listener != null)
				{
					listener.handleMessage((Message) msg.obj);
				}
			}
		};
		mAudioHandler.post(new Runnable()
		{

			@Override
			public void run()
			{
				Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
			}
		});
	}

	public void sendMessage(Message msg, String className, HandleListener listener)
	{
		sendMessageDelayed(msg, 0, className, listener);
	}

	public void sendMessageDelayed(Message msg, long delayMillis, String className, HandleListener listener)
	{
		// A null listener is dropped silently here, while the UI and audio variants log it.
		if (listener != null)
		{
			Message innerMsg = mHandlerThreadMessage.obtainMessage(msg, className, listener);
			mHandler.sendMessageDelayed(innerMsg, delayMillis);
		}
	}

	public void sendMessageDelayedUiThread(Message msg, long delayMillis, String className, HandleListener listener)
	{
		if (listener == null)
		{
			Logging.e(TAG, className + " : HandleListener is null");
		} else
		{
			Message innerMsg = mUiMessage.obtainMessage(msg, className, listener);
			mUiHandler.sendMessageDelayed(innerMsg, delayMillis);
		}
	}

	public void sendMessageDelayedAudioThread(Message msg, long delayMillis, String className, HandleListener listener)
	{
		if (listener == null)
		{
			Logging.e(TAG, className + " : HandleListener is null");
		} else
		{
			Message innerMsg = mAudioMessage.obtainMessage(msg, className, listener);
			mAudioHandler.sendMessageDelayed(innerMsg, delayMillis);
		}
	}

	/**
	 * Only the message entities are cleared here; runnables posted directly need the matching
	 * removeRunnable method.
	 */
	public void removeMessage(String className)
	{
		mHandlerThreadMessage.removeMessage(className);
		mAudioMessage.removeMessage(className);
		mUiMessage.removeMessage(className);
	}

	public void postDelayed(Runnable run, long delayMillis)
	{
		// The runnable runs on mHandlerThread itself, not on the pool.
		mHandler.postDelayed(run, delayMillis);
	}

	public void removeRunnable(Runnable runnable)
	{
		mHandler.removeCallbacks(runnable);
	}

	public void postDelayedByUIThread(Runnable run, long delayMillis)
	{
		mUiHandler.postDelayed(run, delayMillis);
	}

	public void removeRunnableByUIThread(Runnable runnable)
	{
		mUiHandler.removeCallbacks(runnable);
	}

	public void postDelayByAudioThread(Runnable run, long delayMillis)
	{
		mAudioHandler.postDelayed(run, delayMillis);
	}

	public void removeRunnableByAudioThread(Runnable runnable)
	{
		mAudioHandler.removeCallbacks(runnable);
	}

	public void postRunnableByExecutors(Runnable run, long delayMillis)
	{
		// The message uses what 0 with the runnable as obj, and removal matches on that same pair.
		mExecutorsHandler.sendMessageDelayed(mExecutorsHandler.obtainMessage(0, run), delayMillis);
	}

	public void removeRunnableByExecutors(Runnable runnable)
	{
		// This only cancels runs that are still waiting for their delay; once a runnable is handed
		// to the pool it cannot be removed here.
		mExecutorsHandler.removeMessages(0, runnable);
	}
}
