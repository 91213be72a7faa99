/*
 * Loads the application's button and menu images from the /img/ classpath folder into one map
 * keyed by short string IDs, and hands them out by key. Because the map is static but filled in
 * the constructor, every IconMap instance sees the same entries, and each new construction reloads
 * every image and overwrites the entries under the same keys. getImage is also exposed for callers
 * that need a raw Image rather than an icon.
 */
package galrerel;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.FileNotFoundException;
import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;

public final class IconMap {
	// global map for tying a string ID to an image
	private static final HashMap<String, ImageIcon> buttonIconMap;

	// static initializer to create the map
	static {
		buttonIconMap = new HashMap<String, ImageIcon>();
	}

	// constructor to load images into the map
	public IconMap() {
		try {
			// load the actual buttons
			loadButtonIcons();
		}
		catch(FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	// return image specific to either button of menu item
	public final ImageIcon getIcon(String key) {
		// Keys are exact, case-sensitive strings such as "connect" or "save-all"; an unknown key
		// yields null.
		return buttonIconMap.get(key);
	}

	// get the generic image from the given name
	public Image getImage(String name) throws FileNotFoundException {
		// The leading slash makes the path absolute on the classpath rather than relative to this
		// class's package.
		URL url = this.getClass().getResource("/img/" + name);

		// Toolkit.getImage loads lazily, so the pixels may not be decoded when this returns;
		// building an ImageIcon from it waits for loading to finish.
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	/** load the button icons **/
	private void loadButtonIcons() throws FileNotFoundException {
		buttonIconMap.put("connect", loadImage("lightning.png"));

		buttonIconMap.put("connected", loadImage("lock.png"));
		buttonIconMap.put("connected-secured", loadImage("lock-secured.png"));
		buttonIconMap.put("search", loadImage("search.png"));

		// A few entries pass 12 by 12 to get a smoothly scaled copy; the others keep the image
		// file's own size.
		buttonIconMap.put("disconnect", loadImage("lightning--minus.png", 12, 12));
		buttonIconMap.put("disconnected", loadImage("lock-broken.png"));

		buttonIconMap.put("options", loadImage("gear.png"));
		buttonIconMap.put("close", loadImage("cross-circle.png"));

		buttonIconMap.put("nextJob", loadImage("control.png", 12, 12));
		buttonIconMap.put("lastJob", loadImage("control-180.png", 12, 12));
		buttonIconMap.put("nextNode", loadImage("arrow-270-medium.png"));
		buttonIconMap.put("lastNode", loadImage("arrow-090-medium.png"));

		buttonIconMap.put("open", loadImage("folder-horizontal-open.png"));
		buttonIconMap.put("copy", loadImage("receipts--pencil.png"));
		buttonIconMap.put("category", loadImage("layers.png"));
		buttonIconMap.put("api", loadImage("globe-small.png"));
		buttonIconMap.put("input_optional", loadImage("arrow-000-medium.png"));
		buttonIconMap.put("input_mandatory", loadImage("arrow-000-medium-red.png"));
		buttonIconMap.put("output_optional", loadImage("arrow-180-medium.png"));
		buttonIconMap.put("output_mandatory", loadImage("arrow-180-medium-red.png"));
		buttonIconMap.put("type", loadImage("control-stop-square-small.png"));
		buttonIconMap.put("typedef_optional", loadImage("tag-label.png"));
		buttonIconMap.put("typedef_mandatory", loadImage("tag-label-red.png"));
		buttonIconMap.put("desc", loadImage("sticky-note-text.png"));
		buttonIconMap.put("language", loadImage("script-text.png"));
		buttonIconMap.put("tick", loadImage("tick.png"));

		buttonIconMap.put("new", loadImage("add-new.png"));
		buttonIconMap.put("save", loadImage("disk.png"));
		buttonIconMap.put("save-all", loadImage("multi-disk.png"));
		buttonIconMap.put("import", loadImage("import.png"));
		buttonIconMap.put("export", loadImage("export.png"));
		buttonIconMap.put("export-path", loadImage("export-path.png"));
		buttonIconMap.put("exit", loadImage("exit.png"));
		buttonIconMap.put("execute", loadImage("execute.png"));

		buttonIconMap.put("right-arrow", loadImage("arrow-000-yellow.png"));
		buttonIconMap.put("left-arrow", loadImage("arrow-180-yellow.png"));
		buttonIconMap.put("up-arrow", loadImage("arrow-090-yellow.png"));
		buttonIconMap.put("down-arrow", loadImage("arrow-270-yellow.png"));

		buttonIconMap.put("certified_workflow", loadImage("flag-green.png"));
		buttonIconMap.put("user_workflow", loadImage("flag-blue.png"));
	}

	// load the actual image and associate it with the string ID
	private ImageIcon loadImage(String name) throws FileNotFoundException {
		Image image = getImage(name);

		return new ImageIcon(image);
	}

	// load image and scale it
	private ImageIcon loadImage(String name, int width, int height) throws FileNotFoundException {
		Image image = getImage(name);

		// SCALE_SMOOTH favours quality over speed; the icon holds the scaled Image, so the file's
		// original size is not kept.
		return new ImageIcon(image.getScaledInstance(width,  height, Image.SCALE_SMOOTH));
	}
}
