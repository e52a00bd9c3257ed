/*
 * On window close, sets outer.intentos to 5, calls apagame, then disposes outer.ap, in that order.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class BocazasCloseListener extends WindowAdapter
{
	final bocazas outer;

	public void windowClosing(WindowEvent e)
	{
		outer.intentos = 5;
		outer.apagame();
		outer.ap.dispose();
	}

	BocazasCloseListener(final bocazas outer)
	{
		super();
		this.outer = outer;
	}
}
