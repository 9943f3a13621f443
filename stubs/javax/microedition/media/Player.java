/*
 * Stands in for the phone's media player (JSR 135): MicroEmulator's does not keep a player's
 * state. Only the members that Dog calls.
 */
package javax.microedition.media;

public interface Player {

	int UNREALIZED = 100;
	int REALIZED = 200;
	int PREFETCHED = 300;
	int STARTED = 400;
	int CLOSED = 0;

	void realize() throws MediaException;

	void prefetch() throws MediaException;

	void start() throws MediaException;

	void stop() throws MediaException;

	void deallocate();

	void close();

	int getState();

	Control getControl(String controlType);
}
