/*
 * On close, sets outer.outer.lf to null and then disposes this list frame.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ListFrameCloseListener extends WindowAdapter
{
	final bocazas.ListFrame outer;

	public void windowClosing(WindowEvent e)
	{
		outer.outer.lf = null;
		outer.dispose();
	}

	ListFrameCloseListener(final bocazas.ListFrame outer)
	{
		super();
		this.outer = outer;
	}
}
