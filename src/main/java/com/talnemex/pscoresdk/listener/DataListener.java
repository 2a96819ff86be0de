/*
 * Delivers data items of type T to every subscribed IDataListener. onUpdate adds the item to a
 * shared QueueAction and posts that same action. Each time the action runs, it takes one item with
 * pollData and hands it to all listeners; it stops early if pollData gives null or this listener
 * has been destroyed. Subscribe and unsubscribe go through post, while destroy clears the queue
 * and the list directly.
 */
package com.talnemex.pscoresdk.listener;

import android.os.Handler;
import android.os.RemoteException;

import com.talnemex.pscoresdk.listener.base.BaseListenerThreadHandler;
import com.talnemex.pscoresdk.listener.base.IDataListener;
import com.talnemex.pscoresdk.util.QueueAction;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataListener<T> extends BaseListenerThreadHandler {

	/**
	 * CopyOnWriteArrayList lets destroy clear the list from the calling thread while a delivery
	 * loop iterates over its own snapshot.
	 */
	private final List<IDataListener<T>> listeners;

	private final QueueAction<T> queueAction;

	public DataListener(Handler mBackgroundHandler) {
		super(mBackgroundHandler);
		listeners = new CopyOnWriteArrayList<>();
		queueAction = new QueueAction<T>() {
			@Override
			public void run() {
				// Action runs posted before destroy deliver nothing once destroy has been called.
				if (DataListener.this.isDestroyed()) {
					return;
				}
				T data = pollData();
				// A null from pollData ends this run without calling any listener.
				if (data == null) {
					return;
				}
				for (IDataListener<T> listener : listeners) {
					listener.onUpdate(data);
				}
			}
		};
	}

	public void subscribe(final IDataListener<T> listener) {
		if (isDestroyed()) {
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
                Objects.requireNonNull(listener, "Listener cannot be null");
				listeners.add(listener);
			}
		});
	}

	public void unsubscribe(final IDataListener<T> listener) {
		if (isDestroyed()) {
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
                Objects.requireNonNull(listener, "Listener cannot be null");
				listeners.remove(listener);
			}
		});
	}

	public void onUpdate(T data) throws RemoteException {
		if (isDestroyed()) {
			return;
		}
		queueAction.addData(data);
		// Each run polls once, so posting once per added item keeps runs and items paired.
		post(queueAction);
	}

	@Override
	public void destroy() {
		super.destroy();
		queueAction.clear();
		listeners.clear();
	}
}
