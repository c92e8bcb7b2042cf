/*
 * Draws one frame of a sprite sheet: the frame number becomes a source cell by counting the
 * columns that fit across the image, and a frame falling outside the image is skipped.
 */
package brbk.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image cut into frames of one size, left to right and then down.
 */
public final class FrameImage {
	private final Image image;
	private final int frameWidth;
	private final int frameHeight;

	public FrameImage(Image image, int frameWidth, int frameHeight) {
		this.image = image;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
	}

	public void draw(int frame, int x, int y, int transform, Graphics graphics) {
		draw(frame, x, y, transform, Graphics.TOP | Graphics.LEFT, graphics);
	}

	public void draw(int frame, int x, int y, int transform, int anchor, Graphics graphics) {
		if (image == null) {
			return;
		}
		// At least one column, so a sheet narrower than a frame cannot divide by zero; e.g. 36
		// wide with 12-wide frames gives 3 columns, so frame 4 reads from (12, 12).
		int columns = Math.max(1, image.getWidth() / frameWidth);
		int sx = frame % columns * frameWidth;
		int sy = frame / columns * frameHeight;
		if (sx + frameWidth > image.getWidth() || sy + frameHeight > image.getHeight()) {
			return;
		}
		graphics.drawRegion(image, sx, sy, frameWidth, frameHeight, transform, x, y, anchor);
	}
}
