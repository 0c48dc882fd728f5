/*
 * Part of the stand-in for the TV box (see TvBox): the media server's ContentDirectory. It lists
 * the files of the folder given on the box's command line, read afresh on every Browse, under
 * 1 Videos / 2 Audios / 3 Images. Not a rebuilt device.
 */
package tvbox;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.Arrays;

import org.jupnp.model.ModelUtil;
import org.jupnp.support.contentdirectory.AbstractContentDirectoryService;
import org.jupnp.support.contentdirectory.ContentDirectoryErrorCode;
import org.jupnp.support.contentdirectory.ContentDirectoryException;
import org.jupnp.support.contentdirectory.DIDLParser;
import org.jupnp.support.model.BrowseFlag;
import org.jupnp.support.model.BrowseResult;
import org.jupnp.support.model.DIDLContent;
import org.jupnp.support.model.DIDLObject;
import org.jupnp.support.model.Res;
import org.jupnp.support.model.SortCriterion;
import org.jupnp.support.model.container.Container;
import org.jupnp.support.model.item.AudioItem;
import org.jupnp.support.model.item.ImageItem;
import org.jupnp.support.model.item.Item;
import org.jupnp.support.model.item.VideoItem;
import org.jupnp.util.MimeType;

public class BoxContentDirectory extends AbstractContentDirectoryService {

	/** Containers in the order the app expects them: ids "1", "2", "3". */
	private static final String[] TITLES = { "Videos", "Audios", "Images" };
	/** Extension and MIME type of the files each container lists. */
	private static final String[][] TYPES = {
			{ "mp4", "video/mp4", "mkv", "video/x-matroska", "avi", "video/x-msvideo", "mov", "video/quicktime",
					"ts", "video/mp2t", "flv", "video/x-flv" },
			{ "mp3", "audio/mpeg", "m4a", "audio/mp4", "aac", "audio/aac", "wav", "audio/wav", "ogg", "audio/ogg",
					"flac", "audio/flac" },
			{ "jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif", "bmp",
					"image/bmp" } };

	private final File folder;
	private final String host;
	private final int port;

	public BoxContentDirectory(File folder, String host, int port) {
		this.folder = folder;
		this.host = host;
		this.port = port;
	}

	@Override
	public BrowseResult browse(String objectID, BrowseFlag browseFlag, String filter, long firstResult,
			long maxResults, SortCriterion[] orderby) throws ContentDirectoryException {
		TvBox.print("upnp Browse " + objectID + " " + browseFlag);
		// Unlike a UPnP ContentDirectory Browse, this stub ignores browseFlag, filter, firstResult
		// and maxResults. It always returns every child of the object in one result, so a
		// BrowseMetadata request gets the children rather than the object itself, and no paging is
		// done.
		DIDLContent didl = new DIDLContent();
		if (objectID.equals("0")) {
			// The app takes the rows in this order, so the requested sort is not applied.
			for (int i = 0; i < TITLES.length; i++) {
				didl.addContainer(new Container(String.valueOf(i + 1), "0", TITLES[i], "Syreto-DMS",
						new DIDLObject.Class("object.container"), list(i).length));
			}
		} else {
			int index = Arrays.asList("1", "2", "3").indexOf(objectID);
			if (index < 0) {
				throw new ContentDirectoryException(ContentDirectoryErrorCode.NO_SUCH_OBJECT, objectID);
			}
			for (File file : list(index)) {
				didl.addItem(item(index, file));
			}
		}
		int count = didl.getContainers().size() + didl.getItems().size();
		try {
			return new BrowseResult(new DIDLParser().generate(didl), count, count);
		} catch (Exception e) {
			throw new ContentDirectoryException(ContentDirectoryErrorCode.CANNOT_PROCESS, e.toString());
		}
	}

	/** The folder's files of container index's types, by name. */
	private File[] list(final int index) {
		File[] files = folder == null ? null : folder.listFiles(f -> f.isFile() && mimeType(index, f) != null);
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files);
		return files;
	}

	private static String mimeType(int index, File file) {
		String name = file.getName().toLowerCase();
		for (int i = 0; i < TYPES[index].length; i += 2) {
			if (name.endsWith("." + TYPES[index][i])) {
				return TYPES[index][i + 1];
			}
		}
		return null;
	}

	private Item item(int index, File file) throws ContentDirectoryException {
		String parent = String.valueOf(index + 1);
		String id = parent + "/" + file.getName();
		String url;
		try {
			url = new URI("http", null, host, port, "/media/" + file.getName(), null, null).toASCIIString();
		} catch (Exception e) {
			throw new ContentDirectoryException(ContentDirectoryErrorCode.CANNOT_PROCESS, e.toString());
		}
		MimeType mime = MimeType.valueOf(mimeType(index, file));
		if (index == 2) {
			return new ImageItem(id, parent, file.getName(), "Syreto-DMS", new Res(mime, file.length(), url));
		}
		long seconds = 0;
		try (InputStream in = new FileInputStream(file)) {
			seconds = MediaDuration.seconds(in);
		} catch (Exception e) {
			// Not a file of that format: no duration.
		}
		Res res = new Res(mime, file.length(), ModelUtil.toTimeString(seconds), null, url);
		return index == 0 ? new VideoItem(id, parent, file.getName(), "Syreto-DMS", res)
				: new AudioItem(id, parent, file.getName(), "Syreto-DMS", res);
	}
}
