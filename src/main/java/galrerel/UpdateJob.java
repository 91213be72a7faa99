/*
 * Checks an update server for a newer release on a background thread and, if the user agrees,
 * downloads it and lets the user choose where to save it. doInBackground builds a query from
 * stored preferences and application properties. It reads the server reply as a version number
 * followed by release notes and compares that number with the running version. Every dialog runs
 * on the event dispatch thread through invokeAndWait, so the worker waits for each answer before
 * going on. Any exception is printed, and the job returns null on every path.
 */
package galrerel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Scanner;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitorInputStream;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import galrerel.preferences.PreferenceConstant;
import galrerel.preferences.ZapiPreferences;

public class UpdateJob extends SwingWorker<Job, Void> {
	/**
	 * Parent for the update dialogs and the download progress monitor.
	 */
	private JFrame frame;
	
	public UpdateJob(JFrame frame) {
		this.frame = frame;
	}
	
	@Override
	protected Job doInBackground() throws Exception {
		Scanner scanner = null;
		
		try {
			String siteId = ZapiPreferences.get(PreferenceConstant.SITE_ID);			
			int     launches = ZapiPreferences.getInt(PreferenceConstant.LAUNCH_COUNT);
			int     executions = ZapiPreferences.getInt(PreferenceConstant.EXEC_COUNT);
			String  type = Application.properties().getProperty("type");
			int     version = Integer.parseInt(Application.properties().getProperty("version"));
			Object  obj = null;
			Vector  connections;
			
			// A failed read of the stored list is treated the same as having no list, so the
			// update check still runs.
			try {
			    obj = ZapiPreferences.getObject(PreferenceConstant.CONNECTION_LIST);
			} 
			catch (Exception ex) {
			    obj = null;
			}
			
			// Anything that is not a Vector is replaced by an empty one, so the connection count
			// sent below is 0.
			if ((obj == null) || !(obj instanceof Vector)) {
			    connections = new Vector();
			}
			else {
			    connections = (Vector) obj;
			}
			
			// For example, site id abc, type mac, version 12, 5 launches, 3 executions and 2
			// connections give abc&mac-12-5-3-2.
			String  params = String.format("%s&%s-%s-%s-%s-%s",
			                               siteId, type, version, launches,
			                               executions, connections.size());
			URL     url = new URL("http://updates.example/dl?" + params);
			
			scanner = new Scanner(url.openStream());
			
			StringBuilder notes = new StringBuilder();
			int          vers = 0;
			
			try {
			    // The first line is the published version, and every later line is kept as release
			    // notes, each ending in a newline.
			    while (scanner.hasNextLine()) {
			        if (0 == vers) {
			            vers = Integer.parseInt(scanner.nextLine());
			            continue;
			        }
			        
			        // Grab the release notes.
			        notes.append(scanner.nextLine() + "\n");
			    }
			} 
			finally {
				scanner.close();
			}
			
			// Found a newer version. Offer to download it.
			if (vers > version) {
			    // A one-element array lets the Runnable pass the dialog answer back to this
			    // thread, because captured locals cannot be assigned.
			    final int[] rtn = new int[1];
			    SwingUtilities.invokeAndWait(new Runnable() {
			        public void run() {
			            rtn[0] = JOptionPane.showConfirmDialog(frame, notes.toString(),
					"Download new version of  Zoom...", 
					JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
			        }
			    });
					
			    // Choosing No or closing the dialog skips the download.
			    if (JOptionPane.YES_OPTION == rtn[0]) {
			        String app = getAppName(type, vers);
				    InputStream is = new BufferedInputStream(
					          new ProgressMonitorInputStream(frame, "Downloading....", 
							    new URL("http://updates.example/" + app).openStream()));
					
				    // The download goes to a temporary file first, and the user picks the final
				    // location only after it completes.
				    File file = File.createTempFile("zoom", ".dl");
					FileOutputStream os = new FileOutputStream(file);
					byte[] ba = new byte[4096];
					int i = -1;
					
					try {
						// read returns -1 at end of stream, and only the i bytes actually read are
						// written.
						while ((i = is.read(ba)) >= 0) {
							os.write(ba, 0, i);
						}
					}
					finally {
						os.close();
						is.close();
					}
				
				    final JFileChooser[] chooser = new JFileChooser[1];
				    final int[] value = new int[1];
				    SwingUtilities.invokeAndWait(new Runnable() {
				        public void run() {
				            chooser[0] = new JFileChooser();
				    
				            // Fills in the save dialog with the platform file name from
				            // getAppName.
				            chooser[0].setSelectedFile(new File(app));
				
				            value[0] = chooser[0].showSaveDialog(frame);
				        }
				    });
				    
				    if (value[0] == JFileChooser.APPROVE_OPTION) {
						String fileName = chooser[0].getSelectedFile().toString();
						// a move, unlike renameTo, also reaches another file system
						Files.move(file.toPath(), new File(fileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
				    }
				    // After a successful move the temporary path no longer exists, so this only
				    // removes the file when the save dialog was not approved.
				    file.delete();
				}
			}
		}
		catch ( Exception e ) {
			System.out.println(e.getMessage());
		}
		
		return null;
	}
	
	/**
	 * Maps the platform type to a download file name: mac gives Zoom.app.tgz, win gives zoom.exe,
	 * and any other value, null included, gives zoom.jar.
	 */
	String getAppName(String type, int version) {
		String app = "zoom.jar";
		
		if ("mac".equals(type)) {
			app = "Zoom.app.tgz";
		}
		else if ("win".equals(type)) {
			app = "zoom.exe";
		}
		return app.replace("$version", "" + version);
	}
}
