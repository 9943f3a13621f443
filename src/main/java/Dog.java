/*
 * Runs a soundboard of dog sounds: a splash canvas first, then a menu canvas whose 45 rows each
 * play one MP3 resource. The constructor shows the splash, and the splash thread calls
 * resumeMidlet, which fills the menu, sets screenState to 1 and allocates playingFlags. Each
 * select reaches commandAction, which turns the row into a code of 11 to 55. ShowWindow then stops
 * the playing sound or starts that row's sound. MenuCanvas reads playingFlags through getPlayFlag
 * to choose each row's play or pause icon, so ShowWindow(1) must run before any stopSound or
 * playSound.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public class Dog extends MIDlet implements CommandListener {

	/*-- Holds the Display, the splash and menu screens, and builds the sound menu --*/
	public Display display;
	public SplashCanvas splashScreen;
	/**
	 * Screen code: 0 is the splash and 1 is the menu. commandAction multiplies it by 10 and adds
	 * the row to build the next ShowWindow code.
	 */
	public int screenState;
	/**
	 * While false, commandAction adds one to the selected row, so the codes for rows 0 to 44 run
	 * from 11 to 55.
	 */
	public boolean skipFirstItem = false;
	public MenuCanvas menuScreen;
	/*-- Sound files, one per menu item --*/
	public String[] soundFiles={"r1.mp3","r2.mp3","r3.mp3","r4.mp3","r5.mp3","r6.mp3","r7.mp3","r8.mp3","r9.mp3","r10.mp3","r11.mp3","r12.mp3","r13.mp3","r14.mp3","r15.mp3","r16.mp3","r17.mp3","r18.mp3","r19.mp3","r20.mp3","r21.mp3","r22.mp3","r23.mp3","r24.mp3","r25.mp3","r26.mp3","r27.mp3","r28.mp3","r29.mp3","r30.mp3","r31.mp3","r32.mp3","r33.mp3","r34.mp3","r35.mp3","r36.mp3","r37.mp3","r38.mp3","r39.mp3","r40.mp3","r41.mp3","r42.mp3","r43.mp3","r44.mp3","r45.mp3",};
	/*-- Music Player --*/
	public Player player;
	/*-- Basic command objects --*/
	public Command okCommand = new Command("Ok", Command.OK, 2);
	public Command backCommand = new Command("Back", Command.CANCEL, 1);
	public Command exitCommand = new Command("Exit", Command.CANCEL, 2);
	public Command selectCommand = new Command("Select", Command.OK, 1);
	public Command proceedCommand = new Command("Proceed", Command.OK, 1);
	public short start1 = 0;
	public boolean backPending = false;
	public int screenWidth;
	public int screenHeight;
	/**
	 * Holds one flag per menu item and is indexed by currentSound in stopSound and playSound, so
	 * it must be allocated by ShowWindow(1) before either runs.
	 */
	public boolean[] playingFlags;
	public VolumeControl volumeControl;
	/**
	 * The index the live player was created for. playSound compares it with the requested index to
	 * decide whether to reuse that player. It starts at 0.
	 */
	public int lastSound;
	public int currentSound;

	public Dog() {
		/*
		 * --Get the display object of this MIDlet.--
		 */
		display = Display.getDisplay(this);
		splashScreen = new SplashCanvas(this);

		ShowWindow(0);
		// The loaded image is not kept.
		try {
			Image.createImage("/selection.png");
		} catch (Exception e) {
		}
		menuScreen = new MenuCanvas("Menu", this);
		menuScreen.setCommandListener(this);
	}

	/**
	 * Both canvases read screenWidth and screenHeight in their constructors, so they lay out
	 * against a fixed 176 by 208 area rather than against getWidth and getHeight.
	 */
	public void setScreen(Canvas screen) {
		screen.setFullScreenMode(true);
		screenWidth = 176;
		screenHeight = 208;
	}

	public void resumeMidlet() {
		ShowWindow(1);
	}

	public final void loadSoundMenu(int menuNo) {
		switch (menuNo) {
		case 1: {
			// removeItem shifts the later items down, so removing index 0 itemCount times empties
			// the menu.
			int itemCount = menuScreen.getItemCount();
			for (int i = 0; i < itemCount; i++)
				menuScreen.removeItem(0);
			menuScreen.setTitle("Dog Sounds");
			try {

				// These are thumbnail group ids, not labels: "n" draws thumbNail[n-1]. paint
				// compares them with ==, which matches only because both sides are string
				// literals. A 46th item would overflow items and end the adds here.
				menuScreen.addItem("1");
				menuScreen.addItem("1");
				menuScreen.addItem("1");
				menuScreen.addItem("1");
				menuScreen.addItem("1");
				menuScreen.addItem("1");
				menuScreen.addItem("1");
				menuScreen.addItem("1");
				menuScreen.addItem("1");
				menuScreen.addItem("1");
				menuScreen.addItem("1");
				menuScreen.addItem("1");
				menuScreen.addItem("1");
				menuScreen.addItem("2");
				menuScreen.addItem("2");
				menuScreen.addItem("2");
				menuScreen.addItem("2");
				menuScreen.addItem("2");
				menuScreen.addItem("2");
				menuScreen.addItem("2");
				menuScreen.addItem("2");
				menuScreen.addItem("3");
				menuScreen.addItem("3");
				menuScreen.addItem("3");
				menuScreen.addItem("3");
				menuScreen.addItem("4");
				menuScreen.addItem("4");
				menuScreen.addItem("4");
				menuScreen.addItem("4");
				menuScreen.addItem("5");
				menuScreen.addItem("5");
				menuScreen.addItem("5");
				menuScreen.addItem("5");
				menuScreen.addItem("5");
				menuScreen.addItem("5");
				menuScreen.addItem("5");
				menuScreen.addItem("5");
				menuScreen.addItem("5");
				menuScreen.addItem("5");
				menuScreen.addItem("6");
				menuScreen.addItem("6");
				menuScreen.addItem("6");
				menuScreen.addItem("6");
				menuScreen.addItem("6");
				menuScreen.addItem("6");

			} catch (Exception e) {
			}
			// MenuCanvas maps CANCEL to the right soft key and OK to the left, so Exit lands on
			// the right and Select on the left.
			menuScreen.removeCommand(backCommand);
			menuScreen.addCommand(exitCommand);
			menuScreen.addCommand(selectCommand);
		}
			break;

		default:

			break;
		}
	}

	/**
	 * Dispatches on a screen code: 0 shows the splash, 1 loads and shows the menu, and 10 to 55
	 * toggle playback.
	 */
	public void ShowWindow(int displayNo) {
		System.out.println("ShowWindow : " + displayNo);
		switch (displayNo) {
		case 0:
			display.setCurrent(splashScreen);
			this.screenState = 0;
			break;
		case 1:
			loadSoundMenu(displayNo);
			if (displayNo == 1) {
				display.setCurrent(menuScreen);
				menuScreen.selectedIndex = 0;
			} else if ((displayNo != 13) && (displayNo / 100 == 0)) {
				display.setCurrent(menuScreen);
				menuScreen.selectedIndex = 0;

			} else {
				display.setCurrent(menuScreen);
			}
			// The flags are reallocated on every menu load, after the items are added, so all play
			// icons reset and the array has one entry per item.
			playingFlags = new boolean[menuScreen.itemCount];
			this.screenState = displayNo;

			if (this.screenState == 13) {
				this.screenState = 1;
				break;
			}
			break;
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 31:
		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
		case 37:
		case 38:
		case 39:
		case 40:
		case 41:
		case 42:
		case 43:
		case 44:
		case 45:
		case 46:
		case 47:
		case 48:
		case 49:
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:

			backLightOn();
			// While any sound is playing, selecting any row only stops it; a second select is
			// needed to start the new row's sound.
			if (getPlayStatus()) {
				stopSound();

			} else {
				// Selecting row r in state 1 arrives as 11 + r, so displayNo - 11 is the row and
				// the sound index. Row 0 gives 11 and r1.mp3, and row 44 gives 55 and r45.mp3.
				playSound(displayNo - 11);
			}

		}

	}

	public void startApp() {

	}

	public void pauseApp() {

	}

	public void destroyApp(boolean unconditional) {
		try {
			Thread.sleep(50);
		} catch (Exception e) {
		}
		notifyDestroyed();
	}

	public void alertShow(String msg) {

	}

	public void commandAction(Command c, Displayable s) {
		if ((c == List.SELECT_COMMAND) || (c == selectCommand)
				|| (c == proceedCommand)) {
			int index = 0;
			// This is true in states 0 and 1, since both divide by 10 to 0.
			if (screenState / 10 == 0) {
				index = menuScreen.selectedIndex;
				if (!skipFirstItem) {
					index++;
				}

			} else if (screenState / 100 == 0) {
				index = menuScreen.selectedIndex;
			} else {
				index = menuScreen.selectedIndex;
			}

			// For example, in state 1 with row 3 selected, the index becomes 4 and the code is
			// 1*10 + 4 = 14, which plays index 3, r4.mp3.
			ShowWindow(screenState * 10 + index);

		} else if (((c == backCommand) || (c == okCommand))) {
			if (backPending) {
				screenState = 11;
				backPending = false;
			} else {
				// From the menu, 1/10 is 0, so this returns to the splash screen.
				ShowWindow(screenState / 10);
			}
		} else if (c == exitCommand) {
			destroyApp(true);
		}

	}

	/**
	 * Reads the resource twice: getLength counts its bytes first, then the array is filled. Errors
	 * are swallowed, so a read that fails yields an array with whatever was read.
	 */
	public byte[] readFromFile(String fileName) {
		int size = getLength(fileName);
		byte b[] = new byte[size];
		DataInputStream din = new DataInputStream(this.getClass().getResourceAsStream(fileName));
		try {
			din.readFully(b, 0, b.length);
			din.close();
		} catch (Exception e) {

		}
		return b;

	}

	public int getLength(String fileName) {
		int size = 0;
		// Counts bytes one read at a time to the end of the stream. An exception ends the count
		// with the bytes counted so far.
		DataInputStream din = new DataInputStream(this.getClass()
				.getResourceAsStream(fileName));
		try {
			while (din.read() != -1)
				size++;
			din.close();
		} catch (Exception e) {

		}
		return size;
	}

	public static void backLightOn() {
	}

	public void stopSound() {
		/* -- Stop Music -- */
		try {
			if (player != null) {
				// Any exception from this sequence is swallowed, but the player field is only
				// cleared if close returns.
				player.deallocate();
				player.stop();
				player.close();
				player = null;
				System.gc();
			}
		} catch (Exception ex) {

		}
		// The flag is cleared for currentSound even when no player existed.
		playingFlags[currentSound] = false;
	}
      
	public boolean getPlayStatus() {
		try {
			// With no player the call throws, and the catch reports not playing.
			if (player.getState() != Player.STARTED) {
				return false;
			} else {
				return true;
			}
		} catch (Exception ex) {

		}
		return false;
	}
     
	/**
	 * paint calls this for each visible row. It refreshes currentSound's flag from the player
	 * state, so the icon goes back to play once a sound ends. Then it returns the flag for the
	 * requested row. With no player, the catch leaves the flags as they were.
	 */
	public boolean getPlayFlag(int index) {
		try {
			if (player.getState() == Player.STARTED) {
				playingFlags[currentSound] = true;
			} else {
				playingFlags[currentSound] = false;
			}
		} catch (Exception e) {
		}
		return playingFlags[index];
	}
	public void playSound(int order) {

		System.out.println("play "+order);
		// Clearing every flag first leaves at most one row showing the pause icon.
		for(int i=0;i<playingFlags.length;i++)
		{
			playingFlags[i] = false;
		}
		currentSound = order;
		try {
			// The existing player is reused only when order equals lastSound, the sound that
			// player was made for.
			if ((order != lastSound) && (player != null)) {
				player.deallocate();
				player.stop();
				player.close();
				player = null;
				System.gc();
			}

			if (player == null) {
				player = Manager.createPlayer(new DataInputStream(this
						.getClass().getResourceAsStream(
								"/" + soundFiles[order])), "audio/mpeg");
				lastSound = order;
                player.realize();
				player.prefetch();
			}
			if ((player.getState() != Player.STARTED)) {
				if (player == null) {
					player = Manager.createPlayer(new DataInputStream(this
							.getClass().getResourceAsStream(
									"/" + soundFiles[order])), "audio/mpeg");
				}
				volumeControl = (VolumeControl) player
						.getControl("VolumeControl");
				// The level is set only when the player offers a volume control.
				if (volumeControl != null)
					volumeControl.setLevel(100);
				player.start();
				// Marks the row so paint draws the pause icon for it.
				playingFlags[currentSound] = true;
			}
			

		} catch (Exception ex) {
			System.out.println("play sound "+ex);
		}

	}
}
