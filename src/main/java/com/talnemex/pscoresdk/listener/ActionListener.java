/*
 * Fans a no-argument event out to every subscribed IEventListener. Subscribe, unsubscribe,
 * clearing and delivery all happen inside Runnables handed to the base class's post. Every public
 * entry point except destroy returns early once isDestroyed reports true, so calls made after
 * destruction are dropped.
 */
package com.talnemex.pscoresdk.listener;

import android.os.Handler;
import android.os.RemoteException;

import com.talnemex.pscoresdk.listener.base.BaseListenerThreadHandler;
import com.talnemex.pscoresdk.listener.base.IEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ActionListener extends BaseListenerThreadHandler {

	/**
	 * A plain ArrayList, touched only inside posted Runnables.
	 */
	private List<IEventListener> listeners;

	public ActionListener(Handler mBackgroundHandler) {
		super(mBackgroundHandler);
		listeners = new ArrayList<>();
	}

	public void subscribe(final IEventListener listener) {
		if (isDestroyed()) {
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
			    // Checked when the Runnable runs, so a null listener fails there, not in the
			    // subscribe call.
			    Objects.requireNonNull(listener, "Listener cannot be null");
				listeners.add(listener);
			}
		});
	}

	public void unsubscribe(final IEventListener listener) {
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

	@Override
	public void destroy() {
		super.destroy();
		// Posted like every other list change, instead of clearing the list on the caller's
		// thread.
		post(new Runnable() {
			@Override
			public void run() {
				listeners.clear();
			}
		});
	}

	public void onEventTriggered() throws RemoteException {
		if (isDestroyed()) {
		    return;
        }
		post(new Runnable() {
			@Override
			public void run() {
				// Listeners are called in subscription order; an exception from one stops the loop
				// for the rest.
				for (IEventListener listener : listeners) {
					listener.onEventTriggered();
				}
			}
		});
	}

}
