/*
 * Applies a finished ContentDirectory browse result on the main thread by refilling the shared
 * content adapter under that adapter's lock, then broadcasting success with the adapter index. If
 * building the entries throws, the invocation is marked failed and the browse callback's failure
 * path runs, so listeners get the fail broadcast instead.
 */
package com.syreto.dlna.control.volume;

import android.content.Intent;

import com.syreto.dlna.MediaEntry;

import org.jupnp.model.action.ActionException;
import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.types.ErrorCode;
import org.jupnp.support.model.DIDLContent;
import org.jupnp.support.model.container.Container;
import org.jupnp.support.model.item.Item;

class BrowseResultTask implements Runnable {

	private final DIDLContent content;
	private final ActionInvocation invocation;
	final ContentBrowse owner;

	BrowseResultTask(ContentBrowse owner, DIDLContent content,
			ActionInvocation invocation) {
		this.owner = owner;
		this.content = content;
		this.invocation = invocation;
	}

	public void run() {
		try {
			synchronized (owner.lock) {
				// Clearing first makes each browse replace the list instead of appending, and
				// holding the lock keeps other users of the same lock from seeing it half filled.
				owner.adapter.clear();
				// Containers are listed only when exactly three come back; any other non-empty
				// count is logged and those containers are skipped, while items are added in every
				// case.
				if (content.getContainers().size() == 3) {
					for (Container childContainer : content.getContainers()) {
						ContentBrowse.LOG.info("add child container "
								+ childContainer.getTitle());
						owner.adapter.add(new MediaEntry(childContainer,
								owner.service));
					}
				} else if (!content.getContainers().isEmpty()) {
					ContentBrowse.LOG.info("getContainers().seze() != 3 !!!");
				}
				for (Item childItem : content.getItems()) {
					ContentBrowse.LOG.info("add child item" + childItem.getTitle());
					owner.adapter
							.add(new MediaEntry(childItem, owner.service));
				}
			}
			// 广播更新文件夹成功
			Intent broadcastIntent = new Intent(
					"com.syreto.android.update.content.success");
			broadcastIntent.putExtra("contentItemAdapterIndex", owner.index);
			owner.context.sendBroadcast(broadcastIntent);
			ContentBrowse.LOG.info("sendBroadcast:"
					+ "com.syreto.android.update.content.success");
		} catch (Exception ex) {
			ContentBrowse.LOG.info("Creating DIDL tree nodes failed: " + ex);
			invocation.setFailure(new ActionException(ErrorCode.ACTION_FAILED,
					"Can't create list childs: " + ex, ex));
			// The three-argument failure sends the fail broadcast.
			owner.failure(invocation, null, "Can't create list childs: " + ex);
		}
	}
}
