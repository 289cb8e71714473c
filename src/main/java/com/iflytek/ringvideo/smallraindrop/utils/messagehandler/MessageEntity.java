/*
 * Keeps a synchronized map from integer ids to the owner name and HandleListener of each wrapped
 * Message. obtainMessage registers an entry and puts its id in the wrapper's what, with the
 * caller's Message in obj. takeMessage hands the listener out once, and removeMessage drops every
 * entry of one owner at once.
 */
package com.iflytek.ringvideo.smallraindrop.utils.messagehandler;

import android.os.Message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 一个消息队列的登记表：Dispatch 把调用方的 Message 包进一条内部消息，这里记下它属于哪个类、
 * 由哪个 HandleListener 处理；removeMessage 之后，该类还没处理的消息取不到 listener。
 */
public class MessageEntity
{
	private int mNextId = 0;
	private final Map<Integer, Entry> mEntries = new HashMap<>();

	private static class Entry
	{
		String className;
		HandleListener listener;

		Entry(String className, HandleListener listener)
		{
			this.className = className;
			this.listener = listener;
		}
	}

	public synchronized Message obtainMessage(Message msg, String className, HandleListener listener)
	{
		// Ids start at 0 and rise by one per call, and the wrapper carries that id in what so
		// takeMessage can find the entry again.
		int id = mNextId++;
		mEntries.put(id, new Entry(className, listener));
		Message innerMsg = Message.obtain();
		innerMsg.what = id;
		innerMsg.obj = msg;
		return innerMsg;
	}

	public synchronized HandleListener takeMessage(Message innerMsg)
	{
		// The entry is removed as it is read, so a second take of the same wrapper returns null. A
		// take after removeMessage of its owner also returns null.
		Entry entry = mEntries.remove(innerMsg.what);
		return entry == null ? null : entry.listener;
	}

	public synchronized void removeMessage(String className)
	{
		Iterator<Entry> it = mEntries.values().iterator();
		while (it.hasNext())
		{
			if (it.next().className.equals(className))
			{
				it.remove();
			}
		}
	}
}
