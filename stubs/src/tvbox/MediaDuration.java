/*
 * Part of the stand-in for the TV box (see TvBox): how long a media file plays, read from its
 * bytes the way a player would (MP4 movie header, MP3 frame bit rate). Not a rebuilt device.
 */
package tvbox;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class MediaDuration {

	private static final int[] MPEG1_L3_KBPS = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };
	private static final int[] MPEG2_L3_KBPS = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 };

	private MediaDuration() {
	}

	/** Seconds of playing time of the media in the stream, 0 when it is not MP4 or MP3. */
	static long seconds(InputStream stream) throws IOException {
		DataInputStream in = new DataInputStream(stream);
		byte[] head = in.readNBytes(10);
		if (head.length == 10 && head[4] == 'f' && head[5] == 't' && head[6] == 'y' && head[7] == 'p') {
			return mp4Seconds(in, head);
		}
		if (head.length == 10 && head[0] == 'I' && head[1] == 'D' && head[2] == '3') {
			// ID3v2 tag: its size is a 28-bit synchsafe integer after the 10-byte header.
			long tag = ((head[6] & 0x7f) << 21) | ((head[7] & 0x7f) << 14) | ((head[8] & 0x7f) << 7) | (head[9] & 0x7f);
			in.skipNBytes(tag);
			head = in.readNBytes(4);
		}
		if (head.length >= 4 && (head[0] & 0xff) == 0xff && (head[1] & 0xe0) == 0xe0 && ((head[1] >> 1) & 3) == 1) {
			int version = (head[1] >> 3) & 3;
			int index = (head[2] >> 4) & 0x0f;
			int kbps = index == 15 ? 0 : (version == 3 ? MPEG1_L3_KBPS : MPEG2_L3_KBPS)[index];
			long bytes = head.length + in.transferTo(OutputStream.nullOutputStream());
			return kbps == 0 ? 0 : bytes * 8 / (kbps * 1000L);
		}
		return 0;
	}

	/** Walks the top-level boxes to moov and reads duration / timescale from its mvhd. */
	private static long mp4Seconds(DataInputStream in, byte[] head) throws IOException {
		// head holds the first box's size, type and two bytes of its body.
		long size = readInt(head, 0);
		in.skipNBytes(size - 10);
		while (true) {
			int boxSize = in.readInt();
			String type = new String(in.readNBytes(4), "ISO-8859-1");
			long body = boxSize == 1 ? in.readLong() - 16 : boxSize - 8L;
			if (type.equals("moov")) {
				continue; // its children follow
			}
			if (type.equals("mvhd")) {
				int version = in.readInt() >>> 24;
				in.skipNBytes(version == 1 ? 16 : 8);
				long timescale = in.readInt() & 0xffffffffL;
				long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
				return timescale == 0 ? 0 : duration / timescale;
			}
			if (boxSize == 0) {
				return 0; // last box, runs to the end
			}
			in.skipNBytes(body);
		}
	}

	private static long readInt(byte[] b, int off) {
		return ((b[off] & 0xffL) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
	}
}
