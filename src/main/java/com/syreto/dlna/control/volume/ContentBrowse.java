/*
 * Browses the direct children of one server container, sorted by title, and feeds the content
 * adapter registered at a given index in the DLNA manager. Results are posted to the main looper
 * as a BrowseResultTask, which fills the adapter under the lock object fetched here. Failures
 * broadcast the fail intent with the same index, so receivers know which list to refresh.
 */
package com.syreto.dlna.control.volume;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.ArrayAdapter;

import com.syreto.dlna.MediaEntry;
import com.syreto.dlna.control.DlnaManager;

import java.util.logging.Logger;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.contentdirectory.callback.Browse;
import org.jupnp.support.model.BrowseFlag;
import org.jupnp.support.model.DIDLContent;
import org.jupnp.support.model.SortCriterion;
import org.jupnp.support.model.container.Container;

public class ContentBrowse extends Browse {

	static Logger LOG = Logger.getLogger(ContentBrowse.class.getName());

	Context context;
	Service service;
	private Container container;
	ArrayAdapter<MediaEntry> adapter;
	Object lock;

	int index;

	public ContentBrowse(Context context, Service service,
			Container container, int index) {
		// Arguments: the container id, direct children only, all properties, start at 0, a null
		// count, and ascending sort on dc:title.
		super(service, container.getId(), BrowseFlag.DIRECT_CHILDREN, "*", 0,
				null, new SortCriterion(true, "dc:title"));

		this.context = context;
		this.service = service;
		this.container = container;
		// The adapter and its lock are read once, so the index must already name a registered
		// entry in getContentAdapters when this object is built.
		this.adapter = DlnaManager.getInstance()
				.getContentAdapters().get(index).getAdapter();
		this.lock = DlnaManager.getInstance()
				.getContentAdapters().get(index).lock;

		this.index = index;
	}

	@Override
	public void received(ActionInvocation invocation, DIDLContent content) {
		LOG.fine("Received browse action DIDL descriptor, creating tree nodes");
		new Handler(context.getMainLooper()).post(new BrowseResultTask(this,
				content, invocation));
	}

	@Override
	public void updateStatus(Status status) {
	}

	@Override
	public void failure(ActionInvocation invocation, UpnpResponse operation,
			String defaultMsg) {
		Intent broadcastIntent = new Intent(
				"com.syreto.android.update.content.fail");
		broadcastIntent.putExtra("contentItemAdapterIndex", index);
		context.sendBroadcast(broadcastIntent);
		LOG.info("sendBroadcast:" + "com.syreto.android.update.content.fail");
	}

}
