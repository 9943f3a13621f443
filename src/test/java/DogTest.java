/*
 * Runs the Dog MIDlet in MicroEmulator's headless host before each test and drives its menu canvas
 * through the key and pointer entry points the host calls. It checks the MIDlet's fields, the
 * state of its player, and pixels painted into an offscreen image. Each test gets fresh dog and
 * menu fields from start. Playback and screen changes happen on other threads, so the tests poll
 * with waitFor instead of asserting at once.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Drives the real Dog in MicroEmulator's windowless host, with the calls that the host makes.
 * Needs a sound device: PulseAudio's null sink where there is no sound card.
 */
public class DogTest {

	/**
	 * The colours the play and pause icons show at the pixel that icon reads.
	 */
	static final int PLAY = 0x20c040, PAUSE = 0xd02020;

	Dog dog;
	MenuCanvas menu;

	/* -- Starts Dog in the host and waits out the splash -- */
	@Before
	public void start() throws Exception {
		// Loading Dog with the system class loader makes it the same class the test sees, so the
		// cast below succeeds.
		Headless.main(new String[] { "--usesystemclassloader", "Dog" });
		dog = (Dog) MIDletBridge.getCurrentMIDlet();
		// The menu only counts once the splash has been current first.
		waitFor(() -> dog.display.getCurrent() == dog.splashScreen);
		waitFor(() -> dog.display.getCurrent() == dog.menuScreen);
		menu = dog.menuScreen;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// A ten-second deadline makes a stuck condition fail the test instead of hanging it.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	void press(int gameAction) {
		// getKeyCode turns the game action into the canvas's own key code, as a real key press
		// would arrive.
		menu.keyPressed(menu.getKeyCode(gameAction));
	}

	void tap(int x, int y) {
		menu.pointerPressed(x, y);
		menu.pointerReleased(x, y);
	}

	/* -- Paints the menu and reads one pixel -- */
	int pixel(int x, int y) {
		// The size matches the screen the coordinates below assume; the mask drops the alpha byte.
		Image screen = Image.createImage(176, 208);
		menu.paint(screen.getGraphics());
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	/* -- Row k of the window: its play icon is at x 150 to 165 -- */
	int icon(int k) {
		// Rows start at y 50 and are 35 pixels high; for k = 2 this reads y 50 + 70 + 12 = 132.
		return pixel(158, 50 + k * 35 + 12);
	}

	@Test
	public void startShowsTheMenu() {
		assertEquals("Dog Sounds", menu.menuTitle);
		assertEquals(45, menu.itemCount);
		assertSame(dog.selectCommand, menu.leftCommand);
		assertSame(dog.exitCommand, menu.rightCommand);
		assertEquals(0, menu.firstVisible);
		// Four rows fit the window at once.
		assertEquals(3, menu.lastVisible);
		// Row 0 shows group 1's thumbnail and the play icon.
		assertEquals(0xf0f0f0, pixel(20, 60));
		assertEquals(PLAY, icon(0));
	}

	@Test
	public void browseMovesTheHighlightAndTheWindow() {
		for (int i = 0; i < 4; i++)
			press(Canvas.DOWN);
		assertEquals(4, menu.selectedIndex);
		assertEquals(1, menu.firstVisible);
		assertEquals(4, menu.lastVisible);
		// Four downs reach row 4, and the fifth up from row 0 wraps to the last row, 44, with the
		// window at 41 to 44.
		for (int i = 0; i < 5; i++)
			press(Canvas.UP);
		assertEquals(44, menu.selectedIndex);
		assertEquals(41, menu.firstVisible);
		assertEquals(44, menu.lastVisible);
		// The scroll bar's thumb sits at the bottom of the bar, none of it at the top.
		assertEquals(0xffffff, pixel(171, 50 + 131 - 4));
		assertEquals(0, pixel(171, 50 + 4));
		// Down from the last row wraps to row 0.
		press(Canvas.DOWN);
		assertEquals(0, menu.selectedIndex);
		assertEquals(0, menu.firstVisible);

		// A 40-pixel drag leaves the highlight alone; 60 pixels moves it one row.
		menu.pointerPressed(88, 150);
		menu.pointerDragged(88, 110);
		assertEquals(0, menu.selectedIndex);
		menu.pointerDragged(88, 90);
		menu.pointerReleased(88, 90);
		assertEquals(1, menu.selectedIndex);
		assertNull("a drag is no tap", dog.player);
	}

	@Test
	public void selectPlaysTheRowUntilItsSoundEnds() throws Exception {
		press(Canvas.FIRE);
		assertEquals(Player.STARTED, dog.player.getState());
		assertEquals(0, dog.currentSound);
		assertTrue(dog.getPlayFlag(0));
		assertEquals(PAUSE, icon(0));
		waitFor(() -> !dog.getPlayFlag(0));
		assertEquals(PLAY, icon(0));
	}

	@Test
	public void selectWhilePlayingStops() throws Exception {
		// y 130 falls inside row 2, which spans 120 to 155.
		tap(88, 50 + 2 * 35 + 10);
		assertEquals(2, dog.currentSound);
		assertTrue(dog.getPlayStatus());
		// Key code -6 reaches the left command, which stops the sound while it plays.
		menu.keyPressed(-6);
		assertNull(dog.player);
		assertFalse(dog.getPlayFlag(2));
		// The bottom-left strip is the left soft key.
		tap(30, 200);
		assertEquals(2, dog.currentSound);
		assertTrue(dog.getPlayStatus());
	}

	@Test
	public void hidingStopsTheSoundAndShowingPlaysItAgain() throws Exception {
		press(Canvas.DOWN);
		press(Canvas.FIRE);
		// Showing another screen hides the menu.
		dog.display.setCurrent(new Form("Other"));
		// stopSound clears the flag after it drops the player.
		waitFor(() -> dog.player == null && !dog.getPlayFlag(1));
		dog.display.setCurrent(menu);
		waitFor(() -> dog.getPlayStatus());
		assertEquals(1, dog.currentSound);
	}

	@Test
	public void selectAfterTheEndPlaysTheNewRow() throws Exception {
		for (int i = 0; i < 3; i++)
			press(Canvas.DOWN);
		press(Canvas.FIRE);
		Player fourth = dog.player;
		waitFor(() -> !dog.getPlayFlag(3));
		tap(88, 60);
		assertNotSame(fourth, dog.player);
		// Tapping row 0 starts a new player for it.
		assertEquals(0, dog.lastSound);
		Player first = dog.player;
		waitFor(() -> !dog.getPlayFlag(0));
		// After its end, FIRE restarts the same player instead of making a new one.
		press(Canvas.FIRE);
		assertSame(first, dog.player);
		assertEquals(Player.STARTED, first.getState());
	}

	@Test
	public void exitGoesBackToTheLauncher() throws Exception {
		// Key code -7 reaches the exit command.
		menu.keyPressed(-7);
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != dog);
		assertEquals("org.microemu.app.launcher.Launcher", MIDletBridge.getCurrentMIDlet()
				.getClass().getName());
	}

	@Test
	public void readFromFileGivesTheResourceOrNothing() throws Exception {
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/resources/r1.mp3")),
				dog.readFromFile("/r1.mp3"));
		// A name with no resource gives an empty array, not null.
		assertEquals(0, dog.readFromFile("/r46.mp3").length);
	}
}
