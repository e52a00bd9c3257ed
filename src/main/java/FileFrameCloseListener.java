/*
 * On close, calls cierra on the file frame first and only then disposes the window.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FileFrameCloseListener extends WindowAdapter
{
	final bocazas.FileFrame outer;

	public void windowClosing(WindowEvent e)
	{
		outer.cierra();
		outer.dispose();
	}

	FileFrameCloseListener(final bocazas.FileFrame outer)
	{
		super();
		this.outer = outer;
	}
}
