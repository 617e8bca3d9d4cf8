import java.io.InputStream;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * The game's licence client: asks the licence server (JAD property MRC-Server)
 * whether this copy may be played.
 *
 * Request: one HTTP GET to
 *   mrcServer + "?gid=" + gameId + "&cid=" + carrierId + "&did=" + deviceId + "&ver=" + version
 * ('&' instead of '?' if mrcServer already has a query part; a null device id or
 * version is sent as an empty value).
 *
 * Answer: HTTP 200 with a body whose first byte is
 *   '0' = licensed  -> check() returns 0
 *   '1' = refused   -> check() returns 1
 * Anything else -> -1: a null server URL, an unreachable server, an HTTP status
 * other than 200, an empty body or any other first byte.
 * LicenseCheckTask treats 1 and -1 as "access denied".
 */
final class LicenseChecker
{
	private String server;
	private int gameId;
	private byte carrierId;
	private String deviceId;
	private String version;
	private GluMIDlet_DogDash midlet;

	public LicenseChecker(String server, int gameId, byte carrierId, String deviceId, String version, GluMIDlet_DogDash midlet)
	{
		this.server = server;
		this.gameId = gameId;
		this.carrierId = carrierId;
		this.deviceId = deviceId;
		this.version = version;
		this.midlet = midlet;
	}

	public final int check()
	{
		if (server == null)
		{
			return -1;
		}
		StringBuffer url = new StringBuffer(server);
		url.append(server.indexOf('?') < 0 ? '?' : '&');
		url.append("gid=").append(gameId);
		url.append("&cid=").append(carrierId);
		url.append("&did=").append(deviceId == null ? "" : deviceId);
		url.append("&ver=").append(version == null ? "" : version);

		HttpConnection connection = null;
		InputStream in = null;
		try
		{
			connection = (HttpConnection) Connector.open(url.toString());
			connection.setRequestMethod(HttpConnection.GET);
			connection.setRequestProperty("User-Agent", "Profile/MIDP-2.0 Configuration/CLDC-1.0");
			connection.setRequestProperty("Connection", "close");
			if (connection.getResponseCode() != HttpConnection.HTTP_OK)
			{
				return -1;
			}
			in = connection.openInputStream();
			switch (in.read())
			{
				case '0':
					return 0;
				case '1':
					return 1;
				default:
					return -1;
			}
		}
		catch (Exception e)
		{
			return -1;
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
				if (connection != null)
				{
					connection.close();
				}
			}
			catch (Exception e)
			{
			}
		}
	}
}
