/*
 * Receives each finished job; ExecuteJob calls it from done() on the Swing event thread.
 */
package galrerel;

public interface JobSpawner {
	public void jobComplete(Job job);
}
