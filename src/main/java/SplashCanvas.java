/*
 * Shows a white screen with a centred logo for 1.5 seconds, then a full-screen front image for 3
 * seconds, then opens the menu through resumeMidlet. A background thread drives the timing, and
 * paint reloads its images from resources on each call.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas implements Runnable {

	public Thread thread = new Thread(this);
	private Dog dog;
	public boolean started = false;
	public boolean frontShown;

	public SplashCanvas(Dog m) {
		dog = m;
		dog.setScreen(this);
		System.out.println("width : " + this.getWidth() + " " + this.getHeight());

	}

	public final void showNotify() {
		// A Thread can be started only once, so later shows of the splash never restart the timer.
		if (!started && !thread.isAlive()) {
			thread.start();
		}
	}

	public final void run() {
		started = true;
		try {
			Thread.sleep(1500);
		} catch (InterruptedException ie) {
		}
		// This switches paint to the front image.
		frontShown = true;

		this.repaint();
		try {
			Thread.sleep(3000);
		} catch (InterruptedException ie) {
		}
		dog.resumeMidlet();
	}

	public final void paint(Graphics g) {
		Dog.backLightOn();
		try {

			if (frontShown) {
				g.drawImage(Image.createImage("/front.jpg"), 0, 0,
						Graphics.TOP | Graphics.LEFT);

			} else {
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, dog.screenWidth, dog.screenHeight);
				g.drawImage(Image.createImage("/logo.jpg"), dog.screenWidth / 2,
						dog.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
			}
		} catch (IOException ie) {
			// Shown when an image resource cannot be loaded.
			g.drawString("This is splash Screen", 0, (dog.screenHeight) / 2,
					Graphics.TOP | Graphics.LEFT);
		}
	}
}
