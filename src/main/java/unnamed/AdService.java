package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

/**
 * Loads one ad from the ad server.
 */
public final class AdService {

	/**
	 * The ad at the request URL: its image, its click link and its id; null when there is none.
	 */
	public static Vector fetchAd(String request) {
		HttpConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpConnection) Connector.open(request);
			if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
				return null;
			}
			in = connection.openInputStream();
			Vector ad = new Vector();
			ad.addElement(Image.createImage(in));
			ad.addElement(connection.getHeaderField("Click-Url"));
			ad.addElement(connection.getHeaderField("Ad-Id"));
			return ad;
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
