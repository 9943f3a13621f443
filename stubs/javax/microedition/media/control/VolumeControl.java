/*
 * Stands in for the phone's media player (JSR 135): the volume of a player, 0 to 100. Only the
 * member that Dog calls.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface VolumeControl extends Control {

	int setLevel(int level);
}
