/*
 * Pulls the upnp:class value out of DIDL-Lite metadata after turning &lt; and &gt; back into angle
 * brackets, so escaped metadata matches too; null metadata or metadata without a class gives a
 * model with an empty class.
 */
package com.hpplay.dlna;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Builds a DlnaMediaModel from the DIDL-Lite metadata of SetAVTransportURI. */
public class DlnaMediaModelFactory {
	public static DlnaMediaModel createFromMetaData(String metaData) {
		DlnaMediaModel model = new DlnaMediaModel();
		if (metaData != null) {
			Matcher m = Pattern.compile("<upnp:class[^>]*>([^<]*)</upnp:class>").matcher(metaData.replace("&lt;", "<").replace("&gt;", ">"));
			if (m.find())
				model.objectClass = m.group(1).trim();
		}
		return model;
	}
}
