import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TextPanelKeyListener extends KeyAdapter
{
	final bocazas.TextPanel outer;

	// tracks whether the Control key is held down
	public void keyPressed(KeyEvent evt)
	{
		// 17 is KeyEvent.VK_CONTROL, so control stays true from press until release.
		if (evt.getKeyCode() == 17)
			outer.control = true;
	}

	public void keyReleased(KeyEvent evt)
	{
		if (evt.getKeyCode() == 17)
			outer.control = false;
	}

	TextPanelKeyListener(final bocazas.TextPanel outer)
	{
		super();
		this.outer = outer;
	}
}
