import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Full-screen menu drawn at fixed 176 by 208 coordinates. Soft keys, taps and drags are turned
 * into commands for listener.
 */
public final class MenuCanvas extends Canvas implements Runnable {

	/* -- Scrollable menu of sound items with play/pause icons -- */
	public int canvasWidth;
	public int canvasHeight;
	public int maxItems = 45;
	public int menuY = 50;
	public int menuX = 2;
	public int gap = 35;
	/**
	 * Visible rows. firstVisible..lastVisible is the window, and window row k is drawn at
	 * menuY + k*gap, e.g. the fourth at 50 + 3*35 = 155.
	 */
	public int visibleRows = 4;
	public int softKeyHeight = 22;
	public int leftSoftKeyWidth = 60;
	public int rightSoftKeyWidth = 60;
	public int dragBottomMargin = 20;
	public int thumbNailX = 15;
	public int thumbNailY = 7;
	public int playIconX = 150;
	public int playIconY = 8;
	/**
	 * Scroll bar height, 131 px, follows menuY.
	 */
	public int scrollBarHeight = menuY + 81;
	public int scrollBarX = -5;
	public int scrollThumbHeight = 10;
	public Thread thread;

	/*
	 * --Menu title, item count, selected index, first and last
	 * visible rows, the item ids and the anchor and font used
	 * for drawing.--
	 */
	public CommandListener listener;
	public CommandListener fallbackListener;
	public String menuTitle;
	public int itemCount = 0;
	public int selectedIndex = 0;
	public int anchor = Graphics.TOP | Graphics.LEFT;
	/**
	 * Holds at most maxItems ids, and addItem past that throws.
	 */
	public String[] items = new String[maxItems];
	public int firstVisible = 0;
	public int lastVisible = 0;
	public Command leftCommand;
	public Command rightCommand;
	public Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
			Font.SIZE_SMALL);
	public boolean running;
	public Dog dog;
	public Image menuBackImage,
			buttonUnselectImage,
			buttonSelectImage,
			playImage,
			stopImage;
	public Image[] thumbNail;

	/**
	 * Moves the window just enough to include selectedIndex. With 45 items, window 0..3 and a move
	 * to 4 gives 1..4, and wrapping up from 0 to 44 gives 41..44. A window shorter than visibleRows
	 * grows upward by one row per call. Both ends are then clamped to the items.
	 */
	private void clampScroll() {
		if (selectedIndex < firstVisible) {
			firstVisible = selectedIndex;
			lastVisible = firstVisible + visibleRows - 1;
		} else if (selectedIndex > lastVisible) {
			lastVisible = selectedIndex;
			firstVisible = lastVisible - visibleRows + 1;
		} else if ((lastVisible - firstVisible) < visibleRows - 1)
			firstVisible--;

		if (lastVisible >= itemCount)
			lastVisible = itemCount - 1;
		if (firstVisible < 0)
			firstVisible = 0;
	}

	public final void keyPressed(int keyCode) {
		int menuAction = getGameAction(keyCode);
		switch (menuAction) {
		case Canvas.UP:

			if (itemCount > 0) {

				selectedIndex = (selectedIndex - 1) % itemCount;

				while (selectedIndex < 0) // works (-1)%3 = -1, want 2
					selectedIndex += itemCount;

				clampScroll();
				repaint();

			}
			break;
		case Canvas.DOWN:
			if (itemCount > 0) {
				selectedIndex = (selectedIndex + 1) % itemCount;
				clampScroll();
				repaint();

			}
			break;
		case Canvas.FIRE:
			if (listener != null)
				listener.commandAction(List.SELECT_COMMAND, this); // external
																	// listener
																	// first
			else if (fallbackListener != null) // otherwise the fallback listener
				fallbackListener.commandAction(List.SELECT_COMMAND, this);
			break;
		default:
			break;

		}

		// Soft keys: -7 sends rightCommand, -6 sends leftCommand.
		switch (keyCode) {
		// Taps call keyPressed with -6 and -7, so these codes must match pointerPressed and
		// pointerReleased.
		case -7:

			if ((rightCommand != null) && (listener != null)) {
				listener.commandAction(rightCommand, this);
			}

			break;
		case -6:

			if ((leftCommand != null) && (listener != null)) {
				listener.commandAction(leftCommand, this);
			}

			break;
		}

	}

	public MenuCanvas(String title, Dog m) {
		menuTitle = title;
		dog = m;
		dog.setScreen(this);
		canvasWidth = dog.screenWidth;
		canvasHeight = dog.screenHeight;
		scrollBarX = canvasWidth + scrollBarX;

	}

	// Images are loaded when the canvas is shown.
	private void loadImages() {
		try {
			// Sized by itemCount, so items must be added before the canvas is shown. The shared
			// images load first, so a missing thumbnail file leaves them loaded and only stops the
			// later thumbnails.
			thumbNail = new Image[itemCount];
			menuBackImage = Image.createImage("/menuback.jpg");
			buttonUnselectImage = Image.createImage("/button_unselect.png");
			buttonSelectImage = Image.createImage("/button_select.png");
			playImage = Image.createImage("/play.png");
			stopImage = Image.createImage("/pause.png");
			for (int i = 0; i < itemCount; i++) {
				thumbNail[i] = Image.createImage("/" + (i + 1) + ".png");
			}

		} catch (Exception ex) {
		}
	}

	private void releaseImages() {
		try {
			thumbNail = null;
			menuBackImage = null;
			buttonUnselectImage = null;
			buttonSelectImage = null;
			playImage = null;
			stopImage = null;
		} catch (Exception ex) {
		}
	}

	public int pressX, pressY;
	public boolean dragStarted;

	public boolean resumeSoundOnShow = false;

	public final void pointerPressed(int x, int y) {
		pressX = x;
		pressY = y;
		dragStarted = true;
		
		System.out.println("x : "+x +" "+y);
			// -6 is the left soft key. The strip is x 1 to 60, with y from 208 - 22 = 186.
			if ((pressX >= 1) && (pressX <= leftSoftKeyWidth)
					&& (pressY >= (canvasHeight - softKeyHeight))) {
				keyPressed(-6);
			}
			// Bottom-right corner acts as the right soft key
			if ((pressX >= (canvasWidth - rightSoftKeyWidth))
					&& (pressY >= (canvasHeight - softKeyHeight))) {
				keyPressed(-7);
			}
		
	}

	public final void pointerDragged(int x, int y) {
		
			if ((y > menuY) && (y < (canvasHeight - dragBottomMargin))) {
				System.out.println("pointerDragged x : " + x + " " + y);

				// A drag of over 50 px inside the list moves one row. Clearing dragStarted keeps
				// the rest of the drag from moving more rows and the release from also counting as
				// a tap. -2 and -1 go through getGameAction, so the direction follows the device key
				// map.
				if (dragStarted && (pressY - y > 50)) {
					dragStarted = false;
					keyPressed(-2);

				} else if (dragStarted && (y - pressY > 50)) {
					dragStarted = false;
					keyPressed(-1);
				}

			}
		
	}

	public final void pointerReleased(int x, int y) {
		
			if (dragStarted && (y > menuY) && (y < (canvasHeight - softKeyHeight))) {

				// Select the tapped row and fire the left soft key.
				dragStarted = false;
				
					System.out.println("pointerReleased x : " + x + " " + y);
					y = y - menuY;
					// Row under the finger, e.g. y 130 gives (130 - 50) / 35 = 2, the third
					// visible row.
					int select = y / gap;
					selectedIndex = firstVisible + select;
					keyPressed(-6);
				

			}
		
	}

	public final void run() {
		Thread t = Thread.currentThread();
		// Ends once thread refers to another thread. While shown it repaints every 200 ms so the
		// play icons follow the player. When hidden it waits for showNotify.
		while (t == thread) {
			if (running) {
				repaint();

				try {
					synchronized (this) {
						this.wait(200);
					}
				} catch (Exception e) {
				}

			} else {
				try {
					synchronized (this) {
						this.wait();
					}

				} catch (Exception e) {
				}

			}

		}
	}

	// Images and the repaint thread are handled on show and hide; a sound that
	// was playing on hide is resumed on show.

	public final void showNotify() {
		loadImages();
		try {
			if (thread == null) {
				thread = new Thread(this);
				thread.start();
			}
		} catch (Exception e) {
		}

		// Set before notify so the woken loop takes the repaint branch.
		running = true;
		try {
			synchronized (this) {
				notify();
			}
		} catch (Exception ex) {
		}

		if (resumeSoundOnShow)
			dog.playSound(dog.currentSound);
		resumeSoundOnShow = false;
	}

	public final void hideNotify() {
		releaseImages();

		System.gc();
		running = false;
		// Must be read before stopSound, which drops the player and would make this report not
		// playing.
		resumeSoundOnShow = dog.getPlayStatus();
		dog.stopSound();
	}

	private static void drawScrollBar(Graphics g,
			int x, int y, int h, int size, int visibleRows, int start, int end,
			int selectedindex, int thumbHeight) {
		try {
			// With 45 items, visibleRows 4, h 131 and bar 10: travel is 121, and start 20 gives
			// 121*20/41 = 59. The bar snaps to the bottom once the last row is in view. Nothing is
			// drawn when all items fit.
			int travel = h - thumbHeight;
			if (size - visibleRows > 0) {
				int thumbY = (travel * start) / (size - visibleRows);
				if (end - selectedindex < visibleRows && end == size - 1) {
					thumbY = travel;
				}
				g.setColor(0, 0, 0);
				g.fillRect(x - 2, y, 6, h);
				g.setColor(255, 255, 255);
				g.drawRect(x - 2, y, 6, h);
				g.fillRect(x - 1, y + thumbY + 1, 5, thumbHeight - 1);
			}
		} catch (Exception ex) {
			System.out.println("in scrollbar");
			ex.printStackTrace();
		}
	} // -- drawScrollbar private Function

	public final void paint(Graphics g) {

		Dog.backLightOn();
		g.setFont(font); // setting current font for using all
		int row = 0;

		if (menuBackImage != null) {
			g.drawImage(menuBackImage, 0, 0, anchor);
		} else {
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, canvasWidth, canvasHeight);
		}

		g.setColor(255, 255, 255);
		if (itemCount <= 0) {

			g.drawString("No Data", ((canvasWidth - font
					.stringWidth("No Data"))) / 2 + 1, menuY, anchor);

		} else {
			int i = firstVisible;
			while ( i <= lastVisible) {
				if (selectedIndex == i) {
					g.setColor(255, 242, 0);

					g.drawImage(buttonSelectImage, menuX, (menuY + row
							* gap), anchor);
				} else {
					g.setColor(255,255, 255);

					g.drawImage(buttonUnselectImage, menuX, menuY + row
							* gap, anchor);
				}

				// Reference comparison: an id matches only when it was added as the same string
				// literal.
				if (items[i] == "1") {
					if (thumbNail != null) {

						g.drawImage(thumbNail[0], thumbNailX, menuY
								+ (row * gap) + thumbNailY - 3,
								anchor);
					}

				} else if (items[i] == "2") {

					if (thumbNail != null) {
						g.drawImage(thumbNail[1], thumbNailX, menuY
								+ (row * gap) + thumbNailY - 3,
								anchor);
					}

				} else if (items[i] == "3") {

					if (thumbNail != null) {
						g.drawImage(thumbNail[2], thumbNailX, menuY
								+ (row * gap) + thumbNailY - 3,
								anchor);
					}

				} else if (items[i] == "4") {

					if (thumbNail != null) {
						g.drawImage(thumbNail[3], thumbNailX, menuY
								+ (row * gap) + thumbNailY - 3,
								anchor);
					}

				} else if (items[i] == "5") {

					if (thumbNail != null) {
						g.drawImage(thumbNail[4], thumbNailX, menuY
								+ (row * gap) + thumbNailY - 3,
								anchor);
					}

				} else if (items[i] == "6") {

					if (thumbNail != null) {
						g.drawImage(thumbNail[5], thumbNailX, menuY
								+ (row * gap) + thumbNailY - 3,
								anchor);
					}

				}

				// This also refreshes the current sound's flag.
				if (dog.getPlayFlag(i)) {
					g.drawImage(stopImage, playIconX, menuY
							+ (row * gap) + playIconY, anchor);
				} else {
					g.drawImage(playImage, playIconX, menuY
							+ (row * gap) + playIconY, anchor);
				}

				row++;
				i++;
			}

		}

		drawScrollBar(g, scrollBarX, menuY, scrollBarHeight, itemCount, visibleRows,
				firstVisible, lastVisible, selectedIndex, scrollThumbHeight);
		g.setColor(0, 0, 0);
	}

	public final void removeCommand(Command cmd) {
		// Only the slot holding this exact command is cleared. Any other command is ignored.
		if (cmd == leftCommand)
			leftCommand = null;
		else if (cmd == rightCommand) {
			rightCommand = null;
		}
	}

	public final void addCommand(Command cmd) {
		System.out.println("addcommand " + cmd.getLabel());

		// BACK, CANCEL and EXIT go to the right soft key, the rest to the left.
		int cmdType = cmd.getCommandType();
		// One command per soft key. A later command of the same kind replaces the earlier one.
		if (cmdType == Command.BACK || cmdType == Command.CANCEL
				|| cmdType == Command.EXIT) {
			rightCommand = cmd;
		} else {
			leftCommand = cmd;
		}

	}

	public final void setCommandListener(CommandListener l) {
		listener = l;
	}

	public final void addItem(String item) {
		items[itemCount] = item;
		itemCount++;
		// The window grows with the first visibleRows items, so four adds give firstVisible 0 and
		// lastVisible 3.
		if (lastVisible - firstVisible < visibleRows - 1 && lastVisible < itemCount - 1) {
			lastVisible++;

		}

	}

	public final void setTitle(String str) {
		menuTitle = str;
	}

	public final int getItemCount() {
		System.out.println("Count" + itemCount);
		return itemCount;
	}

	public final void removeItem(int index) {
		// An index outside the list is ignored. Later ids shift down one place.
		if (index < itemCount && itemCount > 0) {
			for (int i = index; i < itemCount - 1; i++) {
				items[i] = items[i + 1];
			}
			items[itemCount - 1] = null;

			itemCount--;
			// selectedIndex steps back only when it was past the new end and on the last visible
			// row. clampScroll then fixes the window.
			if (selectedIndex >= itemCount) {
				if (selectedIndex != 0) {
					if (lastVisible == selectedIndex) {
						selectedIndex--;
					}
				}
			}
			clampScroll();
			repaint();
		}
	}
}
