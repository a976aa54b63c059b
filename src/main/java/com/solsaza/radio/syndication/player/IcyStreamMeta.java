/*
 * Fetches the current title of ICY streams and caches one StreamMeta per stream URL in a
 * process-wide singleton. A cache miss returns null and starts a background fetch. That fetch
 * stores the parsed result and broadcasts it through PlayerEventManager, so callers get it from
 * the META_LOADED broadcast or from a later lookup.
 */
package com.solsaza.radio.syndication.player;

import android.util.Log;

import com.solsaza.radio.syndication.SyndicationApp;
import com.solsaza.radio.syndication.domain.StreamMeta;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IcyStreamMeta {

	private static IcyStreamMeta instance;

	@SuppressWarnings("unused")
	private static final String TAG = "RP - IcyStreamMeta";

	private String streamUrl;

	private Map<String, StreamMeta> metadata = new HashMap<>();

	private PlayerEventManager playerEventManager;

	private IcyStreamMeta() {
		playerEventManager = new PlayerEventManager(SyndicationApp.getContext());
	}

	public static IcyStreamMeta getInstance() {
		if (instance == null)
			instance = new IcyStreamMeta();
		return instance;
	}

	public StreamMeta getMetaData(String streamUrl) {
		StreamMeta meta = metadata.get(streamUrl);
		if (meta == null) {
			this.streamUrl = streamUrl;
			retrieveMetadata();
		}
		// On a miss this is still null; the fetched value reaches the cache only later.
		return meta;
	}

	public void insertMeta(String url, StreamMeta meta) {
		metadata.put(url, meta);
	}

	public void refreshMeta(String streamUrl) {
		this.streamUrl = streamUrl;
		// Removing the entry first means lookups miss, and start their own fetch, until this one
		// stores its result.
		metadata.remove(streamUrl);
		retrieveMetadata();
	}

	private void retrieveMetadata() {
		// Each fetch keeps its own URL, as another fetch may change the field while this one runs.
		String streamUrl = this.streamUrl;
		new Thread(() -> {
			try {
				URL url = new URL(streamUrl);
				URLConnection con = url.openConnection();
				// Asks the server to interleave metadata with the audio; the icy-metaint reply
				// header gives the number of audio bytes between metadata blocks.
				con.setRequestProperty("Icy-MetaData", "1");
				con.setRequestProperty("Connection", "close");
				con.connect();
				int metaDataOffset = 0;
				Map<String, List<String>> headers = con.getHeaderFields();
				InputStream stream = con.getInputStream();
				if (headers.containsKey("icy-metaint")) {
					metaDataOffset = Integer.parseInt(headers.get("icy-metaint").get(0));
				}
				// Without that header, or with 0, the stream carries no metadata, so nothing is
				// cached or broadcast.
				if (metaDataOffset == 0) {
					stream.close();
					return;
				}

				int i = 0;
				int count = 0;
				// Placeholder until the length byte is read; 4080 is 255 times 16, the largest
				// length that byte can give.
				int metaLength = 4080;
				StringBuilder metadata = new StringBuilder();
				// Skip the audio block, read the length byte, then collect the metadata block
				while ((i = stream.read()) != -1) {
					boolean inData = false;
					count++;
					if (count == metaDataOffset + 1)
						metaLength = i * 16;
					if (count > metaDataOffset + 1 && count <= (metaLength + metaDataOffset + 1))
						inData = true;
					else
						inData = false;
					if (inData)
						if (i != 0) {
							metadata.append((char) i);
						}
					if (count > (metaDataOffset + metaLength))
						break;
				}
				this.metadata.put(streamUrl, parseMetadata(metadata.toString(), streamUrl));
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}

	private StreamMeta parseMetadata(String str, String streamUrl) {
		StreamMeta meta = new StreamMeta();

		Log.v("IcyStreamMeta", str);
		String[] arr = str.split(";");
		// Matches key='value' fields such as StreamTitle='Artist - Song', and only StreamTitle is
		// kept; a zero-length block still yields, caches and broadcasts an empty StreamMeta.
		Pattern p = Pattern.compile("^([a-zA-Z]+)=\\'(.*)\\'$");
		for (int number = 0; number < arr.length; number++) {
			Matcher m = p.matcher(arr[number]);
			if (m.find()) {
				String name = m.group(1).trim();
				String value = m.group(2).trim();
				if (name.equals("StreamTitle")) {
					meta.setTitle(value);
				}
			}
		}
		playerEventManager.updateMeta(meta, streamUrl);
		return meta;
	}

}
