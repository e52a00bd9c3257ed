/*
 * Mirrors the Control key's state into outer.control; only VK_CONTROL events change the flag.
 */
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TextPanelKeyListener extends KeyAdapter
{
	final bocazas.TextPanel outer;

	// tracks whether the Control key is held down
	public void keyPressed(KeyEvent evt)
	{
		if (evt.getKeyCode() == KeyEvent.VK_CONTROL)
			outer.control = true;
	}

	/**
	 * Release must clear the flag, or control would stay true after the key is let go.
	 */
	public void keyReleased(KeyEvent evt)
	{
		if (evt.getKeyCode() == KeyEvent.VK_CONTROL)
			outer.control = false;
	}

	TextPanelKeyListener(final bocazas.TextPanel outer)
	{
		super();
		this.outer = outer;
	}
}
