/*
 * Disposes the displaynickchange window when the user closes it; this listener does no other
 * cleanup.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DisplayNickChangeCloseListener extends WindowAdapter
{
	final bocazas.displaynickchange outer;

	public void windowClosing(WindowEvent e)
	{
		outer.dispose();
	}

	DisplayNickChangeCloseListener(final bocazas.displaynickchange outer)
	{
		super();
		this.outer = outer;
	}
}
