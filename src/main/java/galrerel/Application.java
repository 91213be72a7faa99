package galrerel;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.SwingUtilities;

import galrerel.preferences.PreferenceConstant;
import galrerel.preferences.ZapiPreferences;

/**
 * The program's start: counts the launch, builds the main window on the event thread and checks
 * for a newer version when that preference is on.
 */
public class Application {

	private static Properties properties = null;

	/**
	 * The application properties (type and version), read once from the bundled resource.
	 */
	public static synchronized Properties properties() {
		if (properties == null) {
			properties = new Properties();
			try (InputStream is = Application.class.getResourceAsStream("/application.properties")) {
				properties.load(is);
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		return properties;
	}

	public static void main(String[] args) throws Exception {
		int launches = ZapiPreferences.getInt(PreferenceConstant.LAUNCH_COUNT);
		ZapiPreferences.putInt(PreferenceConstant.LAUNCH_COUNT, launches + 1);

		SwingUtilities.invokeAndWait(new View());

		if (ZapiPreferences.getBoolean(PreferenceConstant.ENABLE_CHECK_UPDATES)) {
			new UpdateJob(View.frame).execute();
		}
	}
}
