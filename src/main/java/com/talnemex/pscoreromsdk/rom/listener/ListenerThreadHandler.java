/*
 * Delivers data of type T to a set of listeners on the thread of a given Handler. subscribe,
 * unsubscribe, destroy and reset all post their work to that handler, so the listener list, a
 * plain ArrayList, is only changed and iterated on that one thread. onUpdate hands each item to a
 * shared QueueAction and posts it; each run polls one item and passes it to every current
 * listener. The isDestroyed flag gates callers right away, but it is only set or cleared once the
 * handler processes the posted task.
 */
package com.talnemex.pscoreromsdk.rom.listener;

import android.os.Handler;
import android.os.RemoteException;

import com.talnemex.pscoreromsdk.rom.util.QueueAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class ListenerThreadHandler<T> {
   private final AtomicBoolean isDestroyed = new AtomicBoolean(false);
   private final List<IListener<T>> listeners = new ArrayList();
   private final Handler handler;
   /**
    * A single instance is posted once per onUpdate call, and each run takes at most one item
    * through pollData; a null poll ends the run without notifying anyone.
    */
   private final QueueAction<T> queueAction = new QueueAction<T>() {
      public void run() {
         if (ListenerThreadHandler.this.isDestroyed.get()) {
            return;
         } else {
            T data = pollData();
            if (data == null) {
               return;
            } else {
               Iterator iterator = ListenerThreadHandler.this.listeners.iterator();

               while(iterator.hasNext()) {
                  IListener<T> listener = (IListener)iterator.next();
                  listener.onUpdate(data);
               }

            }
         }
      }
   };

   public ListenerThreadHandler(Handler handler) {
      this.handler = handler;
   }

   public void subscribe(final IListener<T> listener) {
      if (this.isDestroyed.get()) {
         return;
      }
      this.handler.post(new Runnable() {
         @Override
         public void run() {
            // The null check runs inside the posted task, so a null listener throws on the
            // handler's thread, not in the caller.
            Objects.requireNonNull(listener, "Listener cannot be null");
            listeners.add(listener);
         }
      });
   }

   public void unsubscribe(final IListener<T> listener) {
      if (this.isDestroyed.get()) {
         return;
      }
      this.handler.post(new Runnable() {
         @Override
         public void run() {
            Objects.requireNonNull(listener, "Listener cannot be null");
            listeners.remove(listener);
         }
      });
   }

   public void onUpdate(T data) throws RemoteException {
      if (this.isDestroyed.get()) {
         return;
      }
      // Until the posted destroy task runs, the flag is still false, so data passed here can still
      // be queued and posted.
      this.queueAction.addData(data);
      this.handler.post(this.queueAction);
   }

   public void destroy() {
      this.handler.post(new Runnable() {
         @Override
         public void run() {
            ListenerThreadHandler.this.isDestroyed.set(true);
            // Clearing the queue drops items that were added but not yet polled, so runs that are
            // already posted find nothing.
            ListenerThreadHandler.this.queueAction.clear();
            ListenerThreadHandler.this.listeners.clear();
         }
      });
   }

   public void reset() {
      this.handler.post(new Runnable() {
         @Override
         public void run() {
            // Only the flag is cleared; listeners removed by destroy are not restored and must
            // subscribe again.
            ListenerThreadHandler.this.isDestroyed.set(false);
         }
      });
   }
}
